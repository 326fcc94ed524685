package com.fz.frxs.bean;

/**
 * 地区（省、市、区）。AddAddressActivity only declares lists of it and reads no member.
 */
public class Area {
}
