/*
 * Builds one nested JSONObject entirely from fixed literal values, so every call returns the same
 * structure. It holds member identity strings, height and weight objects, and a general-health
 * object whose id arrays are keyed by the same three group names the health adapter routes on. It
 * also holds a special-effect array, a doctor-recommendation object, a supplements array and a
 * food-habit array with a question list per habit.
 */
package com.fenbetor.sastasundar.ui.dnavita.adapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonObject {
    public static JSONObject getDNAvitaJsonObject()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            // Ids and the birth date are stored as JSON strings, not numbers.
            jsonObject.accumulate("CustomerId", "17482");
            jsonObject.accumulate("vitta_custom_name", "Sample-VITA");
            jsonObject.accumulate("FamilyMember_Id", "9347");
            jsonObject.accumulate("FamilyMember_Name", "Test Member");
            jsonObject.accumulate("FamilyMember_DOB", "1985-09-12");
            jsonObject.accumulate("FamilyMember_Gender", "M");


            // Inner Json Object height
            JSONObject height = new JSONObject();
            // Height carries its unit beside separate feet and inch strings; the weight object
            // below has the same unit-plus-value shape.
            height.accumulate("unit", "ft");
            height.accumulate("height_ft", "1");
            height.accumulate("height_inch", "0");
            height.accumulate("height_cm", null);
            jsonObject.accumulate("FamilyMember_Height", height);


            // Inner Json Object weight
            JSONObject weight = new JSONObject();
            weight.accumulate("unit", "kg");
            weight.accumulate("Weight_Val", "58");
            jsonObject.accumulate("FamilyMember_Weight", weight);


            // Inner Json Object General_Health_Information
            JSONObject generalHealthInformation = new JSONObject();
            JSONArray personal = new JSONArray();
            // Runs once, so the array holds the single number 39; the family and vitamin arrays
            // below follow the same pattern with 59 and 42.
            for (int i = 0; i < 1; i++) {
                personal.put(39);
            }
            generalHealthInformation.accumulate("known_diseases_self", personal);


            JSONArray family = new JSONArray();
            for (int i = 0; i < 1; i++) {
                family.put(59);
            }
            generalHealthInformation.accumulate("family_diseases", family);


            JSONArray vitamin = new JSONArray();
            for (int i = 0; i < 1; i++) {
                vitamin.put(42);
            }
            generalHealthInformation.accumulate("vitamin_deficiency", vitamin);

            // Stored as the string "0" beside the three id arrays in the same object.
            generalHealthInformation.accumulate("pregnant_woman", "0");
            jsonObject.accumulate("General_Health_Information", generalHealthInformation);


            JSONArray specialEffects = new JSONArray();
            for (int i = 0; i < 1; i++) {
                // One pass, so special_effect holds only 22, and the supplements array below is
                // built the same way.
                specialEffects.put(22);
            }
            jsonObject.accumulate("special_effect", specialEffects);


            // Inner json Object for Recomendded_By_Doctor

            JSONObject recomenddedOBject = new JSONObject();
            // The yes/no flag is a single-letter string, with the doctor's name and phone next to
            // it.
            recomenddedOBject.accumulate("YN", "Y");
            recomenddedOBject.accumulate("DoctorName", "Sample Doctor");
            recomenddedOBject.accumulate("DoctorPhone", "5550100000");

            jsonObject.accumulate("Recomendded_By_Doctor", recomenddedOBject);

            JSONArray normalConsumption = new JSONArray();
            for (int i = 0; i < 1; i++) {
                normalConsumption.put(22);
            }
            jsonObject.accumulate("other_food_supplements", normalConsumption);


            // Inner json array for food_habit_type

            JSONArray food_habit_type = new JSONArray();
            // Two passes add two identical habit objects, each with a freshly built question list
            // of its own.
            for (int i = 0; i < 2; i++) {

                JSONObject food_habit_typeOBject = new JSONObject();
                food_habit_typeOBject.accumulate("FoodHabitId", "7");
                food_habit_typeOBject.accumulate("FoodHabitName", "Jain Vegetarian");


                /*** Inner loop for questionlist ***/

                JSONArray questionList = new JSONArray();

                // This loop adds one question object and the next adds two more with
                // InputTypeValue "2", so each habit's questionList has three entries, all with
                // QuestionId "38" and SlNo "1".
                for (int j = 0; j < 1; j++) {
                    JSONObject questionListOBject = new JSONObject();
                    questionListOBject.accumulate("QuestionId", "38");
                    questionListOBject.accumulate("InputType", "T");
                    questionListOBject.accumulate("InputTypeValue", "5");
                    questionListOBject.accumulate("SlNo", "1");
                    questionList.put(questionListOBject);
                }

                for (int j = 0; j < 2; j++) {
                    JSONObject questionListOBject = new JSONObject();
                    questionListOBject.accumulate("QuestionId", "38");
                    questionListOBject.accumulate("InputType", "T");
                    questionListOBject.accumulate("InputTypeValue", "2");
                    questionListOBject.accumulate("SlNo", "1");
                    questionList.put(questionListOBject);
                }

                food_habit_typeOBject.accumulate("questionList", questionList);
                food_habit_type.put(food_habit_typeOBject);
            }
            jsonObject.accumulate("food_habit_type", food_habit_type);

        }
        catch (JSONException e)
        {
            // On a JSONException the trace is printed and the partly built object is still
            // returned, holding only the keys added before the failure.
            e.printStackTrace();
        }
        return jsonObject;
    }
}
