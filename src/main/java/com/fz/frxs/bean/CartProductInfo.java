/*
 * Groups a cart's product list with its amounts: total, free money and freight as doubles, plus a
 * postage flag held as a string. Values are only stored; nothing here sums the products into
 * TotalAmount or applies freight, so every figure is whatever was set.
 */
package com.fz.frxs.bean;

import java.util.List;

/**
 * @Title CartProductInfo.java
 * @Project FR_XS
 */
public class CartProductInfo {
    private double TotalAmount;  //订单中所有商品总额
    private double FreeMoney;
    private List<Product> ProductList;  //商品列表
    private double Freight;  //邮费
    private String IsPostage;  //是否包邮
    
    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.TotalAmount = totalAmount;
    }

    public double getFreeMoney() {
        return FreeMoney;
    }

    public void setFreeMoney(double freeMoney) {
        this.FreeMoney = freeMoney;
    }


    /**
     * Returns the list held, not a copy; it is null until set.
     */
    public List<Product> getProductList() {
        return ProductList;
    }

    public void setProductList(List<Product> productList) {
        this.ProductList = productList;
    }

    public double getFreight() {
        return Freight;
    }

    public void setFreight(double freight) {
        this.Freight = freight;
    }

    public String getIsPostage() {
        return IsPostage;
    }

    public void setIsPostage(String isPostage) {
        this.IsPostage = isPostage;
    }

}
