// Stand-in for the app's shop server (the real server can't be had): customer service (feedback,
// requesting a product) and the health-article micro-service (port 85, /healtharticle/...), each
// answering in the shape its parser in the app reads.
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Customer service and health articles. The articles, their categories and image sizes are the
 * data file's {@code healthArticles}; the products a customer may ask for (known, not stocked)
 * are its {@code requestableProducts}, found by the catalogue's search_list_mobile (CatalogOps).
 * <ul>
 * <li>feedback [userapi] (ApiXMLBinderMJ.getFeedbackDataXml: name, email, subject, message, uID)
 * and add_medicine [userapi] (getRequestAProductDataXml: ProductType, ProductName, ProductId,
 * CustName, CustEmail, CustMobile, Comment, CustUserId) → JSONParserMJ.getparsefeedBackJsonData /
 * getparseRequestAProductJsonData, which read only {@code error_no} (0 = success).</li>
 * <li>GET /healtharticle/... → HealthArticleDataParser, which reads
 * {@code {"msgcode":1,"results":{"count":n, <list>:[article...]}}}; an article is
 * {@code {"Permalink","Thumbnail","Viewcount","Content":{"English":{"Title","ShortDescription",
 * "PDF","shareUrl","WebsiteView","SliderView","Description":[{"Content","Image",
 * "LandingPageSliderContent","LandingPageSliderImage"}]}}}}. The lists: getLandingArticle
 * (SliderArticle: the newest article with a slide show), getAllCategories (categories),
 * getArticleFeatureList (articleFeatureList), getPopularArticles (PopularArticles: most read),
 * getTrendingArticles (TrendingArticles: most read on this server), getAllArticles/page,
 * getCategorySearch/permalink/page (articles, and Category), getSearchResults/query/page
 * (articles holding every word of the query), getArticle/permalink (articles: the one, counted
 * as read), getRelatedArticle/permalink (ReletedArticle: those sharing a category, with
 * "ViewCount"), getImageSize (imageDetail). Pages hold recordCount articles (default 5); an
 * unknown article or category answers msgcode 0.</li>
 * </ul>
 */
public final class ArticleOps {

    /** Store list: the feedback sent (name, email, subject, message, uID). */
    public static final String FEEDBACK = "feedback";
    /** Store list: the product requests sent (ProductType, ProductName, ProductId, CustName, ...). */
    public static final String PRODUCT_REQUESTS = "product_requests";
    /** Store map: article permalink → times read (getArticle) on this server. */
    public static final String ARTICLE_READS = "article_reads";

    static final String BASE = "/healtharticle/";
    static final int TOP = 5;

    private ArticleOps() {
    }

    public static void register(ShopServer s) {
        s.op("feedback", ArticleOps::feedback);
        s.op("add_medicine", ArticleOps::requestProduct);
        s.get(BASE + "getLandingArticle", ArticleOps::landing);
        s.get(BASE + "getAllCategories", ArticleOps::categories);
        s.get(BASE + "getArticleFeatureList", call -> articles(call, "articleFeatureList", featured(call)));
        s.get(BASE + "getPopularArticles", call -> articles(call, "PopularArticles", mostRead(call, false)));
        s.get(BASE + "getTrendingArticles", call -> articles(call, "TrendingArticles", mostRead(call, true)));
        s.get(BASE + "getAllArticles", call -> page(call, all(call), call.rest(), null));
        s.get(BASE + "getCategorySearch", ArticleOps::categorySearch);
        s.get(BASE + "getSearchResults", ArticleOps::search);
        s.get(BASE + "getArticle", ArticleOps::article);
        s.get(BASE + "getRelatedArticle", ArticleOps::related);
        s.get(BASE + "getImageSize", ArticleOps::imageSize);
    }

    // ------------------------------------------------------------------ customer service

    /** Keeps the feedback; name, email, subject (its number in the app's list) and message are required. */
    static Object feedback(Call call) {
        Map<String, Object> f = new LinkedHashMap<>();
        for (String k : new String[] {"name", "email", "subject", "message"}) {
            f.put(k, call.requireParam(k));
        }
        f.put("uID", call.param("uID").trim());
        f.put("DeviceId", call.deviceId());
        call.store().list(FEEDBACK).add(f);
        return call.ok(f);
    }

    /**
     * Keeps the request; product name, customer name, email and a 10-digit mobile are required,
     * and a product id (from the search) must be a requestable product's.
     */
    static Object requestProduct(Call call) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : new String[] {"ProductType", "ProductName", "CustName", "CustEmail", "CustMobile"}) {
            r.put(k, call.requireParam(k));
        }
        if (!str(r.get("CustMobile")).matches("\\d{10}")) {
            throw call.fail(ShopServer.ERR_BAD_REQUEST, "CustMobile must be 10 digits");
        }
        String productId = call.param("ProductId").trim();
        if (!productId.isEmpty() && call.data().list("requestableProducts").stream()
                .noneMatch(p -> productId.equals(str(p.get("ProductId"))))) {
            throw call.fail(ShopServer.ERR_BAD_REQUEST, "unknown product " + productId);
        }
        r.put("ProductId", productId);
        r.put("Comment", call.param("Comment").trim());
        r.put("CustUserId", call.param("CustUserId").trim());
        r.put("DeviceId", call.param("DeviceId", call.deviceId()).trim());
        call.store().list(PRODUCT_REQUESTS).add(r);
        return call.ok(r);
    }

    // ------------------------------------------------------------------ health articles

    static Object landing(Call call) {
        List<Map<String, Object>> withSlides = new ArrayList<>();
        for (Map<String, Object> a : all(call)) {
            for (Object d : list(english(a).get("Description"))) {
                if (!str(object(d).get("LandingPageSliderContent")).isEmpty()) {
                    withSlides.add(a);
                    break;
                }
            }
        }
        return articles(call, "SliderArticle", withSlides.isEmpty() ? withSlides : withSlides.subList(0, 1));
    }

    static Object categories(Call call) {
        List<Object> cats = list(call.data().object("healthArticles").get("categories"));
        Map<String, Object> results = new LinkedHashMap<>();
        results.put("count", cats.size());
        results.put("categories", cats);
        return found(results);
    }

    static Object categorySearch(Call call) {
        String rest = call.rest();
        int slash = rest.indexOf('/');
        String permalink = slash < 0 ? rest : rest.substring(0, slash);
        Map<String, Object> category = null;
        for (Object c : list(call.data().object("healthArticles").get("categories"))) {
            if (permalink.equalsIgnoreCase(str(object(c).get("Permalink")))) {
                category = object(c);
            }
        }
        if (category == null) {
            return notFound("no category " + permalink);
        }
        List<Map<String, Object>> in = new ArrayList<>();
        for (Map<String, Object> a : all(call)) {
            if (list(a.get("Categories")).contains(permalink)) {
                in.add(a);
            }
        }
        return page(call, in, slash < 0 ? "" : rest.substring(slash + 1), category);
    }

    /** Articles whose title or short description holds every word of the query (any case). */
    static Object search(Call call) {
        String rest = call.rest();
        int slash = rest.lastIndexOf('/');
        String query = (slash < 0 ? rest : rest.substring(0, slash)).replace('+', ' ').toLowerCase(Locale.ROOT);
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> a : all(call)) {
            String text = (str(english(a).get("Title")) + " " + str(english(a).get("ShortDescription"))).toLowerCase(Locale.ROOT);
            boolean every = !query.isBlank();
            for (String w : query.trim().split("\\s+")) {
                every &= text.contains(w);
            }
            if (every) {
                hits.add(a);
            }
        }
        return page(call, hits, slash < 0 ? "" : rest.substring(slash + 1), null);
    }

    /** The article by permalink, counted as read once more. */
    static Object article(Call call) {
        Map<String, Object> a = byPermalink(call, call.rest());
        if (a == null) {
            return notFound("no article " + call.rest());
        }
        synchronized (call.store().map(ARTICLE_READS)) {
            call.store().map(ARTICLE_READS).merge(str(a.get("Permalink")), 1L, (x, y) -> (Long) x + (Long) y);
        }
        return articles(call, "articles", List.of(a));
    }

    static Object related(Call call) {
        Map<String, Object> a = byPermalink(call, call.rest());
        if (a == null) {
            return notFound("no article " + call.rest());
        }
        List<Object> cats = list(a.get("Categories"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : all(call)) {
            if (!o.get("Permalink").equals(a.get("Permalink"))
                    && list(o.get("Categories")).stream().anyMatch(cats::contains)) {
                Map<String, Object> r = shown(call, o);
                r.put("ViewCount", r.remove("Viewcount"));
                out.add(r);
            }
        }
        Map<String, Object> results = new LinkedHashMap<>();
        results.put("count", out.size());
        results.put("ReletedArticle", out);
        return found(results);
    }

    static Object imageSize(Call call) {
        Map<String, Object> results = new LinkedHashMap<>();
        results.put("imageDetail", call.data().object("healthArticles").get("imageSizes"));
        return found(results);
    }

    // ------------------------------------------------------------------ helpers

    /** Every article, newest first. */
    static List<Map<String, Object>> all(Call call) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : list(call.data().object("healthArticles").get("articles"))) {
            out.add(object(o));
        }
        out.sort(Comparator.comparing((Map<String, Object> a) -> str(a.get("PublishedOn"))).reversed());
        return out;
    }

    static List<Map<String, Object>> featured(Call call) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : all(call)) {
            if ("Y".equalsIgnoreCase(str(a.get("Featured")))) {
                out.add(a);
            }
        }
        return out;
    }

    /** The most read articles (all reads, or only those read on this server), at most TOP. */
    static List<Map<String, Object>> mostRead(Call call, boolean onThisServer) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : all(call)) {
            if (!onThisServer || reads(call, a) > 0) {
                out.add(a);
            }
        }
        out.sort(Comparator.comparingLong((Map<String, Object> a) -> onThisServer ? reads(call, a) : views(call, a)).reversed());
        return out.subList(0, Math.min(TOP, out.size()));
    }

    static long reads(Call call, Map<String, Object> a) {
        Object n = call.store().map(ARTICLE_READS).get(str(a.get("Permalink")));
        return n == null ? 0 : (Long) n;
    }

    static long views(Call call, Map<String, Object> a) {
        String v = str(a.get("Viewcount"));
        return (v.matches("\\d+") ? Long.parseLong(v) : 0) + reads(call, a);
    }

    static Map<String, Object> byPermalink(Call call, String permalink) {
        for (Map<String, Object> a : all(call)) {
            if (str(a.get("Permalink")).equalsIgnoreCase(permalink.trim())) {
                return a;
            }
        }
        return null;
    }

    /** The page (path segment, from 1) of recordCount articles. */
    static Object page(Call call, List<Map<String, Object>> list, String pageText, Map<String, Object> category) {
        int page = pageText.matches("\\d+") ? Math.max(1, Integer.parseInt(pageText)) : 1;
        String size = call.param("recordCount").trim();
        int perPage = size.matches("\\d+") && Integer.parseInt(size) > 0 ? Integer.parseInt(size) : 5;
        int from = Math.min(list.size(), (page - 1) * perPage);
        Map<String, Object> out = articles(call, "articles", list.subList(from, Math.min(list.size(), from + perPage)));
        if (category != null) {
            @SuppressWarnings("unchecked")
            Map<String, Object> results = (Map<String, Object>) out.get("results");
            results.put("Category", List.of(category));
        }
        return out;
    }

    /** {"msgcode":1,"results":{"count":n,key:[article as shown]}}. */
    static Map<String, Object> articles(Call call, String key, List<Map<String, Object>> list) {
        List<Object> shown = new ArrayList<>();
        for (Map<String, Object> a : list) {
            shown.add(shown(call, a));
        }
        Map<String, Object> results = new LinkedHashMap<>();
        results.put("count", shown.size());
        results.put(key, shown);
        return found(results);
    }

    /** The fields the parsers read, with the views counted so far. */
    static Map<String, Object> shown(Call call, Map<String, Object> a) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("Permalink", str(a.get("Permalink")));
        out.put("Thumbnail", str(a.get("Thumbnail")));
        out.put("Viewcount", String.valueOf(views(call, a)));
        out.put("Content", a.get("Content"));
        return out;
    }

    static Map<String, Object> found(Map<String, Object> results) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("msgcode", 1);
        out.put("results", results);
        return out;
    }

    /** {"msgcode":0,"message":message}: the app's article screens take it as no data. */
    static Map<String, Object> notFound(String message) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("msgcode", 0);
        out.put("message", message);
        return out;
    }

    static Map<String, Object> english(Map<String, Object> a) {
        return object(object(a.get("Content")).get("English"));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> object(Object o) {
        return o instanceof Map ? new LinkedHashMap<>((Map<String, Object>) o) : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }
}
