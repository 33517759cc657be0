// Stand-in for the app's shop server (the real server can't be had): the Dadima remedies and the
// DNAVITA health profile operations, each answering in the shape its
// parser in the app reads. Remedies come from the data file's "dadima" key; a health profile's
// report, its recommended pack and its PDF link are worked out from what the form sent, by the
// rules of the "dnavita" key, and the pack's products are the "dnavitaProducts" list.
package server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Dadima and DNAVITA operations.
 * <ul>
 * <li>dadima [dadimaapi] (parent_category_id 0) and dadima_category [dadimacategoryapi]
 * (parent_category_id) → JSONParserCG.parseDadimaIndexData {@code data:[{FaqCategoryId,
 * FaqCategoryName, FaqCategoryImage, FaqCategoryBannerImage, haveChild y|n}]}.</li>
 * <li>dadima_topics [dadimatopicsapi] (category_id) → JSONParserCG.parseDadimaTopicList
 * {@code data:{CategroyArray:{FaqCategoryName}, TopicList:[{FaqTopicId, …, ChatBot}]}}.</li>
 * <li>dadima_content [dadimacontentapi] (topic_id) → JSONParserCG.parseDadimaTopicContent
 * {@code data:{TopicArray:{FaqTopicName}, Contents, Steps, RelatedProduct:[{ProductId,
 * ProductName, ProductImage}], RelatedTopicList:[the other topics of its category]}}.</li>
 * <li>dnavitaSettings → JSONParserCG.ParseDnavitaSettingsData {@code data:{Settings:{…}}}; the
 * rating is that of the product reviews kept by CatalogOps.</li>
 * <li>generateGuestScreen (device_token) → {@code data:{sel_customer, sel_customer_encrypted,
 * device_token, device_token_encrypted, flow_type}}: one guest customer per device.</li>
 * <li>guest_addFamilyMember (CustUserId = the guest, Name, Relationship, DOB d/M/yyyy, AGE,
 * Gender) → {@code data:{recent_family_id}}; the member joins the guest's list in
 * CartOps.FAMILY_MEMBERS.</li>
 * <li>getAllInformation (customer_id, health_report_id, family_member_id) →
 * JSONMJ.parseDnavitaInputDataV2: the customer's members with their population group, the
 * questions of the form and, for an edit, the saved answers.</li>
 * <li>dnavitaInsert (formObj JSON, user_session_id) → {@code data:{family_member_id,
 * health_report_id}}: the member's profile, made or replaced, with its report.</li>
 * <li>health_profile_listing (user_id) → JSONParser.parseDnavitaHealthListingData.</li>
 * <li>dnavita_health_report (user_id, family_member_id) → JSONParserCG.parseDnavitaProfileDetails.</li>
 * <li>dnavita_product_details (customer_id, health_report_id) → DnavitaDataParser.parseDnavitaProductDetails.</li>
 * <li>get_pdf (customer_id, health_report_id) → JSONParserCG.parseDnavitaPdfLink {@code data:{pdfData:{pdfLink}}}.</li>
 * <li>UpdateGuestDetails (device_token, customer_id, guest_cust_Id) → LoginActivity: the guest's
 * members and profiles move to the customer; {@code data:{update_status:{ReturnStatus}}}, 0 when
 * something moved, 1 when the guest had nothing, -1 when the guest is unknown.</li>
 * </ul>
 *
 * GET /incom/dadima/images/attachments/FILE (a step's StepAttachment), /incom/dnavita/reports/
 * health_profile_ID.pdf (get_pdf's link) and /incom/dnavita/sample_health_profile.pdf answer a
 * small PDF of the topic's steps, of the profile's report, and of a sample.
 *
 * <p>Store: {@value #GUESTS} device token → the guest record; {@value #PROFILES} customer id → list
 * of health profiles (one per family member; the form's answers, the report and the pack).
 */
public final class DadimaOps {

    public static final String GUESTS = "dnavita_guests";
    public static final String PROFILES = "dnavita_profiles";

    public static final int ERR_NOT_FOUND = 1;

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.ROOT);
    static final DateTimeFormatter SLASH_DAY = DateTimeFormatter.ofPattern("d/M/yyyy", Locale.ROOT);
    static final DateTimeFormatter SHOWN_DAY = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ROOT);

    private DadimaOps() {
    }

    public static void register(ShopServer s) {
        s.op("dadima", DadimaOps::dadimaIndex);
        s.op("dadima_category", DadimaOps::dadimaIndex);
        s.op("dadima_topics", DadimaOps::dadimaTopics);
        s.op("dadima_content", DadimaOps::dadimaContent);
        s.op("dnavitaSettings", DadimaOps::settings);
        s.op("generateGuestScreen", DadimaOps::generateGuest);
        s.op("guest_addFamilyMember", DadimaOps::guestAddMember);
        s.op("getAllInformation", DadimaOps::allInformation);
        s.op("dnavitaInsert", DadimaOps::insert);
        s.op("health_profile_listing", DadimaOps::listing);
        s.op("dnavita_health_report", DadimaOps::report);
        s.op("dnavita_product_details", DadimaOps::productDetails);
        s.op("get_pdf", DadimaOps::pdf);
        s.op("UpdateGuestDetails", DadimaOps::mergeGuest);
        // The PDFs the app downloads: a step chart of the chat, a report, the sample report.
        s.get("/incom/dadima/images/attachments", DadimaOps::chartPdf);
        s.get("/incom/dnavita/reports", DadimaOps::reportPdf);
        s.get("/incom/dnavita/sample_health_profile.pdf", call -> pdfOf(List.of("DNAVITA sample health profile",
                "Name: Sample member", "BMI: 22.5 (Normal)", "Protein in the present diet: 48 g a day, Adequate")));
    }

    // ------------------------------------------------------------------ Dadima

    private static Map<String, Object> dadima(Call call) {
        return call.data().object("dadima");
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> records(Map<String, Object> parent, String key) {
        Object o = parent.get(key);
        return o instanceof List ? (List<Map<String, Object>>) o : new ArrayList<>();
    }

    /** dadima / dadima_category: the categories under parent_category_id (0 = the index). */
    static Object dadimaIndex(Call call) {
        String parent = call.param("parent_category_id", "0").trim();
        List<Map<String, Object>> all = records(dadima(call), "categories");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : all) {
            if (!parent.equals(str(c.get("FaqCategoryParentId")))) {
                continue;
            }
            boolean haveChild = false;
            for (Map<String, Object> d : all) {
                haveChild |= str(c.get("FaqCategoryId")).equals(str(d.get("FaqCategoryParentId")));
            }
            Map<String, Object> m = new LinkedHashMap<>();
            for (String f : new String[] {"FaqCategoryId", "FaqCategoryName", "FaqCategoryImage", "FaqCategoryBannerImage"}) {
                m.put(f, str(c.get(f)));
            }
            m.put("haveChild", haveChild ? "y" : "n");
            out.add(m);
        }
        return call.ok(out);
    }

    /** dadima_topics: the topics of category_id, with the category's name. */
    static Object dadimaTopics(Call call) {
        String categoryId = call.requireParam("category_id");
        Map<String, Object> category = find(records(dadima(call), "categories"), "FaqCategoryId", categoryId);
        if (category == null) {
            throw call.fail(ERR_NOT_FOUND, "No such category");
        }
        List<Object> topics = new ArrayList<>();
        for (Map<String, Object> t : records(dadima(call), "topics")) {
            if (categoryId.equals(str(t.get("FaqCategoryId")))) {
                Map<String, Object> m = new LinkedHashMap<>();
                for (String f : new String[] {"FaqTopicId", "FaqCategoryId", "FaqTopicName", "FaqTopicImage",
                        "FaqTopicShortDesc", "FaqTopicBriefDesc", "ChatBot"}) {
                    m.put(f, str(t.get(f)));
                }
                topics.add(m);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("CategroyArray", single("FaqCategoryName", str(category.get("FaqCategoryName"))));
        data.put("TopicList", topics);
        return call.ok(data);
    }

    /** dadima_content: a topic's exchange and steps, its products and the rest of its category. */
    static Object dadimaContent(Call call) {
        String topicId = call.requireParam("topic_id");
        List<Map<String, Object>> all = records(dadima(call), "topics");
        Map<String, Object> topic = find(all, "FaqTopicId", topicId);
        if (topic == null) {
            throw call.fail(ERR_NOT_FOUND, "No such topic");
        }
        List<Object> products = new ArrayList<>();
        Object ids = topic.get("RelatedProductIds");
        if (ids instanceof List) {
            for (Object id : (List<?>) ids) {
                Map<String, Object> p = CartOps.product(call, str(id));
                if (p != null) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("ProductId", str(p.get("ProductId")));
                    m.put("ProductName", str(p.get("DisplayName")));
                    m.put("ProductImage", str(p.get("ProductImageUrl")));
                    products.add(m);
                }
            }
        }
        List<Object> related = new ArrayList<>();
        for (Map<String, Object> t : all) {
            if (str(t.get("FaqCategoryId")).equals(str(topic.get("FaqCategoryId"))) && !topicId.equals(str(t.get("FaqTopicId")))) {
                Map<String, Object> m = new LinkedHashMap<>();
                for (String f : new String[] {"FaqTopicId", "FaqTopicName", "FaqTopicImage"}) {
                    m.put(f, str(t.get(f)));
                }
                related.add(m);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("TopicArray", single("FaqTopicName", str(topic.get("FaqTopicName"))));
        data.put("Contents", topic.get("Contents") == null ? new ArrayList<>() : topic.get("Contents"));
        data.put("Steps", topic.get("Steps") == null ? new ArrayList<>() : topic.get("Steps"));
        data.put("RelatedProduct", products);
        data.put("RelatedTopicList", related);
        return call.ok(data);
    }

    // ------------------------------------------------------------------ landing, guests

    private static Map<String, Object> dnavita(Call call) {
        return call.data().object("dnavita");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> section(Call call, String key) {
        Object o = dnavita(call).get(key);
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    /** dnavitaSettings: the landing's settings, with the DNAVITA product's rating from its reviews. */
    static Object settings(Call call) {
        Map<String, Object> s = new LinkedHashMap<>(section(call, "settings"));
        String productId = str(s.get("ProductId"));
        int count = 0;
        double sum = 0;
        List<Object> reviews = call.store().list(CatalogOps.REVIEWS);
        synchronized (reviews) {
            for (Object o : reviews) {
                Map<?, ?> r = (Map<?, ?>) o;
                if (productId.equals(str(r.get("ProductId")))) {
                    count++;
                    sum += number(str(r.get("Rating")));
                }
            }
        }
        s.put("AvgRating", String.format(Locale.ROOT, "%.1f", count == 0 ? 0 : sum / count));
        s.put("TotalRating", String.valueOf(count));
        return call.ok(single("Settings", s));
    }

    /** generateGuestScreen: the device's guest customer, made on its first visit. */
    static Object generateGuest(Call call) {
        String device = call.requireParam("device_token");
        Map<String, Object> guests = call.store().map(GUESTS);
        synchronized (guests) {
            Object g = guests.get(device);
            if (g == null) {
                String id = "G" + call.store().nextId("dnavita_guest", 90001);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("sel_customer", id);
                m.put("sel_customer_encrypted", b64(id));
                m.put("device_token", device);
                m.put("device_token_encrypted", b64(device));
                m.put("flow_type", "guest");
                guests.put(device, m);
                g = m;
            }
            return call.ok(g);
        }
    }

    /** guest_addFamilyMember: a member of the guest, checked as the form checks it. */
    static Object guestAddMember(Call call) {
        String guestId = call.param("CustUserId").trim();
        if (guestOf(call, guestId) == null) {
            throw call.fail(ERR_NOT_FOUND, "Please start again as a guest");
        }
        String name = call.param("Name").trim();
        String relation = call.param("Relationship").trim();
        String gender = call.param("Gender").trim();
        LocalDate dob = date(call.param("DOB").trim());
        if (name.isEmpty() || relation.isEmpty()) {
            throw call.fail(ShopServer.ERR_BAD_REQUEST, "Please enter the member's name and relationship");
        }
        if (dob == null || dob.isAfter(LocalDate.now())) {
            throw call.fail(ShopServer.ERR_BAD_REQUEST, "Please choose the date of birth");
        }
        if (!gender.matches("[MF]")) {
            throw call.fail(ShopServer.ERR_BAD_REQUEST, "Please select the gender");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("MyFamilyId", String.valueOf(call.store().nextId("family_member_id", 5001)));
        m.put("Name", name);
        m.put("Relationship", relation);
        m.put("DOB", dob.format(DAY));
        m.put("Gender", gender);
        m.put("EmailId", "");
        m.put("MobileNo", "");
        m.put("IsVerified", "0");
        CartOps.members(call, guestId).add(m);
        return call.ok(single("recent_family_id", m.get("MyFamilyId")), "Family member added successfully");
    }

    private static Map<?, ?> guestOf(Call call, String guestId) {
        Map<String, Object> guests = call.store().map(GUESTS);
        synchronized (guests) {
            for (Object g : guests.values()) {
                if (guestId.equals(str(((Map<?, ?>) g).get("sel_customer")))) {
                    return (Map<?, ?>) g;
                }
            }
        }
        return null;
    }

    /** UpdateGuestDetails: after a guest logs in, the guest's members and profiles become theirs. */
    @SuppressWarnings("unchecked")
    static Object mergeGuest(Call call) {
        String customer = call.requireParam("customer_id");
        String guestId = call.param("guest_cust_Id").trim();
        String status;
        if (guestOf(call, guestId) == null) {
            status = "-1";
        } else {
            List<Object> from = CartOps.members(call, guestId);
            List<Object> profiles = profiles(call, guestId);
            int moved;
            synchronized (from) {
                moved = from.size();
                CartOps.members(call, customer).addAll(from);
                from.clear();
            }
            synchronized (profiles) {
                for (Object p : profiles) {
                    ((Map<String, Object>) p).put("CustomerId", customer);
                }
                profiles(call, customer).addAll(profiles);
                profiles.clear();
            }
            status = moved > 0 ? "0" : "1";
        }
        return call.ok(single("update_status", single("ReturnStatus", status)));
    }

    // ------------------------------------------------------------------ the form

    @SuppressWarnings("unchecked")
    static List<Object> profiles(Call call, String customer) {
        return (List<Object>) call.store().map(PROFILES)
                .computeIfAbsent(customer, k -> java.util.Collections.synchronizedList(new ArrayList<Object>()));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> profileOf(Call call, String customer, String field, String value) {
        List<Object> list = profiles(call, customer);
        synchronized (list) {
            for (Object o : list) {
                if (value.equals(str(((Map<String, Object>) o).get(field)))) {
                    return (Map<String, Object>) o;
                }
            }
        }
        return null;
    }

    /** The population group of an age: the first whose MaxAge is at least the age. */
    private static Map<String, Object> groupOf(Call call, int age) {
        List<Map<String, Object>> groups = records(dnavita(call), "populationGroups");
        for (Map<String, Object> g : groups) {
            if (age <= number(str(g.get("MaxAge")))) {
                return g;
            }
        }
        return groups.get(groups.size() - 1);
    }

    private static int ageOf(Object dob) {
        LocalDate d = date(str(dob));
        return d == null ? 0 : Period.between(d, LocalDate.now()).getYears();
    }

    /** A member as the form reads it: its group, and its height and weight from its last profile. */
    private static Map<String, Object> formMember(Call call, String customer, Map<?, ?> member) {
        int age = ageOf(member.get("DOB"));
        Map<String, Object> group = groupOf(call, age);
        Map<String, Object> span = section(call, "lactatingPregnantAge");
        boolean canBePregnant = "F".equalsIgnoreCase(str(member.get("Gender")))
                && age >= number(str(span.get("From"))) && age <= number(str(span.get("To")));
        Map<String, Object> last = profileOf(call, customer, "FamilyMemberId", str(member.get("MyFamilyId")));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("MyFamilyId", str(member.get("MyFamilyId")));
        m.put("Name", str(member.get("Name")));
        m.put("Relationship", str(member.get("Relationship")));
        m.put("DOB", str(member.get("DOB")));
        m.put("Gender", str(member.get("Gender")));
        m.put("Age", String.valueOf(age));
        m.put("HeightUnit", last == null ? "ft" : str(last.get("HeightUnit")));
        m.put("HeightVal", last == null ? "" : str(last.get("HeightValue")));
        m.put("Weight", last == null ? "" : str(last.get("WeightValue")));
        m.put("WeightUnit", last == null ? "kg" : str(last.get("WeightUnit")));
        m.put("CustomerId", customer);
        m.put("PopulationGroup", str(group.get("PopulationGroup")));
        m.put("PopulationGroupId", str(group.get("PopulationGroupId")));
        m.put("isLactatingPregnant", canBePregnant ? "1" : "0");
        m.put("disclaimerText", str(group.get("disclaimerText")));
        m.put("disclaimerType", str(group.get("disclaimerType")));
        m.put("HealthProfileId", last == null ? "" : str(last.get("HealthProfileId")));
        return m;
    }

    /** getAllInformation: the members, the form's questions and, for an edit, the saved answers. */
    static Object allInformation(Call call) {
        String customer = call.requireParam("customer_id");
        String reportId = call.param("health_report_id").trim();
        List<Object> members = new ArrayList<>();
        List<Object> list = CartOps.members(call, customer);
        synchronized (list) {
            for (Object o : list) {
                members.add(formMember(call, customer, (Map<?, ?>) o));
            }
        }
        Map<String, Object> effects = new LinkedHashMap<>();
        for (Map<String, Object> g : records(dnavita(call), "populationGroups")) {
            String groupId = str(g.get("PopulationGroupId"));
            Map<String, Object> byGender = new LinkedHashMap<>();
            for (String gender : new String[] {"M", "F"}) {
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> e : records(dnavita(call), "specialEffects")) {
                    if (strings(e.get("Groups")).contains(groupId) && strings(e.get("Genders")).contains(gender)) {
                        Map<String, Object> m = new LinkedHashMap<>();
                        for (String f : new String[] {"SpecialEffectId", "SpecialEffectName", "imageUrl"}) {
                            m.put(f, str(e.get(f)));
                        }
                        l.add(m);
                    }
                }
                byGender.put(gender, l);
            }
            effects.put(groupId, byGender);
        }
        List<Object> habits = new ArrayList<>();
        for (Map<String, Object> h : records(dnavita(call), "foodHabits")) {
            String habitId = str(h.get("FoodHabitId"));
            List<Object> questions = new ArrayList<>();
            for (Map<String, Object> q : records(dnavita(call), "questions")) {
                if (strings(q.get("Diets")).contains(habitId)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    for (String f : new String[] {"QuestionId", "QuestionName", "QuestionNameSubTitle", "QuestionNameSubTitle2",
                            "imageUrl", "Synopsys", "InputType", "ProteinContentId"}) {
                        m.put(f, str(q.get(f)));
                    }
                    m.put("SlNo", String.valueOf(questions.size() + 1));
                    m.put("FoodHabitId", habitId);
                    questions.add(m);
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("FoodHabitId", habitId);
            m.put("FoodHabitName", str(h.get("FoodHabitName")));
            m.put("Gender", "A");
            m.put("PopulationGroup", str(h.get("PopulationGroup")));
            m.put("questionList", questions);
            habits.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("family_member", members);
        data.put("special_effect", effects);
        data.put("known_diseases_self", records(dnavita(call), "knownDiseases"));
        data.put("family_diseases", records(dnavita(call), "knownDiseases"));
        data.put("vitamin_deficiency", records(dnavita(call), "vitamins"));
        data.put("other_food_supplements", records(dnavita(call), "foodSupplements"));
        data.put("all", single("food_habit_type", habits));
        Map<String, Object> saved = new LinkedHashMap<>();
        if (!reportId.isEmpty()) {
            Map<String, Object> p = profileOf(call, customer, "HealthProfileId", reportId);
            if (p == null) {
                throw call.fail(ERR_NOT_FOUND, "No such health profile");
            }
            saved.put("health_report_record", record(p));
            saved.put("special_effects", p.get("special_effect"));
            saved.put("food_supplements", p.get("other_food_supplements"));
            Map<String, Object> habit = new LinkedHashMap<>();
            habit.put("FoodHabitId", str(p.get("FoodHabitId")));
            habit.put("FoodHabitName", str(p.get("FoodHabitName")));
            habit.put("saved_answer", p.get("saved_answer"));
            saved.put("saved_food_habit", habit);
            saved.put("known_diseases_self", p.get("known_diseases_self"));
            saved.put("family_history_diseases", p.get("family_diseases"));
            saved.put("vitamin_deficiency", p.get("vitamin_deficiency"));
        }
        data.put("saved_data", saved);
        return call.ok(data);
    }

    /** dnavitaInsert: the member's profile from the form, made or replaced, with its report. */
    static Object insert(Call call) {
        JsonObject form;
        try {
            form = JsonParser.parseString(call.param("formObj")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw call.fail(ShopServer.ERR_BAD_REQUEST, "formObj must be a JSON object");
        }
        String customer = call.param("user_session_id").trim();
        if (customer.isEmpty() || "null".equals(customer)) {
            customer = text(form, "CustomerId");
        }
        String memberId = text(form, "FamilyMember_Id");
        Map<?, ?> member = null;
        List<Object> list = CartOps.members(call, customer);
        synchronized (list) {
            for (Object o : list) {
                if (memberId.equals(str(((Map<?, ?>) o).get("MyFamilyId")))) {
                    member = (Map<?, ?>) o;
                }
            }
        }
        if (member == null) {
            throw call.fail(ERR_NOT_FOUND, "No such family member");
        }
        Map<String, Object> fm = formMember(call, customer, member);
        String groupId = str(fm.get("PopulationGroupId"));
        boolean adult = "Adult".equalsIgnoreCase(str(fm.get("PopulationGroup")));

        JsonObject height = object(form, "FamilyMember_Height");
        JsonObject weight = object(form, "FamilyMember_Weight");
        String heightUnit = text(height, "unit");
        double heightCm;
        String heightValue;
        if ("cm".equalsIgnoreCase(heightUnit)) {
            heightCm = number(text(height, "height_cm"));
            heightValue = text(height, "height_cm");
        } else {
            heightUnit = "ft";
            double ft = number(text(height, "height_ft"));
            double in = number(text(height, "height_inch"));
            heightCm = (ft * 12 + in) * 2.54;
            heightValue = String.format(Locale.ROOT, "%d.%02d", (int) ft, (int) in);
        }
        String weightUnit = text(weight, "unit");
        double weightValue = number(text(weight, "Weight_Val"));
        double weightKg = "kg".equalsIgnoreCase(weightUnit) ? weightValue : weightValue * 0.4536;
        if (adult && weightKg <= 0) {
            throw call.fail(ShopServer.ERR_BAD_REQUEST, "Please give your weight");
        }
        JsonObject habit = object(form, "food_habit_type");
        String habitId = text(habit, "FoodHabitId");
        Map<String, Object> habitRecord = find(records(dnavita(call), "foodHabits"), "FoodHabitId", habitId);
        if (habitRecord == null || !groupId.equals(str(habitRecord.get("PopulationGroup")))) {
            throw call.fail(ShopServer.ERR_BAD_REQUEST, "Please select your diet type");
        }

        // Protein in the present diet: the portions (P, T) or a yes (Y) times the question's grams.
        double protein = 0;
        Map<String, Object> answers = new LinkedHashMap<>();
        JsonElement qs = habit.get("questionList");
        if (qs != null && qs.isJsonArray()) {
            for (JsonElement e : qs.getAsJsonArray()) {
                JsonObject q = e.getAsJsonObject();
                String value = text(q, "InputTypeValue");
                answers.put(text(q, "QuestionId"), value);
                Map<String, Object> question = find(records(dnavita(call), "questions"), "QuestionId", text(q, "QuestionId"));
                double grams = question == null ? 0 : number(str(question.get("ProteinGrams")));
                protein += "Y".equalsIgnoreCase(text(q, "InputType")) ? ("yes".equalsIgnoreCase(value) ? grams : 0) : number(value) * grams;
            }
        }
        Map<String, Object> group = groupOf(call, ageOf(member.get("DOB")));
        double need = adult ? Math.round(0.8 * weightKg) : number(str(group.get("ProteinNeed")));
        JsonObject health = object(form, "General_Health_Information");
        List<String> vitamins = strings(health.get("vitamin_deficiency"));
        List<String> supplements = strings(form.get("other_food_supplements"));

        String pregnant = text(form, "pregnant_woman");
        boolean isPregnant = "pregnant_woman".equals(pregnant);
        boolean isLactating = "lactating_woman".equals(pregnant);
        Map<String, Object> formula = find(records(dnavita(call), "formulas"), "PopulationGroupId", groupId);
        String formulaCode = isPregnant || isLactating || formula == null ? "" : str(formula.get("NutritionFormulaCode"));

        Map<String, Object> p;
        synchronized (profiles(call, customer)) {
            p = profileOf(call, customer, "FamilyMemberId", memberId);
            if (p == null) {
                p = new LinkedHashMap<>();
                p.put("HealthProfileId", String.valueOf(call.store().nextId("dnavita_health_profile", 7001)));
                profiles(call, customer).add(p);
            }
        }
        p.put("CustomerId", customer);
        p.put("FamilyMemberId", memberId);
        p.put("FullName", str(member.get("Name")));
        p.put("DOB", str(member.get("DOB")));
        p.put("Gender", str(member.get("Gender")));
        p.put("Age", fm.get("Age"));
        p.put("PopulationGroupId", groupId);
        p.put("HeightUnit", heightUnit);
        p.put("HeightValue", heightValue);
        p.put("WeightUnit", "kg".equalsIgnoreCase(weightUnit) ? "kg" : "Pound");
        p.put("WeightValue", text(weight, "Weight_Val"));
        if (adult && heightCm > 0) {
            double bmi = weightKg / Math.pow(heightCm / 100, 2);
            p.put("ReportBMI", String.format(Locale.ROOT, "%.1f", bmi));
            p.put("ReportBMIIntepretation", bmi < 18.5 ? "Underweight" : bmi < 25 ? "Normal" : bmi < 30 ? "Overweight" : "Obese");
        } else {
            p.put("ReportBMI", "NA");
            p.put("ReportBMIIntepretation", "Not applicable for this age");
        }
        p.put("ReportProteinInDiet", String.format(Locale.ROOT, "%.0f g a day, %s (need %.0f g)", protein,
                protein >= need ? "Adequate" : "Low", need));
        p.put("ReportVitaminMineralsInDiet", !vitamins.isEmpty() ? "Low" : supplements.isEmpty() ? "Adequate" : "Adequate with supplements");
        p.put("IsPregnant", isPregnant ? "1" : "0");
        p.put("IsLactating", isLactating ? "1" : "0");
        JsonObject doctor = object(form, "Recomendded_By_Doctor");
        boolean byDoctor = "Y".equalsIgnoreCase(text(doctor, "YN"));
        p.put("IsRecommendedByDoctor", byDoctor ? "1" : "0");
        p.put("DoctorFullName", byDoctor ? text(doctor, "DoctorName") : "");
        p.put("DoctorContactNumber", byDoctor ? text(doctor, "DoctorPhone") : "");
        p.put("NutritionFormulaCode", formulaCode);
        p.put("CustomProductName", text(form, "vitta_custom_name"));
        p.put("FoodHabitId", habitId);
        p.put("FoodHabitName", str(habitRecord.get("FoodHabitName")));
        p.put("saved_answer", answers);
        p.put("known_diseases_self", strings(health.get("known_diseases_self")));
        p.put("family_diseases", strings(health.get("family_diseases")));
        p.put("vitamin_deficiency", vitamins);
        p.put("special_effect", strings(form.get("special_effect")));
        p.put("other_food_supplements", supplements);
        p.put("CreatedDate", LocalDateTime.now().format(LaunchOps.TIME));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("family_member_id", memberId);
        data.put("health_report_id", p.get("HealthProfileId"));
        return call.ok(data, "Your health profile is saved");
    }

    // ------------------------------------------------------------------ profiles and reports

    /** The report fields of a profile (JSONParserCG.parseDnavitaProfileDetails reads them all). */
    private static Map<String, Object> record(Map<String, Object> p) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String f : new String[] {"HealthProfileId", "CustomerId", "FamilyMemberId", "FullName", "DOB", "Age", "Gender",
                "CustomProductName", "HeightUnit", "HeightValue", "WeightUnit", "WeightValue", "ReportBMI",
                "ReportBMIIntepretation", "ReportProteinInDiet", "ReportVitaminMineralsInDiet", "FoodHabitId",
                "IsRecommendedByDoctor", "DoctorFullName", "DoctorContactNumber", "IsPregnant", "IsLactating",
                "NutritionFormulaCode", "CreatedDate"}) {
            r.put(f, str(p.get(f)));
        }
        r.put("formatedDate", shownDate(p));
        return r;
    }

    private static String shownDate(Map<String, Object> p) {
        try {
            return LocalDateTime.parse(str(p.get("CreatedDate")), LaunchOps.TIME).format(SHOWN_DAY);
        } catch (DateTimeParseException e) {
            return "";
        }
    }

    /** The pack's products of a formula (dnavitaProducts), in the file's order. */
    private static List<Map<String, Object>> packOf(Call call, String formulaCode) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : call.data().list("dnavitaProducts")) {
            if (!formulaCode.isEmpty() && formulaCode.equals(str(p.get("NutritionFormulaCode")))) {
                out.add(p);
            }
        }
        return out;
    }

    /** health_profile_listing: the customer's profiles, newest first, with their pack. */
    @SuppressWarnings("unchecked")
    static Object listing(Call call) {
        String customer = call.requireParam("user_id");
        List<Object> out = new ArrayList<>();
        List<Object> list = profiles(call, customer);
        synchronized (list) {
            for (int i = list.size() - 1; i >= 0; i--) {
                Map<String, Object> p = (Map<String, Object>) list.get(i);
                List<Map<String, Object>> pack = packOf(call, str(p.get("NutritionFormulaCode")));
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("row", String.valueOf(out.size() + 1));
                for (String f : new String[] {"HealthProfileId", "FamilyMemberId", "FullName", "CustomProductName",
                        "NutritionFormulaCode", "CreatedDate", "CustomerId"}) {
                    r.put(f, str(p.get(f)));
                }
                r.put("ProductId", pack.isEmpty() ? "" : str(pack.get(0).get("ProductId")));
                r.put("MRP", pack.isEmpty() ? "" : str(pack.get(0).get("MRP")));
                r.put("OfferPrice", pack.isEmpty() ? "" : str(pack.get(0).get("OfferPrice")));
                List<String> effects = (List<String>) p.get("special_effect");
                Map<String, Object> effect = effects == null || effects.isEmpty() ? null
                        : find(records(dnavita(call), "specialEffects"), "SpecialEffectId", effects.get(0));
                r.put("SpecialEffectId", effect == null ? "" : str(effect.get("SpecialEffectId")));
                r.put("SpecialEffectName", effect == null ? "" : str(effect.get("SpecialEffectName")));
                out.add(r);
            }
        }
        return call.ok(single("health_report_record", out));
    }

    /** dnavita_health_report: the member's report, with the customer's members and the vitamins. */
    @SuppressWarnings("unchecked")
    static Object report(Call call) {
        String customer = call.requireParam("user_id");
        String memberId = call.requireParam("family_member_id");
        Map<String, Object> p = profileOf(call, customer, "FamilyMemberId", memberId);
        if (p == null) {
            throw call.fail(ERR_NOT_FOUND, "No health profile for this member");
        }
        Map<String, Object> r = record(p);
        Map<String, Object> disclaimers = section(call, "disclaimers");
        for (String f : new String[] {"NoProductDisclaimer", "PregnantDisclaimer", "LactatingDisclaimer"}) {
            r.put(f, str(disclaimers.get(f)));
        }
        List<Object> members = profileMembers(call, customer);
        List<String> deficient = (List<String>) p.get("vitamin_deficiency");
        List<Object> vitamins = new ArrayList<>();
        for (Map<String, Object> v : records(dnavita(call), "vitamins")) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("VitaminId", str(v.get("VitaminId")));
            m.put("VitaminName", str(v.get("VitaminName")));
            m.put("VitaminStatus", deficient.contains(str(v.get("VitaminId"))) ? "Deficient" : "Normal");
            vitamins.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("family_history_diseases", diseaseNames(call, (List<String>) p.get("family_diseases")));
        data.put("self_known_diseases", diseaseNames(call, (List<String>) p.get("known_diseases_self")));
        data.put("family_member_id", memberId);
        data.put("exceptonal_settings", section(call, "exceptionalSettings"));
        data.put("health_report_record", r);
        data.put("family_member", members);
        data.put("health_vitamin_status_relation", vitamins);
        return call.ok(data);
    }

    private static String diseaseNames(Call call, List<String> ids) {
        List<String> names = new ArrayList<>();
        for (String id : ids) {
            Map<String, Object> d = find(records(dnavita(call), "knownDiseases"), "DiseaseId", id);
            if (d != null) {
                names.add(str(d.get("DiseaseName")));
            }
        }
        return String.join(", ", names);
    }

    /** dnavita_product_details: the profile's pack, by flavour, with the nutrition facts. */
    @SuppressWarnings("unchecked")
    static Object productDetails(Call call) {
        String customer = call.requireParam("customer_id");
        Map<String, Object> p = profileOf(call, customer, "HealthProfileId", call.requireParam("health_report_id"));
        if (p == null) {
            throw call.fail(ERR_NOT_FOUND, "No such health profile");
        }
        String code = str(p.get("NutritionFormulaCode"));
        Map<String, Object> formula = find(records(dnavita(call), "formulas"), "NutritionFormulaCode", code);
        List<Map<String, Object>> pack = packOf(call, code);
        if (formula == null || pack.isEmpty()) {
            throw call.fail(ERR_NOT_FOUND, "No product is recommended for this profile");
        }
        Map<String, Object> first = pack.get(0);
        Map<String, Object> def = new LinkedHashMap<>();
        def.put("CustomProductName", str(p.get("CustomProductName")));
        def.put("CashDisc", str(first.get("ApplicableDisc")));
        def.put("MRP", str(first.get("MRP")));
        def.put("Strength", str(first.get("Strength")));
        def.put("CustomImagePath", str(first.get("ProductImageUrl")));
        def.put("ProductId", str(first.get("ProductId")));
        def.put("ProductDescription", str(formula.get("ProductDescription")));
        def.put("ProductShortDescription", str(formula.get("ProductShortDescription")));
        def.put("FamilyMemberId", str(p.get("FamilyMemberId")));
        def.put("formatedDate", shownDate(p));
        Map<String, Object> flavours = formula.get("flavours") instanceof Map ? (Map<String, Object>) formula.get("flavours") : new LinkedHashMap<>();
        Map<String, Object> all = new LinkedHashMap<>();
        for (Map.Entry<String, Object> f : flavours.entrySet()) {
            Map<String, Object> info = (Map<String, Object>) f.getValue();
            List<Object> products = new ArrayList<>();
            for (Map<String, Object> pr : pack) {
                if (f.getKey().equals(str(pr.get("Flavour")))) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("ProductId", str(pr.get("ProductId")));
                    m.put("CustomProductName", str(p.get("CustomProductName")) + " " + f.getKey() + " " + str(pr.get("Strength")));
                    m.put("offer_price", str(pr.get("OfferPrice")));
                    m.put("CashDisc", str(pr.get("ApplicableDisc")));
                    m.put("MRP", str(pr.get("MRP")));
                    m.put("Strength", str(pr.get("Strength")));
                    m.put("HealthProfileId", str(p.get("HealthProfileId")));
                    m.put("AvailableQty", str(pr.get("AvailableQty")));
                    products.add(m);
                }
            }
            if (products.isEmpty()) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("FlavourDescription", str(info.get("FlavourDescription")));
            m.put("FlavourShortDescription", str(info.get("FlavourShortDescription")));
            m.put("product", products);
            m.put("nutritional_fact", info.get("nutritional_fact") == null ? new ArrayList<>() : info.get("nutritional_fact"));
            all.put(f.getKey(), m);
        }
        List<Object> members = profileMembers(call, customer);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("product_details_default", def);
        data.put("family_member", members);
        data.put("product_details_all", all);
        return call.ok(data);
    }

    /** The customer's family members, with the health profile each has (family_member). */
    private static List<Object> profileMembers(Call call, String customer) {
        List<Object> members = new ArrayList<>();
        List<Object> list = CartOps.members(call, customer);
        synchronized (list) {
            for (Object o : list) {
                Map<String, Object> m = formMember(call, customer, (Map<?, ?>) o);
                Map<String, Object> fm = new LinkedHashMap<>();
                for (String f : new String[] {"MyFamilyId", "Name", "Relationship", "HealthProfileId"}) {
                    fm.put(f, m.get(f));
                }
                members.add(fm);
            }
        }
        return members;
    }

    /** get_pdf: where the profile's report PDF is. */
    static Object pdf(Call call) {
        String customer = call.requireParam("customer_id");
        Map<String, Object> p = profileOf(call, customer, "HealthProfileId", call.requireParam("health_report_id"));
        if (p == null) {
            throw call.fail(ERR_NOT_FOUND, "No such health profile");
        }
        String link = str(dnavita(call).get("reportPdfBase")) + "health_profile_" + p.get("HealthProfileId") + ".pdf";
        return call.ok(single("pdfData", single("pdfLink", link)));
    }

    /** A topic's steps, for the chart a step names as its attachment. */
    static Object chartPdf(Call call) {
        for (Map<String, Object> t : records(dadima(call), "topics")) {
            for (Map<String, Object> st : records(t, "Steps")) {
                if (!call.rest().isEmpty() && call.rest().equals(str(st.get("StepAttachment")))) {
                    List<String> lines = new ArrayList<>();
                    lines.add("Dadima's remedy: " + str(t.get("FaqTopicName")));
                    for (Map<String, Object> step : records(t, "Steps")) {
                        lines.add(str(step.get("StepName")) + ". " + str(step.get("StepDesc")));
                    }
                    return pdfOf(lines);
                }
            }
        }
        throw ShopServer.Fail.http(404, "no such chart");
    }

    /** A profile's report, for get_pdf's link. */
    @SuppressWarnings("unchecked")
    static Object reportPdf(Call call) {
        String id = call.rest().replaceAll("^health_profile_|\\.pdf$", "");
        Map<String, Object> all = call.store().map(PROFILES);
        synchronized (all) {
            for (Object list : all.values()) {
                for (Object o : new ArrayList<>((List<Object>) list)) {
                    Map<String, Object> p = (Map<String, Object>) o;
                    if (id.equals(str(p.get("HealthProfileId")))) {
                        return pdfOf(List.of("DNAVITA health profile of " + str(p.get("FullName")), "Made on " + shownDate(p),
                                "Age: " + str(p.get("Age")), "Height: " + p.get("HeightValue") + " " + p.get("HeightUnit"),
                                "Weight: " + p.get("WeightValue") + " " + p.get("WeightUnit"),
                                "BMI: " + p.get("ReportBMI") + " (" + p.get("ReportBMIIntepretation") + ")",
                                "Protein in the present diet: " + p.get("ReportProteinInDiet"),
                                "Micronutrients in the present diet: " + p.get("ReportVitaminMineralsInDiet"),
                                "Recommended: " + p.get("CustomProductName") + " " + p.get("NutritionFormulaCode")));
                    }
                }
            }
        }
        throw ShopServer.Fail.http(404, "no such report");
    }

    /** A one-page PDF showing these lines. */
    static byte[] pdfOf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 800 Td 16 TL\n");
        for (String l : lines) {
            text.append('(').append(l.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(")
                    .replace(")", "\\)")).append(") '\n");
        }
        text.append("ET");
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) {
            pdf.append(String.format(Locale.ROOT, "%010d 00000 n \n", o));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    // ------------------------------------------------------------------ helpers

    private static Map<String, Object> single(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String field, String value) {
        for (Map<String, Object> m : list) {
            if (value.equals(str(m.get(field)))) {
                return m;
            }
        }
        return null;
    }

    private static List<String> strings(Object o) {
        List<String> out = new ArrayList<>();
        if (o instanceof JsonArray) {
            for (JsonElement e : (JsonArray) o) {
                out.add(e.isJsonNull() ? "" : e.getAsString());
            }
        } else if (o instanceof List) {
            for (Object x : (List<?>) o) {
                out.add(str(x));
            }
        }
        return out;
    }

    private static JsonObject object(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
    }

    /** A yyyy-MM-dd or d/M/yyyy date, or null. */
    private static LocalDate date(String s) {
        for (DateTimeFormatter f : new DateTimeFormatter[] {DAY, SLASH_DAY}) {
            try {
                return LocalDate.parse(s, f);
            } catch (DateTimeParseException e) {
                // the other form
            }
        }
        return null;
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String str(Object o) {
        if (o == null) {
            return "";
        }
        if (o instanceof Number) {
            double d = ((Number) o).doubleValue();
            return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
        }
        return String.valueOf(o);
    }
}
