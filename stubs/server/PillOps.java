// Stand-in for the app's shop server (the real server can't be had): the pill organiser's
// operations (reminders, their history, guest reminders, units, ordered medicines),
// each answering in the shape its parser in the app reads.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Pill organiser operations, all [pill_organiser_api].
 * <ul>
 * <li>SavePillReminder (ApiXMLBinder.bindXMLGetPostXMLSavePillReminder: MedicineDetail = base64 of
 * SetMedReminderActivity's JSON) → JSONParser.getPillReminderId: {@code data.PillReminderid}. A
 * JSON carrying the PRId of one of the user's reminders replaces that reminder (an edit); else a
 * new reminder is kept. Refused: no medicine, member, start date or reminder time, a weekly or
 * monthly schedule without days, an end date before the start date, a medicine the member
 * already has.</li>
 * <li>PillReminderDetails (PillOrganiserApiService.syncDataWithServer) →
 * PillOrganiserDataProvider.savePillReminderAfterSync: {@code data.Details.CustomerDetails.<PRId>}
 * = the reminder (PRId, CustUserId, MyFamilyId, FamilyMemberName, ProductId, ProductName,
 * ScheduleType, SkipDays, StartDate, EndDate, Duration, DurationIn, DayDetails [{Day}],
 * TimeDetails [{PRId, Position, TimeName, TimeInHour, TimeInMinute, Quantity, Unit}],
 * HistoryDetails [the same plus ScheduleDate and Taken]) for each reminder of the user (a guest,
 * user 1001, gets those saved from its device).</li>
 * <li>UpdateSchedulerInfo (uploadHistoryData: SchedulerInfo = base64 of {SchedulerInfo [{PRId,
 * ScheduleDateTime, Taken}]}) keeps the doses' taken state; → {@code data.MaxSchDateTime}.</li>
 * <li>MedicineListUnit → JSONParser.getMedicineUnitFromResponse: {@code data.UnitList}, the data
 * file's pillOrganiser.units.</li>
 * <li>UpdateLoginUser (associateGuestPillOrganiserDataWithLoginUser: PillreminderId = base64 of a
 * JSON array of PRIds) moves those guest reminders to the user and family member.</li>
 * <li>FamilyMemberOrderedMedicineList (ApiXMLBinder.getMedicineXML) →
 * JSONParser.parseOrderedMedicineData: {@code data.OrderMedicineLists [{ProductId, DisplayName}]},
 * the medicines of the user's placed medicine orders ({@link CartOps#ORDERS}) for that member.</li>
 * <li>UpdatePillReminderDetails (uploadActiveInactiveData) sets a reminder's IsActive.</li>
 * <li>DeletePillReminder (uploadDeletedData: PillreminderId = base64 of a JSON array of PRIds)
 * removes the member's reminders with those PRIds.</li>
 * </ul>
 * The list_family_member (CartOps) and search_list_mobile (CatalogOps) the organiser also calls are
 * served by those areas.
 */
public final class PillOps {

    /** Store map: PRId → reminder record (the saved JSON's fields plus IsActive and History). */
    public static final String REMINDERS = "pill_reminders";
    /** The user id the app sends for a guest. */
    static final String GUEST = "1001";

    private PillOps() {
    }

    public static void register(ShopServer s) {
        s.op("SavePillReminder", PillOps::save);
        s.op("PillReminderDetails", PillOps::details);
        s.op("UpdateSchedulerInfo", PillOps::updateSchedulerInfo);
        s.op("MedicineListUnit", PillOps::units);
        s.op("UpdateLoginUser", PillOps::updateLoginUser);
        s.op("FamilyMemberOrderedMedicineList", PillOps::orderedMedicines);
        s.op("UpdatePillReminderDetails", PillOps::updateActive);
        s.op("DeletePillReminder", PillOps::delete);
    }

    // ------------------------------------------------------------------ save

    static Object save(Call call) {
        JsonObject in = json(call, "MedicineDetail").getAsJsonObject();
        String user = text(in, "CustUserId");
        String member = text(in, "MyFamilyId");
        String product = text(in, "ProductName");
        String type = text(in, "ScheduleType");
        JsonArray times = arr(in, "Reminder");
        JsonArray days = arr(in, "DaysInWeekOrMonth");
        if (user.isEmpty() || member.isEmpty() || product.isEmpty() || times.size() == 0) {
            throw call.fail(1, "Please define all reminder details");
        }
        if (("W".equals(type) || "M".equals(type)) && days.size() == 0) {
            throw call.fail(1, "Please choose the days of the schedule");
        }
        LocalDate start = date(call, text(in, "StartDate"));
        if (!text(in, "EndDate").isEmpty() && date(call, text(in, "EndDate")).isBefore(start)) {
            throw call.fail(1, "End date should be after start date");
        }
        Map<String, Object> all = call.store().map(REMINDERS);
        synchronized (all) {
            String prId = text(in, "PRId");
            Map<String, Object> old = prId.isEmpty() ? null : reminder(all, prId);
            if (old == null || !owns(old, user, text(in, "DeviceId"))) {
                prId = String.valueOf(call.store().nextId("pill_reminder", 5001));
                old = null;
            }
            for (Object o : all.values()) {
                Map<String, Object> r = cast(o);
                if (!prId.equals(r.get("PRId")) && owns(r, user, text(in, "DeviceId"))
                        && member.equals(r.get("MyFamilyId")) && product.equalsIgnoreCase(str(r.get("ProductName")))) {
                    throw call.fail(1, "Medicine is already defined.");
                }
            }
            Map<String, Object> r = new LinkedHashMap<>();
            for (String f : new String[]{"CustUserId", "MyFamilyId", "ProductId", "ProductName", "ScheduleType",
                    "SkipDays", "StartDate", "EndDate", "Duration", "DurationIn", "DeviceId"}) {
                r.put(f, text(in, f));
            }
            r.put("PRId", prId);
            r.put("FamilyMemberName", text(in, "FamilyName"));
            List<String> dayList = new ArrayList<>();
            for (JsonElement d : days) {
                dayList.add(d.getAsString());
            }
            r.put("Days", dayList);
            List<Map<String, Object>> timeList = new ArrayList<>();
            for (JsonElement t : times) {
                Map<String, Object> m = new LinkedHashMap<>();
                for (String f : new String[]{"Position", "TimeName", "TimeInHour", "TimeInMinute", "Quantity", "Unit"}) {
                    m.put(f, text(t.getAsJsonObject(), f));
                }
                timeList.add(m);
            }
            r.put("Times", timeList);
            r.put("IsActive", old != null ? old.get("IsActive") : "1");
            r.put("History", old != null ? old.get("History") : new LinkedHashMap<String, Object>());
            all.put(prId, r);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("PillReminderid", prId);
            return call.ok(data, "Pill reminder saved");
        }
    }

    // ------------------------------------------------------------------ sync

    static Object details(Call call) {
        String user = CartOps.uid(call, "CustUserId");
        if (user.isEmpty()) {
            throw call.fail(ShopServer.ERR_BAD_REQUEST, "CustUserId is required");
        }
        String device = call.param("DeviceId").trim();
        Map<String, Object> customer = new LinkedHashMap<>();
        Map<String, Object> all = call.store().map(REMINDERS);
        synchronized (all) {
            for (Object o : all.values()) {
                Map<String, Object> r = cast(o);
                if (owns(r, user, device)) {
                    customer.put(str(r.get("PRId")), detail(r));
                }
            }
        }
        Map<String, Object> details = new LinkedHashMap<>();
        details.put("CustomerDetails", customer);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Details", details);
        return call.ok(data);
    }

    private static Map<String, Object> detail(Map<String, Object> r) {
        Map<String, Object> d = new LinkedHashMap<>();
        for (String f : new String[]{"PRId", "CustUserId", "MyFamilyId", "FamilyMemberName", "ProductId", "ProductName",
                "ScheduleType", "SkipDays", "StartDate", "EndDate", "Duration", "DurationIn"}) {
            d.put(f, str(r.get(f)));
        }
        List<Object> days = new ArrayList<>();
        for (Object day : (List<?>) r.get("Days")) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("Day", day);
            days.add(m);
        }
        d.put("DayDetails", days);
        List<Object> times = new ArrayList<>();
        for (Map<String, Object> t : times(r)) {
            Map<String, Object> m = new LinkedHashMap<>(t);
            m.put("PRId", r.get("PRId"));
            times.add(m);
        }
        d.put("TimeDetails", times);
        List<Object> history = new ArrayList<>();
        for (Map.Entry<String, Object> h : history(r).entrySet()) {
            // "yyyy-MM-dd HH:mm:ss": the dose's time of day names the reminder time it belongs to.
            String at = h.getKey();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("PRId", r.get("PRId"));
            m.put("ScheduleDate", at.substring(0, 10));
            m.put("TimeInHour", String.valueOf(Integer.parseInt(at.substring(11, 13))));
            m.put("TimeInMinute", String.valueOf(Integer.parseInt(at.substring(14, 16))));
            Map<String, Object> t = timeAt(r, Integer.parseInt(at.substring(11, 13)), Integer.parseInt(at.substring(14, 16)));
            for (String f : new String[]{"Position", "TimeName", "Quantity", "Unit"}) {
                m.put(f, t == null ? "" : str(t.get(f)));
            }
            m.put("Taken", h.getValue());
            history.add(m);
        }
        d.put("HistoryDetails", history);
        return d;
    }

    private static Map<String, Object> timeAt(Map<String, Object> r, int hour, int minute) {
        for (Map<String, Object> t : times(r)) {
            if (num(t.get("TimeInHour")) == hour && num(t.get("TimeInMinute")) == minute) {
                return t;
            }
        }
        return null;
    }

    static Object updateSchedulerInfo(Call call) {
        JsonElement in = json(call, "SchedulerInfo");
        JsonArray doses = in.isJsonObject() ? arr(in.getAsJsonObject(), "SchedulerInfo") : new JsonArray();
        String max = "";
        Map<String, Object> all = call.store().map(REMINDERS);
        synchronized (all) {
            for (JsonElement e : doses) {
                JsonObject dose = e.getAsJsonObject();
                Map<String, Object> r = reminder(all, text(dose, "PRId"));
                String at = text(dose, "ScheduleDateTime");
                if (r != null && at.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
                    history(r).put(at, text(dose, "Taken"));
                    if (at.compareTo(max) > 0) {
                        max = at;
                    }
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("MaxSchDateTime", max);
        return call.ok(data);
    }

    static Object units(Call call) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("UnitList", call.data().object("pillOrganiser").getOrDefault("units", new ArrayList<>()));
        return call.ok(data);
    }

    // ------------------------------------------------------------------ guest reminders

    static Object updateLoginUser(Call call) {
        String user = CartOps.uid(call, "CustUserId");
        String member = call.base64Param("MyFamilyId").trim();
        Map<String, Object> m = familyMember(call, user, member);
        if (m == null) {
            throw call.fail(1, "No such family member");
        }
        int moved = 0;
        Map<String, Object> all = call.store().map(REMINDERS);
        synchronized (all) {
            for (JsonElement id : ids(call)) {
                Map<String, Object> r = reminder(all, id.getAsString());
                if (r != null && GUEST.equals(r.get("CustUserId"))) {
                    r.put("CustUserId", user);
                    r.put("MyFamilyId", member);
                    r.put("FamilyMemberName", str(m.get("Name")));
                    moved++;
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Updated", moved);
        return call.ok(data, moved + " reminder(s) saved for " + m.get("Name"));
    }

    private static Map<String, Object> familyMember(Call call, String user, String member) {
        List<Object> list = CartOps.members(call, user);
        synchronized (list) {
            for (Object o : list) {
                if (member.equals(str(cast(o).get("MyFamilyId")))) {
                    return cast(o);
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ ordered medicines

    static Object orderedMedicines(Call call) {
        String user = CartOps.uid(call, "CustUsetid");
        String member = call.base64Param("FamilyId").trim();
        Map<String, Object> byId = new LinkedHashMap<>();
        List<Object> orders = call.store().list(CartOps.ORDERS);
        synchronized (orders) {
            for (Object o : orders) {
                Map<String, Object> order = cast(o);
                if (!user.equals(str(order.get("UserId"))) || !"P".equals(str(order.get("OrderType")))
                        || !(order.get("Items") instanceof List)) {
                    continue;
                }
                for (Object i : (List<?>) order.get("Items")) {
                    Map<String, Object> item = cast(i);
                    if (member.equals(str(item.get("MyFamilyId")))) {
                        Map<String, Object> p = new LinkedHashMap<>();
                        p.put("ProductId", str(item.get("ProductId")));
                        p.put("DisplayName", str(item.get("ProductName")));
                        byId.putIfAbsent(str(item.get("ProductId")), p);
                    }
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("OrderMedicineLists", new ArrayList<>(byId.values()));
        return call.ok(data);
    }

    // ------------------------------------------------------------------ change, delete

    static Object updateActive(Call call) {
        String user = CartOps.uid(call, "CustUserId");
        String isActive = call.param("IsActive").trim();
        if (!"0".equals(isActive) && !"1".equals(isActive)) {
            throw call.fail(ShopServer.ERR_BAD_REQUEST, "IsActive must be 0 or 1");
        }
        Map<String, Object> all = call.store().map(REMINDERS);
        synchronized (all) {
            Map<String, Object> r = reminder(all, call.base64Param("PillreminderId").trim());
            if (r == null || !user.equals(r.get("CustUserId"))) {
                throw call.fail(1, "No such pill reminder");
            }
            r.put("IsActive", isActive);
        }
        return call.ok(null, "1".equals(isActive) ? "Reminder activated" : "Reminder deactivated");
    }

    static Object delete(Call call) {
        String user = CartOps.uid(call, "CustUserId");
        String member = call.base64Param("MyFamilyId").trim();
        int deleted = 0;
        Map<String, Object> all = call.store().map(REMINDERS);
        synchronized (all) {
            for (JsonElement id : ids(call)) {
                Map<String, Object> r = reminder(all, id.getAsString());
                if (r != null && user.equals(r.get("CustUserId")) && member.equals(r.get("MyFamilyId"))) {
                    all.remove(id.getAsString());
                    deleted++;
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Deleted", deleted);
        return call.ok(data, deleted + " reminder(s) deleted");
    }

    // ------------------------------------------------------------------ helpers

    /** A base64-wrapped JSON parameter, parsed; a bad one is a bad request. */
    private static JsonElement json(Call call, String name) {
        try {
            JsonElement e = JsonParser.parseString(call.base64Param(name));
            if (e.isJsonObject() || e.isJsonArray()) {
                return e;
            }
        } catch (RuntimeException ignored) {
            // answered below
        }
        throw call.fail(ShopServer.ERR_BAD_REQUEST, name + " is not JSON");
    }

    /** The PillreminderId parameter: base64 of a JSON array of PRIds. */
    private static JsonArray ids(Call call) {
        JsonElement e = json(call, "PillreminderId");
        if (!e.isJsonArray()) {
            throw call.fail(ShopServer.ERR_BAD_REQUEST, "PillreminderId is not a list");
        }
        return e.getAsJsonArray();
    }

    private static LocalDate date(Call call, String value) {
        try {
            return LocalDate.parse(value);
        } catch (DateTimeParseException e) {
            throw call.fail(1, "Please define all reminder details");
        }
    }

    /** The reminder is the user's; a guest's (user 1001) are those saved from its device. */
    private static boolean owns(Map<String, Object> r, String user, String device) {
        return user.equals(r.get("CustUserId")) && (!GUEST.equals(user) || device.equals(r.get("DeviceId")));
    }

    private static Map<String, Object> reminder(Map<String, Object> all, String prId) {
        Object r = all.get(prId);
        return r == null ? null : cast(r);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> times(Map<String, Object> r) {
        return (List<Map<String, Object>>) r.get("Times");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> history(Map<String, Object> r) {
        return (Map<String, Object>) r.get("History");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object o) {
        return (Map<String, Object>) o;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
    }

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static int num(Object o) {
        try {
            return Integer.parseInt(str(o).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
