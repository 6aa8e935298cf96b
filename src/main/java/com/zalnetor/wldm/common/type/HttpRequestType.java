package com.zalnetor.wldm.common.type;

/**
 * HTTP请求类型
 * 
 * 
 */
public enum HttpRequestType {
	/**
	 * INIT carries an empty path. The name() of a constant is also used as a map key, as in
	 * MSysApplication.sourceMap, so renaming a constant changes that key. The goods, repast and
	 * stay groups below follow the same pattern: list by zone, place, price, low price and name,
	 * then the item, collect, shop cart, orders and comments.
	 */
	INIT(""), 
	
	// 基础接口
	// 版本号
	GETAPPVERSION("/getAppVersion"),
	// 首页滚动图
	GETAPPADVERT("/getAppAdvert"),
	// 广告住宿
	GETAPPADVERTSTAY("/getAppAdvertStay"),
	// 广告吃饭
	GETAPPADVERTREPAST("/getAppAdvertRepast"),
	// 广告商品
	GETAPPADVERTGOODS("/getAppAdvertGoods"),
	// 区域地点首页
	GETAPPZONE("/getAppZone"),
	// 根据区域id获取区域
	GETAPPPLACEBYPLACEID("/getAppPlaceByPlaceId"),
	// 根据父id获取区域集合
	GETAPPPLACEBYPCODE("/getAppPlaceByPcode"),
	// 商家类型
	GETAPPBUSINESSTYPE("/getAppBusinessType"),
	// 商家收藏
	GETAPPBUSINESSCOLLECT("/getAppBusinessCollect"),
	// 商品收藏
	GETAPPGOODSCOLLECT("/getAppGoodsCollect"),
	// 添加商家收藏
	ADDAPPBUSINESSCOLLECT("/addAppBusinessCollect"),
	// 取消商家收藏
	DELETEAPPBUSINESSCOLLECT("/deleteAppBusinessCollect"),
	// 用户注册
	APPUSERREGIST("/appUserRegist"),
	// 用户登录
	APPUSERLOGIN("/appUserLogin"),
	// 修改用户信息
	UPDATEAPPUSER("/updateAppUser"),
	// 修改用户密码
	UPDATEAPPUSERPSW("/updateAppUserPsw"),
	// 修改用户头像
	UPDATEAPPUSERPHEAD("/updateAppUserPhead"),
	// 找回用户密码
	FINDAPPUSERPSW("/findAppUserPsw"),
	// 发送注册验证码
	SENDAPPREGISTMESSAGE("/sendAppRegistMessage"),
	// 发送找回密码验证码
	SENDAPPFINDMESSAGE("/sendAppFindMessage"),
	// 验证用户注册电话
	VALIAPPPHONE("/valiAppPhone"),
	// 获取用户信息
	GETAPPUSERBYID("/getAppUserById"),
	// 商品类型
	// 根据地点获取商品分类
	GETAPPGOODSBYZONEID("/getAppGoodsByZoneId"),
	// 根据地区id获取商品店铺分类
	GETAPPGOODSBYPLACE("/getAppGoodsByPlace"),
	// 通过价格排序显示商品类型
	GETAPPGOODSBYPRICE("/getAppGoodsByPrice"),
	// 通过累计购买商品
	GETAPPGOODSBYLOWPRICE("/getAppGoodsByLowPrice"),
	// 通过名称显示商品类型
	GETAPPGOODSBYNAME("/getAppGoodsByName"),

	// 商品信息
	// 显示商家信息
	GETAPPGOODS("/getAppGoods"),
	// 添加收藏
	ADDAPPGOODSCOLLECT("/addAppGoodsCollect"),
	// 取消收藏
	DELETEAPPGOODSCOLLECT("/deleteAppGoodsCollect"),

	// 商品购物车
	// 显示购物车商品
	GETAPPGOODSSHOPCART("/getAppGoodsShopcart"),
	// 添加商品到购物车
	ADDAPPGOODSSHOPCART("/addAppGoodsShopcart"),
	// 从购物车删除商品
	DELETEAPPGOODSSHOPCART("/deleteAppGoodsShopcart"),
	// 根据商品商品ID获取商家ID
	GETAPPGOODSBUSINESS("/getAppGoodsBusiness"),

	// 用户商品收货信息
	// 查询用户所有地址
	GETAPPGOODSRECEIVE("/getAppGoodsReceive"),
	// 增加用户信息地址
	ADDAPPGOODSRECEIVE("/addAppGoodsReceive"),
	// 修改用户收货地址信息
	UPDATEAPPGOODSRECEIVE("/updateAppGoodsReceive"),
	// 删除用户收货地址信息
	DELETEAPPGOODSRECEIVE("/deleteAppGoodsReceive"),
	// 修改用户收货地址信息默认值
	UPDATEAPPGOODSRECEIVEDEFAULT("/updateAppGoodsReceiveDefault"),

	// 商品订单
	// 根据userid获取订单信息
	GETAPPGOODSWATERS("/getAppGoodsWaters"),
	// 订单详情
	GETAPPGOODSWATERBYID("/getAppGoodsWaterById"),
	// 购物车订单
	ADDAPPGOODSWATERS("/addAppGoodsWaters"),
	// 删除订单
	UPDATEAPPGOODSWATERISDEL("/updateAppGoodsWaterIsDel"),
	// 更改订单状态
	UPDATEAPPGOODSWATERSTATUSBYID("/updateAppGoodsWaterStatusById"),
	// 更改订单状态（确认收货）
	UPDATEAPPGOODSWATERSTATUS("/updateAppGoodsWaterStatus"),

	// 商品评论
	// 根据商品id获取商品评论信息
	GETAPPGOODSCOMMENTBYID("/getAppGoodsCommentById"),
	// 获取用户评论信息
	GETAPPGOODSCOMMENTBYUSERID("/getAppGoodsCommentByUserId"),
	// 添加商品评论信息
	ADDAPPGOODSCOMMENT("/addAppGoodsComment"),

	// 美食
	// 根据地点获取商品分类
	GETAPPREPASTBYZONEID("/getAppRepastByZoneId"),
	// 根据地区id获取商品店铺分类
	GETAPPREPASTBYPLACE("/getAppRepastByPlace"),
	// 通过价格排序显示商品类型
	GETAPPREPASTBYPRICE("/getAppRepastByPrice"),
	// 通过累计购买商品
	GETAPPREPASTBYLOWPRICE("/getAppRepastByLowPrice"),
	// 通过名称显示商品类型
	GETAPPREPASTBYNAME("/getAppRepastByName"),
	// 显示商家信息
	GETAPPREPAST("/getAppRepast"),
	// 添加收藏
	ADDAPPREPASTCOLLECT("/addAppRepastCollect"),
	// 取消收藏
	DELETEAPPREPASTCOLLECT("/deleteAppRepastCollect"),

	// 美食购物车
	// 显示购物车商品
	GETAPPREPASTSHOPCART("/getAppRepastShopcart"),
	// 添加商品到购物车
	ADDAPPREPASTSHOPCART("/addAppRepastShopcart"),
	// 从购物车删除商品
	DELETEAPPREPASTSHOPCART("/deleteAppRepastShopcart"),
	// 根据商品商品ID获取商家ID
	GETAPPREPASTBUSINESS("/getAppRepastBusiness"),

	// 美食订单
	// 根据userid获取订单信息
	GETAPPREPASTWATERS("/getAppRepastWaters"),
	// 订单详情
	GETAPPREPASTWATERBYID("/getAppRepastWaterById"),
	// 购物车订单
	ADDAPPREPASTWATERS("/addAppRepastWaters"),
	// 删除订单
	UPDATEAPPREPASTWATERISDEL("/updateAppRepastWaterIsDel"),
	// 更改订单状态
	UPDATEAPPREPASTWATERSTATUSBYID("/updateAppRepastWaterStatusById"),
	// 更改订单状态（确认收货）
	UPDATEAPPREPASTWATERSTATUS("/updateAppRepastWaterStatus"),

	// 美食评论
	// 根据商品id获取商品评论信息
	GETAPPREPASTCOMMENTBYID("/getAppRepastCommentById"),
	// 获取用户评论信息
	GETAPPREPASTCOMMENTBYUSERID("/getAppRepastCommentByUserId"),
	// 添加商品评论信息
	ADDAPPREPASTCOMMENT("/addAppRepastComment"),

	// 住宿信息
	// 根据地点获取商品分类
	GETAPPSTAYBYZONEID("/getAppStayByZoneId"),
	// 根据地区id获取商品店铺分类
	GETAPPSTAYBYPLACE("/getAppStayByPlace"),
	// 通过价格排序显示商品类型
	GETAPPSTAYBYPRICE("/getAppStayByPrice"),
	// 通过累计购买商品
	GETAPPSTAYBYLOWPRICE("/getAppStayByLowPrice"),
	// 通过名称显示商品类型
	GETAPPSTAYBYNAME("/getAppStayByName"),
	// 显示商家信息
	GETAPPSTAY("/getAppStay"),
	// 添加收藏
	ADDAPPSTAYCOLLECT("/addAppStayCollect"),
	// 取消收藏
	DELETEAPPSTAYCOLLECT("/deleteAppStayCollect"),

	// 住宿购物车
	// 显示购物车商品
	GETAPPSTAYSHOPCART("/getAppStayShopcart"),
	// 添加商品到购物车
	ADDAPPSTAYSHOPCART("/addAppStayShopcart"),
	// 从购物车删除商品
	DELETEAPPSTAYSHOPCART("/deleteAppStayShopcart"),
	// 根据商品商品ID获取商家ID
	GETAPPSTAYBUSINESS("/getAppStayBusiness"),

	// 住宿订单
	// 根据userid获取订单信息
	GETAPPSTAYWATERS("/getAppStayWaters"),
	// 订单详情
	GETAPPSTAYWATERBYID("/getAppStayWaterById"),
	// 购物车订单
	ADDAPPSTAYWATERS("/addAppStayWaters"),
	// 删除订单
	UPDATEAPPSTAYWATERISDEL("/updateAppStayWaterIsDel"),
	// 更改订单状态
	UPDATEAPPSTAYWATERSTATUSBYID("/updateAppStayWaterStatusById"),
	// 更改订单状态（确认收货）
	UPDATEAPPSTAYWATERSTATUS("/updateAppStayWaterStatus"),

	// 住宿评论
	// 根据商品id获取商品评论信息
	GETAPPSTAYCOMMENTBYID("/getAppStayCommentById"),
	// 获取用户评论信息
	GETAPPSTAYCOMMENTBYUSERID("/getAppStayCommentByUserId"),
	// 添加商品评论信息
	ADDAPPSTAYCOMMENT("/addAppStayComment"),

	// 景点
	// 根据类型获取景点
	GETAPPSCENE("/getAppScene"),
	// 根据sceneid获取景点
	GETAPPSCENEBYID("/getAppSceneById"),
	// 点赞加1
	UPDATEAPPSCENEPRAISE("/updateAppScenePraise"),
	// 踩加1
	UPDATEAPPSCENETREAD("/updateAppSceneTread"),

	// 景点评论
	// 根据景点id获取评论
	GETAPPSCENECOMMENTBYID("/getAppSceneCommentById"),
	// 根据用户id获取评论
	GETAPPSCENECOMMENTBYUSERID("/getAppSceneCommentByUserId"),
	// 添加评论
	ADDAPPSCENECOMMENT("/addAppSceneComment"),
	// 评论点赞加1
	UPDATEAPPSCENECOMMENTPRAISE("/updateAppSceneCommentPraise"),
	// 评论踩加1
	UPDATEAPPSCENECOMMENTTREAD("/updateAppSceneCommentTread"),
	// 删除评论
	DELETEAPPSCENECOMMENT("/deleteAppSceneComment"),

	// 动画
	// 获取所有动画
	GETAPPPARK("/getAppPark"),
	// 动画点赞加1
	UPDATEAPPPARKPRAISE("/updateAppParkPraise"),
	// 动画踩加1
	UPDATEAPPPARKTREAD("/updateAppParkTread"),

	// 动画评论
	// 根据动画id获取评论信息
	GETAPPPARKCOMMENTBYID("/getAppParkCommentById"),
	// 根据用户id获取评论信息
	GETAPPPARKCOMMENTBYUSERID("/getAppParkCommentByUserId"),
	// 添加评论
	ADDAPPPARKCOMMENT("/addAppParkComment"),
	// 点赞加1
	UPDATEAPPPARKCOMMENTPRAISE("/updateAppParkCommentPraise"),
	// 踩加1
	UPDATEAPPPARKCOMMENTTREAD("/updateAppParkCommentTread"),
	// 删除评论
	DELETEAPPPARKCOMMENT("/deleteAppParkComment"),

	// 灯景
	// 根据id获取灯景
	GETAPPLIGHTBYID("/getAppLightById"),
	// 点赞加1
	UPDATEAPPLIGHTPRAISE("/updateAppLightPraise"),
	// 踩加1
	UPDATEAPPLIGHTTREAD("/updateAppLightTread"),

	// 门票
	// 获取景点门票
	GETAPPBOOK("/getAppBook"),

	// 门票订单
	// 根据旅行社id获取订单信息
	GETAPPBOOKWATERS("/getAppBookWaters"),
	// 订单详情
	GETAPPBOOKWATERBYID("/getAppBookWaterById"),
	// 门票订单
	ADDAPPBOOKWATER("/addAppBookWater"),
	// 更改订单状态
	UPDATEAPPBOOKWATERSTATUSBYID("/updateAppBookWaterStatusById"),
	// 更改订单状态（确认收货）
	UPDATEAPPBOOKWATERSTATUS("/updateAppBookWaterStatus"),

	/**
	 * This semicolon closes the constant list. The trailing comma before it is allowed in Java.
	 */
	;

	/**
	 * Every path except INIT starts with a slash. For example, GETAPPVERSION gives
	 * "/getAppVersion" and ADDAPPBOOKWATER gives "/addAppBookWater". Paths are case sensitive and
	 * must match the declared text exactly.
	 */
	private String urlPath = "";

	/**
	 * Returns the path given in the constant's declaration. It never returns null, because every
	 * constant passes a string literal.
	 */
	public String getUrlPath() {
		return urlPath;
	}

	/**
	 * Enum constructors can only be private. Each constant passes its path here once, when the
	 * class is loaded.
	 */
	private HttpRequestType(String urlPath) {
		this.urlPath = urlPath;
	}

}
