/*
 * Plain holder for DNAVITA product settings: seven String properties, each with a getter and a
 * setter, with no validation and no defaults, so each value is null until it is set.
 */
package com.fenbetor.sastasundar.ui.dnavita.model;

public class DNAVITASettings {

    private String ProductId;
    /**
     * Ratings are kept as text, exactly as set; no numeric check or conversion is done here.
     */
    private String AvgRating;
    private String TotalRating;
    private String VideoCode;
    private String SampleHPLink;
    private String DnavitaTag;
    private String VideoImageLink;

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getAvgRating() {
        return AvgRating;
    }

    public void setAvgRating(String avgRating) {
        AvgRating = avgRating;
    }

    public String getTotalRating() {
        return TotalRating;
    }

    public void setTotalRating(String totalRating) {
        TotalRating = totalRating;
    }

    public String getVideoCode() {
        return VideoCode;
    }

    public void setVideoCode(String videoCode) {
        VideoCode = videoCode;
    }

    public String getSampleHPLink() {
        return SampleHPLink;
    }

    public void setSampleHPLink(String sampleHPLink) {
        SampleHPLink = sampleHPLink;
    }

    public String getDnavitaTag() {
        return DnavitaTag;
    }

    public void setDnavitaTag(String dnavitaTag) {
        DnavitaTag = dnavitaTag;
    }

    public String getVideoImageLink() {
        return VideoImageLink;
    }

    public void setVideoImageLink(String videoImageLink) {
        VideoImageLink = videoImageLink;
    }
}
