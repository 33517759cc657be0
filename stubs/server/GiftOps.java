// Stand-in for the app's shop server (the real server can't be had): the Greet & Gift operations
// each answering in the shape its parser in the app reads. The gift products and
// occasions come from the data file (giftProducts, giftOccasions); the gift cart is the user's
// server cart of CartOps, holding gifts only, so its totals, coupons, addresses and orders follow
// the cart rules; recipients are the user's family members and their addresses the user's
// addresses marked with the recipient's FamilyId.
package server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Greet & Gift operations.
 *
 * <p>Data file: {@value #GIFT_PRODUCTS} (product records as insertGiftData reads them; DosageForm is
 * the gift type, UpdatedOn yyyy-MM-dd HH:mm:ss when the record last changed) and
 * {@value #GIFT_OCCASIONS} (OccasionId, OccasionName).
 *
 * <p>Store: the gift cart is the user's cart in {@link CartOps#CARTS} (a gift cart takes gifts
 * only: other products leave it); a recipient is a record of {@link CartOps#FAMILY_MEMBERS}
 * (MyFamilyId from the counter {@value #FAMILY_ID_COUNTER}, Name, Relationship, DOB, Gender, EmailId,
 * MobileNo); a recipient's address is a record of {@link CartOps#ADDRESSES} with a FamilyId field
 * (ids from CartOps' counter "address_id"); a gift order is a record of {@link CartOps#ORDERS} with
 * IsGiftOrder "1", MyFamilyId, RecipientName, OccasionId, OccasionName, OccasionDate and
 * PreferredDeliveryDate.
 */
public final class GiftOps {

    public static final String GIFT_PRODUCTS = "giftProducts";
    public static final String GIFT_OCCASIONS = "giftOccasions";
    /** The counter of MyFamilyId, shared with whichever operation adds family members. */
    public static final String FAMILY_ID_COUNTER = "family_member_id";

    /** The fields of a gift product that GiftProductListing sends (those insertGiftData reads). */
    private static final String[] PRODUCT_FIELDS = {
        "ProductId", "DisplayName", "DosageForm", "Brand", "MRP", "OfferPrice", "APPDiscount", "ApplicableDisc",
        "DosageAlert", "DosageRestriction", "IsGiftableProduct", "SaltId", "ProductImage", "IsRedeemable",
        "ProductImageUrl", "DeliveryDelayedDay", "chefon_product", "purenfresh_product", "IsActive",
        "ProductStatus", "DisplayRank"
    };

    private GiftOps() {
    }

    public static void register(ShopServer s) {
        s.op("GiftProductListing", GiftOps::productListing);
        s.op("GiftProductListingLastupdated", GiftOps::productListing);
        s.op("multiple_gift_product_add_to_cart_native_versionone", GiftOps::giftCart);
        s.op("giftproduct_add_to_cart_nativeversionone", GiftOps::changeQuantity);
        s.op("gift_customer_cart_native_versionone", GiftOps::applyCoupon);
        s.op("addedit_recipient_address_native_versionone", GiftOps::addRecipient);
        s.op("family_addr", GiftOps::familyAddresses);
        s.op("giftorder_do_payment_native_versionone", GiftOps::placeOrder);
        s.op("gift_atompay_success", call -> paid(call, CartOps::atomSuccess));
        s.op("gift_mobikwik_success", call -> paid(call, CartOps::mobikwikSuccess));
        s.op("gift_Paytm_success", call -> paid(call, CartOps::paytmSuccess));
        // list_family_member and assign_address_versionone are CartOps' (the gift binders send
        // them too); these two are served by the first area to register them.
        if (!s.hasOp("get_all_state")) {
            s.op("get_all_state", LaunchOps::getAllState);
        }
        if (!s.hasOp("add_address")) {
            s.op("add_address", GiftOps::addAddress);
        }
    }

    // ------------------------------------------------------------------ helpers

    private static String str(Object o) {
        return CartOps.str(o);
    }

    /** A parameter as sent; "null" (a missing map value in the app) is "". */
    private static String plain(Call call, String name) {
        String v = call.param(name).trim();
        return "null".equals(v) ? "" : v;
    }

    /** The gift product with this id, or null. */
    private static Map<String, Object> gift(Call call, String productId) {
        for (Map<String, Object> p : call.data().list(GIFT_PRODUCTS)) {
            if (productId.equals(str(p.get("ProductId")))) {
                return p;
            }
        }
        return null;
    }

    private static List<Object> occasions(Call call) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> o : call.data().list(GIFT_OCCASIONS)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("OccasionId", str(o.get("OccasionId")));
            m.put("OccasionName", str(o.get("OccasionName")));
            out.add(m);
        }
        return out;
    }

    private static CartOps.Cart cart(Call call, String userId) {
        return (CartOps.Cart) call.store().map(CartOps.CARTS).computeIfAbsent(userId, k -> new CartOps.Cart());
    }

    /** The same request under another operation's name, with some parameters set or renamed. */
    private static Call as(Call call, String op, String... nameValue) {
        Map<String, List<String>> values = new LinkedHashMap<>();
        for (String name : call.params().keySet()) {
            values.put(name, call.paramValues(name));
        }
        for (int i = 0; i < nameValue.length; i += 2) {
            values.put(nameValue[i], Collections.singletonList(nameValue[i + 1]));
        }
        return new Call(call.server(), call.kind(), op, call.type(), call.mode(), call.path(), call.rest(),
                call.deviceId(), values, call.xml(), call.root(), call.files());
    }

    /**
     * A whole-cart answer of CartOps (data.TotalCartdetails with "otc" and "CartDetails") in the
     * shape JSONParser.parseGiftCartData reads: TotalCartdetails.items, TotalCartdetails.Cartdetails
     * (an array of one) and data.allOccasion.
     */
    @SuppressWarnings("unchecked")
    private static Object giftShape(Call call, Object reply) {
        Map<String, Object> data = (Map<String, Object>) ((Map<String, Object>) reply).get("data");
        Map<String, Object> total = (Map<String, Object>) data.get("TotalCartdetails");
        Map<String, Object> gift = new LinkedHashMap<>();
        gift.put("items", total.containsKey("otc") ? total.get("otc") : new ArrayList<>());
        gift.put("Cartdetails", Collections.singletonList(total.get("CartDetails")));
        data.put("TotalCartdetails", gift);
        data.put("allOccasion", occasions(call));
        return reply;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> member(Call call, String userId, String familyId) {
        List<Object> list = CartOps.members(call, userId);
        synchronized (list) {
            for (Object o : list) {
                Map<String, Object> m = (Map<String, Object>) o;
                if (!familyId.isEmpty() && familyId.equals(str(m.get("MyFamilyId")))) {
                    return m;
                }
            }
        }
        return null;
    }

    private static String stateName(Call call, String stateId) {
        for (Map<String, Object> s : call.data().list("states")) {
            if (stateId.equals(str(s.get("StateId")))) {
                return str(s.get("StateName"));
            }
        }
        throw call.fail(1, "Please select a state");
    }

    // ------------------------------------------------------------------ gift products

    /**
     * GiftProductListing: every gift product; GiftProductListingLastupdated: those changed after
     * last_updated (the LastUpdatedDate the app got before). Products are grouped by their type
     * (DosageForm) in the order of the data file; LastUpdatedDate is the latest UpdatedOn sent, or
     * last_updated when nothing changed.
     */
    static Object productListing(Call call) {
        LocalDateTime since = null;
        if (call.name().equals("GiftProductListingLastupdated")) {
            String sent = call.requireParam("last_updated");
            try {
                since = LocalDateTime.parse(sent, LaunchOps.TIME);
            } catch (DateTimeParseException e) {
                throw call.fail(ShopServer.ERR_BAD_REQUEST, "last_updated must be yyyy-MM-dd HH:mm:ss, got " + sent);
            }
        }
        LocalDateTime latest = since;
        Map<String, List<Object>> byType = new LinkedHashMap<>();
        Map<String, Object> brands = new LinkedHashMap<>();
        double min = Double.MAX_VALUE;
        double max = 0;
        for (Map<String, Object> p : call.data().list(GIFT_PRODUCTS)) {
            LocalDateTime updated = LocalDateTime.parse(str(p.get("UpdatedOn")), LaunchOps.TIME);
            if (since != null && !updated.isAfter(since)) {
                continue;
            }
            latest = latest == null || updated.isAfter(latest) ? updated : latest;
            Map<String, Object> out = new LinkedHashMap<>();
            for (String f : PRODUCT_FIELDS) {
                if (p.containsKey(f)) {
                    out.put(f, str(p.get(f)));
                }
            }
            byType.computeIfAbsent(str(p.get("DosageForm")), k -> new ArrayList<>()).add(out);
            brands.put(str(p.get("Brand")), Collections.singletonMap("Brand", str(p.get("Brand"))));
            double price = Double.parseDouble(str(p.get("OfferPrice")));
            min = Math.min(min, price);
            max = Math.max(max, price);
        }
        // A type's place (DosageFormDisplaySeq) is its place among all gift products, synced or not.
        List<String> order = new ArrayList<>();
        for (Map<String, Object> p : call.data().list(GIFT_PRODUCTS)) {
            if (!order.contains(str(p.get("DosageForm")))) {
                order.add(str(p.get("DosageForm")));
            }
        }
        List<Object> types = new ArrayList<>();
        for (String type : byType.keySet()) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("DosageForm", type);
            t.put("DosageFormDisplaySeq", String.valueOf(order.indexOf(type) + 1));
            types.add(t);
        }
        Map<String, Object> range = new LinkedHashMap<>();
        range.put("MinPrice", byType.isEmpty() ? "0" : str(min));
        range.put("MaxPrice", str(max));
        Map<String, Object> last = new LinkedHashMap<>();
        last.put("LastUpdatedDate", (latest == null ? LocalDateTime.now() : latest).format(LaunchOps.TIME));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ProductTypes", types);
        data.put("Brandists", new ArrayList<>(brands.values()));
        data.put("Pricerange", Collections.singletonList(range));
        data.put("Products", byType);
        data.put("LastUpdatedDate", last);
        return call.ok(data);
    }

    // ------------------------------------------------------------------ the gift cart

    /**
     * multiple_gift_product_add_to_cart_native_versionone: the local gift cart (Giftcartdetails,
     * Base64 JSON of [{Productid, qty, ...}]) goes into the server cart as CartOps merges a local
     * cart (the local quantities win, what is out of stock stays out, none left is 9049). The
     * server cart then holds gifts only: products that are no gifts leave it.
     */
    static Object giftCart(Call call) {
        String userId = CartOps.uid(call, "uId");
        JsonArray items;
        try {
            items = com.google.gson.JsonParser.parseString(call.base64Param("Giftcartdetails")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw call.fail(ShopServer.ERR_BAD_REQUEST, "Giftcartdetails is not a product list");
        }
        JsonArray gifts = new JsonArray();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("Productid") && gift(call, o.get("Productid").getAsString()) != null) {
                gifts.add(o);
            }
        }
        if (!userId.isEmpty()) {
            CartOps.Cart cart = cart(call, userId);
            synchronized (cart) {
                cart.lines.removeIf(l -> gift(call, l.productId) == null);
                cart.blocks.clear();
            }
        }
        String cartDetails = Base64.getEncoder().encodeToString(gifts.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return giftShape(call, CartOps.addMultiple(as(call, "product_multiple_add_to_cart_native_versionone",
                "CartDetails", cartDetails)));
    }

    /**
     * giftproduct_add_to_cart_nativeversionone (mode updtqty): sets a gift's quantity (0 takes it
     * out), as CartOps does for any product; the answer (CartDetails, productdetails) is the one
     * JSONParser.parseGiftCartDetails reads.
     */
    static Object changeQuantity(Call call) {
        if (gift(call, call.base64Param("pId").trim()) == null) {
            throw call.fail(3049, "This product is not available as a gift");
        }
        return CartOps.addOne(call);
    }

    /**
     * gift_customer_cart_native_versionone: applies a coupon (coupon_code, as CartOps'
     * multiple_basket_product_list_native_versionone: unknown codes and carts below the coupon's
     * minimum are refused; empty removes it) and answers the gift cart.
     */
    static Object applyCoupon(Call call) {
        return giftShape(call, CartOps.applyCoupon(as(call, "multiple_basket_product_list_native_versionone",
                "uId", call.param("UserId"))));
    }

    // ------------------------------------------------------------------ recipients

    /**
     * addedit_recipient_address_native_versionone: a new recipient (a family member of the user)
     * with the address the gift goes to.
     */
    static Object addRecipient(Call call) {
        String userId = CartOps.uid(call, "CustUserId");
        if (userId.isEmpty()) {
            throw call.fail(ShopServer.ERR_BAD_REQUEST, "CustUserId is required");
        }
        String name = plain(call, "FamilyName");
        String gender = plain(call, "FamilyGender");
        String email = plain(call, "FamilyEmail");
        String mobile = plain(call, "FamilyMobile");
        if (name.isEmpty() || plain(call, "FamilyRelationship").isEmpty() || plain(call, "FamilyDOB").isEmpty()) {
            throw call.fail(1, "Please enter the recipient's name, relationship and date of birth");
        }
        if (!gender.matches("[MF]")) {
            throw call.fail(1, "Please select the recipient's gender");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || !mobile.matches("[6-9]\\d{9}")) {
            throw call.fail(1, "Please enter a valid email and 10 digit mobile number");
        }
        Map<String, Object> address = address(call, plain(call, "AddressType"), plain(call, "ShipNickName"),
                plain(call, "ShipAddress"), plain(call, "ShipLandmark"), plain(call, "ShipCity"), plain(call, "ShipPin"),
                plain(call, "ShipStateId"), plain(call, "AreaId"));
        address.put("IsPrimary", plain(call, "IsPrimary").equals("1") ? "1" : "0");
        address.put("Mobile", mobile);

        Map<String, Object> m = new LinkedHashMap<>();
        m.put("MyFamilyId", String.valueOf(call.store().nextId(FAMILY_ID_COUNTER, 5001)));
        m.put("Name", name);
        m.put("Relationship", plain(call, "FamilyRelationship"));
        m.put("DOB", plain(call, "FamilyDOB"));
        m.put("Gender", gender);
        m.put("EmailId", email);
        m.put("MobileNo", mobile);
        address.put("FamilyId", m.get("MyFamilyId"));
        CartOps.members(call, userId).add(m);
        CartOps.addresses(call, userId).add(address);

        Map<String, Object> ids = new LinkedHashMap<>();
        ids.put("FamilyId", m.get("MyFamilyId"));
        ids.put("AddressId", address.get("AddressId"));
        Map<String, Object> person = new LinkedHashMap<>();
        person.put("FamilyName", name);
        person.put("FamilyRelationship", m.get("Relationship"));
        person.put("FamilyDOB", m.get("DOB"));
        person.put("FamilyGender", gender);
        person.put("FamilyEmail", email);
        person.put("FamilyMobile", mobile);
        Map<String, Object> ship = new LinkedHashMap<>();
        ship.put("ShipNickName", address.get("NickName"));
        ship.put("ShipAddress", address.get("Addline"));
        ship.put("ShipStateId", address.get("StateId"));
        ship.put("StateName", address.get("StateName"));
        ship.put("ShipCity", address.get("City"));
        ship.put("ShipPin", address.get("PinCode"));
        ship.put("AddressType", address.get("AddressType"));
        ship.put("IsPrimary", address.get("IsPrimary"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("iddetails", ids);
        data.put("recipient_detail", person);
        data.put("ship_details", ship);
        return call.ok(data, "Recipient added successfully");
    }

    /** A new address record (AddressId from CartOps' counter), its fields checked. */
    private static Map<String, Object> address(Call call, String type, String nickName, String addline, String landmark,
                                               String city, String pin, String stateId, String areaId) {
        if (!type.isEmpty() && !type.matches("[HOT]")) {
            throw call.fail(1, "Chose a address type");
        }
        if (!pin.matches("\\d{6}")) {
            throw call.fail(1, "Enter a valid pincode");
        }
        if (addline.isEmpty() || city.isEmpty()) {
            throw call.fail(1, "Enter the address and city");
        }
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("AddressId", String.valueOf(call.store().nextId("address_id", 9001)));
        a.put("NickName", nickName);
        a.put("AddressType", type);
        a.put("Addline", addline);
        a.put("Landmark", landmark);
        a.put("City", city);
        a.put("PinCode", pin);
        a.put("StateId", stateId);
        a.put("StateName", stateName(call, stateId));
        a.put("AreaId", areaId);
        a.put("ServiceArea", areaId.isEmpty() ? "" : "Y");
        return a;
    }

    // ------------------------------------------------------------------ addresses

    /**
     * family_addr: the recipient's addresses (ShippingAddressdata) and the user's own
     * (BillingAddressdata), as JSONParser.parseGiftAddress reads them.
     */
    @SuppressWarnings("unchecked")
    static Object familyAddresses(Call call) {
        String userId = CartOps.uid(call, "CustId");
        String familyId = CartOps.uid(call, "FamilyId");
        if (member(call, userId, familyId) == null) {
            throw call.fail(1, "No such recipient");
        }
        List<Object> shipping = new ArrayList<>();
        List<Object> billing = new ArrayList<>();
        List<Object> list = CartOps.addresses(call, userId);
        synchronized (list) {
            for (Object o : list) {
                Map<String, Object> a = new LinkedHashMap<>((Map<String, Object>) o);
                for (String f : new String[] {"NickName", "AddressType", "City", "PinCode", "IsPrimary", "StateId", "StateName"}) {
                    a.putIfAbsent(f, "");
                }
                String owner = str(a.get("FamilyId"));
                if (owner.isEmpty()) {
                    billing.add(a);
                } else if (owner.equals(familyId)) {
                    shipping.add(a);
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ShippingAddressdata", shipping);
        data.put("BillingAddressdata", billing);
        data.put("AddAddress", "Y");
        return call.ok(data);
    }

    /**
     * add_address (Mode ship): a new address of a recipient (FamilyId) or, without one, of the
     * user; the answer holds its AddressId.
     */
    static Object addAddress(Call call) {
        String userId = CartOps.uid(call, "UserId");
        if (userId.isEmpty()) {
            throw call.fail(ShopServer.ERR_BAD_REQUEST, "UserId is required");
        }
        String familyId = CartOps.uid(call, "FamilyId");
        familyId = "null".equals(familyId) ? "" : familyId;
        if (!familyId.isEmpty() && member(call, userId, familyId) == null) {
            throw call.fail(1, "No such recipient");
        }
        Map<String, Object> a = address(call, plain(call, "AddressType"), plain(call, "NickName"), plain(call, "Addline"),
                plain(call, "Landmark"), plain(call, "City"), plain(call, "PinCode"), plain(call, "StateId"),
                plain(call, "AreaId"));
        a.put("IsPrimary", "0");
        if (!familyId.isEmpty()) {
            a.put("FamilyId", familyId);
        }
        CartOps.addresses(call, userId).add(a);
        return call.ok(a, "Address added successfully");
    }

    // ------------------------------------------------------------------ gift orders

    /**
     * The gift's own checks (the recipient is one of the user's family members, the gift goes to
     * one of the recipient's addresses, a delivery date from today on), then the gift fields for
     * its orders.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> giftDetails(Call call, String userId) {
        String familyId = plain(call, "MyfamilyId");
        Map<String, Object> m = member(call, userId, familyId);
        if (m == null) {
            throw call.fail(1, "Please select a family member");
        }
        String shipping = plain(call, "shipping_address_id");
        boolean recipientsAddress = false;
        List<Object> list = CartOps.addresses(call, userId);
        synchronized (list) {
            for (Object o : list) {
                Map<String, Object> a = (Map<String, Object>) o;
                recipientsAddress |= shipping.equals(str(a.get("AddressId"))) && familyId.equals(str(a.get("FamilyId")));
            }
        }
        if (!recipientsAddress) {
            throw call.fail(1, "Please select a recipient address");
        }
        LocalDate delivery;
        try {
            delivery = LocalDate.parse(plain(call, "preferdeldate"));
        } catch (DateTimeParseException e) {
            throw call.fail(1, "Please choose delivery date");
        }
        if (delivery.isBefore(LocalDate.now())) {
            throw call.fail(1, "Please choose a delivery date from today on");
        }
        String occasionId = plain(call, "occasion");
        String occasionName = "";
        for (Map<String, Object> o : call.data().list(GIFT_OCCASIONS)) {
            if (occasionId.equals(str(o.get("OccasionId")))) {
                occasionName = str(o.get("OccasionName"));
            }
        }
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("IsGiftOrder", "1");
        g.put("MyFamilyId", familyId);
        g.put("RecipientName", str(m.get("Name")));
        g.put("OccasionId", occasionId);
        g.put("OccasionName", occasionName);
        g.put("OccasionDate", plain(call, "occasiondate"));
        g.put("PreferredDeliveryDate", delivery.toString());
        return g;
    }

    /** Adds the gift fields to the orders whose ids the answer names. */
    @SuppressWarnings("unchecked")
    private static void markGiftOrders(Call call, Object summary, Map<String, Object> details) {
        List<String> ids = new ArrayList<>();
        for (Object o : (List<Object>) summary) {
            ids.add(str(((Map<String, Object>) o).get("OrderId")));
        }
        List<Object> orders = call.store().list(CartOps.ORDERS);
        synchronized (orders) {
            for (Object o : orders) {
                Map<String, Object> order = (Map<String, Object>) o;
                if (ids.contains(str(order.get("OrderId")))) {
                    order.putAll(details);
                }
            }
        }
    }

    /**
     * giftorder_do_payment_native_versionone: places the gift cart as CartOps places a cart paid
     * by eWallet and cash on delivery, once the gift's own checks pass.
     */
    @SuppressWarnings("unchecked")
    static Object placeOrder(Call call) {
        String userId = CartOps.uid(call, "UserId");
        Map<String, Object> details = giftDetails(call, userId);
        Object reply = CartOps.placeOrder(as(call, "order_do_payment_native_versionone",
                "UserID", call.param("UserId"), "Areaid", call.param("AreaId")));
        markGiftOrders(call, ((Map<String, Object>) reply).get("data"), details);
        return reply;
    }

    /**
     * gift_atompay_success, gift_mobikwik_success, gift_Paytm_success: the gateway's report, taken
     * as CartOps takes it (paid places the cart, anything else is refused), once the gift's own
     * checks pass.
     */
    @SuppressWarnings("unchecked")
    private static Object paid(Call call, Operation cartOp) throws Exception {
        Map<String, Object> details = giftDetails(call, CartOps.uid(call, "CustId"));
        Object reply = cartOp.handle(call);
        markGiftOrders(call, ((Map<String, Object>) ((Map<String, Object>) reply).get("data")).get("OrderId"), details);
        return reply;
    }
}
