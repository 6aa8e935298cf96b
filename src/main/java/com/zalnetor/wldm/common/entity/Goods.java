/*
 * A Serializable value holder for one selected cart item: the ids of the item and its seller, its
 * name, quantity, picture, unit price, chosen properties and shipping. Every setter stores its
 * argument as given with no checks, so quantities and amounts can be zero or negative and strings
 * can be null.
 */
package com.zalnetor.wldm.common.entity;

import java.io.Serializable;

/**
 * 购物车中选中的商品，作为"goods"附加数据传给下单界面
 */
public class Goods implements Serializable {
	/**
	 * Java serialization compares this id when reading an instance back, so keeping it fixed lets
	 * a stored or passed object still load after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/** 商品Id */
	private int goodsId;
	/** 商家Id */
	private int businessId;
	/** 商品名称 */
	private String name;
	/** 购买数量 */
	private int num;
	/** 商品图片 */
	private String photo;
	/** 单价 */
	private double sprice;
	/** 所选属性Id，逗号分隔 */
	private String propertyId;
	/** 所选属性名称 */
	private String propertyName;
	/** 物流方式，0为包邮 */
	private int logistWay;
	/** 运费 */
	private double logistAmt;

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

	public int getBusinessId() {
		return businessId;
	}

	public void setBusinessId(int businessId) {
		this.businessId = businessId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public double getSprice() {
		return sprice;
	}

	public void setSprice(double sprice) {
		this.sprice = sprice;
	}

	public String getPropertyId() {
		return propertyId;
	}

	public void setPropertyId(String propertyId) {
		this.propertyId = propertyId;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public int getLogistWay() {
		return logistWay;
	}

	public void setLogistWay(int logistWay) {
		this.logistWay = logistWay;
	}

	public double getLogistAmt() {
		return logistAmt;
	}

	public void setLogistAmt(double logistAmt) {
		this.logistAmt = logistAmt;
	}
}
