/*
 * Holds one health article, or one block inside an article, as plain mutable string fields filled
 * by HealthArticleDataParser. The type nests in itself: description and articleList hold
 * HealthArticle blocks that use only a few fields, such as Content and Image or the landing page
 * slider pair. Which fields are filled depends on the parser that built the object. Fields never
 * set stay null, while fields read with optString hold an empty string when the JSON key is
 * absent.
 */
package com.fenbetor.sastasundar.ui.health_articles.model;

import java.util.List;
import java.util.Map;

public class HealthArticle {

    /**
     * These two fields are package-private, unlike the other string fields. Only the V1 detail
     * parser sets them, copying both from the per-language content object.
     */
    String SliderView;
    String WebsiteView;
    private String Title;
    private String ShortDescription;
    private String PDF;
    private String Image;
    private String Content;
    private String Permalink;
    /**
     * Set by the list parsers and the slider parser from the article level, not from the
     * per-language content.
     */
    private String Thumbnail;
    /**
     * Most parsers store the raw server string here. getSlideArticleFromResponse stores the
     * result of Utils.convertToHumanReadableNumber instead, so this field may not parse as a
     * number.
     */
    private String ViewCount;
    private String ShareUrl;
    /**
     * Only the category search parser sets this. It holds the name from the first Category entry,
     * shared by every article in that result, or an empty string when the results carry no
     * Category key.
     */
    private String CategoryName;
    /**
     * On slide blocks, a block with no image of its own gets the first block's image copied here.
     * The same value can therefore repeat across blocks.
     */
    private String LandingPageSliderImage;
    private String LandingPageSliderContent;
    /**
     * The V1 detail parser fills this with Content/Image blocks. getSlideArticleFromResponse
     * fills it with slide blocks instead, so callers must know which parser produced the object.
     */
    List<HealthArticle> description;
    /**
     * The V1 detail parser fills this with the slide blocks, those with a non-empty
     * LandingPageSliderContent, and puts the Content blocks in description. Both stay null when
     * the Description array is absent or empty.
     */
    List<HealthArticle> articleList;
    HealthArticle mainContent;

    Map<String, HealthArticle> articleByLanguageMap;


    public String getLandingPageSliderImage() {
        return LandingPageSliderImage;
    }

    public void setLandingPageSliderImage(String landingPageSliderImage) {
        LandingPageSliderImage = landingPageSliderImage;
    }

    public String getLandingPageSliderContent() {
        return LandingPageSliderContent;
    }

    public void setLandingPageSliderContent(String landingPageSliderContent) {
        LandingPageSliderContent = landingPageSliderContent;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }

    public String getViewCount() {
        return ViewCount;
    }

    public void setViewCount(String viewCount) {
        ViewCount = viewCount;
    }

    public String getPDF() {
        return PDF;
    }

    public void setPDF(String PDF) {
        this.PDF = PDF;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        Thumbnail = thumbnail;
    }

    public String getPermalink() {
        return Permalink;
    }

    public void setPermalink(String permalink) {
        Permalink = permalink;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getShortDescription() {
        return ShortDescription;
    }

    public void setShortDescription(String shortDescription) {
        ShortDescription = shortDescription;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public List<HealthArticle> getDescription() {
        return description;
    }

    public void setDescription(List<HealthArticle> description) {
        this.description = description;
    }

    public List<HealthArticle> getArticleList() {
        return articleList;
    }

    public void setArticleList(List<HealthArticle> articleList) {
        this.articleList = articleList;
    }

    public HealthArticle getMainContent() {
        return mainContent;
    }

    public void setMainContent(HealthArticle mainContent) {
        this.mainContent = mainContent;
    }

    public Map<String, HealthArticle> getArticleByLanguageMap() {
        return articleByLanguageMap;
    }

    public void setArticleByLanguageMap(Map<String, HealthArticle> articleByLanguageMap) {
        this.articleByLanguageMap = articleByLanguageMap;
    }

    public String getSliderView() {
        return SliderView;
    }

    public void setSliderView(String sliderView) {
        SliderView = sliderView;
    }

    public String getWebsiteView() {
        return WebsiteView;
    }

    public void setWebsiteView(String websiteView) {
        WebsiteView = websiteView;
    }
}
