// Stand-in for the app's shop server (the real server can't be had): the operations of the hub
// (home screens, drawer log out, notifications, app rating, purchased-product reviews,
// knowledge capsules and their language), each answering in the shape its parser in the app reads.
package server;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Hub operations. The home content is the data file's {@code home} (banners, capsules, sections,
 * notifications, page links, the current app version); the brands are those of the pan-India
 * {@code otcProducts}; the home articles are the newest of {@code healthArticles}. What the app
 * sends is kept in the store.
 * <ul>
 * <li>knowledge_capsule_versionone [contentapi] (CustUserId, DeviceId) and
 * knowledge_capsule_for_panindia [pan_india_api] → JSONParser.parseHomeScreenData /
 * parsePanIndiaHomeScreenData: {@code data:{Banners:[{BannerImage,Entry_Point,Sub_Cat,Inner_Cat,
 * Category_Id,Category_Title}],KnowledgeData:[{Id,Language,Title,Descr,Permalink,ImageIconLink,
 * Totalview,ShortURL,ReadUrl,IsArticleOfTheDay,...}],DNAVITA,DNAVITA_DISCLAIMER,Ewalletpaymessage,
 * GiftBannerImage,GiftMessage,HomePages:{...},PrefLanguage,SHOWLANGUAGE}}, pan-India adding
 * BrandList, WellnessBanners, MedicineImage, ZabardastDealImage and the highlight texts. PrefLanguage
 * is the one last saved by the user (or device); a capsule's Totalview counts its opens.</li>
 * <li>SaveLangPreference / ArticleActivity [contentapi] → getErrorCode: keep the language of the
 * user (or device) and count the opens of a capsule.</li>
 * <li>HomeSectionManagement [contentapi] (PanIndia) → JSONParserCG.parseHomeFooterData:
 * {@code data:[{Title,Key,Addcart,Products:[{ProductId,ProductName,ProductImage,ProductImageUrl,MRP,OfferPrice}]}]};
 * pan-India keeps the products sold across India. AddProductReference (KeyReference) is kept.</li>
 * <li>GetProductForRecentView [wsuser] (CusUserid, Productid = JSON array of ids) →
 * JSONParser.getOrderedProductFromResponse: {@code data:{Productids:[...]}}, those of the ids the
 * user has ordered (CartOps.ORDERS).</li>
 * <li>UpdateAppUserActivity / getverion [homeapi]: the user's last activity is kept; getverion
 * answers {@code data:{Appversion,Message,AppVersionHours}}.</li>
 * <li>GenerateProductReview [productreviewapi] (user_id) → parseShowProductForReviewData:
 * {@code data:{ProductDetails:[{UserId,ProductId,DisplayName,OrderDate,ProductImageUrl}]}}, the
 * newest product the user ordered, has not reviewed (CatalogOps.REVIEWS) and has not put off;
 * none answers 4001. UpdateReminderProductReview (CustUserId, ProductId, IsNotReview,
 * IsRemindLater) puts one off.</li>
 * <li>notification [productreviewapi] (UserId, DeviceId, PanIndia) → parseNotificationData /
 * parseNotificationCount: {@code data:{AllNotificationlists:{Notificationcount,Notificationlist:[...]}}},
 * the notifications of the mode not hidden for this user (or device); the count is of those not
 * yet listed to them. Notification_Show_Hide (NotificationId) hides one.</li>
 * <li>App_Review_Rating [productreviewapi] (UserId, RateVal, Message, IsReminederLater, IsNotrate)
 * → getParseAppRatingPostData (error_no 0): the rating is kept.</li>
 * <li>User_Logout_tracking [wsuser] (UserId, DeviceID): the device forgets its last user
 * (AuthOps.LAST_USER_BY_DEVICE), so the drawer does not sign them in again.</li>
 * <li>POST /index.php/shop/getHomePageArticle and /index.php/api/getHomePageArticle (langpref, panindia) →
 * HealthArticleDataParser.getHomePageArticleListFromResponse:
 * {@code {"msgcode":1,"results":{"ArticleProfile":[{"Articles":[{ArticleTitle,ArticleShortDescription,
 * ArticlePermalink,ArticleThumbnail,Viewcount}]}]}}}.</li>
 * </ul>
 */
public final class HomeOps {

    /** Store map: user id (or device id) → the content language saved (ENG, HND, BNG). */
    public static final String LANGUAGES = "home_languages";
    /** Store map: capsule id → times opened. */
    public static final String CAPSULE_OPENS = "capsule_opens";
    /** Store list: the suggestion rows swiped (KeyReference, CusUserid, Deviceid). */
    public static final String SWIPES = "home_swipes";
    /** Store map: user id (or device id) → time of the last home visit. */
    public static final String ACTIVITY = "user_activity";
    /** Store map: user id + "|" + product id → "NotReview" or "RemindLater". */
    public static final String REVIEW_PUT_OFF = "review_put_off";
    /** Store map: user id (or device id) + "|" + notification id → "hidden" or "listed". */
    public static final String NOTIFICATION_STATE = "notification_state";
    /** Store list: the app ratings sent (UserId, RateVal, Message, IsReminederLater, IsNotrate). */
    public static final String APP_RATINGS = "app_ratings";
    /** Store list: the log outs (UserId, DeviceID, time). */
    public static final String LOGOUTS = "logouts";

    public static final int ERR_NOTHING_TO_REVIEW = 4001;
    public static final int ERR_NO_NOTIFICATION = 4002;
    public static final int ERR_BAD_LANGUAGE = 4003;

    /** Where the city home (HomeFragment) and the pan-India home post for their articles. */
    static final String ARTICLE_PATH = "/index.php/shop/getHomePageArticle";
    static final String PAN_INDIA_ARTICLE_PATH = "/index.php/api/getHomePageArticle";
    static final int HOME_ARTICLES = 3;

    private HomeOps() {
    }

    public static void register(ShopServer s) {
        s.op("knowledge_capsule_versionone", call -> homeData(call, false));
        s.op("knowledge_capsule_for_panindia", call -> homeData(call, true));
        s.op("SaveLangPreference", HomeOps::saveLanguage);
        s.op("ArticleActivity", HomeOps::articleOpened);
        s.op("HomeSectionManagement", HomeOps::sections);
        s.op("AddProductReference", HomeOps::swipe);
        s.op("GetProductForRecentView", HomeOps::orderedOfRecent);
        s.op("UpdateAppUserActivity", HomeOps::userActivity);
        s.op("getverion", call -> call.ok(call.data().object("home").get("appVersion")));
        s.op("GenerateProductReview", HomeOps::productToReview);
        s.op("UpdateReminderProductReview", HomeOps::putOffReview);
        s.op("notification", HomeOps::notifications);
        s.op("Notification_Show_Hide", HomeOps::hideNotification);
        s.op("App_Review_Rating", HomeOps::appRating);
        s.op("User_Logout_tracking", HomeOps::logout);
        s.post(ARTICLE_PATH, HomeOps::homeArticles);
        s.post(PAN_INDIA_ARTICLE_PATH, HomeOps::homeArticles);
    }

    // ------------------------------------------------------------------ home data

    /** The user (decoded) or, for a guest, the device: whose language and notifications these are. */
    private static String who(Call call, String userParam, String deviceParam) {
        String user = call.base64Param(userParam).trim();
        return user.isEmpty() || user.equals("null") ? "device:" + call.param(deviceParam, call.deviceId()).trim() : user;
    }

    static Object homeData(Call call, boolean panIndia) {
        Map<String, Object> home = call.data().object("home");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Banners", home.get(panIndia ? "panIndiaBanners" : "banners"));
        List<Object> capsules = new ArrayList<>();
        for (Object o : list(home.get("knowledgeData"))) {
            Map<String, Object> c = new LinkedHashMap<>(object(o));
            Object opens = call.store().map(CAPSULE_OPENS).get(str(c.get("Id")));
            long views = (long) number(c.get("Totalview")) + (opens == null ? 0 : ((Number) opens).longValue());
            c.put("Totalview", String.valueOf(views));
            capsules.add(c);
        }
        data.put("KnowledgeData", capsules);
        data.putAll(object(home.get("pages")));
        Object language = call.store().map(LANGUAGES).get(who(call, "CustUserId", "DeviceId"));
        data.put("PrefLanguage", language == null ? "ENG" : language);
        data.put("SHOWLANGUAGE", str(home.get("showLanguage")));
        if (panIndia) {
            data.put("BrandList", brands(call));
            data.put("WellnessBanners", home.get("wellnessBanners"));
            data.put("MedicineImage", str(home.get("medicineImage")));
            data.put("ZabardastDealImage", str(home.get("zabardastDealImage")));
            data.put("HighlightsHeaderText", str(home.get("highlightsHeaderText")));
            data.put("HighlightsFooterText", str(home.get("highlightsFooterText")));
        }
        return call.ok(data);
    }

    /** The brands of the products sold across India, in the order they first appear. */
    private static List<Object> brands(Call call) {
        Set<String> names = new LinkedHashSet<>();
        for (Map<String, Object> p : call.data().list("otcProducts")) {
            if ("1".equals(str(p.get("PanIndia"))) && !str(p.get("Brand")).isEmpty()) {
                names.add(str(p.get("Brand")));
            }
        }
        List<Object> out = new ArrayList<>();
        int seq = 1;
        for (String name : names) {
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("Brand", name);
            b.put("BrandImage", "");
            b.put("BrandImageUrl", "");
            b.put("DisplaySeq", String.valueOf(seq));
            b.put("BrandMasId", String.valueOf(seq++));
            out.add(b);
        }
        return out;
    }

    static Object saveLanguage(Call call) {
        String language = call.requireParam("Language").toUpperCase(Locale.ROOT);
        if (!language.equals("ENG") && !language.equals("HND") && !language.equals("BNG")) {
            throw call.fail(ERR_BAD_LANGUAGE, "Unknown language " + language);
        }
        call.store().map(LANGUAGES).put(who(call, "CustUserId", "DeviceId"), language);
        return call.ok(null, "Language saved");
    }

    static Object articleOpened(Call call) {
        String id = call.requireParam("Articleid");
        Map<String, Object> opens = call.store().map(CAPSULE_OPENS);
        synchronized (opens) {
            Object n = opens.get(id);
            opens.put(id, (n == null ? 0L : ((Number) n).longValue()) + 1);
        }
        return call.ok(null);
    }

    // ------------------------------------------------------------------ suggestions, recent, activity

    static Object sections(Call call) {
        boolean panIndia = "1".equals(call.param("PanIndia").trim());
        Map<String, Map<String, Object>> products = new LinkedHashMap<>();
        for (Map<String, Object> p : call.data().list("otcProducts")) {
            products.put(str(p.get("ProductId")), p);
        }
        List<Object> out = new ArrayList<>();
        for (Object o : list(call.data().object("home").get("sections"))) {
            Map<String, Object> section = object(o);
            List<Object> rows = new ArrayList<>();
            for (Object id : list(section.get("ProductIds"))) {
                Map<String, Object> p = products.get(str(id));
                if (p == null || (panIndia && !"1".equals(str(p.get("PanIndia"))))) {
                    continue;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("ProductId", str(p.get("ProductId")));
                row.put("ProductName", str(p.get("DisplayName")));
                row.put("ProductImage", str(p.get("ProductImage")));
                row.put("ProductImageUrl", str(p.get("ProductImageUrl")));
                row.put("MRP", str(p.get("MRP")));
                row.put("OfferPrice", str(p.get("OfferPrice")));
                rows.add(row);
            }
            if (!rows.isEmpty()) {
                Map<String, Object> s = new LinkedHashMap<>();
                s.put("Title", str(section.get("Title")));
                s.put("Key", str(section.get("Key")));
                s.put("Addcart", str(section.get("Addcart")));
                s.put("Products", rows);
                out.add(s);
            }
        }
        return call.ok(out);
    }

    static Object swipe(Call call) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("KeyReference", call.requireParam("KeyReference"));
        s.put("CusUserid", call.base64Param("CusUserid"));
        s.put("Deviceid", call.param("Deviceid"));
        call.store().list(SWIPES).add(s);
        return call.ok(null);
    }

    /** The orders of a user, newest first. */
    private static List<Map<String, Object>> ordersOf(Call call, String userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Object> orders = call.store().list(CartOps.ORDERS);
        synchronized (orders) {
            for (Object o : orders) {
                if (userId.equals(str(object(o).get("UserId")))) {
                    out.add(object(o));
                }
            }
        }
        out.sort(Comparator.comparing((Map<String, Object> o) -> str(o.get("OrderDate"))).reversed());
        return out;
    }

    static Object orderedOfRecent(Call call) {
        String userId = call.base64Param("CusUserid").trim();
        Set<String> recent = new LinkedHashSet<>();
        for (Object id : ShopData.gson().fromJson(call.base64Param("Productid").isEmpty() ? "[]" : call.base64Param("Productid"), List.class)) {
            recent.add(str(id));
        }
        Set<String> ordered = new LinkedHashSet<>();
        for (Map<String, Object> order : ordersOf(call, userId)) {
            for (Object item : list(order.get("Items"))) {
                String id = str(object(item).get("ProductId"));
                if (recent.contains(id)) {
                    ordered.add(id);
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Productids", new ArrayList<>(ordered));
        return call.ok(data);
    }

    static Object userActivity(Call call) {
        call.store().map(ACTIVITY).put(who(call, "UserId", "DeviceId"), LocalDateTime.now().format(LaunchOps.TIME));
        return call.ok(null);
    }

    // ------------------------------------------------------------------ purchased-product review

    static Object productToReview(Call call) {
        String userId = call.base64Param("user_id").trim();
        Set<String> reviewed = new LinkedHashSet<>();
        List<Object> reviews = call.store().list(CatalogOps.REVIEWS);
        synchronized (reviews) {
            for (Object r : reviews) {
                if (userId.equals(str(object(r).get("UserId")))) {
                    reviewed.add(str(object(r).get("ProductId")));
                }
            }
        }
        Map<String, Object> putOff = call.store().map(REVIEW_PUT_OFF);
        for (Map<String, Object> order : ordersOf(call, userId)) {
            for (Object o : list(order.get("Items"))) {
                Map<String, Object> item = object(o);
                String productId = str(item.get("ProductId"));
                if (reviewed.contains(productId) || putOff.containsKey(userId + "|" + productId)) {
                    continue;
                }
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("UserId", userId);
                p.put("ProductId", productId);
                p.put("DisplayName", str(item.get("ProductName")));
                p.put("OrderDate", str(order.get("OrderDate")));
                p.put("ProductImageUrl", imageOf(call, productId));
                Map<String, Object> data = new LinkedHashMap<>();
                List<Object> details = new ArrayList<>();
                details.add(p);
                data.put("ProductDetails", details);
                return call.ok(data);
            }
        }
        throw call.fail(ERR_NOTHING_TO_REVIEW, "No product to review");
    }

    private static String imageOf(Call call, String productId) {
        for (Map<String, Object> p : call.data().list("otcProducts")) {
            if (productId.equals(str(p.get("ProductId")))) {
                return str(p.get("ProductImageUrl"));
            }
        }
        return "";
    }

    static Object putOffReview(Call call) {
        String userId = call.base64Param("CustUserId").trim();
        String productId = call.base64Param("ProductId").trim();
        if (userId.isEmpty() || productId.isEmpty()) {
            throw call.fail(ShopServer.ERR_BAD_REQUEST, "CustUserId and ProductId are required");
        }
        String how = "1".equals(call.param("IsNotReview").trim()) ? "NotReview"
                : "1".equals(call.param("IsRemindLater").trim()) ? "RemindLater" : "";
        if (how.isEmpty()) {
            throw call.fail(ShopServer.ERR_BAD_REQUEST, "IsNotReview or IsRemindLater is required");
        }
        call.store().map(REVIEW_PUT_OFF).put(userId + "|" + productId, how);
        return call.ok(null, how.equals("NotReview") ? "We will not ask again" : "We will remind you later");
    }

    // ------------------------------------------------------------------ notifications

    static Object notifications(Call call) {
        String who = who(call, "UserId", "DeviceId");
        String mode = "1".equals(call.param("PanIndia").trim()) ? "1" : "0";
        Map<String, Object> state = call.store().map(NOTIFICATION_STATE);
        List<Object> shown = new ArrayList<>();
        int unread = 0;
        synchronized (state) {
            for (Object o : list(call.data().object("home").get("notifications"))) {
                Map<String, Object> n = new LinkedHashMap<>(object(o));
                String key = who + "|" + str(n.get("NotificationId"));
                String panIndia = str(n.remove("PanIndia"));
                if ((!panIndia.isEmpty() && !panIndia.equals(mode)) || "hidden".equals(state.get(key))) {
                    continue;
                }
                if (!state.containsKey(key)) {
                    unread++;
                    state.put(key, "listed");
                }
                shown.add(n);
            }
        }
        Map<String, Object> lists = new LinkedHashMap<>();
        lists.put("Notificationcount", unread);
        lists.put("Notificationlist", shown);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("AllNotificationlists", lists);
        return call.ok(data);
    }

    static Object hideNotification(Call call) {
        String id = call.base64Param("NotificationId").trim();
        boolean known = false;
        for (Object o : list(call.data().object("home").get("notifications"))) {
            known |= id.equals(str(object(o).get("NotificationId")));
        }
        if (!known) {
            throw call.fail(ERR_NO_NOTIFICATION, "No such notification");
        }
        call.store().map(NOTIFICATION_STATE).put(who(call, "UserId", "DeviceId") + "|" + id, "hidden");
        return call.ok(null);
    }

    // ------------------------------------------------------------------ rating, log out

    static Object appRating(Call call) {
        String rating = call.param("RateVal").trim();
        boolean later = "1".equals(call.param("IsReminederLater").trim());
        boolean never = "1".equals(call.param("IsNotrate").trim());
        if (rating.isEmpty() && !later && !never) {
            throw call.fail(ShopServer.ERR_BAD_REQUEST, "RateVal is required");
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("UserId", call.base64Param("UserId"));
        r.put("DeviceId", call.param("DeviceId"));
        r.put("RateVal", rating);
        r.put("Message", call.param("Message").trim());
        r.put("IsReminederLater", later ? "1" : "");
        r.put("IsNotrate", never ? "1" : "");
        call.store().list(APP_RATINGS).add(r);
        return call.ok(null, "Thanks for your valuable review");
    }

    static Object logout(Call call) {
        String userId = call.requireParam("UserId");
        String deviceId = call.param("DeviceID", call.deviceId()).trim();
        Map<String, Object> last = call.store().map(AuthOps.LAST_USER_BY_DEVICE);
        synchronized (last) {
            if (userId.equals(str(last.get(deviceId)))) {
                last.remove(deviceId);
            }
        }
        Map<String, Object> l = new LinkedHashMap<>();
        l.put("UserId", userId);
        l.put("DeviceID", deviceId);
        l.put("At", LocalDateTime.now().format(LaunchOps.TIME));
        call.store().list(LOGOUTS).add(l);
        return call.ok(null, "Logged out");
    }

    // ------------------------------------------------------------------ home articles

    /** The newest articles (English; the articles have no other language). */
    static Object homeArticles(Call call) {
        List<Map<String, Object>> articles = new ArrayList<>();
        for (Object o : list(call.data().object("healthArticles").get("articles"))) {
            articles.add(object(o));
        }
        articles.sort(Comparator.comparing((Map<String, Object> a) -> str(a.get("PublishedOn"))).reversed());
        Map<String, Object> reads = call.store().map(ArticleOps.ARTICLE_READS);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : articles.subList(0, Math.min(HOME_ARTICLES, articles.size()))) {
            Map<String, Object> english = object(object(a.get("Content")).get("English"));
            Object read = reads.get(str(a.get("Permalink")));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("ArticleTitle", str(english.get("Title")));
            row.put("ArticleShortDescription", str(english.get("ShortDescription")));
            row.put("ArticlePermalink", str(a.get("Permalink")));
            row.put("ArticleThumbnail", str(a.get("Thumbnail")));
            row.put("Viewcount", String.valueOf((long) number(a.get("Viewcount")) + (read == null ? 0 : ((Number) read).longValue())));
            out.add(row);
        }
        Map<String, Object> profile = new LinkedHashMap<>();
        profile.put("Articles", out);
        List<Object> profiles = new ArrayList<>();
        profiles.add(profile);
        Map<String, Object> results = new LinkedHashMap<>();
        results.put("ArticleProfile", profiles);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("msgcode", out.isEmpty() ? 0 : 1);
        reply.put("results", results);
        return reply;
    }

    // ------------------------------------------------------------------ helpers

    private static String str(Object o) {
        if (o instanceof Double && ((Double) o) == Math.rint((Double) o)) {
            return String.valueOf(((Double) o).longValue());
        }
        return o == null ? "" : String.valueOf(o);
    }

    private static double number(Object o) {
        try {
            return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> object(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }
}
