/*
 * A Serializable value holder for one booked room: the ids of the room and its seller, its name,
 * the number booked, picture, unit price and room type name. Setters store values unchecked, so
 * num and sprice can be zero or negative.
 */
package com.zalnetor.wldm.common.entity;

import java.io.Serializable;

/**
 * 购物车中选中的客房，作为"stay"附加数据传给下单界面
 */
public class Stay implements Serializable {
	/**
	 * Java serialization compares this id when reading an instance back, so a fixed value keeps
	 * passed objects loadable.
	 */
	private static final long serialVersionUID = 1L;

	/** 客房Id */
	private int stayId;
	/** 商家Id */
	private int businessId;
	/** 客房名称 */
	private String name;
	/** 预订数量 */
	private int num;
	/** 客房图片 */
	private String photo;
	/** 单价 */
	private double sprice;
	/** 房型名称 */
	private String modelName;

	public int getStayId() {
		return stayId;
	}

	public void setStayId(int stayId) {
		this.stayId = stayId;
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

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
}
