/*
 * Cart summary holding the list of CartProct lines together with total price, free money, freight
 * and a postage flag, each with a plain getter and setter. IsPostage is a String, not a boolean,
 * so callers compare its text, and ProductList stays null until it is set.
 */
package com.fz.frxs.bean;

import java.util.List;

public class CartProductList {
    private double TotalPrice;
    private double FreeMoney;
    private List<CartProct> ProductList;
    private double Freight;
    private String IsPostage;

    public double getFreeMoney() {
        return FreeMoney;
    }

    public void setFreeMoney(double freeMoney) {
        FreeMoney = freeMoney;
    }

    public List<CartProct> getProductList() {
        return ProductList;
    }

    public void setProductList(List<CartProct> productList) {
        ProductList = productList;
    }

    public double getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        TotalPrice = totalPrice;
    }

    public double getFreight() {
        return Freight;
    }

    public void setFreight(double freight) {
        Freight = freight;
    }

    public String getIsPostage() {
        return IsPostage;
    }

    public void setIsPostage(String isPostage) {
        IsPostage = isPostage;
    }

}
