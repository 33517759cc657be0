package com.fenbetor.sastasundar.apiservices;

import com.fenbetor.sastasundar.model.City;
import com.fenbetor.sastasundar.model.KCData;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that turn JSON response strings from the API into user,
 * city, and home screen models.
 */
public class JSONParser {
	
    /**
     * Returns null when the input or its "data" object cannot be parsed; missing user fields
     * become "".
     */
    public static User parseUserData(String jsonInput) {
       
		User user = null;
		JSONObject jData = null;
		try {
		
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
	 * Returns null rather than an empty list when "data" is missing, there are no cities, or any
	 * city lacks CityId or CityName.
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
				jCities = new JSONArray("[]");
			}

			if (jCities.length()>0) {
				mCityData = new ArrayList<City>(jCities.length());
				for (int i = 0; i < jCities.length(); i++) {
					City mCity = new City();
					mCity.setCityID(jCities.getJSONObject(i).getString(
							"CityId"));
					mCity.setCityName(jCities.getJSONObject(i)
							.getString("CityName"));
					// Every parsed city starts unselected.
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
	 * Returns the CityId of the first city named "Others" in any letter case, or "" when none
	 * matches or parsing fails.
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

			if (jCities != null) {
				if (jCities.length() > 0) {
					for (int i = 0; i < jCities.length(); i++) {
						// A non-object entry before the match throws and yields "".
						if("Others".equalsIgnoreCase(jCities.optJSONObject(i).optString("CityName"))) {

							cityId = jCities.optJSONObject(i).optString("CityId");
						
							break;
						}
					
					}
				}
			}
			
			
		} catch (Exception je) {
			
			je.printStackTrace();
			return cityId;
		}
		return cityId;
	}
	
	/**
	 * Returns the CityId of the first entry of UserCitySelectedDetails only; a missing "data" or
	 * missing or empty array yields "".
	 */
	public static String getUserSelectedCity(String response) {
		JSONObject jData = null;
	
		String mCityId = "";
		try {
	
			jData = new JSONObject(response).optJSONObject("data");
			
		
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
	 * level or "data" fails to parse, if any required key read with getString is missing, if
	 * Totalview is not an integer, or if a trending product entry is not an object.
	 */
	public static KCData parseHomeScreenData(String jsonInput) {
		KCData mainData = null;
		JSONObject jData = null;
		try {
			mainData = new KCData();
			JSONObject jMainObject = new JSONObject(jsonInput);
			jData = jMainObject.getJSONObject("data");
			if (jData != null) {
				if(jData.has("Banners")) {
					if (jData.optJSONArray("Banners") instanceof JSONArray) {
						JSONArray jBannersData = jData.optJSONArray("Banners");
						int bannerLength = jBannersData.length();
						ArrayList<KCData.Banner> bannerList = new ArrayList<>(bannerLength);
						for (int i = 0; i < bannerLength; i++) {
							// A JSONException only skips this banner; missing fields become "".
							try {
								KCData.Banner banner = Objects.requireNonNull(mainData).new Banner();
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
						// Set only when Banners is an array, so the banner list stays unset
						// otherwise.
						mainData.setBannerList(bannerList);
					}
				}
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

							// getString makes ImageIconLink mandatory: an item without the key
							// throws JSONException and is dropped, while the other items are kept.
							kcData.setImageIconLink(Utils.isNotNullOrEmpty(jKnowledgeData.getJSONObject(i).getString("ImageIconLink"))?jKnowledgeData.getJSONObject(i).optString("ImageIconLink"):"");
							kcData.setDisplaySeq(jKnowledgeData.getJSONObject(i).optString("DisplaySeq"));
							kcData.setType(jKnowledgeData.getJSONObject(i).optString("Type"));
							kcData.setIsArticleOfTheDay(jKnowledgeData.getJSONObject(i).has("IsArticleOfTheDay")?Utils.isNotNullOrEmpty(jKnowledgeData.getJSONObject(i).optString("IsArticleOfTheDay"))?jKnowledgeData.getJSONObject(i).getString("IsArticleOfTheDay"):"0":"0");
									kcData.setUpdatedDate(jKnowledgeData.getJSONObject(i).optString("UpdatedDate"));
									// A non-numeric Totalview throws NumberFormatException, which
									// the per-item JSONException catch does not handle, so the
									// whole method returns null.
									int totalCount= Integer.parseInt(Utils.isNotNullOrEmpty(jKnowledgeData.getJSONObject(i).optString("Totalview"))?jKnowledgeData.getJSONObject(i).optString("Totalview"):"0");
									// A zero or missing count sets ShowViewCount to "0" and leaves
									// Totalview unset.
									if(totalCount>0){
										kcData.setShowViewCount("1");
										kcData.setTotalview(Utils.convertToHumanReadableNumber(totalCount, "View"));
										DebLog.log("Totalview"+kcData.getTotalview());
									}
									else{
										kcData.setShowViewCount("0");
									}

									kcData.setShortURL(jKnowledgeData.getJSONObject(i).has("ShortURL")?jKnowledgeData.getJSONObject(i).optString("ShortURL"):"");

							// Only "ENG" reads its URL from ShortURL; "BNG" and every other
							// language, including an empty one, read ReadUrl, and anything not ENG
							// or BNG goes to the HND list.
							if (kcData.getLanguage().equalsIgnoreCase("ENG")) {
								kcData.setReadUrl(jKnowledgeData.getJSONObject(i).has("ShortURL")?jKnowledgeData.getJSONObject(i).optString("ShortURL"):"");
								if(isArticleOfTheDay.equals("1")){
									// Inserting at index 0 puts articles of the day first; with
									// several, the last one parsed ends up at the front.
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

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				JSONArray jTrendingProducts = null;
				if(jData.has("TrendingProducts")) {
					jTrendingProducts = jData.optJSONArray("TrendingProducts");
				}
				int jArrayLen = 0;
				if (jTrendingProducts != null) {
					jArrayLen = jTrendingProducts.length();
					if (jArrayLen > 0) {
						ArrayList<Product> jTrendingProductList = new ArrayList<>(jArrayLen);
						for (int i = 0; i < jArrayLen; i++) {
							Product product = new Product();
							// A non-object entry makes optJSONObject return null, and the
							// resulting exception fails the whole parse.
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


					mainData.setKcDataList(mKnowledgeCapsuleData);
					mainData.setBNGkcDataList(mBNGKnowledgeCapsuleData);
					mainData.setHNDkcDataList(mHNDKnowledgeCapsuleData);
					HashMap<String,String> urlmap = new HashMap<String, String>();

					// Every key read here with getString, including the HomePages object, is
					// required; if one is missing, the lists built above are discarded and null is
					// returned.
					urlmap.put("DNAVITA",jData.getString("DNAVITA"));
					urlmap.put("DNAVITA_DISCLAIMER",jData.getString("DNAVITA_DISCLAIMER"));
					urlmap.put("Ewalletpaymessage",jData.getString("Ewalletpaymessage"));
					// Gift and OTC terms entries are optional and stored as "" when absent or
					// empty.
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

					// Both keys must exist; an empty value falls back to "ENG" or "0".
					mainData.setPrefLanguage(Utils.isNotNullOrEmpty(jData.getString("PrefLanguage"))?jData.optString("PrefLanguage"):"ENG");
					mainData.setSHOWLANGUAGE(Utils.isNotNullOrEmpty(jData.getString("SHOWLANGUAGE"))? jData.getString("SHOWLANGUAGE") : "0");

			}

		} catch (Exception je) {

			je.printStackTrace();
			return null;

		}

		return mainData;
	}


}
