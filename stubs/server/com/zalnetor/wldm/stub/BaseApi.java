/*
 * Stand-in for the app's backend: version, adverts, zones, places, business types, business and
 * item collect lists, and the account endpoints.
 */
package com.zalnetor.wldm.stub;

import static com.zalnetor.wldm.stub.Json.*;

import java.security.SecureRandom;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers the handlers for version, adverts, zones, places, business types, collects and
 * accounts on the StubServer. Each handler reads its parameters through Req, works on the rows of
 * q.db, and either answers with the Json envelope or stops with fail. Registering and resetting a
 * password share the sms rows: sms issues a six-digit code, valiAppPhone marks the phone's last
 * code as verified when it matches within ten minutes, and verified then clears that mark. So a
 * fresh valiAppPhone is needed before each regist or reset.
 */
final class BaseApi {
	private static final SecureRandom RND = new SecureRandom();
	private static final String[] PROFILE = { "realName", "remark", "address", "email", "tel", "qq", "birth" };

	private BaseApi() {
	}

	static void install(StubServer s) {
		s.on("getAppVersion", q -> ok(copy(q.db.rows("version").get(0))));
		s.on("getAppAdvert", q -> ok(arr(q.db.where("advert", r -> r.optInt("advertTypeId") == q.i("advertTypeId")),
				r -> pick(r, "advertId", "name", "abbreve"))));
		for (Kind k : Kind.values()) {
			s.on("getAppAdvert" + k.cap, q -> ok(arr(q.db.where("business", b -> b.optInt("kind") == k.type
					&& match(q, "zoneId", b, "zoneId") && match(q, "businessStatus", b, "status")), BaseApi::business)));
		}
		s.on("getAppZone", q -> ok(arr(q.db.rows("zone"), r -> pick(r, "zoneId", "name", "placeId"))));
		s.on("getAppPlaceByPlaceId", q -> {
			JSONObject p = q.db.get("place", q.i("placeId"));
			if (p == null) {
				fail("地区不存在");
			}
			return ok(children(q.db, p.optString("code")));
		});
		s.on("getAppPlaceByPcode", q -> ok(children(q.db, q.has("pcode") ? q.s("pcode") : "000000")));
		s.on("getAppBusinessType", q -> ok(arr(q.db.where("businessType", r -> r.optInt("pid") == q.i("pid")),
				r -> pick(r, "businessTypeId", "name", "pid"))));
		s.on("getAppBusinessCollect", q -> {
			JSONObject u = q.user();
			JSONArray a = new JSONArray();
			for (JSONObject c : q.db.mine("businessCollect", u)) {
				JSONObject b = q.db.get("business", c.optInt("businessId"));
				if (b != null && (!q.has("businessTypeId") || b.optInt("kind") == q.i("businessTypeId"))) {
					a.put(set(business(b), "id", c.opt("id")));
				}
			}
			return ok(a);
		});
		s.on("getAppGoodsCollect", q -> {
			JSONObject u = q.user();
			Kind k = Kind.of(q.i("businessTypeId"));
			JSONArray a = new JSONArray();
			for (JSONObject c : q.db.mine(k.n + "Collect", u)) {
				JSONObject it = q.db.get(k.n, c.optInt(k.id));
				if (it != null) {
					a.put(set(pick(it, k.id, "businessId", "name", "sprice", "mprice", "saleNum"), "id", c.opt("id"),
							"photo", photo(it)));
				}
			}
			return ok(a);
		});
		s.on("addAppBusinessCollect", q -> collect(q, "businessCollect", "businessId", "business"));
		s.on("deleteAppBusinessCollect", q -> uncollect(q, "businessCollect", "collectId"));

		s.on("appUserRegist", q -> {
			String name = q.s("name"), psw = q.s("psw"), phone = q.s("phone");
			if (name == null || psw == null || phone == null) {
				fail("请填写用户名、密码和手机号");
			}
			if (q.db.first("user", r -> name.equals(r.optString("name"))) != null) {
				fail("用户名已存在");
			}
			if (userByPhone(q.db, phone) != null) {
				fail("该手机号已注册");
			}
			verified(q.db, phone);
			JSONObject u = o("name", name, "psw", psw, "phone", phone, "sex", 0, "rank", 0, "status", 1, "phead", "");
			for (String f : PROFILE) {
				set(u, f, "");
			}
			q.db.insert("user", u);
			return ok("注册成功，请登录", null);
		});
		s.on("appUserLogin", q -> {
			String code = q.s("code"), psw = q.s("psw");
			JSONObject u = q.db.first("user", r -> code != null && (code.equals(r.optString("name"))
					|| code.equals(r.optString("phone"))) && r.optString("psw").equals(psw));
			if (u == null) {
				fail("用户名或密码错误");
			}
			set(u, "token", UUID.randomUUID().toString().replace("-", ""));
			return ok("登录成功", pick(u, "userId", "name", "realName", "token", "phone", "status", "phead", "sex", "rank"));
		});
		s.on("updateAppUser", q -> {
			JSONObject u = q.user("id");
			for (String f : PROFILE) {
				set(u, f, q.text(f));
			}
			set(u, "sex", q.i("sex") == 0 ? 0 : 1);
			return ok("保存成功", null);
		});
		s.on("updateAppUserPhead", q -> {
			JSONObject u = q.user();
			if (q.file == null || q.file.length == 0) {
				fail("请选择图片");
			}
			String name = "phead" + u.optInt("userId") + "_" + (q.db.files.size() + 1) + ".jpg";
			q.db.files.put(name, q.file);
			set(u, "phead", q.db.base + "/img/" + name);
			// 应用按文本找第一个 phead 之后的引号取地址，所以手写，且不转义斜杠
			return "{\"flag\":\"1\",\"msg\":\"上传成功\",\"data\":{\"phead\":\"" + u.optString("phead") + "\"}}";
		});
		s.on("findAppUserPsw", q -> {
			String phone = q.s("phone"), psw = q.s("psw");
			JSONObject u = userByPhone(q.db, phone);
			if (u == null) {
				fail("该手机号未注册");
			}
			if (psw == null) {
				fail("请输入新密码");
			}
			verified(q.db, phone);
			set(u, "psw", psw);
			return ok("密码已重置，请登录", null);
		});
		s.on("sendAppRegistMessage", q -> sms(q, false));
		s.on("sendAppFindMessage", q -> sms(q, true));
		s.on("valiAppPhone", q -> {
			String phone = q.s("phone"), code = q.s("vphone");
			JSONObject m = phone == null ? null : q.db.lastSms(phone);
			if (m == null || !m.optString("code").equals(code)
					|| System.currentTimeMillis() - m.optLong("time") > 10 * 60 * 1000) {
				return env("2", "验证码错误或已过期", null);
			}
			set(m, "verified", true);
			// §5：注册流程要 "1"，找回密码流程要 "0"
			return userByPhone(q.db, phone) == null ? env("1", "验证成功", null) : env("0", "该手机号已注册", null);
		});
		s.on("getAppUserById", q -> ok(pick(q.user(), "userId", "phead", "name", "realName", "sex", "remark", "rank",
				"phone", "email", "tel", "qq", "birth", "address")));
	}

	private static JSONObject business(JSONObject b) {
		return set(pick(b, "businessId", "name", "rank", "price", "saleNum"), "photo", photo(b));
	}

	private static JSONArray children(Store db, String code) {
		return arr(db.where("place", r -> code.equals(r.optString("pcode"))), r -> pick(r, "placeId", "name", "code", "pcode"));
	}

	/** Inserts (or finds) the user's collect row of a target and answers its id. */
	static JSONObject collect(Req q, String table, String key, String target) {
		JSONObject u = q.user();
		int id = q.i(key), uid = u.optInt("userId");
		if (q.db.get(target, id) == null) {
			fail("收藏的对象不存在");
		}
		JSONObject c = q.db.get(table, q.db.collectId(table, key, uid, id));
		if (c == null) {
			c = q.db.insert(table, o("userId", uid, key, id));
		}
		return ok("收藏成功", o("id", c.opt("id")));
	}

	static JSONObject uncollect(Req q, String table, String idParam) {
		q.db.rows(table).remove(q.db.owned(table, q.i(idParam), q.user()));
		return ok("已取消收藏", null);
	}

	private static JSONObject userByPhone(Store db, String phone) {
		return phone == null ? null : db.first("user", r -> phone.equals(r.optString("phone")));
	}

	/** The phone's last code passed valiAppPhone; used up here. */
	private static void verified(Store db, String phone) {
		JSONObject m = db.lastSms(phone);
		if (m == null || !m.optBoolean("verified")) {
			fail("手机号未通过验证");
		}
		set(m, "verified", false);
	}

	/** Issues a code (shown in msg as well, since no SMS is sent). */
	private static JSONObject sms(Req q, boolean registered) {
		String phone = q.s("phone");
		if (phone == null || !phone.matches("1\\d{10}")) {
			fail("手机号格式不正确");
		}
		if ((userByPhone(q.db, phone) != null) != registered) {
			fail(registered ? "该手机号未注册" : "该手机号已注册");
		}
		String code = String.format("%06d", RND.nextInt(1000000));
		q.db.insert("sms", o("phone", phone, "code", code, "time", System.currentTimeMillis(), "verified", false));
		return ok("验证码已发送：" + code, null);
	}
}
