/*
 * Holds, as one Serializable object, three lists of selected disease IDs, food habit question IDs
 * and values, saved food habit answers, a food habit id and name, a supplements list and a special
 * effects id. It also carries one health_report_record, an inner class of plain string fields
 * describing a stored health report. Nothing here is annotated for JSON mapping, and no method
 * validates or converts anything: every accessor stores or returns exactly the value it is given.
 */
package com.fenbetor.sastasundar.model;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of this object also writes the lists it references, so any List
 * implementation a caller passes in must itself be serializable for the write to succeed.
 */
public class DnavitaForSavedDataModel implements Serializable {
    /**
     * Each disease group has its own independent list, so the same ID may appear in more than one,
     * and none is checked for duplicates.
     */
    private List<String> selectedDiseasesIdsForfamily_history_diseases;
    private List<String> selectedDiseasesIdsForknown_diseases_self;
    private List<String> selectedDiseasesIdsForvitamin_deficiency;
    public List<String> getSelectedDiseasesIdsForfamily_history_diseases() {
        return selectedDiseasesIdsForfamily_history_diseases;
    }

    /**
     * Stores the caller's list reference rather than a copy, so later changes the caller makes to
     * that list show up here too; passing null leaves the selection null, not empty.
     */
    public void setSelectedDiseasesIdsForfamily_history_diseases(List<String> selectedDiseasesIdsForfamily_history_diseases) {
        this.selectedDiseasesIdsForfamily_history_diseases = selectedDiseasesIdsForfamily_history_diseases;
    }
    public List<String> getSelectedDiseasesIdsForknown_diseases_self() {
        return selectedDiseasesIdsForknown_diseases_self;
    }

    public void setSelectedDiseasesIdsForknown_diseases_self(List<String> selectedDiseasesIdsForknown_diseases_self) {
        this.selectedDiseasesIdsForknown_diseases_self = selectedDiseasesIdsForknown_diseases_self;
    }
    public List<String> getSelectedDiseasesIdsForvitamin_deficiency() {
        return selectedDiseasesIdsForvitamin_deficiency;
    }

    public void setSelectedDiseasesIdsForvitamin_deficiency(List<String> selectedDiseasesIdsForvitamin_deficiency) {
        this.selectedDiseasesIdsForvitamin_deficiency = selectedDiseasesIdsForvitamin_deficiency;
    }

    /**
     * Nothing in this class keeps these two lists aligned; if callers pair them by index, they
     * must add and remove entries in both together, e.g. the ID at index 2 with the value at index
     * 2.
     */
    private List<String> FoodHabitSelectedQuestionsId;
    private List<String> FoodHabitSelectedQuestionsValue;
    public List<String> getFoodHabitSelectedQuestionsId() {
        return FoodHabitSelectedQuestionsId;
    }

    public void setFoodHabitSelectedQuestionsId(List<String> foodHabitSelectedQuestionsId) {
        FoodHabitSelectedQuestionsId = foodHabitSelectedQuestionsId;
    }

    public List<String> getFoodHabitSelectedQuestionsValue() {
        return FoodHabitSelectedQuestionsValue;
    }

    public void setFoodHabitSelectedQuestionsValue(List<String> foodHabitSelectedQuestionsValue) {
        FoodHabitSelectedQuestionsValue = foodHabitSelectedQuestionsValue;
    }

    /**
     * A third food habit list, separate from the question ID and value lists above; this class
     * sets up no link between them.
     */
    private List<String> food_Habbit_SavedAnswers;

    public List<String> getFood_Habbit_SavedAnswers() {
        return food_Habbit_SavedAnswers;
    }

    public void setFood_Habbit_SavedAnswers(List<String> food_Habbit_SavedAnswers) {
        this.food_Habbit_SavedAnswers = food_Habbit_SavedAnswers;
    }

    /**
     * A single food habit is kept as a separate id and name, and the class never checks that the
     * two belong together.
     */
    private String FoodHabitId;
    private String FoodHabitName;
    private List<String> food_supplements;
    /**
     * One String, unlike the disease and supplement selections, which are lists.
     */
    private String specialEffectsId;

    public String getFoodHabitId() {
        return FoodHabitId;
    }

    public void setFoodHabitId(String foodHabitId) {
        FoodHabitId = foodHabitId;
    }

    public String getFoodHabitName() {
        return FoodHabitName;
    }

    public void setFoodHabitName(String foodHabitName) {
        FoodHabitName = foodHabitName;
    }

    public List<String> getFood_supplements() {
        return food_supplements;
    }

    public void setFood_supplements(List<String> food_supplements) {
        this.food_supplements = food_supplements;
    }

    public String getSpecialEffectsId() {
        return specialEffectsId;
    }

    public void setSpecialEffectsId(String specialEffectsId) {
        this.specialEffectsId = specialEffectsId;
    }

    /**
     * Package-private, so code in the same package can assign it without the setter; it stays null
     * until a record is assigned.
     */
    health_report_record health_report_recordVar;

    public health_report_record getHealth_report_recordVar() {
        return health_report_recordVar;
    }

    public void setHealth_report_recordVar(health_report_record health_report_recordVar) {
        this.health_report_recordVar = health_report_recordVar;
    }

    /**
     * Non-static inner class: an instance can only be created through an enclosing
     * DnavitaForSavedDataModel, e.g. model.new health_report_record(), and serializing it also
     * writes that enclosing model.
     */
    public class health_report_record implements Serializable{

        private String HealthProfileId;
        private String CustomerId;
        private String FamilyMemberId;
        private String FullName;
        /**
         * DOB and Age are stored independently; nothing derives one from the other or keeps them
         * consistent.
         */
        private String DOB;
        private String Age;
        private String CustomProductName;
        /**
         * BMI and the other report values are plain text here, so any numeric use needs parsing by
         * the reader.
         */
        private String ReportBMI;
        private String ReportBMIIntepretation;
        private String ReportProteinInDiet;
        private String ReportVitaminMineralsInDiet;
        private String Gender;
        /**
         * Height and weight are each split into a unit string and a value string, with no
         * conversion in this class, so a reader must apply the units before comparing two values
         * recorded in different units.
         */
        private String HeightUnit;
        private String HeightValue;
        private String WeightUnit;
        private String WeightValue;
        private String FoodHabitId;
        private String StrictRestrictionDiseaseId;
        /**
         * These Is-prefixed attributes are Strings rather than booleans, so callers compare text
         * and must handle null when a value was never set.
         */
        private String IsSmoker;
        private String IsConsumeAlchohol;
        private String IsRecommendedByDoctor;
        private String DoctorFullName;
        private String DoctorContactNumber;
        private String IsPregnant;
        private String IsLactating;
        private String NutritionFormulaCode;
        private String CreatedDate;
        private String ProductShortDescription;

        public String getHealthProfileId() {
            return HealthProfileId;
        }

        /**
         * As elsewhere in this file, the parameter differs from the field only by the case of its
         * first letter, which lets the assignment omit this.
         */
        public void setHealthProfileId(String healthProfileId) {
            HealthProfileId = healthProfileId;
        }

        public String getCustomerId() {
            return CustomerId;
        }

        public void setCustomerId(String customerId) {
            CustomerId = customerId;
        }

        public String getFamilyMemberId() {
            return FamilyMemberId;
        }

        public void setFamilyMemberId(String familyMemberId) {
            FamilyMemberId = familyMemberId;
        }

        public String getFullName() {
            return FullName;
        }

        public void setFullName(String fullName) {
            FullName = fullName;
        }

        public String getDOB() {
            return DOB;
        }

        /**
         * Here the parameter has exactly the field's name, so this. is required; without it the
         * assignment would only overwrite the parameter.
         */
        public void setDOB(String DOB) {
            this.DOB = DOB;
        }

        public String getAge() {
            return Age;
        }

        public void setAge(String age) {
            Age = age;
        }

        public String getCustomProductName() {
            return CustomProductName;
        }

        public void setCustomProductName(String customProductName) {
            CustomProductName = customProductName;
        }

        public String getReportBMI() {
            return ReportBMI;
        }

        public void setReportBMI(String reportBMI) {
            ReportBMI = reportBMI;
        }

        public String getReportBMIIntepretation() {
            return ReportBMIIntepretation;
        }

        public void setReportBMIIntepretation(String reportBMIIntepretation) {
            ReportBMIIntepretation = reportBMIIntepretation;
        }

        public String getReportProteinInDiet() {
            return ReportProteinInDiet;
        }

        public void setReportProteinInDiet(String reportProteinInDiet) {
            ReportProteinInDiet = reportProteinInDiet;
        }

        public String getReportVitaminMineralsInDiet() {
            return ReportVitaminMineralsInDiet;
        }

        public void setReportVitaminMineralsInDiet(String reportVitaminMineralsInDiet) {
            ReportVitaminMineralsInDiet = reportVitaminMineralsInDiet;
        }

        public String getGender() {
            return Gender;
        }

        public void setGender(String gender) {
            Gender = gender;
        }

        public String getHeightUnit() {
            return HeightUnit;
        }

        public void setHeightUnit(String heightUnit) {
            HeightUnit = heightUnit;
        }

        public String getHeightValue() {
            return HeightValue;
        }

        public void setHeightValue(String heightValue) {
            HeightValue = heightValue;
        }

        public String getWeightUnit() {
            return WeightUnit;
        }

        public void setWeightUnit(String weightUnit) {
            WeightUnit = weightUnit;
        }

        public String getWeightValue() {
            return WeightValue;
        }

        public void setWeightValue(String weightValue) {
            WeightValue = weightValue;
        }

        public String getFoodHabitId() {
            return FoodHabitId;
        }

        public void setFoodHabitId(String foodHabitId) {
            FoodHabitId = foodHabitId;
        }

        public String getStrictRestrictionDiseaseId() {
            return StrictRestrictionDiseaseId;
        }

        public void setStrictRestrictionDiseaseId(String strictRestrictionDiseaseId) {
            StrictRestrictionDiseaseId = strictRestrictionDiseaseId;
        }

        public String getIsSmoker() {
            return IsSmoker;
        }

        public void setIsSmoker(String isSmoker) {
            IsSmoker = isSmoker;
        }

        public String getIsConsumeAlchohol() {
            return IsConsumeAlchohol;
        }

        public void setIsConsumeAlchohol(String isConsumeAlchohol) {
            IsConsumeAlchohol = isConsumeAlchohol;
        }

        public String getIsRecommendedByDoctor() {
            return IsRecommendedByDoctor;
        }

        public void setIsRecommendedByDoctor(String isRecommendedByDoctor) {
            IsRecommendedByDoctor = isRecommendedByDoctor;
        }

        public String getDoctorFullName() {
            return DoctorFullName;
        }

        public void setDoctorFullName(String doctorFullName) {
            DoctorFullName = doctorFullName;
        }

        public String getDoctorContactNumber() {
            return DoctorContactNumber;
        }

        public void setDoctorContactNumber(String doctorContactNumber) {
            DoctorContactNumber = doctorContactNumber;
        }

        public String getIsPregnant() {
            return IsPregnant;
        }

        public void setIsPregnant(String isPregnant) {
            IsPregnant = isPregnant;
        }

        public String getIsLactating() {
            return IsLactating;
        }

        public void setIsLactating(String isLactating) {
            IsLactating = isLactating;
        }

        public String getNutritionFormulaCode() {
            return NutritionFormulaCode;
        }

        public void setNutritionFormulaCode(String nutritionFormulaCode) {
            NutritionFormulaCode = nutritionFormulaCode;
        }

        /**
         * CreatedDate is the text as received, so ordering records by it compares strings unless
         * the caller parses it first.
         */
        public String getCreatedDate() {
            return CreatedDate;
        }

        public void setCreatedDate(String createdDate) {
            CreatedDate = createdDate;
        }

        public String getProductShortDescription() {
            return ProductShortDescription;
        }

        public void setProductShortDescription(String productShortDescription) {
            ProductShortDescription = productShortDescription;
        }
    }
}
