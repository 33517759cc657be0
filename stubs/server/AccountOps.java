// Stand-in for the app's shop server (the real server can't be had): the "My account" operations
// each answering in the shape its parser in the app reads. Profiles and
// passwords are the users AuthOps keeps; addresses and family members are the lists CartOps keeps;
// orders are the ones CartOps placed; balances are CartOps's. Where an order stands, and where a
// return stands, follows from the time passed since it was placed or asked for, by the rules of
// the data file's "account" key.
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * My account operations.
 *
 * <p>Store (see {@link ShopStore}), besides the keys of AuthOps and CartOps it reads and writes:
 * <ul>
 * <li>{@value #CANCELLED}: OrderId → {CancelledAt, Reason}: the orders the user cancelled.</li>
 * <li>{@value #RETURNS}: list of returned items {SalesReturnItemId, UserId, OrderId, InvoiceId,
 * InvoiceItemId, Qty, ReasonId, Comment, Files, CreatedAt, EscalatedAt, Refunded}.</li>
 * <li>{@value #RETURN_FILES}: list of the pictures uploaded for returns {UserId, InvoiceId, Name, Size}.</li>
 * <li>{@value #HEALTH_BUDDY}: UserId → {Index, ChangedAt, Reason}: a health buddy other than the
 * first of the user's city, once the user asked for a change.</li>
 * <li>{@value #LEDGER}: list of balance entries {UserId, Kind (EW or SS), Amount (signed), Purpose,
 * Date}: the refunds made here (cancelled orders, accepted returns).</li>
 * <li>{@value #OPENED}: UserId → the time the account operations first saw the user, the date of the
 * opening balances.</li>
 * <li>{@value #MEMBER_OTPS}: MyFamilyId → the OTP last sent to that member's mobile number. A
 * member record (in CartOps's list) has IsVerified "1" once the number is verified.</li>
 * </ul>
 */
public final class AccountOps {

    /**
     * The constants below are store keys, and the class Javadoc gives the shape each one holds. An
     * order counts as cancelled when its id is a key under CANCELLED; cancelled() checks only
     * that, and history() reads the CancelledAt time from it.
     */
    public static final String CANCELLED = "account_cancelled_orders";
    /**
     * Each record here also carries Index, the item's position in the order's Items list.
     * invoiceLine and settleReturns use it to find the item again. Files holds whatever
     * Attachedfiles the submit sent.
     */
    public static final String RETURNS = "account_returns";
    public static final String RETURN_FILES = "account_return_files";
    public static final String HEALTH_BUDDY = "account_health_buddy";
    /**
     * Only the refunds credited by this class are stored here. Opening balances and what orders
     * took from a balance are worked out again by ledger() on every read.
     */
    public static final String LEDGER = "account_ledger";
    /**
     * Filled by opened(), which requireUser calls on every account request. The first account
     * request for a user therefore fixes the date shown on the opening-balance entry.
     */
    public static final String OPENED = "account_opened";
    /**
     * A member's entry is dropped when the OTP is used and on every save through fillMember. A
     * fresh OTP replaces any earlier one.
     */
    public static final String MEMBER_OTPS = "account_member_otps";

    /**
     * time() parses every stored date with this pattern. A date written any other way reads back
     * as the current time.
     */
    static final DateTimeFormatter TIME = LaunchOps.TIME;
    /** The form of dates the app parses with "yyyy-MM-dd HH:mm:s.SSS". */
    static final DateTimeFormatter TIME_MS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS", Locale.ROOT);
    /**
     * Used for stored dates of birth and for the credit, debit and expiry days of the SS Currency
     * history.
     */
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.ROOT);
    /**
     * With single-letter fields, both "5/3/1990" and "05/03/1990" parse to 1990-03-05. The day
     * comes first, then the month.
     */
    static final DateTimeFormatter SLASH_DAY = DateTimeFormatter.ofPattern("d/M/yyyy", Locale.ROOT);

    private AccountOps() {
    }

    /**
     * Binds each request name the app sends to its handler method here. The ShopServer is only
     * used during this call and is not kept in any field.
     */
    public static void register(ShopServer s) {
        s.op("user", AccountOps::user);
        s.op("update_profile", AccountOps::updateProfile);
        s.op("delete_address", AccountOps::deleteAddress);
        s.op("update_default_address", AccountOps::updateDefaultAddress);
        s.op("do_changepass", AccountOps::changePassword);
        s.op("add_family_member", AccountOps::addFamilyMember);
        s.op("update_family_member", AccountOps::updateFamilyMember);
        s.op("delete_family_member", AccountOps::deleteFamilyMember);
        s.op("FamilymemberResendOtp", AccountOps::resendMemberOtp);
        s.op("ActivateFamilyMobile", AccountOps::activateMemberMobile);
        s.op("sscurrency_history", AccountOps::ssCurrencyHistory);
        s.op("wallet_history", AccountOps::walletHistory);
        s.op("my_healthbuddy_versionone", AccountOps::myHealthBuddy);
        s.op("change_healthbuddy", AccountOps::changeHealthBuddy);
        s.op("getUserOrderHistory_new", AccountOps::orderHistory);
        s.op("view_order", AccountOps::viewOrder);
        s.op("new_get_order_items", AccountOps::orderItems);
        s.op("Order_Tracking_Details", AccountOps::trackOrder);
        s.op("cancel_order", AccountOps::cancelOrder);
        s.op("Last_Threemonth_Orders", AccountOps::recentOrders);
        s.op("customer_sales_return_list", AccountOps::returnableOrders);
        s.op("customer_sales_return_request", AccountOps::returnRequest);
        s.op("customer_sales_return_submit", AccountOps::returnSubmit);
        // The only binding made through upload: its handler reads the sent files through
        // call.files(), which no other handler here uses.
        s.upload("SalesreturnUpload", AccountOps::returnUpload);
        s.op("customer_sales_return_list_history", AccountOps::returnHistory);
        s.op("customer_sales_return_review_inner", AccountOps::returnReview);
        s.op("Escalate_To_Next_Sales_Return", AccountOps::escalateReturn);
        // address_add is CartOps's, answered with the new AddressId as its data, the way
        // AddEditAddressDialogFragment reads it (SaveAddressActivity reads no data): this area
        // registers before CartOps. The others are served by whoever registered them first.
        s.op("address_add", AccountOps::addressAdd);
        shared(s, "get_all_address", CartOps::getAllAddress);
        shared(s, "address_edit", CartOps::addressEdit);
        shared(s, "list_family_member", CartOps::listFamilyMember);
        shared(s, "get_all_state", LaunchOps::getAllState);
    }

    /**
     * Binds op to name only when no handler holds that name yet, so a handler already bound by
     * another area stays. A name bound here still answers through the same CartOps or LaunchOps
     * method.
     */
    private static void shared(ShopServer s, String name, Operation op) {
        if (!s.hasOp(name)) {
            s.op(name, op);
        }
    }

    // ------------------------------------------------------------------ profile

    /** user [userapi] (base64 UserID) → JSONParserCG.ParseProfileData. */
    static Object user(Call call) {
        // id() accepts the UserID plain or Base64-encoded. requireUser fails with ERR_NO_USER for
        // an unknown id and also records the user's opening date.
        Map<String, Object> user = requireUser(call, id(call, "UserID"));
        // The id is taken from the stored record rather than from the parameter, so later lookups
        // use the form the store keeps.
        String userId = str(user.get("UserId"));
        // Runs first so that refunds for returns which have reached the approved state by now are
        // already in WalletVal below.
        settleReturns(call, userId);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("UserId", userId);
        for (String f : new String[]{"EmailId", "MobileNo", "FName", "MName", "LName", "DOB", "Gender", "MaritalStatus",
                "Subscribed", "CityId"}) {
            d.put(f, str(user.get(f)));
        }
        // primaryAddress falls back to the first address when none is marked primary. It gives
        // null only when the user has no address at all, and then every address field below is "".
        Map<String, Object> a = primaryAddress(call, userId);
        d.put("AddressId", a == null ? "" : str(a.get("AddressId")));
        d.put("Addline", a == null ? "" : str(a.get("Addline")));
        d.put("Landmark", a == null ? "" : str(a.get("Landmark")));
        d.put("City", a == null ? "" : str(a.get("City")));
        d.put("PinCode", a == null ? "" : str(a.get("PinCode")));
        d.put("StateId", a == null ? "" : str(a.get("StateId")));
        d.put("AreaId", a == null ? "" : str(a.get("AreaId")));
        d.put("ServiceArea", a == null ? "" : str(a.get("ServiceArea")));
        // Looks through the data file's states for the one whose StateId matches the address; the
        // last match wins. The code stays "" when there is no address or no match.
        String stateCode = "";
        for (Map<String, Object> s : call.data().list("states")) {
            if (a != null && str(a.get("StateId")).equals(str(s.get("StateId")))) {
                stateCode = str(s.get("StateCode"));
            }
        }
        // The state name comes from the address record itself, not from the states list.
        d.put("UserState", a == null ? "" : str(a.get("StateName")));
        d.put("UserStateCode", stateCode);
        d.put("RegisteredStateCode", stateCode);
        // Both balances come from CartOps's stored values. For a user with no stored value yet,
        // the opening amount from the data file's "cart" key is used.
        d.put("SSCurrencyValue", money(ssBalance(call, userId)));
        d.put("WalletVal", money(walletBalance(call, userId)));
        // healthBuddy returns null only when the data file lists no health buddy at all, because
        // cityBuddies falls back to the full list.
        Map<String, Object> buddy = healthBuddy(call, user);
        d.put("HealthBuddyName", buddy == null ? "" : str(buddy.get("HealthBuddyName")));
        d.put("ContactNo", buddy == null ? "" : str(buddy.get("ContactNo")));
        d.put("CurrentAppVersion", str(rules(call).get("currentAppVersion")));
        return call.ok(d);
    }

    /** update_profile [userapi]: the profile form (DOB as dd/MM/yyyy), answered with the profile. */
    static Object updateProfile(Call call) {
        // plain() trims the value and turns the literal text "null" into "", so a field the app
        // sends as "null" counts as empty.
        String email = plain(call, "EmailId");
        String mobile = plain(call, "MobileNo");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw call.fail(1, "Please enter a valid email");
        }
        // Ten digits whose first is 6 to 9. For example, "9876543210" passes and "5876543210"
        // fails.
        if (!mobile.matches("[6-9]\\d{9}")) {
            throw call.fail(1, "Please enter a valid 10 digit mobile number");
        }
        if (plain(call, "FName").isEmpty() || plain(call, "LName").isEmpty()) {
            throw call.fail(1, "Please enter your first and last name");
        }
        // Exactly "M" or "F"; lower case and anything longer are refused.
        if (!plain(call, "Gender").matches("[MF]")) {
            throw call.fail(1, "Please select your gender");
        }
        // slashDate gives null for a date that does not parse, so a malformed DOB and a future DOB
        // get the same message. A DOB of today is accepted.
        LocalDate dob = slashDate(plain(call, "DOB"));
        if (dob == null || dob.isAfter(LocalDate.now())) {
            throw call.fail(1, "Please choose your date of birth");
        }
        // The users map's lock is held across the uniqueness check and the writes. changePassword
        // locks the same map, so neither can run in between.
        Map<String, Object> users = call.store().map(AuthOps.USERS);
        synchronized (users) {
            Map<String, Object> user = requireUser(call, id(call, "UserId"));
            for (Object o : users.values()) {
                Map<String, Object> other = cast(o);
                // The identity test skips the user's own record, so keeping one's current email or
                // number passes. Email is compared without regard to case; the mobile number must
                // match exactly.
                if (other != user && (email.equalsIgnoreCase(str(other.get("EmailId"))) || mobile.equals(other.get("MobileNo")))) {
                    throw call.fail(AuthOps.ERR_EXISTS, "This email or mobile number is already registered");
                }
            }
            user.put("EmailId", email);
            user.put("MobileNo", mobile);
            user.put("FName", plain(call, "FName"));
            user.put("MName", plain(call, "MName"));
            user.put("LName", plain(call, "LName"));
            // Stored as yyyy-MM-dd, so "5/3/1990" is kept as "1990-03-05". The profile reply and
            // user() hand it back in that form.
            user.put("DOB", dob.format(DAY));
            user.put("Gender", plain(call, "Gender"));
            user.put("MaritalStatus", plain(call, "MaritalStatus"));
            // MaritalStatus and Subscribed are stored as sent, without any check.
            user.put("Subscribed", plain(call, "Subscribed"));
            // The reply carries only this subset of the profile; the address, balances and buddy
            // fields come from user().
            Map<String, Object> d = new LinkedHashMap<>();
            for (String f : new String[]{"UserId", "EmailId", "MobileNo", "FName", "MName", "LName", "DOB", "Gender"}) {
                d.put(f, str(user.get(f)));
            }
            return call.ok(d, "Profile updated successfully");
        }
    }

    // ------------------------------------------------------------------ addresses

    /** delete_address [userapi] (UserId, AddressId): the default address stays. */
    static Object deleteAddress(Call call) {
        String userId = id(call, "UserId");
        // CartOps keeps one address list per user. Locking that list keeps the lookup and the
        // removal together.
        List<Object> list = CartOps.addresses(call, userId);
        synchronized (list) {
            // find() never matches an empty value, so a missing AddressId ends in "No such
            // address".
            Map<String, Object> a = find(list, "AddressId", plain(call, "AddressId"));
            if (a == null) {
                throw call.fail(1, "No such address");
            }
            // The address marked primary can't be removed; only other addresses can be deleted
            // here.
            if ("1".equals(str(a.get("IsPrimary")))) {
                throw call.fail(1, "Sorry you can't delete your default address");
            }
            list.remove(a);
        }
        return call.ok(null, "Address deleted");
    }

    /** update_default_address [addressapi] (UserId, AddressId): that one becomes the only primary. */
    static Object updateDefaultAddress(Call call) {
        String userId = id(call, "UserId");
        List<Object> list = CartOps.addresses(call, userId);
        synchronized (list) {
            Map<String, Object> a = find(list, "AddressId", plain(call, "AddressId"));
            if (a == null) {
                throw call.fail(1, "No such address");
            }
            // Every address of the user is rewritten: the chosen one gets "1" and all others "0".
            // Afterwards exactly one address is primary. The test compares by identity, so it
            // marks the found record itself.
            for (Object o : list) {
                cast(o).put("IsPrimary", o == a ? "1" : "0");
            }
        }
        return call.ok(null, "Default address changed");
    }

    /** address_add [userapi]: CartOps's, with data = the new AddressId. */
    static Object addressAdd(Call call) {
        // CartOps's reply is a map whose data is a map holding AddressId. That data is swapped for
        // the bare id string.
        Map<String, Object> reply = cast(CartOps.addressAdd(call));
        reply.put("data", cast(reply.get("data")).get("AddressId"));
        return reply;
    }

    // ------------------------------------------------------------------ password

    /** do_changepass [userapi] (base64 UserId, old_password, new_password, confirm_password). */
    static Object changePassword(Call call) {
        // Locked on the users map, the same lock updateProfile takes, so a profile edit and a
        // password change don't interleave.
        Map<String, Object> users = call.store().map(AuthOps.USERS);
        synchronized (users) {
            Map<String, Object> user = requireUser(call, id(call, "UserId"));
            // The new password is stored untrimmed. Only the length check trims it, so "  ab  " is
            // refused (2 characters) while "abcde " is kept with its trailing space.
            String newPassword = call.param("new_password");
            // Checked before the new password's rules, so a wrong old password is reported even
            // when the new one is also too short.
            if (!call.param("old_password").equals(str(user.get("Password")))) {
                throw call.fail(1, "Your old password is not correct");
            }
            if (newPassword.trim().length() < 5) {
                throw call.fail(1, "The new password needs at least 5 characters");
            }
            if (!newPassword.equals(call.param("confirm_password"))) {
                throw call.fail(1, "The new passwords do not match");
            }
            user.put("Password", newPassword);
        }
        return call.ok(null, "Password changed successfully");
    }

    // ------------------------------------------------------------------ family members

    /** add_family_member [userapi] (CustUserId, Name, Relationship, DOB dd/MM/yyyy, Email, MobileNo, Gender). */
    static Object addFamilyMember(Call call) {
        String userId = id(call, "CustUserId");
        // Only adding checks that the user exists. Update and resend find the member only inside
        // the given user's list.
        requireUser(call, userId);
        List<Object> list = CartOps.members(call, userId);
        synchronized (list) {
            // The limit comes from the data file's "account" key, and a missing value reads as 0.
            // With a limit of 5 and five members already, the sixth add fails.
            int max = (int) num(rules(call).get("maxFamilyMembers")).doubleValue();
            if (list.size() >= max) {
                throw call.fail(1, "Sorry you can't add more than " + max + " member");
            }
            Map<String, Object> m = new LinkedHashMap<>();
            // The id comes from the store's family_member_id counter, with 5001 passed as its
            // start value.
            m.put("MyFamilyId", String.valueOf(call.store().nextId("family_member_id", 5001)));
            // fillMember validates before writing and throws on a bad form. The record joins the
            // list only after it returns, so a rejected form leaves the list unchanged.
            fillMember(call, m);
            list.add(m);
            return call.ok(memberReply(call, m), "Family member added successfully");
        }
    }

    /** update_family_member [userapi] (memberId, CustUserId, ...): a changed mobile number is verified again. */
    static Object updateFamilyMember(Call call) {
        String userId = id(call, "CustUserId");
        List<Object> list = CartOps.members(call, userId);
        synchronized (list) {
            // The member is looked up only in this user's list, so another user's member id gives
            // "No such member".
            Map<String, Object> m = find(list, "MyFamilyId", id(call, "memberId"));
            if (m == null) {
                throw call.fail(1, "No such member");
            }
            // Reuses the add rules. A changed mobile number resets IsVerified to "0" and sends a
            // new OTP.
            fillMember(call, m);
            return call.ok(memberReply(call, m), "Family member updated successfully");
        }
    }

    /** delete_family_member [userapi] (base64 memberId). */
    static Object deleteFamilyMember(Call call) {
        // Only memberId is sent, so every user's list is searched. The outer map and then each
        // list are locked in turn.
        String memberId = id(call, "memberId");
        Map<String, Object> all = call.store().map(CartOps.FAMILY_MEMBERS);
        synchronized (all) {
            for (Object o : all.values()) {
                @SuppressWarnings("unchecked")
                List<Object> list = (List<Object>) o;
                synchronized (list) {
                    Map<String, Object> m = find(list, "MyFamilyId", memberId);
                    if (m != null) {
                        // A member whose Relationship is "self", in any case, stays. Every other
                        // match is removed.
                        if ("self".equalsIgnoreCase(str(m.get("Relationship")))) {
                            throw call.fail(1, "Sorry you can not delete this Member");
                        }
                        list.remove(m);
                        return call.ok(null, "Member deleted");
                    }
                }
            }
        }
        throw call.fail(1, "No such member");
    }

    /** FamilymemberResendOtp [userapi] (base64 memberId, base64 CustUserId) → data {OTP, MyFamilyId}. */
    static Object resendMemberOtp(Call call) {
        List<Object> list = CartOps.members(call, id(call, "CustUserId"));
        synchronized (list) {
            Map<String, Object> m = find(list, "MyFamilyId", id(call, "memberId"));
            // A missing member and a member with no number get the same message.
            if (m == null || str(m.get("MobileNo")).isEmpty()) {
                throw call.fail(1, "This member has no mobile number to verify");
            }
            if ("1".equals(m.get("IsVerified"))) {
                throw call.fail(1, "This mobile number is already verified");
            }
            // sendOtp replaces any OTP sent earlier, so only the newest one verifies.
            sendOtp(call, m);
            Map<String, Object> d = new LinkedHashMap<>();
            // The OTP itself is returned in the reply data as well as placed in the SMS outbox.
            d.put("OTP", call.store().map(MEMBER_OTPS).get(str(m.get("MyFamilyId"))));
            d.put("MyFamilyId", m.get("MyFamilyId"));
            return call.ok(d, "An OTP has been sent to " + m.get("MobileNo"));
        }
    }

    /** ActivateFamilyMobile [userapi] (base64 memberId, base64 CustUserId, base64 Otp). */
    static Object activateMemberMobile(Call call) {
        List<Object> list = CartOps.members(call, id(call, "CustUserId"));
        synchronized (list) {
            Map<String, Object> m = find(list, "MyFamilyId", id(call, "memberId"));
            if (m == null) {
                throw call.fail(1, "No such member");
            }
            // Read through id(), so the OTP may arrive plain or Base64-encoded, as the other ids
            // do.
            String otp = id(call, "Otp");
            // Compared with the last OTP sent for this member. An empty value is refused outright,
            // and a mismatch fails with AuthOps.ERR_OTP.
            if (otp.isEmpty() || !otp.equals(call.store().map(MEMBER_OTPS).get(str(m.get("MyFamilyId"))))) {
                throw call.fail(AuthOps.ERR_OTP, "Invalid OTP");
            }
            m.put("IsVerified", "1");
            // The OTP is cleared once used, so it can't be used again.
            call.store().map(MEMBER_OTPS).remove(str(m.get("MyFamilyId")));
            return call.ok(null, "Mobile number verified");
        }
    }

    /**
     * Shared by add and update. Every check runs before any field is written, so a rejected form
     * leaves an existing record as it was.
     */
    private static void fillMember(Call call, Map<String, Object> m) {
        String name = plain(call, "Name");
        String relation = plain(call, "Relationship");
        String gender = plain(call, "Gender");
        String mobile = plain(call, "MobileNo");
        String email = plain(call, "Email");
        LocalDate dob = slashDate(plain(call, "DOB"));
        if (name.isEmpty() || relation.isEmpty()) {
            throw call.fail(1, "Please enter the member's name and relationship");
        }
        if (dob == null || dob.isAfter(LocalDate.now())) {
            throw call.fail(1, "Please choose the date of birth");
        }
        if (!gender.matches("[MF]")) {
            throw call.fail(1, "Please select the gender");
        }
        // The mobile number is optional here, and any ten digits pass. There is no 6-to-9 rule as
        // in the profile.
        if (!mobile.isEmpty() && !mobile.matches("\\d{10}")) {
            throw call.fail(1, "Please enter a 10 digit mobile number");
        }
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw call.fail(1, "Please enter a valid email");
        }
        // Worked out before MobileNo is overwritten, since it compares the sent number with the
        // one stored so far.
        boolean newMobile = !mobile.equals(str(m.get("MobileNo")));
        m.put("Name", name);
        m.put("Relationship", relation);
        m.put("DOB", dob.format(DAY));
        m.put("Gender", gender);
        m.put("EmailId", email);
        m.put("MobileNo", mobile);
        // A pending OTP is dropped on every save, even when the number did not change.
        call.store().map(MEMBER_OTPS).remove(str(m.get("MyFamilyId")));
        // A new record (no IsVerified yet) or a changed number becomes unverified, and an OTP goes
        // out only when a number was given. Saving a verified member with the same number keeps
        // "1" and sends nothing, so the reply's OTP is "".
        if (newMobile || !m.containsKey("IsVerified")) {
            m.put("IsVerified", "0");
            if (!mobile.isEmpty()) {
                sendOtp(call, m);
            }
        }
    }

    /** What add/update answer: data {MyFamilyId, OTP ("" when none was sent), isVerified}. */
    private static Map<String, Object> memberReply(Call call, Map<String, Object> m) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("MyFamilyId", m.get("MyFamilyId"));
        // Read after fillMember, so it shows the OTP just sent, if any.
        d.put("OTP", str(call.store().map(MEMBER_OTPS).get(str(m.get("MyFamilyId")))));
        d.put("isVerified", str(m.get("IsVerified")));
        return d;
    }

    private static void sendOtp(Call call, Map<String, Object> m) {
        // nextInt's upper bound is exclusive, so the OTP is a five-digit number from 10000 to
        // 99999.
        String otp = String.valueOf(ThreadLocalRandom.current().nextInt(10000, 100000));
        // Overwrites the member's earlier OTP under the same MyFamilyId key.
        call.store().map(MEMBER_OTPS).put(str(m.get("MyFamilyId")), otp);
        Map<String, Object> sms = new LinkedHashMap<>();
        sms.put("MobileNo", m.get("MobileNo"));
        sms.put("Text", otp + " is the OTP to verify this number for " + m.get("Name"));
        // Only appended to AuthOps's SMS outbox list; nothing is delivered from this method.
        call.store().list(AuthOps.SMS_OUTBOX).add(sms);
    }

    // ------------------------------------------------------------------ balances

    /** sscurrency_history [wsuser] (base64 UserID) → JSONParserCG.getSSCurrencyDataFromResponse. */
    static Object ssCurrencyHistory(Call call) {
        String userId = str(requireUser(call, id(call, "UserID")).get("UserId"));
        // Settling only credits the eWallet, but it is run here too so every account read settles
        // returns the same way.
        settleReturns(call, userId);
        List<Object> credited = new ArrayList<>();
        List<Object> debited = new ArrayList<>();
        BigDecimal in = BigDecimal.ZERO;
        BigDecimal out = BigDecimal.ZERO;
        // A missing value reads as 0, and then each expiry date equals its credit date.
        int validDays = (int) num(rules(call).get("ssCurrencyValidDays")).doubleValue();
        // ledger() returns the entries oldest first. Positive amounts are credits, and the
        // negative ones are shown as redemptions with the sign removed.
        for (Map<String, Object> e : ledger(call, userId, "SS")) {
            BigDecimal amount = num(e.get("Amount"));
            LocalDateTime at = time(str(e.get("Date")));
            if (amount.signum() > 0) {
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("Purpose", e.get("Purpose"));
                c.put("SSCurrencyAccum", money(amount));
                c.put("CreditedDate", at.format(DAY));
                // For example, with validDays 30 the expiry is 30 days after the credit day,
                // formatted as yyyy-MM-dd.
                c.put("ExpiryDate", at.plusDays(validDays).format(DAY));
                credited.add(c);
                in = in.add(amount);
            } else {
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("Purpose", e.get("Purpose"));
                c.put("SSCurrencyRedeem", money(amount.negate()));
                c.put("DebitedDate", at.format(DAY));
                debited.add(c);
                out = out.add(amount.negate());
            }
        }
        Map<String, Object> available = new LinkedHashMap<>();
        // The available amount is read from CartOps's stored balance, not summed from the rows.
        // The two totals beside it are sums over the rows.
        available.put("AvailableSSCurency", money(ssBalance(call, userId)));
        available.put("TotalSSCurAccum", money(in));
        available.put("TotalSSCurRedeem", money(out));
        Map<String, Object> d = new LinkedHashMap<>();
        // The app's parser reads the summary as a one-element list.
        d.put("AvailableSSCurrency", Collections.singletonList(available));
        d.put("CreditedSSCurrency", credited);
        d.put("DebitedSSCurrency", debited);
        return call.ok(d);
    }

    /** wallet_history [ewalletapi] (UserId) → JSONParserCG.ParseWalletData; no entry yet is an error. */
    static Object walletHistory(Call call) {
        String userId = str(requireUser(call, id(call, "UserId")).get("UserId"));
        settleReturns(call, userId);
        List<Object> rows = new ArrayList<>();
        // ledger() is oldest first; reversing it lists the newest entry first.
        List<Map<String, Object>> entries = ledger(call, userId, "EW");
        Collections.reverse(entries);
        int n = 0;
        for (Map<String, Object> e : entries) {
            Map<String, Object> r = new LinkedHashMap<>();
            // Ids are numbered by position in this newest-first list. User 7's newest entry is
            // EW7-1, and a new entry renumbers the rest.
            r.put("PaymentId", "EW" + userId + "-" + (++n));
            r.put("PaymentPurpose", e.get("Purpose"));
            r.put("Amount", money(num(e.get("Amount"))));
            // Written with milliseconds in the TIME_MS form the app parses.
            r.put("TransacDate", time(str(e.get("Date"))).format(TIME_MS));
            rows.add(r);
        }
        // Checked after settling. A user with a positive opening eWallet amount has at least the
        // opening row, so only a user with no entries gets this error.
        if (rows.isEmpty()) {
            throw call.fail(1, "No eWallet transactions yet");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("redeemableBalance", money(walletBalance(call, userId)));
        d.put("allWalletHistory", rows);
        return call.ok(d);
    }

    /**
     * The user's entries of one balance (EW or SS), oldest first: the opening balance, what orders
     * took from it, and the refunds made here.
     */
    private static List<Map<String, Object>> ledger(Call call, String userId, String kind) {
        List<Map<String, Object>> out = new ArrayList<>();
        // The opening amount comes from the data file's "cart" key: eWalletOpening for EW,
        // ssCurrencyOpening for SS.
        BigDecimal opening = num(call.data().object("cart").get("EW".equals(kind) ? "eWalletOpening" : "ssCurrencyOpening"));
        if (opening.signum() > 0) {
            // Dated by opened(), the first time the account operations saw the user.
            out.add(entry(userId, kind, opening, "EW".equals(kind) ? "Opening balance" : "Welcome SS Currency", opened(call, userId)));
        }
        // Each order that took from this balance adds a negative entry dated with its OrderDate. A
        // cancelled order keeps its debit, and its refund appears as a separate credit.
        for (Map<String, Object> o : orders(call, userId)) {
            BigDecimal used = num(o.get("EW".equals(kind) ? "EWalletAmount" : "SSCurrencyRedeemed"));
            if (used.signum() > 0) {
                out.add(entry(userId, kind, used.negate(), (("EW".equals(kind) ? "Paid for order " : "Redeemed on order ") + o.get("OrderId")),
                        str(o.get("OrderDate"))));
            }
        }
        // The stored refunds are copied under the ledger list's lock, filtered to this user and
        // kind.
        List<Object> ledger = call.store().list(LEDGER);
        synchronized (ledger) {
            for (Object o : ledger) {
                Map<String, Object> e = cast(o);
                if (userId.equals(e.get("UserId")) && kind.equals(e.get("Kind"))) {
                    out.add(e);
                }
            }
        }
        // Sorts by comparing the Date strings. List.sort is stable, so entries with equal dates
        // keep the order they were added in: opening, then orders, then stored refunds.
        out.sort((a, b) -> str(a.get("Date")).compareTo(str(b.get("Date"))));
        return out;
    }

    private static Map<String, Object> entry(String userId, String kind, BigDecimal amount, String purpose, String date) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("UserId", userId);
        e.put("Kind", kind);
        // The amount is stored as a two-decimal string and read back through num().
        e.put("Amount", money(amount));
        e.put("Purpose", purpose);
        e.put("Date", date);
        return e;
    }

    /** A refund: into the ledger and onto CartOps's balance. */
    private static void credit(Call call, String userId, String kind, BigDecimal amount, String purpose) {
        // Zero and negative amounts add nothing, so a cancelled cash order with no eWallet part
        // leaves no ledger entry.
        if (amount.signum() <= 0) {
            return;
        }
        String key = "EW".equals(kind) ? CartOps.EWALLET : CartOps.SSCURRENCY;
        // Locking the balance map makes the read-add-write below one step for concurrent refunds.
        Map<String, Object> balances = call.store().map(key);
        synchronized (balances) {
            // Starts from the opening amount when the user has no stored balance yet. For example,
            // opening 100 plus a refund of 25.5 stores "125.50".
            BigDecimal now = "EW".equals(kind) ? walletBalance(call, userId) : ssBalance(call, userId);
            balances.put(userId, money(now.add(amount)));
        }
        // The ledger entry is dated now with TIME and added after the balance is updated.
        call.store().list(LEDGER).add(entry(userId, kind, amount, purpose, LocalDateTime.now().format(TIME)));
    }

    private static BigDecimal walletBalance(Call call, String userId) {
        Object v = call.store().map(CartOps.EWALLET).get(userId);
        // A stored balance wins; otherwise the data file's opening amount is used, so a new user
        // shows that amount before any order.
        return v == null ? num(call.data().object("cart").get("eWalletOpening")) : num(v);
    }

    private static BigDecimal ssBalance(Call call, String userId) {
        Object v = call.store().map(CartOps.SSCURRENCY).get(userId);
        return v == null ? num(call.data().object("cart").get("ssCurrencyOpening")) : num(v);
    }

    private static String opened(Call call, String userId) {
        // computeIfAbsent stores the current time on the first call only; every later call returns
        // that same first time.
        return str(call.store().map(OPENED).computeIfAbsent(userId, k -> LocalDateTime.now().format(TIME)));
    }

    // ------------------------------------------------------------------ health buddy

    /** my_healthbuddy_versionone [userapi] (UserID) → JSONParserCG.ParseHealthBuddyData. */
    static Object myHealthBuddy(Call call) {
        // Fails only when the data file lists no health buddy at all.
        Map<String, Object> buddy = healthBuddy(call, requireUser(call, id(call, "UserID")));
        if (buddy == null) {
            throw call.fail(1, "No health buddy serves your city yet");
        }
        Map<String, Object> b = new LinkedHashMap<>();
        // Copies only the fields the app reads; a missing one becomes whatever str gives for null.
        for (String f : new String[]{"HealthBuddyName", "PersonInCharge", "EmailId", "ContactNo", "DrugLicenseNo", "ProfileImage"}) {
            b.put(f, str(buddy.get(f)));
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("HealthBuddy", Collections.singletonList(b));
        return call.ok(d);
    }

    /**
     * change_healthbuddy [userapi] (UserID, message): the next health buddy of the user's city,
     * at most once in healthBuddyChangeDays, and only where the city has another one.
     */
    static Object changeHealthBuddy(Call call) {
        Map<String, Object> user = requireUser(call, id(call, "UserID"));
        String userId = str(user.get("UserId"));
        // The candidates are the buddies of the user's city, or every buddy when none serves that
        // city.
        List<Map<String, Object>> buddies = cityBuddies(call, user);
        Map<String, Object> all = call.store().map(HEALTH_BUDDY);
        synchronized (all) {
            Map<String, Object> mine = cast(all.get(userId));
            int days = (int) num(rules(call).get("healthBuddyChangeDays")).doubleValue();
            // The wait applies only after a first change; a user who never changed may change at
            // once. With 30 days and a change made 10 days ago, the request is refused.
            if (mine != null && time(str(mine.get("ChangedAt"))).plusDays(days).isAfter(LocalDateTime.now())) {
                throw call.fail(1, "Your health buddy can be changed once in " + days + " days");
            }
            // Checked after the waiting period, so a user inside the period hears about the wait
            // even in a one-buddy city.
            if (buddies.size() < 2) {
                throw call.fail(1, "No other health buddy serves your city");
            }
            // Rotates through the city's list: with 3 buddies, index 2 moves to (2+1)%3 = 0. The
            // stored index is not reduced when the list shrinks; healthBuddy takes it modulo the
            // size again.
            int index = mine == null ? 0 : (int) num(mine.get("Index")).doubleValue();
            Map<String, Object> next = new LinkedHashMap<>();
            next.put("Index", (index + 1) % buddies.size());
            next.put("ChangedAt", LocalDateTime.now().format(TIME));
            // The reason is stored as sent and is not read anywhere else in this class.
            next.put("Reason", call.param("message"));
            all.put(userId, next);
        }
        return call.ok(null, "Applied successfully");
    }

    private static List<Map<String, Object>> cityBuddies(Call call, Map<String, Object> user) {
        List<Map<String, Object>> all = list(rules(call).get("healthBuddies"));
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> b : all) {
            if (str(b.get("CityId")).equals(str(user.get("CityId")))) {
                mine.add(b);
            }
        }
        // A city with no buddy of its own falls back to the whole list, so such users still get a
        // buddy.
        return mine.isEmpty() ? all : mine;
    }

    private static Map<String, Object> healthBuddy(Call call, Map<String, Object> user) {
        List<Map<String, Object>> buddies = cityBuddies(call, user);
        if (buddies.isEmpty()) {
            return null;
        }
        Map<String, Object> mine = cast(call.store().map(HEALTH_BUDDY).get(str(user.get("UserId"))));
        int index = mine == null ? 0 : (int) num(mine.get("Index")).doubleValue();
        // Taken modulo the current list size, so an index saved when the list was longer still
        // picks a valid entry.
        return buddies.get(index % buddies.size());
    }

    // ------------------------------------------------------------------ orders

    /** The state of an order now: {OrderStatusId, OrderStatusDesc, At} with its history. */
    private static List<Map<String, Object>> history(Call call, Map<String, Object> order) {
        // Nothing about progress is stored; the history is rebuilt on every call from the time
        // passed since OrderDate and any cancellation.
        Map<String, Object> r = rules(call);
        LocalDateTime placed = time(str(order.get("OrderDate")));
        Map<String, Object> cancel = cast(call.store().map(CANCELLED).get(str(order.get("OrderId"))));
        LocalDateTime cancelledAt = cancel == null ? null : time(str(cancel.get("CancelledAt")));
        List<Map<String, Object>> steps = new ArrayList<>();
        // The first step is always the placed status, dated at OrderDate.
        Map<String, Object> first = cast(r.get("placedStatus"));
        steps.add(step(first, placed));
        for (Map<String, Object> s : list(r.get("orderSteps"))) {
            // afterHours may be fractional: 1.5 gives 90 minutes. With steps at 2 and 24 hours, an
            // order placed 5 hours ago has the placed step plus the first.
            LocalDateTime at = placed.plusMinutes((long) (num(s.get("afterHours")).doubleValue() * 60));
            // Stops at the first step still in the future or later than the cancellation. The data
            // file's orderSteps are read in list order, so they need ascending afterHours.
            if (at.isAfter(LocalDateTime.now()) || (cancelledAt != null && at.isAfter(cancelledAt))) {
                break;
            }
            steps.add(step(s, at));
        }
        // A cancelled order ends with the cancelled status at its cancel time, so status() reports
        // it as cancelled.
        if (cancelledAt != null) {
            steps.add(step(cast(r.get("cancelledStatus")), cancelledAt));
        }
        return steps;
    }

    private static Map<String, Object> step(Map<String, Object> status, LocalDateTime at) {
        Map<String, Object> h = new LinkedHashMap<>();
        h.put("OrderStatusId", str(status.get("OrderStatusId")));
        h.put("OrderStatusDesc", str(status.get("OrderStatusDesc")));
        h.put("UpdatedDate", at.format(TIME));
        return h;
    }

    private static Map<String, Object> status(Call call, Map<String, Object> order) {
        List<Map<String, Object>> h = history(call, order);
        // The current status is the last step of the rebuilt history.
        return h.get(h.size() - 1);
    }

    private static boolean delivered(Call call, Map<String, Object> order) {
        // Compares with deliveredStatusId from the data file. A cancelled order ends on the
        // cancelled status and so never counts as delivered.
        return str(rules(call).get("deliveredStatusId")).equals(status(call, order).get("OrderStatusId"));
    }

    private static boolean cancelled(Call call, Map<String, Object> order) {
        return call.store().map(CANCELLED).containsKey(str(order.get("OrderId")));
    }

    /** Pay status {Id, Desc}: cash is paid on delivery, money paid for a cancelled order is refunded. */
    private static String[] payStatus(Call call, Map<String, Object> order) {
        // Cancelled: cash with no eWallet part shows Unpaid, anything else Refunded. Not
        // cancelled: cash not yet delivered shows Partially Paid when eWallet covered some of it,
        // else Unpaid. Every other order, including delivered cash ones, shows Paid.
        boolean cash = "COD".equals(order.get("PaymentMode"));
        if (cancelled(call, order)) {
            return cash && num(order.get("EWalletAmount")).signum() == 0 ? new String[]{"2", "Unpaid"} : new String[]{"4", "Refunded"};
        }
        if (cash && !delivered(call, order)) {
            return num(order.get("EWalletAmount")).signum() > 0 ? new String[]{"3", "Partially Paid"} : new String[]{"2", "Unpaid"};
        }
        return new String[]{"1", "Paid"};
    }

    /** getUserOrderHistory_new [userapi] (user_id, order_id, payment_status, order_status, page_no, max_per_page). */
    static Object orderHistory(Call call) {
        String userId = str(requireUser(call, id(call, "user_id")).get("UserId"));
        // Each filter is optional, and an empty value lets every order through. payment_status
        // matches the pay status id, and order_status matches the current OrderStatusId.
        String orderId = plain(call, "order_id");
        String pay = plain(call, "payment_status");
        String state = plain(call, "order_status");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> o : orders(call, userId)) {
            if ((orderId.isEmpty() || orderId.equals(o.get("OrderId")))
                    && (pay.isEmpty() || pay.equals(payStatus(call, o)[0]))
                    && (state.isEmpty() || state.equals(status(call, o).get("OrderStatusId")))) {
                found.add(o);
            }
        }
        // orders() is oldest first; reversing lists the newest first before paging.
        Collections.reverse(found);
        // Page size and number are at least 1, with defaults of 10 and 1, and a non-number reads
        // as 0 and then 1. Page 2 of size 10 covers indexes 10 to 19; a page past the end is empty
        // and says "No order found".
        int size = Math.max(1, (int) num(call.param("max_per_page", "10")).doubleValue());
        int page = Math.max(1, (int) num(call.param("page_no", "1")).doubleValue());
        List<Object> rows = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            Map<String, Object> o = found.get(i);
            Map<String, Object> st = status(call, o);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("OrderId", o.get("OrderId"));
            r.put("OrderDate", o.get("OrderDate"));
            r.put("OrderType", o.get("OrderType"));
            r.put("PatientName", str(o.get("PatientName")));
            r.put("OrderAmount", o.get("OrderAmount"));
            r.put("OrderBillAmount", o.get("OrderBillAmount"));
            r.put("PayStatusDesc", payStatus(call, o)[1]);
            r.put("OrderStatusId", st.get("OrderStatusId"));
            r.put("CustOrderStatusDesc", st.get("OrderStatusDesc"));
            rows.add(r);
        }
        return call.ok(rows, rows.isEmpty() ? "No order found" : "Success");
    }

    /** view_order [orderapi] (UserId, base64 OrderId) → JSONParserCG.parseOrederdetails. */
    static Object viewOrder(Call call) {
        Map<String, Object> user = requireUser(call, id(call, "UserId"));
        // requireOrder searches only this user's orders, so another user's order id fails.
        Map<String, Object> o = requireOrder(call, str(user.get("UserId")), id(call, "OrderId"));
        Map<String, Object> st = status(call, o);
        BigDecimal subtotal = BigDecimal.ZERO;
        List<Object> products = new ArrayList<>();
        for (Map<String, Object> item : items(o)) {
            BigDecimal qty = num(item.get("ItemQuantity"));
            BigDecimal mrp = num(item.get("ItemBasePrice"));
            // The subtotal is the sum of base price times quantity, so OrderAmount below is an MRP
            // total rebuilt from the items, not the stored OrderAmount.
            subtotal = subtotal.add(mrp.multiply(qty));
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("DisplayName", item.get("ProductName"));
            p.put("ProductId", item.get("ProductId"));
            p.put("ProductImage", str(item.get("ProductImageUrl")));
            p.put("OrderItemVal", money(num(item.get("ItemVal"))));
            p.put("ItemBasePrice", money(mrp));
            // Per item, the gap between base and offer price times quantity. For example, base
            // price 100, offer 80 and quantity 2 give "40.00".
            p.put("ItemDiscount", money(mrp.subtract(num(item.get("OfferPrice"))).multiply(qty)));
            p.put("CouponDiscount", "0.00");
            p.put("SSCurrencyValue", "0.00");
            p.put("InteractiveModule", "");
            p.put("CustomProductName", "");
            p.put("PrescriptionOTC", str(item.get("PrescriptionOTC")));
            p.put("InteractiveHealthProfileId", str(item.get("InteractiveHealthProfileId")));
            // The quantity is sent with two decimals, so 2 becomes "2.00".
            p.put("ItemQuantity", money(qty));
            products.add(p);
        }
        BigDecimal bill = num(o.get("OrderBillAmount"));
        // A Paid or Refunded order shows the whole bill as paid. Unpaid and Partially Paid orders
        // show only the eWallet part, which is 0 for a plain unpaid cash order.
        BigDecimal paid = "1".equals(payStatus(call, o)[0]) || "4".equals(payStatus(call, o)[0]) ? bill : num(o.get("EWalletAmount"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("OrderDate", o.get("OrderDate"));
        d.put("OrderStatusId", st.get("OrderStatusId"));
        d.put("CustOrderStatusDesc", st.get("OrderStatusDesc"));
        for (String f : new String[]{"ShippingAddline", "ShippingLandmark", "ShippingCity", "ShippingState", "ShippingPinCode"}) {
            d.put(f, str(o.get(f)));
        }
        d.put("OrderAmount", money(subtotal));
        d.put("ShippingCharge", money(num(o.get("ShippingCharge"))));
        d.put("ItemDiscount", money(num(o.get("Discount"))));
        d.put("RoundOfVal", "0.00");
        d.put("OrderBillAmount", money(bill));
        d.put("PaidAmount", money(paid));
        d.put("CourierCharge", "0.00");
        d.put("CustName", (str(user.get("FName")) + " " + str(user.get("LName"))).trim());
        // The customer code is "C" followed by the user id.
        d.put("CustCode", "C" + user.get("UserId"));
        d.put("EmailId", str(user.get("EmailId")));
        d.put("MobileNo", str(user.get("MobileNo")));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("OrderId", o.get("OrderId"));
        data.put("OrderDetails", Collections.singletonList(d));
        data.put("OrderProductDetail", products);
        return call.ok(data);
    }

    /** new_get_order_items [orderapi] (OrderId) → JSONParserMJ.getparseOtcReorderListData, at today's prices. */
    static Object orderItems(Call call) {
        Map<String, Object> o = null;
        String orderId = id(call, "OrderId");
        // Searches every user's orders, since only OrderId is sent; the last match wins.
        for (Map<String, Object> x : orders(call, null)) {
            if (orderId.equals(x.get("OrderId"))) {
                o = x;
            }
        }
        if (o == null) {
            throw call.fail(1, "No such order");
        }
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> item : items(o)) {
            Map<String, Object> p = CartOps.product(call, str(item.get("ProductId")));
            // An item counts as on sale only when its product exists, IsActive is not "0",
            // ProductStatus is not D and InStock is not "0". Otherwise both prices are 0.
            boolean sold = p != null && !"0".equals(str(p.get("IsActive"))) && !"D".equalsIgnoreCase(str(p.get("ProductStatus")))
                    && !"0".equals(str(p.get("InStock")));
            BigDecimal mrp = sold ? num(p.get("MRP")) : BigDecimal.ZERO;
            BigDecimal offer = sold ? num(p.get("OfferPrice")) : BigDecimal.ZERO;
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("RefOrderId", orderId);
            r.put("ProductId", item.get("ProductId"));
            r.put("DisplayName", item.get("ProductName"));
            r.put("InteractiveModule", "");
            r.put("MRP", money(mrp));
            r.put("Offerprice", money(offer));
            // The percentage is rounded half up to a whole number: MRP 120 and offer 90 give
            // 30×100/120 = 25. A zero MRP, which includes items not on sale, gives "0".
            r.put("ApplicableDisc", mrp.signum() == 0 ? "0"
                    : mrp.subtract(offer).multiply(BigDecimal.valueOf(100)).divide(mrp, 0, RoundingMode.HALF_UP).toPlainString());
            r.put("DosageRestriction", p == null ? "0" : CartOps.str(num(p.get("DosageRestriction"))));
            r.put("ItemQuantity", str(item.get("ItemQuantity")));
            r.put("PrescriptionOTC", str(item.get("PrescriptionOTC")));
            r.put("IsRedeemable", p == null ? "0" : str(p.get("IsRedeemable")));
            r.put("ProductImageUrl", str(item.get("ProductImageUrl")));
            r.put("CPId", str(item.get("CPId")));
            rows.add(r);
        }
        return call.ok(rows);
    }

    /** Order_Tracking_Details [nativeordertrackingapi] (base64 UserId, base64 OrderId) → JSONParserCG.parseOrderTrack. */
    static Object trackOrder(Call call) {
        Map<String, Object> user = requireUser(call, id(call, "UserId"));
        Map<String, Object> o = requireOrder(call, str(user.get("UserId")), id(call, "OrderId"));
        Map<String, Object> st = status(call, o);
        // Both the pay status and the order status are worked out for the current time, as in
        // view_order.
        String[] pay = payStatus(call, o);
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("CustName", (str(user.get("FName")) + " " + str(user.get("LName"))).trim());
        c.put("OrderId", o.get("OrderId"));
        for (String f : new String[]{"ShippingAddline", "ShippingLandmark", "ShippingCity", "ShippingPinCode"}) {
            c.put(f, str(o.get(f)));
        }
        // Every order is reported as not sent by courier, with no docket number.
        c.put("IsCourierOrder", "0");
        c.put("DocketNo", "");
        c.put("PayStatusId", pay[0]);
        c.put("PayStatusDesc", pay[1]);
        c.put("OrderStatusId", st.get("OrderStatusId"));
        c.put("CustOrderStatusDesc", st.get("OrderStatusDesc"));
        List<Object> lines = new ArrayList<>();
        for (Map<String, Object> item : items(o)) {
            Map<String, Object> l = new LinkedHashMap<>();
            l.put("DisplayName", item.get("ProductName"));
            l.put("ItemQuantity", str(item.get("ItemQuantity")));
            l.put("OrderItemVal", money(num(item.get("ItemVal"))));
            l.put("CustomProductName", "");
            l.put("InteractiveModule", "");
            lines.add(l);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("CustomerDetails", Collections.singletonList(c));
        d.put("OrderDetails", lines);
        // The full rebuilt history, so the app can list each step reached with its time.
        d.put("OrdersHistory", history(call, o));
        return call.ok(d);
    }

    /** Last_Threemonth_Orders [nativeordertrackingapi] (base64 UserId): placed in 90 days, not delivered, not cancelled. */
    static Object recentOrders(Call call) {
        String userId = str(requireUser(call, id(call, "UserId")).get("UserId"));
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> o : orders(call, userId)) {
            LocalDateTime placed = time(str(o.get("OrderDate")));
            // The 90-day limit is fixed here rather than read from the data file. Delivered and
            // cancelled orders are left out.
            if (placed.isAfter(LocalDateTime.now().minusDays(90)) && !cancelled(call, o) && !delivered(call, o)) {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("OrderId", o.get("OrderId"));
                r.put("OrderDate", placed.format(TIME_MS));
                // Inserting at the front turns the oldest-first order list into newest first.
                rows.add(0, r);
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("OrderDetails", rows);
        return call.ok(d);
    }

    /** cancel_order [orderapi] (cancelreason, orderid, UserID) → data {pOrderId}; money paid goes back. */
    static Object cancelOrder(Call call) {
        String userId = str(requireUser(call, id(call, "UserID")).get("UserId"));
        Map<String, Object> o = requireOrder(call, userId, id(call, "orderid"));
        // The check for an earlier cancellation and the write below run under the cancelled map's
        // lock, so two cancels of one order can't both pass.
        Map<String, Object> cancelled = call.store().map(CANCELLED);
        synchronized (cancelled) {
            String orderId = str(o.get("OrderId"));
            if (cancelled.containsKey(orderId)) {
                throw call.fail(1, "Order " + orderId + " is already cancelled");
            }
            List<String> allowed = new ArrayList<>();
            // The allowed ids are compared as strings with the current OrderStatusId.
            for (Object s : objects(rules(call).get("cancellableStatusIds"))) {
                allowed.add(str(s));
            }
            Map<String, Object> st = status(call, o);
            // Only an order whose current status is in cancellableStatusIds can be cancelled;
            // later steps shut it out.
            if (!allowed.contains(str(st.get("OrderStatusId")))) {
                throw call.fail(1, "Order " + orderId + " is " + st.get("OrderStatusDesc") + " and can no longer be cancelled");
            }
            // Any payment mode other than COD and EW counts as paid online.
            boolean paidOnline = !"COD".equals(o.get("PaymentMode")) && !"EW".equals(o.get("PaymentMode"));
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("CancelledAt", LocalDateTime.now().format(TIME));
            c.put("Reason", call.param("cancelreason"));
            cancelled.put(orderId, c);
            // An online order refunds its whole bill to the eWallet. Any other order refunds only
            // its eWallet part: a COD bill of 500 with 100 from the eWallet gets 100 back.
            // Redeemed SS Currency is refunded separately.
            BigDecimal wallet = num(o.get("EWalletAmount"));
            if (paidOnline) {
                wallet = num(o.get("OrderBillAmount"));
            }
            credit(call, userId, "EW", wallet, "Refund for cancelled order " + orderId);
            credit(call, userId, "SS", num(o.get("SSCurrencyRedeemed")), "Refund for cancelled order " + orderId);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("pOrderId", orderId);
            return call.ok(d, "Your order " + orderId + " is cancelled");
        }
    }

    // ------------------------------------------------------------------ returns

    /** Invoice of a delivered order: one per order. */
    private static String invoiceId(Map<String, Object> o) {
        // The invoice id is derived from the order id, so request and submit check InvoiceId
        // against "INV" plus OrderId.
        return "INV" + o.get("OrderId");
    }

    private static String invoiceItemId(Map<String, Object> o, int index) {
        // 1-based: item 0 of order 123 is "123-1". The id includes the order id, so it names one
        // item of one order.
        return o.get("OrderId") + "-" + (index + 1);
    }

    /** A delivered order still inside the return window. */
    private static boolean returnable(Call call, Map<String, Object> o) {
        if (!delivered(call, o)) {
            return false;
        }
        // The delivery time is the UpdatedDate of the delivered step, which is the current last
        // step.
        LocalDateTime deliveredAt = time(str(status(call, o).get("UpdatedDate")));
        // For example, with returnWindowDays 7, returns are possible until 7 days after delivery;
        // a missing value closes the window at once.
        return deliveredAt.plusDays((long) num(rules(call).get("returnWindowDays")).doubleValue()).isAfter(LocalDateTime.now());
    }

    /** Quantity of this invoice item already asked back, refused returns left out. */
    private static int returnedQty(Call call, String invoiceItemId) {
        int n = 0;
        // Scans every user's returns, since the item id already names one order. Requested,
        // approved and escalated quantities count; refused ones don't, so refused units can be
        // asked for again.
        for (Map<String, Object> r : returns(call, null)) {
            if (invoiceItemId.equals(r.get("InvoiceItemId")) && !"rejected".equals(returnState(call, r)[2])) {
                n += (int) num(r.get("Qty")).doubleValue();
            }
        }
        return n;
    }

    private static Map<String, Object> orderRow(Call call, Map<String, Object> o, String statusId, String statusDesc) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("OrderId", o.get("OrderId"));
        r.put("OrderDate", o.get("OrderDate"));
        r.put("OrderStatusId", statusId);
        r.put("OrderStatusDesc", statusDesc);
        // InvoiceAmount is the order's bill amount with two decimals.
        r.put("InvoiceAmount", money(num(o.get("OrderBillAmount"))));
        r.put("InvoiceId", invoiceId(o));
        return r;
    }

    /** customer_sales_return_list [customer_sales_return_api] (UserId, ..., OrderId): delivered orders with items to return. */
    static Object returnableOrders(Call call) {
        String userId = str(requireUser(call, id(call, "UserId")).get("UserId"));
        String orderId = plain(call, "OrderId");
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> o : orders(call, userId)) {
            // Skips orders outside the return window and, when an OrderId is given, all other
            // orders.
            if (!returnable(call, o) || (!orderId.isEmpty() && !orderId.equals(o.get("OrderId")))) {
                continue;
            }
            List<Map<String, Object>> items = items(o);
            boolean left = false;
            for (int i = 0; i < items.size(); i++) {
                // The order is listed when at least one item still has quantity left to return.
                left |= returnedQty(call, invoiceItemId(o, i)) < (int) num(items.get(i).get("ItemQuantity")).doubleValue();
            }
            if (left) {
                Map<String, Object> st = status(call, o);
                // Inserting at the front lists the newest order first.
                rows.add(0, orderRow(call, o, str(st.get("OrderStatusId")), str(st.get("OrderStatusDesc"))));
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("SalesOrderList", rows);
        return call.ok(d);
    }

    /** customer_sales_return_request (UserId, InvoiceId, OrderId) → JSONParserCG.parseReturnableOrderDetails. */
    static Object returnRequest(Call call) {
        String userId = str(requireUser(call, id(call, "UserId")).get("UserId"));
        Map<String, Object> o = requireOrder(call, userId, plain(call, "OrderId"));
        // The invoice must be the one derived from this order, so a mismatched pair is refused
        // like an order outside the window.
        if (!returnable(call, o) || !invoiceId(o).equals(plain(call, "InvoiceId"))) {
            throw call.fail(1, "This order can't be returned");
        }
        List<Object> rows = new ArrayList<>();
        List<Map<String, Object>> items = items(o);
        for (int i = 0; i < items.size(); i++) {
            Map<String, Object> item = items.get(i);
            int ordered = (int) num(item.get("ItemQuantity")).doubleValue();
            int returned = returnedQty(call, invoiceItemId(o, i));
            Map<String, Object> r = invoiceLine(o, i);
            // What is still returnable: 3 ordered and 1 already asked for gives "2.00".
            r.put("SalesReturnQty", money(BigDecimal.valueOf(ordered - returned)));
            r.put("PrevReturnedQty", money(BigDecimal.valueOf(returned)));
            r.put("ReasonList", "");
            rows.add(r);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("OrderId", o.get("OrderId"));
        d.put("Invoicedetails", rows);
        d.put("Comments", new ArrayList<>());
        return call.ok(d);
    }

    private static Map<String, Object> invoiceLine(Map<String, Object> o, int i) {
        // i must be a valid item position; returnReview passes the Index stored at submit.
        Map<String, Object> item = items(o).get(i);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("RwNo", String.valueOf(i + 1));
        r.put("DisplayName", item.get("ProductName"));
        r.put("OrderedQuantity", money(num(item.get("ItemQuantity"))));
        r.put("MRP", money(num(item.get("ItemBasePrice"))));
        r.put("InvoiceNo", "SS/" + o.get("OrderId"));
        r.put("InvoiceId", invoiceId(o));
        r.put("InvoiceItemId", invoiceItemId(o, i));
        r.put("OrderBillAmount", money(num(o.get("OrderBillAmount"))));
        r.put("OrderDate", o.get("OrderDate"));
        r.put("BatchNo", "B" + item.get("ProductId") + "-" + o.get("OrderId"));
        return r;
    }

    /**
     * customer_sales_return_submit (UserId, OrderId, InvoiceId, Full_Order, ItemDetails = base64 of
     * [{Productid (the invoice item), sales_return_reason, Order_return_qty, order_qty}],
     * sales_return_reason_full, Comment, Attachedfiles).
     */
    static Object returnSubmit(Call call) {
        String userId = str(requireUser(call, id(call, "UserId")).get("UserId"));
        Map<String, Object> o = requireOrder(call, userId, plain(call, "OrderId"));
        if (!returnable(call, o) || !invoiceId(o).equals(plain(call, "InvoiceId"))) {
            throw call.fail(1, "This order can't be returned");
        }
        JsonArray asked;
        try {
            // The parameter is Base64-decoded and then parsed as JSON. Bad JSON gives
            // ERR_BAD_REQUEST, and valid JSON that is not an array becomes an empty list.
            JsonElement e = JsonParser.parseString(call.base64Param("ItemDetails"));
            asked = e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            throw call.fail(ShopServer.ERR_BAD_REQUEST, "ItemDetails is not a list of items");
        }
        if (asked.size() == 0) {
            throw call.fail(1, "Select at least one item");
        }
        // When Full_Order is "1" and a full-order reason is given, that reason replaces each
        // item's own reason.
        boolean fullOrder = "1".equals(plain(call, "Full_Order"));
        String fullReason = plain(call, "sales_return_reason_full");
        List<Map<String, Object>> items = items(o);
        List<Map<String, Object>> made = new ArrayList<>();
        // The remaining quantities are read and the new records added under the returns list's
        // lock. returnedQty locks the same list again, which Java's reentrant monitors allow.
        synchronized (call.store().list(RETURNS)) {
            for (JsonElement e : asked) {
                String itemId = e.getAsJsonObject().has("Productid") ? e.getAsJsonObject().get("Productid").getAsString() : "";
                String reason = fullOrder && !fullReason.isEmpty() ? fullReason
                        : e.getAsJsonObject().has("sales_return_reason") ? e.getAsJsonObject().get("sales_return_reason").getAsString() : "";
                // A missing quantity reads as 0 and is then refused as below 1; a decimal such as
                // "1.7" is cut to 1.
                int qty = e.getAsJsonObject().has("Order_return_qty") ? (int) num(e.getAsJsonObject().get("Order_return_qty").getAsString()).doubleValue() : 0;
                int index = -1;
                // The item is matched by invoice item id, not by product id, despite the Productid
                // key.
                for (int i = 0; i < items.size(); i++) {
                    if (invoiceItemId(o, i).equals(itemId)) {
                        index = i;
                    }
                }
                if (index < 0) {
                    throw call.fail(1, "Item " + itemId + " is not on invoice " + invoiceId(o));
                }
                // The reason must be an Id listed under returnReasons in the data file.
                if (reason(call, reason) == null) {
                    throw call.fail(1, "Please select a reason for " + items.get(index).get("ProductName"));
                }
                int left = (int) num(items.get(index).get("ItemQuantity")).doubleValue() - returnedQty(call, itemId);
                // The quantity must be from 1 to what is left: with 3 ordered and 1 already asked
                // for, 1 or 2 pass.
                if (qty < 1 || qty > left) {
                    throw call.fail(1, "Restriction: You are not allowed to return more than " + left + " quantity of "
                            + items.get(index).get("ProductName"));
                }
                Map<String, Object> r = new LinkedHashMap<>();
                // The id comes from the store's sales_return_item_id counter, with 60001 as its
                // start value.
                r.put("SalesReturnItemId", String.valueOf(call.store().nextId("sales_return_item_id", 60001)));
                r.put("UserId", userId);
                r.put("OrderId", o.get("OrderId"));
                r.put("InvoiceId", invoiceId(o));
                r.put("InvoiceItemId", itemId);
                r.put("Index", index);
                r.put("Qty", String.valueOf(qty));
                r.put("ReasonId", reason);
                r.put("Comment", call.param("Comment"));
                r.put("Files", plain(call, "Attachedfiles"));
                r.put("CreatedAt", LocalDateTime.now().format(TIME));
                made.add(r);
            }
            // Records are added only after every item passed, so one bad item saves none of the
            // request.
            call.store().list(RETURNS).addAll(made);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("InvoiceId", invoiceId(o));
        d.put("ItemCount", made.size());
        return call.ok(d, "Request for return successfully done");
    }

    /** uploadapi SalesreturnUpload (user_id, Invoiceid, invoicefile1..2 jpeg) → data {file_name}. */
    static Object returnUpload(Call call) {
        // The ids are read plain, not through id(), and the user is not looked up.
        String userId = plain(call, "user_id");
        String invoiceId = plain(call, "Invoiceid");
        if (userId.isEmpty() || invoiceId.isEmpty()) {
            throw call.fail(ShopServer.ERR_BAD_REQUEST, "user_id and Invoiceid are required");
        }
        // Accepts one or two files.
        if (call.files().isEmpty() || call.files().size() > 2) {
            throw call.fail(1, "Upload one or two images");
        }
        List<String> names = new ArrayList<>();
        for (Call.FilePart f : call.files().values()) {
            String n = f.fileName().toLowerCase(Locale.ROOT);
            // Only the file name's extension is checked, without regard to case.
            if (!(n.endsWith(".jpg") || n.endsWith(".jpeg"))) {
                throw call.fail(1, "Only jpeg/jpg allowed to upload");
            }
            // Every saved name ends in .jpg and is numbered from the store's return_file counter.
            // Only the name and size are recorded, not the image.
            String name = "return_" + invoiceId + "_" + call.store().nextId("return_file", 1) + ".jpg";
            Map<String, Object> file = new LinkedHashMap<>();
            file.put("UserId", userId);
            file.put("InvoiceId", invoiceId);
            file.put("Name", name);
            file.put("Size", f.size());
            call.store().list(RETURN_FILES).add(file);
            names.add(name);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        // Several names are joined with commas, which the app can send back as Attachedfiles.
        d.put("file_name", String.join(",", names));
        return call.ok(d, names.size() + " image(s) uploaded");
    }

    /** customer_sales_return_list_history (UserId, ..., SalesReturnStatusId, ...): orders with returns. */
    static Object returnHistory(Call call) {
        String userId = str(requireUser(call, id(call, "UserId")).get("UserId"));
        // Settled first so the states listed match the refunds already made.
        settleReturns(call, userId);
        String wanted = plain(call, "SalesReturnStatusId");
        Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
        for (Map<String, Object> r : returns(call, userId)) {
            String[] st = returnState(call, r);
            // An empty filter or "0" lists every return; otherwise only returns whose state id
            // matches.
            if (!wanted.isEmpty() && !"0".equals(wanted) && !wanted.equals(st[0])) {
                continue;
            }
            Map<String, Object> o = requireOrder(call, userId, str(r.get("OrderId")));
            // Rows are keyed by OrderId, so an order appears once. A later return on it replaces
            // the row's status, but LinkedHashMap keeps the position of the first.
            rows.put(str(o.get("OrderId")), orderRow(call, o, st[0], st[1]));
        }
        List<Object> out = new ArrayList<>(rows.values());
        // Reversed so the order whose first return came last is listed first.
        Collections.reverse(out);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("SalesOrderList", out);
        return call.ok(d);
    }

    /** customer_sales_return_review_inner (UserId, InvoiceId, OrderId, SalesReturnStatusId) → JSONParserCG.SalesReturnReview. */
    static Object returnReview(Call call) {
        String userId = str(requireUser(call, id(call, "UserId")).get("UserId"));
        settleReturns(call, userId);
        Map<String, Object> o = requireOrder(call, userId, plain(call, "OrderId"));
        List<Object> rows = new ArrayList<>();
        List<Object> comments = new ArrayList<>();
        for (Map<String, Object> r : returns(call, userId)) {
            // A wrong InvoiceId skips every record, so the call ends in "No return on this order".
            if (!str(o.get("OrderId")).equals(r.get("OrderId")) || !invoiceId(o).equals(plain(call, "InvoiceId"))) {
                continue;
            }
            String[] st = returnState(call, r);
            int index = (int) num(r.get("Index")).doubleValue();
            Map<String, Object> line = invoiceLine(o, index);
            line.put("SalesReturnQty", money(num(r.get("Qty"))));
            line.put("ReturnQty", money(num(r.get("Qty"))));
            // The accepted quantity is the whole asked quantity once approved and "0.00" in every
            // other state.
            line.put("AcceptedQty", "approved".equals(st[2]) ? money(num(r.get("Qty"))) : "0.00");
            line.put("SalesReturnStatusId", st[0]);
            line.put("SalesReturnStatusDesc", st[1]);
            line.put("DeliveryActionReasonDetails", "");
            line.put("ItemReturnReceiptComment", "");
            line.put("ItemReturnAdminComment", "");
            line.put("SRCreatedDate", r.get("CreatedAt"));
            // Only a refused return gets this comment.
            line.put("ItemReturnHBComment", "rejected".equals(st[2]) ? "Refused: this reason is not accepted for a return" : "");
            line.put("ReasonList", str(reason(call, str(r.get("ReasonId"))).get("Name")));
            line.put("SalesReturnItemId", r.get("SalesReturnItemId"));
            rows.add(line);
            // A comment row is added only when the return carried a comment or file names.
            if (!str(r.get("Comment")).isEmpty() || !str(r.get("Files")).isEmpty()) {
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("ItemReturnAttachmentComment", str(r.get("Files")));
                c.put("SalesReturnStatusId", st[0]);
                c.put("ItemReturnCustComment", str(r.get("Comment")));
                c.put("ItemReturnHBAsAdminComment", "");
                comments.add(c);
            }
        }
        if (rows.isEmpty()) {
            throw call.fail(1, "No return on this order");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("OrderId", o.get("OrderId"));
        d.put("Invoicedetails", rows);
        d.put("Comments", comments);
        return call.ok(d);
    }

    /** Escalate_To_Next_Sales_Return (UserId, InvoiceId, OrderId, SalesReturnItemId): a refused item only. */
    static Object escalateReturn(Call call) {
        String userId = str(requireUser(call, id(call, "UserId")).get("UserId"));
        String itemId = plain(call, "SalesReturnItemId");
        for (Map<String, Object> r : returns(call, userId)) {
            // The return must match both the item id and the order. Other users' returns are never
            // searched.
            if (itemId.equals(r.get("SalesReturnItemId")) && str(r.get("OrderId")).equals(plain(call, "OrderId"))) {
                // Only a return in the refused state can be escalated.
                if (!"rejected".equals(returnState(call, r)[2])) {
                    throw call.fail(1, "Only a refused return can be escalated");
                }
                // Once EscalatedAt is set, returnState reports "escalated" from then on and the
                // return is no longer refused.
                r.put("EscalatedAt", LocalDateTime.now().format(TIME));
                return call.ok(null, "Request for escalation to next level successfully done");
            }
        }
        throw call.fail(1, "No such return");
    }

    /**
     * Where a returned item stands: {Id, Desc, state}. It is asked for until returnReviewHours
     * have passed; then accepted when its reason is one the data file accepts, else refused;
     * a refused one that was escalated stays escalated.
     */
    private static String[] returnState(Call call, Map<String, Object> r) {
        Map<String, Object> st = cast(rules(call).get("returnStatuses"));
        String state;
        // Escalation is checked first, so it outranks the time-based states.
        if (r.get("EscalatedAt") != null) {
            state = "escalated";
        } else if (time(str(r.get("CreatedAt"))).plusMinutes((long) (num(rules(call).get("returnReviewHours")).doubleValue() * 60))
                .isAfter(LocalDateTime.now())) {
            state = "requested";
        } else {
            Map<String, Object> reason = reason(call, str(r.get("ReasonId")));
            // A reason missing from the data file counts as not accepted, so the return is
            // refused.
            state = reason != null && "1".equals(str(reason.get("Accepted"))) ? "approved" : "rejected";
        }
        // The id and text shown come from the data file's returnStatuses, keyed by the four state
        // names: requested, approved, rejected, escalated.
        Map<String, Object> s = cast(st.get(state));
        return new String[]{str(s.get("Id")), str(s.get("Desc")), state};
    }

    /** Accepted returns not yet refunded go back to the eWallet, at the price paid. */
    private static void settleReturns(Call call, String userId) {
        for (Map<String, Object> r : returns(call, userId)) {
            // Each record is locked while it is checked and marked, so two concurrent reads can't
            // both refund one return.
            synchronized (r) {
                if (r.get("Refunded") == null && "approved".equals(returnState(call, r)[2])) {
                    Map<String, Object> o = requireOrder(call, userId, str(r.get("OrderId")));
                    Map<String, Object> item = items(o).get((int) num(r.get("Index")).doubleValue());
                    // Marked refunded before crediting; a record with Refunded set is skipped on
                    // every later call.
                    r.put("Refunded", LocalDateTime.now().format(TIME));
                    // The refund is the item's OfferPrice times the returned quantity: 80 × 2
                    // credits 160 to the eWallet. It only happens when an account read calls
                    // settleReturns.
                    credit(call, userId, "EW", num(item.get("OfferPrice")).multiply(num(r.get("Qty"))),
                            "Refund for return on order " + r.get("OrderId"));
                }
            }
        }
    }

    private static Map<String, Object> reason(Call call, String id) {
        // Gives the first reason whose Id matches as text, or null when none does.
        for (Map<String, Object> r : list(rules(call).get("returnReasons"))) {
            if (str(r.get("Id")).equals(id)) {
                return r;
            }
        }
        return null;
    }

    private static List<Map<String, Object>> returns(Call call, String userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        // The matching records are copied under the list's lock. The records themselves are shared
        // with the store, so writes to them such as Refunded or EscalatedAt persist.
        List<Object> all = call.store().list(RETURNS);
        synchronized (all) {
            for (Object o : all) {
                if (userId == null || userId.equals(cast(o).get("UserId"))) {
                    out.add(cast(o));
                }
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ helpers

    private static Map<String, Object> rules(Call call) {
        // All the order, return, buddy and limit rules come from the data file's "account" key.
        return call.data().object("account");
    }

    /** The orders CartOps placed for this user (all users for null), oldest first. */
    private static List<Map<String, Object>> orders(Call call, String userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Object> all = call.store().list(CartOps.ORDERS);
        synchronized (all) {
            for (Object o : all) {
                // The user id is compared through str, so the stored UserId may be a number or a
                // string.
                if (userId == null || userId.equals(str(cast(o).get("UserId")))) {
                    out.add(cast(o));
                }
            }
        }
        return out;
    }

    private static Map<String, Object> requireOrder(Call call, String userId, String orderId) {
        for (Map<String, Object> o : orders(call, userId)) {
            // Gives the first of the user's orders with this id.
            if (orderId.equals(str(o.get("OrderId")))) {
                return o;
            }
        }
        throw call.fail(1, "No order " + orderId + " found");
    }

    private static List<Map<String, Object>> items(Map<String, Object> order) {
        // An order without an Items list gives an empty list.
        return list(order.get("Items"));
    }

    private static Map<String, Object> requireUser(Call call, String userId) {
        Map<String, Object> user = cast(call.store().map(AuthOps.USERS).get(userId));
        if (user == null) {
            throw call.fail(AuthOps.ERR_NO_USER, "No account found. Please sign up.");
        }
        // Looking up a user also fixes the user's opening date the first time.
        opened(call, userId);
        return user;
    }

    private static Map<String, Object> primaryAddress(Call call, String userId) {
        List<Object> list = CartOps.addresses(call, userId);
        synchronized (list) {
            Map<String, Object> a = find(list, "IsPrimary", "1");
            // Prefers the address marked primary, else the first; null only when the list is
            // empty.
            return a != null ? a : list.isEmpty() ? null : cast(list.get(0));
        }
    }

    private static Map<String, Object> find(List<Object> list, String key, String value) {
        synchronized (list) {
            for (Object o : list) {
                // An empty value matches nothing, so a missing id reads as not found.
                if (!value.isEmpty() && value.equals(str(cast(o).get(key)))) {
                    return cast(o);
                }
            }
        }
        return null;
    }

    /**
     * An id as the binders send it, plain or in Base64: a value that decodes to digits (or to
     * letters, digits and -) is taken decoded.
     */
    static String id(Call call, String name) {
        String v = plain(call, name);
        // The decoded text is used only when it differs from the input and consists only of
        // letters, digits and hyphens. Any other value is kept as sent.
        String d = Call.decodeBase64(v).trim();
        return !d.equals(v) && d.matches("[A-Za-z0-9-]+") ? d : v;
    }

    private static String plain(Call call, String name) {
        String v = call.param(name).trim();
        // The app may send the text "null" for an empty field; it is treated as "".
        return "null".equals(v) ? "" : v;
    }

    private static LocalDate slashDate(String s) {
        try {
            return LocalDate.parse(s.trim(), SLASH_DAY);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static LocalDateTime time(String s) {
        try {
            return LocalDateTime.parse(s.trim(), TIME);
        } catch (DateTimeParseException e) {
            // An unparsable date reads as now, so an order with a bad OrderDate looks just placed.
            return LocalDateTime.now();
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object o) {
        // A value that is not a list gives a fresh empty list, which is not written back into the
        // data.
        return o instanceof List ? (List<Map<String, Object>>) o : new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> objects(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    private static BigDecimal num(Object o) {
        String s = str(o).trim();
        try {
            // Blank and non-numeric values both read as 0, so a missing rule or amount counts as
            // zero.
            return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String money(BigDecimal v) {
        // Two decimals, rounded half up: 2.345 gives "2.35". toPlainString avoids exponent
        // notation.
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String str(Object o) {
        return CartOps.str(o);
    }
}
