/*
 * Stand-in for the app's backend: one request's fields, read from the query string and a url-
 * encoded or multipart body.
 */
package com.zalnetor.wldm.stub;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

final class Req {
	private static final Pattern INDEXED = Pattern.compile("(\\w+)\\[(\\d+)\\]\\.(\\w+)");

	final Store db;
	final Map<String, String> p = new HashMap<String, String>();
	/** The multipart part named "file", if any. */
	byte[] file;

	Req(Store db) {
		this.db = db;
	}

	Req(Store db, String query, String contentType, byte[] body) {
		this(db);
		form(query);
		String ct = contentType == null ? "" : contentType;
		if (ct.startsWith("multipart/form-data")) {
			multipart(ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim(), body);
		} else {
			form(new String(body, UTF_8));
		}
	}

	private void form(String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			p.put(URLDecoder.decode(k, UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
	}

	/** Bytes go through ISO-8859-1 unchanged, so the body can be cut as text. */
	private void multipart(String boundary, byte[] body) {
		for (String part : new String(body, ISO_8859_1).split("--" + Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher m = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(part);
			if (head < 0 || !m.find() || m.start() > head) {
				continue;
			}
			String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
			if (m.group(1).equals("file")) {
				file = value.getBytes(ISO_8859_1);
			} else {
				p.put(m.group(1), new String(value.getBytes(ISO_8859_1), UTF_8));
			}
		}
	}

	/** The value, with missing, "" and "null" all read as null. */
	String s(String k) {
		String v = p.get(k);
		return v == null || v.isEmpty() || v.equals("null") ? null : v;
	}

	boolean has(String k) {
		return s(k) != null;
	}

	/** Trimmed text, "" when absent. */
	String text(String k) {
		String v = s(k);
		return v == null ? "" : v.trim();
	}

	/** Numbers as Java toString writes them ("3", "12.5", "2.147483647E9"); absent = 0. */
	double d(String k) {
		String v = s(k);
		try {
			return v == null ? 0 : Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			throw new Json.Fail("参数格式错误：" + k);
		}
	}

	int i(String k) {
		return (int) d(k);
	}

	/** Indexed fields prefix[i].x grouped by i, in index order. */
	List<Req> list(String prefix) {
		TreeMap<Integer, Req> by = new TreeMap<Integer, Req>();
		for (Map.Entry<String, String> e : p.entrySet()) {
			Matcher m = INDEXED.matcher(e.getKey());
			if (m.matches() && m.group(1).equals(prefix)) {
				Integer i = Integer.valueOf(m.group(2));
				if (!by.containsKey(i)) {
					by.put(i, new Req(db));
				}
				by.get(i).p.put(m.group(3), e.getValue());
			}
		}
		return new ArrayList<Req>(by.values());
	}

	/** The user named by idKey whose current token is the request's token (§5), else a refusal. */
	JSONObject user(String idKey) {
		JSONObject u = db.get("user", i(idKey));
		String t = s("token");
		if (u == null || t == null || !t.equals(u.optString("token"))) {
			throw new Json.Fail("登录已失效，请重新登录");
		}
		return u;
	}

	JSONObject user() {
		return user("userId");
	}
}
