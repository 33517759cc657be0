/*
 * Holds one bundle of inputs: a saved-data record, several lists of option items, a flat list of
 * questions and a map from string keys to question lists. Every getter returns the stored
 * reference and every setter stores the caller's reference as is, so a list read from here and
 * then edited is the same list this object holds. All types implement java.io.Serializable, so the
 * bundle can travel as one object graph. The nested types are inner (non-static) classes, so each
 * nested instance also holds, and serializes along with it, a reference to its enclosing
 * DnavitaInputData.
 */
package com.fenbetor.sastasundar.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape; adding,
 * removing or retyping a field changes it, and objects serialized before such a change fail to
 * deserialize after it.
 */
public class DnavitaInputData implements Serializable{

    /**
     * Fields have package access, so code in the same package can read or replace them without the
     * setters; the accessors add no checks, copies or defaults, and each field stays null until
     * something sets it.
     */
    DnavitaForSavedDataModel savedData;
    List<FoodHabitType> mFoodHabitTypes;
    List<HealthInfoGroup> HealthInfoGroupList;
    List<HealthInfo> mHealthInfoList;
    List<BenefitData> mBenefitDatas;
    List<HealthSupp> mHealthSupps;
    List<FamilyMember> mFamilyMembers;
    List<Question> mQuestionList;



    /**
     * Kept apart from mQuestionList and nothing here builds one from the other, so the two agree
     * only if the caller fills both from the same Question objects; the declared type is HashMap,
     * so setQuestionMap accepts only a HashMap, not any Map.
     */
    HashMap<String,List<Question>> mQuestionMap ;

    public DnavitaForSavedDataModel getSavedData() {
        return savedData;
    }

    public void setSavedData(DnavitaForSavedDataModel savedData) {
        this.savedData = savedData;
    }

    public List<FoodHabitType> getFoodHabitTypes() {
        return mFoodHabitTypes;
    }

    public void setFoodHabitTypes(List<FoodHabitType> foodHabitTypes) {
        mFoodHabitTypes = foodHabitTypes;
    }

    public List<HealthInfoGroup> getHealthInfoGroupList() {
        return HealthInfoGroupList;
    }

    public void setHealthInfoGroupList(List<HealthInfoGroup> healthInfoGroupList) {
        HealthInfoGroupList = healthInfoGroupList;
    }

    public List<HealthInfo> getHealthInfoList() {
        return mHealthInfoList;
    }

    public void setHealthInfoList(List<HealthInfo> healthInfoList) {
        mHealthInfoList = healthInfoList;
    }

    public List<BenefitData> getBenefitDatas() {
        return mBenefitDatas;
    }

    public void setBenefitDatas(List<BenefitData> benefitDatas) {
        mBenefitDatas = benefitDatas;
    }

    public List<HealthSupp> getHealthSupps() {
        return mHealthSupps;
    }

    public void setHealthSupps(List<HealthSupp> healthSupps) {
        mHealthSupps = healthSupps;
    }

    public List<FamilyMember> getFamilyMembers() {
        return mFamilyMembers;
    }

    public void setFamilyMembers(List<FamilyMember> familyMembers) {
        mFamilyMembers = familyMembers;
    }

    public List<Question> getQuestionList() {
        return mQuestionList;
    }

    public void setQuestionList(List<Question> questionList) {
        mQuestionList = questionList;
    }

    public HashMap<String, List<Question>> getQuestionMap() {
        return mQuestionMap;
    }

    public void setQuestionMap(HashMap<String, List<Question>> questionMap) {
        mQuestionMap = questionMap;
    }

    /**
     * As an inner class, a Question can only be created with an enclosing instance, written as
     * outer.new Question(), and serializing a Question also writes that enclosing
     * DnavitaInputData.
     */
    public class Question implements Serializable{
        String QuestionId ;
        String QuestionName;
        String QuestionNameSubTitle;
        String QuestionNameSubTitle2;
        String QuestionImage;
        String Synopsys;
        String InputType;
        String SlNo;
        String ProteinContentId;
        String FoodHabitId;
        /**
         * Primitive int, so it starts at 0 rather than null, and an unset count cannot be told
         * apart from an explicit zero.
         */
        private int countValue;

        private String typeValue;

        public String getTypeValue() {
            return typeValue;
        }

        public void setTypeValue(String typeValue) {
            this.typeValue = typeValue;
        }

        public int getCountValue() {
            return countValue;
        }

        public void setCountValue(int countValue) {
            this.countValue = countValue;
        }

        public String getQuestionId() {
            return QuestionId;
        }

        public void setQuestionId(String questionId) {
            QuestionId = questionId;
        }

        public String getQuestionName() {
            return QuestionName;
        }

        public void setQuestionName(String questionName) {
            QuestionName = questionName;
        }

        public String getQuestionNameSubTitle() {
            return QuestionNameSubTitle;
        }

        public void setQuestionNameSubTitle(String questionNameSubTitle) {
            QuestionNameSubTitle = questionNameSubTitle;
        }

        public String getQuestionNameSubTitle2() {
            return QuestionNameSubTitle2;
        }

        public void setQuestionNameSubTitle2(String questionNameSubTitle2) {
            QuestionNameSubTitle2 = questionNameSubTitle2;
        }

        public String getQuestionImage() {
            return QuestionImage;
        }

        public void setQuestionImage(String questionImage) {
            QuestionImage = questionImage;
        }

        public String getSynopsys() {
            return Synopsys;
        }

        public void setSynopsys(String synopsys) {
            Synopsys = synopsys;
        }

        public String getInputType() {
            return InputType;
        }

        public void setInputType(String inputType) {
            InputType = inputType;
        }

        public String getSlNo() {
            return SlNo;
        }

        public void setSlNo(String slNo) {
            SlNo = slNo;
        }

        public String getProteinContentId() {
            return ProteinContentId;
        }

        public void setProteinContentId(String proteinContentId) {
            ProteinContentId = proteinContentId;
        }

        public String getFoodHabitId() {
            return FoodHabitId;
        }

        public void setFoodHabitId(String foodHabitId) {
            FoodHabitId = foodHabitId;
        }
    }

    /**
     * Four plain strings with no parsing or checks; whatever case or format Gender and
     * PopulationGroup are given in is what readers get back.
     */
    public class FoodHabitType implements Serializable{
        String name;
        String id;
        String PopulationGroup;
        String Gender;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPopulationGroup() {
            return PopulationGroup;
        }

        public void setPopulationGroup(String populationGroup) {
            PopulationGroup = populationGroup;
        }

        public String getGender() {
            return Gender;
        }

        public void setGender(String gender) {
            Gender = gender;
        }
    }

    /**
     * Holds a nested list of HealthInfoDiseases under a header and group name; Validate is a
     * primitive boolean that starts false, and nothing here derives it from the diseases' selected
     * flags.
     */
    public class HealthInfoGroup implements Serializable {

        boolean Validate;
        String header;
        String DiseaseGroupName;
        List<HealthInfoDiseases> healthInfoDiseases;

        public boolean getValidate() {
            return Validate;
        }

        public void setValidate(boolean validate) {
            Validate = validate;
        }

        public String getDiseaseGroupName() {
            return DiseaseGroupName;
        }

        public void setDiseaseGroupName(String diseaseGroupName) {
            DiseaseGroupName = diseaseGroupName;
        }

        public List<HealthInfoDiseases> getHealthInfoDiseases() {
            return healthInfoDiseases;
        }

        public void setHealthInfoDiseases(List<HealthInfoDiseases> healthInfoDiseases) {
            this.healthInfoDiseases = healthInfoDiseases;
        }

        public String getHeader() {
            return header;
        }

        public void setHeader(String header) {
            this.header = header;
        }
    }


    /**
     * isSelected starts false, and outside DnavitaInputData it can only be changed through
     * setIsSelected.
     */
    public class HealthInfoDiseases implements Serializable {

        String DiseaseName;
        String DiseaseId;
        boolean isSelected;

        public String getDiseaseName() {
            return DiseaseName;
        }

        public void setDiseaseName(String diseaseName) {
            DiseaseName = diseaseName;
        }

        public String getDiseaseId() {
            return DiseaseId;
        }

        public void setDiseaseId(String diseaseId) {
            DiseaseId = diseaseId;
        }

        public boolean getIsSelected() {
            return isSelected;
        }

        public void setIsSelected(boolean selected) {
            isSelected = selected;
        }
    }




    /**
     * Stands alone from HealthInfoGroup; no link between the two types is kept here, so matching a
     * HealthInfo to a group is left to the code that fills the lists.
     */
    public class HealthInfo implements Serializable {

        /**
         * Public ints with no accessors, both 0 until a caller assigns them directly; no code in
         * this class reads them.
         */
        public int viewType, visibility;

        String header;
        String item;
        String id;
        boolean isSelected;

        public String getHeader() {
            return header;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public String getItem() {
            return item;
        }

        public void setItem(String item) {
            this.item = item;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setIsSelected(boolean selected) {
            isSelected = selected;
        }
    }

    /**
     * SpecialEffectId is private while the other fields have package access, so code outside
     * DnavitaInputData can change it only through setSpecialEffectId.
     */
    public class BenefitData implements Serializable{

        String benefit;
        String imageUrl;
        boolean isSelected;
        private String SpecialEffectId;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }


        public String getBenefit() {
            return benefit;
        }

        public void setBenefit(String benefit) {
            this.benefit = benefit;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setIsSelected(boolean selected) {
            isSelected = selected;
        }

        public String getSpecialEffectId() {
            return SpecialEffectId;
        }

        public void setSpecialEffectId(String specialEffectId) {
            SpecialEffectId = specialEffectId;
        }
    }

    /**
     * Same shape as the other selectable items, an id, a name and a primitive selected flag that
     * starts false, read back through getIsSelected.
     */
    public class HealthSupp implements Serializable{

        String name;
        String id;
        boolean isSelected;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean getIsSelected() {
            return isSelected;
        }

        public void setIsSelected(boolean selected) {
            isSelected = selected;
        }
    }


}
