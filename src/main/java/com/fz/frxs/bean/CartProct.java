/*
 * Serializable data holder for one cart line: quantity, several prices, stock, weight, promotion
 * fields and an optional nested gift product. It has no logic of its own; each private field has a
 * plain getter and setter, and CartProductList holds a list of these objects. Because it is
 * Serializable, every object it references must also be serializable, which is why the nested
 * GiftProduct implements Serializable too.
 */
package com.fz.frxs.bean;

import java.io.Serializable;

public class CartProct implements Serializable {

    /**
     * An int identifier stored separately from ProductID, SupplierID and SID; none of them is
     * derived from another here.
     */
    private int KID;
    private int ProductID;
    private int SupplierID;
    /**
     * Exposed through isUpselling rather than getUpselling, following the JavaBeans naming rule
     * for boolean getters.
     */
    private boolean Upselling;
    private String ProductFormatName;
    private String PromotionDetail;
    private String ProductName;
    private int PromotionMode;
    private int Weight;
    private int Stock;
    /**
     * Stored apart from Price, SalesPrice and MarketPrice; no method here computes one price from
     * another, so each must be set from its own source.
     */
    private double PackagePrice;
    private int SalesPackageState;
    /**
     * Number of units in the cart; nothing here checks it against Stock, so any bound has to be
     * kept by the code that sets it.
     */
    private int ProductQuantity;
    private double SalesPrice;
    private double MarketPrice;
    private String ThumbIMGUrl;
    private double Price;
    /**
     * A long, unlike the int identifiers above, so it can hold values outside the int range.
     */
    private long SID;
    private String SKU;
    /**
     * The field and its type share the name GiftProduct; Java tells them apart by position, and
     * the field stays null until setGiftProduct is called.
     */
    private GiftProduct GiftProduct;

    public double getPackagePrice() {
        return PackagePrice;
    }

    public void setPackagePrice(double packagePrice) {
        PackagePrice = packagePrice;
    }

    public int getSalesPackageState() {
        return SalesPackageState;
    }

    public void setSalesPackageState(int salesPackageState) {
        SalesPackageState = salesPackageState;
    }

    public int getPromotionMode() {
        return PromotionMode;
    }

    public void setPromotionMode(int promotionMode) {
        PromotionMode = promotionMode;
    }

    public String getPromotionDetail() {
        return PromotionDetail;
    }

    public void setPromotionDetail(String promotionDetail) {
        PromotionDetail = promotionDetail;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getProductFormatName() {
        return ProductFormatName;
    }

    public void setProductFormatName(String productFormatName) {
        ProductFormatName = productFormatName;
    }

    public int getKID() {
        return KID;
    }

    public void setKID(int kID) {
        KID = kID;
    }

    public String getSKU() {
        return SKU;
    }

    public void setSKU(String sKU) {
        SKU = sKU;
    }

    public int getSupplierID() {
        return SupplierID;
    }

    public void setSupplierID(int supplierID) {
        SupplierID = supplierID;
    }

    public int getProductID() {
        return ProductID;
    }

    public void setProductID(int productID) {
        ProductID = productID;
    }

    public String getThumbIMGUrl() {
        return ThumbIMGUrl;
    }

    public void setThumbIMGUrl(String thumbIMGUrl) {
        ThumbIMGUrl = thumbIMGUrl;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public double getMarketPrice() {
        return MarketPrice;
    }

    public void setMarketPrice(double marketPrice) {
        MarketPrice = marketPrice;
    }

    public int getStock() {
        return Stock;
    }

    public void setStock(int stock) {
        Stock = stock;
    }

    public int getWeight() {
        return Weight;
    }

    public void setWeight(int weight) {
        Weight = weight;
    }

    public boolean isUpselling() {
        return Upselling;
    }

    public void setUpselling(boolean upselling) {
        Upselling = upselling;
    }

    public double getSalesPrice() {
        return SalesPrice;
    }

    public void setSalesPrice(double salesPrice) {
        SalesPrice = salesPrice;
    }

    public int getProductQuantity() {
        return ProductQuantity;
    }

    public void setProductQuantity(int productQuantity) {
        ProductQuantity = productQuantity;
    }

    public long getSID() {
        return SID;
    }

    public void setSID(long sID) {
        SID = sID;
    }

    /**
     * Returns null when no gift has been set.
     */
    public GiftProduct getGiftProduct() {
        return GiftProduct;
    }

    public void setGiftProduct(GiftProduct giftProduct) {
        GiftProduct = giftProduct;
    }

    /**
     * A non-static inner class, so every instance holds a reference to an enclosing CartProct.
     * Serializing a gift therefore also serializes that CartProct, and code outside this class
     * needs an outer instance to create one (cart.new GiftProduct()).
     */
    public class GiftProduct implements Serializable {
        private String ProductName;
        private String ThumbIMGUrl;
        private double Price;
        private double MarketPrice;
        private int Stock;
        private int ProductQuantity;
        /**
         * Here SalesPackageState is a double, while the outer class declares the field of the same
         * name as an int.
         */
        private double SalesPackageState;
        private int PromotionMode;
        private String PromotionDetail;

        public String getProductName() {
            return ProductName;
        }

        public void setProductName(String productName) {
            ProductName = productName;
        }

        public String getThumbIMGUrl() {
            return ThumbIMGUrl;
        }

        public void setThumbIMGUrl(String thumbIMGUrl) {
            ThumbIMGUrl = thumbIMGUrl;
        }

        public double getPrice() {
            return Price;
        }

        public void setPrice(double price) {
            Price = price;
        }

        public double getMarketPrice() {
            return MarketPrice;
        }

        public void setMarketPrice(double marketPrice) {
            MarketPrice = marketPrice;
        }

        public int getStock() {
            return Stock;
        }

        public void setStock(int stock) {
            Stock = stock;
        }

        public int getProductQuantity() {
            return ProductQuantity;
        }

        public void setProductQuantity(int productQuantity) {
            ProductQuantity = productQuantity;
        }

        public double getSalesPackageState() {
            return SalesPackageState;
        }

        public void setSalesPackageState(double salesPackageState) {
            SalesPackageState = salesPackageState;
        }

        public int getPromotionMode() {
            return PromotionMode;
        }

        public void setPromotionMode(int promotionMode) {
            PromotionMode = promotionMode;
        }

        public String getPromotionDetail() {
            return PromotionDetail;
        }

        public void setPromotionDetail(String promotionDetail) {
            PromotionDetail = promotionDetail;
        }
    }
}
