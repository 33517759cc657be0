/*
 * Gson model for a response whose "data" object carries one banner, under "zabardastlist", and a
 * list of Product offers, under "offer_list". The nested types are reached only through data, so
 * data, zabardastlist or offer_list may each be null when its key is absent from the JSON.
 */
package com.fenbetor.sastasundar.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ZabardastDealData {
    @SerializedName("data")
    public ZDData data;

    public ZDData getData() {
        return data;
    }

    public void setData(ZDData data) {
        this.data = data;
    }

    public class ZDData {

        @SerializedName("zabardastlist")
        public Zabardastlist zabardastlist;
        /**
         * The key uses an underscore, so the field and its accessors keep that spelling to match
         * it.
         */
        @SerializedName("offer_list")
        public ArrayList<Product> offer_list;

        public Zabardastlist getZabardastlist() {
            return zabardastlist;
        }

        public void setZabardastlist(Zabardastlist zabardastlist) {
            this.zabardastlist = zabardastlist;
        }

        public ArrayList<Product> getOffer_list() {
            return offer_list;
        }

        public void setOffer_list(ArrayList<Product> offer_list) {
            this.offer_list = offer_list;
        }

        /**
         * Banner details: a display name and an image string, each bound to its JSON key by
         * annotation.
         */
        public class Zabardastlist {
            @SerializedName("BannerManagerName")
            public String BannerManagerName;

            public String getBannerManagerName() {
                return BannerManagerName;
            }

            public void setBannerManagerName(String bannerManagerName) {
                BannerManagerName = bannerManagerName;
            }

            public String getBannerImage() {
                return BannerImage;
            }

            public void setBannerImage(String bannerImage) {
                BannerImage = bannerImage;
            }

            @SerializedName("BannerImage")
            public String BannerImage;
        }
    }
}
