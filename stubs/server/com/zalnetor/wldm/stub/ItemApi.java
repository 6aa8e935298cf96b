/*
 * Stand-in for the app's backend: goods, repast and stay lists (by zone, place, price, low price,
 * name), item pages, item collects and business pages.
 */
package com.zalnetor.wldm.stub;

import static com.zalnetor.wldm.stub.Json.*;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers, for each of the three item kinds, list handlers that differ only in the extra filter
 * they pass to list, plus the item page, the business page, and adding or deleting a collect
 * through BaseApi. list keeps the items whose business exists and matches the zone, the statuses
 * and the type, then pages what is left.
 */
final class ItemApi {
	private ItemApi() {
	}

	static void install(StubServer s) {
		for (Kind k : Kind.values()) {
			String by = "getApp" + k.cap + "By";
			s.on(by + "ZoneId", q -> list(q, k, null));
			s.on(by + "Place", q -> list(q, k, (b, it) -> b.optString("place").startsWith(q.text("code"))));
			s.on(by + "Price", q -> list(q, k, (b, it) -> it.optDouble("sprice") >= q.d("startPrice")
					&& (!q.has("endPrice") || it.optDouble("sprice") <= q.d("endPrice"))));
			if (k == Kind.GOODS) {
				s.on(by + "LowPrice", q -> list(q, k, (b, it) -> it.optDouble("sprice") >= q.d("lowPrice")));
			}
			s.on(by + "Name", q -> list(q, k, (b, it) -> it.optString("name").contains(q.text("name"))));
			s.on("getApp" + k.cap, q -> detail(q, k));
			s.on("addApp" + k.cap + "Collect", q -> BaseApi.collect(q, k.n + "Collect", k.id, k.n));
			s.on("deleteApp" + k.cap + "Collect", q -> BaseApi.uncollect(q, k.n + "Collect", "id"));
			s.on("getApp" + k.cap + "Business", q -> business(q, k));
		}
	}

	/** Items of kind k in the zone whose business matches the type (kind or sub-type) and statuses. */
	private static JSONObject list(Req q, Kind k, BiPredicate<JSONObject, JSONObject> f) {
		int type = q.i("businessTypeId");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject it : q.db.rows(k.n)) {
			JSONObject b = q.db.get("business", it.optInt("businessId"));
			if (b != null && match(q, "zoneId", b, "zoneId") && match(q, "businessStatus", b, "status")
					&& match(q, k.n + "Status", it, "status")
					&& (type == 0 || b.optInt("kind") == type || b.optInt("businessTypeId") == type)
					&& (f == null || f.test(b, it))) {
				out.add(set(pick(it, k.id, "businessId", "name", "sprice", "mprice", "saleNum", "rank", "isCancel"),
						"photo", photo(it)));
			}
		}
		return ok(page(out, q));
	}

	private static JSONObject detail(Req q, Kind k) {
		JSONObject it = q.db.get(k.n, q.i(k.id));
		if (it == null) {
			fail("该信息不存在或已下架");
		}
		JSONObject b = q.db.get("business", it.optInt("businessId"));
		int cid = q.db.collectId(k.n + "Collect", k.id, q.i("userId"), it.optInt(k.id));
		JSONObject d = set(copy(it), "businessName", b.opt("name"), "address", b.opt("address"), "phone", b.opt("phone"),
				"xpoint", b.opt("xpoint"), "ypoint", b.opt("ypoint"), "commentNum", q.db.commentNum(k.n, it.optInt(k.id)),
				"collectId", cid > 0 ? cid : null);
		return ok(d.has("rank") ? d : set(d, "rank", b.opt("rank")));
	}

	private static JSONObject business(Req q, Kind k) {
		JSONObject b = q.db.get("business", q.i("businessId"));
		if (b == null || b.optInt("kind") != k.type) {
			fail("商户不存在");
		}
		int bid = b.optInt("businessId"), cid = q.db.collectId("businessCollect", "businessId", q.i("userId"), bid);
		JSONArray items = arr(q.db.where(k.n, r -> r.optInt("businessId") == bid), it -> o(k.id, it.opt(k.id),
				k.n + "Photo", photo(it), k.n + "Name", it.opt("name"), "sprice", it.opt("sprice"),
				"mprice", it.opt("mprice"), "saleNum", it.opt("saleNum")));
		return ok(set(pick(b, "businessId", "name", "rank", "price", "saleNum", "workDay", "workTime", "address", "phone",
				"photos", "xpoint", "ypoint"), "notice", b.optString("notice"), "collectId", cid > 0 ? cid : null,
				k == Kind.GOODS ? "goods" : k.n + "s", items));
	}
}
