/*
 * Carries the full detail of one product: ids, brand and name, stock, low, high, sale and
 * promotion prices, promotion text and mode, description, and nested lists of Product sub-items,
 * picture details, SKU rows and attribute details. Most members only store and return values.
 * getRealPrice is the one derived value: it reads PromotionMode and returns either SalePrice or
 * PromotionPrice. Callers therefore need to set PromotionMode together with the matching price
 * field before asking for the real price.
 */
package com.fz.frxs.bean;

import java.io.Serializable;
import java.util.List;

public class ProductDetail implements Serializable {

	/**
	 * A fixed serialVersionUID lets serialized instances be read back by builds whose fields still
	 * match.
	 */
	private static final long serialVersionUID = -2473137140691545769L;
	private int ID;
	private int ShopCategoryId;
	private int BrandId;
	private String BrandName; 
	private String ProductName;
	/**
	 * Sub-items are Product objects, not SubProduct.
	 */
	private List<Product> SubProducts;
	private int ProductId;
	private String SKU;
	private int Stock;
	/**
	 * LowPrice and HighPrice are set independently, and nothing here checks that LowPrice is at
	 * most HighPrice.
	 */
	private double LowPrice;
	private double HighPrice;
	private double SalePrice;
	private double PromotionPrice;
	private String PromotionDetail;
	/**
	 * Read only by getRealPrice. setPromotionMode accepts any int without a range check.
	 */
	private int PromotionMode;
	private String Description;
	/**
	 * IsSkus and Upselling are ints here, while SubProduct holds them as booleans.
	 */
	private int IsSkus;
	private int Upselling;
	private int WcFlag;
	private int WCSupplierID;
	private List<ProductsPictureDetail> ProductsPictureDetail;

	private List<SKUsList> SKUsList;
	/**
	 * DetailSKUS is a single ProAttributeDetail kept apart from the ProAttributes list. Nothing in
	 * this class relates the two.
	 */
	private ProAttributeDetail DetailSKUS;
	private List<ProAttributeDetail> ProAttributes;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public int getStock() {
		return Stock;
	}

	public double getLowPrice() {
		return LowPrice;
	}

	public void setLowPrice(double lowPrice) {
		LowPrice = lowPrice;
	}

	public double getHighPrice() {
		return HighPrice;
	}

	public void setHighPrice(double highPrice) {
		HighPrice = highPrice;
	}

	
	public int getPromotionMode() {
		return PromotionMode;
	}

	public void setPromotionMode(int promotionMode) {
		PromotionMode = promotionMode;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getPromotionDetail() {
		return PromotionDetail;
	}

	public void setPromotionDetail(String promotionDetail) {
		PromotionDetail = promotionDetail;
	}

	public double getPromotionPrice() {
		return PromotionPrice;
	}

	public void setPromotionPrice(double promotionPrice) {
		PromotionPrice = promotionPrice;
	}

	public void setStock(int stock) {
		Stock = stock;
	}

	public List<SKUsList> getSKUsList() {
		return SKUsList;
	}

	public void setSKUsList(List<SKUsList> sKUsList) {
		SKUsList = sKUsList;
	}

	public ProAttributeDetail getDetailSKUS() {
		return DetailSKUS;
	}

	public void setDetailSKUS(ProAttributeDetail detailSKUS) {
		DetailSKUS = detailSKUS;
	}

	/**
	 * The list getters return the stored list itself, so a caller that changes it changes this
	 * object.
	 */
	public List<Product> getSubProducts() {
		return SubProducts;
	}

	public void setSubProducts(List<Product> subProducts) {
		SubProducts = subProducts;
	}

	public List<ProductsPictureDetail> getProductsPictureDetail() {
		return ProductsPictureDetail;
	}

	public void setProductsPictureDetail(
			List<ProductsPictureDetail> productsPictureDetail) {
		ProductsPictureDetail = productsPictureDetail;
	}

	public List<ProAttributeDetail> getProAttributes() {
		return ProAttributes;
	}

	public void setProAttributes(List<ProAttributeDetail> proAttributes) {
		ProAttributes = proAttributes;
	}

	public int getProductId() {
		return ProductId;
	}

	public void setProductId(int productId) {
		ProductId = productId;
	}

	public String getSKU() {
		return SKU;
	}

	public void setSKU(String sKU) {
		SKU = sKU;
	}

	public int getBrandId() {
		return BrandId;
	}

	public void setBrandId(int brandId) {
		BrandId = brandId;
	}

	public String getBrandName() {
		return BrandName;
	}

	public void setBrandName(String brandName) {
		BrandName = brandName;
	}

	public int getShopCategoryId() {
		return ShopCategoryId;
	}

	public void setShopCategoryId(int shopCategoryId) {
		ShopCategoryId = shopCategoryId;
	}
	
	public int getIsSkus() {
		return IsSkus;
	}
	public void setIsSkus(int isSkus) {
		IsSkus = isSkus;
	}
	public int getUpselling() {
		return Upselling;
	}
	public void setUpselling(int upselling) {
		Upselling = upselling;
	}
	public double getSalePrice() {
		return SalePrice;
	}
	public void setSalePrice(double salePrice) {
		SalePrice = salePrice;
	}

	public int getWcFlag() {
		return WcFlag;
	}

	public void setWcFlag(int wcFlag) {
		WcFlag = wcFlag;
	}

	public int getWCSupplierID() {
		return WCSupplierID;
	}

	public void setWCSupplierID(int wCSupplierID) {
		WCSupplierID = wCSupplierID;
	}
	
	/**
	 * 获取真实的价格
	 * PromotionMode为0或1时采用SalePrice，为2或3时采用PromotionPrice，其他为0
	 */
	public double getRealPrice() {
		// Starting at 0 means any mode that no case matches returns 0 rather than a price.
		double realPrice = 0;
		switch (PromotionMode) {
		// Cases 0 and 1 fall through to one branch. For example, mode 1 with SalePrice 9.9 and
		// PromotionPrice 7.9 returns 9.9.
		case 0:
		case 1:
			realPrice = SalePrice;
			break;
		// With the same values, mode 2 returns 7.9. PromotionPrice is returned even when it is 0
		// or above SalePrice, because the two are never compared.
		case 2:
		case 3:
			realPrice = PromotionPrice;
			break;
		// realPrice stays 0 here, so for mode 5 a caller cannot tell an unmatched mode apart from
		// a real price of 0.
		default:
			break;
		}
		return realPrice;
	}
}
