/*
 * Serializable product entry, also the element type of CartProductInfo's product list, holding
 * IDs, name, prices, stock, brand, supplier, promotion settings, image URLs at several sizes,
 * quantity, flags and attribute details. getRealPrice is the only computation: it chooses
 * SalePrice or PromotionPrice according to PromotionMode. A Product may carry one GiftProduct, an
 * inner-class instance bound to an enclosing Product that repeats a smaller set of the same fields
 * for the gift item. Every other member only stores or returns a value.
 */
package com.fz.frxs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @Title Product.java
 *  文件名：Product.java
 *  类描述：店面商品列表对象
 */
public class Product implements Serializable {

    /**
     * Fixed serialization version ID; serialized Product streams whose ID differs from this value
     * are rejected on reading.
     */
    private static final long serialVersionUID = -7695197968199807845L;
    private int ProductId;
    /**
     * An int kept apart from ProductId and ID; nothing here links these three identifiers.
     */
    private int SKU;
    private String ProductName;
    /**
     * SalePrice and PromotionPrice are the two sources getRealPrice chooses from, and both are 0.0
     * until set.
     */
    private double SalePrice;
    private double PromotionPrice;
    private int Upselling;
    private int Stock;
    private int BrandId;
    private String BrandName;
    private int SupplierID;
    private int PromotionMode;               // 促销方式 0 不促销；1-赠品方式；2-折扣方式；3-抵现方式
    private String PromotionDetail;            //促销内容
    private double Discount;                // 促销折扣
    private String ImageUrlOrg;
    private String ImageUrl400x400;
    private String ImageUr1200x200;
    private String ImageUrl120x120;
    private String ImageUrl60x60;
    private int ID;
    private int ShopCategoryId;                     //分类
    private GiftProduct GiftProduct;
    private int ProductQuantity;
    private int WcFlag;
    /**
     * Boolean flag whose getter is isIsSkus, because the is-prefix pattern for boolean accessors
     * is applied to a name that already starts with Is.
     */
    private boolean IsSkus;
    private int WCSupplierID;               //优惠券卖方商家ID
	private List<AttributeDetail> Attributes;//属性字段

    /**
     * Returns the stored list itself; it is null until set.
     */
    public List<AttributeDetail> getAttributes() {
		return Attributes;
	}

	public void setAttributes(List<AttributeDetail> attributes) {
		Attributes = attributes;
	}

	public int getProductQuantity() {
        return ProductQuantity;
    }

    public void setProductQuantity(int productQuantity) {
        ProductQuantity = productQuantity;
    }

    /**
     * Returns the GiftProduct held, null until set; building a new one needs an enclosing
     * instance, as in product.new GiftProduct().
     */
    public GiftProduct getGiftProduct() {
        return GiftProduct;
    }

    public void setGiftProduct(GiftProduct giftProduct) {
        GiftProduct = giftProduct;
    }

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public int getShopCategoryId() {
        return ShopCategoryId;
    }

    public void setShopCategoryId(int shopCategoryId) {
        ShopCategoryId = shopCategoryId;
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

    public boolean isIsSkus() {
        return IsSkus;
    }

    public void setIsSkus(boolean isSkus) {
        IsSkus = isSkus;
    }

    public int getProductId() {
        return ProductId;
    }

    public void setProductId(int productId) {
        ProductId = productId;
    }

    public int getSKU() {
        return SKU;
    }

    public void setSKU(int sKU) {
        SKU = sKU;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public double getSalePrice() {
        return SalePrice;
    }

    public void setSalePrice(double salePrice) {
        SalePrice = salePrice;
    }

    public int getUpselling() {
        return Upselling;
    }

    public void setUpselling(int upselling) {
        Upselling = upselling;
    }

    /**
     * Stock and ProductQuantity are independent ints; nothing here checks that the quantity stays
     * within the stock.
     */
    public int getStock() {
        return Stock;
    }

    public void setStock(int stock) {
        Stock = stock;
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

    public int getSupplierID() {
        return SupplierID;
    }

    public void setSupplierID(int supplierID) {
        SupplierID = supplierID;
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

    public double getDiscount() {
        return Discount;
    }

    public void setDiscount(double discount) {
        Discount = discount;
    }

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

    /**
     * Read by getRealPrice only for modes 2 and 3.
     */
    public double getPromotionPrice() {
        return PromotionPrice;
    }

    public void setPromotionPrice(double promotionPrice) {
        this.PromotionPrice = promotionPrice;
    }

    /**
     * Returns the 60x60 image URL under a second name; it has no setter of its own, so it changes
     * only through setImageUrl60x60.
     */
    public String getSkuiImg() {
        return ImageUrl60x60;
    }

    //获取实际价格,
    public double getRealPrice() {
        // Starts at 0.00, and the switch has no default, so any PromotionMode outside 0 to 3
        // returns 0.0 instead of a price; for example, mode 7 with a SalePrice of 12.5 gives 0.0.
        double realPrice = 0.00;
        // Modes 0 and 1 keep SalePrice, while modes 2 and 3 use PromotionPrice as stored, without
        // applying Discount. With a SalePrice of 20.0, a PromotionPrice of 16.0 and mode 2, the
        // result is 16.0; with mode 1, it is 20.0.
        switch (PromotionMode) {
            case 0:
                // 不促销
                realPrice = SalePrice;
                break;
            case 1:
                // 赠品方式
                realPrice = SalePrice;
                break;
            case 2:
                // 折扣方式
                realPrice = PromotionPrice;
                break;
            case 3:
                // 抵现方式
                realPrice = PromotionPrice;
                break;
        }
        return realPrice;
    }

    /**
     * This is a non-static inner class, so every GiftProduct keeps a reference to the Product it
     * was created from (and is serialized with it). One cannot be built without an enclosing
     * Product instance. Its own fields stay null or 0 until set.
     */
    public class GiftProduct implements Serializable {
        /**
         * These fields shadow the enclosing Product's fields of the same names, so inside
         * GiftProduct an unqualified ID or SalePrice means the gift's own value;
         * Product.this.SalePrice would reach the outer one.
         */
        private int ID;
        private int ProductID;
        private double SalePrice;
        private String ProductName;
        private String ImageUrlOrg;

        private String ImageUrl400x400;
        private String ImageUr1200x200;

        private String ImageUrl120x120;
        private String ImageUrl60x60;
        /**
         * The quantity and stock of the gift item, separate from the enclosing Product's own
         * ProductQuantity and Stock.
         */
        private int ProductQuantity;
        private int Stock;
        /**
         * The promotion code and text for the gift item; getRealPrice reads only the outer
         * Product's PromotionMode, never this one.
         */
        private int PromotionMode;
        private String PromotionDetail;

        public int getID() {
            return ID;
        }

        public void setID(int iD) {
            ID = iD;
        }

        public int getProductID() {
            return ProductID;
        }

        public void setProductID(int productID) {
            ProductID = productID;
        }

        public double getSalePrice() {
            return SalePrice;
        }

        /**
         * Takes an int and widens it to double on assignment. A call with an int argument picks
         * this overload over setSalePrice(double), and both store the same value, so
         * setSalePrice(3) leaves 3.0.
         */
        public void setSalePrice(int salePrice) {
            SalePrice = salePrice;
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

        public void setStock(int stock) {
            Stock = stock;
        }

        public int getProductQuantity() {
            return ProductQuantity;
        }

        public void setProductQuantity(int productQuantity) {
            ProductQuantity = productQuantity;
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

        /**
         * The double overload; fractional prices such as 4.5 must come through here, since the int
         * overload cannot accept them without a cast.
         */
        public void setSalePrice(double salePrice) {
            SalePrice = salePrice;
        }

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

    }
}
