/*
 * Builds request descriptors for a remote HTTP API. Each public static method takes the caller's
 * values and returns a new HttpRequestParams that holds a URL, a parameter map and a method. Every
 * builder starts from getCommonParams, which joins a base address with the path carried by the
 * given HttpRequestType. The base is the wldm.api system property, or a built-in default when that
 * property is unset. The builder then fills a fresh HashMap with named entries and sets the method
 * to POST. The class has no fields, so calls share no state and may be made in any order, and
 * order lists are flattened into indexed keys such as goodsList[0].num.
 */
package com.zalnetor.wldm.common.request.http;

import com.zalnetor.wldm.common.type.HttpMethod;
import com.zalnetor.wldm.common.type.HttpRequestType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static factory with no instance state, and each call returns a new object, so changing one
 * result never affects another. Int and double arguments are boxed to Integer and Double as they
 * enter the Object-valued map. String arguments go in as given, null included, because HashMap
 * accepts null values. A HashMap keeps no insertion order, so the order of the put calls in each
 * builder says nothing about the order in which the entries are later iterated.
 */
public class HttpRequestParamHelper {

	
	/**
	 * Shorthand that passes a null suffix, so the URL is just the base plus the type's path. Every
	 * public builder in this class goes through this one-argument form.
	 */
	private static HttpRequestParams getCommonParams(HttpRequestType type) {
		return getCommonParams(type, null);
	}
	
	/**
	 * Creates the descriptor and sets only its URL; the params and the method are left for the
	 * calling builder to fill. The pieces are joined by plain string concatenation with no
	 * separator added, so the base and the type's path must between them supply any slash. A null
	 * type throws NullPointerException at getUrlPath. A null appendPath adds nothing, and an empty
	 * one leaves the URL unchanged too.
	 */
	private static HttpRequestParams getCommonParams(HttpRequestType type, String appendPath) {
		HttpRequestParams requestParams = new HttpRequestParams();
		// The property is read on every call, so setting wldm.api at runtime redirects later
		// requests but not descriptors already built. Starting the JVM with -Dwldm.api=<base>
		// moves every request at once without any code change.
		String url = System.getProperty("wldm.api", "https://www.app-host.example/app") +type.getUrlPath();
		if (appendPath != null) {
			url += appendPath;
		}
		requestParams.setUrl(url);
		return requestParams;
	}
	
	/**
	 * The int argument goes out under the key type. It is the caller's own value and is unrelated
	 * to the HttpRequestType that picks the URL, which is fixed to GETAPPVERSION.
	 */
	public static HttpRequestParams getAppVersion(int type) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPVERSION);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", type);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * One-entry body: advertTypeId, boxed to Integer. Because the argument is a primitive int it
	 * can never be null, so the key is always present.
	 */
	public static HttpRequestParams getAppAdvert(int advertTypeId) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPADVERT);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("advertTypeId", advertTypeId);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * The three int filters go out unchanged under their own names. The repast and goods advert
	 * builders that follow put exactly the same three keys; only the HttpRequestType, and so the
	 * URL path, differs.
	 */
	public static HttpRequestParams getAppAdvertStay(int zoneId, int businessTypeId, int businessStatus) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPADVERTSTAY);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("zoneId", zoneId);
		map.put("businessTypeId", businessTypeId);
		map.put("businessStatus", businessStatus);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}

	/**
	 * Same three keys as the stay advert request, sent to the GETAPPREPASTADVERT path instead.
	 */
	public static HttpRequestParams getAppAdvertRepast(int zoneId, int businessTypeId, int businessStatus) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPADVERTREPAST);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("zoneId", zoneId);
		map.put("businessTypeId", businessTypeId);
		map.put("businessStatus", businessStatus);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Third of the three advert builders with identical keys, distinguished only by
	 * GETAPPADVERTGOODS.
	 */
	public static HttpRequestParams getAppAdvertGoods(int zoneId, int businessTypeId, int businessStatus) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPADVERTGOODS);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("zoneId", zoneId);
		map.put("businessTypeId", businessTypeId);
		map.put("businessStatus", businessStatus);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * The only builder with no arguments, and the only one that never calls setParams. The params
	 * field therefore keeps whatever value HttpRequestParams gives it on construction, not an
	 * empty map built here.
	 */
	public static HttpRequestParams getAppZone() {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPZONE);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Looks up a place by its numeric id; the sibling builder below looks one up by the String
	 * pcode instead, under a different request type.
	 */
	public static HttpRequestParams getAppPlaceByPlaceId(int placeId) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPPLACEBYPLACEID);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("placeId", placeId);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * A null pcode is accepted and stored as a null value under pcode rather than being left out
	 * of the map.
	 */
	public static HttpRequestParams getAppPlaceByPcode(String pcode) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPPLACEBYPCODE);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("pcode", pcode);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * zoneId and pid are both primitive ints, so both keys are always present. The key pid
	 * reappears with the same spelling in the comment builders further down.
	 */
	public static HttpRequestParams getAppBusinessType(int zoneId, int pid) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPBUSINESSTYPE);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("zoneId", zoneId);
		map.put("pid", pid);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Listing request authenticated by userId and token, filtered by businessTypeId. The goods
	 * variant below sends exactly the same three keys to GETAPPGOODSCOLLECT.
	 */
	public static HttpRequestParams getAppBusinessCollect(int userId, String token, int businessTypeId) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPBUSINESSCOLLECT);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("businessTypeId", businessTypeId);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Same key set as the business collect listing; only the request type differs.
	 */
	public static HttpRequestParams getAppGoodsCollect(int userId, String token, int businessTypeId) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPGOODSCOLLECT);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("businessTypeId", businessTypeId);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Adds a record keyed by businessId. The matching delete below sends collectId instead, so
	 * removing a record needs the collect record's own id, not the business id used here.
	 */
	public static HttpRequestParams addAppBusinessCollect(int userId, String token, int businessId) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.ADDAPPBUSINESSCOLLECT);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("businessId", businessId);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}

	/**
	 * Removal carries collectId where the add request carried businessId; userId and token are
	 * sent the same way as in the add.
	 */
	public static HttpRequestParams deleteAppBusinessCollect(int userId, String token, int collectId) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.DELETEAPPBUSINESSCOLLECT);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("collectId", collectId);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * name, psw and phone are put into the map exactly as passed. Nothing here trims, hashes or
	 * validates them, so whatever the caller supplies is what the sender receives.
	 */
	public static HttpRequestParams appUserRegist(String name, String psw, String phone) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.APPUSERREGIST);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", name);
		map.put("psw", psw);
		map.put("phone", phone);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}

	/**
	 * Login identifies the user by code, not by name or phone, so the caller chooses which
	 * identifier string to put there. psw is passed through unchanged.
	 */
	public static HttpRequestParams appUserLogin(String code, String psw) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.APPUSERLOGIN);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("code", code);
		map.put("psw", psw);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}

	/**
	 * The userId argument is stored under the key id, not userId as in most other builders. sex is
	 * an int, while birth is a String passed through without parsing. All ten values go in
	 * unconditionally, so a null String field is sent as a null entry rather than omitted.
	 */
	public static HttpRequestParams updateAppUser(int userId, String token, String realName, int sex, String remark,
			String address, String email, String tel, String qq, String birth) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.UPDATEAPPUSER);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", userId);
		map.put("token", token);
		map.put("realName", realName);
		map.put("sex", sex);
		map.put("remark", remark);
		map.put("address", address);
		map.put("email", email);
		map.put("tel", tel);
		map.put("qq", qq);
		map.put("birth", birth);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}


	/**
	 * The password change identifies the user by code, as login does, rather than by userId and
	 * token. oldPsw and newPsw both go through unchanged.
	 */
	public static HttpRequestParams updateAppUserPsw(String code, String oldPsw, String newPsw) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.UPDATEAPPUSERPSW);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("code", code);
		map.put("oldPsw", oldPsw);
		map.put("newPsw", newPsw);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}

	/**
	 * Carries the new psw together with phone. No old password, token or userId is included.
	 */
	public static HttpRequestParams findAppUserPsw(String psw, String phone) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.FINDAPPUSERPSW);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("psw", psw);
		map.put("phone", phone);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Single-key request carrying phone. The find-message builder below puts the same key and
	 * differs only in the request type.
	 */
	public static HttpRequestParams sendAppRegistMessage(String phone) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.SENDAPPREGISTMESSAGE);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phone", phone);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}

	/**
	 * Same one-key body as the registration message request, sent to the SENDAPPFINDMESSAGE path.
	 */
	public static HttpRequestParams sendAppFindMessage(String phone) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.SENDAPPFINDMESSAGE);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phone", phone);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}

	/**
	 * phone and vphone are both passed straight through as Strings; either may be null and is then
	 * stored as a null value.
	 */
	public static HttpRequestParams valiAppPhone(String phone, String vphone) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.VALIAPPPHONE);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phone", phone);
		map.put("vphone", vphone);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Smallest authenticated read: userId plus token, with no other filter.
	 */
	public static HttpRequestParams getAppUserById(int userId, String token) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPUSERBYID);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}

	/**
	 * Paged listing. pageNo and pageSize are forwarded unchanged, with no check for zero or
	 * negative values, so any paging rule is enforced elsewhere. The four filters and two paging
	 * keys make six entries. The place, price, low-price and name variants below each add one or
	 * two keys to this same set.
	 */
	public static HttpRequestParams getAppGoodsByZoneId(int zoneId, int businessTypeId, int businessStatus,
			int goodsStatus, int pageNo, int pageSize) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPGOODSBYZONEID);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("zoneId", zoneId);
		map.put("businessTypeId", businessTypeId);
		map.put("businessStatus", businessStatus);
		map.put("goodsStatus", goodsStatus);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Adds the String code to the zone listing's six keys, giving seven. A null code is stored as
	 * a null value.
	 */
	public static HttpRequestParams getAppGoodsByPlace(int zoneId, int businessTypeId, String code,
			int businessStatus, int goodsStatus, int pageNo, int pageSize) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPGOODSBYPLACE);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("zoneId", zoneId);
		map.put("businessTypeId", businessTypeId);
		map.put("code", code);
		map.put("businessStatus", businessStatus);
		map.put("goodsStatus", goodsStatus);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}

	/**
	 * startPrice and endPrice are boxed to Double. Nothing here checks that startPrice is not
	 * above endPrice, so 50.0 and 10.0 are sent as they are, giving eight entries in all.
	 */
	public static HttpRequestParams getAppGoodsByPrice(int zoneId, int businessTypeId, double startPrice, double endPrice,
			int businessStatus, int goodsStatus, int pageNo, int pageSize) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPGOODSBYPRICE);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("zoneId", zoneId);
		map.put("businessTypeId", businessTypeId);
		map.put("startPrice", startPrice);
		map.put("endPrice", endPrice);
		map.put("businessStatus", businessStatus);
		map.put("goodsStatus", goodsStatus);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}

	/**
	 * A single lowPrice bound, boxed to Double, takes the place of the start/end pair used by the
	 * price query, for seven entries.
	 */
	public static HttpRequestParams getAppGoodsByLowPrice(int zoneId, int businessTypeId, double lowPrice, int businessStatus,
			int goodsStatus, int pageNo, int pageSize) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPGOODSBYLOWPRICE);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("zoneId", zoneId);
		map.put("businessTypeId", businessTypeId);
		map.put("lowPrice", lowPrice);
		map.put("businessStatus", businessStatus);
		map.put("goodsStatus", goodsStatus);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * name is the free-text filter; it is forwarded as given, with no trimming or escaping at this
	 * stage.
	 */
	public static HttpRequestParams getAppGoodsByName(int zoneId, int businessTypeId, String name,
			int businessStatus, int goodsStatus, int pageNo, int pageSize) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPGOODSBYNAME);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("zoneId", zoneId);
		map.put("businessTypeId", businessTypeId);
		map.put("name", name);
		map.put("businessStatus", businessStatus);
		map.put("goodsStatus", goodsStatus);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Detail fetch that sends no token: only userId and goodsId.
	 */
	public static HttpRequestParams getAppGoods(int userId, int goodsId) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPGOODS);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("goodsId", goodsId);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Adds a goods record for the user, keyed by goodsId, with the usual userId and token pair.
	 */
	public static HttpRequestParams addAppGoodsCollect(int userId, String token, int goodsId) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.ADDAPPGOODSCOLLECT);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("goodsId", goodsId);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}

	/**
	 * Deletion is keyed by id, the record's own identifier, rather than by the goodsId used when
	 * adding.
	 */
	public static HttpRequestParams deleteAppGoodsCollect(int userId, String token, int id) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.DELETEAPPGOODSCOLLECT);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("id", id);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Cart listing authenticated by userId and token and filtered by two int status values passed
	 * through unchanged.
	 */
	public static HttpRequestParams getAppGoodsShopcart(int userId, String token, int businessStatus, 
			int goodsStatus) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPGOODSSHOPCART);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("businessStatus", businessStatus);
		map.put("goodsStatus", goodsStatus);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Eight entries. propertyId is a String while the other ids are ints, and logistAmt is a
	 * double boxed to Double. num is not checked, so a zero or negative count is sent unchanged.
	 */
	public static HttpRequestParams addAppGoodsShopcart(int userId, String token, int businessId, int goodsId,
			String propertyId, int num, int logistWay, double logistAmt) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.ADDAPPGOODSSHOPCART);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("businessId", businessId);
		map.put("goodsId", goodsId);
		map.put("propertyId", propertyId);
		map.put("num", num);
		map.put("logistWay", logistWay);
		map.put("logistAmt", logistAmt);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Removes a cart line by its id, alongside the userId and token pair.
	 */
	public static HttpRequestParams deleteAppGoodsShopcart(int userId, String token, int id) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.DELETEAPPGOODSSHOPCART);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("id", id);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Business detail fetch without a token: userId and businessId only.
	 */
	public static HttpRequestParams getAppGoodsBusiness(int userId, int businessId) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPGOODSBUSINESS);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("businessId", businessId);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Lists the user's receive records; the body is just userId and token.
	 */
	public static HttpRequestParams getAppGoodsReceive(int userId, String token) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPGOODSRECEIVE);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Eleven entries. The Code suffixes are dropped in the map: provinceCode, cityCode and
	 * areaCode go out under province, city and area. isDefault is an int flag passed through
	 * without any range check.
	 */
	public static HttpRequestParams addAppGoodsReceive(int userId, String token, String name, String provinceCode,
			String cityCode, String areaCode, String address, String post, String phone, String tel, int isDefault) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.ADDAPPGOODSRECEIVE);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", token);
		map.put("name", name);
		map.put("userId", userId);
		map.put("province", provinceCode);
		map.put("city", cityCode);
		map.put("area", areaCode);
		map.put("address", address);
		map.put("post", post);
		map.put("phone", phone);
		map.put("tel", tel);
		map.put("isDefault", isDefault);	
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}

	/**
	 * Same eleven entries as the add request, plus id naming the record to change. The key
	 * spellings, including province, city and area, match the add builder exactly.
	 */
	public static HttpRequestParams updateAppGoodsReceive(int userId, String token,int id, String name, String provinceCode,
			String cityCode, String areaCode, String address, String post, String phone, String tel, int isDefault) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.UPDATEAPPGOODSRECEIVE);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", token);
		map.put("id", id);
		map.put("name", name);
		map.put("userId", userId);
		map.put("province", provinceCode);
		map.put("city", cityCode);
		map.put("area", areaCode);
		map.put("address", address);
		map.put("post", post);
		map.put("phone", phone);
		map.put("tel", tel);
		map.put("isDefault", isDefault);	
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Deletes one receive record by id; userId and token come along as in every authenticated
	 * builder.
	 */
	public static HttpRequestParams deleteAppGoodsReceive(int userId, String token,int id) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.DELETEAPPGOODSRECEIVE);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("id", id);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Same three keys as the delete request, sent to UPDATEAPPGOODSRECEIVEDEFAULT; only the
	 * request type tells the two apart.
	 */
	public static HttpRequestParams updateAppGoodsReceiveDefault(int userId, String token,int id) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.UPDATEAPPGOODSRECEIVEDEFAULT);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("id", id);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Order listing filtered by three int statuses, all forwarded unchanged beside userId and
	 * token.
	 */
	public static HttpRequestParams getAppGoodsWaters(int userId, String token, int waterStatus, int businessStatus, 
			int goodsStatus) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPGOODSWATERS);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("waterStatus", waterStatus);
		map.put("businessStatus", businessStatus);
		map.put("goodsStatus", goodsStatus);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Fetches a single order by its id.
	 */
	public static HttpRequestParams getAppGoodsWaterById(int userId, String token, int id) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPGOODSWATERBYID);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("id", id);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Four fixed keys, then each list entry is flattened into nine keys, goodsList[i].businessId
	 * through goodsList[i].msg, read from the entry by plain field name. Two entries give 4 + 18 =
	 * 22 keys. An empty list adds none, and a null list throws NullPointerException at size(). A
	 * field missing from an entry is stored as a null value rather than skipped.
	 */
	public static HttpRequestParams addAppGoodsWaters(int userId, String token, int status, 
			int receiveId, List<Map<String, Object>> list) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.ADDAPPGOODSWATERS);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("status", status);
		map.put("receiveId", receiveId);
		// Indexes follow list order from zero, so an item's index in the keys is its position in
		// the list. A null entry throws NullPointerException at its first get.
		for (int i=0; i<list.size(); i++) {
			// Each key fetches entry i again with list.get(i). That is constant time on an
			// ArrayList, but a LinkedList walks the list on every call.
			map.put("goodsList["+ i +"].businessId", list.get(i).get("businessId"));
			map.put("goodsList["+ i +"].goodsId", list.get(i).get("goodsId"));
			map.put("goodsList["+ i +"].propertyId", list.get(i).get("propertyId"));
			map.put("goodsList["+ i +"].num", list.get(i).get("num"));
			map.put("goodsList["+ i +"].price", list.get(i).get("price"));
			map.put("goodsList["+ i +"].logistWay", list.get(i).get("logistWay"));
			map.put("goodsList["+ i +"].logistAmt", list.get(i).get("logistAmt"));
			map.put("goodsList["+ i +"].tradeAmt", list.get(i).get("tradeAmt"));
			map.put("goodsList["+ i +"].msg", list.get(i).get("msg"));
		}
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * isUserDel is an int flag passed through unchanged together with the order id.
	 */
	public static HttpRequestParams updateAppGoodsWaterIsDel(int userId, String token, int id, int isUserDel) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.UPDATEAPPGOODSWATERISDEL);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("id", id);
		map.put("isUserDel", isUserDel);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Changes status for the order named by its numeric id. The builder below does the same by
	 * orderNum.
	 */
	public static HttpRequestParams updateAppGoodsWaterStatusById(int userId, String token, int id, int status) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.UPDATEAPPGOODSWATERSTATUSBYID);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("id", id);
		map.put("status", status);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Identifies the order by the String orderNum instead of a numeric id. A null orderNum is
	 * stored as a null value.
	 */
	public static HttpRequestParams updateAppGoodsWaterStatus(int userId, String token, String orderNum, 
			int status) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.UPDATEAPPGOODSWATERSTATUS);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("orderNum", orderNum);
		map.put("status", status);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Paged comment listing for one goods item. waterStatus and pid act as filters, and all five
	 * ints are forwarded unchanged.
	 */
	public static HttpRequestParams getAppGoodsCommentById(int goodsId, int waterStatus, int pid, 
			int pageNo, int pageSize) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPGOODSCOMMENTBYID);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("goodsId", goodsId);
		map.put("waterStatus", waterStatus);
		map.put("pid", pid);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Same paged shape as the by-id listing, with userId in place of goodsId and no token.
	 */
	public static HttpRequestParams getAppGoodsCommentByUserId(int userId, int waterStatus, int pid, 
			int pageNo, int pageSize) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPGOODSCOMMENTBYUSERID);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("waterStatus", waterStatus);
		map.put("pid", pid);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Nine entries. The comment content comes with the goodsWaterId and goodsId it belongs to, and
	 * pid is sent as given. pageNo and pageSize travel with the post just as in the listing
	 * builders.
	 */
	public static HttpRequestParams addAppGoodsComment(int userId, String token, int pid, int goodsWaterId, 
			int goodsId, int waterStatus, String content, int pageNo, int pageSize) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.ADDAPPGOODSCOMMENT);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("pid", pid);
		map.put("goodsWaterId", goodsWaterId);
		map.put("goodsId", goodsId);
		map.put("waterStatus", waterStatus);
		map.put("content", content);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Mirrors the goods zone listing key for key, except that repastStatus replaces goodsStatus,
	 * for six entries.
	 */
	public static HttpRequestParams getAppRepastByZoneId(int zoneId, int businessTypeId, int businessStatus,
			int repastStatus, int pageNo, int pageSize) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPREPASTBYZONEID);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("zoneId", zoneId);
		map.put("businessTypeId", businessTypeId);
		map.put("businessStatus", businessStatus);
		map.put("repastStatus", repastStatus);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Seven entries: the zone listing's six plus the String code.
	 */
	public static HttpRequestParams getAppRepastByPlace(int zoneId, int businessTypeId, String code,
			int businessStatus, int repastStatus, int pageNo, int pageSize) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPREPASTBYPLACE);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("zoneId", zoneId);
		map.put("businessTypeId", businessTypeId);
		map.put("code", code);
		map.put("businessStatus", businessStatus);
		map.put("repastStatus", repastStatus);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * startPrice and endPrice are boxed to Double and are not checked against each other before
	 * they are sent.
	 */
	public static HttpRequestParams getAppRepastByPrice(int zoneId, int businessTypeId, double startPrice,
			double endPrice, int businessStatus, int repastStatus, int pageNo, int pageSize) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPREPASTBYPRICE);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("zoneId", zoneId);
		map.put("businessTypeId", businessTypeId);
		map.put("startPrice", startPrice);
		map.put("endPrice", endPrice);
		map.put("businessStatus", businessStatus);
		map.put("repastStatus", repastStatus);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Single lowPrice bound boxed to Double, with the same surrounding filters and paging keys as
	 * the other repast listings.
	 */
	public static HttpRequestParams getAppRepastByLowPrice(int zoneId, int businessTypeId, double lowPrice,
			int businessStatus, int repastStatus, int pageNo, int pageSize) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPREPASTBYLOWPRICE);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("zoneId", zoneId);
		map.put("businessTypeId", businessTypeId);
		map.put("lowPrice", lowPrice);
		map.put("businessStatus", businessStatus);		
		map.put("repastStatus", repastStatus);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * The name filter goes through as given, and a null name becomes a null value.
	 */
	public static HttpRequestParams getAppRepastByName(int zoneId, int businessTypeId, String name,
			int businessStatus, int repastStatus, int pageNo, int pageSize) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPREPASTBYNAME);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("zoneId", zoneId);
		map.put("businessTypeId", businessTypeId);
		map.put("name", name);
		map.put("businessStatus", businessStatus);		
		map.put("repastStatus", repastStatus);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Detail fetch without a token: userId and repastId.
	 */
	public static HttpRequestParams getAppRepast(int userId, int repastId) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPREPAST);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("repastId", repastId);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Unlike its siblings, this builder takes an Integer repastId. A null is accepted at the call
	 * and stored as a null value, where an int parameter would make a null impossible.
	 */
	public static HttpRequestParams addAppRepastCollect(int userId, String token, Integer repastId) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.ADDAPPREPASTCOLLECT);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("repastId", repastId);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}

	/**
	 * Removes a collect record by its own id, not by repastId.
	 */
	public static HttpRequestParams deleteAppRepastCollect(int userId, String token, int id) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.DELETEAPPREPASTCOLLECT);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("id", id);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Cart listing filtered by businessStatus and repastStatus.
	 */
	public static HttpRequestParams getAppRepastShopcart(int userId, String token, int businessStatus,
			int repastStatus) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPREPASTSHOPCART);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("businessStatus", businessStatus);
		map.put("repastStatus", repastStatus);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Five entries. Unlike the goods cart add there is no propertyId or logistics fields, and num
	 * is not range-checked.
	 */
	public static HttpRequestParams addAppRepastShopcart(int userId, String token, int businessId, int repastId,
			int num) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.ADDAPPREPASTSHOPCART);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("businessId", businessId);
		map.put("repastId", repastId);
		map.put("num", num);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Removes a cart line by id.
	 */
	public static HttpRequestParams deleteAppRepastShopcart(int userId, String token, int id) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.DELETEAPPREPASTSHOPCART);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("id", id);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Business detail fetch keyed by businessId, sending no token.
	 */
	public static HttpRequestParams getAppRepastBusiness(int userId, int businessId) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPREPASTBUSINESS);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("businessId", businessId);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Order listing filtered by waterStatus, businessStatus and repastStatus.
	 */
	public static HttpRequestParams getAppRepastWaters(int userId, String token, int waterStatus, int businessStatus,
			int repastStatus) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPREPASTWATERS);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("waterStatus", waterStatus);
		map.put("businessStatus", businessStatus);
		map.put("repastStatus", repastStatus);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Fetches a single order by id.
	 */
	public static HttpRequestParams getAppRepastWaterById(int userId, String token, int id) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPREPASTWATERBYID);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("id", id);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Three fixed keys (there is no receiveId here) plus seven per entry under repastList[i],
	 * including numId, which the goods order lacks. Three entries give 3 + 21 = 24 keys. A null
	 * list throws at size(), and missing fields become null values.
	 */
	public static HttpRequestParams addAppRepastWaters(int userId, String token, int status,
			List<Map<String, Object>> list) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.ADDAPPREPASTWATERS);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("status", status);
		// Each entry's fields are read by plain names such as businessId and written under the
		// entry's list position, so reordering the list renumbers the keys.
		for (int i=0; i<list.size(); i++) {
			map.put("repastList["+ i +"].businessId", list.get(i).get("businessId"));
			map.put("repastList["+ i +"].repastId", list.get(i).get("repastId"));
			map.put("repastList["+ i +"].numId", list.get(i).get("numId"));
			map.put("repastList["+ i +"].num", list.get(i).get("num"));
			map.put("repastList["+ i +"].price", list.get(i).get("price"));
			map.put("repastList["+ i +"].tradeAmt", list.get(i).get("tradeAmt"));
			map.put("repastList["+ i +"].msg", list.get(i).get("msg"));
		}
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * isUserDel is sent unchanged as an int together with the order id.
	 */
	public static HttpRequestParams updateAppRepastWaterIsDel(int userId, String token, int id, int isUserDel) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.UPDATEAPPREPASTWATERISDEL);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("id", id);
		map.put("isUserDel", isUserDel);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Status change addressed by numeric id.
	 */
	public static HttpRequestParams updateAppRepastWaterStatusById(int userId, String token, int id, int status) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.UPDATEAPPREPASTWATERSTATUSBYID);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("id", id);
		map.put("status", status);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Status change addressed by the String orderNum.
	 */
	public static HttpRequestParams updateAppRepastWaterStatus(int userId, String token, String orderNum, 
			int status) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.UPDATEAPPREPASTWATERSTATUS);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("orderNum", orderNum);
		map.put("status", status);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Paged comments for one repast item, filtered by waterStatus and pid.
	 */
	public static HttpRequestParams getAppRepastCommentById(int repastId, int waterStatus, int pid, 
			int pageNo, int pageSize) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPREPASTCOMMENTBYID);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("repastId", repastId);
		map.put("waterStatus", waterStatus);
		map.put("pid", pid);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Paged comments by user, sending no token.
	 */
	public static HttpRequestParams getAppRepastCommentByUserId(int userId, int waterStatus, int pid, 
			int pageNo, int pageSize) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPREPASTCOMMENTBYUSERID);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("waterStatus", waterStatus);
		map.put("pid", pid);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Nine entries: the comment target ids, content and the two paging values, sent together with
	 * userId and token.
	 */
	public static HttpRequestParams addAppRepastComment(int userId, String token, int pid, int repastWaterId, 
			int repastId, int waterStatus, String content, int pageNo, int pageSize) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.ADDAPPREPASTCOMMENT);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("pid", pid);
		map.put("repastWaterId", repastWaterId);
		map.put("repastId", repastId);
		map.put("waterStatus", waterStatus);
		map.put("content", content);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * This listing takes Integer wrappers, so any argument may be null. A null is stored as a null
	 * value under its key instead of throwing, which the int-based listings cannot receive at all.
	 */
	public static HttpRequestParams getAppStayByZoneId(Integer zoneId, Integer businessTypeId, Integer businessStatus,
			Integer stayStatus, Integer pageNo, Integer pageSize) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPSTAYBYZONEID);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("zoneId", zoneId);
		map.put("businessTypeId", businessTypeId);
		map.put("businessStatus", businessStatus);
		map.put("stayStatus", stayStatus);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Also Integer-based, so nulls pass straight into the map. code is a String and is
	 * null-tolerant in the same way.
	 */
	public static HttpRequestParams getAppStayByPlace(Integer zoneId, Integer businessTypeId, String code,
			Integer businessStatus, Integer stayStatus, Integer pageNo, Integer pageSize) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPSTAYBYPLACE);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("zoneId", zoneId);
		map.put("businessTypeId", businessTypeId);
		map.put("code", code);
		map.put("businessStatus", businessStatus);
		map.put("stayStatus", stayStatus);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Back to primitive ints and doubles, so none of these keys can be null. startPrice and
	 * endPrice are not ordered or checked.
	 */
	public static HttpRequestParams getAppStayByPrice(int zoneId, int businessTypeId, double startPrice,
			double endPrice, int businessStatus, int stayStatus, int pageNo, int pageSize) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPSTAYBYPRICE);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("zoneId", zoneId);
		map.put("businessTypeId", businessTypeId);
		map.put("startPrice", startPrice);
		map.put("endPrice", endPrice);
		map.put("businessStatus", businessStatus);
		map.put("stayStatus", stayStatus);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Single lowPrice bound, boxed to Double.
	 */
	public static HttpRequestParams getAppStayByLowPrice(int zoneId, int businessTypeId, double lowPrice,
			int businessStatus, int stayStatus, int pageNo, int pageSize) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPSTAYBYLOWPRICE);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("zoneId", zoneId);
		map.put("businessTypeId", businessTypeId);
		map.put("lowPrice", lowPrice);
		map.put("businessStatus", businessStatus);		
		map.put("stayStatus", stayStatus);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * The name filter is forwarded unchanged.
	 */
	public static HttpRequestParams getAppStayByName(int zoneId, int businessTypeId, String name,
			int businessStatus, int stayStatus, int pageNo, int pageSize) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPSTAYBYNAME);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("zoneId", zoneId);
		map.put("businessTypeId", businessTypeId);
		map.put("name", name);
		map.put("businessStatus", businessStatus);		
		map.put("stayStatus", stayStatus);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Detail fetch keyed by userId and stayId, without a token.
	 */
	public static HttpRequestParams getAppStay(int userId, int stayId) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPSTAY);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("stayId", stayId);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}

	/**
	 * Adds a stay record keyed by stayId; here the id is a primitive int, unlike the repast
	 * variant.
	 */
	public static HttpRequestParams addAppStayCollect(int userId, String token, int stayId) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.ADDAPPSTAYCOLLECT);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("stayId", stayId);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}

	/**
	 * Removes a collect record by its own id.
	 */
	public static HttpRequestParams deleteAppStayCollect(int userId, String token, int id) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.DELETEAPPSTAYCOLLECT);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("id", id);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Cart listing filtered by businessStatus and stayStatus.
	 */
	public static HttpRequestParams getAppStayShopcart(int userId, String token, int businessStatus,
			int stayStatus) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPSTAYSHOPCART);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("businessStatus", businessStatus);
		map.put("stayStatus", stayStatus);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Five entries. num is passed without any check, so zero or a negative value is sent
	 * unchanged.
	 */
	public static HttpRequestParams addAppStayShopcart(int userId, String token, int businessId, int stayId,
			int num) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.ADDAPPSTAYSHOPCART);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("businessId", businessId);
		map.put("stayId", stayId);
		map.put("num", num);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Removes a cart line by id.
	 */
	public static HttpRequestParams deleteAppStayShopcart(int userId, String token, int id) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.DELETEAPPSTAYSHOPCART);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("id", id);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Business detail fetch keyed by businessId, sending no token.
	 */
	public static HttpRequestParams getAppStayBusiness(int userId, int businessId) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPSTAYBUSINESS);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("businessId", businessId);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Order listing filtered by three int statuses.
	 */
	public static HttpRequestParams getAppStayWaters(int userId, String token, int waterStatus, int businessStatus,
			int stayStatus) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPSTAYWATERS);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("waterStatus", waterStatus);
		map.put("businessStatus", businessStatus);
		map.put("stayStatus", stayStatus);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Fetches one order by id.
	 */
	public static HttpRequestParams getAppStayWaterById(int userId, String token, int id) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPSTAYWATERBYID);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("id", id);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Three fixed keys plus six per entry under stayList[i], with no numId or logistics fields.
	 * One entry gives 3 + 6 = 9 keys. An empty list sends only the fixed three, and a null list
	 * throws at size().
	 */
	public static HttpRequestParams addAppStayWaters(int userId, String token, int status,
			List<Map<String, Object>> list) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.ADDAPPSTAYWATERS);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("status", status);
		// Field names are read without an index and written with the entry's list position, as in
		// the repast order builder.
		for (int i=0; i<list.size(); i++) {
			map.put("stayList["+ i +"].businessId", list.get(i).get("businessId"));
			map.put("stayList["+ i +"].stayId", list.get(i).get("stayId"));
			map.put("stayList["+ i +"].num", list.get(i).get("num"));
			map.put("stayList["+ i +"].price", list.get(i).get("price"));
			map.put("stayList["+ i +"].tradeAmt", list.get(i).get("tradeAmt"));
			map.put("stayList["+ i +"].msg", list.get(i).get("msg"));
		}
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * isUserDel is forwarded as an int, together with the order id.
	 */
	public static HttpRequestParams updateAppStayWaterIsDel(int userId, String token, int id, int isUserDel) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.UPDATEAPPSTAYWATERISDEL);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("id", id);
		map.put("isUserDel", isUserDel);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Status change by numeric id.
	 */
	public static HttpRequestParams updateAppStayWaterStatusById(int userId, String token, int id, int status) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.UPDATEAPPSTAYWATERSTATUSBYID);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("id", id);
		map.put("status", status);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Status change by the String orderNum.
	 */
	public static HttpRequestParams updateAppStayWaterStatus(int userId, String token, String orderNum, 
			int status) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.UPDATEAPPSTAYWATERSTATUS);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("orderNum", orderNum);
		map.put("status", status);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Paged comments for one stay item.
	 */
	public static HttpRequestParams getAppStayCommentById(int stayId, int waterStatus, int pid, 
			int pageNo, int pageSize) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPSTAYCOMMENTBYID);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("stayId", stayId);
		map.put("waterStatus", waterStatus);
		map.put("pid", pid);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Paged comments by user, without a token.
	 */
	public static HttpRequestParams getAppStayCommentByUserId(int userId, int waterStatus, int pid, 
			int pageNo, int pageSize) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPSTAYCOMMENTBYUSERID);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("waterStatus", waterStatus);
		map.put("pid", pid);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Nine entries, shaped like the goods and repast comment adds, with stayWaterId and stayId as
	 * the targets.
	 */
	public static HttpRequestParams addAppStayComment(int userId, String token, int pid, int stayWaterId, 
			int stayId, int waterStatus, String content, int pageNo, int pageSize) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.ADDAPPSTAYCOMMENT);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("pid", pid);
		map.put("stayWaterId", stayWaterId);
		map.put("stayId", stayId);
		map.put("waterStatus", waterStatus);
		map.put("content", content);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Paged scene listing for a zone. No token is sent, and the paging values are not checked.
	 */
	public static HttpRequestParams getAppScene(int zoneId, int pageNo, int pageSize) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPSCENE);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("zoneId", zoneId);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Single-key fetch by sceneId.
	 */
	public static HttpRequestParams getAppSceneById(int sceneId) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPSCENEBYID);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sceneId", sceneId);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * praise is an int sent as given. Nothing here limits it to any set of values, and the tread
	 * builder below has the same shape.
	 */
	public static HttpRequestParams updateAppScenePraise(int userId, String token, int sceneId, int praise) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.UPDATEAPPSCENEPRAISE);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("sceneId", sceneId);
		map.put("praise", praise);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
 	
	/**
	 * Same shape as the praise update, with tread as the value key.
	 */
	public static HttpRequestParams updateAppSceneTread(int userId, String token, int sceneId, int tread) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.UPDATEAPPSCENETREAD);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("sceneId", sceneId);
		map.put("tread", tread);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Paged scene comments filtered by pid.
	 */
	public static HttpRequestParams getAppSceneCommentById(int sceneId, int pid, int pageNo, int pageSize) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPSCENECOMMENTBYID);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sceneId", sceneId);
		map.put("pid", pid);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Paged scene comments by user, without a token.
	 */
	public static HttpRequestParams getAppSceneCommentByUserId(int userId, int pid, int pageNo, int pageSize) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPSCENECOMMENTBYUSERID);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("pid", pid);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}

	/**
	 * Seven entries: the target sceneId, content, pid and the paging pair, with userId and token.
	 */
	public static HttpRequestParams addAppSceneComment(int userId, String token, int pid, int sceneId, String content, 
			int pageNo, int pageSize) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.ADDAPPSCENECOMMENT);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("pid", pid);
		map.put("sceneId", sceneId);
		map.put("content", content);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Praise on a single comment, addressed by the comment's id rather than by sceneId.
	 */
	public static HttpRequestParams updateAppSceneCommentPraise(int userId, String token, int id, int praise) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.UPDATEAPPSCENECOMMENTPRAISE);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("id", id);
		map.put("praise", praise);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
 	
	/**
	 * Tread on a single comment, addressed by id.
	 */
	public static HttpRequestParams updateAppSceneCommentTread(int userId, String token, int id, int tread) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.UPDATEAPPSCENECOMMENTTREAD);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("id", id);
		map.put("tread", tread);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Deletes a scene comment by id.
	 */
	public static HttpRequestParams deleteAppSceneComment(int userId, String token, int id) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.DELETEAPPSCENECOMMENT);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("id", id);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * xpoint and ypoint are doubles boxed to Double; no token or user id is sent.
	 */
	public static HttpRequestParams getAppPark(double xpoint, double ypoint) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPPARK);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("xpoint", xpoint);
		map.put("ypoint", ypoint);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Praise on a park, keyed by parkId, with the value sent as given.
	 */
	public static HttpRequestParams updateAppParkPraise(int userId, String token, int parkId, int praise) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.UPDATEAPPPARKPRAISE);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("parkId", parkId);
		map.put("praise", praise);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
 	
	/**
	 * Tread on a park, with the same shape as the praise update.
	 */
	public static HttpRequestParams updateAppParkTread(int userId, String token, int parkId, int tread) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.UPDATEAPPPARKTREAD);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("parkId", parkId);
		map.put("tread", tread);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Paged park comments filtered by pid.
	 */
	public static HttpRequestParams getAppParkCommentById(int parkId, int pid, int pageNo, int pageSize) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPPARKCOMMENTBYID);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("parkId", parkId);
		map.put("pid", pid);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Paged park comments by user, without a token.
	 */
	public static HttpRequestParams getAppParkCommentByUserId(int userId, int pid, int pageNo, int pageSize) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPPARKCOMMENTBYUSERID);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("pid", pid);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}

	/**
	 * Seven entries: parkId, content, pid and paging, with userId and token.
	 */
	public static HttpRequestParams addAppParkComment(int userId, String token, int pid, int parkId, String content, 
			int pageNo, int pageSize) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.ADDAPPPARKCOMMENT);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("pid", pid);
		map.put("parkId", parkId);
		map.put("content", content);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Praise on a park comment, addressed by id.
	 */
	public static HttpRequestParams updateAppParkCommentPraise(int userId, String token, int id, int praise) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.UPDATEAPPPARKCOMMENTPRAISE);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("id", id);
		map.put("praise", praise);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
 	
	/**
	 * Tread on a park comment, addressed by id.
	 */
	public static HttpRequestParams updateAppParkCommentTread(int userId, String token, int id, int tread) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.UPDATEAPPPARKCOMMENTTREAD);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("id", id);
		map.put("tread", tread);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Deletes a park comment by id.
	 */
	public static HttpRequestParams deleteAppParkComment(int userId, String token, int id) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.DELETEAPPPARKCOMMENT);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("id", id);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Single-key fetch by lightId.
	 */
	public static HttpRequestParams getAppLightById(int lightId) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPLIGHTBYID);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("lightId", lightId);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Praise on a light, keyed by lightId, with the value passed through unchanged.
	 */
	public static HttpRequestParams updateAppLightPraise(int userId, String token, int lightId, int praise) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.UPDATEAPPLIGHTPRAISE);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("lightId", lightId);
		map.put("praise", praise);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
 	
	/**
	 * Tread on a light, shaped like the praise update.
	 */
	public static HttpRequestParams updateAppLightTread(int userId, String token, int lightId, int tread) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.UPDATEAPPLIGHTTREAD);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("lightId", lightId);
		map.put("tread", tread);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Single-key listing by zoneId.
	 */
	public static HttpRequestParams getAppBook(int zoneId) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPBOOK);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("zoneId", zoneId);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Order listing filtered by waterStatus and bookStatus.
	 */
	public static HttpRequestParams getAppBookWaters(int userId, String token, int waterStatus, int bookStatus) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPBOOKWATERS);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("waterStatus", waterStatus);
		map.put("bookStatus", bookStatus);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Fetches one order by id.
	 */
	public static HttpRequestParams getAppBookWaterById(int userId, String token, int id) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.GETAPPBOOKWATERBYID);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("id", id);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Five fixed keys, including the String idCard, plus three per entry under bookList[i]. Unlike
	 * the other order builders, each entry's fields are read by indexed names. For example, the
	 * second entry (i = 1) must hold list[1].amt, list[1].bookTypeId and list[1].num, or it
	 * contributes three null values. Two correctly keyed entries give 5 + 6 = 11 keys.
	 */
	public static HttpRequestParams addAppBookWater(int userId, String token, int status,
			int zoneId, String idCard, List<Map<String, Object>> appListEntity) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.ADDAPPBOOKWATER);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("status", status);
		map.put("zoneId", zoneId);
		map.put("idCard", idCard);
		// each entry is keyed by its own index, e.g. "list[0].amt" in the first entry
		for(int i=0; i<appListEntity.size(); i++){
			 // The read key and the write key share the same i. Moving an entry to another list
			 // position without renaming its fields therefore makes all three of its values read
			 // back as null.
			 map.put("bookList["+i+"].amt",appListEntity.get(i).get("list["+i+"].amt"));
			 map.put("bookList["+i+"].bookTypeId",appListEntity.get(i).get("list["+i+"].bookTypeId"));
			 map.put("bookList["+i+"].num",appListEntity.get(i).get("list["+i+"].num"));
		}	
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Status change by numeric order id.
	 */
	public static HttpRequestParams updateAppBookWaterStatusById(int userId, String token, int id, int status) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.UPDATEAPPBOOKWATERSTATUSBYID);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("id", id);
		map.put("status", status);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
	
	/**
	 * Status change by the String orderNum; a null orderNum is stored as a null value.
	 */
	public static HttpRequestParams updateAppBookWaterStatus(int userId, String token, String orderNum, int status) {
		HttpRequestParams requestParams = getCommonParams(HttpRequestType.UPDATEAPPBOOKWATERSTATUS);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("orderNum", orderNum);
		map.put("status", status);
		requestParams.setParams(map);
		requestParams.setMethod(HttpMethod.POST);
		return requestParams;
	}
}
