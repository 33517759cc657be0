// Stand-in for the app's shop server (the real server can't be had): the operations of sign-in,
// sign-up and location, each answering in the shape its parser in the app reads.
package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Sign-in, sign-up and location operations. Users live in the store map {@value #USERS}
 * (UserId → record with FName, MobileNo, EmailId, Password, CityId, Active, OTP, ...).
 * <ul>
 * <li>Registration [registration_process_api] (Name, MobileNo, Password, AreaId, Pincode) → a
 * not yet active user and an OTP "sent by SMS": {@code data:{"OTP"}}.</li>
 * <li>activateAccountOTP: [registration_process_api] (MobileNo, Otp) → JSONParser.getUserFromSignUpResponse
 * {@code data:[{UserId,EmailId,MobileNo,FName,CityId}]}; [wsuser] (base64 userID, otp) → error code only.</li>
 * <li>otp_regenerate [userapi] (base64 userID) → a new OTP by SMS; the message is shown.</li>
 * <li>userAuth [wsuser] (UserName = mobile or email, Password = MD5(MD5(password)+LoginToken)) →
 * JSONParser.parseUserData {@code data:{UserId,EmailId,MobileNo,FName,CityId}}; 2008 with
 * {@code data:{UserId}} when the account is not activated.</li>
 * <li>forgot_password [userapi] (email_mobileno) → a new password by SMS.</li>
 * <li>UpdateCustomerDetails / Crm_Mail_Send [registration_process_api] (base64 CustUserId, …).</li>
 * <li>getUser_nativeversionone_bydeviceid [wsuser] (deviceId) → the user last signed in on the device.</li>
 * <li>userlocation_preference [addressapi] (DeviceId, CityId) → the device's city (read back by
 * city_area_autosuggest_for_app).</li>
 * <li>get_all_arealist [addressapi] (Pincode, PanIndia) → JSONParser.parseCityArea
 * {@code data:{"Arealist":[{AreaId,AreaName,CityId,StateId,StateCode,StateName,IsCourierAble,
 * CourierCharge,IsServiceable,PinCode,Landmark}]}} from the data file's "areas".</li>
 * <li>ErrorLogReport [contentapi] (LogType, LogDetails, …) → kept in the store list {@value #ERROR_LOGS}.</li>
 * </ul>
 */
public final class AuthOps {

    public static final String USERS = "users";
    /** Store map: device id → UserId of the last user signed in on it. */
    public static final String LAST_USER_BY_DEVICE = "last_user_by_device";
    public static final String ERROR_LOGS = "error_logs";
    public static final String CRM_MAILS = "crm_mails";
    /** Store list: the SMS the server sent, {MobileNo, Text}, oldest first. */
    public static final String SMS_OUTBOX = "sms_outbox";

    public static final int ERR_NOT_ACTIVATED = 2008;
    public static final int ERR_LOGIN = 2001;
    public static final int ERR_EXISTS = 2002;
    public static final int ERR_OTP = 2003;
    public static final int ERR_NO_USER = 2004;

    private static final SecureRandom RANDOM = new SecureRandom();

    private AuthOps() {
    }

    public static void register(ShopServer s) {
        s.op("Registration", AuthOps::registration);
        s.op("activateAccountOTP", AuthOps::activateAccount);
        s.op("otp_regenerate", AuthOps::otpRegenerate);
        s.op("userAuth", AuthOps::userAuth);
        s.op("forgot_password", AuthOps::forgotPassword);
        s.op("UpdateCustomerDetails", AuthOps::updateCustomerDetails);
        s.op("Crm_Mail_Send", AuthOps::crmMailSend);
        s.op("getUser_nativeversionone_bydeviceid", AuthOps::lastUserOfDevice);
        s.op("userlocation_preference", AuthOps::userLocationPreference);
        s.op("get_all_arealist", AuthOps::areaList);
        s.op("ErrorLogReport", AuthOps::errorLogReport);
    }

    // ------------------------------------------------------------------ sign-up

    static Object registration(Call call) {
        String name = call.requireParam("Name");
        String mobile = call.requireParam("MobileNo");
        String password = call.requireParam("Password");
        if (!mobile.matches("\\d{10}")) {
            throw call.fail(ShopServer.ERR_BAD_REQUEST, "Enter a 10 digit valid phone number");
        }
        if (password.length() < 6) {
            throw call.fail(ShopServer.ERR_BAD_REQUEST, "The password needs at least 6 characters");
        }
        Map<String, Object> users = call.store().map(USERS);
        synchronized (users) {
            Map<String, Object> user = find(call, mobile);
            if (user != null && Boolean.TRUE.equals(user.get("Active"))) {
                throw call.fail(ERR_EXISTS, "This mobile number is already registered. Please log in.");
            }
            if (user == null) {
                user = new LinkedHashMap<>();
                user.put("UserId", String.valueOf(call.store().nextId("user_id", 1001)));
                user.put("EmailId", "");
                user.put("Active", false);
                users.put((String) user.get("UserId"), user);
            }
            Map<String, Object> area = areaById(call, call.param("AreaId").trim());
            user.put("FName", name);
            user.put("MobileNo", mobile);
            user.put("Password", password);
            user.put("AreaId", call.param("AreaId").trim());
            user.put("Pincode", call.param("Pincode").trim());
            user.put("CityId", area == null ? "" : str(area.get("CityId")));
            user.put("DeviceId", call.param("DeviceId", call.deviceId()));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("OTP", sendOtp(call, user));
            return call.ok(data, "An OTP has been sent to " + mobile);
        }
    }

    /** Both activations: sign-up's (by MobileNo, Otp) and login's [wsuser] (by base64 userID, otp). */
    static Object activateAccount(Call call) {
        boolean duringLogin = "wsuser".equals(call.type());
        Map<String, Object> users = call.store().map(USERS);
        synchronized (users) {
            Map<String, Object> user = duringLogin
                    ? userById(call, call.base64Param("userID").trim())
                    : find(call, call.requireParam("MobileNo"));
            if (user == null) {
                throw call.fail(ERR_NO_USER, "No account found. Please sign up.");
            }
            String otp = (duringLogin ? call.param("otp") : call.param("Otp")).trim();
            if (otp.isEmpty() || !otp.equals(user.get("OTP"))) {
                throw call.fail(ERR_OTP, "Invalid OTP");
            }
            user.put("Active", true);
            user.remove("OTP");
            signedIn(call, user);
            if (duringLogin) {
                return call.ok(userData(user), "Your account is activated. Please log in.");
            }
            List<Object> data = new ArrayList<>();
            data.add(userData(user));
            return call.ok(data, "Your account is activated");
        }
    }

    static Object otpRegenerate(Call call) {
        Map<String, Object> users = call.store().map(USERS);
        synchronized (users) {
            Map<String, Object> user = userById(call, call.base64Param("userID").trim());
            if (user == null) {
                throw call.fail(ERR_NO_USER, "No account found. Please sign up.");
            }
            if (Boolean.TRUE.equals(user.get("Active"))) {
                throw call.fail(ERR_EXISTS, "Your account is already activated. Please log in.");
            }
            sendOtp(call, user);
            return call.ok(null, "A new OTP has been sent to " + user.get("MobileNo"));
        }
    }

    // ------------------------------------------------------------------ sign-in

    static Object userAuth(Call call) {
        String userName = call.param("UserName").trim();
        String sent = call.param("Password").trim();
        String token = call.param("LoginToken").trim();
        Map<String, Object> users = call.store().map(USERS);
        synchronized (users) {
            Map<String, Object> user = find(call, userName);
            if (user == null || sent.isEmpty()
                    || !md5Hex(md5Hex(str(user.get("Password"))) + token).equalsIgnoreCase(sent)) {
                throw call.fail(ERR_LOGIN, "Invalid mobile number/email or password");
            }
            if (!Boolean.TRUE.equals(user.get("Active"))) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("UserId", user.get("UserId"));
                return ShopServer.reply(ERR_NOT_ACTIVATED,
                        "Your account is not activated yet. Enter the OTP sent to your mobile number.", data);
            }
            signedIn(call, user);
            return call.ok(userData(user), "Welcome " + user.get("FName"));
        }
    }

    /** A new password, sent by SMS to the account's mobile number. */
    static Object forgotPassword(Call call) {
        String key = call.requireParam("email_mobileno");
        Map<String, Object> users = call.store().map(USERS);
        synchronized (users) {
            Map<String, Object> user = find(call, key);
            if (user == null) {
                throw call.fail(ERR_NO_USER, "No account found with " + key);
            }
            String password = String.valueOf(100000 + RANDOM.nextInt(900000));
            user.put("Password", password);
            sms(call, user, "Your new password is " + password);
            return call.ok(null, "A new password has been sent to your mobile number " + user.get("MobileNo"));
        }
    }

    static Object lastUserOfDevice(Call call) {
        String deviceId = call.param("deviceId", call.deviceId()).trim();
        Object userId = call.store().map(LAST_USER_BY_DEVICE).get(deviceId);
        Map<String, Object> user = userId == null ? null : userById(call, str(userId));
        if (user == null) {
            throw call.fail(ERR_NO_USER, "No user has signed in on this device");
        }
        return call.ok(userData(user));
    }

    // ------------------------------------------------------------------ profile

    static Object updateCustomerDetails(Call call) {
        String email = call.requireParam("EmailId");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw call.fail(ShopServer.ERR_BAD_REQUEST, "Enter a valid email");
        }
        Map<String, Object> users = call.store().map(USERS);
        synchronized (users) {
            Map<String, Object> user = userById(call, call.base64Param("CustUserId").trim());
            if (user == null) {
                throw call.fail(ERR_NO_USER, "No account found. Please sign up.");
            }
            Map<String, Object> other = find(call, email);
            if (other != null && other != user) {
                throw call.fail(ERR_EXISTS, "This email is already registered");
            }
            user.put("EmailId", email);
            for (String f : new String[]{"DOB", "Gender", "MaritalStatus", "Subscribed"}) {
                user.put(f, call.param(f).trim());
            }
            return call.ok(userData(user), "Your profile is updated");
        }
    }

    /** The user chose to complete the profile later: the CRM mails them a reminder. */
    static Object crmMailSend(Call call) {
        Map<String, Object> user = userById(call, call.base64Param("CustUserId").trim());
        if (user == null) {
            throw call.fail(ERR_NO_USER, "No account found. Please sign up.");
        }
        Map<String, Object> mail = new LinkedHashMap<>();
        mail.put("UserId", user.get("UserId"));
        mail.put("MobileNo", user.get("MobileNo"));
        mail.put("Subject", "Complete your profile");
        call.store().list(CRM_MAILS).add(mail);
        return call.ok(null, "Mail sent");
    }

    // ------------------------------------------------------------------ location

    static Object userLocationPreference(Call call) {
        String cityId = call.requireParam("CityId");
        String deviceId = call.param("DeviceId", call.deviceId()).trim();
        Map<String, Object> city = null;
        for (Map<String, Object> c : call.data().list("cities")) {
            if (cityId.equals(str(c.get("CityId")))) {
                city = c;
            }
        }
        if (city == null) {
            throw call.fail(ShopServer.ERR_BAD_REQUEST, "Unknown city " + cityId);
        }
        call.store().map(LaunchOps.USER_CITY_BY_DEVICE).put(deviceId, cityId);
        String userId = call.base64Param("CustUserId").trim();
        if (!userId.isEmpty()) {
            call.store().map(LaunchOps.USER_CITY_BY_USER).put(userId, cityId);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("CityId", cityId);
        data.put("CityName", str(city.get("CityName")));
        return call.ok(data, "Location set to " + city.get("CityName"));
    }

    /**
     * The areas of this pincode: those served locally (IsServiceable Y), and in pan-India mode
     * (PanIndia 1) also those reached by courier (IsCourierAble Y).
     */
    static Object areaList(Call call) {
        String pincode = call.requireParam("Pincode");
        boolean panIndia = "1".equals(call.param("PanIndia").trim());
        Map<String, Map<String, Object>> states = new LinkedHashMap<>();
        for (Map<String, Object> s : call.data().list("states")) {
            states.put(str(s.get("StateId")), s);
        }
        List<Map<String, Object>> areas = new ArrayList<>();
        for (Map<String, Object> a : call.data().list("areas")) {
            boolean served = "Y".equals(a.get("IsServiceable")) || (panIndia && "Y".equals(a.get("IsCourierAble")));
            if (!pincode.equals(str(a.get("PinCode"))) || !served) {
                continue;
            }
            Map<String, Object> state = states.get(str(a.get("StateId")));
            Map<String, Object> m = new LinkedHashMap<>();
            for (String f : new String[]{"AreaId", "AreaName", "CityId", "StateId"}) {
                m.put(f, str(a.get(f)));
            }
            m.put("StateCode", state == null ? "" : str(state.get("StateCode")));
            m.put("StateName", state == null ? "" : str(state.get("StateName")));
            for (String f : new String[]{"IsCourierAble", "CourierCharge", "IsServiceable", "PinCode", "Landmark"}) {
                m.put(f, str(a.get(f)));
            }
            areas.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Arealist", areas);
        return call.ok(data, areas.isEmpty() ? "No area found for " + pincode : "Success");
    }

    // ------------------------------------------------------------------ crash reports

    static Object errorLogReport(Call call) {
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("LogId", call.store().nextId("error_log_id", 1));
        log.put("LogType", call.requireParam("LogType"));
        log.put("LogDetails", call.param("LogDetails"));
        log.put("UserId", call.base64Param("UserId").trim());
        for (String f : new String[]{"DeviceId", "DeviceName", "ConnectionType", "AppVersion"}) {
            log.put(f, call.param(f));
        }
        call.store().list(ERROR_LOGS).add(log);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("LogId", log.get("LogId"));
        return call.ok(data, "Error report received");
    }

    // ------------------------------------------------------------------ helpers

    /** The user whose mobile number or email (any case) is this, or null. */
    private static Map<String, Object> find(Call call, String mobileOrEmail) {
        String key = mobileOrEmail.trim();
        if (key.isEmpty()) {
            return null;
        }
        Map<String, Object> users = call.store().map(USERS);
        synchronized (users) {
            for (Object o : users.values()) {
                @SuppressWarnings("unchecked")
                Map<String, Object> u = (Map<String, Object>) o;
                if (key.equals(u.get("MobileNo")) || key.equalsIgnoreCase(str(u.get("EmailId")))) {
                    return u;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> userById(Call call, String userId) {
        return (Map<String, Object>) call.store().map(USERS).get(userId);
    }

    private static Map<String, Object> areaById(Call call, String areaId) {
        for (Map<String, Object> a : call.data().list("areas")) {
            if (!areaId.isEmpty() && areaId.equals(str(a.get("AreaId")))) {
                return a;
            }
        }
        return null;
    }

    /** The fields the app's user parsers read. */
    private static Map<String, Object> userData(Map<String, Object> user) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String f : new String[]{"UserId", "EmailId", "MobileNo", "FName", "CityId"}) {
            m.put(f, str(user.get(f)));
        }
        return m;
    }

    private static void signedIn(Call call, Map<String, Object> user) {
        String deviceId = call.param("DeviceId", call.deviceId()).trim();
        if (!deviceId.isEmpty()) {
            call.store().map(LAST_USER_BY_DEVICE).put(deviceId, user.get("UserId"));
        }
    }

    /** A new 5-digit OTP for the user, sent by SMS in the form the app's OTPSmsReceiver reads. */
    private static String sendOtp(Call call, Map<String, Object> user) {
        String otp = String.valueOf(10000 + RANDOM.nextInt(90000));
        user.put("OTP", otp);
        sms(call, user, otp + " is your OTP. For help write to help@shop.example");
        return otp;
    }

    /** The stand-in's SMS gateway: the message is kept in {@value #SMS_OUTBOX} and printed. */
    private static void sms(Call call, Map<String, Object> user, String text) {
        Map<String, Object> sms = new LinkedHashMap<>();
        sms.put("MobileNo", user.get("MobileNo"));
        sms.put("Text", text);
        call.store().list(SMS_OUTBOX).add(sms);
        System.out.println("[shop] SMS to " + user.get("MobileNo") + ": " + text);
    }

    static String md5Hex(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format(Locale.ROOT, "%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }
}
