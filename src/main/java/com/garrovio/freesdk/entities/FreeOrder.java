/*
 * Serializable order carrying title, CP order id, amount and CP info.
 */
package com.garrovio.freesdk.entities;

import java.io.Serializable;

/**
 * 支付需要的信息
 * 
 */
public class FreeOrder implements Serializable {

	private static final long serialVersionUID = 8387493607125432248L;

	private String title; // 商品的标题/交易标题/订单标题/订单关键字等
	private String cpOrderId; // CP自己的订单号
	private float money; // 单位为元
	private String cpInfo; // CP自定义信息，返回给CP根据这个来判断数据，是角色id或者用户Id

	public FreeOrder(String title, String orderId, float money, String cpInfo) {
		this.cpOrderId = orderId;
		this.money = money;
		// Only plain spaces are removed, so "Gold Pack" becomes "GoldPack"; a null title or cpInfo
		// throws NullPointerException here, while orderId may be null.
		this.title = title.replace(" ", "");
		this.cpInfo = cpInfo.replace(" ", "");

	}

	public String getTitle() {
		return title;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	public float getMoney() {
		return money;
	}

	public String getCpInfo() {
		return cpInfo;
	}

}
