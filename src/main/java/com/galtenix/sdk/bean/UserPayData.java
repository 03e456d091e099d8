/*
 * Carries one payment request from the game to SDKManager.pay; OrderModule keeps it until the
 * order is paid and then hands getOrderId to the pay callback.
 */
package com.galtenix.sdk.bean;

/**
 * One payment the game asks for: the amount in yuan, the goods and the game's own order id.
 */
public class UserPayData {
    /**
     * A double: 6 becomes 6.0, and the order URL sends it as "6.0".
     */
    private double money;
    private String goodsName = "";
    private String orderId = "";

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
