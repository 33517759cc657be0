/*
 * A serializable record of one past order: its id, date, doctor, payment-status text and bill
 * amount. The order's medicines are grouped in a map from string keys to lists. Each accessor only
 * returns or replaces a field.
 */
package com.fenbetor.sastasundar.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ReorderFamilyMemberOrderModel implements Serializable {

    private String orderId;
    /**
     * The date is kept as the given text, and nothing here parses or validates it, so sorting
     * orders by date needs parsing first.
     */
    private String orderDate;

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    private String doctorName;

    public String getPayStatusDesc() {
        return payStatusDesc;
    }

    public void setPayStatusDesc(String payStatusDesc) {
        this.payStatusDesc = payStatusDesc;
    }

    private String payStatusDesc;

    private String orderBillAmount;

    /**
     * Null until set, and the getter returns the map itself, so edits through it change this
     * order. For Java serialization to work, the concrete map and lists must be serializable, as
     * HashMap and ArrayList are.
     */
    Map<String, List<ReorderMedicineDetailsModel>> reorderMedicineDetailsModel;

    public Map<String, List<ReorderMedicineDetailsModel>> getReorderMedicineDetailsModel() {
        return reorderMedicineDetailsModel;
    }

    public void setReorderMedicineDetailsModel(Map<String, List<ReorderMedicineDetailsModel>> reorderMedicineDetailsModel) {
        this.reorderMedicineDetailsModel = reorderMedicineDetailsModel;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderBillAmount() {
        return orderBillAmount;
    }

    public void setOrderBillAmount(String orderBillAmount) {
        this.orderBillAmount = orderBillAmount;
    }

}
