/*
 * Stand-in for the app's backend: shopping carts, goods receive addresses, and orders ("waters") of
 * goods, repast, stay and book tickets.
 */
package com.zalnetor.wldm.stub;

import static com.zalnetor.wldm.stub.Json.*;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers the cart and order ("water") handlers for each kind, the book-ticket order handlers
 * and the receive-address handlers. Prices and shipping fees come from the stored item rows, not
 * from the request. For goods, properties checks that propertyId picks one sub-property per group
 * and stores them in group order, and propertyName turns those ids back into option names.
 * addWaters checks every line before it inserts any, and all lines of one call share one order
 * number. When an address is saved as default, isDefault is cleared on the user's other addresses,
 * and a user's first address always becomes the default.
 */
final class OrderApi {
	private static final String[] LEVELS = { "province", "city", "area" };

	private OrderApi() {
	}

	static void install(StubServer s) {
		for (Kind k : Kind.values()) {
			String cart = k.n + "Cart", water = k.n + "Water";
			s.on("getApp" + k.cap + "Shopcart", q -> {
				JSONArray a = new JSONArray();
				for (JSONObject c : q.db.mine(cart, q.user())) {
					JSONObject it = q.db.get(k.n, c.optInt(k.id)), b = q.db.get("business", c.optInt("businessId"));
					if (it != null && match(q, k.n + "Status", it, "status") && match(q, "businessStatus", b, "status")) {
						a.put(set(pick(c, "id", k.id, "businessId", "propertyId", "logistWay"), k.n + "Name", it.opt("name"),
								"photo", photo(it), "sprice", it.opt("sprice"), k.n + "Num", c.opt("num"),
								"numId", it.opt("numId"), "numName", it.opt("numName"), "modelName", it.opt("modelName"),
								"propertyName", k == Kind.GOODS ? propertyName(it, c.optString("propertyId")) : null,
								"logistAmt", c.has("logistAmt") ? (int) Math.round(c.optDouble("logistAmt")) : null));
					}
				}
				return ok(a);
			});
			s.on("addApp" + k.cap + "Shopcart", q -> {
				JSONObject u = q.user(), it = q.db.get(k.n, q.i(k.id));
				int num = q.i("num"), uid = u.optInt("userId");
				if (it == null) {
					fail("该信息不存在或已下架");
				}
				if (num < 1) {
					fail("数量至少为1");
				}
				String prop = k == Kind.GOODS ? properties(it, q.text("propertyId")) : "";
				JSONObject c = q.db.first(cart, r -> r.optInt("userId") == uid && r.optInt(k.id) == it.optInt(k.id)
						&& r.optString("propertyId").equals(prop));
				if (c != null) {
					set(c, "num", c.optInt("num") + num);
				} else {
					c = q.db.insert(cart, o("userId", uid, "businessId", it.opt("businessId"), k.id, it.opt(k.id), "num", num));
					if (k == Kind.GOODS) {
						set(c, "propertyId", prop, "logistWay", it.optInt("isLogist"), "logistAmt", logist(it));
					}
				}
				return ok("已加入购物车", null);
			});
			s.on("deleteApp" + k.cap + "Shopcart", q -> {
				q.db.rows(cart).remove(q.db.owned(cart, q.i("id"), q.user()));
				return ok("删除成功", null);
			});

			s.on("getApp" + k.cap + "Waters", q -> {
				JSONObject u = q.user();
				List<JSONObject> l = q.db.where(water, w -> w.optInt("userId") == u.optInt("userId")
						&& w.optInt("status") == q.i("waterStatus") && w.optInt("isUserDel") == 0);
				Collections.reverse(l);
				return ok(arr(l, w -> {
					JSONObject it = q.db.get(k.n, w.optInt(k.id));
					return set(pick(w, "id", "orderNum", "num", "tradeAmt", "status"), "name", it.opt("name"), "photo", photo(it));
				}));
			});
			s.on("getApp" + k.cap + "WaterById", q -> {
				JSONObject w = q.db.owned(water, q.i("id"), q.user());
				JSONObject it = q.db.get(k.n, w.optInt(k.id)), b = q.db.get("business", w.optInt("businessId"));
				return ok(set(pick(w, "id", "orderNum", "addTime", "num", "price", "tradeAmt", "status", "msg", k.id, "businessId",
						"propertyId", "logistWay", "logistAmt", "numId"), "name", it.opt("name"), "phone", b.opt("phone"),
						"numName", it.opt("numName"), "modelName", it.opt("modelName"),
						// OrderWaterActivity shows propertyId verbatim as the spec line: answer the option names
						"propertyId", k == Kind.GOODS ? propertyName(it, w.optString("propertyId")) : null,
						"propertyName", k == Kind.GOODS ? propertyName(it, w.optString("propertyId")) : null));
			});
			s.on("addApp" + k.cap + "Waters", q -> addWaters(q, k));
			s.on("updateApp" + k.cap + "WaterIsDel", q -> {
				set(q.db.owned(water, q.i("id"), q.user()), "isUserDel", q.i("isUserDel"));
				return ok("删除成功", null);
			});
		}

		s.on("getAppBookWaters", q -> {
			List<JSONObject> l = q.db.mine("bookWater", q.user());
			l.removeIf(w -> w.optInt("status") != q.i("waterStatus"));
			Collections.reverse(l);
			return ok(arr(l, w -> {
				JSONObject book = book(q.db, w.optInt("zoneId"));
				return set(pick(w, "id", "orderNum", "num", "tradeAmt", "status"), "name", book.opt("name"),
						"photo", book.opt("abbreve"));
			}));
		});
		s.on("getAppBookWaterById", q -> ok(set(pick(q.db.owned("bookWater", q.i("id"), q.user()), "id", "orderNum",
				"addTime", "num", "tradeAmt", "status", "zoneId", "idCard", "items"))));
		s.on("addAppBookWater", q -> {
			JSONObject u = q.user(), book = book(q.db, q.i("zoneId"));
			String idCard = q.text("idCard");
			if (idCard.length() != 18) {
				fail("请输入18位身份证号");
			}
			JSONArray items = new JSONArray();
			int num = 0;
			double amt = 0;
			for (Req x : q.list("bookList")) {
				JSONObject t = null;
				JSONArray types = book.optJSONArray("types");
				for (int i = 0; i < types.length(); i++) {
					if (types.optJSONObject(i).optInt("bookTypeId") == x.i("bookTypeId")) {
						t = types.optJSONObject(i);
					}
				}
				if (t == null || x.i("num") < 1) {
					fail("门票信息有误");
				}
				double a = round2(Double.parseDouble(t.optString("disPrice")) * x.i("num"));
				items.put(o("bookTypeId", x.i("bookTypeId"), "name", t.opt("name"), "num", x.i("num"), "amt", a));
				num += x.i("num");
				amt += a;
			}
			if (num == 0) {
				fail("请选择门票");
			}
			// 新预订按 bookWaterStatus0（0）保存，见 §4
			JSONObject w = q.db.insert("bookWater", o("orderNum", orderNum(q.db, "bookWater"), "userId", u.opt("userId"),
					"zoneId", book.opt("zoneId"), "idCard", idCard, "status", 0, "items", items, "num", num,
					"tradeAmt", round2(amt), "addTime", now()));
			return ok("下单成功", pick(w, "id", "orderNum"));
		});
		s.on("updateAppBookWaterStatusById", q -> {
			set(q.db.owned("bookWater", q.i("id"), q.user()), "status", q.i("status"));
			return ok("订单已更新", null);
		});

		s.on("getAppGoodsReceive", q -> ok(arr(q.db.mine("receive", q.user()), r -> {
			JSONObject x = pick(r, "id", "name", "phone", "tel", "post", "address", "isDefault");
			for (String l : LEVELS) {
				JSONObject p = q.db.place(r.optString(l));
				set(x, l + "Code", r.optString(l), l + "Name", p == null ? "" : p.optString("name"));
			}
			return x;
		})));
		s.on("addAppGoodsReceive", q -> saveReceive(q, null));
		s.on("updateAppGoodsReceive", q -> saveReceive(q, q.db.owned("receive", q.i("id"), q.user())));
		s.on("deleteAppGoodsReceive", q -> {
			q.db.rows("receive").remove(q.db.owned("receive", q.i("id"), q.user()));
			return ok("删除成功", null);
		});
		s.on("updateAppGoodsReceiveDefault", q -> {
			JSONObject u = q.user(), r = q.db.owned("receive", q.i("id"), u);
			for (JSONObject x : q.db.mine("receive", u)) {
				set(x, "isDefault", x == r ? 1 : 0);
			}
			return ok("已设为默认地址", null);
		});
	}

	/** Checks propertyId picks exactly one sub-property per group; answers them in group order. */
	private static String properties(JSONObject goods, String ids) {
		JSONArray groups = goods.optJSONArray("propertys");
		List<String> picked = new ArrayList<String>(List.of(ids.isEmpty() ? new String[0] : ids.split(",")));
		StringBuilder out = new StringBuilder();
		for (int g = 0; groups != null && g < groups.length(); g++) {
			JSONArray subs = groups.optJSONObject(g).optJSONArray("subPropertys");
			String hit = null;
			for (int i = 0; i < subs.length(); i++) {
				String id = String.valueOf(subs.optJSONObject(i).optInt("id"));
				if (picked.remove(id)) {
					if (hit != null) {
						fail("每种规格只能选一项");
					}
					hit = id;
				}
			}
			if (hit == null) {
				fail("请选择商品规格");
			}
			out.append(out.length() == 0 ? "" : ",").append(hit);
		}
		if (!picked.isEmpty()) {
			fail("商品规格有误");
		}
		return out.toString();
	}

	private static String propertyName(JSONObject goods, String ids) {
		List<String> want = List.of(ids.split(","));
		StringBuilder out = new StringBuilder();
		JSONArray groups = goods.optJSONArray("propertys");
		for (int g = 0; groups != null && g < groups.length(); g++) {
			JSONArray subs = groups.optJSONObject(g).optJSONArray("subPropertys");
			for (int i = 0; i < subs.length(); i++) {
				if (want.contains(String.valueOf(subs.optJSONObject(i).optInt("id")))) {
					out.append(out.length() == 0 ? "" : ",").append(subs.optJSONObject(i).optString("name"));
				}
			}
		}
		return out.toString();
	}

	/** Shipping fee of one goods order line: 0 when isLogist is 0 (free shipping). */
	private static double logist(JSONObject goods) {
		return goods.optInt("isLogist") == 0 ? 0 : goods.optDouble("logistAmt", 0);
	}

	private static String orderNum(Store db, String table) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", db.rows(table).size() + 1);
	}

	private static JSONObject book(Store db, int zoneId) {
		JSONObject b = db.first("book", r -> r.optInt("zoneId") == zoneId);
		if (b == null) {
			fail("该景区暂无门票");
		}
		return b;
	}

	/** One water per list item, priced from the store, sharing one order number. */
	private static JSONObject addWaters(Req q, Kind k) {
		JSONObject u = q.user();
		String water = k.n + "Water";
		JSONObject rec = k == Kind.GOODS ? q.db.get("receive", q.i("receiveId")) : null;
		if (k == Kind.GOODS && (rec == null || rec.optInt("userId") != u.optInt("userId"))) {
			fail("请选择收货地址");
		}
		List<Req> lines = q.list(k.n + "List");
		if (lines.isEmpty()) {
			fail("请选择要购买的项目");
		}
		String num = orderNum(q.db, water), now = now();
		List<JSONObject> made = new ArrayList<JSONObject>();
		for (Req x : lines) {
			JSONObject it = q.db.get(k.n, x.i(k.id));
			if (it == null || x.i("num") < 1) {
				fail("订单信息有误");
			}
			double price = it.optDouble("sprice"), fee = k == Kind.GOODS ? logist(it) : 0;
			JSONObject w = o("orderNum", num, "userId", u.opt("userId"), "businessId", it.opt("businessId"), k.id, it.opt(k.id),
					"num", x.i("num"), "price", price, "tradeAmt", round2(price * x.i("num") + fee), "msg", x.text("msg"),
					"status", q.i("status"), "isUserDel", 0, "addTime", now, "numId", it.opt("numId"));
			if (k == Kind.GOODS) {
				set(w, "propertyId", properties(it, x.text("propertyId")), "logistWay", it.optInt("isLogist"),
						"logistAmt", fee, "receiveId", rec.opt("id"));
			}
			made.add(w);
		}
		JSONArray a = new JSONArray();
		for (JSONObject w : made) {
			a.put(pick(q.db.insert(water, w), "id", "orderNum"));
		}
		return ok("下单成功", a);
	}

	private static JSONObject saveReceive(Req q, JSONObject row) {
		JSONObject u = q.user();
		JSONObject v = o("userId", u.opt("userId"), "name", q.text("name"), "phone", q.text("phone"), "tel", q.text("tel"),
				"post", q.text("post"), "address", q.text("address"), "isDefault", q.i("isDefault") == 0 ? 0 : 1);
		if (q.text("name").isEmpty() || q.text("phone").isEmpty() || q.text("address").isEmpty()) {
			fail("请填写收货人、电话和详细地址");
		}
		String parent = "000000";
		for (String l : LEVELS) {
			JSONObject p = q.db.place(q.s(l));
			if (p == null || !parent.equals(p.optString("pcode"))) {
				fail("请选择正确的省市区");
			}
			set(v, l, parent = p.optString("code"));
		}
		if (row == null) {
			if (q.db.mine("receive", u).isEmpty()) {
				set(v, "isDefault", 1);
			}
			row = q.db.insert("receive", v);
		} else {
			for (Iterator<String> it = v.keys(); it.hasNext();) {
				String key = it.next();
				set(row, key, v.opt(key));
			}
		}
		if (row.optInt("isDefault") == 1) {
			for (JSONObject x : q.db.mine("receive", u)) {
				set(x, "isDefault", x == row ? 1 : 0);
			}
		}
		return ok("保存成功", null);
	}
}
