/*
 * A plain holder with no logic: each field keeps Java's default (null, 0 or 0f) until its setter
 * runs, and nothing checks one field against another. One class carries definitions, scheduled
 * doses and report rows, so which getters hold data depends on the query or form that filled it.
 * The two lists and each Routine are stored and returned by reference, never copied, so edits made
 * through a getter change the reminder itself.
 */
package com.fenbetor.sastasundar.ui.pill_manager.data;

import java.util.List;

/**
 * One pill reminder as the pill-organiser screens see it. The reminders themselves live in
 * PillOrganiserDataProvider's SQLite tables (tblPillReminder, tblPillScheduler); each provider
 * query fills only the fields it selects (a definition, a scheduled dose, a report row), the rest
 * stay null/0. SetMedReminderActivity builds one from its form (schedule "D"/"W"/"M", the week or
 * month days, the routines) and hands it to PillOrganiserDataProvider.savePillReminder.
 */
public class PillReminder {

    /**
     * id and serverPRId are independent keys; setting one never fills or checks the other.
     */
    private String id;
    private String serverPRId;
    private String familyMemberId;
    private String familyMemberName;
    private String medicineId;
    private String medicineName;
    private String definitionDetails;
    private String isActive;
    private String medicationStartDate;
    private String medicationEndDate;
    /**
     * The only float here, so a fractional taken value fits; an unset one reads as 0, the same as
     * nothing taken.
     */
    private float medicationTaken;
    private String displayReport;
    private String scheduleId;
    private String scheduleDateTime;
    private String description;
    /**
     * Dose quantity and unit are text, not numbers; parse scheduleQuantity before doing arithmetic
     * with it.
     */
    private String scheduleQuantity;
    private String scheduleUnit;
    /**
     * An int, so a reminder with no delay set reads as 0, the same as a real zero delay.
     */
    private int delayHour;
    private String takenStatus;
    /**
     * schedule, startFrom and endDate have setters but no getters in this class, so they can be
     * set here but not read back through it.
     */
    private String schedule;
    private String startFrom;
    private String endDate;
    /**
     * Holds the day strings from the weekly or monthly day dialog ("Sun" .. "Sat" or "1" .. "31"),
     * in the order the dialog reported them.
     */
    private List<String> scheduleList;
    /**
     * One Routine per daily dose time; null until setRoutineList runs.
     */
    private List<Routine> routineList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getServerPRId() {
        return serverPRId;
    }

    public void setServerPRId(String serverPRId) {
        this.serverPRId = serverPRId;
    }

    public String getFamilyMemberId() {
        return familyMemberId;
    }

    public void setFamilyMemberId(String familyMemberId) {
        this.familyMemberId = familyMemberId;
    }

    public String getFamilyMemberName() {
        return familyMemberName;
    }

    public void setFamilyMemberName(String familyMemberName) {
        this.familyMemberName = familyMemberName;
    }

    public String getMedicineId() {
        return medicineId;
    }

    public void setMedicineId(String medicineId) {
        this.medicineId = medicineId;
    }

    public String getMedicineName() {
        return medicineName;
    }

    public void setMedicineName(String medicineName) {
        this.medicineName = medicineName;
    }

    public String getDefinitionDetails() {
        return definitionDetails;
    }

    public void setDefinitionDetails(String definitionDetails) {
        this.definitionDetails = definitionDetails;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getMedicationStartDate() {
        return medicationStartDate;
    }

    public void setMedicationStartDate(String medicationStartDate) {
        this.medicationStartDate = medicationStartDate;
    }

    public String getMedicationEndDate() {
        return medicationEndDate;
    }

    public void setMedicationEndDate(String medicationEndDate) {
        this.medicationEndDate = medicationEndDate;
    }

    public float getMedicationTaken() {
        return medicationTaken;
    }

    public void setMedicationTaken(float medicationTaken) {
        this.medicationTaken = medicationTaken;
    }

    public String getDisplayReport() {
        return displayReport;
    }

    public void setDisplayReport(String displayReport) {
        this.displayReport = displayReport;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getScheduleDateTime() {
        return scheduleDateTime;
    }

    public void setScheduleDateTime(String scheduleDateTime) {
        this.scheduleDateTime = scheduleDateTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getScheduleQuantity() {
        return scheduleQuantity;
    }

    public void setScheduleQuantity(String scheduleQuantity) {
        this.scheduleQuantity = scheduleQuantity;
    }

    public String getScheduleUnit() {
        return scheduleUnit;
    }

    public void setScheduleUnit(String scheduleUnit) {
        this.scheduleUnit = scheduleUnit;
    }

    public int getDelayHour() {
        return delayHour;
    }

    public void setDelayHour(int delayHour) {
        this.delayHour = delayHour;
    }

    public String getTakenStatus() {
        return takenStatus;
    }

    public void setTakenStatus(String takenStatus) {
        this.takenStatus = takenStatus;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public void setStartFrom(String startFrom) {
        this.startFrom = startFrom;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Returns the stored list itself, not a copy; adding to or clearing it changes this reminder.
     */
    public List<String> getScheduleList() {
        return scheduleList;
    }

    /**
     * Keeps the caller's list, so the caller's later edits show through; null is stored as is.
     */
    public void setScheduleList(List<String> scheduleList) {
        this.scheduleList = scheduleList;
    }

    /**
     * Same by-reference rule as getScheduleList.
     */
    public List<Routine> getRoutineList() {
        return routineList;
    }

    public void setRoutineList(List<Routine> routineList) {
        this.routineList = routineList;
    }

    /**
     * One daily dose time: its label (description, e.g. "Breakfast", with the label choices), the
     * position "0"/"1"/"2" (before/during/after the label), the time as shown and as 24-hour hour
     * and minute, and the quantity and unit. Inner (not static): created as reminder.new Routine().
     */
    public class Routine {

        /**
         * routineId can be set, but no getter reads it back here.
         */
        private String routineId;
        private String description;
        private List<String> descriptionList;
        private String prefix;
        /**
         * time is the shown form, while hour and minute hold the 24-hour parts as text; nothing
         * links them, so a change to one needs the others set to match.
         */
        private String time;
        private String hour;
        private String minute;
        /**
         * Per-dose quantity and unit, kept as text like the reminder-level scheduleQuantity and
         * scheduleUnit, and null until set.
         */
        private String quantity;
        private String unit;

        public void setRoutineId(String routineId) {
            this.routineId = routineId;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * Returns the stored list of label choices by reference.
         */
        public List<String> getDescriptionList() {
            return descriptionList;
        }

        public void setDescriptionList(List<String> descriptionList) {
            this.descriptionList = descriptionList;
        }

        public String getPrefix() {
            return prefix;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getHour() {
            return hour;
        }

        public void setHour(String hour) {
            this.hour = hour;
        }

        public String getMinute() {
            return minute;
        }

        public void setMinute(String minute) {
            this.minute = minute;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }
}
