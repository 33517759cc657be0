/*
 * Plain holder for a doctor's address and contact strings, a supervising-doctor name and a
 * selection flag, each set and read through its own accessor. Unlike the other models, it has no
 * annotations and does not implement Serializable.
 */
package com.fenbetor.sastasundar.model;

public class Doctor {


    private String Addline;
    private String DoctorContactNo;
    private String City;
    private String StateId;
    private String PinCode;

    public String getSupervisingDoctor() {
        return SupervisingDoctor;
    }

    public void setSupervisingDoctor(String supervisingDoctor) {
        SupervisingDoctor = supervisingDoctor;
    }

    private String SupervisingDoctor;


    public String getAddline() {
        return Addline;
    }

    public void setAddline(String addline) {
        Addline = addline;
    }

    public String getDoctorContactNo() {
        return DoctorContactNo;
    }

    public void setDoctorContactNo(String doctorContactNo) {
        DoctorContactNo = doctorContactNo;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getStateId() {
        return StateId;
    }

    public void setStateId(String stateId) {
        StateId = stateId;
    }

    public String getPinCode() {
        return PinCode;
    }

    public void setPinCode(String pinCode) {
        PinCode = pinCode;
    }


    /**
     * Package-private and false until setIsSelected is called; outside this package, isSelected()
     * and setIsSelected() are the only access.
     */
    boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

}
