/*
 * Stand-in for the app's backend: comments on goods, repast, stay, scenes and parks; scenes, parks,
 * culture lights and a zone's ticket book.
 */
package com.zalnetor.wldm.stub;

import static com.zalnetor.wldm.stub.Json.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

final class TourApi {
	private static final String[] COMMENTED = { "goods", "repast", "stay", "scene", "park" };
	private static final int SCENE_PAGE = 5;

	private TourApi() {
	}

	static void install(StubServer s) {
		for (String k : COMMENTED) {
			String cap = Character.toUpperCase(k.charAt(0)) + k.substring(1), key = k + "Id";
			s.on("getApp" + cap + "CommentById", q -> ok(page(comments(q.db, k, c -> c.optInt("targetId") == q.i(key)
					&& c.optInt("pid") == q.i("pid")), q)));
			s.on("getApp" + cap + "CommentByUserId", q -> ok(page(comments(q.db, k, c -> c.optInt("userId") == q.i("userId")
					&& c.optInt("pid") == q.i("pid")), q)));
			s.on("addApp" + cap + "Comment", q -> {
				JSONObject u = q.user();
				int pid = q.i("pid"), target = q.i(key);
				if (q.text("content").isEmpty()) {
					fail("评论内容不能为空");
				}
				if (pid != 0) {
					JSONObject p = q.db.get("comment", pid);
					if (p == null || !k.equals(p.optString("kind"))) {
						fail("回复的评论不存在");
					}
					target = p.optInt("targetId");
				}
				if (q.db.get(k, target) == null) {
					fail("评论的对象不存在");
				}
				int t = target;
				q.db.insert("comment", o("kind", k, "targetId", t, "userId", u.opt("userId"), "pid", pid,
						"waterId", q.i(k + "WaterId"), "waterStatus", q.i("waterStatus"), "content", q.s("content"),
						"addTime", now(), "praise", 0, "tread", 0));
				// 回复只回 flag；新评论回第一页（应用用它替换列表）
				return pid != 0 ? ok("回复成功", null)
						: ok("评论成功", page(comments(q.db, k, c -> c.optInt("targetId") == t && c.optInt("pid") == 0), 1,
								q.i("pageSize")));
			});
		}

		s.on("getAppScene", q -> {
			List<JSONObject> all = q.db.where("scene", r -> match(q, "zoneId", r, "zoneId"));
			// §2.I 累积分页：num 固定为每页 5 条，第 pageNo 页（从 0 起）给出前 (pageNo+1)·5 条，
			// 应用只显示其中第 pageNo 页那几条；num ≥ 5 时滚到底部再取下一页
			int to = Math.min(all.size(), (Math.max(q.i("pageNo"), 0) + 1) * SCENE_PAGE);
			return ok(o("num", SCENE_PAGE, "list", arr(all.subList(0, to), r -> scene(q.db, r))));
		});
		s.on("getAppSceneById", q -> ok(scene(q.db, need(q, "scene"))));
		s.on("getAppPark", q -> {
			double x = q.d("xpoint"), y = q.d("ypoint");
			boolean all = !q.has("xpoint") || !q.has("ypoint");
			List<JSONObject> l = q.db.where("park", p -> all || km(p, x, y) <= 20);
			l.sort(Comparator.comparingDouble(p -> km(p, x, y)));
			return ok(arr(l, p -> {
				Set<String> heads = new LinkedHashSet<String>();
				for (JSONObject c : q.db.where("comment", c -> "park".equals(c.optString("kind"))
						&& c.optInt("targetId") == p.optInt("parkId"))) {
					String h = q.db.get("user", c.optInt("userId")).optString("phead");
					if (!h.isEmpty()) {
						heads.add(h);
					}
				}
				List<JSONObject> ph = new ArrayList<JSONObject>();
				for (String h : heads) {
					ph.add(o("phead", h));
				}
				return set(pick(p, "parkId", "name", "phone", "praise", "tread", "address", "price", "num", "workDay",
						"workTime", "xpoint", "ypoint", "photos"), "pheads", new JSONArray(ph),
						"commentNum", q.db.commentNum("park", p.optInt("parkId")));
			}));
		});
		s.on("getAppLightById", q -> ok(pick(need(q, "light"), "lightId", "name", "praise", "tread", "detail", "photos")));
		for (String t : new String[] { "scene", "park", "light" }) {
			String cap = Character.toUpperCase(t.charAt(0)) + t.substring(1);
			s.on("updateApp" + cap + "Praise", q -> bump(q, t, "praise", "点赞成功"));
			s.on("updateApp" + cap + "Tread", q -> bump(q, t, "tread", "已踩"));
		}
		s.on("getAppBook", q -> {
			JSONObject b = q.db.first("book", r -> r.optInt("zoneId") == q.i("zoneId"));
			if (b == null) {
				fail("该景区暂无门票");
			}
			return ok(copy(b));
		});
	}

	/** Comments of one kind, newest first, each with its replies (oldest first) in subComment. */
	private static List<JSONObject> comments(Store db, String kind, Predicate<JSONObject> p) {
		List<JSONObject> top = db.where("comment", c -> kind.equals(c.optString("kind")) && p.test(c));
		Collections.reverse(top);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : top) {
			JSONObject r = author(db, c, pick(c, "id", "pid", "targetId", "waterId", "praise", "tread"));
			set(r, "content", c.optString("content"), "addTime", c.optString("addTime"));
			set(r, "subComment", arr(db.where("comment", x -> x.optInt("pid") == c.optInt("id")),
					x -> author(db, x, o("id", x.opt("id"), "content", x.optString("content")))));
			out.add(r);
		}
		return out;
	}

	/** realName, phone and phead of the comment's writer, always as strings. */
	private static JSONObject author(Store db, JSONObject c, JSONObject r) {
		JSONObject u = db.get("user", c.optInt("userId"));
		for (String f : new String[] { "realName", "phone", "phead" }) {
			set(r, f, u == null ? "" : u.optString(f));
		}
		return r;
	}

	private static JSONObject scene(Store db, JSONObject r) {
		return set(pick(r, "sceneId", "zoneId", "name", "praise", "tread", "abbreve", "remark", "scene"),
				"commentNum", db.commentNum("scene", r.optInt("sceneId")));
	}

	/** The row of table t named by the request's tId. */
	private static JSONObject need(Req q, String t) {
		JSONObject r = q.db.get(t, q.i(t + "Id"));
		if (r == null) {
			fail("信息不存在");
		}
		return r;
	}

	/** Praise and tread always add 1, whatever count the app sends (§6.1). */
	private static JSONObject bump(Req q, String t, String field, String msg) {
		q.user();
		JSONObject r = need(q, t);
		set(r, field, r.optInt(field) + 1);
		return ok(msg, null);
	}

	private static double km(JSONObject p, double lng, double lat) {
		double dx = (p.optDouble("xpoint") - lng) * 111.32 * Math.cos(Math.toRadians(lat)), dy = (p.optDouble("ypoint") - lat) * 110.57;
		return Math.sqrt(dx * dx + dy * dy);
	}
}
