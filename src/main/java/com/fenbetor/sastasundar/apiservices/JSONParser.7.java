package com.fenbetor.sastasundar.apiservices;

import com.fenbetor.sastasundar.model.FinalOrderList;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers that parse API response strings into order lists, payment merchant details,
 * transaction ids, product listings and gift product JSON.
 */
public class JSONParser {
	/**
	 * Returns null when "OrderId" is missing or empty, and also on any parse error, never an empty
	 * list. Missing fields within an order become "".
	 */
	public static ArrayList<FinalOrderList> getOrderNumbersFromResponse(String response) {
		ArrayList<FinalOrderList> orderList = null;
		try {
			// A missing "data" object makes this throw, and the catch turns that into null.
			JSONArray orderArray = new JSONObject(response).optJSONObject("data").optJSONArray("OrderId");
			if (orderArray != null && orderArray.length() > 0) {
				orderList = new ArrayList<>(orderArray.length());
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
	 * Copies every key of the merchant object as a string. Any failure returns null rather than a
	 * partially filled map. An empty object gives an empty map.
	 */
	public static HashMap<String, String> parsePayTMMerchantDetails(String response) {
		HashMap<String, String> mMerchantDetails = new HashMap<>();
		try {
			JSONObject jMerchantDetails = new JSONObject(response).getJSONObject("data").getJSONObject("PaytmMerchentDetails");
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

	public static HashMap<String, String> parseMobikwikMerchantDetails(String response) {
		HashMap<String, String> mMerchantDetails = new HashMap<>();
		try {
			JSONObject jMerchantDetails = new JSONObject(response).getJSONObject("data").getJSONObject("MobikwikMerchentDetails");
			Iterator<String> iterator = jMerchantDetails.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				// Only Mobikwik values are trimmed of surrounding whitespace.
				mMerchantDetails.put(key, jMerchantDetails.getString(key).trim());
			}
		} catch (Exception e) {
			mMerchantDetails = null;
			e.printStackTrace();
		}
		return mMerchantDetails;
	}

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
	 * Returns "" when "TransactionId" is absent. It returns null only if the response or its
	 * "data" object cannot be read.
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
	 * Rows in "products" are positional arrays, and "keys" gives the column name for each index.
	 * If a column read below is absent from "keys", the unboxing of mMap.get throws, and the whole
	 * call returns null instead of a partial list.
	 */
	public static List<Product> parseProductSearchListingV1(String mJsonData) {
		try {
			JSONObject jsonObject = new JSONObject(mJsonData);
			JSONArray jKeys = null;
			if (jsonObject.has("keys")) {
				jKeys = jsonObject.getJSONArray("keys");
			}
			Map<String, Integer> mMap = new HashMap<>();
			// A missing or empty "keys" array, or an empty "products" array, returns null rather
			// than an empty list.
			if (jKeys != null && jKeys.length() > 0) {
				for (int j = 0; j < jKeys.length(); j++) {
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
						// Only rows with Active "1" and ProductStatus "C" are kept. If none match,
						// the result is an empty list rather than null.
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

							// Any other PrescriptionOTC value leaves the product type unset.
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

							String key = "0";
							if (mProduct.getInterActiveModule().equals("chefon")) {
								key = "1";
							}
							if (mProduct.getInterActiveModule().equals("purenfresh")) {
								key = "1";
							}
							// Both flags get the same value, so either "chefon" or "purenfresh"
							// sets both to "1".
							mProduct.setChefon_product(key);
							mProduct.setPure_and_fresh(key);

							positionInMap = mMap.get("ProductId");
							mProduct.setProductId(jProductArray.getJSONArray(k).getString(positionInMap));


							positionInMap = mMap.get("DisplayName");
							mProduct.setDisplayName(
									Utils.isNotNullOrEmpty(jProductArray.getJSONArray(k).getString(positionInMap)) ?
											jProductArray.getJSONArray(k).getString(positionInMap) :
											"");

							positionInMap = mMap.get("ProductImage");
							mProduct.setProductImageUrl(
									Utils.isNotNullOrEmpty(jProductArray.getJSONArray(k).getString(positionInMap)) ?
											"http://res.pharmacy.example/incom/images/product/thumb/" + jProductArray.getJSONArray(k).getString(positionInMap) :
											"http://");
							mProduct.setProductImage(
									Utils.isNotNullOrEmpty(jProductArray.getJSONArray(k).getString(positionInMap)) ?
											"http://res.pharmacy.example/incom/images/product/thumb/" + jProductArray.getJSONArray(k).getString(positionInMap) :
											"http://");

							positionInMap = mMap.get("MRP");
							key = jProductArray.getJSONArray(k).getString(positionInMap);
							if (!Utils.isNotNullOrEmpty(key)) {
								key = "";
							}
							mProduct.setMRP(key);

							positionInMap = mMap.get("AppOfferPrice");
							key = jProductArray.getJSONArray(k).getString(positionInMap);
							if (!Utils.isNotNullOrEmpty(key)) {
								key = "";
							}
							mProduct.setOfferPrice(key);

							try {
								positionInMap = mMap.get("AppDiscount");
								// The discount is truncated toward zero, so "12.75" becomes "12".
								// An empty value parses as "0", and any parse failure also gives
								// "0".
								mProduct.setApplicableDisc("" + (int) Double.parseDouble(Utils.isNotNullOrEmpty(jProductArray.getJSONArray(k).getString(positionInMap)) ? jProductArray.getJSONArray(k).getString(positionInMap) : "0"));
							} catch (Exception e) {
								mProduct.setApplicableDisc("0");
							}

							positionInMap = mMap.get("DosageRestriction");
							DebLog.log("DosageRestriction pos:-" + positionInMap);
							DebLog.log("DosageRestriction val:-" + jProductArray.getJSONArray(k).getString(positionInMap));
							// A value that is not a plain integer, such as "2.5", throws here.
							// Unlike AppDiscount this is not caught locally, so the whole listing
							// becomes null.
							mProduct.setDosageRestriction(Utils.isNotNullOrEmpty(jProductArray.getJSONArray(k).getString(positionInMap)) ? Integer.parseInt(jProductArray.getJSONArray(k).getString(positionInMap)) : 0);

							positionInMap = mMap.get("IsRedeemable");
							mProduct.setIsRedeemable(jProductArray.getJSONArray(k).getString(positionInMap));

							positionInMap = mMap.get("IsGiftableProduct");
							// Unlike the other columns, a missing or empty value defaults to "0".
							mProduct.setIsGiftableProduct(Utils.isNotNullOrEmpty(jProductArray.optJSONArray(k).optString(positionInMap)) ? jProductArray.optJSONArray(k).optString(positionInMap) : "0");

							mProduct.setOrderRefID("");
							mProduct.setCPId("");

							mProductListData.add(mProduct);
						}
					}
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
	 * A null list ends in null through the catch. An empty list gives "[]". Each entry sends empty
	 * SellLoose, promo_id and PKLotId.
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
				// A null or empty delay is sent as "" so the key is always present.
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
}
