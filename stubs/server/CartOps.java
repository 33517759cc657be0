// Stand-in for the app's shop server (the real server can't be had): the cart and checkout
// operations (and the Atom web flow), each answering in the shape its parser in
// the app reads. Totals, SS currency and coupon discounts and the placed orders are computed from
// what the app put in the cart; product facts come from the data file, the rules (shipping,
// coupons, gateways, merchants, banks) from its "cart" key.
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonElement;

/**
 * Cart and checkout operations.
 *
 * <p>Store (see {@link ShopStore}):
 * <ul>
 * <li>{@value #CARTS}: user id → the user's server cart (a {@link Cart}).</li>
 * <li>{@value #ADDRESSES}: user id → List of address records (AddressId, NickName, AddressType,
 * Addline, Landmark, City, PinCode, StateId, StateName, AreaId, ServiceArea, IsPrimary, Mobile),
 * the fields JSONParser.AddressListData reads; a signed-up user starts with the address of the
 * sign-up. Shared with the account operations.</li>
 * <li>{@value #FAMILY_MEMBERS}: user id → List of member records (MyFamilyId, Name, Relationship,
 * EmailId, Gender, MobileNo, ...). Written by the account operations (add_family_member).</li>
 * <li>{@value #DOCTORS}: user id → Map doctor name → doctor record (SupervisingDoctor,
 * DoctorContactNo, Addline, PinCode, StateId, City), saved with a prescription block.</li>
 * <li>{@value #ORDERS}: List of placed orders, one record per order: OrderId, OrderType (P
 * medicine, O OTC), OrderAmount, OrderBillAmount, OrderDate (yyyy-MM-dd HH:mm:ss), UserId,
 * PatientName, PaymentMode (COD, EW, ATOM, MOBIKWIK, PAYTM), PayStatusDesc, OrderStatusId,
 * CustOrderStatusDesc, EWalletAmount, ShippingCharge, Discount, ShippingAddressId,
 * BillingAddressId, AreaId, Shipping* address fields, TransactionId, and Items (ProductId,
 * ProductName, ItemQuantity, OfferPrice, MRP, ItemVal, CPId, MyFamilyId, SupervisingDoctor).
 * The account operations (order history) read them.</li>
 * <li>{@value #ONLINE_PAYMENTS}: TransactionId → the online payment begun by
 * native_before_online_pay (UserId, Method, Amount, EWalletAmount, Status Pending/Paid).</li>
 * <li>{@value #EWALLET}, {@value #SSCURRENCY}: user id → balance (a plain number string); a user
 * without an entry starts from the data file's cart.eWalletOpening / cart.ssCurrencyOpening.</li>
 * <li>{@value #PRESCRIPTIONS}: CPId → List of the file names uploaded for that block.</li>
 * <li>{@value #EMAILS}: user id → the email given before a CCAvenue payment (also written to the
 * user's record in {@link AuthOps#USERS}).</li>
 * </ul>
 */
public final class CartOps {

    public static final String CARTS = "carts";
    public static final String ADDRESSES = "addresses";
    public static final String FAMILY_MEMBERS = "family_members";
    public static final String DOCTORS = "doctors";
    public static final String ORDERS = "orders";
    public static final String ONLINE_PAYMENTS = "online_payments";
    public static final String EWALLET = "ewallet_balance";
    public static final String SSCURRENCY = "sscurrency_balance";
    public static final String PRESCRIPTIONS = "cart_prescriptions";
    public static final String EMAILS = "user_emails";

    /** The time format of OrderDate. */
    static final java.time.format.DateTimeFormatter TIME = LaunchOps.TIME;

    private CartOps() {
    }

    public static void register(ShopServer s) {
        s.op("product_multiple_add_to_cart_native_versionone", CartOps::addMultiple);
        s.op("product_add_to_cart_native_versionone", CartOps::addOne);
        s.op("remove_product_from_cart_native_versionone", CartOps::removeOne);
        s.op("remove_all_product_from_cart", CartOps::removeAll);
        s.op("doctor_list", CartOps::doctorList);
        s.op("update_cpid_from_cart_native_versionone", CartOps::updateCpid);
        s.op("remove_cpid_from_cart_native_versionone", CartOps::removeCpid);
        s.op("assign_address_versionone", CartOps::assignAddress);
        s.op("apply_sscurrency_native_versionone", CartOps::applySSCurrency);
        s.op("multiple_basket_product_list_native_versionone", CartOps::applyCoupon);
        s.op("PaymentGateways", CartOps::paymentGateways);
        s.op("order_do_payment_native_versionone", CartOps::placeOrder);
        s.op("native_before_online_pay", CartOps::beforeOnlinePay);
        s.op("atompay_success", CartOps::atomSuccess);
        s.op("mobikwik_success", CartOps::mobikwikSuccess);
        s.op("Paytm_success", CartOps::paytmSuccess);
        s.op("UpdateUserEmailid", CartOps::updateEmail);
        s.upload("multiprescriptionuploadbycpid", CartOps::uploadPrescription);
        // Shared with the account operations, which answer them from the same store maps: the
        // first area to register one serves it.
        shared(s, "get_all_address", CartOps::getAllAddress);
        shared(s, "address_add", CartOps::addressAdd);
        shared(s, "address_edit", CartOps::addressEdit);
        shared(s, "list_family_member", CartOps::listFamilyMember);
        // The Atom payment host (PaymentHelper.baseUrl, BANKLIST_URL) and the CCAvenue page.
        s.get("/paynetz/epi/banklist", CartOps::atomBankList);
        s.get("/paynetz/epi/fts", CartOps::atomFundTransfer);
        s.get("/paynetz/param", CartOps::atomResultPage);
        s.post("/transaction/transaction.do", CartOps::ccavenuePage);
    }

    private static void shared(ShopServer s, String name, Operation op) {
        if (!s.hasOp(name)) {
            s.op(name, op);
        }
    }

    // ------------------------------------------------------------------ the cart

    /** One line of a cart. */
    static final class Line {
        String productId;
        int qty;
        String cpid = "";
        String interactiveModule = "";
        String healthProfileId = "";
        String refOrderId = "";
    }

    /** A prescription block (CPID) of the cart: its patient, doctor and reminder. */
    static final class Block {
        String cpid;
        String myFamilyId = "";
        String doctor = "";
        String reorderDays = "30";
        String filePath = "";
    }

    /** A user's server cart. */
    static final class Cart {
        final List<Line> lines = new ArrayList<>();
        final Map<String, Block> blocks = new LinkedHashMap<>();
        String couponCode = "";
        BigDecimal ssCurrency = BigDecimal.ZERO;
        String shippingAddressId = "";
        String billingAddressId = "";
        String areaId = "";
    }

    private static Cart cart(Call call, String userId) {
        if (userId.isEmpty()) {
            throw call.fail(ShopServer.ERR_BAD_REQUEST, "uId is required");
        }
        return (Cart) call.store().map(CARTS).computeIfAbsent(userId, k -> new Cart());
    }

    /**
     * A user id as the binders send it: some wrap it in Base64 (Utils.encodeToBase64), others
     * send it as it is. A value that decodes to a plain id is taken decoded.
     */
    static String uid(Call call, String name) {
        String v = call.param(name).trim();
        String d = Call.decodeBase64(v).trim();
        return !d.equals(v) && d.matches("[A-Za-z0-9_@.+-]+") ? d : v;
    }

    /** A Base64-wrapped parameter (cpid, pId ...), decoded; "null" (a missing map value) is "". */
    private static String b64(Call call, String name) {
        String v = call.base64Param(name).trim();
        return "null".equals(v) ? "" : v;
    }

    private static String plain(Call call, String name) {
        String v = call.param(name).trim();
        return "null".equals(v) ? "" : v;
    }

    /** The product record with this id from any list of the data file, or null. */
    static Map<String, Object> product(Call call, String productId) {
        synchronized (call.data()) {
            for (String key : call.data().root().keySet()) {
                JsonElement e = call.data().root().get(key);
                if (!e.isJsonArray()) {
                    continue;
                }
                for (JsonElement item : e.getAsJsonArray()) {
                    if (item.isJsonObject() && item.getAsJsonObject().has("ProductId")
                            && productId.equals(item.getAsJsonObject().get("ProductId").getAsString())) {
                        Map<String, Object> p = ShopData.gson().fromJson(item,
                                new com.google.gson.reflect.TypeToken<LinkedHashMap<String, Object>>() { }.getType());
                        // A medicine (from the medicines list) is a prescription product.
                        p.put("_type", "medicines".equals(key) ? "P" : str(p.get("PrescriptionOTC")).isEmpty() ? "O" : str(p.get("PrescriptionOTC")));
                        return p;
                    }
                }
            }
        }
        return null;
    }

    private static boolean available(Map<String, Object> p) {
        return p != null && !"0".equals(str(p.get("IsActive"))) && !"D".equalsIgnoreCase(str(p.get("ProductStatus")))
                && !"0".equals(str(p.get("InStock")));
    }

    private static Map<String, Object> rules(Call call) {
        return call.data().object("cart");
    }

    private static BigDecimal num(Object o) {
        String s = str(o).trim();
        if (s.isEmpty()) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(s);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String str(Object o) {
        if (o == null) {
            return "";
        }
        if (o instanceof Number) {
            return new BigDecimal(o.toString()).stripTrailingZeros().toPlainString();
        }
        return o.toString();
    }

    /** The block that new medicines (sent without a CPID) join: the last one, or a new one. */
    private static Block openBlock(Call call, Cart cart) {
        Block last = lastBlock(cart);
        return last != null ? last : newBlock(call, cart);
    }

    private static Block lastBlock(Cart cart) {
        Block last = null;
        for (Block b : cart.blocks.values()) {
            last = b;
        }
        return last;
    }

    private static Block newBlock(Call call, Cart cart) {
        Block b = new Block();
        b.cpid = String.valueOf(call.store().nextId("cart_cpid", 50001));
        cart.blocks.put(b.cpid, b);
        return b;
    }

    private static Line line(Cart cart, String productId, String cpid) {
        for (Line l : cart.lines) {
            if (l.productId.equals(productId) && l.cpid.equals(cpid)) {
                return l;
            }
        }
        return null;
    }

    /**
     * Puts a product into the cart (qty replaces the line's quantity; 0 removes it). A medicine
     * goes into its CPID block (the open one when none is given), an OTC product has none.
     * Returns the line, or null when the product is unknown or out of stock.
     */
    private static Line put(Call call, Cart cart, String productId, int qty, String cpid, String module,
                            String healthProfileId, String refOrderId) {
        Map<String, Object> p = product(call, productId);
        if (!available(p)) {
            return null;
        }
        int limit = (int) num(p.get("DosageRestriction")).doubleValue();
        if (limit > 0 && qty > limit) {
            throw call.fail(1, "You are not allowed to order more than " + limit + " quantity of " + name(p));
        }
        if ("P".equals(p.get("_type"))) {
            Block b = cpid.isEmpty() || !cart.blocks.containsKey(cpid) ? openBlock(call, cart) : cart.blocks.get(cpid);
            cpid = b.cpid;
        } else {
            cpid = "";
        }
        Line l = line(cart, productId, cpid);
        if (l == null) {
            if (qty <= 0) {
                return new Line();
            }
            l = new Line();
            l.productId = productId;
            l.cpid = cpid;
            cart.lines.add(l);
        }
        l.qty = qty;
        l.interactiveModule = module;
        l.healthProfileId = healthProfileId;
        if (!refOrderId.isEmpty()) {
            l.refOrderId = refOrderId;
        }
        if (qty <= 0) {
            cart.lines.remove(l);
        }
        dropEmptyBlocks(cart);
        return l;
    }

    private static void dropEmptyBlocks(Cart cart) {
        cart.blocks.values().removeIf(b -> cart.lines.stream().noneMatch(l -> l.cpid.equals(b.cpid)));
    }

    private static String name(Map<String, Object> p) {
        String n = str(p.get("DisplayName"));
        return n.isEmpty() ? str(p.get("ProductName")) : n;
    }

    // ------------------------------------------------------------------ totals

    /** The money of a cart, from its lines and the rules. */
    static final class Totals {
        BigDecimal mrpTotal = BigDecimal.ZERO;
        BigDecimal offerTotal = BigDecimal.ZERO;
        BigDecimal medicineTotal = BigDecimal.ZERO;
        BigDecimal otcTotal = BigDecimal.ZERO;
        BigDecimal redeemableTotal = BigDecimal.ZERO;
        BigDecimal coupon = BigDecimal.ZERO;
        String couponPromoId = "";
        String couponDesc = "";
        BigDecimal ss = BigDecimal.ZERO;
        BigDecimal redeemableSS = BigDecimal.ZERO;
        BigDecimal shipping = BigDecimal.ZERO;
        BigDecimal cartVal = BigDecimal.ZERO;
        boolean hasMedicine;
    }

    private static Totals totals(Call call, String userId, Cart cart) {
        Totals t = new Totals();
        Map<String, Object> rules = rules(call);
        for (Line l : cart.lines) {
            Map<String, Object> p = product(call, l.productId);
            if (p == null) {
                continue;
            }
            BigDecimal q = BigDecimal.valueOf(l.qty);
            BigDecimal offer = num(p.get("OfferPrice")).multiply(q);
            t.mrpTotal = t.mrpTotal.add(num(p.get("MRP")).multiply(q));
            t.offerTotal = t.offerTotal.add(offer);
            if ("P".equals(p.get("_type"))) {
                t.hasMedicine = true;
                t.medicineTotal = t.medicineTotal.add(offer);
            } else {
                t.otcTotal = t.otcTotal.add(offer);
            }
            if (!"0".equals(str(p.get("IsRedeemable")))) {
                t.redeemableTotal = t.redeemableTotal.add(offer);
            }
        }
        if (!cart.couponCode.isEmpty()) {
            Map<String, Object> c = coupon(call, cart.couponCode);
            if (c != null && t.offerTotal.compareTo(num(c.get("MinCartValue"))) >= 0) {
                t.coupon = couponDiscount(c, t.offerTotal);
                t.couponPromoId = str(c.get("PromoId"));
                t.couponDesc = str(c.get("Desc"));
            } else {
                cart.couponCode = "";
            }
        }
        BigDecimal maxPercent = num(rules.get("ssCurrencyMaxPercent"));
        t.redeemableSS = t.redeemableTotal.multiply(maxPercent).divide(BigDecimal.valueOf(100), 0, RoundingMode.DOWN)
                .min(ssBalance(call, userId)).max(BigDecimal.ZERO);
        if (cart.ssCurrency.compareTo(t.redeemableSS) > 0) {
            cart.ssCurrency = t.redeemableSS;
        }
        t.ss = cart.ssCurrency;
        BigDecimal afterOffers = t.offerTotal.subtract(t.coupon).subtract(t.ss).max(BigDecimal.ZERO);
        if (!cart.lines.isEmpty() && t.offerTotal.compareTo(num(rules.get("freeShippingFrom"))) < 0) {
            t.shipping = num(rules.get("shippingCharge"));
        }
        t.cartVal = afterOffers.add(t.shipping).setScale(2, RoundingMode.HALF_UP);
        return t;
    }

    private static Map<String, Object> coupon(Call call, String code) {
        Object list = rules(call).get("coupons");
        if (list instanceof List) {
            for (Object o : (List<?>) list) {
                Map<?, ?> c = (Map<?, ?>) o;
                if (code.equalsIgnoreCase(str(c.get("Code")))) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> m = (Map<String, Object>) c;
                    return m;
                }
            }
        }
        return null;
    }

    private static BigDecimal couponDiscount(Map<String, Object> c, BigDecimal offerTotal) {
        BigDecimal d = num(c.get("Amount"));
        if (d.signum() == 0) {
            d = offerTotal.multiply(num(c.get("Percent"))).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        }
        BigDecimal max = num(c.get("MaxDiscount"));
        if (max.signum() > 0) {
            d = d.min(max);
        }
        return d.min(offerTotal);
    }

    private static BigDecimal ssBalance(Call call, String userId) {
        Object v = call.store().map(SSCURRENCY).get(userId);
        return v == null ? num(rules(call).get("ssCurrencyOpening")) : num(v);
    }

    private static BigDecimal walletBalance(Call call, String userId) {
        Object v = call.store().map(EWALLET).get(userId);
        return v == null ? num(rules(call).get("eWalletOpening")) : num(v);
    }

    /** CartDetails, the totals object every cart parser reads. */
    private static Map<String, Object> cartDetails(Call call, Cart cart, Totals t) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("CartAmount", money(t.mrpTotal));
        d.put("CartItemDiscount", money(t.mrpTotal.subtract(t.offerTotal)));
        d.put("PromoDiscount", "0.00");
        d.put("CouponDiscount", money(t.coupon));
        d.put("ShippingCharge", money(t.shipping));
        d.put("RoundOfVal", "0.00");
        d.put("CartVal", money(t.cartVal));
        d.put("OrderPromoID", "");
        d.put("PromoDesc", "");
        d.put("CouponPromoId", t.couponPromoId);
        d.put("CouponPromoDesc", t.couponDesc);
        d.put("NeedToAttachPrescription", t.hasMedicine ? "Y" : "N");
        d.put("CourierCharge", "");
        d.put("ShippingAddressId", cart.shippingAddressId);
        d.put("BillingAddressId", cart.billingAddressId);
        d.put("AreaId", cart.areaId);
        d.put("GroupPromoDiscount", "0.00");
        d.put("IsRedeemable", t.redeemableTotal.signum() > 0 ? "1" : "0");
        d.put("CanCOD", "1");
        d.put("Iscourierable", "N");
        d.put("DeliveryDelayedDay", "");
        d.put("OTCBillAmount", money(t.otcTotal));
        d.put("SSCurrencyValue", money(t.ss));
        d.put("RedeemableSSCur", t.redeemableSS.toPlainString());
        return d;
    }

    /** The user-level flags the cart parsers read from "data". */
    private static void flags(Call call, String userId, Cart cart, Totals t, Map<String, Object> data) {
        data.put("presc_upload_mandatory", str(rules(call).get("prescriptionUploadMandatory")).isEmpty()
                ? "0" : str(rules(call).get("prescriptionUploadMandatory")));
        data.put("CustomerEWallet", money(walletBalance(call, userId)));
        data.put("hassscurrenctPoints", ssBalance(call, userId).toPlainString());
        data.put("ReedemssCurrencyPoints", t.ss.toPlainString());
        Map<String, Object> a = address(call, userId, cart.shippingAddressId);
        data.put("IscompleteAddress", a == null || complete(a) ? "Y" : "N");
    }

    private static Map<String, Object> productLine(Call call, Line l) {
        Map<String, Object> p = product(call, l.productId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ProductId", l.productId);
        m.put("ProductName", p == null ? "" : name(p));
        m.put("ProductImageUrl", p == null ? "" : str(p.get("ProductImageUrl")));
        m.put("CPId", l.cpid);
        m.put("OfferPrice", p == null ? "0" : money(num(p.get("OfferPrice"))));
        m.put("ItemBasePrice", p == null ? "0" : money(num(p.get("MRP"))));
        m.put("ItemQuantity", String.valueOf(l.qty));
        m.put("ItemVal", p == null ? "0" : money(num(p.get("OfferPrice")).multiply(BigDecimal.valueOf(l.qty))));
        m.put("ProductUnit", p == null ? "" : str(p.get("ProductUnit")));
        m.put("PrescriptionOTC", p == null ? "O" : str(p.get("_type")));
        m.put("purenfresh_product", "purenfresh".equals(l.interactiveModule) ? "1" : "0");
        m.put("chefon_product", "chefon".equals(l.interactiveModule) ? "1" : "0");
        m.put("DosageRestriction", p == null ? "0" : str(num(p.get("DosageRestriction"))));
        m.put("RefOrderId", l.refOrderId);
        m.put("IsRedeemable", p == null ? "0" : str(p.get("IsRedeemable")).isEmpty() ? "1" : str(p.get("IsRedeemable")));
        m.put("InteractiveSubModule", "");
        m.put("InteractiveHealthProfileId", l.healthProfileId);
        return m;
    }

    /** The whole cart as JSONParser.parseAllCartData reads it (data.TotalCartdetails ...). */
    private static Map<String, Object> allCart(Call call, String userId, Cart cart) {
        Totals t = totals(call, userId, cart);
        Map<String, Object> total = new LinkedHashMap<>();
        List<Object> otc = new ArrayList<>();
        for (Line l : cart.lines) {
            if (l.cpid.isEmpty()) {
                otc.add(productLine(call, l));
            }
        }
        if (!otc.isEmpty()) {
            total.put("otc", otc);
        }
        for (Block b : cart.blocks.values()) {
            List<Object> products = new ArrayList<>();
            for (Line l : cart.lines) {
                if (l.cpid.equals(b.cpid)) {
                    products.add(productLine(call, l));
                }
            }
            Map<String, Object> member = member(call, userId, b.myFamilyId);
            Map<String, Object> dpd = new LinkedHashMap<>();
            dpd.put("CPId", b.cpid);
            dpd.put("MyFamilyId", b.myFamilyId);
            dpd.put("Name", member == null ? "" : str(member.get("Name")));
            dpd.put("Relationship", member == null ? "" : str(member.get("Relationship")));
            dpd.put("SupervisingDoctor", b.doctor);
            dpd.put("ShowAddmedicine", "1");
            Map<String, Object> block = new LinkedHashMap<>();
            block.put("Doctorpatientedetails", dpd);
            block.put("cart_product", products);
            total.put(b.cpid, block);
        }
        total.put("CartDetails", cartDetails(call, cart, t));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("TotalCartdetails", total);
        flags(call, userId, cart, t, data);
        return call.ok(data);
    }

    /** The cart totals with the given lines first, as JSONParser.parseCartDetails reads it. */
    private static Map<String, Object> cartReply(Call call, String userId, Cart cart, List<Line> changed, String message) {
        Totals t = totals(call, userId, cart);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("CartDetails", cartDetails(call, cart, t));
        if (changed != null && !changed.isEmpty()) {
            List<Object> products = new ArrayList<>();
            for (Line l : changed) {
                products.add(productLine(call, l));
            }
            data.put("productdetails", products);
        }
        flags(call, userId, cart, t, data);
        return call.ok(data, message);
    }

    /** A coupon code sent along with a cart change becomes the cart's coupon when it is valid. */
    private static void takeCoupon(Call call, Cart cart, String code) {
        if (!code.isEmpty() && coupon(call, code) != null) {
            cart.couponCode = code.toUpperCase(Locale.ROOT);
        }
    }

    // ------------------------------------------------------------------ the server cart

    /**
     * product_multiple_add_to_cart_native_versionone: the local cart (CartDetails, Base64 JSON of
     * [{Productid, qty, InteractiveModule, InteractiveHealthProfileId, RefOrderId}]) is merged into the
     * server cart (the local quantities win); medicines without a block go into one. Unknown or out-of-stock
     * products are left out; when none is left the answer is 9049.
     */
    static Object addMultiple(Call call) {
        String userId = uid(call, "uId");
        Cart cart = cart(call, userId);
        com.google.gson.JsonArray items;
        try {
            items = com.google.gson.JsonParser.parseString(call.base64Param("CartDetails")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw call.fail(ShopServer.ERR_BAD_REQUEST, "CartDetails is not a product list");
        }
        synchronized (cart) {
            takeCoupon(call, cart, plain(call, "CouponCode"));
            for (JsonElement e : items) {
                com.google.gson.JsonObject o = e.getAsJsonObject();
                String pid = o.has("Productid") ? o.get("Productid").getAsString() : "";
                int qty = o.has("qty") ? o.get("qty").getAsInt() : 0;
                if (pid.isEmpty() || qty <= 0) {
                    continue;
                }
                Map<String, Object> p = product(call, pid);
                if (!available(p)) {
                    continue;
                }
                String cpid = "";
                if ("P".equals(p.get("_type"))) {
                    Line existing = null;
                    for (Line l : cart.lines) {
                        if (l.productId.equals(pid)) {
                            existing = l;
                            break;
                        }
                    }
                    cpid = existing != null ? existing.cpid : "";
                }
                put(call, cart, pid, qty, cpid, str(o.has("InteractiveModule") ? o.get("InteractiveModule").getAsString() : ""),
                        o.has("InteractiveHealthProfileId") ? o.get("InteractiveHealthProfileId").getAsString() : "",
                        o.has("RefOrderId") ? o.get("RefOrderId").getAsString() : "");
            }
            if (cart.lines.isEmpty()) {
                throw call.fail(9049, "No Data In Inventory");
            }
            return allCart(call, userId, cart);
        }
    }

    /** product_add_to_cart_native_versionone: adds a product, or (mode updtqty) sets its quantity. */
    static Object addOne(Call call) {
        String userId = uid(call, "uId");
        Cart cart = cart(call, userId);
        String pid = b64(call, "pId");
        int qty = (int) num(call.param("qty")).doubleValue();
        synchronized (cart) {
            takeCoupon(call, cart, plain(call, "CouponCode"));
            String cpid = b64(call, "cpid");
            Line l = put(call, cart, pid, qty, cpid, b64(call, "InteractiveModule"), plain(call, "InteractiveHealthProfileId"), "");
            if (l == null) {
                throw call.fail(3049, "This product is out of stock");
            }
            List<Line> changed = new ArrayList<>();
            changed.add(l.productId == null ? removed(pid, cpid) : l);
            return cartReply(call, userId, cart, changed, "Cart updated");
        }
    }

    private static Line removed(String pid, String cpid) {
        Line l = new Line();
        l.productId = pid;
        l.cpid = cpid;
        l.qty = 0;
        return l;
    }

    /** remove_product_from_cart_native_versionone: takes a product out of the cart (or its block). */
    static Object removeOne(Call call) {
        String userId = uid(call, "uId");
        Cart cart = cart(call, userId);
        String pid = b64(call, "pId");
        String cpid = b64(call, "CpId");
        synchronized (cart) {
            takeCoupon(call, cart, plain(call, "CouponCode"));
            boolean gone = cart.lines.removeIf(l -> l.productId.equals(pid) && (cpid.isEmpty() || l.cpid.equals(cpid)));
            if (!gone) {
                throw call.fail(1, "This product is not in your cart");
            }
            dropEmptyBlocks(cart);
            return cartReply(call, userId, cart, null, "Product removed from cart");
        }
    }

    /** remove_all_product_from_cart: empties the cart. */
    static Object removeAll(Call call) {
        String userId = uid(call, "uId");
        Cart cart = cart(call, userId);
        synchronized (cart) {
            int n = cart.lines.size();
            cart.lines.clear();
            cart.blocks.clear();
            cart.couponCode = "";
            cart.ssCurrency = BigDecimal.ZERO;
            return call.ok(null, n + " product(s) removed from cart");
        }
    }

    /** remove_cpid_from_cart_native_versionone: removes a prescription block with its medicines. */
    static Object removeCpid(Call call) {
        String userId = uid(call, "uId");
        Cart cart = cart(call, userId);
        String cpid = b64(call, "cpid");
        synchronized (cart) {
            if (cart.blocks.remove(cpid) == null) {
                throw call.fail(1, "No such prescription block in your cart");
            }
            cart.lines.removeIf(l -> l.cpid.equals(cpid));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("CartDetails", cartDetails(call, cart, totals(call, userId, cart)));
            return call.ok(data, "Removed from cart");
        }
    }

    /**
     * update_cpid_from_cart_native_versionone: saves a block's patient, doctor, reminder days and
     * prescription file; the doctor joins the user's doctor list.
     */
    static Object updateCpid(Call call) {
        String userId = uid(call, "CustUserId");
        Cart cart = cart(call, userId);
        String cpid = b64(call, "CPId");
        synchronized (cart) {
            Block b = cart.blocks.get(cpid);
            if (b == null) {
                throw call.fail(1, "No such prescription block in your cart");
            }
            String familyId = b64(call, "MyFamilyId");
            if (!familyId.isEmpty() && member(call, userId, familyId) == null) {
                throw call.fail(1, "No such family member");
            }
            b.myFamilyId = familyId;
            b.reorderDays = plain(call, "ReorderDays");
            b.filePath = plain(call, "FilePath");
            String doctor = plain(call, "SupervisingDoctor");
            b.doctor = doctor;
            if (!doctor.isEmpty()) {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("SupervisingDoctor", doctor);
                d.put("DoctorContactNo", plain(call, "DoctorContactNo"));
                d.put("Addline", plain(call, "Addline"));
                d.put("PinCode", plain(call, "PinCode"));
                d.put("StateId", plain(call, "StateId"));
                d.put("City", plain(call, "City"));
                doctors(call, userId).put(doctor, d);
            }
            return call.ok(null, "");
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> doctors(Call call, String userId) {
        return (Map<String, Object>) call.store().map(DOCTORS)
                .computeIfAbsent(userId, k -> java.util.Collections.synchronizedMap(new LinkedHashMap<String, Object>()));
    }

    /** doctor_list: the doctors the user saved with a prescription block. */
    static Object doctorList(Call call) {
        String userId = uid(call, "UserID");
        List<Object> out;
        Map<String, Object> docs = doctors(call, userId);
        synchronized (docs) {
            out = new ArrayList<>(docs.values());
        }
        return call.ok(out);
    }

    @SuppressWarnings("unchecked")
    static List<Object> members(Call call, String userId) {
        return (List<Object>) call.store().map(FAMILY_MEMBERS)
                .computeIfAbsent(userId, k -> java.util.Collections.synchronizedList(new ArrayList<Object>()));
    }

    private static Map<String, Object> member(Call call, String userId, String familyId) {
        if (familyId.isEmpty()) {
            return null;
        }
        List<Object> list = members(call, userId);
        synchronized (list) {
            for (Object o : list) {
                @SuppressWarnings("unchecked")
                Map<String, Object> m = (Map<String, Object>) o;
                if (familyId.equals(str(m.get("MyFamilyId")))) {
                    return m;
                }
            }
        }
        return null;
    }

    /** list_family_member: the user's family members as JSONParser.parseFamilyListDataV1 reads them. */
    static Object listFamilyMember(Call call) {
        String userId = uid(call, "UserID");
        List<Object> out = new ArrayList<>();
        List<Object> list = members(call, userId);
        synchronized (list) {
            for (Object o : list) {
                @SuppressWarnings("unchecked")
                Map<String, Object> m = new LinkedHashMap<>((Map<String, Object>) o);
                for (String f : new String[] {"Name", "Relationship", "EmailId", "Gender", "MobileNo", "MyFamilyId"}) {
                    m.putIfAbsent(f, "");
                }
                out.add(m);
            }
        }
        return call.ok(out);
    }

    /**
     * uploadapi multiprescriptionuploadbycpid: the prescription images of a block (prescription1
     * ...); the answer names the files stored, as UploadPrescriptionActivity reads it.
     */
    static Object uploadPrescription(Call call) {
        String userId = call.param("user_id").trim();
        String cpid = call.param("CPID").trim();
        if (userId.isEmpty() || cpid.isEmpty()) {
            throw call.fail(ShopServer.ERR_BAD_REQUEST, "user_id and CPID are required");
        }
        if (call.files().isEmpty()) {
            throw call.fail(1, "No prescription image received");
        }
        List<String> names = new ArrayList<>();
        for (Call.FilePart f : call.files().values()) {
            String n = f.fileName().toLowerCase(Locale.ROOT);
            if (!(n.endsWith(".jpg") || n.endsWith(".jpeg"))) {
                throw call.fail(1, "Only jpg images can be uploaded");
            }
            names.add("presc_" + cpid + "_" + call.store().nextId("prescription_file", 1) + ".jpg");
        }
        call.store().map(PRESCRIPTIONS).put(cpid, names);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("CPID", cpid);
        data.put("Filepath", String.join(",", names));
        data.put("user_id", userId);
        return call.ok(data, names.size() + " prescription(s) uploaded");
    }

    // ------------------------------------------------------------------ addresses, offers

    /**
     * The user's addresses. A user who signed up (AuthOps) and has none yet starts with the
     * address of the sign-up: its pincode and area, primary, with no street line yet (so the cart
     * asks to complete it: IscompleteAddress N).
     */
    @SuppressWarnings("unchecked")
    static List<Object> addresses(Call call, String userId) {
        List<Object> list = (List<Object>) call.store().map(ADDRESSES)
                .computeIfAbsent(userId, k -> java.util.Collections.synchronizedList(new ArrayList<Object>()));
        synchronized (list) {
            Object u = call.store().map(AuthOps.USERS).get(userId);
            if (list.isEmpty() && u instanceof Map && !str(((Map<?, ?>) u).get("Pincode")).isEmpty()) {
                Map<?, ?> user = (Map<?, ?>) u;
                Map<String, Object> area = null;
                for (Map<String, Object> ar : call.data().list("areas")) {
                    if (str(ar.get("AreaId")).equals(str(user.get("AreaId")))) {
                        area = ar;
                    }
                }
                String stateId = area == null ? "" : str(area.get("StateId"));
                String city = "";
                for (Map<String, Object> c : call.data().list("cities")) {
                    if (area != null && str(c.get("CityId")).equals(str(area.get("CityId")))) {
                        city = str(c.get("CityName"));
                    }
                }
                String stateName = "";
                for (Map<String, Object> st : call.data().list("states")) {
                    if (stateId.equals(str(st.get("StateId")))) {
                        stateName = str(st.get("StateName"));
                    }
                }
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("AddressId", String.valueOf(call.store().nextId("address_id", 9001)));
                a.put("NickName", str(user.get("FName")));
                a.put("AddressType", "H");
                a.put("Addline", "");
                a.put("Landmark", area == null ? "" : str(area.get("Landmark")));
                a.put("City", city);
                a.put("PinCode", str(user.get("Pincode")));
                a.put("StateId", stateId);
                a.put("StateName", stateName);
                a.put("AreaId", str(user.get("AreaId")));
                a.put("ServiceArea", area == null ? "" : str(area.get("AreaName")));
                a.put("IsPrimary", "1");
                list.add(a);
            }
        }
        return list;
    }

    private static Map<String, Object> address(Call call, String userId, String addressId) {
        if (addressId.isEmpty()) {
            return null;
        }
        List<Object> list = addresses(call, userId);
        synchronized (list) {
            for (Object o : list) {
                @SuppressWarnings("unchecked")
                Map<String, Object> a = (Map<String, Object>) o;
                if (addressId.equals(str(a.get("AddressId")))) {
                    return a;
                }
            }
        }
        return null;
    }

    private static boolean complete(Map<String, Object> a) {
        return !str(a.get("Addline")).isEmpty() && !str(a.get("PinCode")).isEmpty() && !str(a.get("City")).isEmpty();
    }

    /** get_all_address: the user's addresses, as JSONParser.AddressListData reads them. */
    static Object getAllAddress(Call call) {
        String userId = uid(call, "UserID");
        List<Object> list = addresses(call, userId);
        List<Object> out;
        synchronized (list) {
            out = new ArrayList<>(list);
        }
        Map<String, Object> reply = call.ok(out);
        reply.put("AddAddress", "1");
        return reply;
    }

    private static Map<String, Object> fillAddress(Call call, Map<String, Object> a) {
        String type = plain(call, "AddressType");
        if (!type.matches("[HOT]")) {
            throw call.fail(1, "Chose a address type");
        }
        String pin = plain(call, "PinCode");
        if (!pin.matches("\\d{6}")) {
            throw call.fail(1, "Enter a valid pincode");
        }
        if (plain(call, "Addline").isEmpty() || plain(call, "City").isEmpty()) {
            throw call.fail(1, "Enter your address and city");
        }
        String stateId = plain(call, "StateId");
        String stateName = "";
        for (Map<String, Object> s : call.data().list("states")) {
            if (stateId.equals(str(s.get("StateId")))) {
                stateName = str(s.get("StateName"));
            }
        }
        a.put("NickName", plain(call, "NickName"));
        a.put("AddressType", type);
        a.put("Addline", plain(call, "Addline"));
        a.put("Landmark", plain(call, "Landmark"));
        a.put("City", plain(call, "City"));
        a.put("PinCode", pin);
        a.put("StateId", stateId);
        a.put("StateName", stateName);
        a.put("AreaId", plain(call, "area_id"));
        String serviceArea = "";
        for (Map<String, Object> ar : call.data().list("areas")) {
            if (str(ar.get("AreaId")).equals(plain(call, "area_id"))) {
                serviceArea = str(ar.get("AreaName"));
            }
        }
        a.put("ServiceArea", serviceArea);
        if (call.has("mobile")) {
            a.put("Mobile", plain(call, "mobile"));
        }
        return a;
    }

    /** address_add: a new address; the user's first one is primary. */
    static Object addressAdd(Call call) {
        String userId = uid(call, "UserId");
        if (userId.isEmpty()) {
            throw call.fail(ShopServer.ERR_BAD_REQUEST, "UserId is required");
        }
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("AddressId", String.valueOf(call.store().nextId("address_id", 9001)));
        fillAddress(call, a);
        List<Object> list = addresses(call, userId);
        synchronized (list) {
            a.put("IsPrimary", list.isEmpty() ? "1" : "0");
            list.add(a);
        }
        return call.ok(a, "Address added successfully");
    }

    /** address_edit: changes one of the user's addresses. */
    static Object addressEdit(Call call) {
        String userId = uid(call, "UserId");
        Map<String, Object> a = address(call, userId, plain(call, "AddressId"));
        if (a == null) {
            throw call.fail(1, "No such address");
        }
        synchronized (addresses(call, userId)) {
            fillAddress(call, a);
        }
        return call.ok(a, "Address updated successfully");
    }

    /**
     * assign_address_versionone: ships the cart to one of the user's addresses (shipping_billing 1:
     * bills it there too) or bills it to another. The answer is the cart (parseCartDetails) with
     * IscompleteAddress, and the areas of its pincode when the address has no area yet.
     */
    static Object assignAddress(Call call) {
        String userId = uid(call, "UserId");
        Cart cart = cart(call, userId);
        String shipping = plain(call, "shipping_address_id");
        String billing = plain(call, "billing_address_id");
        synchronized (cart) {
            if (cart.lines.isEmpty()) {
                throw call.fail(1, "Your cart is empty");
            }
            takeCoupon(call, cart, plain(call, "coupon_code"));
            Map<String, Object> area = null;
            if (!shipping.isEmpty()) {
                Map<String, Object> a = address(call, userId, shipping);
                if (a == null) {
                    throw call.fail(1, "Please Add an address");
                }
                cart.shippingAddressId = shipping;
                cart.areaId = str(a.get("AreaId"));
                area = a;
                if ("1".equals(plain(call, "shipping_billing"))) {
                    cart.billingAddressId = shipping;
                }
            }
            if (!billing.isEmpty()) {
                if (address(call, userId, billing) == null) {
                    throw call.fail(1, "No such billing address");
                }
                cart.billingAddressId = billing;
            }
            Map<String, Object> reply = cartReply(call, userId, cart, null, "Address assigned");
            if (area != null && str(area.get("AreaId")).isEmpty()) {
                List<Object> areas = new ArrayList<>();
                for (Map<String, Object> ar : call.data().list("areas")) {
                    if (str(area.get("PinCode")).equals(str(ar.get("PinCode")))) {
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("AreaId", str(ar.get("AreaId")));
                        m.put("AreaName", str(ar.get("AreaName")));
                        m.put("Landmark", str(ar.get("Landmark")));
                        areas.add(m);
                    }
                }
                ((Map<String, Object>) reply.get("data")).put("Arealist", areas);
            }
            return reply;
        }
    }

    /**
     * apply_sscurrency_native_versionone: redeems SS currency (SSCurrency, up to the redeemable
     * amount; empty clears it). It replaces a coupon. The answer is the whole cart.
     */
    static Object applySSCurrency(Call call) {
        String userId = uid(call, "uId");
        Cart cart = cart(call, userId);
        synchronized (cart) {
            String amount = plain(call, "SSCurrency");
            if (amount.isEmpty()) {
                cart.ssCurrency = BigDecimal.ZERO;
            } else {
                BigDecimal want = num(amount);
                cart.couponCode = "";
                cart.ssCurrency = BigDecimal.ZERO;
                BigDecimal can = totals(call, userId, cart).redeemableSS;
                if (want.signum() <= 0 || want.compareTo(can) > 0) {
                    throw call.fail(1, "You can not apply more than " + can.toPlainString() + " SS Currency");
                }
                cart.ssCurrency = want;
            }
            return allCart(call, userId, cart);
        }
    }

    /**
     * multiple_basket_product_list_native_versionone: applies a coupon (coupon_code; empty removes
     * it). It replaces SS currency. The answer is the whole cart.
     */
    static Object applyCoupon(Call call) {
        String userId = uid(call, "uId");
        Cart cart = cart(call, userId);
        String code = plain(call, "coupon_code").toUpperCase(Locale.ROOT);
        synchronized (cart) {
            if (!code.isEmpty()) {
                Map<String, Object> c = coupon(call, code);
                if (c == null) {
                    throw call.fail(1, "Invalid coupon code " + code);
                }
                BigDecimal offerTotal = totals(call, userId, cart).offerTotal;
                if (offerTotal.compareTo(num(c.get("MinCartValue"))) < 0) {
                    throw call.fail(1, "Coupon " + code + " needs a cart of at least \u20B9 " + str(c.get("MinCartValue")));
                }
                cart.ssCurrency = BigDecimal.ZERO;
            }
            cart.couponCode = code;
            return allCart(call, userId, cart);
        }
    }

    // ------------------------------------------------------------------ payment

    /** PaymentGateways: the gateways of the data file (Pglists), once the cart ships somewhere. */
    static Object paymentGateways(Call call) {
        String userId = uid(call, "CustUserId");
        Cart cart = cart(call, userId);
        if (cart.lines.isEmpty()) {
            throw call.fail(1, "Your cart is empty");
        }
        String shipping = uid(call, "ShippingAddressId");
        if (address(call, userId, shipping) == null) {
            throw call.fail(1, "Please Add an address");
        }
        List<Object> list = new ArrayList<>();
        Object gateways = rules(call).get("paymentGateways");
        if (gateways instanceof List) {
            list.addAll((List<?>) gateways);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Pglists", list);
        return call.ok(data);
    }

    /**
     * order_do_payment_native_versionone: places the cart as orders (one for its medicines, P, one
     * for its OTC products, O), paid by eWallet (eWalletAmount) and cash on delivery for the rest.
     * The cart empties; the orders are kept under {@value #ORDERS}.
     */
    static Object placeOrder(Call call) {
        String userId = uid(call, "UserID");
        Cart cart = cart(call, userId);
        synchronized (cart) {
            BigDecimal wallet = num(plain(call, "eWalletAmount"));
            String shipping = plain(call, "shipping_address_id");
            String billing = plain(call, "billing_address_id");
            List<Map<String, Object>> orders = place(call, userId, cart, shipping, billing, plain(call, "Areaid"), wallet, "COD", "");
            Map<String, Object> reply = call.ok(summary(orders), "Your order has been placed successfully. You will get an SMS when it is on its way.");
            reply.put("Title", "Thank You!");
            return reply;
        }
    }

    private static List<Object> summary(List<Map<String, Object>> orders) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> o : orders) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("OrderId", o.get("OrderId"));
            m.put("OrderType", o.get("OrderType"));
            m.put("OrderAmount", o.get("OrderAmount"));
            out.add(m);
        }
        return out;
    }

    /** Turns the cart into orders; the payment checks come first. */
    private static List<Map<String, Object>> place(Call call, String userId, Cart cart, String shipping, String billing,
                                                   String areaId, BigDecimal wallet, String mode, String txnId) {
        if (cart.lines.isEmpty()) {
            throw call.fail(1, "Your cart is empty");
        }
        Map<String, Object> ship = address(call, userId, shipping);
        if (ship == null || address(call, userId, billing.isEmpty() ? shipping : billing) == null) {
            throw call.fail(1, "Please Add an address");
        }
        for (Block b : cart.blocks.values()) {
            if (b.myFamilyId.isEmpty() || b.doctor.isEmpty()) {
                throw call.fail(1, "Please assign a family member and a doctor to every prescription");
            }
        }
        Totals t = totals(call, userId, cart);
        BigDecimal balance = walletBalance(call, userId);
        if (wallet.signum() < 0 || wallet.compareTo(balance) > 0) {
            throw call.fail(1, "Insufficient eWallet balance");
        }
        wallet = wallet.min(t.cartVal);
        if ("COD".equals(mode) && wallet.compareTo(t.cartVal) >= 0) {
            mode = "EW";
        }
        // One order per kind; the cart's coupon, SS currency and shipping are shared out in
        // proportion to each order's items, the rounding going to the last order.
        List<String> kinds = new ArrayList<>();
        if (t.medicineTotal.signum() > 0) {
            kinds.add("P");
        }
        if (t.otcTotal.signum() > 0 || kinds.isEmpty()) {
            kinds.add("O");
        }
        String now = LocalDateTime.now().format(TIME);
        List<Map<String, Object>> orders = new ArrayList<>();
        BigDecimal left = t.cartVal;
        for (int i = 0; i < kinds.size(); i++) {
            String kind = kinds.get(i);
            BigDecimal kindTotal = "P".equals(kind) ? t.medicineTotal : t.otcTotal;
            BigDecimal amount = i == kinds.size() - 1 ? left
                    : t.offerTotal.signum() == 0 ? BigDecimal.ZERO
                    : t.cartVal.multiply(kindTotal).divide(t.offerTotal, 2, RoundingMode.HALF_UP);
            left = left.subtract(amount);
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("OrderId", String.valueOf(call.store().nextId("order_id", 700001)));
            o.put("OrderType", kind);
            o.put("OrderAmount", money(amount));
            o.put("OrderBillAmount", money(amount));
            o.put("OrderDate", now);
            o.put("UserId", userId);
            String patient = "";
            List<Object> lines = new ArrayList<>();
            for (Line l : cart.lines) {
                boolean medicine = !l.cpid.isEmpty();
                if (medicine != "P".equals(kind)) {
                    continue;
                }
                Map<String, Object> line = productLine(call, l);
                Block b = cart.blocks.get(l.cpid);
                if (b != null) {
                    line.put("MyFamilyId", b.myFamilyId);
                    line.put("SupervisingDoctor", b.doctor);
                    Map<String, Object> m = member(call, userId, b.myFamilyId);
                    if (m != null && patient.isEmpty()) {
                        patient = str(m.get("Name"));
                    }
                }
                lines.add(line);
            }
            o.put("PatientName", patient);
            o.put("PaymentMode", mode);
            o.put("PayStatusDesc", "COD".equals(mode) ? "Cash on delivery" : "Paid");
            o.put("OrderStatusId", "1");
            o.put("CustOrderStatusDesc", "Order Placed");
            o.put("EWalletAmount", money(wallet));
            o.put("ShippingCharge", money(i == 0 ? t.shipping : BigDecimal.ZERO));
            o.put("Discount", money(t.mrpTotal.subtract(t.offerTotal).add(t.coupon).add(t.ss)));
            o.put("CouponCode", cart.couponCode);
            o.put("SSCurrencyRedeemed", t.ss.toPlainString());
            o.put("ShippingAddressId", shipping);
            o.put("BillingAddressId", billing.isEmpty() ? shipping : billing);
            o.put("AreaId", areaId.isEmpty() ? cart.areaId : areaId);
            o.put("ShippingAddline", str(ship.get("Addline")));
            o.put("ShippingLandmark", str(ship.get("Landmark")));
            o.put("ShippingCity", str(ship.get("City")));
            o.put("ShippingState", str(ship.get("StateName")));
            o.put("ShippingPinCode", str(ship.get("PinCode")));
            o.put("TransactionId", txnId);
            o.put("Items", lines);
            orders.add(o);
        }
        call.store().map(EWALLET).put(userId, money(balance.subtract(wallet)));
        call.store().map(SSCURRENCY).put(userId, ssBalance(call, userId).subtract(t.ss).toPlainString());
        call.store().list(ORDERS).addAll(orders);
        cart.lines.clear();
        cart.blocks.clear();
        cart.couponCode = "";
        cart.ssCurrency = BigDecimal.ZERO;
        return orders;
    }

    /**
     * native_before_online_pay: begins an online payment of the cart (OnlinePaymentMethod ATOM,
     * PAYTM, MOBIKWIK or CCA) and answers its TransactionId with the gateway's merchant details.
     */
    static Object beforeOnlinePay(Call call) {
        String userId = uid(call, "UserId");
        Cart cart = cart(call, userId);
        String method = plain(call, "OnlinePaymentMethod").toUpperCase(Locale.ROOT);
        String key = "ATOM".equals(method) ? "AtomMerchentDetails" : "PAYTM".equals(method) ? "PaytmMerchentDetails"
                : "MOBIKWIK".equals(method) ? "MobikwikMerchentDetails" : "CCA".equals(method) ? "CcavenueMerchentDetails" : null;
        Object merchants = rules(call).get("merchants");
        Object details = key == null || !(merchants instanceof Map) ? null : ((Map<?, ?>) merchants).get(method);
        if (details == null) {
            throw call.fail(1, "Payment method " + method + " is not available");
        }
        synchronized (cart) {
            if (cart.lines.isEmpty()) {
                throw call.fail(1, "Your cart is empty");
            }
            Totals t = totals(call, userId, cart);
            BigDecimal wallet = num(plain(call, "ewallet_amount"));
            BigDecimal online = num(plain(call, "online_payable_amt"));
            if (online.signum() <= 0 || online.add(wallet).compareTo(t.cartVal.setScale(0, RoundingMode.DOWN)) < 0) {
                throw call.fail(1, "The amount to pay does not match your cart");
            }
            String txnId = "TXN" + call.store().nextId("online_txn", 300001);
            Map<String, Object> payment = new LinkedHashMap<>();
            payment.put("TransactionId", txnId);
            payment.put("UserId", userId);
            payment.put("Method", method);
            payment.put("PayType", plain(call, "PayType"));
            payment.put("Amount", online.toPlainString());
            payment.put("EWalletAmount", wallet.toPlainString());
            payment.put("Status", "Pending");
            call.store().map(ONLINE_PAYMENTS).put(txnId, payment);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("TransactionId", txnId);
            @SuppressWarnings("unchecked")
            Map<String, Object> m = new LinkedHashMap<>((Map<String, Object>) details);
            if ("CCA".equals(method)) {
                Object user = call.store().map(AuthOps.USERS).get(userId);
                String email = user instanceof Map ? str(((Map<?, ?>) user).get("EmailId")) : str(call.store().map(EMAILS).get(userId));
                m.put("Emailidcheck", email.isEmpty() && "Y".equals(str(m.get("Emailidcheck"))) ? "Y" : "N");
            }
            data.put(key, m);
            return call.ok(data);
        }
    }

    /**
     * The return of an online payment: the gateway's report (paid or not) for a transaction begun
     * by native_before_online_pay. Paid places the cart as orders; anything else is refused.
     */
    private static Object paid(Call call, String userKey, String txnId, boolean reportedPaid, String shipping,
                               String billing, String areaId, String wallet) {
        String userId = uid(call, userKey);
        @SuppressWarnings("unchecked")
        Map<String, Object> payment = (Map<String, Object>) call.store().map(ONLINE_PAYMENTS).get(txnId);
        if (payment == null || !userId.equals(payment.get("UserId"))) {
            throw call.fail(1, "No such payment");
        }
        if (!reportedPaid) {
            payment.put("Status", "Failed");
            throw call.fail(1, "Payment was not received, your order was not placed");
        }
        if (!"Pending".equals(payment.get("Status"))) {
            throw call.fail(1, "This payment is already closed");
        }
        Cart cart = cart(call, userId);
        synchronized (cart) {
            List<Map<String, Object>> orders = place(call, userId, cart, shipping, billing, areaId, num(wallet),
                    str(payment.get("Method")), txnId);
            payment.put("Status", "Paid");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("OrderId", summary(orders));
            Map<String, Object> reply = call.ok(data, "Your payment was received and your order has been placed.");
            reply.put("Title", "Thank You!");
            return reply;
        }
    }

    /** atompay_success: Atom's report (f_code success_00 = paid) for mer_txn. */
    static Object atomSuccess(Call call) {
        return paid(call, "CustId", plain(call, "mer_txn"), "success_00".equals(plain(call, "f_code")),
                plain(call, "shipping_address_id"), plain(call, "billing_address_id"), plain(call, "Areaid"),
                plain(call, "eWalletAmount"));
    }

    /** mobikwik_success: Mobikwik's report (StatusCode 0 = paid) for OrderId. */
    static Object mobikwikSuccess(Call call) {
        return paid(call, "CustId", plain(call, "OrderId"), "0".equals(plain(call, "StatusCode")),
                plain(call, "shipping_address_id"), plain(call, "billing_address_id"), plain(call, "Areaid"),
                plain(call, "eWalletAmount"));
    }

    /** Paytm_success: Paytm's report (STATUS TXN_SUCCESS = paid) for ORDERID. */
    static Object paytmSuccess(Call call) {
        return paid(call, "CustId", plain(call, "ORDERID"), "TXN_SUCCESS".equals(plain(call, "STATUS")),
                plain(call, "shipping_address_id"), plain(call, "billing_address_id"), plain(call, "Areaid"),
                plain(call, "eWalletAmount"));
    }

    /** UpdateUserEmailid: keeps the email the user gave before paying by CCAvenue. */
    static Object updateEmail(Call call) {
        String userId = uid(call, "UserId");
        String email = plain(call, "Emailid");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw call.fail(1, "Please enter a valid email & submit");
        }
        call.store().map(EMAILS).put(userId, email);
        @SuppressWarnings("unchecked")
        Map<String, Object> user = (Map<String, Object>) call.store().map(AuthOps.USERS).get(userId);
        if (user != null) {
            user.put("EmailId", email);
        }
        return call.ok(null, "Email id " + email + " saved");
    }

    // ------------------------------------------------------------------ the payment pages

    private static String xmlEscape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The Atom bank list (BANKLIST_URL), as JSONParser.parseBankListForAtomPay reads it. */
    static Object atomBankList(Call call) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><MMP><MERCHANT><RESPONSE>");
        Object banks = rules(call).get("atomBanks");
        if (banks instanceof List) {
            for (Object o : (List<?>) banks) {
                Map<?, ?> b = (Map<?, ?>) o;
                sb.append("<param bankid=\"").append(xmlEscape(str(b.get("bankid")))).append("\">")
                        .append(xmlEscape(str(b.get("name")))).append("</param>");
            }
        }
        return sb.append("</RESPONSE></MERCHANT></MMP>").toString();
    }

    /**
     * paynetz/epi/fts. First stage (login, ttype NBFundTransfer or CCFundTransfer, txnid of a
     * pending payment): answers the url and the ttype, tempTxnId, token, txnStage params that
     * NetBankingUrlTask / CardUrlTask read. Second stage (tempTxnId and token, in the WebView):
     * no bank can be paid here, so the page sends the browser to the result page, unpaid.
     */
    static Object atomFundTransfer(Call call) {
        String tempTxnId = plain(call, "tempTxnId");
        if (!tempTxnId.isEmpty()) {
            @SuppressWarnings("unchecked")
            Map<String, Object> stage = (Map<String, Object>) call.store().map("atom_stages").get(tempTxnId);
            if (stage == null || !str(stage.get("token")).equals(plain(call, "token"))) {
                throw call.fail(1, "Unknown payment session");
            }
            String target = "/paynetz/param?tempTxnId=" + tempTxnId;
            return "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + target + "\"></head>"
                    + "<body>Redirecting to your bank...</body></html>";
        }
        String txnId = plain(call, "txnid");
        @SuppressWarnings("unchecked")
        Map<String, Object> payment = (Map<String, Object>) call.store().map(ONLINE_PAYMENTS).get(txnId);
        String ttype = plain(call, "ttype");
        if (payment == null || !"ATOM".equals(payment.get("Method"))
                || !(ttype.equals("NBFundTransfer") || ttype.equals("CCFundTransfer"))) {
            return "<MMP><MERCHANT><RESPONSE><url></url><param name=\"error\">Invalid transaction</param></RESPONSE></MERCHANT></MMP>";
        }
        String temp = String.valueOf(call.store().nextId("atom_temp_txn", 8800001));
        String token = Long.toHexString(Double.doubleToLongBits(Math.random()));
        Map<String, Object> stage = new LinkedHashMap<>();
        stage.put("txnid", txnId);
        stage.put("token", token);
        stage.put("amt", plain(call, "amt"));
        stage.put("ttype", ttype);
        call.store().map("atom_stages").put(temp, stage);
        return "<MMP><MERCHANT><RESPONSE><url>/paynetz/epi/fts</url>"
                + "<param name=\"ttype\">" + ttype + "</param>"
                + "<param name=\"tempTxnId\">" + temp + "</param>"
                + "<param name=\"token\">" + token + "</param>"
                + "<param name=\"txnStage\">1</param>"
                + "</RESPONSE></MERCHANT></MMP>";
    }

    /** paynetz/param: the result page the SDK's JavascriptBridge reads (f_code F: not paid). */
    static Object atomResultPage(Call call) {
        @SuppressWarnings("unchecked")
        Map<String, Object> stage = (Map<String, Object>) call.store().map("atom_stages").get(plain(call, "tempTxnId"));
        if (stage == null) {
            throw call.fail(1, "Unknown payment session");
        }
        String txnId = str(stage.get("txnid"));
        @SuppressWarnings("unchecked")
        Map<String, Object> payment = (Map<String, Object>) call.store().map(ONLINE_PAYMENTS).get(txnId);
        if (payment != null) {
            payment.put("Status", "Failed");
        }
        return "<html><body><h5>|mmp_txn=" + plain(call, "tempTxnId") + "|mer_txn=" + txnId + "|amt=" + str(stage.get("amt"))
                + "|f_code=F|desc=No payment was made|discriminator=" + ("CCFundTransfer".equals(stage.get("ttype")) ? "CC" : "NB")
                + "</h5></body></html>";
    }

    /** The CCAvenue page (trans_url): no card can be charged here, so it cancels (cancel_url). */
    static Object ccavenuePage(Call call) {
        String txnId = plain(call, "order_id");
        @SuppressWarnings("unchecked")
        Map<String, Object> payment = (Map<String, Object>) call.store().map(ONLINE_PAYMENTS).get(txnId);
        if (payment == null || !"CCA".equals(payment.get("Method"))) {
            throw call.fail(1, "No such payment");
        }
        payment.put("Status", "Failed");
        String cancel = plain(call, "cancel_url") + (plain(call, "cancel_url").contains("?") ? "&" : "?")
                + "order_id=" + txnId + "&order_status=Aborted";
        return "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + xmlEscape(cancel) + "\"></head>"
                + "<body>Payment not completed</body></html>";
    }
}
