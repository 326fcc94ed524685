/*
 * Holds one order as a tree: the order's own fields, a list of its items, a list of tracking
 * records and the store profile. Every member is a plain get/set pair with no logic, so each value
 * is only what the parser or the caller put in.
 */
package com.fz.frxs.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情：订单、商品明细、跟踪记录和商家信息
 */
public class OrderDetail implements Serializable {
    /**
     * Kept at 1, so older serialized copies still load after fields are added or removed; fields
     * they lack are left at their defaults.
     */
    private static final long serialVersionUID = 1L;
    private String OrderId;
    /**
     * OrderStatus holds the number and OrderStatusName the text, and nothing here keeps the two in
     * step.
     */
    private int OrderStatus;
    private String OrderStatusName;
    private String OrderDate;
    private String OrderType;
    private String DeliveryTime;
    private String ShipTo;
    private String Telephone;
    private String ShippingRegion;
    private String Address;
    private String Remark;
    /**
     * Money values are doubles. OrderTotal, FreeSum, CouponAmount and Freight are stored as given,
     * and none is derived from the others.
     */
    private double OrderTotal;
    private double FreeSum;
    private double CouponAmount;
    private double Freight;
    /**
     * Read through isIsComplain, the JavaBean accessor name that follows from a boolean field
     * called IsComplain. ComplainState is a separate int, and the two are not checked against each
     * other.
     */
    private boolean IsComplain;
    private int ComplainState;
    /**
     * Null until set, unlike OrderTrack, so callers that iterate the items must check for null.
     */
    private List<OrderItemsIList> OrderItemsIList;
    /**
     * Starts as an empty ArrayList, so getOrderTrack returns a list even when no tracking data was
     * set; setOrderTrack(null) still makes it null.
     */
    private List<OrderTrack> OrderTrack = new ArrayList<OrderTrack>();
    /**
     * StoreProfile is not Serializable, so it is transient: an OrderDetail put into an Intent
     * arrives without it. fastjson still fills it through the setter.
     */
    private transient StoreProfile StoreProfile;

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public int getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        OrderStatus = orderStatus;
    }

    public String getOrderStatusName() {
        return OrderStatusName;
    }

    public void setOrderStatusName(String orderStatusName) {
        OrderStatusName = orderStatusName;
    }

    public String getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(String orderDate) {
        OrderDate = orderDate;
    }

    public String getOrderType() {
        return OrderType;
    }

    public void setOrderType(String orderType) {
        OrderType = orderType;
    }

    public String getDeliveryTime() {
        return DeliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        DeliveryTime = deliveryTime;
    }

    public String getShipTo() {
        return ShipTo;
    }

    public void setShipTo(String shipTo) {
        ShipTo = shipTo;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }

    public String getShippingRegion() {
        return ShippingRegion;
    }

    public void setShippingRegion(String shippingRegion) {
        ShippingRegion = shippingRegion;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public double getOrderTotal() {
        return OrderTotal;
    }

    public void setOrderTotal(double orderTotal) {
        OrderTotal = orderTotal;
    }

    public double getFreeSum() {
        return FreeSum;
    }

    public void setFreeSum(double freeSum) {
        FreeSum = freeSum;
    }

    public double getCouponAmount() {
        return CouponAmount;
    }

    public void setCouponAmount(double couponAmount) {
        CouponAmount = couponAmount;
    }

    public double getFreight() {
        return Freight;
    }

    public void setFreight(double freight) {
        Freight = freight;
    }

    public boolean isIsComplain() {
        return IsComplain;
    }

    public void setIsComplain(boolean isComplain) {
        IsComplain = isComplain;
    }

    public int getComplainState() {
        return ComplainState;
    }

    public void setComplainState(int complainState) {
        ComplainState = complainState;
    }

    public List<OrderItemsIList> getOrderItemsIList() {
        return OrderItemsIList;
    }

    public void setOrderItemsIList(List<OrderItemsIList> orderItemsIList) {
        OrderItemsIList = orderItemsIList;
    }

    public List<OrderTrack> getOrderTrack() {
        return OrderTrack;
    }

    public void setOrderTrack(List<OrderTrack> orderTrack) {
        OrderTrack = orderTrack;
    }

    public StoreProfile getStoreProfile() {
        return StoreProfile;
    }

    public void setStoreProfile(StoreProfile storeProfile) {
        StoreProfile = storeProfile;
    }

    /**
     * 订单中的一件商品
     */
    public static class OrderItemsIList implements Serializable {
        /**
         * The nested class has its own serialVersionUID because it is serialized on its own as the
         * list elements.
         */
        private static final long serialVersionUID = 1L;
        private String ThumbnailsUrl;
        private String ItemDescription;
        /**
         * Price and quantity are stored separately, and no line total is computed here.
         */
        private double ItemAdjustedPrice;
        private int Quantity;

        public String getThumbnailsUrl() {
            return ThumbnailsUrl;
        }

        public void setThumbnailsUrl(String thumbnailsUrl) {
            ThumbnailsUrl = thumbnailsUrl;
        }

        public String getItemDescription() {
            return ItemDescription;
        }

        public void setItemDescription(String itemDescription) {
            ItemDescription = itemDescription;
        }

        public double getItemAdjustedPrice() {
            return ItemAdjustedPrice;
        }

        public void setItemAdjustedPrice(double itemAdjustedPrice) {
            ItemAdjustedPrice = itemAdjustedPrice;
        }

        public int getQuantity() {
            return Quantity;
        }

        public void setQuantity(int quantity) {
            Quantity = quantity;
        }
    }
}
