/*
 * A serializable bean for one catalog item: almost every field is text, a few are ints, booleans
 * or lists, and each accessor only returns or replaces one field, with no checks or conversion.
 * Product values nest, because five lists hold further Products, so one instance can carry a whole
 * tree of related items. The inner Strength class holds per-variant data and can only exist inside
 * an enclosing Product. Nothing is computed, so an object's state is exactly what the last setter
 * or deserializer wrote. Unset fields stay null, except count, IsSelected, dosageRestriction and
 * isPresentInCart, which start with defaults.
 */
package com.fenbetor.sastasundar.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable lets Java serialization write the whole object, including every nested Product list
 * and Strength list. Anything stored in those lists must itself be serializable, or writing fails
 * with NotSerializableException.
 */
public class Product implements Serializable {

    /**
     * Yes/no attributes like this one are stored as strings, not booleans, so callers must compare
     * the text. A null means the value was never set.
     */
    String IsGiftableProduct;
    private String IsCourierable;

    public String getIsCourierable() {
        return IsCourierable;
    }

    public void setIsCourierable(String isCourierable) {
        IsCourierable = isCourierable;
    }

    /**
     * Ratings and points arrive as text and must be parsed before arithmetic. A null or
     * non-numeric value makes Integer.parseInt or Double.parseDouble throw.
     */
    private String TotalRating;
    private String AvgRating;
    private String SSPointsValue;

    public String getSSPointsValue() {
        return SSPointsValue;
    }

    public void setSSPointsValue(String SSPointsValue) {
        this.SSPointsValue = SSPointsValue;
    }


    private String HealthProfileId;
    private String InterActiveSubModule;
    private String InterActiveModule;
    private String SmilarProductTitle;
    private String BoughtProductTitle;

    private String DosageRecomIntakeAdvice;
    /**
     * Kept as text and paired with the separate string flag IsOrderCountShow. Setting one does not
     * change the other.
     */
    String TotalOrderCount;

    private String ProductId;
    private String Addcart;


    private String ProductName;

    String SaltId;

    String SaltName;

    /**
     * Prices such as MRP and OfferPrice are strings, so a value like "120.50" must be parsed, for
     * example with new BigDecimal, before comparing or subtracting. Comparing the raw strings
     * would rank "99" above "120".
     */
    private String MRP;
    private String MfgGroup;

    /**
     * There are three image fields (ProductBigImageUrl, ProductImageUrl and ProductImage), each
     * with its own accessor, and none is derived from another.
     */
    String ProductBigImageUrl;
    private String ProductImageUrl;

    String OfferPrice;

    private String ProductImage;

    /**
     * This int is distinct from the String field DosageRestriction declared further down. Java
     * treats names that differ only in case as different fields, so both exist and hold
     * independent values.
     */
    int dosageRestriction;

    public String getPure_and_fresh() {
        return pure_and_fresh;
    }

    public void setPure_and_fresh(String pure_and_fresh) {
        this.pure_and_fresh = pure_and_fresh;
    }

    String pure_and_fresh;
    private String IsRedeemable;
    private String Title;
    private String Key;
    String ItemVal;

    private String ApplicableDisc;
    private String CategoryId;


    String ProductDescription;
    String ProductShortDescription;

    public String getChefon_product() {
        return chefon_product;
    }

    public void setChefon_product(String chefon_product) {
        this.chefon_product = chefon_product;
    }

    String chefon_product;

    public String getCPId() {
        return CPId;
    }

    public void setCPId(String CPId) {
        this.CPId = CPId;
    }

    String CPId;

    public String getProductUnit() {
        return ProductUnit;
    }

    public void setProductUnit(String productUnit) {
        ProductUnit = productUnit;
    }

    String ProductUnit;

    public String getOrderRefID() {
        return orderRefID;
    }

    public void setOrderRefID(String orderRefID) {
        this.orderRefID = orderRefID;
    }

    String orderRefID;

    /**
     * This is overloaded with setDosageRestriction(String). The int version writes
     * dosageRestriction and the String version writes DosageRestriction, so the argument's static
     * type decides which field changes: passing 2 sets the int, passing "2" sets the string.
     */
    public void setDosageRestriction(int dosageRestriction) {
        this.dosageRestriction = dosageRestriction;
    }

    /**
     * Returns only the int field; the String DosageRestriction is not reachable through this
     * getter.
     */
    public int getDosageRestriction() {
        return dosageRestriction;
    }

    /**
     * Two accessor pairs share this one field: getmStrengths/setmStrengths and
     * getStrengths/setStrengths. A list set through either pair is seen by both getters.
     */
    List<Strength> mStrengths;

    public String getProductDescription() {
        return ProductDescription;
    }

    public void setProductDescription(String productDescription) {
        ProductDescription = productDescription;
    }

    public String getProductShortDescription() {
        return ProductShortDescription;
    }

    public void setProductShortDescription(String productShortDescription) {
        ProductShortDescription = productShortDescription;
    }

    public List<Strength> getmStrengths() {
        return mStrengths;
    }

    public void setmStrengths(List<Strength> mStrengths) {
        this.mStrengths = mStrengths;
    }

    public String getProductBigImageUrl() {
        return ProductBigImageUrl;
    }

    public void setProductBigImageUrl(String productBigImageUrl) {
        ProductBigImageUrl = productBigImageUrl;
    }

    public String getOfferPrice() {
        return OfferPrice;
    }

    public void setOfferPrice(String offerPrice) {
        OfferPrice = offerPrice;
    }

    String DeliveryDelayedDay;

    public String getDeliveryDelayedDay() {
        return DeliveryDelayedDay;
    }

    public void setDeliveryDelayedDay(String deliveryDelayedDay) {
        DeliveryDelayedDay = deliveryDelayedDay;
    }

    public String getSaltId() {
        return SaltId;
    }

    public void setSaltId(String saltId) {
        SaltId = saltId;
    }

    public String getIsGiftableProduct() {
        return IsGiftableProduct;
    }

    public void setIsGiftableProduct(String isGiftableProduct) {
        IsGiftableProduct = isGiftableProduct;
    }

    public String getDosageAlert() {
        return DosageAlert;
    }

    public void setDosageAlert(String dosageAlert) {
        DosageAlert = dosageAlert;
    }

    String DosageAlert;

    public String getAPPDiscount() {
        return APPDiscount;
    }

    public void setAPPDiscount(String APPDiscount) {
        this.APPDiscount = APPDiscount;
    }

    String APPDiscount;

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    String Brand;
    String DosageForm;

    public String getDosageForm() {
        return DosageForm;
    }

    public void setDosageForm(String dosageForm) {
        DosageForm = dosageForm;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    String DisplayName;

    private String ProductStatus;
    private String IsActive;
    private String DisplayRank;
    public String getDisplayRank() {
        return DisplayRank;
    }

    public void setDisplayRank(String displayRank) {
        DisplayRank = displayRank;
    }

    public String getProductStatus() {
        return ProductStatus;
    }

    public void setProductStatus(String productStatus) {
        ProductStatus = productStatus;
    }

    public String getIsActive() {
        return IsActive;
    }

    public void setIsActive(String isActive) {
        IsActive = isActive;
    }


    public String getAvgRating() {
        return AvgRating;
    }

    public void setAvgRating(String avgRating) {
        AvgRating = avgRating;
    }

    public String getTotalRating() {
        return TotalRating;
    }

    public void setTotalRating(String totalRating) {
        TotalRating = totalRating;
    }

    public String getProductImageUrl() {
        return ProductImageUrl;
    }

    public void setProductImageUrl(String productImageUrl) {
        ProductImageUrl = productImageUrl;
    }

    public String getApplicableDisc() {
        return ApplicableDisc;
    }

    public void setApplicableDisc(String applicableDisc) {
        ApplicableDisc = applicableDisc;
    }

    public String getIsRedeemable() {
        return IsRedeemable;
    }

    public void setIsRedeemable(String isRedeemable) {
        IsRedeemable = isRedeemable;
    }

    String IsOrderCountShow;

    public String getMfgGroup() {
        return MfgGroup;
    }

    public void setMfgGroup(String mfgGroup) {
        MfgGroup = mfgGroup;
    }

    String AdverseDrugReactions;

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    String CategoryName;
    String DiseaseSymptoms;
    /**
     * Distinct from the int dosageRestriction above; setDosageRestriction(String) is the only code
     * here that writes it.
     */
    String DosageRestriction;
    String DrugInteractions;

    public String getDrugSnapshot() {
        return DrugSnapshot;
    }

    public void setDrugSnapshot(String drugSnapshot) {
        DrugSnapshot = drugSnapshot;
    }

    String DrugSnapshot;
    String Contraindications;

    public String getContraindications() {
        return Contraindications;
    }

    public void setContraindications(String contraindications) {
        Contraindications = contraindications;
    }

    public String getDrugInteractions() {
        return DrugInteractions;
    }

    public void setDrugInteractions(String drugInteractions) {
        DrugInteractions = drugInteractions;
    }

    public String getAdverseDrugReactions() {
        return AdverseDrugReactions;
    }

    public void setAdverseDrugReactions(String adverseDrugReactions) {
        AdverseDrugReactions = adverseDrugReactions;
    }

    public String getDiseaseSymptoms() {
        return DiseaseSymptoms;
    }

    public void setDiseaseSymptoms(String diseaseSymptoms) {
        DiseaseSymptoms = diseaseSymptoms;
    }

    /**
     * Writes the String field only. getDosageRestriction still returns the int, so a value set
     * here does not show through that getter.
     */
    public void setDosageRestriction(String dosageRestriction) {
        DosageRestriction = dosageRestriction;
    }

    public String getStrength() {
        return Strength;
    }

    public void setStrength(String strength) {
        Strength = strength;
    }

    /**
     * Holds a single strength as text, separate from the mStrengths list of variants. Setting one
     * does not update the other.
     */
    String Strength;

    public String getPrecautions() {
        return Precautions;
    }

    public void setPrecautions(String precautions) {
        Precautions = precautions;
    }

    public String getUseage() {
        return Useage;
    }

    public void setUseage(String useage) {
        Useage = useage;
    }

    String Precautions;
    String Useage;

    /**
     * Starts at 0 and changes only through setCount. Nothing here bounds it, so a negative value
     * is stored as given.
     */
    private int count = 0;
    /**
     * Defaults to false and is read through getIsSelected. The inner Strength class keeps its own
     * separate isSelected flag.
     */
    boolean IsSelected;
    private String PrescriptionOTC;

    public String getPrescriptionOTC() {
        return PrescriptionOTC;
    }

    public void setPrescriptionOTC(String prescriptionOTC) {
        PrescriptionOTC = prescriptionOTC;
    }

    public void setIsPresentInCart(String isPresentInCart) {
        this.isPresentInCart = isPresentInCart;
    }

    /**
     * Starts as an empty string rather than null, so an item never told its cart state reads as
     * "". setIsPresentInCart can still store null.
     */
    String isPresentInCart = "";

    String availableQty;

    public boolean getIsSelected() {
        return IsSelected;
    }

    public void setIsSelected(boolean isSelected) {
        IsSelected = isSelected;
    }

    /**
     * Despite the boolean-style name, this returns the stored String. Java allows a method and a
     * field to share the name isPresentInCart.
     */
    public String isPresentInCart() {
        return isPresentInCart;
    }


    public String getAvailableQty() {
        return availableQty;
    }

    public void setAvailableQty(String availableQty) {
        this.availableQty = availableQty;
    }

    public String getIsOrderCountShow() {
        return IsOrderCountShow;
    }

    public void setIsOrderCountShow(String isOrderCountShow) {
        IsOrderCountShow = isOrderCountShow;
    }

    public void setTotalOrderCount(String totalOrderCount) {
        TotalOrderCount = totalOrderCount;
    }

    public String getTotalOrderCount() {
        return TotalOrderCount;
    }


    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }


    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getSaltName() {
        return SaltName;
    }

    public void setSaltName(String saltName) {
        SaltName = saltName;
    }

    public String getMRP() {
        return MRP;
    }

    public void setMRP(String MRP) {
        this.MRP = MRP;
    }

    public String getProductImage() {
        return ProductImage;
    }

    public void setProductImage(String productImage) {
        ProductImage = productImage;
    }

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String categoryId) {
        CategoryId = categoryId;
    }

    public List<Strength> getStrengths() {
        return mStrengths;
    }

    public void setStrengths(List<Strength> mStrengths) {
        this.mStrengths = mStrengths;
    }

    /**
     * Each related-product list starts null and is replaced whole by its setter. The getter
     * returns the stored list itself, so changes made through it alter this Product's contents.
     */
    List<Product> HomeFooterProductList;
    List<Product> staquProductList;
    List<Product> similarProducts;
    List<Product> boughtTogetherProducts;

    public String getStaquItemTitle() {
        return StaquItemTitle;
    }

    public void setStaquItemTitle(String staquItemTitle) {
        StaquItemTitle = staquItemTitle;
    }

    private String StaquItemTitle;


    public String getSmilarProductTitle() {
        return SmilarProductTitle;
    }

    public void setSmilarProductTitle(String smilarProductTitle) {
        SmilarProductTitle = smilarProductTitle;
    }

    public String getBoughtProductTitle() {
        return BoughtProductTitle;
    }

    public void setBoughtProductTitle(String boughtProductTitle) {
        BoughtProductTitle = boughtProductTitle;
    }



    public List<Product> getStaquProductList() {
        return staquProductList;
    }

    public void setStaquProductList(List<Product> staquProductList) {
        this.staquProductList = staquProductList;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }



    public String getAddcart() {
        return Addcart;
    }

    public void setAddcart(String addcart) {
        Addcart = addcart;
    }

    public List<Product> getSimilarProducts() {
        return similarProducts;
    }

    public void setSimilarProducts(List<Product> similarProducts) {
        this.similarProducts = similarProducts;
    }

    public List<Product> getBoughtTogetherProducts() {
        return boughtTogetherProducts;
    }

    public void setBoughtTogetherProducts(List<Product> boughtTogetherProducts) {
        this.boughtTogetherProducts = boughtTogetherProducts;
    }

    public List<Product> getHomeFooterProductList() {
        return HomeFooterProductList;
    }

    public void setHomeFooterProductList(List<Product> homeFooterProductList) {
        HomeFooterProductList = homeFooterProductList;
    }


    public String getItemVal() {
        return ItemVal;
    }

    public void setItemVal(String itemVal) {
        ItemVal = itemVal;
    }

    private String productType;

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getInterActiveSubModule() {
        return InterActiveSubModule;
    }

    public void setInterActiveSubModule(String interActiveSubModule) {
        InterActiveSubModule = interActiveSubModule;
    }

    public String getInterActiveModule() {
        return InterActiveModule;
    }

    public void setInterActiveModule(String interActiveModule) {
        InterActiveModule = interActiveModule;
    }

    public String getDosageRecomIntakeAdvice() {
        return DosageRecomIntakeAdvice;
    }

    public void setDosageRecomIntakeAdvice(String dosageRecomIntakeAdvice) {
        DosageRecomIntakeAdvice = dosageRecomIntakeAdvice;
    }

    /**
     * Independent of similarProducts; filling one leaves the other untouched.
     */
    List<Product> SimilarCompositionMedicines ;

    public List<Product> getSimilarCompositionMedicines() {
        return SimilarCompositionMedicines;
    }

    public void setSimilarCompositionMedicines(List<Product> similarCompositionMedicines) {
        SimilarCompositionMedicines = similarCompositionMedicines;
    }

    public String getHealthProfileId() {
        return HealthProfileId;
    }

    public void setHealthProfileId(String healthProfileId) {
        HealthProfileId = healthProfileId;
    }

    /**
     * A non-static inner class, so each Strength keeps a hidden reference to its creating Product
     * and is built as product.new Strength(). Serializing a Strength therefore serializes that
     * Product too. Its fields ProductId, Strength, ApplicableDisc and MRP hide the outer fields of
     * the same names, so inside this class they refer to the variant's own values.
     */
    public class Strength implements Serializable {

        String ProductId;
        String Strength;
        String ApplicableDisc;


        public String getProductId() {
            return ProductId;
        }

        public void setProductId(String productId) {
            ProductId = productId;
        }

        public String getStrength() {
            return Strength;
        }

        public void setStrength(String strength) {
            Strength = strength;
        }

        public String getApplicableDisc() {
            return ApplicableDisc;
        }

        public void setApplicableDisc(String applicableDisc) {
            ApplicableDisc = applicableDisc;
        }

        public String getMRP() {
            return MRP;
        }

        public void setMRP(String MRP) {
            this.MRP = MRP;
        }

        public String getCalcStrength() {
            return CalcStrength;
        }

        public void setCalcStrength(String calcStrength) {
            CalcStrength = calcStrength;
        }

        /**
         * Defaults to false and is separate from the outer Product's IsSelected. It is read
         * through isSelected() and written through setIsSelected.
         */
        boolean isSelected;

        String MRP;
        String CalcStrength;

        public boolean isSelected() {
            return isSelected;
        }

        public void setIsSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }
    }

}
