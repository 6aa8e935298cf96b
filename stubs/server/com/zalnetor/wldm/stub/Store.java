/*
 * Stand-in for the app's backend: the in-memory store, one list of JSON rows per table, seeded from
 * the arrays in seed.json beside this file ("$BASE" there becomes the server's own base URL, so
 * every image points back at the server).
 */
package com.zalnetor.wldm.stub;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tables (rows are live; tests may read them): seeded user, zone, place, businessType, business,
 * goods, repast, stay, advert, scene, park, light, book, version, comment, receive, goodsWater;
 * written at run time also sms, businessCollect, {goods,repast,stay}Collect, {goods,repast,stay}Cart,
 * {repast,stay}Water and bookWater. Entity tables are keyed by &lt;table&gt;Id, the others by id.
 */
public final class Store {
	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	/** Uploaded files by name, served under base/img/. */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final String base;

	Store(String base) throws Exception {
		this.base = base;
		JSONObject seed;
		try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
			seed = new JSONObject(new String(in.readAllBytes(), UTF_8).replace("$BASE", base));
		}
		for (Iterator<String> it = seed.keys(); it.hasNext();) {
			String t = it.next();
			JSONArray a = seed.optJSONArray(t);
			for (int i = 0; a != null && i < a.length(); i++) {
				rows(t).add(a.getJSONObject(i));
			}
		}
	}

	/** The live rows of a table (empty if nothing was stored yet). */
	public List<JSONObject> rows(String table) {
		return tables.computeIfAbsent(table, k -> new ArrayList<JSONObject>());
	}

	/** The last SMS code sent to this phone by sendAppRegistMessage or sendAppFindMessage, or null. */
	public String smsCode(String phone) {
		JSONObject s = lastSms(phone);
		return s == null ? null : s.optString("code");
	}

	JSONObject lastSms(String phone) {
		List<JSONObject> l = where("sms", r -> r.optString("phone").equals(phone));
		return l.isEmpty() ? null : l.get(l.size() - 1);
	}

	String idKey(String t) {
		List<JSONObject> r = rows(t);
		return !r.isEmpty() && r.get(0).has(t + "Id") ? t + "Id" : "id";
	}

	JSONObject get(String t, int id) {
		String k = idKey(t);
		return id <= 0 ? null : first(t, r -> r.optInt(k) == id);
	}

	JSONObject first(String t, Predicate<JSONObject> p) {
		for (JSONObject r : rows(t)) {
			if (p.test(r)) {
				return r;
			}
		}
		return null;
	}

	List<JSONObject> where(String t, Predicate<JSONObject> p) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject r : rows(t)) {
			if (p.test(r)) {
				l.add(r);
			}
		}
		return l;
	}

	List<JSONObject> mine(String t, JSONObject user) {
		int uid = user.optInt("userId");
		return where(t, r -> r.optInt("userId") == uid);
	}

	/** Row id of table t if it belongs to user, else a refusal. */
	JSONObject owned(String t, int id, JSONObject user) {
		JSONObject r = get(t, id);
		if (r == null || r.optInt("userId") != user.optInt("userId")) {
			throw new Json.Fail("记录不存在");
		}
		return r;
	}

	JSONObject insert(String t, JSONObject row) {
		String k = idKey(t);
		int max = 0;
		for (JSONObject r : rows(t)) {
			max = Math.max(max, r.optInt(k));
		}
		Json.set(row, k, max + 1);
		rows(t).add(row);
		return row;
	}

	/** Id of the user's collect row for target (key = goodsId, businessId ...), 0 when none. */
	int collectId(String t, String key, int userId, int target) {
		JSONObject c = first(t, r -> r.optInt("userId") == userId && r.optInt(key) == target);
		return c == null ? 0 : c.optInt("id");
	}

	/** Top-level comments of one target. */
	int commentNum(String kind, int target) {
		return where("comment", c -> kind.equals(c.optString("kind")) && c.optInt("targetId") == target
				&& c.optInt("pid") == 0).size();
	}

	JSONObject place(String code) {
		return code == null ? null : first("place", r -> code.equals(r.optString("code")));
	}
}
