/*
 * Builds the fixed data sets that screens show: navigation drawer groups, pick lists, payment
 * options, date helpers and sample content. Only getDrawerData reads outside data. It picks one of
 * two bundled JSON assets through loadNavigationJson, parses it into GroupItem objects, and pairs
 * each group with an icon by position. The other methods return new lists built from literals or
 * embedded JSON strings, so callers may change what they get back. The class keeps no state, and
 * its methods can be called in any order.
 */
package com.fenbetor.sastasundar.model;

import android.content.Context;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A holder of static factory methods only; no instance state is created or shared.
 */
public class DrawerContentData {

    /**
     * Returns the drawer groups in asset order, each with a title, an icon and its child rows; a
     * JSON parse error ends parsing, and the groups built so far are returned.
     */
    public static List<GroupItem> getDrawerData(Context mCtx) {

        // Icons are matched to JSON entries by index, so this order must follow the order of the
        // entries in the navigation asset.
        List<Integer> imageArray = new ArrayList<>(Arrays.asList(R.drawable.ic_medicine, R.drawable.ic_otc_nav, R.drawable.ic_medicine, R.drawable.ic_knowledge_capsule,
                R.drawable.ic_ss_currency,
                R.drawable.ic_zabardast_deal,
                R.drawable.ic_offer_products, R.drawable.ic_my_account, R.drawable.ic_my_order, R.drawable.ic_feedback_grey, R.drawable.ic_rate_us, R.drawable.ic_request_product, R.drawable.ic_share, R.drawable.ic_about, R.drawable.ic_login));

        // The same flag picks both the asset file and the trimmed icon list, so the two stay in
        // step.
        boolean panIndia = AppGlobalInstance.getInstance().checkPanIndiaMode(mCtx);

        if (panIndia) {
            // remove(int) on a List<Integer> removes by index, not by value. After index 0 is
            // dropped the list shifts, so the next call removes the entry that started at index 5
            // (ic_zabardast_deal), leaving 13 icons.
            imageArray.remove(0);
            imageArray.remove(4);
        }

        List<GroupItem> mItems = new ArrayList<>();

        try {
            // An unreadable asset comes back as an empty string, which skips parsing and yields an
            // empty list.
            String json = loadNavigationJson(mCtx, panIndia);
            if (Utils.isNotNullOrEmpty(json)) {
                DebLog.log("Navigation_Json:-" + json);
                JSONArray jArray = new JSONArray(json);

                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jParentObject = jArray.getJSONObject(i);
                    GroupItem mGroupItem = new GroupItem();
                    mGroupItem.setGrTitle(jParentObject.optString("title"));
                    // The asset must not hold more entries than there are icons (15, or 13 in
                    // pan-India mode), or imageArray.get throws.
                    mGroupItem.setGrIcon(imageArray.get(i));
                    // Every entry needs a "children" array; an empty one leaves the group without
                    // a child list set.
                    JSONArray jChildArray = jParentObject.optJSONArray("children");

                    if (jChildArray.length() > 0) {
                        List<GroupItem.ChildItem> mChildItems = new ArrayList<>();
                        for (int j = 0; j < jChildArray.length(); j++) {
                            JSONObject jChildObj = jChildArray.getJSONObject(j);
                            // ChildItem is an inner class, so it is created through its parent
                            // GroupItem instance.
                            GroupItem.ChildItem mChildItem = mGroupItem.new ChildItem();
                            // getString throws if "name" is missing, which jumps to the catch and
                            // drops this group and all later ones.
                            mChildItem.setChildName(jChildObj.getString("name"));
                            // Child rows carry no icon; 0 is used as the "none" resource value.
                            mChildItem.setChildIcon(0);
                            mChildItems.add(mChildItem);
                        }

                        mGroupItem.setChildItems(mChildItems);
                    }

                    mItems.add(mGroupItem);
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return mItems;
    }

    /**
     * Reads the whole asset named by the flag into memory and decodes it as UTF-8; any IOException
     * is logged and an empty string is returned instead of null.
     */
    public static String loadNavigationJson(Context c, boolean pan) {
        String json = null;
        try {

            InputStream is;

            if (pan) {
                is = c.getAssets().open("navigation_items_panindia.json");
            } else {
                is = c.getAssets().open("navigation_items.json");
            }

            // available() gives the buffer size, so the whole asset is read in one read call.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return "";
        }
        return json;

    }

    /**
     * Always builds five products with ids "0" to "4" and the same prices, whatever size is
     * passed. The pack size in the name grows by 100 per index, for example i = 2 gives "300 GM".
     */
    public static List<Product> getListData(int size) {
        List<Product> list = new ArrayList<>();

        for (int i = 0; i < 5; i++) {
            Product p = new Product();

            p.setProductId("" + i);
            p.setProductName("Garlic and Black Pepper Cheese Straw " + (i + 1) * 100 + " GM ");
            p.setDisplayName("Garlic and Black Pepper Cheese Straw " + (i + 1) * 100 + " GM ");
            p.setCount(0);
            p.setMRP("40");
            p.setApplicableDisc("10");
            p.setOfferPrice("20");
            list.add(p);

        }

        return list;
    }

    /**
     * Only the first three of the six categories are emitted (Reorder, Order By Prescription,
     * Order By Medicine); the three arrays must keep the same index order.
     */
    public static List<MedicineDashboardCategory> getListDataMedicineCateV2() {
        String[] CategoryName = new String[]{"Reorder", "Order By Prescription", "Order By Medicine", "Health Articles", "Quick Order", "Pill Organizer"};

        String[] CatDesc = new String[]{"Order from previous orders", "Instant order uploading your prescription", "Add medicines from the list to order", "Know about healthy living", "Search, Add and Order on the go", "Complete medication management"};

        int[] CategoryImage = new int[]{
                R.drawable.ic_reorder,
                R.drawable.ic_order_by_prescription,
                R.drawable.ic_order_by_medicine,
                R.drawable.ic_health_articles,
                R.drawable.ic_quick_order,
                R.drawable.pill_organaizar
        };

        List<MedicineDashboardCategory> list = new ArrayList<>();

        // Raising this bound up to 6 exposes more tiles, since the arrays already hold six entries
        // each.
        for (int i = 0; i < 3; i++) {
            MedicineDashboardCategory p = new MedicineDashboardCategory();

            p.setId("" + i);
            p.setName(CategoryName[i]);
            p.setDesc(CatDesc[i]);
            p.setCoverImageRes(CategoryImage[i]);

            list.add(p);

        }

        return list;
    }

    /**
     * Returns a fixed array of four remote image addresses, each built fresh per call.
     */
    public static String[] getSampleData() {

        String[] array = {"http://images.robertharding.com/preview/RM/RH/SQUARE/832-1653.jpg",
                "https://s-media-cache-ak0.pinimg.com/736x/2e/7f/4c/2e7f4c59b0ed5aa04774130aa984937b.jpg",
                "http://wordpress.zalaz.me/files/images/earth1.jpg",
                "http://berlinstagram.com/storage/cache/images/000/491/2012-10-21-1350809803,medium.1450986676.jpg"};

        return array;
    }

    /**
     * Brand is an inner class of FilterData, so each brand needs its own enclosing FilterData
     * instance. Ids are the index as a string, "0" to "3".
     */
    public static List<FilterData.Brand> getBrandData() {

        List<FilterData.Brand> mBrandList = new ArrayList<>();

        String[] mData = new String[]{"Bru", "Healthbuddy", "Nescafe", "Pure & Fresh"};

        for (int i = 0; i < mData.length; i++) {
            FilterData.Brand mBrand = (new FilterData()).new Brand();
            mBrand.setBrandID("" + i);
            mBrand.setBrandName(mData[i]);
            mBrandList.add(mBrand);

        }

        return mBrandList;

    }


    /**
     * The first row is a prompt with an empty id, so a caller can tell "nothing chosen" from a
     * real status.
     */
    public static ArrayList<OTCDashboardCategory> getPayStatusList() {
        String[] CategoryName = new String[]{"Select a payment status", "Paid", "Unpaid", "Partially Paid", "Refunded"};
        String[] CategoryId = new String[]{"", "1", "2", "3", "4"};

        ArrayList<OTCDashboardCategory> list = new ArrayList<>();

        for (int i = 0; i < CategoryName.length; i++) {
            OTCDashboardCategory p = new OTCDashboardCategory();
            p.setId("" + i);
            p.setName(CategoryName[i]);
            // This later setId overwrites the index set just above, so the id is the code from
            // CategoryId. For example, "Unpaid" gets "2".
            p.setId(CategoryId[i]);
            list.add(p);

        }

        return list;
    }


    /**
     * Order status codes are not in order: "Delivered" is "5", "Cancelled" is "8" and "Denied" is
     * "7". Names and ids are paired only by array index.
     */
    public static ArrayList<OTCDashboardCategory> getOrderStatusList() {
        String[] CategoryName = new String[]{"Select a order status", "Under Process", "Delivered", "Cancelled", "Denied", "Declined", "Under Review", "In-Transit"};
        String[] CategoryId = new String[]{"", "1", "5", "8", "7", "9", "10", "11"};

        ArrayList<OTCDashboardCategory> list = new ArrayList<>();

        for (int i = 0; i < CategoryName.length; i++) {
            OTCDashboardCategory p = new OTCDashboardCategory();
            p.setId("" + i);
            p.setName(CategoryName[i]);
            // As in getPayStatusList, the CategoryId code replaces the index id. For example,
            // "In-Transit" gets "11".
            p.setId(CategoryId[i]);
            list.add(p);

        }

        return list;
    }

    /**
     * Return reasons are kept as embedded JSON with fixed ids 5, 6, 13 and 14, which getReasonList
     * parses.
     */
    private static String getJsonStringForReason() {
        String str = "[{\"id\":\"5\",\"reason_name\":\"Delivery Not In Time\",\"selected\":false},{\"id\":\"6\",\"reason_name\":\"Product Damaged\",\"selected\":false},{\"id\":\"13\",\"reason_name\":\"Product Not as Ordered\",\"selected\":false},{\"id\":\"14\",\"reason_name\":\"Product Not required Anymore\",\"selected\":false}]";

        return str;
    }

    /**
     * Parses the embedded reasons into unselected entries. Any parse error is logged, and the
     * entries read so far are returned.
     */
    public static ArrayList<ReturnReasonsData> getReasonList() {
        ArrayList<ReturnReasonsData> returnReasonsDatas = new ArrayList<>();

        try {
            JSONArray jArray = new JSONArray(getJsonStringForReason());
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);
                ReturnReasonsData returnReasonsData = new ReturnReasonsData();

                returnReasonsData.setId(jObject.getString("id"));
                returnReasonsData.setReason_name(jObject.getString("reason_name"));
                returnReasonsData.setSelected(false);

                returnReasonsDatas.add(returnReasonsData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return returnReasonsDatas;
    }

    /**
     * Builds the three review sort options with the first, "All Reviews", preselected, so exactly
     * one entry starts selected.
     */
    public static ArrayList<SortReviewData> getSortReviewList() {
        String[] data = new String[]{"All Reviews", "Useful Reviews", "Latest Reviews"};

        ArrayList<SortReviewData> mSortReviewDatas = new ArrayList<>();

        for (int i = 0; i < data.length; i++) {
            SortReviewData mSortReviewData = new SortReviewData();
            mSortReviewData.setSortName(data[i]);
            mSortReviewData.setSelected(false);
            mSortReviewDatas.add(mSortReviewData);
        }

        mSortReviewDatas.get(0).setSelected(true);
        return mSortReviewDatas;
    }

    /**
     * Type 1 offers COD, net banking, card and wallet; type 2 offers the three online modes; type
     * 3 offers COD only. Options, keys and drawables are paired by index, so the three lists must
     * stay the same length and order.
     */
    public static List<PayOption> getPayOption(int TRANSACTION_TYPE) {
        List<String> mOptions = null;
        List<String> mKeys = null;
        List<Integer> mDrawables = null;

        if (TRANSACTION_TYPE == 1) {
            mOptions = new ArrayList<>(Arrays.asList("Cash On Delivery", "Net Banking", "Credit/Debit Card", "Mobile Wallets"));
            mKeys = new ArrayList<>(Arrays.asList("COD", "NB", "CC/DC", "MW"));
            mDrawables = new ArrayList<>(Arrays.asList(R.drawable.ic_indian_rupee_symbol, R.drawable.ic_online_banking, R.drawable.ic_credit_card, R.drawable.ic_wallet));

        } else if (TRANSACTION_TYPE == 2) {
            mOptions = new ArrayList<>(Arrays.asList("Net Banking", "Credit/Debit Card", "Mobile Wallets"));
            mKeys = new ArrayList<>(Arrays.asList("NB", "CC/DC", "MW"));
            mDrawables = new ArrayList<>(Arrays.asList(R.drawable.ic_online_banking, R.drawable.ic_credit_card, R.drawable.ic_wallet));

        } else if (TRANSACTION_TYPE == 3) {
            mOptions = new ArrayList<>(Arrays.asList("Cash On Delivery"));
            mKeys = new ArrayList<>(Arrays.asList("COD"));
            mDrawables = new ArrayList<>(Arrays.asList(R.drawable.ic_indian_rupee_symbol));
        }

        ArrayList<PayOption> options = new ArrayList<>();

        for (int i = 0; i < mOptions.size(); i++) {
            PayOption mOption = new PayOption();
            mOption.setKey(mKeys.get(i));
            mOption.setName(mOptions.get(i));
            mOption.setIcon_drawable(mDrawables.get(i));
            mOption.setSelected(false);

            options.add(mOption);
        }

        // Types 1 and 3 preselect their first option, which is COD in both. Type 2 starts with
        // nothing selected.
        if (TRANSACTION_TYPE == 1 || TRANSACTION_TYPE == 3) {
            options.get(0).setSelected(true);
        }

        return options;
    }

    /**
     * Returns length blank notifications; zero or a negative length gives an empty list.
     */
    public static List<SSNotification> getNotificationData(int length) {
        ArrayList<SSNotification> notificationList = new ArrayList<>();


        for (int i = 0; i < length; i++) {
            SSNotification o = new SSNotification();

            notificationList.add(o);
        }

        return notificationList;
    }

    /**
     * Names and icons are paired by index, and the loop bound comes from the icon array, so both
     * arrays must stay the same length.
     */
    public static List<Trending> getTrending() {
        String[] trending_name_array = new String[]{"DNAVITA", "Dadima Online", "Bath & Body", "Baby", "Vitamin & Nutritional Supplements", "Breakfast & Beverages"};
        int[] trending_icon = new int[]{R.drawable.trending_dnavita, R.drawable.trending_dadima, R.drawable.trending_bath_body, R.drawable.trending_baby, R.drawable.trending_vitamins_nutritions, R.drawable.trending_breakfast};

        ArrayList<Trending> trendingArrayList = new ArrayList<>();

        for (int i = 0; i < trending_icon.length; i++) {
            Trending t = new Trending();
            t.setName(trending_name_array[i]);
            t.setDrawable_icon(trending_icon[i]);
            trendingArrayList.add(t);
        }

        return trendingArrayList;
    }

    /**
     * All three languages start unselected; choosing a default is left to the caller.
     */
    public static ArrayList<PreferedLanguage> getLanguage() {

        String[] language_array = new String[]{"Bengali", "English", "Hindi"};

        ArrayList<PreferedLanguage> languageArrayList = new ArrayList<>();

        for (int i = 0; i < language_array.length; i++) {
            PreferedLanguage preferedLanguage = new PreferedLanguage();

            preferedLanguage.setLangName(language_array[i]);
            preferedLanguage.setSelected(false);
            languageArrayList.add(preferedLanguage);
        }

        return languageArrayList;
    }

    /**
     * Returns the five fixed values 0, 15, 30, 60 and 90, built fresh per call.
     */
    public static int[] getNumbers() {
        int[] data = new int[]{0, 15, 30, 60, 90};
        return data;
    }

    /**
     * Counts from 1 up to len - 1, so len = 4 gives "1", "2" and "3", and any len of 1 or less
     * gives an empty list.
     */
    public static List<String> getArray(int len) {
        List<String> mData = new ArrayList<>();
        for (int i = 1; i < len; i++) {
            mData.add("" + i);
        }

        return mData;
    }

    /**
     * Same range as getArray, but each number carries its ordinal suffix. For example, len = 4
     * gives "1st", "2nd" and "3rd".
     */
    public static List<String> getArrayWithSuffix(int len) {
        List<String> mData = new ArrayList<>();
        for (int i = 1; i < len; i++) {
            mData.add(i + getDayNumberSuffix(i));
        }

        return mData;
    }

    /**
     * 11, 12 and 13 are checked first because they take "th" even though their last digit is 1, 2
     * or 3. Other values use the last digit: 21 gives "st", 22 "nd", 23 "rd", 24 "th".
     */
    public static String getDayNumberSuffix(int day) {
        String s;

        if (day >= 11 && day <= 13) {
            s = "th";
        } else {
            switch (day % 10) {
                case 1:
                    s = "st";
                    break;
                case 2:
                    s = "nd";
                    break;
                case 3:
                    s = "rd";
                    break;
                default:
                    s = "th";
            }
        }

        return s;
    }

    /**
     * Always returns three phrases in the order Before, During, After, each followed by desc as
     * given.
     */
    public static List<String> getReminderDescriptionList(String desc) {
        List<String> mData = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            switch (i) {
                case 0:
                    mData.add("Before " + desc);
                    break;
                case 1:
                    mData.add("During " + desc);
                    break;
                case 2:
                    mData.add("After " + desc);
                    break;
            }
        }

        return mData;
    }

    /**
     * Month names are kept as embedded JSON with ids "1" to "12", which getMonthList parses.
     */
    private static String getJsonStringForMonths() {
        String str = "[{\"id\":\"1\",\"name\":\"January\",\"selected\":false},{\"id\":\"2\",\"name\":\"February\",\"selected\":false},{\"id\":\"3\",\"name\":\"March\",\"selected\":false},{\"id\":\"4\",\"name\":\"April\",\"selected\":false},{\"id\":\"5\",\"name\":\"May\",\"selected\":false},{\"id\":\"6\",\"name\":\"June\",\"selected\":false},{\"id\":\"7\",\"name\":\"July\",\"selected\":false},{\"id\":\"8\",\"name\":\"August\",\"selected\":false},{\"id\":\"9\",\"name\":\"September\",\"selected\":false},{\"id\":\"10\",\"name\":\"October\",\"selected\":false},{\"id\":\"11\",\"name\":\"November\",\"selected\":false},{\"id\":\"12\",\"name\":\"December\",\"selected\":false}]";

        return str;
    }

    /**
     * Parses the twelve months into unselected entries. Any parse error is logged, and the months
     * read so far are returned.
     */
    public static ArrayList<MonthYearData> getMonthList() {
        ArrayList<MonthYearData> monthList = new ArrayList<>();

        try {
            JSONArray jArray = new JSONArray(getJsonStringForMonths());
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);
                MonthYearData monthData = new MonthYearData();

                monthData.setId(jObject.getString("id"));
                monthData.setMonth_name(jObject.getString("name"));
                monthData.setSelected(false);

                monthList.add(monthData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return monthList;
    }

    /**
     * Maps a three-letter, case-sensitive day name to its position, with Sunday as "1" and
     * Saturday as "7". Any other key, such as "sun" or "Sunday", returns null.
     */
    public static String getPositionByWeek(String weekDay) {
        Map<String, String> map = new HashMap<>();

        map.put("Sun", "1");
        map.put("Mon", "2");
        map.put("Tue", "3");
        map.put("Wed", "4");
        map.put("Thu", "5");
        map.put("Fri", "6");
        map.put("Sat", "7");

        return map.get(weekDay);
    }


    /**
     * The inverse of getPositionByWeek. It takes the position string
     * "1".."7". Any other input returns null.
     */
    public static String getWeekByPosition(String position) {
        Map<String, String> map = new HashMap<>();

        map.put("1", "Sun");
        map.put("2", "Mon");
        map.put("3", "Tue");
        map.put("4", "Wed");
        map.put("5", "Thu");
        map.put("6", "Fri");
        map.put("7", "Sat");


        return map.get(position);
    }

    /**
     * Returns seven fixed image addresses in a new, modifiable list.
     */
    public static List<String> getSampleImageList() {
        List<String> list = new ArrayList<>(Arrays.asList("https://res.cloudinary.com/hostelling-internation/image/upload/t_tb_carousel_south/v1385247782/TripBooks/img37308-The-Northern-Lights-Sweden.jpg",
                "https://res.cloudinary.com/hostelling-internation/image/upload/t_tb_carousel_north/v1384525640/TripBooks/img33465-City-Melbourne.jpg",
                "http://delfin-pula.hr/jkdelfin/images/regata12_2011.jpg",
                "https://res.cloudinary.com/hostelling-internation/image/upload/t_tb_carousel_south/v1384943690/TripBooks/img35502-Paris-bridge-at-night.jpg",
                "http://newswhistle.com/wp-content/uploads/2016/10/apple-a-day-feature.jpg",
                "https://www.makelunch.org.uk/images/made/fdf4cf42ce6f4fdb/Lunch-girl-with-food_1080_450_c1.jpg",
                "http://windcoflags.com/modules/homeslider/images/b44b6743eb151e13ae6fc07bd320b486.png"));

        return list;
    }

    /**
     * Holds the same seven addresses as getSampleImageList, with the first two swapped.
     */
    public static List<String> getSamplePagerImageList() {
        List<String> list = new ArrayList<>(Arrays.asList(
                "https://res.cloudinary.com/hostelling-internation/image/upload/t_tb_carousel_north/v1384525640/TripBooks/img33465-City-Melbourne.jpg",
                "https://res.cloudinary.com/hostelling-internation/image/upload/t_tb_carousel_south/v1385247782/TripBooks/img37308-The-Northern-Lights-Sweden.jpg",
                "http://delfin-pula.hr/jkdelfin/images/regata12_2011.jpg",
                "https://res.cloudinary.com/hostelling-internation/image/upload/t_tb_carousel_south/v1384943690/TripBooks/img35502-Paris-bridge-at-night.jpg",
                "http://newswhistle.com/wp-content/uploads/2016/10/apple-a-day-feature.jpg",
                "https://www.makelunch.org.uk/images/made/fdf4cf42ce6f4fdb/Lunch-girl-with-food_1080_450_c1.jpg",
                "http://windcoflags.com/modules/homeslider/images/b44b6743eb151e13ae6fc07bd320b486.png"));

        return list;
    }

    /**
     * Three category names repeated twice in a fixed order; the duplicates are kept on purpose so
     * the list has six items.
     */
    public static List<String> getSampleCatList() {
        List<String> list = new ArrayList<>(Arrays.asList("beauty", "Food & Nutrition", "Exercise & Fitness", "beauty", "Food & Nutrition", "Exercise & Fitness"));

        return list;
    }


    /**
     * Builds a banner that points at one knowledge-capsule entry through the "KP_DATA" entry point
     * and a fixed sub-category slug.
     */
    public static KCData.Banner getSampleBanner() {

        new KCData();
        // Banner is an inner class of KCData, so it is created through a KCData instance.
        KCData.Banner mBanner = new KCData().new Banner();
        mBanner.setEntry_Point("KP_DATA");
        mBanner.setSub_Cat("change-your-habits-for-better-health");
        mBanner.setCategory_Title("Test");

        return mBanner;
    }

    /**
     * Builds a notification with the same entry point and sub-category as getSampleBanner, so both
     * lead to the same target.
     */
    public static SSNotification getSampleBellNotification() {

        SSNotification mNotification = new SSNotification();
        mNotification.setEntryPoint("KP_DATA");
        mNotification.setSub_Cat("change-your-habits-for-better-health");
        mNotification.setTitle("Test");

        return mNotification;
    }


}
