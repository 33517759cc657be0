/*
 * Turns JSON response strings from the health article service into HealthArticle, Category and
 * image size values; every method is static and none holds state. Each parser first requires
 * msgcode to equal "1" and, for most of them, results.count to be above zero. It answers null
 * otherwise, or when org.json throws a JSONException, which is caught and printed. Article parsers
 * pick one language object from each article's Content map through determineLanguage. Article-wide
 * values such as Permalink, Viewcount and Thumbnail come from the article object, while Title,
 * ShortDescription and PDF come from the chosen language.
 */
package com.fenbetor.sastasundar.ui.health_articles.model;

import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthArticleDataParser {

    /**
     * Chooses which key of an article's Content map to read. The preferred language wins only when
     * its object exists with both a non-empty Title and ShortDescription; otherwise the answer is
     * "English". For example, with prefLanguage "Hindi" and a Hindi object whose ShortDescription
     * is empty, the answer is "English". It does not check that an English object exists, so a
     * caller reading the result with optJSONObject can get null and must skip that article.
     */
    private static String determineLanguage(String prefLanguage, JSONObject contentObject) {

        // A missing object under prefLanguage also falls back to English.
        JSONObject prefContent = contentObject.optJSONObject(prefLanguage);
        if (prefContent == null || !Utils.isNotNullOrEmpty(prefContent.optString("Title")) || !Utils.isNotNullOrEmpty(prefContent.optString("ShortDescription"))) {
            return "English";
        }

        return prefLanguage;
    }

    /**
     * Parses an article detail response into one HealthArticle per language, keyed by the language
     * names in the first article's Content map. Languages whose Title or ShortDescription is empty
     * are left out, so the map can come back empty. The result is null when msgcode is not "1",
     * when count is zero or less, or when a JSONException is thrown. Language order is not kept
     * because the result is a HashMap.
     */
    public static Map<String, HealthArticle> getHealthArticleDetailsFromResponseV1(String response) {
        Map<String, HealthArticle> articleByLanguage;

        try {
            JSONObject obj = new JSONObject(response);
            if ("1".equals(obj.optString("msgcode"))) {
                if (obj != null && obj.optJSONObject("results").optInt("count") > 0) {
                    articleByLanguage = new HashMap<>();
                    // Only the first entry of results.articles is read; any further articles in
                    // the response are ignored.
                    JSONObject jContent = obj.optJSONObject("results").optJSONArray("articles").optJSONObject(0).optJSONObject("Content");

                    Iterator<String> itr = jContent.keys();
                    while (itr.hasNext()) {
                        String language = itr.next();

                        // NOTE : Ignore if Title or Short Description is empty
                        if (!Utils.isNotNullOrEmpty(jContent.optJSONObject(language).optString("Title")) || !Utils.isNotNullOrEmpty(jContent.optJSONObject(language).optString("ShortDescription"))){
                            continue;
                        }

                        JSONObject jArticle = obj.optJSONObject("results").optJSONArray("articles").optJSONObject(0).optJSONObject("Content").optJSONObject(language);
                        if (jArticle != null) {
                            HealthArticle a = new HealthArticle();
                            a.setTitle(jArticle.optString("Title"));
                            a.setShortDescription(jArticle.optString("ShortDescription"));
                            // Permalink and view count come from the article level, so every
                            // language entry gets the same values. The view count key read here is
                            // "Viewcount".
                            a.setPermalink(obj.optJSONObject("results").optJSONArray("articles").optJSONObject(0).optString("Permalink"));
                            a.setViewCount(obj.optJSONObject("results").optJSONArray("articles").optJSONObject(0).optString("Viewcount"));
                            a.setPDF(jArticle.optString("PDF"));
                            // The share key is read as "shareUrl", in lower camel case, unlike the
                            // capitalised keys around it.
                            a.setShareUrl(jArticle.optString("shareUrl"));
                            a.setWebsiteView(jArticle.optString("WebsiteView"));
                            a.setSliderView(jArticle.optString("SliderView"));

                            JSONArray descArr = jArticle.optJSONArray("Description");
                            if (descArr != null) {
                                int len = descArr.length();
                                if (len > 0) {
                                    // Each Description entry is sorted into one list, both lists
                                    // or neither. A block with Content goes to the detail list and
                                    // a block with LandingPageSliderContent goes to the slide
                                    // list, so one entry can yield two HealthArticle objects and
                                    // another entry none.
                                    List<HealthArticle> detailDescList = new ArrayList<>(len);
                                    List<HealthArticle> slideArticleList = new ArrayList<>(len);
                                    for (int i = 0; i < len; i++) {
                                        if (Utils.isNotNullOrEmpty(descArr.optJSONObject(i).optString("Content"))){
                                            HealthArticle desc = new HealthArticle();

                                            desc.setContent(descArr.optJSONObject(i).optString("Content"));
                                            desc.setImage(descArr.optJSONObject(i).optString("Image"));
                                            detailDescList.add(desc);
                                        }

                                        if (Utils.isNotNullOrEmpty(descArr.optJSONObject(i).optString("LandingPageSliderContent"))){
                                            HealthArticle desc = new HealthArticle();
                                            desc.setLandingPageSliderContent(descArr.optJSONObject(i).optString("LandingPageSliderContent"));
                                            if (Utils.isNotNullOrEmpty(descArr.optJSONObject(i).optString("LandingPageSliderImage"))) {
                                                desc.setLandingPageSliderImage(descArr.optJSONObject(i).optString("LandingPageSliderImage"));
                                            } else {
                                                // A slide block with no image borrows the first
                                                // block's LandingPageSliderImage. For example,
                                                // blocks [image A with slider text, no image with
                                                // slider text] give two slides that both show A. If
                                                // block 0 also has no image, optString yields an
                                                // empty string.
                                                desc.setLandingPageSliderImage(descArr.optJSONObject(0).optString("LandingPageSliderImage"));
                                            }

                                            slideArticleList.add(desc);
                                        }
                                    }

                                    // These setters run only when Description has at least one
                                    // entry. For a missing or empty array both lists stay null
                                    // rather than empty.
                                    a.setDescription(detailDescList);
                                    a.setArticleList(slideArticleList);
                                }
                            }
                            articleByLanguage.put(language, a);
                        }
                    }

                    return articleByLanguage;
                }
                // Reached when count is zero or less. A msgcode other than "1" falls through to
                // the final null instead.
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Builds one slider HealthArticle from the first entry of results.SliderArticle. Title,
     * ShortDescription and PDF use the requested language exactly, while the slide blocks go
     * through determineLanguage. The headline can therefore be blank while the slides fall back to
     * English. Returns null when msgcode is not "1", when count is zero or less, or when a
     * JSONException is thrown.
     */
    public static HealthArticle getSlideArticleFromResponse(String language, String response) {
        HealthArticle mHealthArticle = null;
        try {
            JSONObject obj = new JSONObject(response);
            if ("1".equals(obj.optString("msgcode"))) {
                if (obj != null && obj.optJSONObject("results").optInt("count") > 0) {
                    mHealthArticle = new HealthArticle();
                    JSONObject firstIndex = obj.optJSONObject("results").optJSONArray("SliderArticle").optJSONObject(0);
                    // When the first slider entry is absent, the method still returns the new
                    // HealthArticle with no fields set, rather than null.
                    if (firstIndex != null) {
                        //View Count
                        mHealthArticle.setViewCount(Utils.convertToHumanReadableNumber(firstIndex.optString("Viewcount"), "View"));
                        //Permalink : for navigating to detailed page
                        mHealthArticle.setPermalink(firstIndex.optString("Permalink"));
                        //Slide Main Image
                        mHealthArticle.setThumbnail(firstIndex.optString("Thumbnail"));
                        JSONObject langContent = firstIndex.optJSONObject("Content").optJSONObject(language);
                        // Substituting an empty object lets the three reads below yield empty
                        // strings, rather than failing, when the requested language is missing.
                        if (langContent == null) {
                            langContent = new JSONObject();
                        }
                        //Headline
                        mHealthArticle.setTitle(langContent.optString("Title"));
                        //Short description
                        mHealthArticle.setShortDescription(langContent.optString("ShortDescription"));

                        mHealthArticle.setPDF(langContent.optString("PDF"));

                        //Sub item of slider
                        JSONObject slideContent = firstIndex.optJSONObject("Content").optJSONObject(determineLanguage(language, firstIndex.optJSONObject("Content")));
                        JSONArray descArr = slideContent != null ? slideContent.optJSONArray("Description") : null;

                        if (descArr != null) {
                            int len = descArr.length();
                            if (len > 0) {
                                List<HealthArticle> descList = new ArrayList<>(len);
                                for (int i = 0; i < len; i++) {
                                    // Only blocks with slider text become slides here.
                                    // Content-only blocks are dropped, unlike in the V1 detail
                                    // parser, which keeps them in description.
                                    if (Utils.isNotNullOrEmpty(descArr.optJSONObject(i).optString("LandingPageSliderContent"))){
                                        HealthArticle a = new HealthArticle();
                                        a.setLandingPageSliderContent(descArr.optJSONObject(i).optString("LandingPageSliderContent"));
                                        if (Utils.isNotNullOrEmpty(descArr.optJSONObject(i).optString("LandingPageSliderImage"))) {
                                            a.setLandingPageSliderImage(descArr.optJSONObject(i).optString("LandingPageSliderImage"));
                                        } else {
                                            a.setLandingPageSliderImage(descArr.optJSONObject(0).optString("LandingPageSliderImage"));
                                        }
                                        descList.add(a);
                                    }
                                }
                                mHealthArticle.setDescription(descList);
                            }
                        }
                    }
                    return mHealthArticle;
                }
                // mHealthArticle is still null at this point, so a count of zero or less gives
                // null.
                return mHealthArticle;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists the featured articles from results.articleFeatureList. Articles whose chosen language
     * object is missing are skipped, so the list can be shorter than the array or even empty.
     * Returns null for a missing or empty array, a msgcode other than "1", a count of zero or
     * less, or a JSONException.
     */
    public static List<HealthArticle> getFeaturedArticleListFromResponse(String language, String response) {
        try {
            JSONObject obj = new JSONObject(response);
            if ("1".equals(obj.optString("msgcode"))) {
                if (obj != null && obj.optJSONObject("results").optInt("count") > 0) {
                    JSONArray jArticleArr = obj.optJSONObject("results").optJSONArray("articleFeatureList");
                    if (jArticleArr != null) {
                        int lngth = jArticleArr.length();
                        if (lngth > 0) {
                            List<HealthArticle> list = new ArrayList<>(lngth);
                            for (int j = 0; j < lngth; j++) {
                                // determineLanguage runs for each article. With language
                                // "Bengali", an article with a Bengali Title but an empty
                                // ShortDescription is read in English while its neighbours stay in
                                // Bengali, so one list can mix languages.
                                JSONObject jArticle = jArticleArr.optJSONObject(j).optJSONObject("Content").optJSONObject(determineLanguage(language, jArticleArr.optJSONObject(j).optJSONObject("Content")));
                                if (jArticle != null) {
                                    HealthArticle article = new HealthArticle();
                                    article.setTitle(jArticle.optString("Title"));
                                    article.setShortDescription(jArticle.optString("ShortDescription"));
                                    // getJSONObject throws a JSONException if the entry is not an
                                    // object, and that exception discards the whole list, not just
                                    // this article.
                                    article.setViewCount(jArticleArr.getJSONObject(j).optString("Viewcount"));
                                    article.setPermalink(jArticleArr.getJSONObject(j).optString("Permalink"));
                                    article.setThumbnail(jArticleArr.getJSONObject(j).optString("Thumbnail"));
                                    list.add(article);
                                }
                            }
                            return list;
                        }
                        return null;
                    }
                    return null;
                }
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Maps each entry of results.categories to a Category with name, permalink and image. There is
     * no filtering, so empty strings pass through. Returns null when there are no entries, the
     * array is missing, msgcode is not "1" or count is zero or less.
     */
    public static List<Category> getCategoryListFromResponse(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            if ("1".equals(obj.optString("msgcode"))) {
                if (obj != null && obj.optJSONObject("results").optInt("count") > 0) {
                    JSONObject jResults = obj.optJSONObject("results");
                    if (jResults != null) {
                        JSONArray catArr = jResults.optJSONArray("categories");

                        if (catArr != null) {
                            int len = catArr.length();
                            if (len > 0) {
                                List<Category> list = new ArrayList<>(len);
                                for (int i = 0; i < len; i++) {
                                    Category category = new Category();
                                    category.setCategoryName(catArr.optJSONObject(i).optString("CategoryName"));
                                    category.setPermalink(catArr.optJSONObject(i).optString("Permalink"));
                                    category.setCategoryImage(catArr.optJSONObject(i).optString("CategoryImage"));
                                    list.add(category);
                                }
                                return list;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same steps as the featured list, but reads results.PopularArticles and sets no view count,
     * so that field stays null on these articles.
     */
    public static List<HealthArticle> getPopularArticleListFromResponse(String language, String response) {
        try {
            JSONObject obj = new JSONObject(response);
            if ("1".equals(obj.optString("msgcode"))) {
                if (obj != null && obj.optJSONObject("results").optInt("count") > 0) {
                    JSONArray jArticleArr = obj.optJSONObject("results").optJSONArray("PopularArticles");
                    if (jArticleArr != null) {
                        int lngth = jArticleArr.length();
                        if (lngth > 0) {
                            List<HealthArticle> list = new ArrayList<>(lngth);
                            for (int j = 0; j < lngth; j++) {
                                JSONObject jArticle = jArticleArr.optJSONObject(j).optJSONObject("Content").optJSONObject(determineLanguage(language, jArticleArr.optJSONObject(j).optJSONObject("Content")));
                                if (jArticle != null) {
                                    HealthArticle article = new HealthArticle();
                                    article.setTitle(jArticle.optString("Title"));
                                    article.setShortDescription(jArticle.optString("ShortDescription"));
                                    article.setPermalink(jArticleArr.optJSONObject(j).optString("Permalink"));
                                    article.setThumbnail(jArticleArr.optJSONObject(j).optString("Thumbnail"));
                                    list.add(article);
                                }
                            }
                            return list;
                        }
                        return null;
                    }
                    return null;
                }
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads results.TrendingArticles with the same steps and fields as the popular parser, so no
     * view count is set here either.
     */
    public static List<HealthArticle> getTrendingArticleListFromResponse(String language, String response) {
        try {
            JSONObject obj = new JSONObject(response);
            if ("1".equals(obj.optString("msgcode"))) {
                if (obj != null && obj.optJSONObject("results").optInt("count") > 0) {
                    JSONArray jArticleArr = obj.optJSONObject("results").optJSONArray("TrendingArticles");
                    if (jArticleArr != null) {
                        int lngth = jArticleArr.length();
                        if (lngth > 0) {
                            List<HealthArticle> list = new ArrayList<>(lngth);
                            for (int j = 0; j < lngth; j++) {
                                JSONObject jArticle = jArticleArr.optJSONObject(j).optJSONObject("Content").optJSONObject(determineLanguage(language, jArticleArr.optJSONObject(j).optJSONObject("Content")));
                                if (jArticle != null) {
                                    HealthArticle article = new HealthArticle();
                                    article.setTitle(jArticle.optString("Title"));
                                    article.setShortDescription(jArticle.optString("ShortDescription"));
                                    article.setPermalink(jArticleArr.optJSONObject(j).optString("Permalink"));
                                    article.setThumbnail(jArticleArr.optJSONObject(j).optString("Thumbnail"));
                                    list.add(article);
                                }
                            }
                            return list;
                        }
                        return null;
                    }
                    return null;
                }
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static List<HealthArticle> getSimilarArticleListFromResponse(String language, String response) {
        try {
            JSONObject obj = new JSONObject(response);
            if ("1".equals(obj.optString("msgcode"))) {
                if (obj != null && obj.optJSONObject("results").optInt("count") > 0) {
                    // The key must match the response exactly. Any change to its spelling makes
                    // optJSONArray return null, and the method then returns null.
                    JSONArray jsonArray = obj.optJSONObject("results").optJSONArray("ReletedArticle");

                    if (jsonArray != null) {
                        int lngth = jsonArray.length();
                        if (lngth > 0) {
                            List<HealthArticle> list = new ArrayList<>(lngth);
                            for (int i = 0; i < lngth; i++) {
                                JSONObject jArticle = jsonArray.optJSONObject(i).optJSONObject("Content").optJSONObject(determineLanguage(language, jsonArray.optJSONObject(i).optJSONObject("Content")));
                                if (jArticle != null) {
                                    HealthArticle a = new HealthArticle();
                                    a.setTitle(jArticle.optString("Title"));
                                    a.setShortDescription(jArticle.optString("ShortDescription"));
                                    a.setPermalink(jsonArray.optJSONObject(i).optString("Permalink"));
                                    a.setThumbnail(jsonArray.optJSONObject(i).optString("Thumbnail"));
                                    // View count is read from "ViewCount" with a capital C here,
                                    // while the other article parsers read "Viewcount".
                                    a.setViewCount(jsonArray.optJSONObject(i).optString("ViewCount"));
                                    list.add(a);
                                }
                            }
                            return list;
                        }
                        return null;
                    }
                    return null;
                }
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Works like the search parser, but also gives every article a category name taken from the
     * first entry of results.Category.
     */
    public static List<HealthArticle> getCategorySearchArticleListFromResponse(String language, String response) {
        try {
            JSONObject obj = new JSONObject(response);
            if ("1".equals(obj.optString("msgcode"))) {
                if (obj != null && obj.optJSONObject("results").optInt("count") > 0) {
                    JSONArray jArticleArr = obj.optJSONObject("results").optJSONArray("articles");
                    if (jArticleArr != null) {
                        int lngth = jArticleArr.length();
                        if (lngth > 0) {
                            List<HealthArticle> list = new ArrayList<>(lngth);
                            for (int j = 0; j < lngth; j++) {
                                JSONObject jArticle = jArticleArr.optJSONObject(j).optJSONObject("Content").optJSONObject(determineLanguage(language, jArticleArr.optJSONObject(j).optJSONObject("Content")));
                                if (jArticle != null) {
                                    HealthArticle a = new HealthArticle();
                                    JSONObject cat = null;
                                    // The category is looked up again for each article, although
                                    // it is the same for all of them. If Category is present but
                                    // is an empty array, getJSONObject(0) throws a JSONException
                                    // and the whole method returns null.
                                    if (obj.optJSONObject("results").has("Category")) {
                                        cat = obj.optJSONObject("results").optJSONArray("Category").getJSONObject(0);
                                    }

                                    a.setCategoryName(cat != null ? cat.optString("CategoryName") : "");
                                    a.setTitle(jArticle.optString("Title"));
                                    a.setShortDescription(jArticle.optString("ShortDescription"));
                                    a.setViewCount(jArticleArr.optJSONObject(j).optString("Viewcount"));
                                    a.setPermalink(jArticleArr.optJSONObject(j).optString("Permalink"));
                                    a.setThumbnail(jArticleArr.optJSONObject(j).optString("Thumbnail"));
                                    list.add(a);
                                }
                            }
                            return list;
                        }
                        return null;
                    }
                    return null;
                }
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Lists search results from results.articles with title, short description, view count,
     * permalink and thumbnail. Each article's language is resolved through determineLanguage.
     * Returns null in the same cases as the featured list.
     */
    public static List<HealthArticle> getSearchArticleListFromResponse(String language, String response) {
        try {
            JSONObject obj = new JSONObject(response);
            if ("1".equals(obj.optString("msgcode"))) {
                if (obj != null && obj.optJSONObject("results").optInt("count") > 0) {
                    JSONArray jArticleArr = obj.optJSONObject("results").optJSONArray("articles");
                    if (jArticleArr != null) {
                        int lngth = jArticleArr.length();
                        if (lngth > 0) {
                            List<HealthArticle> list = new ArrayList<>(lngth);
                            for (int j = 0; j < lngth; j++) {
                                JSONObject jArticle = jArticleArr.optJSONObject(j).optJSONObject("Content").optJSONObject(determineLanguage(language, jArticleArr.optJSONObject(j).optJSONObject("Content")));
                                if (jArticle != null) {
                                    HealthArticle a = new HealthArticle();
                                    a.setTitle(jArticle.optString("Title"));
                                    a.setShortDescription(jArticle.optString("ShortDescription"));
                                    a.setViewCount(jArticleArr.optJSONObject(j).optString("Viewcount"));
                                    a.setPermalink(jArticleArr.optJSONObject(j).optString("Permalink"));
                                    a.setThumbnail(jArticleArr.optJSONObject(j).optString("Thumbnail"));
                                    list.add(a);
                                }
                            }
                            return list;
                        }
                        return null;
                    }
                    return null;
                }
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Reads the Articles array of the first results.ArticleProfile entry. Unlike the other list
     * parsers, it does not check count and makes no language choice. Fields come straight from
     * each entry under keys prefixed with "Article", except Viewcount. An entry that is not a JSON
     * object throws a JSONException, and the method then returns null.
     */
    public static List<HealthArticle> getHomePageArticleListFromResponse(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            if ("1".equals(obj.optString("msgcode"))) {
                JSONArray jArticleArr = obj.optJSONObject("results").optJSONArray("ArticleProfile").optJSONObject(0).optJSONArray("Articles");
                if (jArticleArr != null) {
                    int lngth = jArticleArr.length();
                    if (lngth > 0) {
                        List<HealthArticle> list = new ArrayList<>(lngth);
                        for (int j = 0; j < lngth; j++) {
                            JSONObject jArticle = jArticleArr.getJSONObject(j);
                            if (jArticle != null) {
                                HealthArticle a = new HealthArticle();
                                a.setTitle(jArticle.optString("ArticleTitle"));
                                a.setShortDescription(jArticle.optString("ArticleShortDescription"));
                                a.setPermalink(jArticle.optString("ArticlePermalink"));
                                a.setThumbnail(jArticle.optString("ArticleThumbnail"));
                                a.setViewCount(jArticle.optString("Viewcount"));
                                list.add(a);
                            }
                        }
                        return list;
                    }
                    return null;
                }
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Reads the detail, slider and thumbnail image sizes from results.imageDetail into six integer
     * entries; for example, an Image width of "600" becomes Detail_Width 600. The map is empty
     * when msgcode is not "1", imageDetail is missing or empty, or a JSONException is thrown.
     * Integer.parseInt throws NumberFormatException on a blank or non-numeric size, and only
     * JSONException is caught here, so that error reaches the caller.
     */
    public static Map<String, Integer> getImageInfoResponse(String response) {
        Map<String, Integer> map = new HashMap<>();
        try {
            JSONObject obj = new JSONObject(response);
            if ("1".equals(obj.optString("msgcode"))) {
                JSONObject imageDetails = obj.optJSONObject("results").optJSONObject("imageDetail");
                if (imageDetails != null) {
                    if (imageDetails.length() > 0) {
                        map.put("Detail_Width", Integer.parseInt(imageDetails.optJSONObject("Image").optString("width")));
                        map.put("Detail_Height", Integer.parseInt(imageDetails.optJSONObject("Image").optString("height")));
                        map.put("Sliding_Width", Integer.parseInt(imageDetails.optJSONObject("LandingPageSliderImage").optString("width")));
                        map.put("Sliding_Height", Integer.parseInt(imageDetails.optJSONObject("LandingPageSliderImage").optString("height")));
                        map.put("ThumbNail_Width", Integer.parseInt(imageDetails.optJSONObject("Thumbnail").optString("width")));
                        map.put("ThumbNail_Height", Integer.parseInt(imageDetails.optJSONObject("Thumbnail").optString("height")));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}
