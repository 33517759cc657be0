/*
 * Plain holder of strings identifying a customer, a family member, their relationship and a
 * supervising doctor, plus a list of cart products. Fields are filled one by one through setters,
 * since no constructor is declared. The flag-like fields ShowAddMedicine and RestrictedProduct are
 * Strings, so callers decide which text means on.
 */
package com.fenbetor.sastasundar.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DoctorPatientDetails implements Serializable {
    private String ShowAddMedicine;
    String SupervisingDoctor;
    String CPId;
    String CustUserId;
    String MyFamilyId;
    String Relationship;
    String Name;
    String RestrictedProduct;
    /**
     * ArrayList serializes its elements, so writing this object with Java serialization throws
     * NotSerializableException unless every Product in the list is serializable. The setter stores
     * the caller's list itself and the getter returns it, so later changes through either
     * reference show up here.
     */
    ArrayList<Product> cartProducts;

    public String getShowAddMedicine() {
        return ShowAddMedicine;
    }

    public void setShowAddMedicine(String showAddMedicine) {
        ShowAddMedicine = showAddMedicine;
    }

    public String getSupervisingDoctor() {
        return SupervisingDoctor;
    }

    public void setSupervisingDoctor(String supervisingDoctor) {
        SupervisingDoctor = supervisingDoctor;
    }

    public String getCPId() {
        return CPId;
    }

    public void setCPId(String CPId) {
        this.CPId = CPId;
    }

    public String getCustUserId() {
        return CustUserId;
    }

    public void setCustUserId(String custUserId) {
        CustUserId = custUserId;
    }

    public String getMyFamilyId() {
        return MyFamilyId;
    }

    public void setMyFamilyId(String myFamilyId) {
        MyFamilyId = myFamilyId;
    }

    public String getRelationship() {
        return Relationship;
    }

    public void setRelationship(String relationship) {
        Relationship = relationship;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getRestrictedProduct() {
        return RestrictedProduct;
    }

    public void setRestrictedProduct(String restrictedProduct) {
        RestrictedProduct = restrictedProduct;
    }

    public ArrayList<Product> getCartProducts() {
        return cartProducts;
    }

    public void setCartProducts(ArrayList<Product> cartProducts) {
        this.cartProducts = cartProducts;
    }

}
