/*
 * Stand-in for the app's backend: the reply helpers shared by the handler groups (envelope, row
 * building, paging, filters) and the three item kinds.
 */
package com.zalnetor.wldm.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Json {
	private Json() {
	}

	/** A refused request: answered with HTTP 200, flag "0" and this message. */
	static final class Fail extends RuntimeException {
		Fail(String msg) {
			super(msg, null, false, false);
		}
	}

	/** The three item kinds; type is the business kind id (§4), n the table and path stem. */
	enum Kind {
		STAY(1, "stay"), REPAST(2, "repast"), GOODS(3, "goods");

		final int type;
		final String n, cap, id;

		Kind(int type, String n) {
			this.type = type;
			this.n = n;
			this.cap = Character.toUpperCase(n.charAt(0)) + n.substring(1);
			this.id = n + "Id";
		}

		static Kind of(int type) {
			for (Kind k : values()) {
				if (k.type == type) {
					return k;
				}
			}
			throw new Fail("类型错误");
		}
	}

	static Fail fail(String msg) {
		throw new Fail(msg);
	}

	static JSONObject env(String flag, String msg, Object data) {
		return o("flag", flag, "msg", msg, "data", data);
	}

	static JSONObject ok(String msg, Object data) {
		return env("1", msg, data);
	}

	static JSONObject ok(Object data) {
		return env("1", "操作成功", data);
	}

	/** Puts key/value pairs; a null value leaves the key out (the app never gets JSON null). */
	static JSONObject set(JSONObject o, Object... kv) {
		try {
			for (int i = 0; i < kv.length; i += 2) {
				if (kv[i + 1] != null) {
					o.put((String) kv[i], kv[i + 1]);
				}
			}
			return o;
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	static JSONObject o(Object... kv) {
		return set(new JSONObject(), kv);
	}

	/** A new object with those keys of src that are present. */
	static JSONObject pick(JSONObject src, String... keys) {
		JSONObject o = new JSONObject();
		for (String k : keys) {
			set(o, k, src.opt(k));
		}
		return o;
	}

	static JSONObject copy(JSONObject src) {
		try {
			return new JSONObject(src.toString());
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	static JSONArray arr(List<JSONObject> rows, Function<JSONObject, JSONObject> f) {
		JSONArray a = new JSONArray();
		for (JSONObject r : rows) {
			a.put(f.apply(r));
		}
		return a;
	}

	/** §1 paging: {num: total rows, list: rows of page pageNo (from 1)}; pageSize 0 = all on page 1. */
	static JSONObject page(List<JSONObject> rows, int pageNo, int size) {
		int n = rows.size();
		int from = size <= 0 ? (pageNo <= 1 ? 0 : n) : Math.min(n, (Math.max(pageNo, 1) - 1) * size);
		int to = size <= 0 ? n : Math.min(n, from + size);
		return o("num", n, "list", new JSONArray(new ArrayList<JSONObject>(rows.subList(from, to))));
	}

	static JSONObject page(List<JSONObject> rows, Req q) {
		return page(rows, q.i("pageNo"), q.i("pageSize"));
	}

	/** First photo of a row's photos, "" when it has none. */
	static String photo(JSONObject row) {
		JSONArray a = row.optJSONArray("photos");
		JSONObject p = a == null ? null : a.optJSONObject(0);
		return p == null ? "" : p.optString("photo");
	}

	/** Equality filter: passes when the request leaves param out. */
	static boolean match(Req q, String param, JSONObject row, String field) {
		return !q.has(param) || row.optInt(field) == q.i(param);
	}

	static double round2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
