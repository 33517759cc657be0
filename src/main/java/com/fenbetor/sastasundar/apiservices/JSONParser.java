/*
 * Converts API response strings into the app's models, maps, lists, arrays and one Android Bundle,
 * and turns product lists back into JSON request strings. Most responses are JSON read through
 * org.json. One method binds with Gson and one converts XML. Each public method is static and
 * stands alone: it parses its input, reads fixed keys, fills models through their setters and
 * returns them, so calls share no state and need no order. Most methods catch their own failures,
 * print the stack trace and return null or a fixed default. Three cart parsers and the product
 * search listing read their inputs through the private key-sorting helper or a column-index map,
 * and the cart parsers merge repeated product ids into one line with a quantity-weighted price.
 */
package com.fenbetor.sastasundar.apiservices;

import android.os.Bundle;
import com.fenbetor.sastasundar.model.Address;
import com.fenbetor.sastasundar.model.Area;
import com.fenbetor.sastasundar.model.CartData;
import com.fenbetor.sastasundar.model.City;
import com.fenbetor.sastasundar.model.DnaVitaHealthProfileListData;
import com.fenbetor.sastasundar.model.Doctor;
import com.fenbetor.sastasundar.model.DoctorPatientDetails;
import com.fenbetor.sastasundar.model.FamilyMember;
import com.fenbetor.sastasundar.model.FinalOrderList;
import com.fenbetor.sastasundar.model.GreetNGiftData;
import com.fenbetor.sastasundar.model.KCData;
import com.fenbetor.sastasundar.model.OTCShopByCategory;
import com.fenbetor.sastasundar.model.PayOption;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.model.ProductCategory;
import com.fenbetor.sastasundar.model.SSNotification;
import com.fenbetor.sastasundar.model.State;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * Static helpers that turn JSON response strings from the API into user,
 * city, and home screen models.
 *
 * Parses JSON API responses into model objects.
 *
 * Has no fields; all parsing state is local to each call.
 *
 * Static helpers that turn raw API response strings into model objects or plain values. None of
 * them throws: a parse failure is printed and then null, "" or "-101" is returned, depending on
 * the method.
 *
 * Static helpers that parse API response strings into order lists, payment merchant details,
 * transaction ids, product listings and gift product JSON.
 *
 * Turns gift-cart JSON responses into CartData. Both methods catch every exception, so a missing
 * key, a bad number or a short array anywhere in the response makes the whole result null rather
 * than partly filled.
 *
 * Static helpers that turn API response strings (JSON or XML) into models,
 * maps, lists and bundles.
 */
public class JSONParser {
	
    /**
     * Fills a User from the "data" object of a login-style response. Each field uses optString, so
     * an absent key gives "" rather than failing; only unparsable input or a "data" that is
     * missing or not an object gives null. For example, {"data":{"UserId":"7"}} yields a User
     * whose id is "7" and whose other fields are all "". This parser also reads Password, which
     * getUserFromSignUpResponse does not.
     */
    public static User parseUserData(String jsonInput) {
       
		User user = null;
		JSONObject jData = null;
		try {
		
			// getJSONObject throws when "data" is absent or is not an object. The catch below
			// turns that into a null result, so a caller never sees a half-filled User.
			jData = new JSONObject(jsonInput).getJSONObject("data");
			user = new User();
			user.setUserID(jData.optString("UserId"));
			user.setEmailID(jData.optString("EmailId"));
			user.setMobileNumber(jData.optString("MobileNo"));
			user.setFirstName(jData.optString("FName"));
			user.setPassword(jData.optString("Password"));
			user.setUserTypeID(jData.optString("UserTypeId"));
			user.setCityId(jData.optString("CityId"));
		
		
		} catch (Exception je) {
			je.printStackTrace();
			return null;
		}
		return user;
	}

	/**
	 * Builds the city list from data.Cities, with every city marked unselected. An absent or empty
	 * Cities array gives null, not an empty list. Any city entry that lacks CityId or CityName, or
	 * that is not an object, discards the whole list through the catch. A response with no "data"
	 * object also ends in the catch and returns null.
	 */
	public static ArrayList<City> parseCityData(String response) {
		JSONObject jData = null;
		JSONArray jCities;
		ArrayList<City> mCityData = null;
		try {
			jData = new JSONObject(response).optJSONObject("data");

			if(jData.has("Cities")){
				jCities = jData.optJSONArray("Cities");
			}else {
				// An absent Cities key is replaced by an empty array, so the length test below
				// takes the branch that returns null instead of needing a separate check.
				jCities = new JSONArray("[]");
			}

			if (jCities.length()>0) {
				// The capacity matches the array length. Each element is read with getJSONObject
				// and getString, so every entry must be an object that holds both keys.
				mCityData = new ArrayList<City>(jCities.length());
				for (int i = 0; i < jCities.length(); i++) {
					City mCity = new City();
					mCity.setCityID(jCities.getJSONObject(i).getString(
							"CityId"));
					mCity.setCityName(jCities.getJSONObject(i)
							.getString("CityName"));
					// Every parsed city starts unselected. This parser never records the user's
					// choice; that is kept elsewhere.
					mCity.setSelectedByUser(false);
					mCityData.add(mCity);

				}
			} 
			else {

				return null;
			}

		} catch (Exception je) {
			
			je.printStackTrace();
			return null;
		}
		return mCityData;
	}
	
	/**
	 * Looks through data.Cities for the first entry whose CityName equals "Others", ignoring case,
	 * and returns its CityId. It returns "" when no such city exists, when Cities is absent, or
	 * when the input cannot be parsed. For example, Cities
	 * [{CityId:"4",CityName:"A"},{CityId:"9",CityName:"OTHERS"}] gives "9".
	 */
	public static String getOtherCityId(String response) {

		JSONObject jData = null;
		JSONArray jCities;
		String cityId = "";
		try {
			jData = new JSONObject(response).optJSONObject("data");

			if(jData.has("Cities")){
				jCities = jData.optJSONArray("Cities");
			}else {
				jCities = null;
			}

			// An absent Cities key leaves jCities null, so the scan is skipped and "" is returned
			// without logging.
			if (jCities != null) {
				if (jCities.length() > 0) {
					for (int i = 0; i < jCities.length(); i++) {
						// The match ignores case, so "others", "Others" and "OTHERS" all count.
						// optString gives "" for a missing CityName, and "" never matches.
						if("Others".equalsIgnoreCase(jCities.optJSONObject(i).optString("CityName"))) {

							cityId = jCities.optJSONObject(i).optString("CityId");
						
							// Stops at the first match. Any later entry also named Others is
							// ignored.
							break;
						}
					
					}
				}
			}
			
			
		} catch (Exception je) {
			
			je.printStackTrace();
			// cityId is only assigned just before the break, so a failure partway through the scan
			// returns "".
			return cityId;
		}
		return cityId;
	}
	
	/**
	 * Returns the CityId of the first element of data.UserCitySelectedDetails. Any failure gives
	 * "": unparsable input, a missing "data", or a missing or empty array. An entry that has no
	 * CityId also gives "", because optString is used.
	 */
	public static String getUserSelectedCity(String response) {
		JSONObject jData = null;
	
		String mCityId = "";
		try {
	
			jData = new JSONObject(response).optJSONObject("data");
			
		
			// Each step uses an opt accessor, so a missing piece yields null instead of throwing
			// JSONException. The next call on that null then throws NullPointerException, which
			// the catch handles by returning the "" set above.
			mCityId = jData.optJSONArray("UserCitySelectedDetails").optJSONObject(0).optString("CityId");
				

		} catch (Exception je) {
			
			je.printStackTrace();
			return mCityId;

		}
		return mCityId;
	}
	
	/**
	 * Parses the home screen payload into one KCData holding banners, knowledge items split by
	 * language, trending products, a page URL map and language settings. Returns null if the top
	 * level or "data" fails to parse, if any required key read with getString is missing, or if a
	 * trending product entry is not an object. A knowledge item whose Totalview is not an integer
	 * is skipped.
	 */
	public static KCData parseHomeScreenData(String jsonInput) {
		// Stays null until the try creates it, so any exception reaching the outer catch still
		// produces a null return.
		KCData mainData = null;
		JSONObject jData = null;
		try {
			// Created before anything is parsed because Banner is an inner class: each banner
			// needs an existing KCData to be built with mainData.new Banner().
			mainData = new KCData();
			JSONObject jMainObject = new JSONObject(jsonInput);
			jData = jMainObject.getJSONObject("data");
			if (jData != null) {
				if(jData.has("Banners")) {
					// optJSONArray returns null when Banners holds something other than an array.
					// The instanceof test is then false, so the section is skipped rather than
					// failing the whole parse.
					if (jData.optJSONArray("Banners") instanceof JSONArray) {
						JSONArray jBannersData = jData.optJSONArray("Banners");
						int bannerLength = jBannersData.length();
						ArrayList<KCData.Banner> bannerList = new ArrayList<>(bannerLength);
						for (int i = 0; i < bannerLength; i++) {
							// The per-banner catch keeps the other banners when one element is not
							// an object, because getJSONObject(i) throws JSONException for that
							// element only.
							try {
								KCData.Banner banner = Objects.requireNonNull(mainData).new Banner();
								// Every banner field falls back to "" when its key is absent from
								// that banner object.
								banner.setBannerImage(jBannersData.getJSONObject(i).has("BannerImage")
										?jBannersData.getJSONObject(i).optString("BannerImage"):"");
								banner.setEntry_Point(jBannersData.getJSONObject(i).has("Entry_Point")
										?jBannersData.getJSONObject(i).optString("Entry_Point"):"");
								banner.setSub_Cat(jBannersData.getJSONObject(i).has("Sub_Cat")
										?jBannersData.getJSONObject(i).optString("Sub_Cat"):"");
								banner.setInner_Cat(jBannersData.getJSONObject(i).has("Inner_Cat")
										?jBannersData.getJSONObject(i).optString("Inner_Cat"):"");
								banner.setCategory_Id(jBannersData.getJSONObject(i).has("Category_Id")
										?jBannersData.getJSONObject(i).optString("Category_Id"):"");
								banner.setCategory_Title(jBannersData.getJSONObject(i).has("Category_Title")
										?jBannersData.getJSONObject(i).optString("Category_Title"):"");
								bannerList.add(banner);
								DebLog.log("Entry_Point :- " + jBannersData.getJSONObject(i).optString("Entry_Point"));
								DebLog.log("BannerImage :- " + jBannersData.getJSONObject(i).optString("BannerImage"));

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
						mainData.setBannerList(bannerList);
					}
				}
				// optJSONArray gives null when KnowledgeData is absent or not an array. kdLen then
				// stays 0 and the loop is skipped, but the three language lists are still created
				// and stored below as empty lists.
				JSONArray jKnowledgeData= jData.optJSONArray("KnowledgeData");
				int kdLen=0;
				if (jKnowledgeData!=null)
				{
					kdLen=jKnowledgeData.length();
				}

				ArrayList<KCData> mKnowledgeCapsuleData = new ArrayList<>();
				ArrayList<KCData> mBNGKnowledgeCapsuleData = new ArrayList<>();
				ArrayList<KCData> mHNDKnowledgeCapsuleData = new ArrayList<>();

					for (int i = 0; i < kdLen; i++) {
						try {
							KCData kcData;
							// Defaults to "0". Only a non-empty IsArticleOfTheDay replaces it, and
							// only the exact string "1" later moves the article to the front of
							// its list.
							String isArticleOfTheDay ="0";
							if(jKnowledgeData.getJSONObject(i).has("IsArticleOfTheDay")){
								if(Utils.isNotNullOrEmpty(jKnowledgeData.getJSONObject(i).optString("IsArticleOfTheDay"))){
									isArticleOfTheDay = jKnowledgeData.getJSONObject(i).getString("IsArticleOfTheDay");
								}
							}
							kcData= new KCData();
							kcData.setID(jKnowledgeData.getJSONObject(i).optString("Id"));
							kcData.setLanguage(jKnowledgeData.getJSONObject(i).optString("Language"));
							kcData.setTitle(jKnowledgeData.getJSONObject(i).optString("Title"));
							kcData.setDescr(jKnowledgeData.getJSONObject(i).optString("Descr"));
							kcData.setPermalink(jKnowledgeData.getJSONObject(i).optString("Permalink"));
							kcData.setFilenames(jKnowledgeData.getJSONObject(i).optString("Filenames"));
							kcData.setImageLink(jKnowledgeData.getJSONObject(i).optString("ImageLink"));

							// getString makes ImageIconLink a required key for each article. When
							// it is missing, the JSONException is caught per item and that article
							// is left out of every list.
							kcData.setImageIconLink(Utils.isNotNullOrEmpty(jKnowledgeData.getJSONObject(i).getString("ImageIconLink"))?jKnowledgeData.getJSONObject(i).optString("ImageIconLink"):"");
							kcData.setDisplaySeq(jKnowledgeData.getJSONObject(i).optString("DisplaySeq"));
							kcData.setType(jKnowledgeData.getJSONObject(i).optString("Type"));
							kcData.setIsArticleOfTheDay(jKnowledgeData.getJSONObject(i).has("IsArticleOfTheDay")?Utils.isNotNullOrEmpty(jKnowledgeData.getJSONObject(i).optString("IsArticleOfTheDay"))?jKnowledgeData.getJSONObject(i).getString("IsArticleOfTheDay"):"0":"0");
									kcData.setUpdatedDate(jKnowledgeData.getJSONObject(i).optString("UpdatedDate"));
									// A non-numeric Totalview throws NumberFormatException, which
									// the per-item catch handles, so only this item is dropped.
									int totalCount= Integer.parseInt(Utils.isNotNullOrEmpty(jKnowledgeData.getJSONObject(i).optString("Totalview"))?jKnowledgeData.getJSONObject(i).optString("Totalview"):"0");
									// Worked example: Totalview "1500" gives totalCount 1500. The
									// count goes to Utils.convertToHumanReadableNumber with the
									// "View" label, and ShowViewCount is set to "1". Values of
									// "0", "" or an absent key set ShowViewCount to "0" and never
									// call setTotalview.
									if(totalCount>0){
										kcData.setShowViewCount("1");
										kcData.setTotalview(Utils.convertToHumanReadableNumber(totalCount, "View"));
										DebLog.log("Totalview"+kcData.getTotalview());
									}
									else{
										kcData.setShowViewCount("0");
									}

									// ShortURL is stored on every article. English articles also
									// use it as their read link below.
									kcData.setShortURL(jKnowledgeData.getJSONObject(i).has("ShortURL")?jKnowledgeData.getJSONObject(i).optString("ShortURL"):"");

							// Articles are routed by Language, ignoring case. "ENG" goes to the
							// main list and takes its read link from ShortURL. "BNG" goes to the
							// BNG list. Every other value, an empty one included, goes to the HND
							// list. Both of those lists take their read link from ReadUrl.
							if (kcData.getLanguage().equalsIgnoreCase("ENG")) {
								kcData.setReadUrl(jKnowledgeData.getJSONObject(i).has("ShortURL")?jKnowledgeData.getJSONObject(i).optString("ShortURL"):"");
								if(isArticleOfTheDay.equals("1")){
									// The article of the day is inserted at index 0 so it shows
									// first. If several are flagged, the last one read ends up
									// first, since each insert pushes the earlier ones back.
									mKnowledgeCapsuleData.add(0,kcData);
								}
								else{
									mKnowledgeCapsuleData.add(kcData);
								}
							}
							else if(kcData.getLanguage().equalsIgnoreCase("BNG")){
								kcData.setReadUrl(jKnowledgeData.getJSONObject(i).has("ReadUrl")?jKnowledgeData.getJSONObject(i).optString("ReadUrl"):"");
								if(isArticleOfTheDay.equals("1")){
									mBNGKnowledgeCapsuleData.add(0,kcData);
								}
								else{
									mBNGKnowledgeCapsuleData.add(kcData);
								}


							}
							else {
								kcData.setReadUrl(jKnowledgeData.getJSONObject(i).has("ReadUrl")?jKnowledgeData.getJSONObject(i).optString("ReadUrl"):"");
								if(isArticleOfTheDay.equals("1")){
									mHNDKnowledgeCapsuleData.add(0,kcData);
								}
								else{
									mHNDKnowledgeCapsuleData.add(kcData);
								}

							}

						} catch (JSONException | NumberFormatException e) {
							e.printStackTrace();
						}

					}

				// TrendingProducts is optional. An absent key, a value that is not an array, or an
				// empty array means setTrendingProducts is never called.
				JSONArray jTrendingProducts = null;
				if(jData.has("TrendingProducts")) {
					jTrendingProducts = jData.optJSONArray("TrendingProducts");
				}
				int jArrayLen = 0;
				if (jTrendingProducts != null) {
					jArrayLen = jTrendingProducts.length();
					if (jArrayLen > 0) {
						// Each product gets its id, display name, both image fields, MRP and
						// OfferPrice. MRP and OfferPrice fall back to "" when they are empty.
						ArrayList<Product> jTrendingProductList = new ArrayList<>(jArrayLen);
						for (int i = 0; i < jArrayLen; i++) {
							Product product = new Product();
							product.setProductId(jTrendingProducts.optJSONObject(i).optString("ProductId"));
							product.setDisplayName(jTrendingProducts.optJSONObject(i).optString("ProductName"));
							product.setProductImage(jTrendingProducts.optJSONObject(i).optString("ProductImage"));
							product.setProductImageUrl(jTrendingProducts.optJSONObject(i).optString("ProductImageUrl"));
							product.setMRP(Utils.isNotNullOrEmpty(jTrendingProducts.optJSONObject(i).optString("MRP")) ? jTrendingProducts.optJSONObject(i).optString("MRP") : "");
							product.setOfferPrice(Utils.isNotNullOrEmpty(jTrendingProducts.optJSONObject(i).optString("OfferPrice")) ? jTrendingProducts.optJSONObject(i).optString("OfferPrice") : "");
							jTrendingProductList.add(product);

						}
						mainData.setTrendingProducts(jTrendingProductList);
					}
				}

					DebLog.log("KC DATA Size:-" + mKnowledgeCapsuleData.size());
					DebLog.log("BNG KC DATA Size:-" + mBNGKnowledgeCapsuleData.size());
					DebLog.log("HND KC DATA Size:-" + mHNDKnowledgeCapsuleData.size());


					// All three language lists are set on every successful parse, even when they
					// are empty, so a caller can read them without a null check for this result.
					mainData.setKcDataList(mKnowledgeCapsuleData);
					mainData.setBNGkcDataList(mBNGKnowledgeCapsuleData);
					mainData.setHNDkcDataList(mHNDKnowledgeCapsuleData);
					// The map collects page URLs and messages under fixed keys. GiftBannerImage,
					// GiftMessage and HomePages.Terms_Condition_otc are optional and default to
					// "". Every other entry is read with getString, and HomePages must be an
					// object.
					HashMap<String,String> urlmap = new HashMap<String, String>();

					urlmap.put("DNAVITA",jData.getString("DNAVITA"));
					urlmap.put("DNAVITA_DISCLAIMER",jData.getString("DNAVITA_DISCLAIMER"));
					urlmap.put("Ewalletpaymessage",jData.getString("Ewalletpaymessage"));
					urlmap.put("GiftBannerImage",jData.has("GiftBannerImage")?Utils.isNotNullOrEmpty(jData.getString("GiftBannerImage"))?jData.getString("GiftBannerImage"):"":"");
					urlmap.put("GiftMessage",jData.has("GiftMessage")?Utils.isNotNullOrEmpty(jData.getString("GiftMessage"))?jData.getString("GiftMessage"):"":"");
					urlmap.put("Terms & Condition",jData.getJSONObject("HomePages").getString("Terms & Condition"));
					urlmap.put("Terms_Condition_otc",jData.getJSONObject("HomePages").has("Terms_Condition_otc")?Utils.isNotNullOrEmpty(jData.getJSONObject("HomePages").getString("Terms_Condition_otc"))?jData.getJSONObject("HomePages").getString("Terms_Condition_otc"):"":"");
					urlmap.put("Disclaimer",jData.getJSONObject("HomePages").getString("Disclaimer"));
					urlmap.put("Faq",jData.getJSONObject("HomePages").getString("Faq"));
					urlmap.put("privacy",jData.getJSONObject("HomePages").getString("privacy"));
					urlmap.put("About_us",jData.getJSONObject("HomePages").getString("About_us"));
					urlmap.put("Delivery",jData.getJSONObject("HomePages").getString("Delivery"));
					urlmap.put("sscurrency",jData.getJSONObject("HomePages").getString("sscurrency"));
					mainData.setUrlMap(urlmap);

					// PrefLanguage falls back to "ENG" and SHOWLANGUAGE to "0" when their value is
					// empty. Both keys must still exist, because the emptiness test itself calls
					// getString, which throws on an absent key.
					mainData.setPrefLanguage(Utils.isNotNullOrEmpty(jData.getString("PrefLanguage"))?jData.optString("PrefLanguage"):"ENG");
					mainData.setSHOWLANGUAGE(Utils.isNotNullOrEmpty(jData.getString("SHOWLANGUAGE"))? jData.getString("SHOWLANGUAGE") : "0");

			}

		} catch (Exception je) {

			je.printStackTrace();
			return null;

		}

		return mainData;
	}

    /**
     * Builds the home screen model from the "data" object. Any exception that escapes the per-item
     * catches, such as a missing required key, discards everything parsed so far and returns null.
     */
    public static KCData parsePanIndiaHomeScreenData(String jsonInput) {
        // Stays null if the constructor call below never runs. It is also reset to null in the
        // catch, so the single return at the end reports failure as null.
        KCData kcData = null;
        try {
            // Created first because Banner and Brand are inner classes. Their instances are made
            // with kcData.new Banner() and kcData.new Brand(), which need this outer object to
            // exist.
            kcData = new KCData();
            JSONObject jMainObject = new JSONObject(jsonInput);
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
                        // A banner element that is not an object makes getJSONObject throw. This
                        // inner catch skips that banner and keeps the others.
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
                    kcData.setBannerList(bannerList);
                }


                /*************KnowledgeData*************/
                JSONArray jKnowledgeData = jData.optJSONArray("KnowledgeData");
                // kdLen stays 0 when KnowledgeData is absent or is not an array. The loop is then
                // skipped, and three empty lists are still stored on the result.
                int kdLen = 0;
                if(jKnowledgeData!=null)
                kdLen = jKnowledgeData.length();
                ArrayList<KCData> mKnowledgeCapsuleData = new ArrayList<KCData>();
                ArrayList<KCData> mBNGKnowledgeCapsuleData = new ArrayList<KCData>();
                ArrayList<KCData> mHNDKnowledgeCapsuleData = new ArrayList<KCData>();
                for (int i = 0; i < kdLen; i++) {
                    try {
                        String isArticleOfTheDay = "0";
                        if (jKnowledgeData.getJSONObject(i).has("IsArticleOfTheDay")) {
                            // Any non-empty IsArticleOfTheDay value is kept. Only the literal "1"
                            // moves the article to the front of its language list below.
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
                        // getString makes ImageIconLink a required key for each article. A missing
                        // key drops only that article, through the per-item catch.
                        kcDatas.setImageIconLink(Utils.isNotNullOrEmpty(jKnowledgeData.getJSONObject(i).getString("ImageIconLink")) ? jKnowledgeData.getJSONObject(i).optString("ImageIconLink") : "");
                        kcDatas.setDisplaySeq(jKnowledgeData.getJSONObject(i).optString("DisplaySeq"));
                        kcDatas.setType(jKnowledgeData.getJSONObject(i).optString("Type"));
                        kcDatas.setIsArticleOfTheDay(jKnowledgeData.getJSONObject(i).has("IsArticleOfTheDay") ? (Utils.isNotNullOrEmpty(jKnowledgeData.getJSONObject(i).optString("IsArticleOfTheDay")) ? jKnowledgeData.getJSONObject(i).getString("IsArticleOfTheDay") : "0") : "0");
                        kcDatas.setUpdatedDate(jKnowledgeData.getJSONObject(i).optString("UpdatedDate"));
                        // A non-numeric Totalview throws NumberFormatException, which the
                        // per-item catch below handles by skipping this article. Absent or empty
                        // parses as 0.
                        int totalCount = Integer.parseInt(Utils.isNotNullOrEmpty(jKnowledgeData.getJSONObject(i).optString("Totalview")) ? jKnowledgeData.getJSONObject(i).optString("Totalview") : "0");
                        // Worked example: Totalview "12" shows a count, which is formatted by
                        // Utils.convertToHumanReadableNumber with the "View" label. Totalview "0"
                        // hides the count, and Totalview is never set on that article.
                        if (totalCount > 0) {
                            kcDatas.setShowViewCount("1");
                            kcDatas.setTotalview(Utils.convertToHumanReadableNumber(totalCount, "View"));
                            DebLog.log("Totalview" + kcDatas.getTotalview());
                        } else {
                            kcDatas.setShowViewCount("0");
                        }
                        kcDatas.setShortURL(jKnowledgeData.getJSONObject(i).has("ShortURL") ? jKnowledgeData.getJSONObject(i).optString("ShortURL") : "");
                        // Language is compared ignoring case. ENG takes its read link from
                        // ShortURL; BNG and every other language use ReadUrl. Any language that is
                        // neither ENG nor BNG, an empty one included, lands in the HND list.
                        if (kcDatas.getLanguage().equalsIgnoreCase("ENG")) {  //ENG
                            kcDatas.setReadUrl(jKnowledgeData.getJSONObject(i).has("ShortURL") ? jKnowledgeData.getJSONObject(i).optString("ShortURL") : "");
                            if (isArticleOfTheDay.equals("1")) {
                                // Prepending puts the article of the day first in its language
                                // list. With several flagged articles, the last one read comes
                                // first.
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
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                    DebLog.log("ImageIconLink:-" +jKnowledgeData.optJSONObject(i).optString("ImageIconLink"));
                }
                DebLog.log("KC DATA Size:-" + mKnowledgeCapsuleData.size());
                DebLog.log("BNG KC DATA Size:-" + mBNGKnowledgeCapsuleData.size());
                DebLog.log("HND KC DATA Size:-" + mHNDKnowledgeCapsuleData.size());

                /*************add to KC Data**************/
                kcData.setKcDataList(mKnowledgeCapsuleData);
                // The BNG and HND lists are stored even when empty, matching parseHomeScreenData.
                kcData.setBNGkcDataList(mBNGKnowledgeCapsuleData);
                kcData.setHNDkcDataList(mHNDKnowledgeCapsuleData);

                /*************url***************/
                HashMap<String,String> urlmap = new HashMap<String,String>();
                // These entries are required: getString throws when DNAVITA, DNAVITA_DISCLAIMER,
                // Ewalletpaymessage, HomePages or any of its required entries is missing. The
                // outer catch then nulls the whole result.
                urlmap.put("DNAVITA", jData.getString("DNAVITA"));
                urlmap.put("DNAVITA_DISCLAIMER", jData.getString("DNAVITA_DISCLAIMER"));
                urlmap.put("Ewalletpaymessage", jData.getString("Ewalletpaymessage"));
                // GiftBannerImage, GiftMessage and HomePages.Terms_Condition_otc are optional. An
                // absent or empty value is stored as "".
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
                // optString stores "" when MedicineImage or ZabardastDealImage is absent.
                kcData.setMedicineImage(jData.optString("MedicineImage"));
                kcData.setZabardastDealImage(jData.optString("ZabardastDealImage"));

                /*************Brand Data*************/
                JSONArray jBrandList = null;
                // BrandList is optional. An absent key, a value that is not an array, or an empty
                // array leaves the brand list unset.
                if (jData.has("BrandList")) {
                    jBrandList = jData.optJSONArray("BrandList");
                }
                if (jBrandList != null) {
                    int jarrlen = jBrandList.length();
                    if (jarrlen > 0) {
                        brandList = new ArrayList<KCData.Brand>(jarrlen);
                        for (int i = 0; i < jarrlen; i++) {
                            brand = kcData.new Brand();
                            // This loop has no per-item catch. An element that is not an object
                            // makes optJSONObject return null, the call on it throws, and the
                            // outer catch then discards the whole result.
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
                // WellnessBanners follows the same optional-array pattern as brands: absent, not
                // an array or empty means setWellnessBanner is never called.
                if (jData.has("WellnessBanners")) {
                    jWellnessBanners = jData.optJSONArray("WellnessBanners");
                }
                if (jWellnessBanners != null) {
                    int jarrLen = jWellnessBanners.length();
                    if (jarrLen > 0) {
                        wellnessBanner = new ArrayList<KCData.Banner>(jarrLen);
                        for (int i = 0; i < jarrLen; i++) {
                            banner = kcData.new Banner();
                            // Uses optJSONObject instead of getJSONObject, so there is no
                            // per-banner JSONException here. An element that is not an object
                            // fails the whole parse through the outer catch.
                            banner.setBannerImage(jWellnessBanners.optJSONObject(i).has("BannerImage") ? jWellnessBanners.optJSONObject(i).optString("BannerImage") : "");
                            banner.setEntry_Point(jWellnessBanners.optJSONObject(i).has("Entry_Point") ? jWellnessBanners.optJSONObject(i).optString("Entry_Point") : "");
                            banner.setSub_Cat(jWellnessBanners.optJSONObject(i).has("Sub_Cat") ? jWellnessBanners.optJSONObject(i).optString("Sub_Cat") : "");
                            banner.setInner_Cat(jWellnessBanners.optJSONObject(i).has("Inner_Cat") ? jWellnessBanners.optJSONObject(i).optString("Inner_Cat") : "");
                            banner.setCategory_Id(jWellnessBanners.optJSONObject(i).has("Category_Id") ? jWellnessBanners.optJSONObject(i).optString("Category_Id") : "");
                            // Category_Title is not read from the JSON. Every wellness banner gets
                            // the highlights footer text chosen above, including its fallback
                            // phrase.
                            banner.setCategory_Title(kcData.getHighlightsFooterText());
                            wellnessBanner.add(banner);
                        }
                        kcData.setWellnessBanner(wellnessBanner);
                    }
                }

                /*************Trending Products**************/
                JSONArray jTrendingProducts = null;
                // Trending products use the same mapping as parseHomeScreenData. Their MRP and
                // OfferPrice fall back to "" when empty.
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
            // Setting null here, rather than returning inside the catch, lets the one return below
            // report failure.
            kcData=null;
        }
        return kcData;
    }

    /**
     * Binds the whole response onto DnaVitaHealthProfileListData with Gson and returns its
     * data.health_report_record list. It returns null on malformed JSON, when "data" is missing,
     * or when the record list is missing; the log lines below dereference the list and throw
     * before the result is assigned. An empty record list comes back as an empty list.
     */
    public static ArrayList<DnaVitaHealthProfileListData.DHPLData.HealthProfileRecord> parseDnavitaHealthListingData(String mData) {
        ArrayList<DnaVitaHealthProfileListData.DHPLData.HealthProfileRecord> health_report_record =null;
        try {
            // Gson returns null for an empty input string, and the field access on the next line
            // then throws into the catch, leaving the result null.
            DnaVitaHealthProfileListData mDnaVitaHealthProfileListData = new Gson().fromJson(mData, DnaVitaHealthProfileListData.class);
            ArrayList<DnaVitaHealthProfileListData.DHPLData.HealthProfileRecord> healthProfileRecords;
            healthProfileRecords = mDnaVitaHealthProfileListData.data.health_report_record;
            DebLog.log("healthProfileRecords list" + healthProfileRecords.toString());
            // The first id is logged only when the list has records, so an empty record list
            // reaches the caller as an empty list.
            DebLog.log("healthProfileRecords Id" + (healthProfileRecords.isEmpty() ? "" : healthProfileRecords.get(0).getHealthProfileId()));
            // Assigned only after both log lines succeed, so any exception above leaves the return
            // value null.
            health_report_record = mDnaVitaHealthProfileListData.data.health_report_record;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return health_report_record;
    }

    /**
     * Maps each element of the top-level "data" array to an OTCShopByCategory with an id, a name
     * and a cover image URL. Null input, an empty array and any parse error all give null. One
     * entry that lacks CategoryId, CategoryName or CategoryImageUrl discards the whole list.
     */
    public static List<OTCShopByCategory> parseShopByCategoryData(String jData) {
        List<OTCShopByCategory> ShopByCategoryDataJsonDataList =null;
        try {
            DebLog.log("JSON :-"+jData);
            // A null string skips parsing entirely, so the method returns null without printing a
            // stack trace.
            if(jData!=null) {
                JSONObject jObject         = new JSONObject(jData);
                JSONArray jsonArray       = jObject.getJSONArray("data");
                OTCShopByCategory mCategory = null;
                // An empty array is only logged. The result stays null rather than becoming an
                // empty list.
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
     * Parses the saved-address list from the top-level data array and moves a primary address,
     * IsPrimary "1", to the front. Null or empty input, an empty array, and any missing required
     * key give null. The required keys are IsPrimary, NickName, AddressId, AddressType, City,
     * PinCode, StateId and StateName.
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
                        // IsPrimary is read before the Address is built because it decides where
                        // the address is inserted. An empty value counts as "0".
                        String isPrimaryAddress = Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("IsPrimary")) ? jsonArray.getJSONObject(i).getString("IsPrimary") : "0";
                        mAddress = new Address();
                        mAddress.setNickName( Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("NickName"))?jsonArray.getJSONObject(i).getString("NickName"):"");
                        mAddress.setAddressId(jsonArray.getJSONObject(i).getString("AddressId"));
                        mAddress.setAddressType(jsonArray.getJSONObject(i).getString("AddressType"));
                        // Addline and Landmark are optional. Their value, or "" when absent or
                        // empty, goes through Utils.decodeHTML before it is stored.
                        mAddress.setAddline( Utils.decodeHTML(jsonArray.getJSONObject(i).has("Addline")?  Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("Addline"))?jsonArray.getJSONObject(i).getString("Addline"):"" : ""));
                        mAddress.setLandmark( Utils.decodeHTML(jsonArray.getJSONObject(i).has("Landmark")?  Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("Landmark"))?jsonArray.getJSONObject(i).getString("Landmark"):"" : ""));
                        mAddress.setCity(Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("City"))?jsonArray.getJSONObject(i).getString("City"):"");
                        mAddress.setPinCode(Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("PinCode"))?jsonArray.getJSONObject(i).getString("PinCode"):"");
                        mAddress.setIsPrimary(isPrimaryAddress);
                        mAddress.setStateId(jsonArray.getJSONObject(i).getString("StateId"));
                        mAddress.setStateName( Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("StateName"))?jsonArray.getJSONObject(i).getString("StateName"):"");
                        // AreaId and ServiceArea are optional and default to "".
                        mAddress.setAreaId(jsonArray.getJSONObject(i).has("AreaId")?  Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("AreaId"))?jsonArray.getJSONObject(i).getString("AreaId"):"" : "");
                        mAddress.setServiceAreaName(jsonArray.getJSONObject(i).has("ServiceArea")?  Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("ServiceArea"))?jsonArray.getJSONObject(i).getString("ServiceArea"):"" : "");
                        // AddAddress is read from the top-level object, not from the address
                        // entry, so every address in the list carries the same value.
                        mAddress.setAddAddress(jObject.has("AddAddress") ? jObject.optString("AddAddress"):"");
                        // Worked example: entries A (IsPrimary "0"), B ("1") and C ("0") produce
                        // [B, A, C]. If two entries are primary, the later one ends up first.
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

    /**
     * This method parses a product details response into a Product.
     *
     * @param response product details response.
     * @return mProduct information, or null when the response cannot be parsed.
     */
    public static Product getProductInfoFromResponse(String response) {
        // Stays null until productdetails has been found, so the early return below for a missing
        // "data" also yields null.
        Product mProduct = null;
        Product.Strength mStrength = null;
        try {
            JSONObject jJSONObject = new JSONObject(response);
            JSONObject jData = jJSONObject.optJSONObject("data");
            // A "data" that is missing or not an object returns null straight away, without
            // printing anything.
            if (jData == null) {
                return mProduct;
            }
            // productdetails is required, and so is every key read with getString below, such as
            // ProductId, DisplayName, ProductImageUrl, ProductBigImageUrl, MfgGroup, MRP,
            // IsRedeemable and DosageRestriction. Any missing one throws JSONException, and the
            // method returns null.
            JSONObject jProductObject = jData.getJSONObject("productdetails");
            mProduct = new Product();
            mProduct.setProductId(jProductObject.getString("ProductId"));
            mProduct.setDisplayName(jProductObject.getString("DisplayName"));
            // ProductName is filled from DisplayName too, so both getters return the same text.
            mProduct.setProductName(jProductObject.getString("DisplayName"));
            mProduct.setSaltName(jProductObject.has("SaltName") ? Utils.isNotNullOrEmpty(jProductObject.getString("SaltName")) ? jProductObject.getString("SaltName") : "" : "");
            // ProductImage and ProductImageUrl both take the ProductImageUrl value.
            mProduct.setProductImage(jProductObject.getString("ProductImageUrl"));
            mProduct.setProductImageUrl(jProductObject.getString("ProductImageUrl"));
            mProduct.setProductBigImageUrl(jProductObject.getString("ProductBigImageUrl"));
            mProduct.setMfgGroup(jProductObject.getString("MfgGroup"));
            mProduct.setMRP(jProductObject.getString("MRP"));
            // The discount defaults to "0" when ApplicableDisc is absent. A value that
            // Utils.isNonZeroNumericValue rejects is also stored as "0", so the offer-price
            // calculation below always gets "0" in place of an unusable discount.
            String discount = "0";
            if (jProductObject.has("ApplicableDisc")) {
                discount = jProductObject.optString("ApplicableDisc");
            }
            if (Utils.isNonZeroNumericValue(discount)) {
                mProduct.setApplicableDisc(discount);
            } else {
                mProduct.setApplicableDisc("0");
            }
            mProduct.setIsRedeemable(jProductObject.getString("IsRedeemable"));
            int mDosage = 0;
            // The DosageRestriction key must exist, but its value is parsed only when
            // Utils.isNonZeroNumericValue accepts it. Otherwise the restriction stays 0.
            if (Utils.isNonZeroNumericValue(jProductObject.getString("DosageRestriction"))) {
                mDosage = Integer.parseInt(jProductObject.getString("DosageRestriction"));
            }
            mProduct.setDosageRestriction(mDosage);
            // An absent PrescriptionOTC becomes "", so neither branch below runs and ProductType
            // is never set.
            mProduct.setPrescriptionOTC(jProductObject.has("PrescriptionOTC") ? jProductObject.getString("PrescriptionOTC") : "");
            // IsGiftableProduct defaults to "0" when absent. IsCourierable also falls back to "0"
            // when present but empty.
            mProduct.setIsGiftableProduct(jProductObject.has("IsGiftableProduct") ? jProductObject.getString("IsGiftableProduct") : "0");
            mProduct.setIsCourierable(jProductObject.has("IsCourierable") ? Utils.isNotNullOrEmpty(jProductObject.optString("IsCourierable")) ? jProductObject.optString("IsCourierable") : "0" : "0");
            mProduct.setCategoryName(jProductObject.has("CategoryName") ? Utils.isNotNullOrEmpty(jProductObject.optString("CategoryName")) ? jProductObject.optString("CategoryName") : "" : "");

            mProduct.setSSPointsValue(jProductObject.has("SSPointsValue") ? Utils.isNotNullOrEmpty(jProductObject.optString("SSPointsValue")) ? jProductObject.optString("SSPointsValue") : "" : "");

            // "P" marks a medicine: ProductType becomes "M" and the eight clinical text fields are
            // read, each defaulting to "". "O" sets ProductType "O" and leaves those text fields
            // unset.
            if (mProduct.getPrescriptionOTC().equals("P")) {
                mProduct.setProductType("M");
                mProduct.setDiseaseSymptoms(jProductObject.has("DiseaseSymptoms") ? Utils.isNotNullOrEmpty(jProductObject.getString("DiseaseSymptoms")) ? jProductObject.getString("DiseaseSymptoms") : "" : "");
                mProduct.setDrugSnapshot(jProductObject.has("DrugSnapshot") ? Utils.isNotNullOrEmpty(jProductObject.getString("DrugSnapshot")) ? jProductObject.getString("DrugSnapshot") : "" : "");
                mProduct.setUseage(jProductObject.has("Useage") ? Utils.isNotNullOrEmpty(jProductObject.getString("Useage")) ? jProductObject.getString("Useage") : "" : "");
                mProduct.setAdverseDrugReactions(jProductObject.has("AdverseDrugReactions") ? Utils.isNotNullOrEmpty(jProductObject.getString("AdverseDrugReactions")) ? jProductObject.getString("AdverseDrugReactions") : "" : "");
                mProduct.setPrecautions(jProductObject.has("Precautions") ? Utils.isNotNullOrEmpty(jProductObject.getString("Precautions")) ? jProductObject.getString("Precautions") : "" : "");
                mProduct.setDrugInteractions(jProductObject.has("DrugInteractions") ? Utils.isNotNullOrEmpty(jProductObject.getString("DrugInteractions")) ? jProductObject.getString("DrugInteractions") : "" : "");
                mProduct.setContraindications(jProductObject.has("Contraindications") ? Utils.isNotNullOrEmpty(jProductObject.getString("Contraindications")) ? jProductObject.getString("Contraindications") : "" : "");
                mProduct.setDosageRecomIntakeAdvice(jProductObject.has("DosageRecomIntakeAdvice") ? Utils.isNotNullOrEmpty(jProductObject.getString("DosageRecomIntakeAdvice")) ? jProductObject.getString("DosageRecomIntakeAdvice") : "" : "");
            } else if (mProduct.getPrescriptionOTC().equals("O")) {
                mProduct.setProductType("O");
            }
            // The offer price is worked out from the normalised discount and the MRP by
            // Utils.calculateOfferPrice; it is not read from the response. That is why it must
            // come after setApplicableDisc.
            mProduct.setOfferPrice(Utils.calculateOfferPrice(mProduct.getApplicableDisc(), mProduct.getMRP()));
            mProduct.setPure_and_fresh(jProductObject.has("purenfresh_product") ? jProductObject.getString("purenfresh_product") : "0");
            mProduct.setChefon_product(jProductObject.has("chefon_product") ? jProductObject.getString("chefon_product") : "0");
            // Order reference and cart-product id are set to empty strings here. The cart parsers
            // are the ones that fill them, from RefOrderId and CPId.
            mProduct.setOrderRefID("");
            mProduct.setCPId("");
            mProduct.setProductDescription(jProductObject.has("ProductDescription") ? Utils.isNotNullOrEmpty(jProductObject.getString("ProductDescription")) ? jProductObject.getString("ProductDescription") : "" : "");
            mProduct.setProductShortDescription(jProductObject.has("ProductShortDescription") ? Utils.isNotNullOrEmpty(jProductObject.getString("ProductShortDescription")) ? jProductObject.getString("ProductShortDescription") : "" : "");
            // IsOrderCountShow defaults to "N" and TotalOrderCount to "0" when absent or empty.
            mProduct.setIsOrderCountShow(jProductObject.has("IsOrderCountShow") ? Utils.isNotNullOrEmpty(jProductObject.getString("IsOrderCountShow")) ? jProductObject.getString("IsOrderCountShow") : "N" : "N");
            mProduct.setTotalOrderCount(jProductObject.has("TotalOrderCount") ? Utils.isNotNullOrEmpty(jProductObject.getString("TotalOrderCount")) ? jProductObject.getString("TotalOrderCount") : "0" : "0");


            // The reviews object and its AvgRating and TotalRating are required. If any is
            // missing, the whole product parse fails and null is returned.
            mProduct.setAvgRating(jData.getJSONObject("reviews").getString("AvgRating"));
            mProduct.setTotalRating(jData.getJSONObject("reviews").getString("TotalRating"));

            // A Strength entry for the product itself, built from productdetails and marked
            // selected. It is placed at the head of the alternative strengths below.
            mStrength = Objects.requireNonNull(mProduct).new Strength();
            mStrength.setProductId(jProductObject.has("ProductId") ? Utils.isNotNullOrEmpty(jProductObject.getString("ProductId")) ? jProductObject.getString("ProductId") : "" : "");
            mStrength.setStrength(jProductObject.has("Strength") ? Utils.isNotNullOrEmpty(jProductObject.getString("Strength")) ? jProductObject.getString("Strength") : "" : "");
            mStrength.setCalcStrength(jProductObject.has("CalcStrength") ? Utils.isNotNullOrEmpty(jProductObject.getString("CalcStrength")) ? jProductObject.getString("CalcStrength") : "" : "");

            mStrength.setIsSelected(true);

            JSONArray jStrengthArray = null;
            // If strength is present but not an array, getJSONArray throws and the method returns
            // null.
            if (jData.has("strength")) {
                jStrengthArray = jData.getJSONArray("strength");
            }
            if (jStrengthArray != null) {
                int JStrengthArraylen = jStrengthArray.length();
                if (JStrengthArraylen > 0) {
                    List<Product.Strength> strengths = new ArrayList<>(JStrengthArraylen);
                    for (int i = 0; i < JStrengthArraylen; i++) {
                        Product.Strength strength = Objects.requireNonNull(mProduct).new Strength();
                        strength.setProductId(jStrengthArray.getJSONObject(i).has("ProductId") ? jStrengthArray.getJSONObject(i).getString("ProductId") : "");
                        strength.setStrength(jStrengthArray.getJSONObject(i).has("Strength") ? jStrengthArray.getJSONObject(i).getString("Strength") : "");
                        strength.setCalcStrength(jStrengthArray.getJSONObject(i).has("CalcStrength") ? jStrengthArray.getJSONObject(i).getString("CalcStrength") : "");
                        strengths.add(strength);
                    }
                    // The current product's strength is inserted at index 0 after the loop. For
                    // example, alternatives [S1, S2] become [current, S1, S2]. When strength is
                    // absent or empty, no list is set, even though the current strength was built.
                    strengths.add(0, mStrength);
                    mProduct.setStrengths(strengths);
                }
            }
            JSONArray jSimilarproducts = null;
            if (jData.has("Similarproducts")) {
                // Similarproducts is optional and read with optJSONArray, so a value that is not
                // an array is treated like an absent key.
                jSimilarproducts = jData.optJSONArray("Similarproducts");
            }
            if (jSimilarproducts != null) {
                int jProductlen = jSimilarproducts.length();
                if (jProductlen > 0) {
                    DebLog.log("Similarproducts :-" + jProductlen);
                    List<Product> similarProducts = new ArrayList<>(jProductlen);
                    for (int i = 0; i < jProductlen; i++) {
                        Product similarProduct = new Product();
                        similarProduct.setProductId(jSimilarproducts.getJSONObject(i).has("ProductId") ? jSimilarproducts.getJSONObject(i).getString("ProductId") : "");
                        similarProduct.setProductName(jSimilarproducts.getJSONObject(i).has("DisplayName") ? jSimilarproducts.getJSONObject(i).getString("DisplayName") : "");
                        similarProduct.setDisplayName(jSimilarproducts.getJSONObject(i).has("DisplayName") ? jSimilarproducts.getJSONObject(i).getString("DisplayName") : "");
                        similarProduct.setProductImageUrl(jSimilarproducts.getJSONObject(i).has("ProductImageUrl") ? jSimilarproducts.getJSONObject(i).getString("ProductImageUrl") : "");
                        similarProduct.setMRP(jSimilarproducts.getJSONObject(i).has("MRP") ? jSimilarproducts.getJSONObject(i).getString("MRP") : "");
                        similarProduct.setOfferPrice(jSimilarproducts.getJSONObject(i).has("OfferPrice") ? jSimilarproducts.getJSONObject(i).getString("OfferPrice") : "");
                        // A missing or empty OfferPrice falls back to the MRP, so the price field
                        // is filled whenever an MRP was sent.
                        if (!Utils.isNotNullOrEmpty(similarProduct.getOfferPrice())) {
                            similarProduct.setOfferPrice(similarProduct.getMRP());
                        }
                        similarProducts.add(similarProduct);
                    }
                    // The title is set only when at least one similar product exists; otherwise
                    // neither the title nor the list is touched.
                    mProduct.setSmilarProductTitle(jData.has("SmilarProductTitle") ? jData.optString("SmilarProductTitle") : "");
                    mProduct.setSimilarProducts(similarProducts);
                }
            }

            JSONArray jBoughtproducts = null;
            if (jData.has("Boughtproducts")) {
                jBoughtproducts = jData.optJSONArray("Boughtproducts");
            }
            if (jBoughtproducts != null) {
                int lenBoughtProduct = jBoughtproducts.length();
                if (lenBoughtProduct > 0) {
                    DebLog.log("Boughtproducts :-" + lenBoughtProduct);
                    List<Product> boughtProducts = new ArrayList<>(lenBoughtProduct);
                    for (int i = 0; i < lenBoughtProduct; i++) {
                        Product boughtProduct = new Product();
                        boughtProduct.setProductId(jBoughtproducts.getJSONObject(i).has("ProductId") ? jBoughtproducts.getJSONObject(i).getString("ProductId") : "");
                        boughtProduct.setProductName(jBoughtproducts.getJSONObject(i).has("DisplayName") ? jBoughtproducts.getJSONObject(i).getString("DisplayName") : "");
                        boughtProduct.setDisplayName(jBoughtproducts.getJSONObject(i).has("DisplayName") ? jBoughtproducts.getJSONObject(i).getString("DisplayName") : "");
                        boughtProduct.setProductImageUrl(jBoughtproducts.getJSONObject(i).has("ProductImageUrl") ? jBoughtproducts.getJSONObject(i).getString("ProductImageUrl") : "");
                        boughtProduct.setMRP(jBoughtproducts.getJSONObject(i).has("MRP") ? jBoughtproducts.getJSONObject(i).getString("MRP") : "");
                        boughtProduct.setOfferPrice(jBoughtproducts.getJSONObject(i).has("OfferPrice") ? jBoughtproducts.getJSONObject(i).getString("OfferPrice") : "");
                        // The same MRP fallback applies to bought-together products. Their title
                        // is likewise set only when the list is non-empty.
                        if (!Utils.isNotNullOrEmpty(boughtProduct.getOfferPrice())) {
                            boughtProduct.setOfferPrice(boughtProduct.getMRP());
                        }
                        boughtProducts.add(boughtProduct);
                    }
                    mProduct.setBoughtProductTitle(jData.has("BoughtProductTitle") ? jData.optString("BoughtProductTitle") : "");
                    mProduct.setBoughtTogetherProducts(boughtProducts);
                }
            }

            JSONArray jSimilarCompositionMedicines = null;
            if (jData.has("SimilarCompositionMedicines")) {
                // Uses getJSONArray, unlike the optJSONArray calls above. A
                // SimilarCompositionMedicines value that is not an array therefore fails the whole
                // parse.
                jSimilarCompositionMedicines = jData.getJSONArray("SimilarCompositionMedicines");
            }

            if (jSimilarCompositionMedicines != null) {
                int lenSimilarMedicines = jSimilarCompositionMedicines.length();
                if (lenSimilarMedicines > 0) {
                    DebLog.log("SimilarCompositionMedicines :-" + lenSimilarMedicines);
                    List<Product> similarCompositionMedicines = new ArrayList<>(lenSimilarMedicines);
                    for (int i = 0; i < lenSimilarMedicines; i++) {
                        Product similarMedicine = new Product();
                        similarMedicine.setProductId(jSimilarCompositionMedicines.getJSONObject(i).has("ProductId") ? jSimilarCompositionMedicines.getJSONObject(i).getString("ProductId") : "");
                        similarMedicine.setProductName(jSimilarCompositionMedicines.getJSONObject(i).has("DisplayName") ? jSimilarCompositionMedicines.getJSONObject(i).getString("DisplayName") : "");
                        similarMedicine.setDisplayName(jSimilarCompositionMedicines.getJSONObject(i).has("DisplayName") ? jSimilarCompositionMedicines.getJSONObject(i).getString("DisplayName") : "");
                        similarMedicine.setProductImageUrl(jSimilarCompositionMedicines.getJSONObject(i).has("ProductImageUrl") ? jSimilarCompositionMedicines.getJSONObject(i).getString("ProductImageUrl") : "");
                        similarMedicine.setMRP(jSimilarCompositionMedicines.getJSONObject(i).has("MRP") ? jSimilarCompositionMedicines.getJSONObject(i).getString("MRP") : "");
                        similarMedicine.setMfgGroup(jSimilarCompositionMedicines.getJSONObject(i).has("MfgGroup") ? jSimilarCompositionMedicines.getJSONObject(i).getString("MfgGroup") : "");
                        // Discount and offer price default to "0", not "", and the offer price is
                        // taken as sent instead of being calculated.
                        similarMedicine.setApplicableDisc(jSimilarCompositionMedicines.getJSONObject(i).has("ApplicableDisc") ? Utils.isNotNullOrEmpty(jSimilarCompositionMedicines.getJSONObject(i).getString("ApplicableDisc")) ? jSimilarCompositionMedicines.getJSONObject(i).getString("ApplicableDisc") : "0" : "0");
                        similarMedicine.setOfferPrice(jSimilarCompositionMedicines.getJSONObject(i).has("OfferPrice") ? Utils.isNotNullOrEmpty(jSimilarCompositionMedicines.getJSONObject(i).getString("OfferPrice")) ? jSimilarCompositionMedicines.getJSONObject(i).getString("OfferPrice") : "0" : "0");
                        similarCompositionMedicines.add(similarMedicine);
                    }
                    mProduct.setSmilarProductTitle(jData.has("SimilarCompositionTitle") ? jData.optString("SimilarCompositionTitle") : "");
                    mProduct.setSimilarCompositionMedicines(similarCompositionMedicines);
                }
            }

            JSONObject jStaqu = null;
            if (jData.has("YouMayLike")) {
                // optJSONObject returns null when YouMayLike is not an object, which skips the
                // recommendation block.
                jStaqu = jData.optJSONObject("YouMayLike");
            }
            if (jStaqu != null) {
                // A broken recommendation block is only logged; the product is still returned.
                try {
                    // get throws JSONException when similar_products is absent, and the inner
                    // catch absorbs it. A value that is not an array simply skips the block.
                    if (jStaqu.get("similar_products") instanceof JSONArray) {
                        JSONArray jStaquePrd = jStaqu.optJSONArray("similar_products");
                        if (jStaquePrd != null) {
                            int jProductlen = jStaquePrd.length();
                            if (jProductlen > 0) {
                                DebLog.log("Staqu Products :-" + jProductlen);
                                List<Product> similarProducts = new ArrayList<>(jProductlen);
                                for (int i = 0; i < jProductlen; i++) {
                                    JSONObject productItem = jStaquePrd.optJSONObject(i);
                                    // Only items whose IsOutOfStock is exactly "N" are kept. An
                                    // absent value, or any other value, drops the item.
                                    if ("N".equals(productItem.optString("IsOutOfStock"))) {
                                        Product staquProduct = new Product();
                                        // These recommendation rows use their own key names:
                                        // Productid, ProductName, ProductImage and Price.
                                        staquProduct.setProductId(productItem.optString("Productid"));
                                        staquProduct.setDisplayName(productItem.optString("ProductName"));
                                        staquProduct.setProductImageUrl(productItem.optString("ProductImage"));
                                        staquProduct.setOfferPrice(productItem.optString("Price"));
                                        staquProduct.setMRP(productItem.optString("MRP"));
                                        similarProducts.add(staquProduct);
                                    }
                                }
                                // The title and list are set whenever the array is non-empty, even
                                // if every item was out of stock and the list ends up empty.
                                mProduct.setStaquItemTitle(jData.has("StaquProductTitle") ? jData.optString("StaquProductTitle") : "");
                                mProduct.setStaquProductList(similarProducts);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return mProduct;
    }

    /**
     * This method parse a response into Product Category
     *
     * @param mJsonData jsonData.
     * @return ProductCategory.
     */
    public static List<ProductCategory> parseProductCategory(String mJsonData) {
        // Stays null if parsing fails before the list is created; the outer catch also resets it
        // to null.
        List<ProductCategory> productCategories = null;
        try {
            JSONObject jobj = new JSONObject(mJsonData);

            JSONArray jProductArray = jobj.getJSONArray("data");
            DebLog.log("jProductArray.length() " + jProductArray.length());
            // Unlike most parsers here, an empty data array yields an empty list, not null.
            productCategories = new ArrayList<>(jProductArray.length());
            for (int j = 0; j < jProductArray.length(); j++) {
                // The per-category catch skips an entry that is not an object or that lacks
                // CategoryId, CategoryName or CategoryImageUrl, and keeps the rest.
                try {
                    ProductCategory category = new ProductCategory();
                    category.setCategoryID(jProductArray.getJSONObject(j).getString("CategoryId"));
                    category.setCategoryName(jProductArray.getJSONObject(j).getString("CategoryName"));
                    category.setCategoryImageUrl(jProductArray.getJSONObject(j).getString("CategoryImageUrl"));
                    productCategories.add(category);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Only failures outside the loop reach here, for example unparsable input or a "data"
            // that is missing or not an array.
            e.printStackTrace();
            productCategories = null;
        }
        return productCategories;
    }

    /**
     * This method  parses city area response into Area objects array list
     *
     * @param mJsonInput jsonInput.
     * @return ArrayList<Area>.
     */
    public static ArrayList<Area> parseCityArea(String mJsonInput) {
        // The list is created before the loop and the catch resets it, so any failure, including
        // one in a single area, gives null.
        ArrayList<Area> cityAreaArrayList = null;
        // The null checks inside cannot fail, because the constructor and getJSONObject either
        // return an object or throw.
        try {
            JSONObject mJsonObject = new JSONObject(mJsonInput);

            if (mJsonObject != null) {
                JSONObject jData = mJsonObject.getJSONObject("data");

                if (jData != null) {
                    // Arealist must be an array. Each area needs all eleven keys read below with
                    // getString. An empty Arealist returns an empty list rather than null.
                    JSONArray jAreaArray = jData.getJSONArray("Arealist");
                    int len = jAreaArray.length();
                    cityAreaArrayList = new ArrayList<>(len);

                    for (int i = 0; i < len; i++) {

                        Area cityArea = new Area();
                        cityArea.setAreaId(jAreaArray.getJSONObject(i).getString("AreaId"));
                        cityArea.setAreaName(jAreaArray.getJSONObject(i).getString("AreaName"));
                        cityArea.setCityId(jAreaArray.getJSONObject(i).getString("CityId"));
                        cityArea.setStateId(jAreaArray.getJSONObject(i).getString("StateId"));
                        cityArea.setStateCode(jAreaArray.getJSONObject(i).getString("StateCode"));
                        cityArea.setStateName(jAreaArray.getJSONObject(i).getString("StateName"));
                        cityArea.setIsCourierAble(jAreaArray.getJSONObject(i).getString("IsCourierAble"));
                        cityArea.setCourierCharge(jAreaArray.getJSONObject(i).getString("CourierCharge"));
                        cityArea.setIsServiceable(jAreaArray.getJSONObject(i).getString("IsServiceable"));
                        cityArea.setPinCode(jAreaArray.getJSONObject(i).getString("PinCode"));
                        cityArea.setLandmark(jAreaArray.getJSONObject(i).getString("Landmark"));

                        cityAreaArrayList.add(cityArea);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            cityAreaArrayList = null;
        }

        return cityAreaArrayList;
    }

    /**
     * This method  parses state list response into a map of State objects keyed by state name
     *
     * @param jData jsonData.
     * @return Map<String, State>.
     */
    public static Map<String, State> parseStateData(String jData) {
        // Declared outside the try; only states is returned.
        JSONObject jObject;
        Map<String, State> states = null;
        State mState;
        JSONArray jsonArray;
        // A null input skips parsing and returns null without printing anything.
        if (jData != null) {
            try {
                jObject = new JSONObject(jData);
                jsonArray = jObject.getJSONArray("data");
                if (jsonArray.length() > 0) {
                    // A LinkedHashMap keeps insertion order, so the placeholder comes first and
                    // the states follow in response order. Entries are keyed by state name. A
                    // later state with the same name replaces the earlier value but keeps the
                    // earlier position.
                    states = new LinkedHashMap<>(jsonArray.length());
                    State mSelectState = new State();
                    mSelectState.setStateCode("");
                    mSelectState.setStateName("");
                    mSelectState.setStateId("");
                    // The placeholder is keyed "Select State" and has an empty code, name and id,
                    // so it can head a picker. A state really named "Select State" would overwrite
                    // it.
                    states.put("Select State", mSelectState);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        mState = new State();
                        mState.setStateCode(jsonArray.getJSONObject(i).getString("StateCode"));
                        mState.setStateName(jsonArray.getJSONObject(i).getString("StateName"));
                        mState.setStateId(jsonArray.getJSONObject(i).getString("StateId"));
                        states.put(mState.getStateName(), mState);
                    }
                } else {
                    // An empty data array is only logged, and states stays null.
                    DebLog.log("No Data Found ");
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return states;
    }

    /**
     * Same map as parseStateData, plus StateImage as each state's image URL. optJSONArray lets a
     * "data" that is missing or not an array give null after a log instead of an exception. The
     * LinkedHashMap is returned typed as HashMap, which it extends, so the order is still kept.
     */
    public static HashMap<String, State> parseStateDataV1(String jData) {
        HashMap<String, State> states = null;
        if (null != jData) {
            JSONArray jsonArray;
            JSONObject jsonObject;

            try {
                jsonObject = new JSONObject(jData);
                jsonArray = jsonObject.optJSONArray("data");

                if (null != jsonArray && (jsonArray.length() > 0)) {
                    states = new LinkedHashMap<>(jsonArray.length());
                    State mSelectState = new State();
                    mSelectState.setStateCode("");
                    mSelectState.setStateName("");
                    mSelectState.setStateId("");
                    states.put("Select State", mSelectState);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        State mState = new State();
                        mState.setStateCode(jsonArray.getJSONObject(i).getString("StateCode"));
                        mState.setStateName(jsonArray.getJSONObject(i).getString("StateName"));
                        mState.setStateId(jsonArray.getJSONObject(i).getString("StateId"));
                        // StateImage is required here. A state without it makes the whole call
                        // return null.
                        mState.setImageUrl(jsonArray.getJSONObject(i).getString("StateImage"));
                        states.put(mState.getStateName(), mState);
                    }
                } else {
                    DebLog.log("No Data Found ");
                }

            } catch (Exception e) {
                e.printStackTrace();
                states = null;
            }
        }
        return states;
    }

    /**
     * Builds a map from SupervisingDoctor name to Doctor when error_no is 0. A non-zero code is
     * logged and gives null. Doctors sharing a name collapse to the last one read, and the HashMap
     * keeps no order. An empty data array gives an empty map.
     */
    public static Map<String,Doctor> parseDoctorListDataV1(String jsoninput) {
        Map<String,Doctor> mDoctorMap = null;
        try {
            JSONObject jsonObject = new JSONObject(jsoninput);

            if(null != jsonObject) {
                // getInt throws when error_no is absent or not numeric, so such a response returns
                // null through the catch.
                if (jsonObject.getInt("error_no") == 0) {
                    if (null != jsonObject) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        int len = jsonArray.length();
                        mDoctorMap = new HashMap<>(len);
                        for (int i =0;i<len;i++) {
                            // Each doctor needs SupervisingDoctor, DoctorContactNo, StateId,
                            // PinCode, Addline and City. A missing key discards the whole map.
                            Doctor doctor = new Doctor();
                            doctor.setSupervisingDoctor(jsonArray.getJSONObject(i).getString("SupervisingDoctor"));
                            doctor.setDoctorContactNo(jsonArray.getJSONObject(i).getString("DoctorContactNo"));
                            doctor.setStateId(jsonArray.getJSONObject(i).getString("StateId"));
                            doctor.setPinCode(jsonArray.getJSONObject(i).getString("PinCode"));
                            doctor.setAddline(jsonArray.getJSONObject(i).getString("Addline"));
                            doctor.setCity(jsonArray.getJSONObject(i).getString("City"));
                            // Every doctor starts unselected.
                            doctor.setIsSelected(false);
                            mDoctorMap.put(doctor.getSupervisingDoctor(),doctor);
                        }

                    }
                } else {
                    DebLog.log("Error Code:- "+jsonObject.getInt("error_no"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mDoctorMap = null;
        }
        return mDoctorMap;
    }

    /**
     * Builds a map from MyFamilyId to FamilyMember when error_no is 0 and the data array is
     * non-empty; otherwise the result is null. Each member needs all six keys read below, and
     * starts unselected. A repeated MyFamilyId keeps the last member read.
     */
    public static Map<String,FamilyMember> parseFamilyListDataV1(String jsonInput) {
        Map<String,FamilyMember> familyMembers = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonInput);

            if(null != jsonObject) {
                if (jsonObject.getInt("error_no") == 0) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // An empty array leaves the map null. The doctor parser above returns an empty
                    // map in the same case.
                    if(jsonArray.length()>0) {
                        familyMembers = new HashMap<>(jsonArray.length());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            FamilyMember mFamilyMember = new FamilyMember();
                            mFamilyMember.setName(jsonArray.getJSONObject(i).getString("Name"));
                            mFamilyMember.setRelationship(jsonArray.getJSONObject(i).getString("Relationship"));
                            mFamilyMember.setEmailId(jsonArray.getJSONObject(i).getString("EmailId"));
                            mFamilyMember.setGender(jsonArray.getJSONObject(i).getString("Gender"));
                            mFamilyMember.setMobileNo(jsonArray.getJSONObject(i).getString("MobileNo"));
                            mFamilyMember.setMyFamilyId(jsonArray.getJSONObject(i).getString("MyFamilyId"));
                            mFamilyMember.setIsSelected(false);
                            familyMembers.put(mFamilyMember.getMyFamilyId(), mFamilyMember);
                        }
                    }
                } else {
                    DebLog.log("Error Code:- "+jsonObject.getInt("error_no"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            familyMembers = null;
        }

        return familyMembers;
    }

    /**
     * Serialises cart products into a JSON array string, one object per product. Productid and qty
     * come from the product, and most other keys are sent blank. Any failure returns null, for
     * example a null list, or a product whose chefon or pure-and-fresh flag is null, since equals
     * is called on those values.
     */
    public static String parseProductDataToString(List<Product>mProducts){
        String json = null;
        JSONObject jsonObject;
        try {
            JSONArray jsonArray = new JSONArray();
            for(Product p : mProducts) {
                jsonObject = new JSONObject();

                jsonObject.put("Productid", p.getProductId());
                jsonObject.put("qty", p.getCount());
                // SellLoose, promo_id, PKLotId, BatchNo and ExpDate are always sent as empty
                // strings.
                jsonObject.put("SellLoose","");
                jsonObject.put("promo_id","");
                jsonObject.put("PKLotId", "");
                jsonObject.put("BatchNo", "");
                jsonObject.put("ExpDate", "");
                // The chefon flag is checked first. A product with both flags "1" is sent with
                // InteractiveModule "chefon". When neither flag is "1", InteractiveModule is "".
                if(p.getChefon_product().equals("1")){
                    jsonObject.put("InteractiveModule", "chefon");
                }else if(p.getPure_and_fresh().equals("1")){
                    jsonObject.put("InteractiveModule", "purenfresh");
                }else{
                    jsonObject.put("InteractiveModule", "");
                }

                jsonObject.put("InteractiveSubModule", "");
                jsonObject.put("DeliveryDelayedDay", "");
                // The health-profile fields are added only when the product has a health profile
                // id. Otherwise these three keys are left out entirely, not sent blank.
                if (Utils.isNotNullOrEmpty(p.getHealthProfileId())){
                    jsonObject.put("InteractiveHealthProfileId", p.getHealthProfileId());
                    jsonObject.put("CustProductName", p.getDisplayName());
                    jsonObject.put("CustomProductPackSize", p.getStrength());
                }
                // RefOrderId is always present, and blank when the product has none.
                if(Utils.isNotNullOrEmpty(p.getOrderRefID())){
                    jsonObject.put("RefOrderId", p.getOrderRefID());
                }else{
                    jsonObject.put("RefOrderId", "");
                }

                jsonArray.put(jsonObject);
            }
            DebLog.log("Product JSON ARRAY :-" + jsonArray.toString());
            json = jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    /**
     * Drains the iterator into a list, sorts it in natural order and returns a new iterator over
     * it. The cart parsers use this so that the keys of a JSONObject, which org.json documents as
     * an unordered collection, are visited in a fixed order. For Strings, natural order is
     * case-sensitive, so a capital initial sorts before a lower-case one. The elements must be
     * mutually Comparable, or Collections.sort throws.
     */
    private static Iterator sortIterator(Iterator it) {
        List list = new ArrayList();
        while (it.hasNext()) {
            list.add(it.next());
        }
        Collections.sort(list);
        return list.iterator();
    }

    // Turns a cart response into CartData (OTC products, cart totals and doctor/patient medicine
    // groups); returns null when the response cannot be parsed.
    public static CartData parseAllCartData(String strCartDatas) {
        // Created before the try and returned even when no section is found. Only an exception
        // turns it into null.
        CartData mCartData = new CartData();
        try {
            JSONObject jCartDetails;
            JSONObject jCartProductDetails;
            JSONArray jCartProductArray;
            Product p;
            DoctorPatientDetails docObj;
            ArrayList<Product> mProductArrayList;
            ArrayList<DoctorPatientDetails> mPatientDetailsArrayList = new ArrayList<DoctorPatientDetails>();
            Iterator<String> iterator;

            String key;

            // Collects every product line from the OTC section and from all doctor groups, in the
            // order they are visited.
            List<Product> allProducts = new ArrayList<>();
            JSONObject jObject = new JSONObject(strCartDatas);
            if (jObject != null) {
                jCartDetails = jObject.getJSONObject("data");
                if (jCartDetails != null) {
                    // TotalCartdetails must be an object. Its keys decide which sections are
                    // parsed.
                    jCartProductDetails = jCartDetails.getJSONObject("TotalCartdetails");
                    if (jCartProductDetails != null) {
                        iterator = jCartProductDetails.keys();
                        // After sorting, "CartDetails" (capital C) is handled before "otc". Every
                        // key other than these two is treated as a doctor/patient group.
                        iterator = sortIterator(iterator);
                        while (iterator.hasNext()) {
                            key = iterator.next();

                            DebLog.log("KEY :- " + key);
                            if (key.equals("otc")) {
                                DebLog.log("ENTERED OTC PARSE");
                                // "otc" must be an array. Each row needs ProductId, OfferPrice,
                                // ItemQuantity, ProductName, ItemBasePrice, ItemVal, ProductUnit
                                // and DosageRestriction, or the whole cart returns null.
                                jCartProductArray = jCartProductDetails.getJSONArray("otc");
                                mProductArrayList = new ArrayList<>(jCartProductArray.length());
                                double dblProductPrice = 0;
                                int intProductQty = 0;
                                int _len = jCartProductArray.length();
                                // Products already seen in this section, keyed by id, so a
                                // repeated id is merged into the existing line instead of being
                                // listed twice.
                                Map<String, Product> mMap = new HashMap<>();
                                for (int k = 0; k < _len; k++) {
                                    String _product_id = jCartProductArray.getJSONObject(k).getString("ProductId");
                                    String _offer_price = jCartProductArray.getJSONObject(k).getString("OfferPrice");
                                    String _quantity = jCartProductArray.getJSONObject(k).getString("ItemQuantity");

                                    // The price is parsed as a float and widened to double, so it
                                    // carries float precision until the two-decimal rounding.
                                    // ItemQuantity is also parsed as a float and truncated, so
                                    // "2.9" counts as 2.
                                    dblProductPrice = Float.parseFloat(_offer_price);
                                    DebLog.log("_dblProductPrice " + dblProductPrice);
                                    intProductQty = (int) Float.parseFloat(_quantity);
                                    if (mMap.size() > 0 && mMap.containsKey(_product_id)) {
                                        // Repeated product: add up the quantity and use the quantity-weighted price
                                        DebLog.log("_product_id exists " + _product_id);

                                        Product pOld = mMap.get(_product_id);

                                        // Worked example: the stored line has price 10.0 and count
                                        // 2, and this row has 13.00 and quantity 1. The price
                                        // becomes (1*13 + 10*2) / (2+1) = 11.0 and the count
                                        // becomes 3.
                                        dblProductPrice = ((intProductQty * dblProductPrice + Float.parseFloat(pOld.getOfferPrice()) * pOld.getCount())) / (pOld.getCount() + intProductQty);
                                        intProductQty = intProductQty + pOld.getCount();
                                        DebLog.log("_product_id new dblProductPrice " + dblProductPrice);
                                        DebLog.log("_product_id new intProductQty " + intProductQty);
                                        // Rounds to two decimals. For example, 11.456 becomes
                                        // 1145.6, then 1146, then 11.46.
                                        dblProductPrice = Math.round(dblProductPrice * 100) / 100.0d;
                                        DebLog.log("Round OFF dblProductPrice" +dblProductPrice);
                                        // pOld is the very object held in this list and in
                                        // allProducts. Updating the match here updates the line
                                        // everywhere it is referenced.
                                        for (Product pProduct : mProductArrayList) {
                                            if (pProduct.getProductId().equals(pOld.getProductId())) {
                                                pProduct.setCount(intProductQty);
                                                pProduct.setOfferPrice(dblProductPrice + "");
                                                break;
                                            }
                                        }
                                    } else {
                                        p = new Product();
                                        p.setProductId(_product_id);
                                        p.setProductName(jCartProductArray.getJSONObject(k).getString("ProductName"));
                                        // The parsed quantity is used only when
                                        // Utils.isNonZeroNumericValue accepts the raw string.
                                        // Otherwise the line starts with count 0, and later merges
                                        // for this id use that stored count.
                                        if (Utils.isNonZeroNumericValue(jCartProductArray.getJSONObject(k).getString("ItemQuantity"))) {
                                            p.setCount(intProductQty);
                                        } else {
                                            p.setCount(0);
                                        }
                                        // A first-seen product keeps its own price, rounded to two
                                        // decimals and stored as the string form of a double, such
                                        // as "10.0".
                                        dblProductPrice = Math.round(dblProductPrice * 100) / 100.0d;
                                        p.setOfferPrice(dblProductPrice + "");
                                        p.setDisplayName(jCartProductArray.getJSONObject(k).getString("ProductName"));
                                        p.setProductImage(jCartProductArray.getJSONObject(k).has("ProductImageUrl") ? jCartProductArray.getJSONObject(k).getString("ProductImageUrl") : "");
                                        p.setCPId(jCartProductArray.getJSONObject(k).has("CPId") ? jCartProductArray.getJSONObject(k).getString("CPId") : "");
                                        p.setMRP(jCartProductArray.getJSONObject(k).getString("ItemBasePrice"));
                                        p.setItemVal(jCartProductArray.getJSONObject(k).getString("ItemVal"));
                                        p.setProductUnit(jCartProductArray.getJSONObject(k).getString("ProductUnit"));
                                        // Every line in this section is typed "O" without reading
                                        // PrescriptionOTC. Lines in doctor groups are typed "M".
                                        p.setProductType("O");
                                        p.setPure_and_fresh(jCartProductArray.getJSONObject(k).has("purenfresh_product") ? jCartProductArray.getJSONObject(k).getString("purenfresh_product") : "0");
                                        p.setChefon_product(jCartProductArray.getJSONObject(k).has("chefon_product") ? jCartProductArray.getJSONObject(k).getString("chefon_product") : "0");
                                        // DosageRestriction must be present, but it is parsed only
                                        // when Utils.isNonZeroNumericValue accepts it. Otherwise
                                        // it is 0.
                                        int _dosage_restriction = Utils.isNonZeroNumericValue(jCartProductArray.getJSONObject(k).getString("DosageRestriction"))
                                                ? Integer.parseInt(jCartProductArray.getJSONObject(k).getString("DosageRestriction"))
                                                : 0;
                                        p.setDosageRestriction(_dosage_restriction);
                                        p.setOrderRefID(jCartProductArray.getJSONObject(k).has("RefOrderId") ? jCartProductArray.getJSONObject(k).getString("RefOrderId") : "");
                                        p.setIsRedeemable(jCartProductArray.getJSONObject(k).has("IsRedeemable") ? jCartProductArray.getJSONObject(k).getString("IsRedeemable") : "0");

                                        p.setInterActiveSubModule(jCartProductArray.getJSONObject(k).has("InteractiveSubModule") ? jCartProductArray.getJSONObject(k).getString("InteractiveSubModule") : "");
                                        p.setProductImageUrl(jCartProductArray.getJSONObject(k).has("ProductImageUrl") ? jCartProductArray.getJSONObject(k).getString("ProductImageUrl") : "");
                                        // The health profile id is read only for OTC lines. The
                                        // doctor-group loop below does not read it.
                                        p.setHealthProfileId(jCartProductArray.getJSONObject(k).has("InteractiveHealthProfileId") ? jCartProductArray.getJSONObject(k).getString("InteractiveHealthProfileId") : "");
                                        mMap.put(p.getProductId(), p);
                                        mProductArrayList.add(p);
                                        DebLog.log(" RefOrderId :- " + p.getOrderRefID());
                                        // Only first-seen products are added, so merged rows do
                                        // not appear twice in allProducts.
                                        allProducts.add(p);
                                    }

                                }
                                DebLog.log("No Of Otc : -" + mProductArrayList.size());
                                // Set even when the otc array is empty.
                                mCartData.setOtcProductList(mProductArrayList);
                            } else if (key.equals("CartDetails")) {
                                DebLog.log("ENTERED CartDetails");
                                // CartDetails must be an object here. Each summary field defaults
                                // to "" when absent; RedeemableSSCur defaults to "0".
                                JSONObject jCartSummary = jCartProductDetails.getJSONObject("CartDetails");

                                mCartData.setCartAmount(jCartSummary.has("CartAmount") ? jCartSummary.getString("CartAmount") : "");
                                mCartData.setCartItemDiscount(jCartSummary.has("CartItemDiscount") ? jCartSummary.getString("CartItemDiscount") : "");
                                mCartData.setPromoDiscount(jCartSummary.has("PromoDiscount") ? jCartSummary.getString("PromoDiscount") : "");
                                mCartData.setCouponDiscount(jCartSummary.has("CouponDiscount") ? jCartSummary.getString("CouponDiscount") : "");
                                mCartData.setShippingCharge(jCartSummary.has("ShippingCharge") ? jCartSummary.getString("ShippingCharge") : "");
                                mCartData.setRoundOfVal(jCartSummary.has("RoundOfVal") ? jCartSummary.getString("RoundOfVal") : "");
                                // For CartVal, an absent key gives "". A value present but
                                // rejected by Utils.isNonZeroNumericValue gives "0.0".
                                mCartData.setCartVal(jCartSummary.has("CartVal") ? Utils.isNonZeroNumericValue(jCartSummary.optString("CartVal")) ? jCartSummary.optString("CartVal") : "0.0" : "");
                                mCartData.setOrderPromoID(jCartSummary.has("OrderPromoID") ? jCartSummary.getString("OrderPromoID") : "");
                                mCartData.setPromoDesc(jCartSummary.has("PromoDesc") ? jCartSummary.getString("PromoDesc") : "");
                                mCartData.setCouponPromoId(jCartSummary.has("CouponPromoId") ? jCartSummary.getString("CouponPromoId") : "");
                                mCartData.setCouponPromoDesc(jCartSummary.has("CouponPromoDesc") ? jCartSummary.getString("CouponPromoDesc") : "");
                                mCartData.setNeedToAttachPrescription(jCartSummary.has("NeedToAttachPrescription") ? jCartSummary.getString("NeedToAttachPrescription") : "");
                                mCartData.setCourierCharge(jCartSummary.has("CourierCharge") ? jCartSummary.getString("CourierCharge") : "");
                                mCartData.setShippingAddressId(jCartSummary.has("ShippingAddressId") ? jCartSummary.getString("ShippingAddressId") : "");
                                mCartData.setBillingAddressId(jCartSummary.has("BillingAddressId") ? jCartSummary.getString("BillingAddressId") : "");
                                mCartData.setAreaId(jCartSummary.has("AreaId") ? jCartSummary.getString("AreaId") : "");
                                mCartData.setGroupPromoDiscount(jCartSummary.has("GroupPromoDiscount") ? jCartSummary.getString("GroupPromoDiscount") : "");
                                mCartData.setIsRedeemable(jCartSummary.has("IsRedeemable") ? jCartSummary.getString("IsRedeemable") : "");
                                mCartData.setCanCOD(jCartSummary.has("CanCOD") ? jCartSummary.getString("CanCOD") : "");
                                mCartData.setIscourierable(jCartSummary.has("Iscourierable") ? jCartSummary.getString("Iscourierable") : "");
                                mCartData.setDeliveryDelayedDay(jCartSummary.has("DeliveryDelayedDay") ? jCartSummary.getString("DeliveryDelayedDay") : "");
                                mCartData.setOTCBillAmount(jCartSummary.has("OTCBillAmount") ? jCartSummary.getString("OTCBillAmount") : "");
                                mCartData.setSSCurrencyValue(jCartSummary.has("SSCurrencyValue") ? jCartSummary.getString("SSCurrencyValue") : "");
                                mCartData.setRedeemableSSCur(jCartSummary.has("RedeemableSSCur") ? jCartSummary.optString("RedeemableSSCur") : "0");

                                // These flags sit on "data", beside TotalCartdetails, and are read
                                // only in this branch. Without a CartDetails key they are never
                                // set. The first four default to "0" and IscompleteAddress to "".
                                mCartData.setPresc_upload_mandatory(jObject.getJSONObject("data").has("presc_upload_mandatory") ? jObject.getJSONObject("data").getString("presc_upload_mandatory") : "0");
                                mCartData.setCustomerEWallet(jObject.getJSONObject("data").has("CustomerEWallet") ? jObject.getJSONObject("data").getString("CustomerEWallet") : "0");
                                mCartData.setHassscurrenctPoints(jObject.optJSONObject("data").has("hassscurrenctPoints") ? jObject.optJSONObject("data").optString("hassscurrenctPoints") : "0");
                                mCartData.setReedemssCurrencyPoints(jObject.getJSONObject("data").has("ReedemssCurrencyPoints") ? jObject.getJSONObject("data").getString("ReedemssCurrencyPoints") : "0");
                                mCartData.setIscompleteAddress(jObject.optJSONObject("data").has("IscompleteAddress") ? jObject.optJSONObject("data").optString("IscompleteAddress") : "");

                            } else {
                                DebLog.log("ENTERED Doctorpatientedetails");
                                // Any other key must hold an object, or getJSONObject throws and
                                // the whole cart returns null. Its Doctorpatientedetails key must
                                // exist, since get throws otherwise. When that value is not an
                                // object, the group is skipped.
                                JSONObject dtd = jCartProductDetails.getJSONObject(key).get("Doctorpatientedetails") instanceof JSONObject ? jCartProductDetails.getJSONObject(key).getJSONObject("Doctorpatientedetails") : null;
                                if (dtd != null) {
                                    docObj = new DoctorPatientDetails();
                                    // The patient and doctor fields use optString, so missing ones
                                    // become "". ShowAddMedicine reads the key "ShowAddmedicine".
                                    docObj.setCPId(dtd.optString("CPId"));
                                    docObj.setMyFamilyId(dtd.optString("MyFamilyId"));
                                    docObj.setName(dtd.optString("Name"));
                                    docObj.setRelationship(dtd.optString("Relationship"));
                                    docObj.setSupervisingDoctor(dtd.optString("SupervisingDoctor"));
                                    docObj.setShowAddMedicine(dtd.optString("ShowAddmedicine"));
                                    DebLog.log(" CP_ID :- " + docObj.getCPId());

                                    // cart_product is optional. Without it, the group is dropped
                                    // entirely instead of being added with an empty product list.
                                    jCartProductArray = jCartProductDetails.getJSONObject(key).has("cart_product") ? jCartProductDetails.getJSONObject(key).getJSONArray("cart_product") : null;
                                    if (jCartProductArray != null) {
                                        int _len = jCartProductArray.length();
                                        mProductArrayList = new ArrayList<>(_len);
                                        double dblProductPrice = 0;
                                        int intProductQty = 0;

                                        // A fresh map for each group. The same product in two
                                        // groups, or in a group and the OTC section, stays as
                                        // separate lines.
                                        Map<String, Product> mMap = new HashMap<>();

                                        for (int k = 0; k < _len; k++) {
                                            String _product_id = jCartProductArray.getJSONObject(k).getString("ProductId");
                                            String _offer_price = jCartProductArray.getJSONObject(k).getString("OfferPrice");
                                            String _quantity = jCartProductArray.getJSONObject(k).getString("ItemQuantity");

                                            dblProductPrice = Float.parseFloat(_offer_price);

                                            // Same float parsing and truncation as in the OTC
                                            // section. The merge that follows uses the same
                                            // quantity-weighted average.
                                            intProductQty = (int) Float.parseFloat(_quantity);
                                            if (mMap.size() > 0 && mMap.containsKey(_product_id)) {
                                                // Repeated product: add up the quantity and use the quantity-weighted price
                                                DebLog.log("_product_id exists " + _product_id);

                                                Product pOld = mMap.get(_product_id);

                                                dblProductPrice = ((intProductQty * dblProductPrice + Float.parseFloat(pOld.getOfferPrice()) * pOld.getCount())) / (pOld.getCount() + intProductQty);
                                                intProductQty = intProductQty + pOld.getCount();
                                                DebLog.log("_product_id new dblProductPrice " + dblProductPrice);
                                                DebLog.log("_product_id new intProductQty " + intProductQty);
                                                dblProductPrice = Math.round(dblProductPrice * 100) / 100.0d;
                                                for (Product pProduct : mProductArrayList) {
                                                    if (pProduct.getProductId().equals(pOld.getProductId())) {
                                                        pProduct.setCount(intProductQty);
                                                        pProduct.setOfferPrice(dblProductPrice + "");
                                                        break;
                                                    }
                                                }
                                            } else {
                                                p = new Product();
                                                p.setProductId(_product_id);
                                                p.setProductName(jCartProductArray.getJSONObject(k).getString("ProductName"));
                                                if (Utils.isNonZeroNumericValue(jCartProductArray.getJSONObject(k).getString("ItemQuantity"))) {
                                                    p.setCount(intProductQty);
                                                } else {
                                                    p.setCount(0);
                                                }
                                                dblProductPrice = Math.round(dblProductPrice * 100) / 100.0d;
                                                p.setOfferPrice(dblProductPrice + "");
                                                p.setDisplayName(jCartProductArray.getJSONObject(k).getString("ProductName"));
                                                p.setProductImage(jCartProductArray.getJSONObject(k).has("ProductImageUrl") ? jCartProductArray.getJSONObject(k).getString("ProductImageUrl") : "");
                                                p.setCPId(jCartProductArray.getJSONObject(k).has("CPId") ? jCartProductArray.getJSONObject(k).getString("CPId") : "");
                                                p.setMRP(jCartProductArray.getJSONObject(k).getString("ItemBasePrice"));
                                                p.setItemVal(jCartProductArray.getJSONObject(k).getString("ItemVal"));
                                                p.setProductUnit(jCartProductArray.getJSONObject(k).getString("ProductUnit"));
                                                // Group lines are typed "M" without reading
                                                // PrescriptionOTC. Unlike the OTC section,
                                                // InteractiveHealthProfileId is not read here.
                                                p.setProductType("M");
                                                p.setPure_and_fresh(jCartProductArray.getJSONObject(k).has("purenfresh_product") ? jCartProductArray.getJSONObject(k).getString("purenfresh_product") : "0");
                                                p.setChefon_product(jCartProductArray.getJSONObject(k).has("chefon_product") ? jCartProductArray.getJSONObject(k).getString("chefon_product") : "0");
                                                int _dosage_restriction = Utils.isNonZeroNumericValue(jCartProductArray.getJSONObject(k).getString("DosageRestriction"))
                                                        ? Integer.parseInt(jCartProductArray.getJSONObject(k).getString("DosageRestriction"))
                                                        : 0;
                                                p.setDosageRestriction(_dosage_restriction);
                                                p.setOrderRefID(jCartProductArray.getJSONObject(k).has("RefOrderId") ? jCartProductArray.getJSONObject(k).getString("RefOrderId") : "");
                                                p.setIsRedeemable(jCartProductArray.getJSONObject(k).has("IsRedeemable") ? jCartProductArray.getJSONObject(k).getString("IsRedeemable") : "0");
                                                p.setInterActiveSubModule(jCartProductArray.getJSONObject(k).has("InteractiveSubModule") ? jCartProductArray.getJSONObject(k).getString("InteractiveSubModule") : "");
                                                p.setProductImageUrl(jCartProductArray.getJSONObject(k).has("ProductImageUrl") ? jCartProductArray.getJSONObject(k).getString("ProductImageUrl") : "");
                                                mMap.put(p.getProductId(), p);
                                                mProductArrayList.add(p);
                                                allProducts.add(p);
                                                DebLog.log(" RefOrderId :- " + p.getOrderRefID());
                                            }

                                        }
                                        DebLog.log("No Of Medicine : -" + mProductArrayList.size());
                                        docObj.setCartProducts(mProductArrayList);
                                        // Groups are appended in sorted key order. The same list
                                        // is set again after each group, so it is complete once
                                        // the loop ends. If no group has cart_product, the setter
                                        // is never called.
                                        mPatientDetailsArrayList.add(docObj);

                                        mCartData.setDoctorPatientDetailsArrayList(mPatientDetailsArrayList);
                                    }

                                }

                            }
                        }

                        // Set after all sections, so it holds the lines from OTC and from every
                        // group. Merged rows count once per section.
                        mCartData.setAllCartProducts(allProducts);
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            mCartData = null;
        }
        return mCartData;
    }

    /**
     * Parses a cart-update response. It reads the CartDetails summary and the flags on "data" and,
     * when productdetails is present, merges its rows by product id and keeps only the first
     * merged line as the updated product. It returns null when error_no is non-zero or absent,
     * when "data" lacks CartDetails, or on any parse failure.
     */
    public static CartData parseCartDetails(String inputJson, String type) {
        try {
            JSONObject mJSONObjectMain = new JSONObject(inputJson);
            // getInt throws when error_no is missing, which the catch also turns into null.
            if (mJSONObjectMain != null && mJSONObjectMain.getInt("error_no") != 0) {
                return null;
            }

            CartData mCartData = new CartData();
            JSONObject jCartDetailsObject = null;


            // getJSONObject throws if CartDetails is present but not an object, which also ends in
            // null.
            if (mJSONObjectMain.getJSONObject("data").has("CartDetails")) {
                jCartDetailsObject = mJSONObjectMain.getJSONObject("data").getJSONObject("CartDetails");
            }

            if (jCartDetailsObject == null) {
                return null;
            }

            mCartData.setCartAmount(jCartDetailsObject.has("CartAmount") ? jCartDetailsObject.getString("CartAmount") : "");
            mCartData.setCartItemDiscount(jCartDetailsObject.has("CartItemDiscount") ? jCartDetailsObject.getString("CartItemDiscount") : "");
            mCartData.setPromoDiscount(jCartDetailsObject.has("PromoDiscount") ? jCartDetailsObject.getString("PromoDiscount") : "");
            mCartData.setCouponDiscount(jCartDetailsObject.has("CouponDiscount") ? jCartDetailsObject.getString("CouponDiscount") : "");
            mCartData.setShippingCharge(jCartDetailsObject.has("ShippingCharge") ? jCartDetailsObject.getString("ShippingCharge") : "");
            mCartData.setRoundOfVal(jCartDetailsObject.has("RoundOfVal") ? jCartDetailsObject.getString("RoundOfVal") : "");
            mCartData.setCartVal(jCartDetailsObject.has("CartVal") ? jCartDetailsObject.getString("CartVal") : "");
            mCartData.setOrderPromoID(jCartDetailsObject.has("OrderPromoID") ? jCartDetailsObject.getString("OrderPromoID") : "");
            mCartData.setPromoDesc(jCartDetailsObject.has("PromoDesc") ? jCartDetailsObject.getString("PromoDesc") : "");
            mCartData.setCouponPromoId(jCartDetailsObject.has("CouponPromoId") ? jCartDetailsObject.getString("CouponPromoId") : "");
            mCartData.setCouponPromoDesc(jCartDetailsObject.has("CouponPromoDesc") ? jCartDetailsObject.getString("CouponPromoDesc") : "");
            mCartData.setNeedToAttachPrescription(jCartDetailsObject.has("NeedToAttachPrescription") ? jCartDetailsObject.getString("NeedToAttachPrescription") : "");
            mCartData.setCourierCharge(jCartDetailsObject.has("CourierCharge") ? jCartDetailsObject.getString("CourierCharge") : "");
            mCartData.setShippingAddressId(jCartDetailsObject.has("ShippingAddressId") ? jCartDetailsObject.getString("ShippingAddressId") : "");
            mCartData.setBillingAddressId(jCartDetailsObject.has("BillingAddressId") ? jCartDetailsObject.getString("BillingAddressId") : "");
            mCartData.setAreaId(jCartDetailsObject.has("AreaId") ? jCartDetailsObject.getString("AreaId") : "");
            mCartData.setGroupPromoDiscount(jCartDetailsObject.has("GroupPromoDiscount") ? jCartDetailsObject.getString("GroupPromoDiscount") : "");
            mCartData.setIsRedeemable(jCartDetailsObject.has("IsRedeemable") ? jCartDetailsObject.getString("IsRedeemable") : "");
            mCartData.setCanCOD(jCartDetailsObject.has("CanCOD") ? jCartDetailsObject.getString("CanCOD") : "");
            mCartData.setIscourierable(jCartDetailsObject.has("Iscourierable") ? jCartDetailsObject.getString("Iscourierable") : "");
            mCartData.setDeliveryDelayedDay(jCartDetailsObject.has("DeliveryDelayedDay") ? jCartDetailsObject.getString("DeliveryDelayedDay") : "");
            mCartData.setOTCBillAmount(jCartDetailsObject.has("OTCBillAmount") ? jCartDetailsObject.getString("OTCBillAmount") : "");
            mCartData.setSSCurrencyValue(jCartDetailsObject.has("SSCurrencyValue") ? jCartDetailsObject.getString("SSCurrencyValue") : "");
            // Unlike parseAllCartData, ApplicationType is read here, and CartVal is stored as
            // sent, without a numeric check.
            mCartData.setApplicationType(jCartDetailsObject.has("ApplicationType") ? jCartDetailsObject.getString("ApplicationType"): "");
            mCartData.setRedeemableSSCur(jCartDetailsObject.has("RedeemableSSCur") ? jCartDetailsObject.optString("RedeemableSSCur") : "0");
            mCartData.setPresc_upload_mandatory(mJSONObjectMain.getJSONObject("data").has("presc_upload_mandatory") ? mJSONObjectMain.getJSONObject("data").getString("presc_upload_mandatory") : "0");
            mCartData.setCustomerEWallet(mJSONObjectMain.getJSONObject("data").has("CustomerEWallet") ? mJSONObjectMain.getJSONObject("data").getString("CustomerEWallet") : "0");
            // These "data" flags default to "0" when absent. hassscurrenctPoints and
            // IscompleteAddress are read the same way as in parseAllCartData.
            mCartData.setHassscurrenctPoints(mJSONObjectMain.getJSONObject("data").has("hassscurrenctPoints") ? mJSONObjectMain.getJSONObject("data").getString("hassscurrenctPoints") : "0");
            mCartData.setReedemssCurrencyPoints(mJSONObjectMain.getJSONObject("data").has("ReedemssCurrencyPoints") ? mJSONObjectMain.getJSONObject("data").getString("ReedemssCurrencyPoints") : "0");
            mCartData.setIscompleteAddress(mJSONObjectMain.optJSONObject("data").has("IscompleteAddress") ? mJSONObjectMain.optJSONObject("data").optString("IscompleteAddress") : "");

            DebLog.log("CartAmount :- " + mCartData.getCartAmount());
            DebLog.log("CourierCharge :- " + mCartData.getCourierCharge());


            //Products Array
            if (mJSONObjectMain.getJSONObject("data").has("productdetails")) {
                JSONArray jCartProductArray = null;

                if (mJSONObjectMain.getJSONObject("data").has("productdetails")) {
                    jCartProductArray = mJSONObjectMain.getJSONObject("data").getJSONArray("productdetails");
                }

                // productdetails must be an array. An empty array leaves the updated product unset
                // but still returns the summary.
                int len = jCartProductArray.length();
                ArrayList<Product> mProductArrayList = new ArrayList<>(len);
                String _product_id = null, _offer_price = null;
                String _quantity = null;
                Map<String, Product> mMap = new HashMap<>();
                // Rows are merged by product id in the same way as in parseAllCartData. Quantities
                // are truncated to int and prices pass through float.
                for (int i = 0; i < len; i++) {
                    _product_id = jCartProductArray.getJSONObject(i).getString("ProductId");
                    _offer_price = jCartProductArray.getJSONObject(i).getString("OfferPrice");
                    _quantity = jCartProductArray.getJSONObject(i).getString("ItemQuantity");
                    double dblProductPrice = Float.parseFloat(_offer_price);
                    int intProductQty = (int) Float.parseFloat(_quantity);

                    if (mMap.size() > 0 && mMap.containsKey(_product_id)) {
                        DebLog.log("_product_id exists "+_product_id);

                        Product product = mMap.get(_product_id);
                        //average price logic
                        dblProductPrice = (intProductQty * dblProductPrice + Float.parseFloat(product.getOfferPrice()) * product.getCount()) / (product.getCount() + intProductQty);
                        intProductQty = intProductQty + product.getCount();

                        DebLog.log("_product_id new dblProductPrice "+dblProductPrice);
                        DebLog.log("_product_id new intProductQty "+intProductQty);


                        // Rounds the merged price to two decimals before it is written back as a
                        // string.
                        dblProductPrice = Math.round(100 * dblProductPrice) / 100.0;

                        for (Product p : mProductArrayList) {
                            if (p.getProductId().equals(product.getProductId())) {
                                p.setCount(intProductQty);
                                p.setOfferPrice(dblProductPrice+"");
                                break;
                            }
                        }
                    } else {
                        Product p = new Product();
                        p.setProductId(_product_id);
                        p.setProductName(jCartProductArray.getJSONObject(i).getString("ProductName"));
                        if (Utils.isNonZeroNumericValue(jCartProductArray.getJSONObject(i).getString("ItemQuantity")))
                            p.setCount(intProductQty);
                        else
                            p.setCount(0);
                        dblProductPrice = Math.round(100 * dblProductPrice) / 100.0;
                        p.setOfferPrice(dblProductPrice+"");
                        p.setDisplayName(jCartProductArray.getJSONObject(i).getString("ProductName"));
                        p.setProductImage(jCartProductArray.getJSONObject(i).has("ProductImageUrl") ? jCartProductArray.getJSONObject(i).getString("ProductImageUrl") : "");
                        p.setCPId(jCartProductArray.getJSONObject(i).has("CPId") ? jCartProductArray.getJSONObject(i).getString("CPId") : "");
                        p.setMRP(jCartProductArray.getJSONObject(i).getString("ItemBasePrice"));
                        p.setItemVal(jCartProductArray.getJSONObject(i).getString("ItemVal"));
                        p.setProductUnit(jCartProductArray.getJSONObject(i).getString("ProductUnit"));
                        // PrescriptionOTC is required here. "O" gives type "O", "P" gives "M", and
                        // any other value leaves the type unset.
                        p.setPrescriptionOTC(jCartProductArray.getJSONObject(i).getString("PrescriptionOTC"));
                        if (p.getPrescriptionOTC().equals("O"))
                            p.setProductType("O");
                        else if (p.getPrescriptionOTC().equals("P"))
                            p.setProductType("M");

                        p.setPure_and_fresh(jCartProductArray.getJSONObject(i).has("purenfresh_product") ? jCartProductArray.getJSONObject(i).getString("purenfresh_product") : "0");
                        p.setChefon_product(jCartProductArray.getJSONObject(i).has("chefon_product") ? jCartProductArray.getJSONObject(i).getString("chefon_product") : "0");
                        int intDosageRestriction = 0;
                        if (Utils.isNonZeroNumericValue(jCartProductArray.getJSONObject(i).getString("DosageRestriction")))
                            intDosageRestriction = Integer.parseInt(jCartProductArray.getJSONObject(i).getString("DosageRestriction"));

                        p.setDosageRestriction(intDosageRestriction);
                        p.setOrderRefID(jCartProductArray.getJSONObject(i).has("RefOrderId") ?
                                jCartProductArray.getJSONObject(i).getString("RefOrderId") : "");
                        p.setIsRedeemable(jCartProductArray.getJSONObject(i).has("IsRedeemable") ?
                                jCartProductArray.getJSONObject(i).getString("IsRedeemable") : "0");
                        p.setInterActiveSubModule(jCartProductArray.getJSONObject(i).has("InteractiveSubModule") ?
                                jCartProductArray.getJSONObject(i).getString("InteractiveSubModule") : "");
                        // The health profile id defaults to "" when absent, so it can be sent back
                        // unchanged.
                        p.setHealthProfileId(jCartProductArray.getJSONObject(i).has("InteractiveHealthProfileId") ?
                                jCartProductArray.getJSONObject(i).getString("InteractiveHealthProfileId") : "");
                        p.setProductImageUrl(jCartProductArray.getJSONObject(i).has("ProductImageUrl")?jCartProductArray.getJSONObject(i).getString("ProductImageUrl"):"");

                        mMap.put(p.getProductId(), p);
                        mProductArrayList.add(p);
                        DebLog.log(" RefOrderId :- "+p.getOrderRefID());
                    }


                }

                // The updated product is always the first distinct product in response order. An
                // empty productdetails array sets no updated product.
                if (!mProductArrayList.isEmpty()) {
                    mCartData.setUpdatedProduct(mProductArrayList.get(0));
                }
            }
            return mCartData;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns "message" only when error_no is present and non-zero. A zero code, a missing
     * error_no or message, and unparsable input all give null, so a null result alone does not say
     * whether the response succeeded.
     */
    public static String getErrorMessageFromResponse(String response) {
        try {
            JSONObject mJSONObject = new JSONObject(response);
            int errorNo = mJSONObject.getInt("error_no");
            if (errorNo != 0) {

                return mJSONObject.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Returns the top-level "message" whatever error_no is, or "" when it is missing or the input
     * cannot be parsed.
     */
    public static String getMessageFromResponse(String response) {
        String message = "";
        try {
            JSONObject mJSONObject = new JSONObject(response);
            message = mJSONObject.getString("message");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;

    }

    /**
     * Worked example: {"error_no":3} gives "3", and org.json's optInt also turns a numeric string
     * "3" into 3. A response with no error_no gives "0", because optInt defaults to 0. Only input
     * that fails to parse keeps "-101".
     */
    public static String getErrorCode(String response) {
        String errorNo = "-101";
        try {
            JSONObject mJSONObject = new JSONObject(response);
            errorNo = "" + mJSONObject.optInt("error_no");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errorNo;
    }

    /**
     * Same scheme for "msgcode": a parsed response without the key gives "0", and only an
     * unparsable one keeps "-101".
     */
    public static String getMsgCode(String response) {
        String msgCode = "-101";
        try {
            JSONObject mJSONObject = new JSONObject(response);
            msgCode = "" + mJSONObject.optInt("msgcode");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgCode;
    }


    /**
     * Reads only the cart summary and the flags on "data" after a cart line is removed; no product
     * lines are parsed. It returns null unless error_no is 0 and data.CartDetails is an object. An
     * absent CartDetails makes get throw, which also ends in null.
     */
    public static CartData getCartDetailsAfterCPIDDelete(String inputJson) {
        CartData mCartData=null;
        try {
            JSONObject mJSONObject = new JSONObject(inputJson);
            int errno = mJSONObject.getInt("error_no");
            if (errno == 0) {
                JSONObject jCartDetailsObject = null;
                // get followed by instanceof lets a CartDetails that is not an object give null
                // quietly, without an exception.
                Object mCartObject = mJSONObject.getJSONObject("data").get("CartDetails");
                if (mCartObject instanceof JSONObject) {
                    jCartDetailsObject = mJSONObject.getJSONObject("data").getJSONObject("CartDetails");
                    mCartData =new CartData();
                    // Each field defaults to "" when absent. This variant does not read
                    // RedeemableSSCur, ApplicationType or IscompleteAddress.
                    mCartData.setCartAmount(jCartDetailsObject.has("CartAmount") ?
                            jCartDetailsObject.getString("CartAmount") : "");
                    mCartData.setCartItemDiscount(jCartDetailsObject.has("CartItemDiscount") ?
                            jCartDetailsObject.getString("CartItemDiscount") : "");
                    mCartData.setPromoDiscount(jCartDetailsObject.has("PromoDiscount") ?
                            jCartDetailsObject.getString("PromoDiscount") : "");
                    mCartData.setCouponDiscount(jCartDetailsObject.has("CouponDiscount") ?
                            jCartDetailsObject.getString("CouponDiscount") : "");
                    mCartData.setShippingCharge(jCartDetailsObject.has("ShippingCharge") ?
                            jCartDetailsObject.getString("ShippingCharge") : "");
                    mCartData.setRoundOfVal(jCartDetailsObject.has("RoundOfVal") ?
                            jCartDetailsObject.getString("RoundOfVal") : "");
                    mCartData.setCartVal(jCartDetailsObject.has("CartVal") ?
                            jCartDetailsObject.getString("CartVal") : "");
                    mCartData.setOrderPromoID(jCartDetailsObject.has("OrderPromoID") ?
                            jCartDetailsObject.getString("OrderPromoID") : "");
                    mCartData.setPromoDesc(jCartDetailsObject.has("PromoDesc") ?
                            jCartDetailsObject.getString("PromoDesc") : "");
                    mCartData.setCouponPromoId(jCartDetailsObject.has("CouponPromoId") ?
                            jCartDetailsObject.getString("CouponPromoId") : "");
                    mCartData.setCouponPromoDesc(jCartDetailsObject.has("CouponPromoDesc") ?
                            jCartDetailsObject.getString("CouponPromoDesc") : "");
                    mCartData.setNeedToAttachPrescription(jCartDetailsObject.has("NeedToAttachPrescription") ?
                            jCartDetailsObject.getString("NeedToAttachPrescription") : "");
                    mCartData.setCourierCharge(jCartDetailsObject.has("CourierCharge") ?
                            jCartDetailsObject.getString("CourierCharge") : "");
                    mCartData.setShippingAddressId(jCartDetailsObject.has("ShippingAddressId") ?
                            jCartDetailsObject.getString("ShippingAddressId") : "");
                    mCartData.setBillingAddressId(jCartDetailsObject.has("BillingAddressId") ?
                            jCartDetailsObject.getString("BillingAddressId") : "");
                    mCartData.setAreaId(jCartDetailsObject.has("AreaId") ?
                            jCartDetailsObject.getString("AreaId") : "");
                    mCartData.setGroupPromoDiscount(jCartDetailsObject.has("GroupPromoDiscount") ?
                            jCartDetailsObject.getString("GroupPromoDiscount") : "");
                    mCartData.setIsRedeemable(jCartDetailsObject.has("IsRedeemable") ?
                            jCartDetailsObject.getString("IsRedeemable") : "");
                    mCartData.setCanCOD(jCartDetailsObject.has("CanCOD") ?
                            jCartDetailsObject.getString("CanCOD") : "");
                    mCartData.setIscourierable(jCartDetailsObject.has("Iscourierable") ?
                            jCartDetailsObject.getString("Iscourierable") : "");
                    mCartData.setDeliveryDelayedDay(jCartDetailsObject.has("DeliveryDelayedDay") ?
                            jCartDetailsObject.getString("DeliveryDelayedDay") : "");
                    mCartData.setOTCBillAmount(jCartDetailsObject.has("OTCBillAmount") ?
                            jCartDetailsObject.getString("OTCBillAmount") : "");
                    mCartData.setSSCurrencyValue(jCartDetailsObject.has("SSCurrencyValue") ?
                            jCartDetailsObject.getString("SSCurrencyValue") : "");
                    // The four "data" flags default to "0" when absent, as in the other cart
                    // parsers.
                    mCartData.setPresc_upload_mandatory(mJSONObject.getJSONObject("data").has("presc_upload_mandatory") ?
                            mJSONObject.getJSONObject("data").getString("presc_upload_mandatory") :"0");
                    mCartData.setCustomerEWallet(mJSONObject.getJSONObject("data").has("CustomerEWallet") ?
                            mJSONObject.getJSONObject("data").getString("CustomerEWallet") : "0");
                    mCartData.setHassscurrenctPoints(mJSONObject.getJSONObject("data").has("hassscurrenctPoints") ?
                            mJSONObject.getJSONObject("data").getString("hassscurrenctPoints") : "0");
                    mCartData.setReedemssCurrencyPoints(mJSONObject.getJSONObject("data").has("ReedemssCurrencyPoints") ?
                            mJSONObject.getJSONObject("data").getString("ReedemssCurrencyPoints") : "0");

                    DebLog.log("CartVal :-"+mCartData.getCartVal());
                }
            }




        } catch (Exception e) {
            e.printStackTrace();
        }

        return mCartData;
    }


    /**
     * Builds a flat map of configuration strings from "data" when error_no is 0. A missing or
     * empty value gets a default. The result is null when "data" is absent, when error_no is
     * non-zero, or when a key read with getString is missing.
     */
    public static HashMap<String, String> parseConfigData(String jsonInput) {

        try {
            JSONObject jObject = new JSONObject(jsonInput);
            // has("data") is tested first, so a response without "data" returns null before
            // error_no is even read.
            if (jObject.has("data")) {
                if (jObject.getInt("error_no") == 0) {
                    HashMap<String, String> dataMap = new HashMap<>();
                    // A sync time accepted by Utils.isNonZeroNumericValue is parsed as an int and
                    // stored back as a string; anything else becomes "15". For example, "30" stays
                    // "30" and "" becomes "15". Both keys are required.
                    dataMap.put("medicine_Sync_time", (Utils.isNonZeroNumericValue(jObject.getJSONObject("data").getString("medicine_Sync_time")) ?
                            Integer.parseInt(jObject.getJSONObject("data").getString("medicine_Sync_time")) : 15) + "");
                    dataMap.put("otc_Sync_time", (Utils.isNonZeroNumericValue(jObject.getJSONObject("data").getString("otc_Sync_time")) ?
                            Integer.parseInt(jObject.getJSONObject("data").getString("otc_Sync_time")) : 15) + "");
                    // These clear-time and shipping entries are required, through getString. An
                    // empty value is stored as "".
                    dataMap.put("Otc_Clear_Data_time", (Utils.isNotNullOrEmpty(jObject.getJSONObject("data").getString("Otc_Clear_Data_time")) ?
                            jObject.getJSONObject("data").getString("Otc_Clear_Data_time") : "") + "");
                    dataMap.put("Med_Clear_Data_time", (Utils.isNotNullOrEmpty(jObject.getJSONObject("data").getString("Med_Clear_Data_time")) ?
                            jObject.getJSONObject("data").getString("Med_Clear_Data_time") : "") + "");
                    dataMap.put("ShippingMessage", (Utils.isNotNullOrEmpty(jObject.getJSONObject("data").getString("ShippingMessage")) ?
                            jObject.getJSONObject("data").getString("ShippingMessage") : "") + "");
                    // PillMessage is read with optString, so it may be absent. It is stored as ""
                    // in that case.
                    dataMap.put("PillMessage", (Utils.isNotNullOrEmpty(jObject.getJSONObject("data").optString("PillMessage")) ?
                            jObject.optJSONObject("data").optString("PillMessage") : "") + "");


                    // PanShippingMessage is required and stored as "" when empty.
                    dataMap.put("PanShippingMessage", (Utils.isNotNullOrEmpty(jObject.getJSONObject("data").getString("PanShippingMessage")) ?
                            jObject.getJSONObject("data").getString("PanShippingMessage") : "") + "");

                    // MinimumAmountPay must be present. An empty value defaults to "50".
                    dataMap.put("MinimumAmountPay",
                            Utils.isNotNullOrEmpty(jObject.getJSONObject("data").getString("MinimumAmountPay"))
                                    ? jObject.getJSONObject("data").getString("MinimumAmountPay") : "50");


                    // Notificationcount may be absent and defaults to "0".
                    dataMap.put("Notificationcount",
                            Utils.isNotNullOrEmpty(jObject.getJSONObject("data").optString("Notificationcount"))
                                    ? jObject.getJSONObject("data").optString("Notificationcount") : "0");

                    // Staque defaults to "0" when absent or empty.
                    dataMap.put("Staque",
                            jObject.getJSONObject("data").has("Staque")
                                    ? Utils.isNotNullOrEmpty(jObject.getJSONObject("data").getString("Staque"))
                                    ? jObject.getJSONObject("data").getString("Staque") : "0" : "0");

                    // The disclaimer and terms entries are stored as sent, or "" when absent.
                    dataMap.put("DisclaimerMedicine", jObject.optJSONObject("data").optString("DisclaimerMedicine"));
                    dataMap.put("TermsConditionMedicine", jObject.optJSONObject("data").optString("TermsConditionMedicine"));
                    dataMap.put("TermsConditionOtc", jObject.optJSONObject("data").optString("TermsConditionOtc"));
                    // DnaVitaVersion falls back to a fixed version string when absent or empty.
                    dataMap.put("DnaVitaVersion", Utils.isNotNullOrEmpty(jObject.optJSONObject("data").optString("DnaVitaVersion"))?jObject.optJSONObject("data").optString("DnaVitaVersion"):"v1_2");



                    // ErrorMessage and OnlinenotApplicable fall back to fixed user-facing texts
                    // when the server sends none.
                    dataMap.put("ErrorMessage", Utils.isNotNullOrEmpty(jObject.optJSONObject("data").optString("ErrorMessage"))?jObject.optJSONObject("data").optString("ErrorMessage") : "Your Enquiry could not be placed due to network/server issue. Your payment will be refunded automatically. If your payment is not refunded, please contact our CRM department at 000-0000 0000.");
                    dataMap.put("OnlinenotApplicable", Utils.isNotNullOrEmpty(jObject.optJSONObject("data").optString("OnlinenotApplicable"))? jObject.optJSONObject("data").optString("OnlinenotApplicable"):"Online payment facility is not permitted for prescribed medicines as per law. We regret the inconvenience. However, online payment is available for non medicine products.");


                    return dataMap;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }
	/**
	 * Lists the orders under data.OrderId, an array whose elements each give OrderId, OrderType
	 * and OrderAmount. An absent or empty array gives null. Missing fields in an element become
	 * "".
	 */
	public static ArrayList<FinalOrderList> getOrderNumbersFromResponse(String response) {
		ArrayList<FinalOrderList> orderList = null;
		try {
			// optJSONObject gives null when "data" is absent, and the chained call then throws
			// into the catch, so that case also returns null.
			JSONArray orderArray = new JSONObject(response).optJSONObject("data").optJSONArray("OrderId");
			if (orderArray != null && orderArray.length() > 0) {
				orderList = new ArrayList<>(orderArray.length());
				// An element that is not an object makes optJSONObject return null, which throws
				// into the catch and nulls the whole list.
				for (int i = 0; i < orderArray.length(); i++) {
					FinalOrderList order = new FinalOrderList();
					order.setOrderId(orderArray.optJSONObject(i).optString("OrderId"));
					order.setOrderType(orderArray.optJSONObject(i).optString("OrderType"));
					order.setOrderAmount(orderArray.optJSONObject(i).optString("OrderAmount"));

					orderList.add(order);
				}
			}
		} catch (Exception e) {
			orderList = null;
			e.printStackTrace();
		}
		return orderList;
	}

	/**
	 * Copies every key and value of a merchant-details object under "data" into a map of strings.
	 * The map holds exactly the keys the server sent. It is null when "data" or the object is
	 * missing, or when parsing fails.
	 */
	public static HashMap<String, String> parsePayTMMerchantDetails(String response) {
		HashMap<String, String> mMerchantDetails = new HashMap<>();
		try {
			JSONObject jMerchantDetails = new JSONObject(response).getJSONObject("data").getJSONObject("PaytmMerchentDetails");
			// keys() gives no fixed order, and the HashMap keeps none either, so callers must look
			// values up by key.
			Iterator<String> iterator = jMerchantDetails.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				mMerchantDetails.put(key, jMerchantDetails.getString(key));
			}
		} catch (Exception e) {
			mMerchantDetails = null;
			e.printStackTrace();
		}
		return mMerchantDetails;
	}

	/**
	 * Same copy as the method above, for a different gateway's merchant-details object under
	 * "data".
	 */
	public static HashMap<String, String> getCcAvenueMerchantDetailsFromResponse(String response) {
		HashMap<String, String> mMerchantDetails = new HashMap<>();
		try {
			JSONObject jMerchantDetails = new JSONObject(response).getJSONObject("data").getJSONObject("CcavenueMerchentDetails");
			Iterator<String> iterator = jMerchantDetails.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				mMerchantDetails.put(key, jMerchantDetails.getString(key));
			}
		} catch (Exception e) {
			mMerchantDetails = null;
			e.printStackTrace();
		}
		return mMerchantDetails;
	}

	/**
	 * Same copy again, except that each value is trimmed of leading and trailing whitespace before
	 * it is stored.
	 */
	public static HashMap<String, String> parseMobikwikMerchantDetails(String response) {
		HashMap<String, String> mMerchantDetails = new HashMap<>();
		try {
			JSONObject jMerchantDetails = new JSONObject(response).getJSONObject("data").getJSONObject("MobikwikMerchentDetails");
			Iterator<String> iterator = jMerchantDetails.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				mMerchantDetails.put(key, jMerchantDetails.getString(key).trim());
			}
		} catch (Exception e) {
			mMerchantDetails = null;
			e.printStackTrace();
		}
		return mMerchantDetails;
	}

	/**
	 * Same untrimmed copy as the first merchant-details parser, for another gateway's object under
	 * "data".
	 */
	public static HashMap<String, String> parseAtomMerchantDetails(String response) {
		HashMap<String, String> mMerchantDetails = new HashMap<>();
		try {
			JSONObject jMerchantDetails = new JSONObject(response).getJSONObject("data").getJSONObject("AtomMerchentDetails");
			Iterator<String> iterator = jMerchantDetails.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				mMerchantDetails.put(key, jMerchantDetails.getString(key));
			}
		} catch (Exception e) {
			mMerchantDetails = null;
			e.printStackTrace();
		}
		return mMerchantDetails;
	}

	/**
	 * Returns data.TransactionId. It is "" when "data" exists but has no such key, and null when
	 * "data" is missing or the input fails to parse.
	 */
	public static String parsePaymentTransactionId(String response) {
		String TransactionId = null;
		try {
			TransactionId = new JSONObject(response).getJSONObject("data").optString("TransactionId");
		} catch (Exception e) {
			TransactionId = null;
			e.printStackTrace();
		}
		return TransactionId;
	}

	/**
	 * Parses a column-oriented search result: "keys" names the columns and "products" holds row
	 * arrays, so each field is read by the column index found in mMap. Only rows whose Active
	 * column is "1" and whose ProductStatus column is "C" become products. The result is null when
	 * keys or products is missing or empty, or on any failure, such as a keys list without one of
	 * the columns read below.
	 */
	public static List<Product> parseProductSearchListingV1(String mJsonData) {
		try {
			JSONObject jsonObject = new JSONObject(mJsonData);
			JSONArray jKeys = null;
			if (jsonObject.has("keys")) {
				jKeys = jsonObject.getJSONArray("keys");
			}
			Map<String, Integer> mMap = new HashMap<>();
			if (jKeys != null && jKeys.length() > 0) {
				for (int j = 0; j < jKeys.length(); j++) {
					// Example: keys ["ProductId","DisplayName"] map ProductId to 0 and DisplayName
					// to 1, so a row ["12","X"] gives id "12" and name "X". A repeated column name
					// keeps its last index.
					mMap.put(jKeys.getString(j), j);
					DebLog.log("POS :- " + j + " KEY :- " + jKeys.getString(j));
				}
				JSONArray jProductArray = null;
				if (jsonObject.has("products")) {
					jProductArray = jsonObject.getJSONArray("products");
				}
				DebLog.log("jProductArray.length() " + (jProductArray != null ? jProductArray.length() : 0));
				if (jProductArray != null && jProductArray.length() > 0) {
					List<Product> mProductListData = new ArrayList<>(jProductArray.length());
					for (int k = 0; k < jProductArray.length(); k++) {
						// Both filter columns must exist in keys, and each row must be an array.
						// Rows that fail the filter are skipped silently.
						if (jProductArray.getJSONArray(k).getString(mMap.get("Active")).equals("1") &&
								jProductArray.getJSONArray(k).getString(mMap.get("ProductStatus")).equals("C")) {
							Product mProduct = new Product();
							int positionInMap;
							positionInMap = mMap.get("ProductName");
							mProduct.setProductName(
									Utils.isNotNullOrEmpty(jProductArray.getJSONArray(k).getString(positionInMap)) ?
											jProductArray.getJSONArray(k).getString(positionInMap) :
											"");

							positionInMap = mMap.get("PrescriptionOTC");
							mProduct.setPrescriptionOTC(
									Utils.isNotNullOrEmpty(jProductArray.getJSONArray(k).getString(positionInMap)) ?
											jProductArray.getJSONArray(k).getString(positionInMap) :
											"");

							// PrescriptionOTC "P" gives type "M", "O" gives "O", and any other
							// value leaves the type unset.
							if (mProduct.getPrescriptionOTC().equals("P")) {
								mProduct.setProductType("M");
							} else if (mProduct.getPrescriptionOTC().equals("O")) {
								mProduct.setProductType("O");
							}

							positionInMap = mMap.get("InteractiveModule");
							mProduct.setInterActiveModule(
									Utils.isNotNullOrEmpty(jProductArray.getJSONArray(k).getString(positionInMap)) ?
											jProductArray.getJSONArray(k).getString(positionInMap) :
											"");

							String value = "0";
							if (mProduct.getInterActiveModule().equals("chefon")) {
								value = "1";
							}
							if (mProduct.getInterActiveModule().equals("purenfresh")) {
								value = "1";
							}
							mProduct.setChefon_product(value);
							mProduct.setPure_and_fresh(value);

							positionInMap = mMap.get("ProductId");
							mProduct.setProductId(jProductArray.getJSONArray(k).getString(positionInMap));


							positionInMap = mMap.get("DisplayName");
							mProduct.setDisplayName(
									Utils.isNotNullOrEmpty(jProductArray.getJSONArray(k).getString(positionInMap)) ?
											jProductArray.getJSONArray(k).getString(positionInMap) :
											"");

							positionInMap = mMap.get("ProductImage");
							// A non-empty image file name is appended to a fixed thumbnail base
							// URL; an empty one gives a bare scheme string. ProductImage gets the
							// same value.
							mProduct.setProductImageUrl(
									Utils.isNotNullOrEmpty(jProductArray.getJSONArray(k).getString(positionInMap)) ?
											"http://res.pharmacy.example/incom/images/product/thumb/" + jProductArray.getJSONArray(k).getString(positionInMap) :
											"http://");
							mProduct.setProductImage(
									Utils.isNotNullOrEmpty(jProductArray.getJSONArray(k).getString(positionInMap)) ?
											"http://res.pharmacy.example/incom/images/product/thumb/" + jProductArray.getJSONArray(k).getString(positionInMap) :
											"http://");

							// An empty MRP or AppOfferPrice becomes "". The offer price comes from
							// the AppOfferPrice column.
							positionInMap = mMap.get("MRP");
							value = jProductArray.getJSONArray(k).getString(positionInMap);
							if (!Utils.isNotNullOrEmpty(value)) {
								value = "";
							}
							mProduct.setMRP(value);

							positionInMap = mMap.get("AppOfferPrice");
							value = jProductArray.getJSONArray(k).getString(positionInMap);
							if (!Utils.isNotNullOrEmpty(value)) {
								value = "";
							}
							mProduct.setOfferPrice(value);

							// AppDiscount is parsed as a double and truncated to an int, so "12.9"
							// gives "12". Any failure here, including an absent column, gives "0"
							// without failing the row.
							try {
								positionInMap = mMap.get("AppDiscount");
								mProduct.setApplicableDisc("" + (int) Double.parseDouble(Utils.isNotNullOrEmpty(jProductArray.getJSONArray(k).getString(positionInMap)) ? jProductArray.getJSONArray(k).getString(positionInMap) : "0"));
							} catch (Exception e) {
								mProduct.setApplicableDisc("0");
							}

							positionInMap = mMap.get("DosageRestriction");
							DebLog.log("DosageRestriction pos:-" + positionInMap);
							DebLog.log("DosageRestriction val:-" + jProductArray.getJSONArray(k).getString(positionInMap));
							// A non-empty DosageRestriction must be an integer string. Anything
							// Integer.parseInt rejects throws and fails the whole list; an empty
							// value gives 0.
							mProduct.setDosageRestriction(Utils.isNotNullOrEmpty(jProductArray.getJSONArray(k).getString(positionInMap)) ? Integer.parseInt(jProductArray.getJSONArray(k).getString(positionInMap)) : 0);

							positionInMap = mMap.get("IsRedeemable");
							mProduct.setIsRedeemable(jProductArray.getJSONArray(k).getString(positionInMap));

							positionInMap = mMap.get("IsGiftableProduct");
							// An empty IsGiftableProduct value defaults to "0".
							mProduct.setIsGiftableProduct(Utils.isNotNullOrEmpty(jProductArray.optJSONArray(k).optString(positionInMap)) ? jProductArray.optJSONArray(k).optString(positionInMap) : "0");

							mProduct.setOrderRefID("");
							mProduct.setCPId("");

							mProductListData.add(mProduct);
						}
					}
					// Can be an empty list when no row passes the Active and ProductStatus filter.
					return mProductListData;
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Serialises gift products to a JSON array string. Each object has Productid and qty, three
	 * blank fields, and DeliveryDelayedDay, which is blank when the product has none. Unlike
	 * parseProductDataToString, no module, health-profile, batch or RefOrderId keys are written. A
	 * null list or any failure gives null.
	 */
	public static String parseGiftProductDataToString(List<Product> mProducts) {
		String GiftProductData = null;
		try {
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObject;
			for (Product p : mProducts) {
				jsonObject = new JSONObject();
				jsonObject.put("Productid", p.getProductId());
				jsonObject.put("qty", p.getCount());
				jsonObject.put("SellLoose", "");
				jsonObject.put("promo_id", "");
				jsonObject.put("PKLotId", "");
				if (Utils.isNotNullOrEmpty(p.getDeliveryDelayedDay())) {
					jsonObject.put("DeliveryDelayedDay", p.getDeliveryDelayedDay());
				} else {
					jsonObject.put("DeliveryDelayedDay", "");
				}

				jsonArray.put(jsonObject);
			}
			DebLog.log("Gift Product JSON ARRAY :-" + jsonArray.toString());
			GiftProductData = jsonArray.toString();
		} catch (Exception e) {
			GiftProductData = null;
			e.printStackTrace();
		}

		return GiftProductData;
	}

    //---To parse Gift Cart Details
    public static CartData parseGiftCartData(String inputJson) {
        // These working variables are declared before the try and reused for every row of the
        // items array.
        String _product_id = "";
        String _offer_price = "";
        String _quantity = "";

        double dblProductPrice = 0;
        int intProductQty = 0;
        JSONArray jCartProductArray = null;

        // Created before the try and returned even when TotalCartdetails holds neither known key;
        // only an exception replaces it with null.
        CartData mCartData = new CartData();

        Product oProduct = null;
        ArrayList<Product> mProductArrayList = null;
        Map<String, GreetNGiftData> oOccassionHashMap;
        Map<String, Product> mMap = null;

        try {
            JSONObject jObject = new JSONObject(inputJson);

            if (jObject != null) {

                // TotalCartdetails holds "items" and "Cartdetails". Keys are visited in sorted
                // order, so "Cartdetails" (capital C) is handled before "items"; any other key is
                // ignored.
                JSONObject jCartProductDetails = jObject.getJSONObject("data").getJSONObject("TotalCartdetails");
                if (jCartProductDetails != null) {
                    Iterator<String> iter = sortIterator(jCartProductDetails.keys());

                    while (iter.hasNext()) {
                        String key = iter.next();
                        DebLog.log("KEY :- " + key);


                        if (key.equals("items")) {
                            DebLog.log("ENTERED items PARSE");

                            // items must be an array. Each row needs ProductId, OfferPrice,
                            // ItemQuantity, ProductName, ItemBasePrice, ItemVal, ProductUnit and
                            // DosageRestriction.
                            jCartProductArray = jCartProductDetails.getJSONArray("items");

                            int len = jCartProductArray.length();

                            mProductArrayList = new ArrayList<Product>(len);
                            //-- TO Check And Check if [ Same Product is Added More Than Once ]
                            mMap = new HashMap<String, Product>();

                            // An empty items array still sets an empty product list.
                            if (len > 0) {
                                for (int i = 0; i < len; i++) {
                                    // fetching product id
                                    _product_id = jCartProductArray.getJSONObject(i).getString("ProductId");

                                    // fetching price
                                    _offer_price = jCartProductArray.getJSONObject(i).getString("OfferPrice");

                                    _quantity = jCartProductArray.getJSONObject(i).getString("ItemQuantity");

                                    dblProductPrice = Float.parseFloat(_offer_price);
                                    DebLog.log("_dblProductPrice " + dblProductPrice);

                                    // ItemQuantity is parsed as a float and truncated, so "1.5"
                                    // counts as 1.
                                    intProductQty = (int) Float.parseFloat(_quantity);

                                    //-- If same product is added more than once -->  Calculate Weighted Average
                                    if (mMap.size() > 0 && mMap.containsKey(_product_id)) {
                                        DebLog.log("_product_id exists " + _product_id);
                                        Product oPrevProduct = mMap.get(_product_id);
                                        // Weighted average, as in the other cart parsers. Example:
                                        // the stored line is 50.0 with count 2 and the new row is
                                        // 44.00 with quantity 1, giving (44 + 100) / 3 = 48.0 and
                                        // a count of 3.
                                        dblProductPrice = intProductQty * dblProductPrice + Float.parseFloat(oPrevProduct.getOfferPrice()) * oPrevProduct.getCount();
                                        dblProductPrice /= oPrevProduct.getCount() + intProductQty;

                                        intProductQty += oPrevProduct.getCount();

                                        DebLog.log("_product_id new dblProductPrice " + dblProductPrice);
                                        DebLog.log("_product_id new intProductQty " + intProductQty);

                                        // Rounds to two decimals. For example, 48.333 becomes
                                        // 4833.3, then 4833, then 48.33.
                                        dblProductPrice = (Math.round(100 * dblProductPrice)) / (double) 100;
                                        DebLog.log("Round OFF" + "dblProductPrice" + dblProductPrice);

                                        // Update recently added Product Quantity & Price
                                        for (Product oProdAvailable : mProductArrayList) {
                                            if (oProdAvailable.getProductId().equals(oPrevProduct.getProductId())) {
                                                oProdAvailable.setCount(intProductQty);
                                                oProdAvailable.setOfferPrice(dblProductPrice + "");
                                                break;
                                            }
                                        }
                                    } else {
                                        oProduct = new Product();
                                        oProduct.setProductId(_product_id);
                                        oProduct.setProductName(jCartProductArray.getJSONObject(i).getString("ProductName"));

                                        // The count is taken from the row only when
                                        // Utils.isNonZeroNumericValue accepts the raw quantity;
                                        // otherwise it starts at 0.
                                        if (Utils.isNonZeroNumericValue(jCartProductArray.getJSONObject(i).getString("ItemQuantity")))
                                            oProduct.setCount(intProductQty);
                                        else
                                            oProduct.setCount(0);

                                        dblProductPrice = (Math.round(100 * dblProductPrice)) / (double) 100;
                                        //--Setting Price With Round Off
                                        oProduct.setOfferPrice(dblProductPrice + "");
                                        oProduct.setDisplayName(jCartProductArray.getJSONObject(i).getString("ProductName"));
                                        oProduct.setProductImage(jCartProductArray.getJSONObject(i).has("ProductImageUrl") ? jCartProductArray.getJSONObject(i).getString("ProductImageUrl") : "");
                                        oProduct.setCPId(jCartProductArray.getJSONObject(i).has("CPId") ? jCartProductArray.getJSONObject(i).getString("CPId") : "");
                                        oProduct.setMRP(jCartProductArray.getJSONObject(i).getString("ItemBasePrice"));
                                        oProduct.setItemVal(jCartProductArray.getJSONObject(i).getString("ItemVal"));
                                        oProduct.setProductUnit(jCartProductArray.getJSONObject(i).getString("ProductUnit"));
                                        // Gift items are always typed "O" and marked giftable "1",
                                        // whatever the response says.
                                        oProduct.setProductType("O");

                                        oProduct.setPure_and_fresh(jCartProductArray.getJSONObject(i).has("purenfresh_product") ? jCartProductArray.getJSONObject(i).getString("purenfresh_product") : "0");
                                        oProduct.setChefon_product(jCartProductArray.getJSONObject(i).has("chefon_product") ? jCartProductArray.getJSONObject(i).getString("chefon_product") : "0");

                                        int _dosageRestriction = 0;
                                        if (Utils.isNonZeroNumericValue(jCartProductArray.getJSONObject(i).getString("DosageRestriction")))
                                            _dosageRestriction = Integer.parseInt(jCartProductArray.getJSONObject(i).getString("DosageRestriction"));
                                        oProduct.setDosageRestriction(_dosageRestriction);

                                        oProduct.setOrderRefID(jCartProductArray.getJSONObject(i).has("RefOrderId") ? jCartProductArray.getJSONObject(i).getString("RefOrderId") : "");

                                        oProduct.setIsRedeemable(jCartProductArray.getJSONObject(i).has("IsRedeemable") ? jCartProductArray.getJSONObject(i).getString("IsRedeemable") : "0");

                                        oProduct.setInterActiveSubModule(jCartProductArray.getJSONObject(i).has("InteractiveSubModule") ?
                                                jCartProductArray.getJSONObject(i).getString("InteractiveSubModule") : "");
                                        oProduct.setProductImageUrl(jCartProductArray.getJSONObject(i).has("ProductImageUrl") ?
                                                jCartProductArray.getJSONObject(i).getString("ProductImageUrl") : "");
                                        oProduct.setIsGiftableProduct("1");


                                        mMap.put(oProduct.getProductId(), oProduct);
                                        mProductArrayList.add(oProduct);

                                        DebLog.log(" RefOrderId :- " + oProduct.getOrderRefID());
                                    }
                                }
                            }
                            DebLog.log("No Of Otc : -" + mProductArrayList.size());
                            mCartData.setOtcProductList(mProductArrayList);
                        } else if (key.equals("Cartdetails")) {
                            DebLog.log("ENTERED CartDetails");
                            // Cartdetails is an array here, not an object. Only its first element
                            // is read, and an empty array fails the whole parse.
                            JSONArray jsonArray = jCartProductDetails.getJSONArray("Cartdetails");
                            mCartData.setCartAmount(jsonArray.getJSONObject(0).has("CartAmount") ? jsonArray.getJSONObject(0).getString("CartAmount") : "");
                            mCartData.setCartItemDiscount(jsonArray.getJSONObject(0).has("CartItemDiscount") ? jsonArray.getJSONObject(0).getString("CartItemDiscount") : "");
                            mCartData.setPromoDiscount(jsonArray.getJSONObject(0).has("PromoDiscount") ? jsonArray.getJSONObject(0).getString("PromoDiscount") : "");
                            mCartData.setCouponDiscount(jsonArray.getJSONObject(0).has("CouponDiscount") ? jsonArray.getJSONObject(0).getString("CouponDiscount") : "");
                            mCartData.setShippingCharge(jsonArray.getJSONObject(0).has("ShippingCharge") ? jsonArray.getJSONObject(0).getString("ShippingCharge") : "");
                            mCartData.setRoundOfVal(jsonArray.getJSONObject(0).has("RoundOfVal") ? jsonArray.getJSONObject(0).getString("RoundOfVal") : "");
                            mCartData.setCartVal(jsonArray.getJSONObject(0).has("CartVal") ? jsonArray.getJSONObject(0).getString("CartVal") : "");
                            mCartData.setOrderPromoID(jsonArray.getJSONObject(0).has("OrderPromoID") ? jsonArray.getJSONObject(0).getString("OrderPromoID") : "");
                            mCartData.setPromoDesc(jsonArray.getJSONObject(0).has("PromoDesc") ? jsonArray.getJSONObject(0).getString("PromoDesc") : "");
                            mCartData.setCouponPromoId(jsonArray.getJSONObject(0).has("CouponPromoId") ? jsonArray.getJSONObject(0).getString("CouponPromoId") : "");
                            mCartData.setCouponPromoDesc(jsonArray.getJSONObject(0).has("CouponPromoDesc") ? jsonArray.getJSONObject(0).getString("CouponPromoDesc") : "");
                            mCartData.setNeedToAttachPrescription(jsonArray.getJSONObject(0).has("NeedToAttachPrescription") ? jsonArray.getJSONObject(0).getString("NeedToAttachPrescription") : "");
                            mCartData.setCourierCharge(jsonArray.getJSONObject(0).has("CourierCharge") ? jsonArray.getJSONObject(0).getString("CourierCharge") : "");

                            mCartData.setShippingAddressId(jsonArray.getJSONObject(0).has("ShippingAddressId") ? jsonArray.getJSONObject(0).getString("ShippingAddressId") : "");
                            mCartData.setBillingAddressId(jsonArray.getJSONObject(0).has("BillingAddressId") ? jsonArray.getJSONObject(0).getString("BillingAddressId") : "");
                            mCartData.setAreaId(jsonArray.getJSONObject(0).has("AreaId") ? jsonArray.getJSONObject(0).getString("AreaId") : "");
                            mCartData.setGroupPromoDiscount(jsonArray.getJSONObject(0).has("GroupPromoDiscount") ? jsonArray.getJSONObject(0).getString("GroupPromoDiscount") : "");
                            mCartData.setIsRedeemable(jsonArray.getJSONObject(0).has("IsRedeemable") ? jsonArray.getJSONObject(0).getString("IsRedeemable") : "");

                            mCartData.setCanCOD(jsonArray.getJSONObject(0).has("CanCOD") ? jsonArray.getJSONObject(0).getString("CanCOD") : "");
                            mCartData.setIscourierable(jsonArray.getJSONObject(0).has("Iscourierable") ? jsonArray.getJSONObject(0).getString("Iscourierable") : "");


                            mCartData.setDeliveryDelayedDay(jsonArray.getJSONObject(0).has("DeliveryDelayedDay") ? jsonArray.getJSONObject(0).getString("DeliveryDelayedDay") : "");

                            mCartData.setOTCBillAmount(jsonArray.getJSONObject(0).has("OTCBillAmount") ? jsonArray.getJSONObject(0).getString("OTCBillAmount") : "");


                            mCartData.setSSCurrencyValue(jsonArray.getJSONObject(0).has("SSCurrencyValue") ? jsonArray.getJSONObject(0).getString("SSCurrencyValue") : "");

                            // Only CustomerEWallet is taken from "data". The other "data" flags
                            // that the non-gift parsers read are not set here.
                            mCartData.setCustomerEWallet(jObject.getJSONObject("data").has("CustomerEWallet") ? jObject.getJSONObject("data").getString("CustomerEWallet") : "0");

                        }
                    }


                    // Gift occasions
                    JSONArray mJSonArray = jObject.getJSONObject("data").getJSONArray("allOccasion");
                    // allOccasion is required, read just above with getJSONArray. Occasions are
                    // keyed by OccasionId, and a repeated id keeps the last name read.
                    oOccassionHashMap = new HashMap<String, GreetNGiftData>();

                    GreetNGiftData greetingAddGiftDataDataModel = null;
                    for (int i = 0; i < mJSonArray.length(); i++) {
                        greetingAddGiftDataDataModel = new GreetNGiftData();
                        greetingAddGiftDataDataModel.setOccasionId(mJSonArray.getJSONObject(i).getString("OccasionId"));
                        greetingAddGiftDataDataModel.setOccasionName(mJSonArray.getJSONObject(i).getString("OccasionName"));
                        oOccassionHashMap.put(mJSonArray.getJSONObject(i).getString("OccasionId"), greetingAddGiftDataDataModel);
                    }
                    mCartData.setOccasionMap(oOccassionHashMap);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            mCartData = null;
        }

        return mCartData;
    }

    /**
     * Parses the gift cart details and the first product of the response.
     */
    public static CartData parseGiftCartDetails(String inputJson) {

        // Declared outside the try; only a CartData built on the error_no 0 path is returned, and
        // every other path falls through to null.
        JSONObject jMainObject = null;
        JSONArray jCartProductArray = null;
        JSONObject jsonObject = null;
        CartData mCartData;
        String _product_id;
        String _offer_price;
        String _quantity;
        double dblProductPrice;
        int intProductQty;
        ArrayList<Product> mProductArrayList;
        Map<String, Product> mMap;
        Product oProduct;
        try {
            jMainObject = new JSONObject(inputJson);
            if (jMainObject != null) {
                // Only error_no 0 goes on. Any other code, a missing error_no, or a "data" without
                // CartDetails falls through to the final return null.
                int errNO = jMainObject.getInt("error_no");
                if (errNO == 0) {
                    mCartData = new CartData();
                    if (jMainObject.getJSONObject("data").has("CartDetails")) {
                        jsonObject = jMainObject.getJSONObject("data").getJSONObject("CartDetails");
                    }
                    if (jsonObject != null) {
                        mCartData.setCartAmount(jsonObject.has("CartAmount") ? jsonObject.getString("CartAmount") : "");
                        mCartData.setCartItemDiscount(jsonObject.has("CartItemDiscount") ? jsonObject.getString("CartItemDiscount") : "");
                        mCartData.setPromoDiscount(jsonObject.has("PromoDiscount") ? jsonObject.getString("PromoDiscount") : "");
                        mCartData.setCouponDiscount(jsonObject.has("CouponDiscount") ? jsonObject.getString("CouponDiscount") : "");
                        mCartData.setShippingCharge(jsonObject.has("ShippingCharge") ? jsonObject.getString("ShippingCharge") : "");
                        mCartData.setRoundOfVal(jsonObject.has("RoundOfVal") ? jsonObject.getString("RoundOfVal") : "");
                        mCartData.setCartVal(jsonObject.has("CartVal") ? jsonObject.getString("CartVal") : "");

                        mCartData.setOrderPromoID(jsonObject.has("OrderPromoID") ? jsonObject.getString("OrderPromoID") : "");
                        mCartData.setPromoDesc(jsonObject.has("PromoDesc") ? jsonObject.getString("PromoDesc") : "");
                        mCartData.setCouponPromoId(jsonObject.has("CouponPromoId") ? jsonObject.getString("CouponPromoId") : "");
                        mCartData.setCouponPromoDesc(jsonObject.has("CouponPromoDesc") ? jsonObject.getString("CouponPromoDesc") : "");
                        mCartData.setNeedToAttachPrescription(jsonObject.has("NeedToAttachPrescription") ? jsonObject.getString("NeedToAttachPrescription") : "");
                        mCartData.setCourierCharge(jsonObject.has("CourierCharge") ? jsonObject.getString("CourierCharge") : "");
                        mCartData.setShippingAddressId(jsonObject.has("ShippingAddressId") ? jsonObject.getString("ShippingAddressId") : "");
                        mCartData.setBillingAddressId(jsonObject.has("BillingAddressId") ? jsonObject.getString("BillingAddressId") : "");
                        mCartData.setAreaId(jsonObject.has("AreaId") ? jsonObject.getString("AreaId") : "");
                        mCartData.setGroupPromoDiscount(jsonObject.has("GroupPromoDiscount") ? jsonObject.getString("GroupPromoDiscount") : "");
                        mCartData.setIsRedeemable(jsonObject.has("IsRedeemable") ? jsonObject.getString("IsRedeemable") : "");
                        mCartData.setCanCOD(jsonObject.has("CanCOD") ? jsonObject.getString("CanCOD") : "");
                        mCartData.setIscourierable(jsonObject.has("Iscourierable") ? jsonObject.getString("Iscourierable") : "");
                        mCartData.setDeliveryDelayedDay(jsonObject.has("DeliveryDelayedDay") ? jsonObject.getString("DeliveryDelayedDay") : "");
                        mCartData.setOTCBillAmount(jsonObject.has("OTCBillAmount") ? jsonObject.getString("OTCBillAmount") : "");


                        mCartData.setSSCurrencyValue(jsonObject.has("SSCurrencyValue") ? jsonObject.getString("SSCurrencyValue") : "");
                        // ApplicationType is read here, and so are the four "data" flags below,
                        // each defaulting to "0".
                        mCartData.setApplicationType(jsonObject.has("ApplicationType") ? jsonObject.getString("ApplicationType") : "");

                        // Prescription Upload Made Mandatory
                        mCartData.setPresc_upload_mandatory(jMainObject.getJSONObject("data").has("presc_upload_mandatory") ? jMainObject.getJSONObject("data").getString("presc_upload_mandatory") : "0");
                        mCartData.setCustomerEWallet(jMainObject.getJSONObject("data").has("CustomerEWallet") ? jMainObject.getJSONObject("data").getString("CustomerEWallet") : "0");

                        mCartData.setHassscurrenctPoints(jMainObject.getJSONObject("data").has("hassscurrenctPoints") ? jMainObject.getJSONObject("data").getString("hassscurrenctPoints") : "0");
                        mCartData.setReedemssCurrencyPoints(jMainObject.getJSONObject("data").has("ReedemssCurrencyPoints") ? jMainObject.getJSONObject("data").getString("ReedemssCurrencyPoints") : "0");


                        DebLog.log("CartAmount :- " + mCartData.getCartAmount());
                        DebLog.log("CartAmount :- " + mCartData.getCartAmount());
                        DebLog.log("CartVal    :- " + mCartData.getCartVal());

                        // productdetails is optional. When present it must be an array, and its
                        // rows are merged by product id in the same way as in parseGiftCartData.
                        if (jMainObject.getJSONObject("data").has("productdetails")) {
                            if (jMainObject.getJSONObject("data").has("productdetails")) {
                                jCartProductArray = jMainObject.getJSONObject("data").getJSONArray("productdetails");
                            }

                            int len = jCartProductArray.length();

                            // An empty productdetails array skips the merge and leaves the updated
                            // product unset, but the summary is still returned.
                            if (len > 0) {
                                mProductArrayList = new ArrayList<Product>(len);
                                //-- TO Check And Check if [ Same Product is Added More Than Once ]
                                mMap = new HashMap<String, Product>();

                                if (len > 0) {
                                    for (int i = 0; i < len; i++) {
                                        // fetching product id
                                        _product_id = jCartProductArray.getJSONObject(i).getString("ProductId");

                                        // fetching price
                                        _offer_price = jCartProductArray.getJSONObject(i).getString("OfferPrice");

                                        _quantity = jCartProductArray.getJSONObject(i).getString("ItemQuantity");

                                        dblProductPrice = Float.parseFloat(_offer_price);

                                        intProductQty = (int) Float.parseFloat(_quantity);

                                        //-- If same product is added more than once -->  Calculate Weighted Average
                                        if (mMap.size() > 0 && mMap.containsKey(_product_id)) {
                                            DebLog.log("_product_id exists " + _product_id);
                                            Product oPrevProduct = mMap.get(_product_id);
                                            // Weighted average of the stored line and this row, as
                                            // in parseGiftCartData. Quantities are summed before
                                            // rounding.
                                            dblProductPrice = intProductQty * dblProductPrice + Float.parseFloat(oPrevProduct.getOfferPrice()) * oPrevProduct.getCount();
                                            dblProductPrice /= oPrevProduct.getCount() + intProductQty;

                                            intProductQty += oPrevProduct.getCount();

                                            DebLog.log("_product_id new dblProductPrice " + dblProductPrice);
                                            DebLog.log("_product_id new intProductQty " + intProductQty);

                                            dblProductPrice = (Math.round(100 * dblProductPrice)) / (double) 100;
                                            // Update recently added Product Quantity & Price
                                            for (Product oProdAvailable : mProductArrayList) {
                                                if (oProdAvailable.getProductId().equals(oPrevProduct.getProductId())) {
                                                    oProdAvailable.setCount(intProductQty);
                                                    oProdAvailable.setOfferPrice(dblProductPrice + "");
                                                    break;
                                                }
                                            }
                                        } else {
                                            oProduct = new Product();
                                            oProduct.setProductId(_product_id);
                                            oProduct.setProductName(jCartProductArray.getJSONObject(i).getString("ProductName"));

                                            if (Utils.isNonZeroNumericValue(jCartProductArray.getJSONObject(i).getString("ItemQuantity")))
                                                oProduct.setCount(intProductQty);
                                            else
                                                oProduct.setCount(0);

                                            dblProductPrice = (Math.round(100 * dblProductPrice)) / (double) 100;
                                            //--Setting Price With Round Off
                                            oProduct.setOfferPrice(dblProductPrice + "");
                                            oProduct.setDisplayName(jCartProductArray.getJSONObject(i).getString("ProductName"));
                                            oProduct.setProductImage(jCartProductArray.getJSONObject(i).has("ProductImageUrl") ? jCartProductArray.getJSONObject(i).getString("ProductImageUrl") : "");
                                            oProduct.setCPId(jCartProductArray.getJSONObject(i).has("CPId") ? jCartProductArray.getJSONObject(i).getString("CPId") : "");
                                            oProduct.setMRP(jCartProductArray.getJSONObject(i).getString("ItemBasePrice"));
                                            oProduct.setItemVal(jCartProductArray.getJSONObject(i).getString("ItemVal"));
                                            oProduct.setProductUnit(jCartProductArray.getJSONObject(i).getString("ProductUnit"));
                                            // Unlike parseGiftCartData, PrescriptionOTC is
                                            // required here and sets the type: "O" gives "O", "P"
                                            // gives "M", and any other value leaves it unset.
                                            oProduct.setPrescriptionOTC(jCartProductArray.getJSONObject(i).getString("PrescriptionOTC"));
                                            if (oProduct.getPrescriptionOTC().equals("O"))
                                                oProduct.setProductType("O");
                                            else if (oProduct.getPrescriptionOTC().equals("P"))
                                                oProduct.setProductType("M");

                                            oProduct.setPure_and_fresh(jCartProductArray.getJSONObject(i).has("purenfresh_product") ? jCartProductArray.getJSONObject(i).getString("purenfresh_product") : "0");
                                            oProduct.setChefon_product(jCartProductArray.getJSONObject(i).has("chefon_product") ? jCartProductArray.getJSONObject(i).getString("chefon_product") : "0");
                                            int _dosageRestriction = 0;
                                            if (Utils.isNonZeroNumericValue(jCartProductArray.getJSONObject(i).getString("DosageRestriction")))
                                                _dosageRestriction = Integer.parseInt(jCartProductArray.getJSONObject(i).getString("DosageRestriction"));
                                            oProduct.setDosageRestriction(_dosageRestriction);

                                            oProduct.setOrderRefID(jCartProductArray.getJSONObject(i).has("RefOrderId") ? jCartProductArray.getJSONObject(i).getString("RefOrderId") : "");

                                            oProduct.setIsRedeemable(jCartProductArray.getJSONObject(i).has("IsRedeemable") ? jCartProductArray.getJSONObject(i).getString("IsRedeemable") : "0");

                                            oProduct.setInterActiveSubModule(jCartProductArray.getJSONObject(i).has("InteractiveSubModule") ?
                                                    jCartProductArray.getJSONObject(i).getString("InteractiveSubModule") : "");

                                            // Every line is marked giftable "1", whatever the
                                            // response says.
                                            oProduct.setIsGiftableProduct("1");

                                            // Gift Product Image
                                            oProduct.setProductImageUrl(jCartProductArray.getJSONObject(i).has("ProductImageUrl") ?
                                                    jCartProductArray.getJSONObject(i).getString("ProductImageUrl") : "");


                                            mMap.put(oProduct.getProductId(), oProduct);
                                            mProductArrayList.add(oProduct);

                                            DebLog.log(" RefOrderId :- " + oProduct.getOrderRefID());
                                        }
                                    }
                                }
                                // Only the first merged line is kept, as the updated product. The
                                // full merged list is not stored on the CartData.
                                mCartData.setUpdatedProduct(mProductArrayList.get(0));
                            }
                        }

                        return mCartData;
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }

        return null;
    }

    /**
     * Parses the shipping and billing address lists for a gift order into a map with the keys
     * "ShippingAddressdata" and "BillingAddressdata". An empty list leaves its key out, so the map
     * can be empty. Both arrays must exist, and a failure anywhere returns null, even after the
     * shipping list was built.
     */
    public static Map<String, ArrayList<Address>> parseGiftAddress(String inputJson) {

        Map<String, ArrayList<Address>> mAddressMap = null;

        mAddressMap = new HashMap<>();

        try {
            JSONObject jMainObject = new JSONObject(inputJson);

            JSONArray jShippingData = jMainObject.getJSONObject("data")
                    .getJSONArray("ShippingAddressdata");

            if (jShippingData.length() > 0) {

                ArrayList<Address> addressList = new ArrayList<>();

                Address mAddress;

                // Each address needs NickName, AddressId, AddressType, City, PinCode, IsPrimary,
                // StateId and StateName. Unlike AddressListData, the primary address is not moved
                // to the front.
                for (int i = 0; i < jShippingData.length(); i++) {
                    mAddress = new Address();
                    mAddress.setNickName(Utils.isNotNullOrEmpty(jShippingData.getJSONObject(i).getString("NickName")) ? jShippingData.getJSONObject(i).getString("NickName") : "");
                    mAddress.setAddressId(jShippingData.getJSONObject(i).getString("AddressId"));
                    mAddress.setAddressType(jShippingData.getJSONObject(i).getString("AddressType"));
                    // Addline and Landmark are optional and pass through Utils.decodeHTML. An
                    // absent key decodes an empty string.
                    mAddress.setAddline(Utils.decodeHTML(jShippingData.getJSONObject(i).has("Addline") ? Utils.isNotNullOrEmpty(jShippingData.getJSONObject(i).getString("Addline")) ? jShippingData.getJSONObject(i).getString("Addline") : "" : ""));
                    mAddress.setLandmark(Utils.decodeHTML(jShippingData.getJSONObject(i).has("Landmark") ? Utils.isNotNullOrEmpty(jShippingData.getJSONObject(i).getString("Landmark")) ? jShippingData.getJSONObject(i).getString("Landmark") : "" : ""));
                    mAddress.setCity(Utils.isNotNullOrEmpty(jShippingData.getJSONObject(i).getString("City")) ? jShippingData.getJSONObject(i).getString("City") : "");
                    mAddress.setPinCode(Utils.isNotNullOrEmpty(jShippingData.getJSONObject(i).getString("PinCode")) ? jShippingData.getJSONObject(i).getString("PinCode") : "");
                    mAddress.setIsPrimary(Utils.isNotNullOrEmpty(jShippingData.getJSONObject(i).getString("IsPrimary")) ? jShippingData.getJSONObject(i).getString("IsPrimary") : "0");
                    mAddress.setStateId(jShippingData.getJSONObject(i).getString("StateId"));
                    mAddress.setStateName(Utils.isNotNullOrEmpty(jShippingData.getJSONObject(i).getString("StateName")) ? jShippingData.getJSONObject(i).getString("StateName") : "");
                    mAddress.setAreaId(jShippingData.getJSONObject(i).has("AreaId") ? Utils.isNotNullOrEmpty(jShippingData.getJSONObject(i).getString("AreaId")) ? jShippingData.getJSONObject(i).getString("AreaId") : "" : "");
                    mAddress.setServiceAreaName(jShippingData.getJSONObject(i).has("ServiceArea") ? Utils.isNotNullOrEmpty(jShippingData.getJSONObject(i).getString("ServiceArea")) ? jShippingData.getJSONObject(i).getString("ServiceArea") : "" : "");
                    // AddAddress comes from "data", so every address in both lists carries the
                    // same value.
                    mAddress.setAddAddress(jMainObject.getJSONObject("data").optString("AddAddress"));

                    addressList.add(mAddress);
                }

                DebLog.log("Array Size Ship " + addressList.size());

                mAddressMap.put("ShippingAddressdata", addressList);
            }

            JSONArray jBillingData = jMainObject.getJSONObject("data")
                    .getJSONArray("BillingAddressdata");

            // Billing addresses are parsed with the same rules as shipping ones. The list is sized
            // to the array, while the shipping list uses the default capacity.
            if (jBillingData.length() > 0) {

                ArrayList<Address> addressList = new ArrayList<>(jBillingData.length());

                Address mAddress;

                for (int i = 0; i < jBillingData.length(); i++) {
                    mAddress = new Address();
                    mAddress.setNickName(Utils.isNotNullOrEmpty(jBillingData.getJSONObject(i).getString("NickName")) ? jBillingData.getJSONObject(i).getString("NickName") : "");
                    mAddress.setAddressId(jBillingData.getJSONObject(i).getString("AddressId"));
                    mAddress.setAddressType(jBillingData.getJSONObject(i).getString("AddressType"));
                    mAddress.setAddline(Utils.decodeHTML(jBillingData.getJSONObject(i).has("Addline") ? Utils.isNotNullOrEmpty(jBillingData.getJSONObject(i).getString("Addline")) ? jBillingData.getJSONObject(i).getString("Addline") : "" : ""));
                    mAddress.setLandmark(Utils.decodeHTML(jBillingData.getJSONObject(i).has("Landmark") ? Utils.isNotNullOrEmpty(jBillingData.getJSONObject(i).getString("Landmark")) ? jBillingData.getJSONObject(i).getString("Landmark") : "" : ""));
                    mAddress.setCity(Utils.isNotNullOrEmpty(jBillingData.getJSONObject(i).getString("City")) ? jBillingData.getJSONObject(i).getString("City") : "");
                    mAddress.setPinCode(Utils.isNotNullOrEmpty(jBillingData.getJSONObject(i).getString("PinCode")) ? jBillingData.getJSONObject(i).getString("PinCode") : "");
                    mAddress.setIsPrimary(Utils.isNotNullOrEmpty(jBillingData.getJSONObject(i).getString("IsPrimary")) ? jBillingData.getJSONObject(i).getString("IsPrimary") : "0");
                    mAddress.setStateId(jBillingData.getJSONObject(i).getString("StateId"));
                    mAddress.setStateName(Utils.isNotNullOrEmpty(jBillingData.getJSONObject(i).getString("StateName")) ? jBillingData.getJSONObject(i).getString("StateName") : "");
                    mAddress.setAreaId(jBillingData.getJSONObject(i).has("AreaId") ? Utils.isNotNullOrEmpty(jBillingData.getJSONObject(i).getString("AreaId")) ? jBillingData.getJSONObject(i).getString("AreaId") : "" : "");
                    mAddress.setServiceAreaName(jBillingData.getJSONObject(i).has("ServiceArea") ? Utils.isNotNullOrEmpty(jBillingData.getJSONObject(i).getString("ServiceArea")) ? jBillingData.getJSONObject(i).getString("ServiceArea") : "" : "");
                    mAddress.setAddAddress(jMainObject.getJSONObject("data").optString("AddAddress"));
                    addressList.add(mAddress);
                }

                DebLog.log("Array Size Bill " + addressList.size());

                mAddressMap.put("BillingAddressdata", addressList);

            }

        } catch (Exception e) {
            e.printStackTrace();

            mAddressMap = null;
        }
        return mAddressMap;
    }

    /**
     * Returns null when any field or section is missing or parsing fails, never a partial map.
     */
    public static Map<String, String> parseAddRecipientData(String response) {

        // Created inside the try, so the catch can discard a partly filled map.
        Map<String, String> mRecipientMap = null;

        try {
            mRecipientMap = new HashMap<>();

            JSONObject jsonObject = new JSONObject(response);

            // Values come from three objects under "data": iddetails, recipient_detail and
            // ship_details. Every value is read with getString, so each key is required.
            mRecipientMap.put("FamilyId", jsonObject.getJSONObject("data").getJSONObject("iddetails").getString("FamilyId"));
            mRecipientMap.put("AddressId", jsonObject.getJSONObject("data").getJSONObject("iddetails").getString("AddressId"));

            mRecipientMap.put("FamilyName", jsonObject.getJSONObject("data").getJSONObject("recipient_detail").getString("FamilyName"));
            mRecipientMap.put("FamilyRelationship", jsonObject.getJSONObject("data").getJSONObject("recipient_detail").getString("FamilyRelationship"));
            mRecipientMap.put("FamilyDOB", jsonObject.getJSONObject("data").getJSONObject("recipient_detail").getString("FamilyDOB"));
            mRecipientMap.put("FamilyGender", jsonObject.getJSONObject("data").getJSONObject("recipient_detail").getString("FamilyGender"));
            mRecipientMap.put("FamilyEmail", jsonObject.getJSONObject("data").getJSONObject("recipient_detail").getString("FamilyEmail"));
            mRecipientMap.put("FamilyMobile", jsonObject.getJSONObject("data").getJSONObject("recipient_detail").getString("FamilyMobile"));


            mRecipientMap.put("ShipNickName", jsonObject.getJSONObject("data").getJSONObject("ship_details").getString("ShipNickName"));
            mRecipientMap.put("ShipAddress", jsonObject.getJSONObject("data").getJSONObject("ship_details").getString("ShipAddress"));
            mRecipientMap.put("ShipStateId", jsonObject.getJSONObject("data").getJSONObject("ship_details").getString("ShipStateId"));
            mRecipientMap.put("StateName", jsonObject.getJSONObject("data").getJSONObject("ship_details").getString("StateName"));
            mRecipientMap.put("ShipCity", jsonObject.getJSONObject("data").getJSONObject("ship_details").getString("ShipCity"));
            mRecipientMap.put("ShipPin", jsonObject.getJSONObject("data").getJSONObject("ship_details").getString("ShipPin"));


            mRecipientMap.put("AddressType", jsonObject.getJSONObject("data").getJSONObject("ship_details").getString("AddressType"));
            mRecipientMap.put("IsPrimary", jsonObject.getJSONObject("data").getJSONObject("ship_details").getString("IsPrimary"));


        } catch (Exception e) {
            e.printStackTrace();
            mRecipientMap = null;
        }

        return mRecipientMap;
    }

    /**
     * Reads only AreaId, AreaName and Landmark for each element of data.Arealist. The result is
     * null when the array is absent or empty, or when any element lacks one of the three keys.
     */
    public static List<Area> parseAreaMigrationData(String response) {

        List<Area> mAreaList = null;

        try {
            JSONObject jMainObject = new JSONObject(response);

            // optJSONObject gives null when "data" is absent. The chained call then throws into
            // the catch, so that case also returns null.
            JSONArray jAreaList = jMainObject.optJSONObject("data").optJSONArray("Arealist");

            int len = (jAreaList != null) ? jAreaList.length() : 0;

            if (len > 0) {
                mAreaList = new ArrayList<>(len);

                Area area;

                for (int i = 0; i < jAreaList.length(); i++) {
                    area = new Area();
                    area.setAreaId(jAreaList.getJSONObject(i).getString("AreaId"));
                    area.setAreaName(jAreaList.getJSONObject(i).getString("AreaName"));
                    area.setLandmark(jAreaList.getJSONObject(i).getString("Landmark"));

                    mAreaList.add(area);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            mAreaList = null;
        }

        return mAreaList;
    }

    /**
     * Parses an XML bank list. org.json's XML.toJSONObject converts it, then the code walks MMP,
     * MERCHANT and RESPONSE and maps each param's text to its bankid attribute. A LinkedHashMap
     * keeps the XML order. The result is null when there is no param element or any step fails.
     */
    public static Map<String, String> parseBankListForAtomPay(String response) {

        Map<String, String> mBankListMap;

        try {
            mBankListMap = null;

            // org.json's XML conversion puts each element's text under "content" and its
            // attributes under their own names. A single param element comes out as an object, not
            // an array, so it is wrapped in a one-element array.
            JSONObject jResponse = XML.toJSONObject(response).getJSONObject("MMP").getJSONObject("MERCHANT").getJSONObject("RESPONSE");
            JSONArray jParamArray = jResponse.optJSONArray("param");
            if (jParamArray == null) {
                // When there is no param element at all, getJSONObject throws and the method
                // returns null.
                jParamArray = new JSONArray().put(jResponse.getJSONObject("param"));
            }

            int len = jParamArray != null ? jParamArray.length() : 0;

            if (len > 0) {
                mBankListMap = new LinkedHashMap<>();

                for (int i = 0; i < len; i++) {
                    // A repeated bank name keeps its first position in the map but takes the last
                    // bankid read.
                    mBankListMap.put(jParamArray.getJSONObject(i).getString("content"), jParamArray.getJSONObject(i).getString("bankid"));
                }

            }

        } catch (Exception e) {
            e.printStackTrace();

            mBankListMap = null;
        }

        return mBankListMap;
    }

    /**
     * Lists the notifications from data.AllNotificationlists.Notificationlist. StartDate goes
     * through Utils.calculateTimeInBetween and is not stored raw, while EndDate is stored as sent.
     * The result is null when the list is absent or empty, or when parsing fails.
     */
    public static List<SSNotification> parseNotificationData(String response) {

        List<SSNotification> mNotificationList = null;

        try {

            // optJSONObject gives null when AllNotificationlists is absent. The chained call then
            // throws into the catch, so that case gives null too.
            JSONArray jParamArray = new JSONObject(response).getJSONObject("data").optJSONObject("AllNotificationlists").optJSONArray("Notificationlist");

            int len = (jParamArray != null) ? jParamArray.length() : 0;

            if (len > 0) {
                mNotificationList = new ArrayList<>(len);

                SSNotification ssNotification;

                for (int i = 0; i < len; i++) {

                    ssNotification = new SSNotification();

                    // Each field uses optString, so a missing key becomes "".
                    ssNotification.setNotificationId(jParamArray.getJSONObject(i).optString("NotificationId"));
                    ssNotification.setTitle(jParamArray.getJSONObject(i).optString("Title"));
                    ssNotification.setDescription(jParamArray.getJSONObject(i).optString("Description"));
                    ssNotification.setNotificationImage(jParamArray.getJSONObject(i).optString("NotificationImage"));
                    ssNotification.setStartDate(Utils.calculateTimeInBetween(jParamArray.getJSONObject(i).optString("StartDate")));
                    ssNotification.setEndDate(jParamArray.getJSONObject(i).optString("EndDate"));
                    ssNotification.setSub_Cat(jParamArray.getJSONObject(i).optString("Sub_Cat"));
                    ssNotification.setInner_Cat(jParamArray.getJSONObject(i).optString("Inner_Cat"));
                    ssNotification.setCategory_Id(jParamArray.getJSONObject(i).optString("Category_Id"));
                    ssNotification.setIsHideAfterTap(jParamArray.getJSONObject(i).optString("IsHideAfterTap"));

                    String entry_point = jParamArray.getJSONObject(i).optString("EntryPoint");

                    ssNotification.setEntryPoint(entry_point);

                    // Reorder reminders are shown first
                    if (entry_point.equals("MEDICINE_REORDER")) {
                        DebLog.log("REORDER---" + ssNotification.getIsHideAfterTap());
                        // Each reorder item is inserted at index 0, so among several the last one
                        // read comes first. For example, [A, R1, B, R2] becomes [R2, R1, A, B],
                        // and the other notifications keep response order.
                        mNotificationList.add(0, ssNotification);
                    } else {
                        mNotificationList.add(ssNotification);
                    }


                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            mNotificationList = null;
        }

        return mNotificationList;
    }

    /**
     * Returns Notificationcount from data.AllNotificationlists. It is 0 when that key is absent or
     * not numeric, and also 0 when the nested object is missing or parsing fails.
     */
    public static int parseNotificationCount(String response) {

        int mNotificationCount = 0;

        try {
            mNotificationCount = new JSONObject(response).getJSONObject("data").optJSONObject("AllNotificationlists").optInt("Notificationcount",0);

            DebLog.log("NotificationCount:-" + mNotificationCount);
        } catch (Exception e) {
            e.printStackTrace();
            mNotificationCount = 0;
        }

        return mNotificationCount;
    }

    /**
     * Reads the id and display name of each row in a column-oriented result. The keys array gives
     * the column indexes of ProductId and DisplayName. No Active or status filter is applied,
     * unlike parseProductSearchListingV1. The result is null when keys is absent or empty, or on
     * any failure.
     */
    public static List<Product> parseElasticMedicineData(String jsonInput) {
        List<Product> dataList = null;

        try {
            JSONObject jsonObject = new JSONObject(jsonInput);
            JSONArray jKeys = jsonObject.has("keys") ? jsonObject.getJSONArray("keys") : null;
            JSONArray jProductArray;
            Product p;
            // Maps each column name to its position in the product rows
            Map<String, Integer> mMap = new HashMap<>();

            if (jKeys != null && jKeys.length() > 0) {
                for (int j = 0; j < jKeys.length(); j++) {
                    mMap.put(jKeys.getString(j), j);
                    DebLog.log("POS :- " + j + " KEY :- " + jKeys.getString(j));
                }

                jProductArray = jsonObject.has("products") ? jsonObject.getJSONArray("products") : null;

                DebLog.log("jProductArray.length() :-" + jProductArray.length());

                if (jProductArray != null && jProductArray.length() > 0) {

                    dataList = new ArrayList<>(jProductArray.length());

                    for (int k = 0; k < jProductArray.length(); k++) {

                        p = new Product();
                        // Column positions come from mMap. A keys list without ProductId or
                        // DisplayName makes get return null, and the intValue call throws into the
                        // catch.
                        p.setProductId(jProductArray.optJSONArray(k).optString(mMap.get("ProductId").intValue()));
                        p.setDisplayName(jProductArray.optJSONArray(k).optString(mMap.get("DisplayName").intValue()));

                        dataList.add(p);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            dataList = null;
        }

        return dataList;
    }

    /**
     * Lists the id and display name of each element of data.OrderMedicineLists. The result is null
     * when "data" or the list is absent, when the list is empty, or when parsing fails.
     */
    public static List<Product> parseOrderedMedicineData(String jsonInput) {
        List<Product> dataList = null;

        try {
            JSONObject jsonObject = new JSONObject(jsonInput);
            JSONArray jProductArray;
            Product p;

            jProductArray = jsonObject.optJSONObject("data").optJSONArray("OrderMedicineLists");

            DebLog.log("jProductArray.length() :-" + jProductArray.length());

            if (jProductArray != null && jProductArray.length() > 0) {

                dataList = new ArrayList<>(jProductArray.length());

                for (int k = 0; k < jProductArray.length(); k++) {

                    p = new Product();

                    // optString fills a missing ProductId or DisplayName with "".
                    p.setProductId(jProductArray.optJSONObject(k).optString("ProductId"));
                    p.setDisplayName(jProductArray.optJSONObject(k).optString("DisplayName"));

                    dataList.add(p);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            dataList = null;
        }

        return dataList;
    }

    /**
     * Packs the first element of data.ProductDetails into a Bundle under five fixed keys; later
     * elements are ignored. The result is null when the array is empty or absent, or when parsing
     * fails.
     */
    public static Bundle parseShowProductForReviewData(String jsonString){
        Bundle bundle = null;

        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            JSONArray jsonProductDetailsArray = jsonObject.getJSONObject("data").optJSONArray("ProductDetails");

            if(jsonProductDetailsArray.length() > 0){
                bundle = new Bundle();

                // Each value uses optString, so a missing field is stored as "" rather than left
                // out of the Bundle.
                bundle.putString("UserId",jsonProductDetailsArray.optJSONObject(0).optString("UserId"));
                bundle.putString("ProductId",jsonProductDetailsArray.optJSONObject(0).optString("ProductId"));
                bundle.putString("DisplayName",jsonProductDetailsArray.optJSONObject(0).optString("DisplayName"));
                bundle.putString("OrderDate",jsonProductDetailsArray.optJSONObject(0).optString("OrderDate"));
                bundle.putString("ProductImageUrl",jsonProductDetailsArray.optJSONObject(0).optString("ProductImageUrl"));
            }

        }catch (Exception e){
            e.printStackTrace();

            bundle = null;
        }

        return bundle;
    }

    /**
     * Returns data.PillReminderid as a string. It is "" when "data" exists without that key, and
     * "0" when "data" is missing or the input does not parse.
     */
    public static String getPillReminderId(String jsonString){
        String reminderId;

        try{
            JSONObject jsonObject = new JSONObject(jsonString);
            reminderId = jsonObject.getJSONObject("data").optString("PillReminderid");
        }catch (Exception e){
            e.printStackTrace();
            reminderId = "0";
        }

        return reminderId;

    }

    /**
     * Like parseUserData, but the user is the first element of a "data" array, and no password is
     * read. The result is null when "data" is not an array, is empty, or the input fails to parse.
     * Absent fields become "".
     */
    public static User getUserFromSignUpResponse(String jsonString) {
        User user;

        try{
            user = new User();
            JSONObject data = new JSONObject(jsonString).optJSONArray("data").optJSONObject(0);
            user.setUserID(data.optString("UserId"));
            user.setEmailID(data.optString("EmailId"));
            user.setMobileNumber(data.optString("MobileNo"));
            user.setFirstName(data.optString("FName"));
            user.setUserTypeID(data.optString("UserTypeId"));
            user.setCityId(data.optString("CityId"));
        }catch (Exception e){
            user = null;
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Copies data.UnitList into a String array, keeping its order. The result is null when
     * UnitList is absent, is not an array or is empty, or when "data" is missing.
     */
    public static String[] getMedicineUnitFromResponse(String jsonString){
        try {
            JSONArray jUnitList = new JSONObject(jsonString).getJSONObject("data").optJSONArray("UnitList");
            if(jUnitList != null){
                int len = jUnitList.length();
                if(len > 0){
                    String[] units = new String[len];
                    for(int i=0; i<len; i++){
                        units[i] = jUnitList.optString(i);
                    }
                    return units;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns data.Productids as a list of strings in array order. It is null under the same
     * conditions as the unit array above.
     */
    public static List<String> getOrderedProductFromResponse(String jsonString){
        try {
            JSONArray productIdList = new JSONObject(jsonString).getJSONObject("data").optJSONArray("Productids");
            if(productIdList != null){
                int len = productIdList.length();
                if(len > 0){
                    List<String> list = new ArrayList<>(len);
                    for(int i=0; i<len; i++){
                        list.add(productIdList.optString(i));
                    }
                    return list;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds the payment option list from data.Pglists in response order. The result is null when
     * Pglists is absent, is not an array or is empty, or when "data" is missing.
     */
    public static List<PayOption> getPaymentOptionFromResponse(String jsonString){
        try {
            JSONArray jPaymentList = new JSONObject(jsonString).getJSONObject("data").optJSONArray("Pglists");

            if (jPaymentList != null) {

                int len = jPaymentList.length();

                if(len > 0) {

                    List<PayOption> list = new ArrayList<>(len);

                    PayOption p;

                    for (int i = 0; i < len; i++) {

                        p = new PayOption();
                        p.setName(jPaymentList.optJSONObject(i).optString("Title"));
                        p.setKey(jPaymentList.optJSONObject(i).optString("Key"));
                        p.setImage(jPaymentList.optJSONObject(i).optString("Image"));
                        p.setPgType(jPaymentList.optJSONObject(i).optString("PgType"));
                        p.setDesc(jPaymentList.optJSONObject(i).optString("Desc"));

                        // An option is preselected only when IsDefault is exactly "1", and more
                        // than one option can be.
                        p.setSelected("1".equals(jPaymentList.optJSONObject(i).optString("IsDefault")));

                        // Only two specific keys get a fixed description colour each; every other
                        // option keeps none.
                        if ("PAYTM".equals(p.getKey())) {
                            p.setDescColor("#02BAF2");
                        } else if ("MBKWK".equals(p.getKey())) {
                            p.setDescColor("#0FC3C1");
                        }

                        list.add(p);
                    }

                    return list;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return null;
    }


}
