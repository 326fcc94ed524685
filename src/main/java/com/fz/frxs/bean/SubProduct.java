/*
 * Declares private fields for one product list entry, including ids, brand and name, stock,
 * several prices, image URLs, supplier ids and flags, and declares no methods.
 */
package com.fz.frxs.bean;

import java.io.Serializable;

public class SubProduct implements Serializable {
	private static final long serialVersionUID = 6084206114910058255L;
	private int ID;
	private int ShopCategoryId;
	private int BrandId;
	private String BrandName;
	private String ProductName;
	private int ProductId;
	private int SKU;
	private int Stock;
	private double Discount;// 商城价
	private String ImageUr1200x200;
	private String ImageUrl400x400;
	private String ImageUrl120x120;
	private String ImageUrl60x60;
	private String ImageUrlOrg;
	private int SupplierID;
	private int WCSupplierID;
	/**
	 * IsSkus and Upselling are booleans here, whereas ProductDetail stores both as int.
	 */
	private boolean IsSkus;// 是否有多规格
	private int WcFlag;
	private double SalePrice;// 零售价
	private double PromotionPrice;// 优惠价
	private String PromotionDetail;// 优惠说明
	private int PromotionMode;
	private String ListPicture;
	private boolean Upselling;
	}
