/*
 * Plain holder for one purchase: four strings that stay null until set and an int amount that
 * starts at 0.
 */
package com.weldatra.sdk.open.bean;

/**
 * One purchase; amount is in hundredths of a yuan.
 */
public class OrderInfo {

    private String productName;
    private String productDesc;
    private String productId;
    /**
     * Whole hundredths only: 6 yuan is 600 and 0.99 yuan is 99; the int limit 2147483647 is
     * 21474836.47 yuan.
     */
    private int amount;
    /**
     * Stored as given; nothing here reads or parses it.
     */
    private String extendInfo;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }
}
