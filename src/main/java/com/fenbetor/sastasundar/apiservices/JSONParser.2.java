package com.fenbetor.sastasundar.apiservices;

import com.google.gson.Gson;
import com.fenbetor.sastasundar.model.Address;
import com.fenbetor.sastasundar.model.DnaVitaHealthProfileListData;
import com.fenbetor.sastasundar.model.KCData;
import com.fenbetor.sastasundar.model.OTCShopByCategory;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

    /**
     * Builds the home screen model from the "data" object. Any exception that escapes the per-item
     * catches, such as a missing required key or a non-numeric Totalview, discards everything
     * parsed so far and returns null.
     */
    public static KCData parsePanIndiaHomeScreenData(String jsonInput) {
        KCData kcData = null;
        try {
            kcData = new KCData();
            JSONObject jMainObject = new JSONObject(jsonInput);
            // getJSONObject throws when "data" is missing, so the null check below always passes
            // once reached.
            JSONObject jData = jMainObject.getJSONObject("data");
            if (jData != null) {
                ArrayList<KCData.Banner> bannerList;
                ArrayList<KCData.Brand> brandList;
                ArrayList<Product> trendingProduct ;
                ArrayList<KCData.Banner> wellnessBanner;
                JSONArray jBanners;
                KCData.Banner banner;//Banner
                KCData.Brand brand;//Brand
                Product product;//Trending Product

                /*************Banners Data*************/
                if(jData.has("Banners") && jData.optJSONArray("Banners") instanceof JSONArray) {
                    jBanners = jData.optJSONArray("Banners");
                    int bannerLength = jBanners.length();
                    bannerList = new ArrayList<KCData.Banner>(bannerLength);
                    for (int i = 0; i < bannerLength; i++) {
                        // A malformed banner is skipped here without aborting the rest of the home
                        // screen.
                        try {
                            banner = kcData.new Banner();
                            banner.setBannerImage(jBanners.getJSONObject(i).has("BannerImage") ? jBanners.getJSONObject(i).optString("BannerImage") : "");
                            banner.setEntry_Point(jBanners.getJSONObject(i).has("Entry_Point") ? jBanners.getJSONObject(i).optString("Entry_Point") : "");
                            banner.setSub_Cat(jBanners.getJSONObject(i).has("Sub_Cat") ? jBanners.getJSONObject(i).optString("Sub_Cat") : "");
                            banner.setInner_Cat(jBanners.getJSONObject(i).has("Inner_Cat") ? jBanners.getJSONObject(i).optString("Inner_Cat") : "");
                            banner.setCategory_Id(jBanners.getJSONObject(i).has("Category_Id") ? jBanners.getJSONObject(i).optString("Category_Id") : "");
                            banner.setCategory_Title(jBanners.getJSONObject(i).has("Category_Title") ? jBanners.getJSONObject(i).optString("Category_Title") : "");
                            bannerList.add(banner);
                            DebLog.log("App_Banner_Entry_Point:-" +jBanners.getJSONObject(i).optString("Entry_Point").toString());
                            DebLog.log("App_Banner_BannerImage:-" +jBanners.getJSONObject(i).optString("BannerImage").toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Unlike brands, wellness banners and trending products, the banner list is
                    // set even when empty.
                    kcData.setBannerList(bannerList);
                }


                /*************KnowledgeData*************/
                JSONArray jKnowledgeData = jData.optJSONArray("KnowledgeData");
                int kdLen = 0;
                if(jKnowledgeData!=null)
                kdLen = jKnowledgeData.length();
                ArrayList<KCData> mKnowledgeCapsuleData = new ArrayList<KCData>();
                ArrayList<KCData> mBNGKnowledgeCapsuleData = new ArrayList<KCData>();
                ArrayList<KCData> mHNDKnowledgeCapsuleData = new ArrayList<KCData>();
                for (int i = 0; i < kdLen; i++) {
                    try {
                        // Only the exact string "1" marks an article of the day. A missing or
                        // empty flag counts as "0".
                        String isArticleOfTheDay = "0";
                        if (jKnowledgeData.getJSONObject(i).has("IsArticleOfTheDay")) {
                            isArticleOfTheDay = Utils.isNotNullOrEmpty(jKnowledgeData.getJSONObject(i).optString("IsArticleOfTheDay")) ? jKnowledgeData.getJSONObject(i).getString("IsArticleOfTheDay") : "0";
                        }
                        KCData kcDatas = new KCData();
                        kcDatas.setID(jKnowledgeData.getJSONObject(i).optString("Id"));
                        kcDatas.setLanguage(jKnowledgeData.getJSONObject(i).optString("Language"));
                        kcDatas.setTitle(jKnowledgeData.getJSONObject(i).optString("Title"));
                        kcDatas.setDescr(jKnowledgeData.getJSONObject(i).optString("Descr"));
                        kcDatas.setPermalink(jKnowledgeData.getJSONObject(i).optString("Permalink"));
                        kcDatas.setFilenames(jKnowledgeData.getJSONObject(i).optString("Filenames"));
                        kcDatas.setImageLink(jKnowledgeData.getJSONObject(i).optString("ImageLink"));
                        // getString throws when ImageIconLink is absent, so that article is
                        // skipped by the per-item catch rather than stored with an empty icon.
                        kcDatas.setImageIconLink(Utils.isNotNullOrEmpty(jKnowledgeData.getJSONObject(i).getString("ImageIconLink")) ? jKnowledgeData.getJSONObject(i).optString("ImageIconLink") : "");
                        kcDatas.setDisplaySeq(jKnowledgeData.getJSONObject(i).optString("DisplaySeq"));
                        kcDatas.setType(jKnowledgeData.getJSONObject(i).optString("Type"));
                        kcDatas.setIsArticleOfTheDay(jKnowledgeData.getJSONObject(i).has("IsArticleOfTheDay") ? (Utils.isNotNullOrEmpty(jKnowledgeData.getJSONObject(i).optString("IsArticleOfTheDay")) ? jKnowledgeData.getJSONObject(i).getString("IsArticleOfTheDay") : "0") : "0");
                        kcDatas.setUpdatedDate(jKnowledgeData.getJSONObject(i).optString("UpdatedDate"));
                        // A non-numeric Totalview throws NumberFormatException, which the
                        // JSONException catch below does not handle, so it nulls the whole home
                        // screen result. Absent or empty parses as 0.
                        int totalCount = Integer.parseInt(Utils.isNotNullOrEmpty(jKnowledgeData.getJSONObject(i).optString("Totalview")) ? jKnowledgeData.getJSONObject(i).optString("Totalview") : "0");
                        if (totalCount > 0) {
                            kcDatas.setShowViewCount("1");
                            kcDatas.setTotalview(Utils.convertToHumanReadableNumber(totalCount, "View"));
                            DebLog.log("Totalview" + kcDatas.getTotalview());
                        } else {
                            kcDatas.setShowViewCount("0");
                        }
                        kcDatas.setShortURL(jKnowledgeData.getJSONObject(i).has("ShortURL") ? jKnowledgeData.getJSONObject(i).optString("ShortURL") : "");
                        // Only ENG articles take their read URL from ShortURL. Every other
                        // language reads ReadUrl instead.
                        if (kcDatas.getLanguage().equalsIgnoreCase("ENG")) {  //ENG
                            kcDatas.setReadUrl(jKnowledgeData.getJSONObject(i).has("ShortURL") ? jKnowledgeData.getJSONObject(i).optString("ShortURL") : "");
                            if (isArticleOfTheDay.equals("1")) {
                                // Articles of the day are inserted at the front. With several, the
                                // last one seen ends up first, e.g. flagged items A then B give
                                // [B, A, ...].
                                mKnowledgeCapsuleData.add(0, kcDatas);
                            } else {
                                mKnowledgeCapsuleData.add(kcDatas);
                            }
                        } else if (kcDatas.getLanguage().equalsIgnoreCase("BNG")) {
                            kcDatas.setReadUrl(jKnowledgeData.getJSONObject(i).has("ReadUrl") ? jKnowledgeData.getJSONObject(i).optString("ReadUrl") : "");
                            if (isArticleOfTheDay.equals("1")) {
                                mBNGKnowledgeCapsuleData.add(0, kcDatas);
                            } else {
                                mBNGKnowledgeCapsuleData.add(kcDatas);
                            }
                        } else {
                            kcDatas.setReadUrl(jKnowledgeData.getJSONObject(i).has("ReadUrl") ? jKnowledgeData.getJSONObject(i).optString("ReadUrl") : "");
                            if (isArticleOfTheDay.equals("1")) {
                                mHNDKnowledgeCapsuleData.add(0, kcDatas);
                            } else {
                                mHNDKnowledgeCapsuleData.add(kcDatas);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    DebLog.log("ImageIconLink:-" +jKnowledgeData.optJSONObject(i).optString("ImageIconLink"));
                }
                DebLog.log("KC DATA Size:-" + mKnowledgeCapsuleData.size());
                DebLog.log("BNG KC DATA Size:-" + mBNGKnowledgeCapsuleData.size());
                DebLog.log("HND KC DATA Size:-" + mHNDKnowledgeCapsuleData.size());

                /*************add to KC Data**************/
                kcData.setKcDataList(mKnowledgeCapsuleData);
                kcData.setBNGkcDataList(mBNGKnowledgeCapsuleData);
                kcData.setHNDkcDataList(mHNDKnowledgeCapsuleData);

                /*************url***************/
                HashMap<String,String> urlmap = new HashMap<String,String>();
                urlmap.put("DNAVITA", jData.getString("DNAVITA"));
                urlmap.put("DNAVITA_DISCLAIMER", jData.getString("DNAVITA_DISCLAIMER"));
                urlmap.put("Ewalletpaymessage", jData.getString("Ewalletpaymessage"));
                urlmap.put("GiftBannerImage", jData.has("GiftBannerImage") ? (Utils.isNotNullOrEmpty(jData.getString("GiftBannerImage")) ? jData.getString("GiftBannerImage") : "") : "");
                urlmap.put("GiftMessage", jData.has("GiftMessage") ? (Utils.isNotNullOrEmpty(jData.getString("GiftMessage")) ? jData.getString("GiftMessage") : "") : "");
                urlmap.put("Terms & Condition", jData.getJSONObject("HomePages").getString("Terms & Condition"));
                urlmap.put("Terms_Condition_otc", jData.getJSONObject("HomePages").has("Terms_Condition_otc") ? (Utils.isNotNullOrEmpty(jData.getJSONObject("HomePages").getString("Terms_Condition_otc")) ? jData.getJSONObject("HomePages").getString("Terms_Condition_otc") : "") : "");
                urlmap.put("Disclaimer", jData.getJSONObject("HomePages").getString("Disclaimer"));
                urlmap.put("Faq", jData.getJSONObject("HomePages").getString("Faq"));
                urlmap.put("privacy", jData.getJSONObject("HomePages").getString("privacy"));
                urlmap.put("About_us", jData.getJSONObject("HomePages").getString("About_us"));
                urlmap.put("Delivery", jData.getJSONObject("HomePages").getString("Delivery"));
                urlmap.put("sscurrency", jData.getJSONObject("HomePages").getString("sscurrency"));
                kcData.setUrlMap(urlmap);

                /*****PrefLanguage******/
                kcData.setPrefLanguage((Utils.isNotNullOrEmpty(jData.optString("PrefLanguage")) ? jData.optString("PrefLanguage") : "ENG"));
                kcData.setSHOWLANGUAGE(Utils.isNotNullOrEmpty(jData.optString("SHOWLANGUAGE")) ? jData.optString("SHOWLANGUAGE") : "0");

                /*highlights text*/
                kcData.setHighlightsHeaderText(Utils.isNotNullOrEmpty(jData.optString("HighlightsHeaderText")) ? jData.optString("HighlightsHeaderText") : "It's all about healthy choices");
                kcData.setHighlightsFooterText(Utils.isNotNullOrEmpty(jData.optString("HighlightsFooterText")) ? jData.optString("HighlightsFooterText") : "Health conditioned products");
                kcData.setMedicineImage(jData.optString("MedicineImage"));
                kcData.setZabardastDealImage(jData.optString("ZabardastDealImage"));

                /*************Brand Data*************/
                JSONArray jBrandList = null;
                if (jData.has("BrandList")) {
                    jBrandList = jData.optJSONArray("BrandList");
                }
                if (jBrandList != null) {
                    int jarrlen = jBrandList.length();
                    // Empty or missing brand, wellness and trending arrays leave those fields on
                    // kcData unset rather than setting empty lists.
                    if (jarrlen > 0) {
                        brandList = new ArrayList<KCData.Brand>(jarrlen);
                        for (int i = 0; i < jarrlen; i++) {
                            brand = kcData.new Brand();
                            brand.setBrand(jBrandList.optJSONObject(i).optString("Brand"));
                            brand.setBrandImage(jBrandList.optJSONObject(i).optString("BrandImage"));
                            brand.setBrandImageUrl(jBrandList.optJSONObject(i).optString("BrandImageUrl"));
                            brand.setDisplaySeq(jBrandList.optJSONObject(i).optString("DisplaySeq"));
                            brand.setBrandMasId(jBrandList.optJSONObject(i).optString("BrandMasId"));
                            brandList.add(brand);
                        }
                        kcData.setBrandList(brandList);
                    }
                }

                /*************WellnessBanners**************/
                JSONArray jWellnessBanners = null;
                if (jData.has("WellnessBanners")) {
                    jWellnessBanners = jData.optJSONArray("WellnessBanners");
                }
                if (jWellnessBanners != null) {
                    int jarrLen = jWellnessBanners.length();
                    if (jarrLen > 0) {
                        wellnessBanner = new ArrayList<KCData.Banner>(jarrLen);
                        for (int i = 0; i < jarrLen; i++) {
                            banner = kcData.new Banner();
                            banner.setBannerImage(jWellnessBanners.optJSONObject(i).has("BannerImage") ? jWellnessBanners.optJSONObject(i).optString("BannerImage") : "");
                            banner.setEntry_Point(jWellnessBanners.optJSONObject(i).has("Entry_Point") ? jWellnessBanners.optJSONObject(i).optString("Entry_Point") : "");
                            banner.setSub_Cat(jWellnessBanners.optJSONObject(i).has("Sub_Cat") ? jWellnessBanners.optJSONObject(i).optString("Sub_Cat") : "");
                            banner.setInner_Cat(jWellnessBanners.optJSONObject(i).has("Inner_Cat") ? jWellnessBanners.optJSONObject(i).optString("Inner_Cat") : "");
                            banner.setCategory_Id(jWellnessBanners.optJSONObject(i).has("Category_Id") ? jWellnessBanners.optJSONObject(i).optString("Category_Id") : "");
                            // The title is copied from the highlights footer, so this block must
                            // stay after the footer text is set, or banners get an unset title.
                            banner.setCategory_Title(kcData.getHighlightsFooterText());
                            wellnessBanner.add(banner);
                        }
                        kcData.setWellnessBanner(wellnessBanner);
                    }
                }

                /*************Trending Products**************/
                JSONArray jTrendingProducts = null;
                if (jData.has("TrendingProducts")) {
                    jTrendingProducts = jData.optJSONArray("TrendingProducts");
                }
                if (jTrendingProducts != null) {
                    int jarrLen = jTrendingProducts.length();
                    if (jarrLen > 0) {
                        trendingProduct = new ArrayList<Product>(jarrLen);
                        for (int i = 0; i < jarrLen; i++) {
                            product = new Product();
                            product.setProductId(jTrendingProducts.optJSONObject(i).optString("ProductId"));
                            product.setDisplayName(jTrendingProducts.optJSONObject(i).optString("ProductName"));
                            product.setProductImage(jTrendingProducts.optJSONObject(i).optString("ProductImage"));
                            product.setProductImageUrl(jTrendingProducts.optJSONObject(i).optString("ProductImageUrl"));
                            // Missing or empty prices become "" so the price fields are never null
                            // from this parser.
                            product.setMRP(Utils.isNotNullOrEmpty(jTrendingProducts.optJSONObject(i).optString("MRP"))?jTrendingProducts.optJSONObject(i).optString("MRP"):"");
                            product.setOfferPrice(Utils.isNotNullOrEmpty(jTrendingProducts.optJSONObject(i).optString("OfferPrice"))?jTrendingProducts.optJSONObject(i).optString("OfferPrice"):"");
                            trendingProduct.add(product);
                        }
                        kcData.setTrendingProducts(trendingProduct);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Partial results are never returned: callers get either a fully parsed model or null.
            kcData=null;
        }
        return kcData;
    }

    /**
     * Maps the response with Gson and returns its health_report_record list, or null on any
     * failure.
     */
    public static ArrayList<DnaVitaHealthProfileListData.DHPLData.HealthProfileRecord> parseDnavitaHealthListingData(String mData) {
        ArrayList<DnaVitaHealthProfileListData.DHPLData.HealthProfileRecord> health_report_record =null;
        try {
            DnaVitaHealthProfileListData mDnaVitaHealthProfileListData = new Gson().fromJson(mData, DnaVitaHealthProfileListData.class);
            ArrayList<DnaVitaHealthProfileListData.DHPLData.HealthProfileRecord> healthProfileRecords;
            healthProfileRecords = mDnaVitaHealthProfileListData.data.health_report_record;
            DebLog.log("healthProfileRecords list" + healthProfileRecords.toString());
            // get(0) throws on an empty list. The catch then leaves the result null, so an empty
            // record list reaches the caller as null, not as an empty list.
            DebLog.log("healthProfileRecords Id" + healthProfileRecords.get(0).getHealthProfileId());
            // Assigned only after the logging succeeds, so a missing data object or a null list
            // also yields null.
            health_report_record = mDnaVitaHealthProfileListData.data.health_report_record;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return health_report_record;
    }

    /**
     * Returns null for null input, an empty "data" array, or any category missing CategoryId,
     * CategoryName or CategoryImageUrl. Otherwise it returns one entry per array item, in input
     * order.
     */
    public static List<OTCShopByCategory> parseShopByCategoryData(String jData) {
        List<OTCShopByCategory> ShopByCategoryDataJsonDataList =null;
        try {
            DebLog.log("JSON :-"+jData);
            if(jData!=null) {
                JSONObject jObject         = new JSONObject(jData);
                JSONArray jsonArray       = jObject.getJSONArray("data");
                OTCShopByCategory mCategory = null;
                if (jsonArray.length()>0){
                    ShopByCategoryDataJsonDataList = new ArrayList<OTCShopByCategory>(jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        mCategory=new OTCShopByCategory();
                        mCategory.setId(jsonArray.getJSONObject(i).getString("CategoryId"));
                        mCategory.setName(jsonArray.getJSONObject(i).getString("CategoryName"));
                        mCategory.setCoverImageUrl(jsonArray.getJSONObject(i).getString("CategoryImageUrl"));
                        ShopByCategoryDataJsonDataList.add(mCategory);
                    }
                } else {
                    DebLog.log("No Data Found ");
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            ShopByCategoryDataJsonDataList = null;
        }
        return ShopByCategoryDataJsonDataList;
    }

    /**
     * Parses the address list. It returns null for null or empty input, an empty "data" array, or
     * any failure in one address, so one bad entry drops the whole list.
     */
    public static ArrayList<Address> AddressListData(String jsonInput) {
        ArrayList<Address> mAddressList = null;
        try {
            DebLog.log("JSON :-"+jsonInput);
            if(Utils.isNotNullOrEmpty(jsonInput)) {
                JSONObject jObject       = new JSONObject(jsonInput);
                JSONArray jsonArray      = jObject.getJSONArray("data");
                Address mAddress         = null;
                if (jsonArray.length()>0){
                    mAddressList = new ArrayList<Address>(jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // IsPrimary is a required key because getString throws when it is missing.
                        // An empty value counts as "0".
                        String isPrimaryAddress = Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("IsPrimary")) ? jsonArray.getJSONObject(i).getString("IsPrimary") : "0";
                        mAddress = new Address();
                        // NickName, City, PinCode and StateName must be present, but empty values
                        // are stored as "". AddressId, AddressType and StateId are required and
                        // stored as given.
                        mAddress.setNickName( Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("NickName"))?jsonArray.getJSONObject(i).getString("NickName"):"");
                        mAddress.setAddressId(jsonArray.getJSONObject(i).getString("AddressId"));
                        mAddress.setAddressType(jsonArray.getJSONObject(i).getString("AddressType"));
                        // Addline and Landmark are optional. A missing or empty value becomes ""
                        // before HTML decoding.
                        mAddress.setAddline( Utils.decodeHTML(jsonArray.getJSONObject(i).has("Addline")?  Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("Addline"))?jsonArray.getJSONObject(i).getString("Addline"):"" : ""));
                        mAddress.setLandmark( Utils.decodeHTML(jsonArray.getJSONObject(i).has("Landmark")?  Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("Landmark"))?jsonArray.getJSONObject(i).getString("Landmark"):"" : ""));
                        mAddress.setCity(Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("City"))?jsonArray.getJSONObject(i).getString("City"):"");
                        mAddress.setPinCode(Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("PinCode"))?jsonArray.getJSONObject(i).getString("PinCode"):"");
                        mAddress.setIsPrimary(isPrimaryAddress);
                        mAddress.setStateId(jsonArray.getJSONObject(i).getString("StateId"));
                        mAddress.setStateName( Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("StateName"))?jsonArray.getJSONObject(i).getString("StateName"):"");
                        mAddress.setAreaId(jsonArray.getJSONObject(i).has("AreaId")?  Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("AreaId"))?jsonArray.getJSONObject(i).getString("AreaId"):"" : "");
                        mAddress.setServiceAreaName(jsonArray.getJSONObject(i).has("ServiceArea")?  Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("ServiceArea"))?jsonArray.getJSONObject(i).getString("ServiceArea"):"" : "");
                        // AddAddress sits on the top-level object, not on each address, so every
                        // address gets the same value.
                        mAddress.setAddAddress(jObject.has("AddAddress") ? jObject.optString("AddAddress"):"");
                        // Primary addresses move to the front. With more than one, the last
                        // primary seen comes first, e.g. primaries P1 then P2 give [P2, P1, ...].
                        if (isPrimaryAddress.equals("1")) {
                            mAddressList.add(0, mAddress);
                        } else {
                            mAddressList.add(mAddress);
                        }
                    }
                } else {
                    DebLog.log("No Data Found ");
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            mAddressList = null;
        }
        return mAddressList;
    }

}
