// Stand-in for the app's shop server (the real server can't be had): the operations of search
// and the shopping catalogue (OTC dashboard, category tree, listings and their sync, deals,
// reviews), each answering in the shape its parser in the app reads.
package server;

import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * Catalogue operations. The products are the top-level {@code otcProducts} of the data file (the
 * search also reads {@code medicines} and any other top-level list of products); the tiles and
 * the category tree are under {@code catalog}; reviews and votes are kept in the store.
 * <ul>
 * <li>GET /search_list_mobile (q, page, size, ptype, panindia, includeGiftable) →
 * JSONParser.parseProductSearchListingV1: {@code {"keys":[...],"products":[[...],...],"total":n}}
 * (each product a row of values in the order of keys).</li>
 * <li>OtcLanding [contentapi] → JSONParserMJ.parseOtcDashboardData:
 * {@code data:{"View","OtclandingImages":[{"CatagoryId","CatagoryName","key","Description",...}]}}</li>
 * <li>specific_categorytree [catalogapi] (CategoryId, Categorylebel) and
 * interactive_specific_categorytree [wsproductlist] (InteractiveType) → JSONParser
 * parseShopByCategoryData / parseProductCategory: {@code data:[{"CategoryId","CategoryName","CategoryImageUrl"}]}</li>
 * <li>product_listing / product_listing_lastupdated [wsproductlist] (category_id, last_updated) and
 * GetProductListForBrand / GetProductListForBrandBylastUpdatedDate [pan_india_api] (Brand,
 * LastUpdatedDate) → SastasundarDataBaseAdapter.insertOtcProductToDB / insertPanIndiaOtcProductToDB:
 * {@code data:{"ProductTypes":[{"DosageForm","DosageFormDisplaySeq"}],"Brandists"|"BrandLists":[..],
 * "Pricerange":{..},"Products":{form:[product..]},"LastUpdatedDate":{"LastUpdatedDate"}}}</li>
 * <li>zabardast_deal_new / zabardast_deal (PageNumber, PerpageNO), offer_product (start_limit,
 * off_set), redeemable_products (PageNo, PerpageNo, PanIndia) → JSONParserMJ
 * parseZabardastOfferProductListingData: {@code data.offer_list}, {@code data}, {@code data.redeemableproducts};
 * a page past the end answers 9052, 3018 or 9069 ("No more products").</li>
 * <li>productreview / ReviewVote / add_product_review [productreviewapi] → JSONParserCG.ParseReviewData
 * and getErrorMessageFromResponse.</li>
 * </ul>
 */
public final class CatalogOps {

    /** Store list: the reviews written (ReviewId, ProductId, UserId, Rating, Review, ...). */
    public static final String REVIEWS = "product_reviews";
    /** Store map: user id + "|" + review id → the vote ("1" helpful, "0" not). */
    public static final String REVIEW_VOTES = "product_review_votes";
    /** Store list: the queries searched (q, page, size), in order. */
    public static final String SEARCHES = "catalog_searches";

    public static final int ERR_NO_CATEGORY = 3001;
    public static final int ERR_NO_OFFER = 3018;
    public static final int ERR_NO_DEAL = 9052;
    public static final int ERR_NO_REDEEMABLE = 9069;
    public static final int ERR_ALREADY_REVIEWED = 3020;
    public static final int ERR_ALREADY_VOTED = 3021;
    public static final int ERR_NO_REVIEW = 3022;

    /** The columns of a search row, in the order of "keys". */
    static final String[] SEARCH_KEYS = {
        "ProductId", "ProductName", "DisplayName", "PrescriptionOTC", "InteractiveModule", "ProductImage", "MRP",
        "AppOfferPrice", "AppDiscount", "DosageRestriction", "IsRedeemable", "IsGiftableProduct", "Active", "ProductStatus",
        "IsOutOfStock"
    };

    /** The product fields the listing and deal parsers read. */
    static final String[] PRODUCT_FIELDS = {
        "ProductId", "DisplayName", "DosageForm", "Brand", "MRP", "OfferPrice", "APPDiscount", "ApplicableDisc",
        "DosageAlert", "DosageRestriction", "IsGiftableProduct", "SaltId", "ProductImage", "IsRedeemable",
        "ProductImageUrl", "DeliveryDelayedDay", "chefon_product", "purenfresh_product", "IsActive", "ProductStatus",
        "DisplayRank", "PrescriptionOTC", "SSPointsValue"
    };

    private CatalogOps() {
    }

    public static void register(ShopServer s) {
        s.get("/search_list_mobile", CatalogOps::search);
        s.op("OtcLanding", CatalogOps::otcLanding);
        s.op("specific_categorytree", CatalogOps::categoryTree);
        s.op("interactive_specific_categorytree", CatalogOps::interactiveCategories);
        s.op("product_listing", CatalogOps::productListing);
        s.op("product_listing_lastupdated", CatalogOps::productListing);
        s.op("GetProductListForBrand", CatalogOps::brandListing);
        s.op("GetProductListForBrandBylastUpdatedDate", CatalogOps::brandListing);
        s.op("zabardast_deal_new", CatalogOps::zabardastDeals);
        s.op("zabardast_deal", CatalogOps::zabardastDeals);
        s.op("offer_product", CatalogOps::offerProducts);
        s.op("redeemable_products", CatalogOps::redeemableProducts);
        s.op("productreview", CatalogOps::productReviews);
        s.op("ReviewVote", CatalogOps::reviewVote);
        // The hub's review prompt sends the same operation; whichever area registers first serves it.
        if (!s.hasOp("add_product_review")) {
            s.op("add_product_review", CatalogOps::addReview);
        }
    }

    // ------------------------------------------------------------------ search

    /**
     * The products whose name holds the query (any case), paged by page (from 1) and size; ptype
     * P or O keeps medicines or other products, panindia 1 those sold across India,
     * includeGiftable 0 leaves gift products out.
     */
    static Object search(Call call) {
        String q = call.param("q").trim().toLowerCase(Locale.ROOT);
        int page = Math.max(1, intParam(call, "page", 1));
        int size = Math.max(1, intParam(call, "size", 20));
        String ptype = call.param("ptype").trim();
        boolean panIndia = "1".equals(call.param("panindia").trim());
        boolean gifts = !"0".equals(call.param("includeGiftable").trim());
        Map<String, Object> logged = new LinkedHashMap<>();
        logged.put("q", q);
        logged.put("page", page);
        logged.put("size", size);
        call.store().list(SEARCHES).add(logged);

        List<Object> rows = new ArrayList<>();
        if (!q.isEmpty()) {
            for (Map<String, Object> p : allProducts(call)) {
                String type = str(p.get("PrescriptionOTC"));
                boolean match = str(p.get("DisplayName")).toLowerCase(Locale.ROOT).contains(q)
                        && (ptype.isEmpty() || ptype.equalsIgnoreCase(type))
                        && (!panIndia || "1".equals(str(p.get("PanIndia"))))
                        && (gifts || !"1".equals(str(p.get("IsGiftableProduct"))));
                if (match) {
                    rows.add(searchRow(p));
                }
            }
        }
        int total = rows.size();
        int from = Math.min(total, (page - 1) * size);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("keys", SEARCH_KEYS);
        out.put("products", rows.subList(from, Math.min(total, from + size)));
        out.put("total", total);
        return out;
    }

    private static List<Object> searchRow(Map<String, Object> p) {
        Map<String, String> v = new LinkedHashMap<>();
        v.put("ProductId", str(p.get("ProductId")));
        v.put("ProductName", str(p.get("DisplayName")));
        v.put("DisplayName", str(p.get("DisplayName")));
        v.put("PrescriptionOTC", str(p.get("PrescriptionOTC")));
        v.put("InteractiveModule", str(p.get("InteractiveModule")));
        v.put("ProductImage", "");
        v.put("MRP", str(p.get("MRP")));
        v.put("AppOfferPrice", str(p.get("OfferPrice")));
        v.put("AppDiscount", first(p, "ApplicableDisc", "DiscountPercent"));
        v.put("DosageRestriction", str(p.get("DosageRestriction")).isEmpty() ? "0" : str(p.get("DosageRestriction")));
        v.put("IsRedeemable", str(p.get("IsRedeemable")).isEmpty() ? "0" : str(p.get("IsRedeemable")));
        v.put("IsGiftableProduct", str(p.get("IsGiftableProduct")).isEmpty() ? "0" : str(p.get("IsGiftableProduct")));
        v.put("Active", str(p.get("IsActive")).isEmpty() ? "1" : str(p.get("IsActive")));
        v.put("ProductStatus", str(p.get("ProductStatus")).isEmpty() ? "C" : str(p.get("ProductStatus")));
        v.put("IsOutOfStock", str(p.get("IsOutOfStock")).isEmpty() ? "N" : str(p.get("IsOutOfStock")));
        return new ArrayList<>(v.values());
    }

    /**
     * Every product record of the data file: each top-level list whose records carry a ProductId
     * and a DisplayName. A medicine (the medicines list) is a prescription product (P), any other
     * record without PrescriptionOTC an OTC one (O).
     */
    static List<Map<String, Object>> allProducts(Call call) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<String> keys;
        synchronized (call.data()) {
            keys = new ArrayList<>(call.data().root().keySet());
        }
        for (String key : keys) {
            for (Map<String, Object> p : call.data().list(key)) {
                if (str(p.get("ProductId")).isEmpty() || str(p.get("DisplayName")).isEmpty()) {
                    continue;
                }
                if (str(p.get("PrescriptionOTC")).isEmpty()) {
                    p.put("PrescriptionOTC", "medicines".equals(key) ? "P" : "O");
                }
                out.add(p);
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ dashboard and categories

    /** The OTC dashboard tiles; in pan-India mode (PanIndia 1) the city-only tiles (chefon, purenfresh) are left out. */
    static Object otcLanding(Call call) {
        boolean panIndia = "1".equals(call.param("PanIndia").trim());
        Map<String, Object> landing = object(call.data().object("catalog").get("otcLanding"));
        List<Object> tiles = new ArrayList<>();
        for (Object o : list(landing.get("tiles"))) {
            Map<String, Object> t = object(o);
            String key = str(t.get("key"));
            if (panIndia && (key.equals("chefon") || key.equals("purenfresh"))) {
                continue;
            }
            Map<String, Object> tile = new LinkedHashMap<>(t);
            tile.putIfAbsent("Catagoryimageurl", "");
            tile.putIfAbsent("IconImageUrl", "");
            tiles.add(tile);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("View", str(landing.get("View")));
        data.put("OtclandingImages", tiles);
        return call.ok(data);
    }

    /** The categories one level below CategoryId (Categorylebel is the level asked for). */
    static Object categoryTree(Call call) {
        String parent = call.requireParam("CategoryId");
        String level = call.param("Categorylebel").trim();
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : categories(call)) {
            if (parent.equals(str(c.get("ParentId"))) && (level.isEmpty() || level.equals(str(c.get("Level"))))) {
                out.add(category(c));
            }
        }
        if (out.isEmpty()) {
            throw call.fail(ERR_NO_CATEGORY, "No category found");
        }
        return call.ok(out);
    }

    /** The categories of one interactive module (InteractiveType chefon or purenfresh). */
    static Object interactiveCategories(Call call) {
        String type = call.requireParam("InteractiveType");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : categories(call)) {
            if (type.equalsIgnoreCase(str(c.get("Interactive")))) {
                out.add(category(c));
            }
        }
        if (out.isEmpty()) {
            throw call.fail(ERR_NO_CATEGORY, "No category found");
        }
        return call.ok(out);
    }

    private static List<Map<String, Object>> categories(Call call) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : list(call.data().object("catalog").get("categories"))) {
            out.add(object(o));
        }
        return out;
    }

    private static Map<String, Object> category(Map<String, Object> c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("CategoryId", str(c.get("CategoryId")));
        m.put("CategoryName", str(c.get("CategoryName")));
        m.put("CategoryImageUrl", str(c.get("CategoryImageUrl")));
        return m;
    }

    // ------------------------------------------------------------------ listings (synced into the app's database)

    /**
     * The products of one category (category_id), grouped by dosage form; with last_updated, only
     * those changed after it (product_listing_lastupdated). PanIndia 1 keeps those sold across India.
     */
    static Object productListing(Call call) {
        String categoryId = call.requireParam("category_id");
        boolean panIndia = "1".equals(call.param("PanIndia").trim());
        LocalDateTime since = since(call, "last_updated");
        List<Map<String, Object>> products = new ArrayList<>();
        for (Map<String, Object> p : otcProducts(call)) {
            if (categoryId.equals(str(p.get("CategoryId"))) && (!panIndia || "1".equals(str(p.get("PanIndia"))))) {
                products.add(p);
            }
        }
        return call.ok(listing(products, since, "Brandists"));
    }

    /** The pan-India products of one brand (Brand), grouped by dosage form; with LastUpdatedDate, only those changed after it. */
    static Object brandListing(Call call) {
        String brand = call.requireParam("Brand");
        LocalDateTime since = since(call, "LastUpdatedDate");
        List<Map<String, Object>> products = new ArrayList<>();
        for (Map<String, Object> p : otcProducts(call)) {
            if (brand.equalsIgnoreCase(str(p.get("Brand"))) && "1".equals(str(p.get("PanIndia")))) {
                products.add(p);
            }
        }
        return call.ok(listing(products, since, "BrandLists"));
    }

    private static LocalDateTime since(Call call, String name) {
        String sent = call.param(name).trim();
        if (sent.isEmpty()) {
            return null;
        }
        try {
            return LocalDateTime.parse(sent, LaunchOps.TIME);
        } catch (DateTimeParseException e) {
            throw call.fail(ShopServer.ERR_BAD_REQUEST, name + " must be yyyy-MM-dd HH:mm:ss, got " + sent);
        }
    }

    /**
     * The listing payload: the products changed after since (all when null), grouped by dosage
     * form in the order met; LastUpdatedDate is the latest UpdatedOn of all the products asked for
     * (since itself when nothing changed), "" when there are none.
     */
    private static Map<String, Object> listing(List<Map<String, Object>> products, LocalDateTime since, String brandKey) {
        Map<String, List<Object>> byForm = new LinkedHashMap<>();
        TreeSet<String> brands = new TreeSet<>();
        double min = Double.MAX_VALUE;
        double max = 0;
        LocalDateTime latest = since;
        for (Map<String, Object> p : products) {
            LocalDateTime t = updatedOn(p);
            if (t != null && (latest == null || t.isAfter(latest))) {
                latest = t;
            }
            if (since != null && (t == null || !t.isAfter(since))) {
                continue;
            }
            byForm.computeIfAbsent(str(p.get("DosageForm")), k -> new ArrayList<>()).add(productRecord(p));
            brands.add(str(p.get("Brand")));
            double price = number(p.get("OfferPrice"));
            min = Math.min(min, price);
            max = Math.max(max, price);
        }
        List<Object> types = new ArrayList<>();
        int seq = 1;
        for (String form : byForm.keySet()) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("DosageForm", form);
            t.put("DosageFormDisplaySeq", String.valueOf(seq++));
            types.add(t);
        }
        Map<String, Object> range = new LinkedHashMap<>();
        range.put("MinPrice", byForm.isEmpty() ? "0" : String.valueOf(min));
        range.put("MaxPrice", String.valueOf(max));
        Map<String, Object> last = new LinkedHashMap<>();
        last.put("LastUpdatedDate", latest == null ? "" : latest.format(LaunchOps.TIME));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ProductTypes", types);
        data.put(brandKey, new ArrayList<>(brands));
        data.put("Pricerange", range);
        data.put("Products", byForm);
        data.put("LastUpdatedDate", last);
        return data;
    }

    // ------------------------------------------------------------------ deals

    /** Zabardast deals (ZabardastDeal 1), page PageNumber (from 1) of PerpageNO; pan_india_api type keeps pan-India products. */
    static Object zabardastDeals(Call call) {
        List<Object> page = dealPage(call, "ZabardastDeal", "pan_india_api".equals(call.type()),
                intParam(call, "PageNumber", 1), intParam(call, "PerpageNO", 250));
        if (page.isEmpty()) {
            throw call.fail(ERR_NO_DEAL, "No more products");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("offer_list", page);
        return call.ok(data);
    }

    /** Offer products (Offer 1), page start_limit (from 1) of off_set; pan_india_api type keeps pan-India products. */
    static Object offerProducts(Call call) {
        List<Object> page = dealPage(call, "Offer", "pan_india_api".equals(call.type()),
                intParam(call, "start_limit", 1), intParam(call, "off_set", 250));
        if (page.isEmpty()) {
            throw call.fail(ERR_NO_OFFER, "No more products");
        }
        return call.ok(page);
    }

    /** Products bought with SS currency (IsRedeemable 1), page PageNo (from 1) of PerpageNo; PanIndia 1 keeps pan-India products. */
    static Object redeemableProducts(Call call) {
        List<Object> page = dealPage(call, "IsRedeemable", "1".equals(call.param("PanIndia").trim()),
                intParam(call, "PageNo", 1), intParam(call, "PerpageNo", 250));
        if (page.isEmpty()) {
            throw call.fail(ERR_NO_REDEEMABLE, "No more products");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("redeemableproducts", page);
        return call.ok(data);
    }

    private static List<Object> dealPage(Call call, String flag, boolean panIndia, int page, int size) {
        List<Object> all = new ArrayList<>();
        for (Map<String, Object> p : otcProducts(call)) {
            if ("1".equals(str(p.get(flag))) && available(p) && (!panIndia || "1".equals(str(p.get("PanIndia"))))) {
                all.add(productRecord(p));
            }
        }
        int from = Math.min(all.size(), (Math.max(1, page) - 1) * Math.max(1, size));
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(1, size))));
    }

    // ------------------------------------------------------------------ reviews

    /**
     * The reviews of product_id (base64): all (oldest first), the useful ones (most helpful votes
     * first, only those with any) and the latest (newest first). AlreadyReview 1 when user_id
     * (base64) has reviewed it; BuyProductReview 1 for a guest (who can't review).
     */
    static Object productReviews(Call call) {
        String productId = call.base64Param("product_id").trim();
        if (productId.isEmpty()) {
            throw call.fail(ShopServer.ERR_BAD_REQUEST, "product_id is required");
        }
        String userId = call.base64Param("user_id").trim();
        List<Map<String, Object>> reviews = reviewsOf(call, productId);
        boolean already = false;
        for (Map<String, Object> r : reviews) {
            already |= !userId.isEmpty() && userId.equals(str(r.get("UserId")));
        }
        List<Map<String, Object>> useful = new ArrayList<>();
        for (Map<String, Object> r : reviews) {
            if (number(r.get("PositiveFeedbackCnt")) > 0) {
                useful.add(r);
            }
        }
        useful.sort(Comparator.comparingDouble((Map<String, Object> r) -> -number(r.get("PositiveFeedbackCnt"))));
        List<Map<String, Object>> latest = new ArrayList<>(reviews);
        latest.sort(Comparator.comparingDouble((Map<String, Object> r) -> -number(r.get("ReviewId"))));

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("count", String.valueOf(reviews.size()));
        data.put("AlreadyReview", already ? "1" : "0");
        data.put("BuyProductReview", userId.isEmpty() ? "1" : "0");
        data.put("NotRated", reviews.isEmpty() ? "1" : "0");
        data.put("ProductReview", reviews);
        data.put("UsefulProductReview", useful);
        data.put("LatestProductReview", latest);
        return call.ok(data);
    }

    /** Records user_id's (base64) vote FeeDback (1 helpful, 0 not) on ReviewId (base64); one vote per user and review. */
    static Object reviewVote(Call call) {
        String userId = call.base64Param("user_id").trim();
        String reviewId = call.base64Param("ReviewId").trim();
        String feedback = call.requireParam("FeeDback");
        if (userId.isEmpty() || reviewId.isEmpty()) {
            throw call.fail(ShopServer.ERR_BAD_REQUEST, "user_id and ReviewId are required");
        }
        List<Object> reviews = call.store().list(REVIEWS);
        synchronized (reviews) {
            Map<String, Object> review = null;
            for (Object o : reviews) {
                if (reviewId.equals(str(object(o).get("ReviewId")))) {
                    review = object(o);
                }
            }
            if (review == null) {
                throw call.fail(ERR_NO_REVIEW, "This review does not exist");
            }
            if (call.store().map(REVIEW_VOTES).putIfAbsent(userId + "|" + reviewId, feedback) != null) {
                throw call.fail(ERR_ALREADY_VOTED, "You have already voted on this review");
            }
            String counter = "1".equals(feedback) ? "PositiveFeedbackCnt" : "NegativeFeedbackCnt";
            review.put(counter, String.valueOf((long) number(review.get(counter)) + 1));
            review.put("CustFeedbackCnt", String.valueOf((long) number(review.get("CustFeedbackCnt")) + 1));
        }
        return call.ok(null, "Thank you for your feedback");
    }

    /** Adds user_id's (base64) review of product_id (base64): rate_val stars and the optional review text; one per user and product. */
    static Object addReview(Call call) {
        String userId = call.base64Param("user_id").trim();
        String productId = call.base64Param("product_id").trim();
        if (userId.isEmpty() || productId.isEmpty()) {
            throw call.fail(ShopServer.ERR_BAD_REQUEST, "user_id and product_id are required");
        }
        String text = call.param("review").trim();
        List<Object> reviews = call.store().list(REVIEWS);
        synchronized (reviews) {
            for (Map<String, Object> r : reviewsOf(call, productId)) {
                if (userId.equals(str(r.get("UserId")))) {
                    throw call.fail(ERR_ALREADY_REVIEWED, "You have already reviewed this product");
                }
            }
            Object user = call.store().map(AuthOps.USERS).get(userId);
            String name = user == null ? "" : str(object(user).get("FName"));
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("ReviewId", String.valueOf(call.store().nextId("review_id", 1)));
            r.put("ProductId", productId);
            r.put("UserId", userId);
            r.put("ReviewType", "P");
            r.put("ReviewTitle", text);
            r.put("Review", text);
            r.put("ReviewStatus", "A");
            r.put("Rating", String.valueOf((int) number(call.param("rate_val"))));
            r.put("CustFeedbackCnt", "0");
            r.put("PositiveFeedbackCnt", "0");
            r.put("NegativeFeedbackCnt", "0");
            r.put("IsCommunicated", "0");
            r.put("FName", name.isEmpty() ? "Customer" : name);
            r.put("MName", "");
            r.put("LName", "");
            r.put("CreatedDate", LocalDateTime.now().format(LaunchOps.TIME));
            reviews.add(r);
        }
        return call.ok(null, "Thank you for your review");
    }

    /** Copies of the reviews of one product, oldest first. */
    private static List<Map<String, Object>> reviewsOf(Call call, String productId) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Object> reviews = call.store().list(REVIEWS);
        synchronized (reviews) {
            for (Object o : reviews) {
                if (productId.equals(str(object(o).get("ProductId")))) {
                    out.add(new LinkedHashMap<>(object(o)));
                }
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ helpers

    private static List<Map<String, Object>> otcProducts(Call call) {
        return call.data().list("otcProducts");
    }

    /** The fields the listing and deal parsers read (chefon_product / purenfresh_product from InteractiveModule). */
    private static Map<String, Object> productRecord(Map<String, Object> p) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String f : PRODUCT_FIELDS) {
            out.put(f, str(p.get(f)));
        }
        String module = str(p.get("InteractiveModule"));
        out.put("chefon_product", "chefon".equals(module) ? "1" : "0");
        out.put("purenfresh_product", "purenfresh".equals(module) ? "1" : "0");
        out.put("APPDiscount", out.get("APPDiscount").toString().isEmpty() ? "0" : out.get("APPDiscount"));
        out.put("DosageRestriction", out.get("DosageRestriction").toString().isEmpty() ? "0" : out.get("DosageRestriction"));
        return out;
    }

    private static boolean available(Map<String, Object> p) {
        return !"0".equals(str(p.get("IsActive"))) && !"D".equalsIgnoreCase(str(p.get("ProductStatus")));
    }

    private static LocalDateTime updatedOn(Map<String, Object> p) {
        try {
            return LocalDateTime.parse(str(p.get("UpdatedOn")), LaunchOps.TIME);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static int intParam(Call call, String name, int defaultValue) {
        try {
            return Integer.parseInt(call.param(name).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static double number(Object o) {
        try {
            return Double.parseDouble(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String first(Map<String, Object> p, String... keys) {
        for (String k : keys) {
            if (!str(p.get(k)).isEmpty()) {
                return str(p.get(k));
            }
        }
        return "0";
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> object(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }
}
