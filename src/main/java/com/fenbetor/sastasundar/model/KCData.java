/*
 * Carries one content item from a JSON response: Gson fills the annotated String fields, and
 * callers attach the rest through setters, such as nested KCData lists, banners, brands, product
 * lists, a URL map and drawables. The class nests itself, so one KCData can act as a container
 * whose kcDataList, BNGkcDataList and HNDkcDataList hold further KCData items. Banner and Brand
 * are inner classes, so each instance needs an enclosing KCData, created as kcData.new Banner().
 * No field is derived from another, and every getter returns exactly what was last set.
 */
package com.fenbetor.sastasundar.model;

import android.graphics.drawable.GradientDrawable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class KCData implements Serializable {

    /**
     * Id is read through both getID and getId and written through setID; all three touch this one
     * field.
     */
    @SerializedName("Id")
    private String Id;
    @SerializedName("Title")
    private String Title;
    @SerializedName("Descr")
    private String Descr;
    @SerializedName("Permalink")
    private String Permalink;
    @SerializedName("ImageLink")
    private String ImageLink;
    @SerializedName("Filenames")
    private String Filenames;
    /**
     * DisplaySeq, Totalview and IsArticleOfTheDay arrive as Strings. Ordering by DisplaySeq
     * without parsing it compares text, so "10" sorts before "9".
     */
    @SerializedName("DisplaySeq")
    private String DisplaySeq;
    @SerializedName("Type")
    private String Type;
    @SerializedName("IsArticleOfTheDay")
    private String IsArticleOfTheDay;
    @SerializedName("UpdatedDate")
    private String UpdatedDate;
    @SerializedName("ReadUrl")
    private String ReadUrl;
    /**
     * Language, PrefLanguage and SHOWLANGUAGE are three separate fields, and no code here keeps
     * them consistent or chooses between them.
     */
    @SerializedName("Language")
    private String Language;
    @SerializedName("Totalview")
    private String Totalview;
    @SerializedName("PrefLanguage")
    private String PrefLanguage;
    @SerializedName("ImageIconLink")
    private String ImageIconLink;



    private  String HNDReadUrl;
    private  String BNGReadUrl;

    private  String DNAVITA;



    public String getDNAVITA() {
        return DNAVITA;
    }

    public void setDNAVITA(String DNAVITA) {
        this.DNAVITA = DNAVITA;
    }

    /**
     * These lists hold items of the same KCData type, so they can form a tree. Each list starts
     * null, and each getter returns the stored list itself, not a copy.
     */
    ArrayList<KCData> BNGkcDataList, HNDkcDataList ;

    public String getShowViewCount() {
        return showViewCount;
    }

    public void setShowViewCount(String showViewCount) {
        this.showViewCount = showViewCount;
    }

    /**
     * showViewCount is a String set only through its setter or a matching JSON key, and the class
     * never compares it with Totalview.
     */
    private String showViewCount;

    public String getLanguage() {
        return Language;
    }

    public void setLanguage(String language) {
        Language = language;
    }



    public String getBNGReadUrl() {
        return BNGReadUrl;
    }

    public void setBNGReadUrl(String BNGReadUrl) {
        this.BNGReadUrl = BNGReadUrl;
    }



    public String getHNDReadUrl() {
        return HNDReadUrl;
    }

    public void setHNDReadUrl(String HNDReadUrl) {
        this.HNDReadUrl = HNDReadUrl;
    }

    public String getTotalview() {
        return Totalview;
    }

    public void setTotalview(String totalview) {
        Totalview = totalview;
    }

    public String getImageIconLink() {
        return ImageIconLink;
    }

    public void setImageIconLink(String imageIconLink) {
        ImageIconLink = imageIconLink;
    }



    public ArrayList<KCData> getKcDataList() {
        return kcDataList;
    }

    public void setKcDataList(ArrayList<KCData> kcDataList) {
        this.kcDataList = kcDataList;
    }

    public ArrayList<KCData> getBNGkcDataList() {
        return BNGkcDataList;
    }

    public void setBNGkcDataList(ArrayList<KCData> BNGkcDataList) {
        this.BNGkcDataList = BNGkcDataList;
    }

    public ArrayList<KCData> getHNDkcDataList() {
        return HNDkcDataList;
    }

    public void setHNDkcDataList(ArrayList<KCData> HNDkcDataList) {
        this.HNDkcDataList = HNDkcDataList;
    }

    ArrayList<KCData> kcDataList;


    public String getReadUrl() {
        return ReadUrl;
    }

    public void setReadUrl(String readUrl) {
        ReadUrl = readUrl;
    }


    public String getID() {
        return Id;
    }

    public void setID(String ID) {
        this.Id = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescr() {
        return Descr;
    }

    public void setDescr(String descr) {
        Descr = descr;
    }

    public String getPermalink() {
        return Permalink;
    }

    public void setPermalink(String permalink) {
        Permalink = permalink;
    }

    public String getFilenames() {
        return Filenames;
    }

    public void setFilenames(String filenames) {
        Filenames = filenames;
    }

    public String getImageLink() {
        return ImageLink;
    }

    public void setImageLink(String imageLink) {
        ImageLink = imageLink;
    }

    public String getDisplaySeq() {
        return DisplaySeq;
    }

    public void setDisplaySeq(String displaySeq) {
        DisplaySeq = displaySeq;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getIsArticleOfTheDay() {
        return IsArticleOfTheDay;
    }

    public void setIsArticleOfTheDay(String isArticleOfTheDay) {
        IsArticleOfTheDay = isArticleOfTheDay;
    }

    public String getUpdatedDate() {
        return UpdatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        UpdatedDate = updatedDate;
    }

    /**
     * bannerList holds inner Banner objects. Each Banner keeps a hidden reference to the KCData it
     * was created from, so Java serialization of a Banner also writes that enclosing KCData.
     */
    ArrayList<Banner> bannerList;

    public ArrayList<Banner> getBannerList() {
        return bannerList;
    }

    public void setBannerList(ArrayList<Banner> bannerList) {
        this.bannerList = bannerList;
    }

    public HashMap<String, String> getUrlMap() {
        return urlMap;
    }

    public void setUrlMap(HashMap<String, String> urlMap) {
        this.urlMap = urlMap;
    }

    /**
     * urlMap has no fixed keys here; HashMap.get returns null for a key that is absent.
     */
    private HashMap<String,String> urlMap ;

    String ShortURL,SHOWLANGUAGE;

    public String getShortURL() {
        return ShortURL;
    }

    public void setShortURL(String shortURL) {
        ShortURL = shortURL;
    }

    public String getSHOWLANGUAGE() {
        return SHOWLANGUAGE;
    }

    public void setSHOWLANGUAGE(String SHOWLANGUAGE) {
        this.SHOWLANGUAGE = SHOWLANGUAGE;
    }
    public String getPrefLanguage() {
        return PrefLanguage;
    }

    public void setPrefLanguage(String prefLanguage) {
        PrefLanguage = prefLanguage;
    }




    /**
     * Banner is a non-static inner class, so it cannot be created without a KCData instance. It
     * implements Serializable but holds a GradientDrawable, which does not implement Serializable,
     * so drawable must be null when a Banner is serialized or NotSerializableException is thrown.
     */
    public class Banner implements Serializable{
        String BannerImage, ProductType, CategoryId, ProductId,htmlurl;
        GradientDrawable drawable ;
        String Sub_Cat;
        String Inner_Cat;
        /**
         * Category_Id and CategoryId are separate fields with separate accessors, so setting one
         * leaves the other unchanged.
         */
        String Category_Title;
        String Category_Id;

        public String getSub_Cat() {
            return Sub_Cat;
        }

        public void setSub_Cat(String sub_Cat) {
            Sub_Cat = sub_Cat;
        }

         String Entry_Point;

        public String getInner_Cat() {
            return Inner_Cat;
        }

        public void setInner_Cat(String inner_Cat) {
            Inner_Cat = inner_Cat;
        }

        public String getCategory_Title() {
            return Category_Title;
        }

        public void setCategory_Title(String category_Title) {
            Category_Title = category_Title;
        }

        public String getCategory_Id() {
            return Category_Id;
        }

        public void setCategory_Id(String category_Id) {
            Category_Id = category_Id;
        }

        public String getEntry_Point() {
            return Entry_Point;
        }

        public void setEntry_Point(String entry_Point) {
            Entry_Point = entry_Point;
        }

        public String getBannerImage() {
            return BannerImage;
        }

        public void setBannerImage(String bannerImage) {
            BannerImage = bannerImage;
        }

        public String getProductType() {
            return ProductType;
        }

        public void setProductType(String productType) {
            ProductType = productType;
        }

        public String getCategoryId() {
            return CategoryId;
        }

        public void setCategoryId(String categoryId) {
            CategoryId = categoryId;
        }

        public String getProductId() {
            return ProductId;
        }

        public void setProductId(String productId) {
            ProductId = productId;
        }

        public String getHtmlurl() {
            return htmlurl;
        }

        public void setHtmlurl(String htmlurl) {
            this.htmlurl = htmlurl;
        }

        public GradientDrawable getDrawable() {
            return drawable;
        }

        public void setDrawable(GradientDrawable drawable) {
            this.drawable = drawable;
        }

    }



    /**
     * Brand is also an inner class tied to an enclosing KCData. Its own fields are all Strings,
     * but the enclosing KCData is written along with it when it is serialized.
     */
    public class Brand implements Serializable{
        String BrandImage,Brand, BrandMasId,BrandImageUrl,DisplaySeq;

        public String getDisplaySeq() {
            return DisplaySeq;
        }

        public void setDisplaySeq(String displaySeq) {
            DisplaySeq = displaySeq;
        }

        public String getBrandImage() {
            return BrandImage;
        }

        public void setBrandImage(String brandImage) {
            BrandImage = brandImage;
        }

        public String getBrand() {
            return Brand;
        }

        public void setBrand(String brand) {
            Brand = brand;
        }

        public String getBrandMasId() {
            return BrandMasId;
        }

        public void setBrandMasId(String brandMasId) {
            BrandMasId = brandMasId;
        }

        public String getBrandImageUrl() {
            return BrandImageUrl;
        }

        public void setBrandImageUrl(String brandImageUrl) {
            BrandImageUrl = brandImageUrl;
        }

    }

    public String getMedicineImage() {
        return MedicineImage;
    }

    public void setMedicineImage(String medicineImage) {
        MedicineImage = medicineImage;
    }

    /**
     * MedicineImage, HighlightsFooterText, HighlightsHeaderText and ZabardastDealImage are
     * package-private Strings that start null. They are set only through their setters or through
     * same-named JSON keys.
     */
    String MedicineImage,HighlightsFooterText,HighlightsHeaderText;

    public String getZabardastDealImage() {
        return ZabardastDealImage;
    }

    String ZabardastDealImage;

    public void setZabardastDealImage(String zabardastDealImage) {
        ZabardastDealImage = zabardastDealImage;
    }

    public String getHighlightsHeaderText() {
        return HighlightsHeaderText;
    }

    public void setHighlightsFooterText(String highlightsFooterText) {
        HighlightsFooterText = highlightsFooterText;
    }

    public void setHighlightsHeaderText(String highlightsHeaderText) {
        HighlightsHeaderText = highlightsHeaderText;
    }
    public String getHighlightsFooterText() {
        return HighlightsFooterText;
    }



    public String getId() {
        return Id;
    }

    /**
     * highLightProducts, trendingProducts and brandList start null, so callers must null-check
     * them before iterating.
     */
    private ArrayList<Product> highLightProducts;
    private ArrayList<Product> trendingProducts;
    private ArrayList<Brand> brandList;
    public ArrayList<Product> getHighLightProducts() {
        return highLightProducts;
    }

    public void setHighLightProducts(ArrayList<Product> highLightProducts) {
        this.highLightProducts = highLightProducts;
    }

    public ArrayList<Product> getTrendingProducts() {
        return trendingProducts;
    }

    public void setTrendingProducts(ArrayList<Product> trendingProducts) {
        this.trendingProducts = trendingProducts;
    }

    public ArrayList<Brand> getBrandList() {
        return brandList;
    }

    public void setBrandList(ArrayList<Brand> brandList) {
        this.brandList = brandList;
    }



    /**
     * wellnessBanner is a second Banner list kept apart from bannerList, and the class never
     * merges or copies between the two.
     */
    private ArrayList<Banner> wellnessBanner;

    public ArrayList<Banner> getWellnessBanner() {
        return wellnessBanner;
    }

    public void setWellnessBanner(ArrayList<Banner> wellnessBanner) {
        this.wellnessBanner = wellnessBanner;
    }

    /**
     * This drawable is separate from each Banner's drawable. Since GradientDrawable is not
     * Serializable, it must be null before a KCData is written with Java serialization.
     */
    GradientDrawable drawable;

    public GradientDrawable getDrawable() {
        return drawable;
    }

    public void setDrawable(GradientDrawable drawable) {
        this.drawable = drawable;
    }
}
