/*
 * Groups products under one dosage form, keeping the form's name, list text and display sequence
 * together with its Product list and a selection flag. Accessors only read or replace fields.
 */
package com.fenbetor.sastasundar.model;

import java.io.Serializable;
import java.util.List;

public class ProductType implements Serializable {
    private String DosageFormList;

    public String getDosageFormList() {
        return DosageFormList;
    }

    public void setDosageFormList(String dosageFormList) {
        DosageFormList = dosageFormList;
    }

    private String DosageForm;
    /**
     * The display sequence is text, so sorting on the raw string puts "10" before "2". Parse it to
     * a number to order the forms.
     */
    private String DosageFormDisplaySeq;

    boolean isSelected;
    private List<Product> mProducts;

    public String getDosageForm() {
        return DosageForm;
    }

    public void setDosageForm(String dosageForm) {
        DosageForm = dosageForm;
    }

    public String getDosageFormDisplaySeq() {
        return DosageFormDisplaySeq;
    }

    public void setDosageFormDisplaySeq(String dosageFormDisplaySeq) {
        DosageFormDisplaySeq = dosageFormDisplaySeq;
    }

    public List<Product> getProducts() {
        return mProducts;
    }

    public void setProducts(List<Product> mProducts) {
        this.mProducts = mProducts;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
