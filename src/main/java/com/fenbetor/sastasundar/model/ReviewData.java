/*
 * Models a product-review response as Gson maps it: the outer data field holds a ReviewContain,
 * which carries three status strings, a count and three lists of Review keyed as product, useful
 * and latest reviews. Each Review holds one review's ids, title and text, rating, feedback counts,
 * status, the reviewer's name parts and a creation date, all as Strings. Keys absent from the JSON
 * leave their fields null. None of these classes implements Serializable, so they cannot go
 * through Java serialization as they stand.
 */
package com.fenbetor.sastasundar.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ReviewData {
    /**
     * Null when the response has no "data" key; every path into the reviews starts here, so it
     * needs a null check first.
     */
    @SerializedName("data")
    public ReviewContain data;

    public ReviewContain getData() {
        return data;
    }

    public void setData(ReviewContain data) {
        this.data = data;
    }

    /**
     * AlreadyReview, BuyProductReview and NotRated are Strings, so any flag test on them compares
     * text rather than a boolean.
     */
    public class ReviewContain {
        @SerializedName("AlreadyReview")
        public String AlreadyReview;
        @SerializedName("BuyProductReview")
        public String BuyProductReview;
        @SerializedName("NotRated")
        public String NotRated;
        /**
         * All three lists use the same Review type, but Gson builds a separate object for each
         * JSON occurrence, so a review listed under two keys becomes two independent objects and
         * changing one leaves the other as it was.
         */
        @SerializedName("ProductReview")
        public ArrayList<Review> ProductReview;
        @SerializedName("UsefulProductReview")
        public ArrayList<Review> UsefulProductReview;
        @SerializedName("LatestProductReview")
        public ArrayList<Review> LatestProductReview;
        /**
         * count arrives as a String and is not derived from any list here; nothing ties it to the
         * size of ProductReview or the other lists.
         */
        @SerializedName("count")
        public String count;

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getAlreadyReview() {
            return AlreadyReview;
        }

        public void setAlreadyReview(String alreadyReview) {
            AlreadyReview = alreadyReview;
        }

        public String getBuyProductReview() {
            return BuyProductReview;
        }

        public void setBuyProductReview(String buyProductReview) {
            BuyProductReview = buyProductReview;
        }

        public String getNotRated() {
            return NotRated;
        }

        public void setNotRated(String notRated) {
            NotRated = notRated;
        }

        public ArrayList<Review> getProductReview() {
            return ProductReview;
        }

        public void setProductReview(ArrayList<Review> productReview) {
            ProductReview = productReview;
        }

        public ArrayList<Review> getUsefulProductReview() {
            return UsefulProductReview;
        }

        public void setUsefulProductReview(ArrayList<Review> usefulProductReview) {
            UsefulProductReview = usefulProductReview;
        }

        public ArrayList<Review> getLatestProductReview() {
            return LatestProductReview;
        }

        public void setLatestProductReview(ArrayList<Review> latestProductReview) {
            LatestProductReview = latestProductReview;
        }
    }

    /**
     * Rating and the three feedback counts are Strings, so a star display or a sum needs parsing
     * first; Float.parseFloat("4.5") gives 4.5, while a null or non-numeric value throws.
     */
    public class Review {
        @SerializedName("ReviewId")
        public String ReviewId;
        @SerializedName("ProductId")
        public String ProductId;
        /**
         * CustUserId and UserId are separate keys, each kept as received with no link enforced
         * between them.
         */
        @SerializedName("CustUserId")
        public String CustUserId;
        @SerializedName("ReviewType")
        public String ReviewType;
        @SerializedName("Review")
        public String Review;
        @SerializedName("ReviewStatus")
        public String ReviewStatus;
        @SerializedName("Rating")
        public String Rating;
        @SerializedName("CustFeedbackCnt")
        public String CustFeedbackCnt;
        @SerializedName("PositiveFeedbackCnt")
        public String PositiveFeedbackCnt;
        @SerializedName("NegativeFeedbackCnt")
        public String NegativeFeedbackCnt;
        @SerializedName("IsCommunicated")
        public String IsCommunicated;
        @SerializedName("ReviewTitle")
        public String ReviewTitle;
        @SerializedName("UserId")
        public String UserId;
        /**
         * Each name part may be null on its own, and Java string concatenation turns null into the
         * text "null", so joining FName, MName and LName for display must skip null parts.
         */
        @SerializedName("FName")
        public String FName;
        @SerializedName("MName")
        public String MName;
        @SerializedName("LName")
        public String LName;
        /**
         * CreatedDate is kept as the raw response string; no format is parsed or checked here.
         */
        @SerializedName("CreatedDate")
        public String CreatedDate;

        public String getReviewId() {
            return ReviewId;
        }

        public void setReviewId(String reviewId) {
            ReviewId = reviewId;
        }

        public String getProductId() {
            return ProductId;
        }

        public void setProductId(String productId) {
            ProductId = productId;
        }

        public String getCustUserId() {
            return CustUserId;
        }

        public void setCustUserId(String custUserId) {
            CustUserId = custUserId;
        }

        public String getReviewType() {
            return ReviewType;
        }

        public void setReviewType(String reviewType) {
            ReviewType = reviewType;
        }

        public String getReview() {
            return Review;
        }

        public void setReview(String review) {
            Review = review;
        }

        public String getReviewStatus() {
            return ReviewStatus;
        }

        public void setReviewStatus(String reviewStatus) {
            ReviewStatus = reviewStatus;
        }

        public String getRating() {
            return Rating;
        }

        public void setRating(String rating) {
            Rating = rating;
        }

        public String getCustFeedbackCnt() {
            return CustFeedbackCnt;
        }

        public void setCustFeedbackCnt(String custFeedbackCnt) {
            CustFeedbackCnt = custFeedbackCnt;
        }

        public String getPositiveFeedbackCnt() {
            return PositiveFeedbackCnt;
        }

        public void setPositiveFeedbackCnt(String positiveFeedbackCnt) {
            PositiveFeedbackCnt = positiveFeedbackCnt;
        }

        public String getNegativeFeedbackCnt() {
            return NegativeFeedbackCnt;
        }

        public void setNegativeFeedbackCnt(String negativeFeedbackCnt) {
            NegativeFeedbackCnt = negativeFeedbackCnt;
        }

        public String getIsCommunicated() {
            return IsCommunicated;
        }

        public void setIsCommunicated(String isCommunicated) {
            IsCommunicated = isCommunicated;
        }

        public String getReviewTitle() {
            return ReviewTitle;
        }

        public void setReviewTitle(String reviewTitle) {
            ReviewTitle = reviewTitle;
        }

        public String getUserId() {
            return UserId;
        }

        public void setUserId(String userId) {
            UserId = userId;
        }

        public String getFName() {
            return FName;
        }

        public void setFName(String FName) {
            this.FName = FName;
        }

        public String getMName() {
            return MName;
        }

        public void setMName(String MName) {
            this.MName = MName;
        }

        public String getLName() {
            return LName;
        }

        public void setLName(String LName) {
            this.LName = LName;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }

        public void setCreatedDate(String createdDate) {
            CreatedDate = createdDate;
        }
    }
}
