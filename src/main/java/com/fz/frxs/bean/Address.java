package com.fz.frxs.bean;

import java.io.Serializable;

/**
 * 收货地址（旧版地址流程），作为 Intent 的 ADDRESS 参数传递
 */
public class Address implements Serializable {
    private static final long serialVersionUID = 1L;
    private String ShippingId;
    private String Address;
    private double MapX;
    private double MapY;
    /** 收货人、手机和完整地址：确认订单页以此显示新地址 */
    private String ShipTo;
    private String CellPhone;
    private String FullAddress;

    public String getShippingId() {
        return ShippingId;
    }

    public void setShippingId(String shippingId) {
        ShippingId = shippingId;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public double getMapX() {
        return MapX;
    }

    public void setMapX(double mapX) {
        MapX = mapX;
    }

    public double getMapY() {
        return MapY;
    }

    public void setMapY(double mapY) {
        MapY = mapY;
    }

    public String getShipTo() {
        return ShipTo;
    }

    public void setShipTo(String shipTo) {
        ShipTo = shipTo;
    }

    public String getCellPhone() {
        return CellPhone;
    }

    public void setCellPhone(String cellPhone) {
        CellPhone = cellPhone;
    }

    public String getFullAddress() {
        return FullAddress;
    }

    public void setFullAddress(String fullAddress) {
        FullAddress = fullAddress;
    }
}
