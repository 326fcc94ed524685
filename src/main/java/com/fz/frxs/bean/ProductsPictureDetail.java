/*
 * Describes one product picture as URL strings for the original image and several fixed sizes,
 * plus an int master marker and an int sort position. All members are plain accessors with no
 * checks.
 */
package com.fz.frxs.bean;

import java.io.Serializable;

public class ProductsPictureDetail implements Serializable {
	private static final long serialVersionUID = 313891243094175901L;
	private String ImageUrlOrg;
	private String ImageUrl400x400;
	/**
	 * The field and its accessors are spelled ImageUr1200x200, so any code reading this property
	 * must use exactly that spelling.
	 */
	private String ImageUr1200x200;
	private String ImageUrl120x120;
	private String ImageUrl60x60;
	/**
	 * IsMaster is an int, not a boolean, and this class does not limit which values it takes.
	 */
	private int IsMaster;
	/**
	 * OrderNumber is only stored; no sorting happens in this class.
	 */
	private int OrderNumber;

	public String getImageUrlOrg() {
		return ImageUrlOrg;
	}

	public void setImageUrlOrg(String imageUrlOrg) {
		ImageUrlOrg = imageUrlOrg;
	}

	public String getImageUrl400x400() {
		return ImageUrl400x400;
	}

	public void setImageUrl400x400(String imageUrl400x400) {
		ImageUrl400x400 = imageUrl400x400;
	}

	public String getImageUr1200x200() {
		return ImageUr1200x200;
	}

	public void setImageUr1200x200(String imageUr1200x200) {
		ImageUr1200x200 = imageUr1200x200;
	}

	public String getImageUrl120x120() {
		return ImageUrl120x120;
	}

	public void setImageUrl120x120(String imageUrl120x120) {
		ImageUrl120x120 = imageUrl120x120;
	}

	public String getImageUrl60x60() {
		return ImageUrl60x60;
	}

	public void setImageUrl60x60(String imageUrl60x60) {
		ImageUrl60x60 = imageUrl60x60;
	}

	public int getIsMaster() {
		return IsMaster;
	}

	public void setIsMaster(int isMaster) {
		IsMaster = isMaster;
	}

	public int getOrderNumber() {
		return OrderNumber;
	}

	public void setOrderNumber(int orderNumber) {
		OrderNumber = orderNumber;
	}

}
