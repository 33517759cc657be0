// Stand-in for the app's shop server (the real server can't be had): the medicine-ordering
// operations (medicine details and requests, prescription upload, reorder), each
// answering in the shape its parser in the app reads. The medicine catalogue sync
// (ClearRequest, search_medicine, search_medicine_hook) is in LaunchOps.
package server;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Medicine-ordering operations.
 * <ul>
 * <li>product_details [wsproductlist] (ApiXMLBinder.getProductDetails) → JSONParser
 * getProductInfoFromResponse: {@code data.productdetails} (the product of the data file with that
 * ProductId), {@code data.reviews} (AvgRating, TotalRating) and
 * {@code data.SimilarCompositionMedicines} (the other current medicines of the same SaltId).
 * Served here unless another area registered it first.</li>
 * <li>Productrequisition [productreviewapi] (ApiXMLBinder.bindXMLProductRequestData; the app reads
 * only error_no/message): keeps the request under {@value #PRODUCT_REQUESTS}.</li>
 * <li>reorder_familymember_native [placeorderapi] (ApiXMLBinderMJ.getReorderFamilyMemberDataXml) →
 * JSONParserMJ.getparseReorderFamilyMemberListData: the user's placed medicine orders
 * ({@link CartOps#ORDERS}, OrderType P) grouped by the family member of their items:
 * {@code data.Family.<MyFamilyId>{patientName, MyFamilyId, Age, Gender,
 * Orderdetails.<OrderId>{OrderDate, OrderBillAmount, DoctorName, OrderId,
 * Productdetails.<ProductId>{DisplayName, ProductId, MRP, Quantity, DiscountPercent, APPDiscount,
 * DosageRestriction}}}}}.</li>
 * <li>uploadapi multiprescriptionupload (ApiImageUploadHandler.uploadPrescription; the app reads
 * error_no/message): keeps the jpeg images it gets with the user, the file count and the
 * sequence numbers (UploadComment) under {@value #PRESCRIPTION_UPLOADS}.</li>
 * </ul>
 */
public final class MedicineOps {

    /** Store list: one record per prescription upload (UserId, UploadComment, Files [{Field, FileName, Bytes}]). */
    public static final String PRESCRIPTION_UPLOADS = "prescription_uploads";
    /** Store list: one record per product request (ProductId, ProductName, ProductType, CustUserId, ...). */
    public static final String PRODUCT_REQUESTS = "product_requests";

    private MedicineOps() {
    }

    public static void register(ShopServer s) {
        if (!s.hasOp("product_details")) {
            s.op("product_details", MedicineOps::productDetails);
        }
        s.op("Productrequisition", MedicineOps::productRequisition);
        s.op("reorder_familymember_native", MedicineOps::reorderFamilyMember);
        s.upload("multiprescriptionupload", MedicineOps::uploadPrescription);
    }

    // ------------------------------------------------------------------ details and request

    /** The product with this product_id, its reviews' summary and the medicines of its salt. */
    static Object productDetails(Call call) {
        String productId = call.requireParam("product_id");
        List<Map<String, Object>> all = CatalogOps.allProducts(call);
        Map<String, Object> p = null;
        for (Map<String, Object> m : all) {
            if (productId.equals(str(m.get("ProductId")))) {
                p = m;
                break;
            }
        }
        if (p == null) {
            throw call.fail(1, "Product not found");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("ProductId", str(p.get("ProductId")));
        d.put("DisplayName", str(p.get("DisplayName")));
        d.put("SaltName", str(p.get("SaltName")));
        d.put("ProductImageUrl", str(p.get("ProductImageUrl")));
        d.put("ProductBigImageUrl", str(p.get("ProductBigImageUrl")));
        d.put("MfgGroup", str(p.get("MfgGroup")));
        // An inactive or discontinued product has no price to buy at: the app offers a request.
        boolean current = !"0".equals(str(p.get("IsActive"))) && !"D".equals(str(p.get("ProductStatus")));
        d.put("MRP", current ? str(p.get("MRP")) : "0");
        d.put("ApplicableDisc", first(p, "ApplicableDisc", "DiscountPercent"));
        d.put("IsRedeemable", orZero(p.get("IsRedeemable")));
        d.put("DosageRestriction", orZero(p.get("DosageRestriction")));
        d.put("PrescriptionOTC", str(p.get("PrescriptionOTC")));
        d.put("IsGiftableProduct", orZero(p.get("IsGiftableProduct")));
        d.put("IsCourierable", str(p.get("IsCourierable")).isEmpty() ? "1" : str(p.get("IsCourierable")));
        d.put("SSPointsValue", str(p.get("SSPointsValue")));
        d.put("ProductShortDescription", str(p.get("ProductShortDescription")));
        d.put("DosageRecomIntakeAdvice", str(p.get("DosageAlert")));

        List<Map<String, Object>> sameSalt = new ArrayList<>();
        String salt = str(p.get("SaltId"));
        if (!salt.isEmpty()) {
            for (Map<String, Object> m : call.data().list("medicines")) {
                if (salt.equals(str(m.get("SaltId"))) && !productId.equals(str(m.get("ProductId")))
                        && "1".equals(str(m.get("IsActive"))) && "C".equals(str(m.get("ProductStatus")))) {
                    Map<String, Object> s = new LinkedHashMap<>();
                    s.put("ProductId", str(m.get("ProductId")));
                    s.put("DisplayName", str(m.get("DisplayName")));
                    s.put("MRP", str(m.get("MRP")));
                    s.put("OfferPrice", str(m.get("OfferPrice")));
                    s.put("MfgGroup", str(m.get("MfgGroup")));
                    sameSalt.add(s);
                }
            }
        }
        Map<String, Object> reviews = new LinkedHashMap<>();
        reviews.put("AvgRating", "0");
        reviews.put("TotalRating", "0");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("productdetails", d);
        data.put("reviews", reviews);
        data.put("SimilarCompositionMedicines", sameSalt);
        return call.ok(data);
    }

    /** Keeps a request for a product that can't be bought now. */
    static Object productRequisition(Call call) {
        String productId = call.requireParam("ProductId");
        String userId = call.base64Param("CustUserId").trim();
        if (userId.isEmpty() || "null".equals(userId)) {
            throw call.fail(1, "Please login to request a product");
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("ProductId", productId);
        r.put("ProductName", call.param("ProductName"));
        r.put("ProductType", call.param("ProductType"));
        r.put("CustUserId", userId);
        r.put("CustName", call.param("CustName"));
        r.put("CustEmail", call.param("CustEmail"));
        r.put("CustMobile", call.param("CustMobile"));
        r.put("DeviceId", call.param("DeviceId", call.deviceId()));
        r.put("RequestedOn", LocalDateTime.now().format(LaunchOps.TIME));
        call.store().list(PRODUCT_REQUESTS).add(r);
        return call.ok(r, "Your request has been received");
    }

    // ------------------------------------------------------------------ reorder

    /** The user's earlier medicine orders, by family member and order. */
    @SuppressWarnings("unchecked")
    static Object reorderFamilyMember(Call call) {
        String userId = call.base64Param("CustUserId").trim();
        if (userId.isEmpty()) {
            throw call.fail(ShopServer.ERR_BAD_REQUEST, "CustUserId is required");
        }
        List<Object> orders = call.store().list(CartOps.ORDERS);
        List<Map<String, Object>> mine = new ArrayList<>();
        synchronized (orders) {
            for (Object o : orders) {
                Map<String, Object> order = (Map<String, Object>) o;
                if (userId.equals(str(order.get("UserId"))) && "P".equals(str(order.get("OrderType")))) {
                    mine.add(order);
                }
            }
        }
        Map<String, Object> family = new LinkedHashMap<>();
        for (Map<String, Object> order : mine) {
            String orderId = str(order.get("OrderId"));
            for (Object i : list(order.get("Items"))) {
                Map<String, Object> item = (Map<String, Object>) i;
                String familyId = str(item.get("MyFamilyId"));
                Map<String, Object> member = (Map<String, Object>) family.computeIfAbsent(familyId,
                        k -> familyMember(call, userId, k, str(order.get("PatientName"))));
                Map<String, Object> details = (Map<String, Object>) member.get("Orderdetails");
                Map<String, Object> o = (Map<String, Object>) details.computeIfAbsent(orderId, k -> {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("OrderDate", str(order.get("OrderDate")));
                    m.put("OrderBillAmount", str(order.get("OrderBillAmount")));
                    m.put("DoctorName", str(item.get("SupervisingDoctor")));
                    m.put("OrderId", orderId);
                    m.put("Productdetails", new LinkedHashMap<String, Object>());
                    return m;
                });
                String productId = str(item.get("ProductId"));
                Map<String, Object> medicine = medicine(call, productId);
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("DisplayName", medicine != null ? str(medicine.get("DisplayName")) : str(item.get("ProductName")));
                p.put("ProductId", productId);
                p.put("MRP", medicine != null ? str(medicine.get("MRP")) : str(item.get("MRP")));
                p.put("Quantity", str(item.get("ItemQuantity")));
                p.put("DiscountPercent", medicine != null ? str(medicine.get("DiscountPercent")) : "0");
                p.put("APPDiscount", medicine != null ? str(medicine.get("APPDiscount")) : "0");
                p.put("DosageRestriction", medicine != null ? orZero(medicine.get("DosageRestriction")) : "0");
                ((Map<String, Object>) o.get("Productdetails")).put(productId, p);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Family", family);
        return call.ok(data);
    }

    private static Map<String, Object> familyMember(Call call, String userId, String familyId, String patientName) {
        Map<String, Object> m = new LinkedHashMap<>();
        Map<String, Object> known = null;
        List<Object> members = CartOps.members(call, userId);
        synchronized (members) {
            for (Object o : members) {
                @SuppressWarnings("unchecked")
                Map<String, Object> r = (Map<String, Object>) o;
                if (familyId.equals(str(r.get("MyFamilyId")))) {
                    known = r;
                }
            }
        }
        m.put("patientName", known != null ? str(known.get("Name")) : patientName);
        m.put("MyFamilyId", familyId);
        m.put("Age", known != null ? str(known.get("Age")) : "");
        m.put("Gender", known != null ? str(known.get("Gender")) : "");
        m.put("Orderdetails", new LinkedHashMap<String, Object>());
        return m;
    }

    private static Map<String, Object> medicine(Call call, String productId) {
        for (Map<String, Object> m : call.data().list("medicines")) {
            if (productId.equals(str(m.get("ProductId")))) {
                return m;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ prescription upload

    /** Keeps the prescription images (jpeg only, as many as filecount says). */
    static Object uploadPrescription(Call call) {
        String userId = call.param("user_id").trim();
        if (userId.isEmpty() || "null".equals(userId)) {
            throw call.fail(ShopServer.ERR_BAD_REQUEST, "user_id is required");
        }
        if (call.files().isEmpty()) {
            throw call.fail(1, "Please upload your prescription");
        }
        String count = call.param("filecount").trim();
        if (!count.isEmpty() && !count.equals(String.valueOf(call.files().size()))) {
            throw call.fail(1, "filecount " + count + " but " + call.files().size() + " file(s) received");
        }
        List<Object> files = new ArrayList<>();
        for (Call.FilePart f : call.files().values()) {
            String n = f.fileName().toLowerCase(Locale.ROOT);
            if (!(n.endsWith(".jpg") || n.endsWith(".jpeg"))) {
                throw call.fail(1, "Only jpg or jpeg images can be uploaded");
            }
            Map<String, Object> file = new LinkedHashMap<>();
            file.put("Field", f.field());
            file.put("FileName", f.fileName());
            file.put("Bytes", f.bytes());
            files.add(file);
        }
        Map<String, Object> upload = new LinkedHashMap<>();
        upload.put("UploadId", String.valueOf(call.store().nextId("prescription_upload", 1)));
        upload.put("UserId", userId);
        upload.put("UploadComment", call.param("UploadComment"));
        upload.put("Files", files);
        upload.put("UploadedOn", LocalDateTime.now().format(LaunchOps.TIME));
        call.store().list(PRESCRIPTION_UPLOADS).add(upload);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("UploadId", upload.get("UploadId"));
        data.put("filecount", String.valueOf(files.size()));
        return call.ok(data, files.size() + " prescription image(s) uploaded");
    }

    // ------------------------------------------------------------------ helpers

    private static String first(Map<String, Object> p, String... keys) {
        for (String k : keys) {
            String v = str(p.get(k));
            if (!v.isEmpty()) {
                return v;
            }
        }
        return "0";
    }

    private static String orZero(Object o) {
        String v = str(o);
        return v.isEmpty() ? "0" : v;
    }

    private static List<Object> list(Object o) {
        return o instanceof List ? new ArrayList<>((List<?>) o) : new ArrayList<>();
    }

    private static String str(Object o) {
        if (o instanceof BigDecimal) {
            return ((BigDecimal) o).toPlainString();
        }
        return o == null ? "" : String.valueOf(o);
    }
}
