/*
 * A Serializable value holder for one selected dish: the ids of the dish and its seller, its name,
 * quantity, picture, unit price, and the chosen size as both an id and a name. Setters store
 * values unchecked, so numId and numName are not kept consistent with each other.
 */
package com.zalnetor.wldm.common.entity;

import java.io.Serializable;

/**
 * 购物车中选中的菜品，作为"repast"附加数据传给下单界面
 */
public class Repast implements Serializable {
	/**
	 * Java serialization compares this id when reading an instance back, so keeping it fixed lets
	 * passed objects still load after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/** 菜品Id */
	private int repastId;
	/** 商家Id */
	private int businessId;
	/** 菜品名称 */
	private String name;
	/** 购买数量 */
	private int num;
	/** 菜品图片 */
	private String photo;
	/** 单价 */
	private double sprice;
	/** 规格Id */
	private int numId;
	/** 规格名称 */
	private String numName;

	public int getRepastId() {
		return repastId;
	}

	public void setRepastId(int repastId) {
		this.repastId = repastId;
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

	public int getNumId() {
		return numId;
	}

	public void setNumId(int numId) {
		this.numId = numId;
	}

	public String getNumName() {
		return numName;
	}

	public void setNumName(String numName) {
		this.numName = numName;
	}
}
