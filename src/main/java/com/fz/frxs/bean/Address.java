/*
 * Subclass of ShipAddress that adds only its own serialVersionUID.
 */
package com.fz.frxs.bean;

/**
 * 收货地址（旧版地址流程），作为 Intent 的 ADDRESS 参数传递；字段同 ShipAddress
 */
public class Address extends ShipAddress {
    private static final long serialVersionUID = 1L;
}
