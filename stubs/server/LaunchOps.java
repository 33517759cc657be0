// Stand-in for the app's shop server (the real server can't be had): the operations of the
// launch path (SplashActivity and SastasundarMedicineUpdateHandler), each answering in the shape
// its parser in the app reads.
package server;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Launch-path operations.
 * <ul>
 * <li>city_area_autosuggest_for_app [addressapi] (ApiXMLBinder.getCityDataXml) → JSONParser
 * getErrorCode / getOtherCityId / parseCityData / getUserSelectedCity:
 * {@code {"error_no":0,"message":"Success","data":{"Cities":[{"CityId","CityName"}],
 * "UserCitySelectedDetails":[{"CityId","CityName"}]}}}</li>
 * <li>GetAllState [pan_india_api] (ApiXMLBinderCG.getStateListXMLNew) → JSONParser.parseStateDataV1:
 * {@code {"error_no":0,"message":"Success","data":[{"StateId","StateCode","StateName","StateImage"}]}}</li>
 * <li>add_gcmreg [homeapi] (ApiXMLBinderMJ.insertDeviceIdandRegIdtoDb; the reply is only logged):
 * {@code {"error_no":0,"message":"Device registered","data":{"DeviceId","GcmregKey","UserId"}}}</li>
 * <li>ClearRequest [contentapi] (ApiXMLBinder.bindXMLGetClearRequest) → getErrorCode and
 * {@code data.ClearRequest} (1 = wipe the local table): {@code {"error_no":0,"message":"Success","data":{"ClearRequest":0|1}}}</li>
 * <li>search_medicine / search_medicine_hook [productlistingapi] (ApiXMLBinder.getALLMedicineData /
 * getALLMedicineSyncData) → SastasundarMedicineUpdateHandler and
 * SastasundarDataBaseAdapter.insertMedicineDataToDB:
 * {@code {"error_no":0,"message":"Success","data":{"items":{"A":[medicine…],…,"Z":[…],"xyz":[…]},
 * "LastUpdatedDate":{"LastUpdatedDate":"yyyy-MM-dd HH:mm:ss"}}}}</li>
 * </ul>
 */
public final class LaunchOps {

    /** Store map: device id → CityId the device chose (for userlocation_preference to write). */
    public static final String USER_CITY_BY_DEVICE = "user_city_by_device";
    /** Store map: user id → CityId the user chose. */
    public static final String USER_CITY_BY_USER = "user_city_by_user";
    /** Store map: device id → its GCM registration record (DeviceId, GcmregKey, UserId, ...). */
    public static final String GCM_REGISTRATIONS = "gcm_registrations";
    /** Store map: device id + "|" + ClearType → the clear time already sent to that device. */
    public static final String CLEAR_ACKS = "clear_acks";

    /** The timestamp format of LastCalledTime / LastUpdatedDate / UpdatedOn. */
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ROOT);

    /**
     * Section keys of data.items: the app's SSConstants.alphabetArrayxyz (A…Z, then "xyz" for
     * names not starting with a letter); insertMedicineDataToDB reads every one of them with
     * getJSONArray, so all are always sent, empty or not.
     */
    static final List<String> SECTIONS = new ArrayList<>();

    static {
        for (char c = 'A'; c <= 'Z'; c++) {
            SECTIONS.add(String.valueOf(c));
        }
        SECTIONS.add("xyz");
    }

    /** The medicine fields insertMedicineDataToDB reads (UpdatedOn stays on the server). */
    static final String[] MEDICINE_FIELDS = {
        "ProductId", "DisplayName", "FirstName", "MRP", "DiscountPercent", "OfferPrice", "DosageAlert",
        "DosageRestriction", "IsActive", "APPDiscount", "SaltId", "ProductStatus", "DisplayRank"
    };

    private LaunchOps() {
    }

    public static void register(ShopServer s) {
        s.op("city_area_autosuggest_for_app", LaunchOps::cityAreaAutosuggest);
        s.op("GetAllState", LaunchOps::getAllState);
        s.op("add_gcmreg", LaunchOps::addGcmReg);
        s.op("ClearRequest", LaunchOps::clearRequest);
        s.op("search_medicine", LaunchOps::searchMedicine);
        s.op("search_medicine_hook", LaunchOps::searchMedicineHook);
    }

    // ------------------------------------------------------------------ cities and states

    /**
     * Serviceable cities (CityOrArea "C"), narrowed by CityId (exact) and CityName (prefix,
     * any case) when sent, plus the city this user or device chose before, if any.
     */
    static Object cityAreaAutosuggest(Call call) {
        String cityOrArea = call.param("CityOrArea", "C").trim();
        if (!"C".equalsIgnoreCase(cityOrArea)) {
            throw call.fail(ShopServer.ERR_BAD_REQUEST, "CityOrArea " + cityOrArea + " is not served (cities only)");
        }
        String cityId = call.param("CityId").trim();
        String cityName = call.param("CityName").trim().toLowerCase(Locale.ROOT);

        List<Map<String, Object>> all = call.data().list("cities");
        List<Map<String, Object>> cities = new ArrayList<>();
        for (Map<String, Object> c : all) {
            String id = str(c.get("CityId"));
            String name = str(c.get("CityName"));
            if (!cityId.isEmpty() && !cityId.equals(id)) {
                continue;
            }
            if (!cityName.isEmpty() && !name.toLowerCase(Locale.ROOT).startsWith(cityName)) {
                continue;
            }
            cities.add(city(id, name));
        }

        // The city chosen before: by the (base64-wrapped) user id first, then by the device.
        String userId = call.base64Param("CustUserID").trim();
        String deviceId = call.param("DeviceID", call.deviceId()).trim();
        Object chosen = null;
        if (!userId.isEmpty()) {
            chosen = call.store().map(USER_CITY_BY_USER).get(userId);
        }
        if (chosen == null && !deviceId.isEmpty()) {
            chosen = call.store().map(USER_CITY_BY_DEVICE).get(deviceId);
        }
        List<Map<String, Object>> selected = new ArrayList<>();
        if (chosen != null) {
            for (Map<String, Object> c : all) {
                if (str(chosen).equals(str(c.get("CityId")))) {
                    selected.add(city(str(c.get("CityId")), str(c.get("CityName"))));
                    break;
                }
            }
        }

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Cities", cities);
        data.put("UserCitySelectedDetails", selected);
        return call.ok(data);
    }

    private static Map<String, Object> city(String id, String name) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("CityId", id);
        m.put("CityName", name);
        return m;
    }

    /** Every state of the data file, in its order. */
    static Object getAllState(Call call) {
        List<Map<String, Object>> states = new ArrayList<>();
        for (Map<String, Object> s : call.data().list("states")) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("StateId", str(s.get("StateId")));
            m.put("StateCode", str(s.get("StateCode")));
            m.put("StateName", str(s.get("StateName")));
            m.put("StateImage", str(s.get("StateImage")));
            states.add(m);
        }
        return call.ok(states);
    }

    // ------------------------------------------------------------------ push registration

    /** Stores the GCM registration id against the device (replacing an earlier one). */
    static Object addGcmReg(Call call) {
        String regKey = call.param("GcmregKey").trim();
        if (regKey.isEmpty()) {
            // The app sends an empty id when its GCM registration failed.
            throw call.fail(ShopServer.ERR_BAD_REQUEST, "GcmregKey is required");
        }
        String deviceId = call.param("DeviceId", call.deviceId()).trim();
        if (deviceId.isEmpty()) {
            throw call.fail(ShopServer.ERR_BAD_REQUEST, "DeviceId is required");
        }
        String userId = call.base64Param("UserId").trim();

        Map<String, Object> record = new LinkedHashMap<>();
        record.put("DeviceId", deviceId);
        record.put("GcmregKey", regKey);
        record.put("UserId", userId);
        record.put("Apptype", call.param("Apptype"));
        record.put("Version", call.param("Version"));
        record.put("RegisteredOn", LocalDateTime.now().format(TIME));
        Object previous = call.store().map(GCM_REGISTRATIONS).put(deviceId, record);

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("DeviceId", deviceId);
        data.put("GcmregKey", regKey);
        data.put("UserId", userId);
        return call.ok(data, previous == null ? "Device registered" : "Device registration updated");
    }

    // ------------------------------------------------------------------ local catalogue sync

    /**
     * ClearRequest 1 when the data file orders a wipe of this ClearType (clearRequests) that this
     * device has not been told of yet; 0 otherwise.
     */
    static Object clearRequest(Call call) {
        String clearType = call.requireParam("ClearType").toUpperCase(Locale.ROOT);
        String deviceId = call.param("DeviceId", call.deviceId()).trim();
        if (deviceId.isEmpty()) {
            throw call.fail(ShopServer.ERR_BAD_REQUEST, "DeviceId is required");
        }
        String ordered = str(call.data().object("clearRequests").get(clearType));
        int clear = 0;
        if (!ordered.isEmpty()) {
            Map<String, Object> acks = call.store().map(CLEAR_ACKS);
            Object told = acks.put(deviceId + "|" + clearType, ordered);
            clear = ordered.equals(told) ? 0 : 1;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ClearRequest", clear);
        return call.ok(data);
    }

    /** The whole medicine list. LastUpdatedDate is the latest UpdatedOn in the data. */
    static Object searchMedicine(Call call) {
        List<Map<String, Object>> medicines = call.data().list("medicines");
        LocalDateTime latest = null;
        for (Map<String, Object> m : medicines) {
            latest = later(latest, updatedOn(m));
        }
        return call.ok(medicinePayload(medicines, latest == null ? LocalDateTime.now() : latest));
    }

    /**
     * The medicines changed after LastCalledTime (which is the LastUpdatedDate the app got
     * before). LastUpdatedDate is the latest UpdatedOn among them, or LastCalledTime when none
     * changed.
     */
    static Object searchMedicineHook(Call call) {
        String sent = call.requireParam("LastCalledTime");
        LocalDateTime since;
        try {
            since = LocalDateTime.parse(sent, TIME);
        } catch (DateTimeParseException e) {
            throw call.fail(ShopServer.ERR_BAD_REQUEST, "LastCalledTime must be yyyy-MM-dd HH:mm:ss, got " + sent);
        }
        List<Map<String, Object>> changed = new ArrayList<>();
        LocalDateTime latest = since;
        for (Map<String, Object> m : call.data().list("medicines")) {
            LocalDateTime t = updatedOn(m);
            if (t != null && t.isAfter(since)) {
                changed.add(m);
                latest = later(latest, t);
            }
        }
        return call.ok(medicinePayload(changed, latest));
    }

    private static Map<String, Object> medicinePayload(List<Map<String, Object>> medicines, LocalDateTime lastUpdated) {
        Map<String, List<Map<String, Object>>> items = new LinkedHashMap<>();
        for (String section : SECTIONS) {
            items.put(section, new ArrayList<>());
        }
        for (Map<String, Object> m : medicines) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (String f : MEDICINE_FIELDS) {
                if (m.containsKey(f)) {
                    out.put(f, str(m.get(f)));
                }
            }
            items.get(section(str(m.get("DisplayName")))).add(out);
        }
        Map<String, Object> last = new LinkedHashMap<>();
        last.put("LastUpdatedDate", lastUpdated.format(TIME));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("items", items);
        data.put("LastUpdatedDate", last);
        return data;
    }

    /** A..Z by the first character of the display name, else "xyz". */
    static String section(String displayName) {
        String t = displayName.trim();
        if (!t.isEmpty()) {
            char c = Character.toUpperCase(t.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c);
            }
        }
        return "xyz";
    }

    private static LocalDateTime updatedOn(Map<String, Object> medicine) {
        String v = str(medicine.get("UpdatedOn"));
        if (v.isEmpty()) {
            return null;
        }
        try {
            return LocalDateTime.parse(v, TIME);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static LocalDateTime later(LocalDateTime a, LocalDateTime b) {
        if (a == null) {
            return b;
        }
        return b != null && b.isAfter(a) ? b : a;
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }
}
