/*
 * Groups a list of ship addresses under one business circle, which is identified by a String id
 * and a name.
 */
package com.fz.frxs.bean;

import java.io.Serializable;
import java.util.List;

public class SelectAddress implements Serializable{

	/**
	 * ITEM is 0 and SECTION is 1. No member of this class reads either constant.
	 */
	public static final int ITEM = 0;
	public static final int SECTION = 1;

	/**
	 * The fields are public as well as exposed through accessors, so they can be changed without
	 * the setters.
	 */
	public String BusinessCircleID;
	public String CircleName;
	public List<ShipAddress> ShipAddress;
	public String getBusinessCircleID() {
		return BusinessCircleID;
	}
	public void setBusinessCircleID(String businessCircleID) {
		BusinessCircleID = businessCircleID;
	}
	public String getCircleName() {
		return CircleName;
	}
	public void setCircleName(String circleName) {
		CircleName = circleName;
	}
	public List<ShipAddress> getShipAddress() {
		return ShipAddress;
	}
	public void setShipAddress(List<ShipAddress> shipAddress) {
		ShipAddress = shipAddress;
	}
}
