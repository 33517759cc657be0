package com.fenbetor.sastasundar.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The product-filter state: dosage forms (types), brands, price ranges and the price sort key
 * ("HighToLow"/"LowToHigh"). SastasundarDataBaseAdapter builds it from the local product tables and
 * the filter fragments edit it; it travels between the listing and filter activities as the
 * "FilterData_Object" extra, hence Serializable, Brand and Range included. Every list starts null:
 * FilterPriceFragment falls back to its default buckets when getRange() is null.
 */
public class FilterData implements Serializable {

    private ArrayList<ProductType> productTypeList;
    private ArrayList<Brand> brandList;
    private List<Range> range;
    private String priceSortType;

    public ArrayList<ProductType> getProductTypeList() {
        return productTypeList;
    }

    public void setProductTypeList(ArrayList<ProductType> productTypeList) {
        this.productTypeList = productTypeList;
    }

    public ArrayList<Brand> getBrandList() {
        return brandList;
    }

    public void setBrandList(ArrayList<Brand> brandList) {
        this.brandList = brandList;
    }

    public List<Range> getRange() {
        return range;
    }

    public void setRange(List<Range> range) {
        this.range = range;
    }

    public String getPriceSortType() {
        return priceSortType;
    }

    public void setPriceSortType(String priceSortType) {
        this.priceSortType = priceSortType;
    }

    /**
     * One brand row. Inner (not static): callers create it as filterData.new Brand().
     */
    public class Brand implements Serializable {

        private String brand;
        private String brandID;
        private String brandName;
        private boolean isSelected;

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public void setBrandID(String brandID) {
            this.brandID = brandID;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setIsSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }
    }

    /**
     * One price bucket, read and written through its public fields. Inner (not static): callers
     * create it as filterData.new Range().
     */
    public class Range implements Serializable {

        public double min;
        public double max;
        public boolean isSelected;
    }
}
