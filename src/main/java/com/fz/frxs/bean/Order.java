/*
 * Plain holder for the products in an order and its totals: item count, amount, freight and a
 * free-money figure. It computes nothing, so every value is whatever was set, and 0 or null by
 * default.
 */
package com.fz.frxs.bean;

import java.util.List;

/**
 * 确认订单：购物车中的商品和金额
 */
public class Order {
    /**
     * Null until set. TotalQty is not derived from this list, so the two can differ when they are
     * set separately.
     */
    private List<Product> ProductList;
    private int TotalQty;
    private double TotalAmount;
    private double Freight;
    private double FreeMoney;

    public List<Product> getProductList() {
        return ProductList;
    }

    public void setProductList(List<Product> productList) {
        ProductList = productList;
    }

    public int getTotalQty() {
        return TotalQty;
    }

    public void setTotalQty(int totalQty) {
        TotalQty = totalQty;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    public double getFreight() {
        return Freight;
    }

    public void setFreight(double freight) {
        Freight = freight;
    }

    public double getFreeMoney() {
        return FreeMoney;
    }

    public void setFreeMoney(double freeMoney) {
        FreeMoney = freeMoney;
    }
}
