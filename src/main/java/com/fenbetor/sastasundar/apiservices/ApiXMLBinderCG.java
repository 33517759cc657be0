/*
 * Builds request payloads for a remote web service and returns them as strings. Most methods
 * return an XML document whose SSPLWebService root holds two children: an SSPLPurpose element,
 * whose type attribute names an API group and whose text names the operation, and an
 * SSPL_-prefixed wrapper around SSPLParams that carries the call's arguments. Most XML methods end
 * SSPLParams with Apptype and Version, read from AppVersionHandler at call time. The article
 * methods return a GET URL with query parameters instead of XML. Each method is static, builds a
 * fresh StringBuilder and shares no state with the others, so no call order is needed.
 */
package com.fenbetor.sastasundar.apiservices;

import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.AppVersionHandler;
import com.fenbetor.sastasundar.utils.DeviceInfo;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.Map;

/**
 * A holder of static builders only: nothing here is instantiated or cached. A null argument or a
 * missing map key reaches StringBuilder.append, which writes the four characters null, so callers
 * must supply every value a request needs. Only free-text fields pass through escapeXml. Ids,
 * amounts and flags are appended as given, so they must not contain <, & or quote characters.
 */
public class ApiXMLBinderCG {

    /**
     * Builds the change-password request from the map keys userId, oldPassword, password and
     * confPassword. The three password values go through escapeXml so that characters such as < or
     * & stay text instead of ending an element. For example, a password a&b is sent as
     * <new_password>a&amp;b</new_password>. userId is appended raw.
     */
    public static String changePassword(Map<String, String> mData)
    {
        StringBuilder xmlElement = new StringBuilder();
        // Elements are written in the order shown. A key spelled differently, such as user_id
        // instead of userId, makes get return null, and the element then carries the text null.
        xmlElement
                .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"userapi\" mode=\"json\">do_changepass</SSPLPurpose>")
                .append("<SSPL_do_changepass>")
                .append("<SSPLParams>")
                .append("<UserId>").append(mData.get("userId")).append("</UserId>")
                .append("<old_password>").append(escapeXml(mData.get("oldPassword"))).append("</old_password>")
                .append("<new_password>").append(escapeXml(mData.get("password"))).append("</new_password>")
                .append("<confirm_password>").append(escapeXml(mData.get("confPassword"))).append("</confirm_password>")
                .append("<Apptype>").append(AppVersionHandler.getAppType()).append("</Apptype>")
                .append("<Version>").append(AppVersionHandler.getAppCurrentVersion()).append("</Version>")
                .append("</SSPLParams>")
                .append("</SSPL_do_changepass>")
                .append("</SSPLWebService>");

        return xmlElement.toString();
    }

    /**
     * Builds the forgot-password request from one string that holds either an email address or a
     * mobile number. That string is the only caller value in this request. It is escaped because
     * it is free text, so a value like a<b@x is sent as a&lt;b@x.
     */
    public static String forgetPassword(String email_mobileno) {
        StringBuilder xmlElement = new StringBuilder();
        xmlElement
                .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"userapi\" mode=\"json\">forgot_password</SSPLPurpose>")
                .append("<SSPL_forgot_password>")
                .append("<SSPLParams>")
                .append("<email_mobileno>").append(escapeXml(email_mobileno)).append("</email_mobileno>")
                .append("<Apptype>").append(AppVersionHandler.getAppType()).append("</Apptype>")
                .append("<Version>").append(AppVersionHandler.getAppCurrentVersion()).append("</Version>")
                .append("</SSPLParams>")
                .append("</SSPL_forgot_password>")
                .append("</SSPLWebService>");
        return xmlElement.toString();
    }

    /**
     * Requests a user's details by id. The id is inserted unescaped under UserID, with a capital
     * D, unlike the UserId tag used by changePassword and updateUserDetails. Tag spellings vary
     * between methods, so each must be kept exactly as written here.
     */
    public static String getUserDetails(String userId) {
        StringBuilder xmlElement = new StringBuilder();
        xmlElement
                .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"userapi\" mode=\"json\">user</SSPLPurpose>")
                .append("<SSPL_user>")
                .append("<SSPLParams>")
                .append("<UserID>").append(userId).append("</UserID>")
                .append("<Apptype>").append(AppVersionHandler.getAppType()).append("</Apptype>")
                .append("<Version>").append(AppVersionHandler.getAppCurrentVersion()).append("</Version>")
                .append("</SSPLParams>")
                .append("</SSPL_user>")
                .append("</SSPLWebService>");
        return xmlElement.toString();
    }

    /**
     * Builds the profile update from sixteen map keys: userId, emailId, mobNo, FName, MName,
     * LName, dob, gender, maritalStatus, subscribed, prev_email, prev_mob, stateId, city, addLine
     * and pincode. Every value except userId goes through escapeXml. addressId and area_id are
     * sent as empty elements whatever the map holds. An absent MName key gives escapeXml(null),
     * which returns null and produces <MName>null</MName> rather than an empty element, so blank
     * fields should be put in the map as empty strings.
     */
    public static String updateUserDetails(Map<String, String> mData) {
        StringBuilder xmlElement = new StringBuilder();
        xmlElement
                .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"userapi\" mode=\"json\">update_profile</SSPLPurpose>")
                .append("<SSPL_update_profile>")
                .append("<SSPLParams>")
                .append("<UserId>").append(mData.get("userId")).append("</UserId>")
                .append("<EmailId>").append(escapeXml(mData.get("emailId"))).append("</EmailId>")
                .append("<MobileNo>").append(escapeXml(mData.get("mobNo"))).append("</MobileNo>")
                .append("<FName>").append(escapeXml(mData.get("FName"))).append("</FName>")
                .append("<MName>").append(escapeXml(mData.get("MName"))).append("</MName>")
                .append("<LName>").append(escapeXml(mData.get("LName"))).append("</LName>")
                .append("<DOB>").append(escapeXml(mData.get("dob"))).append("</DOB>")
                .append("<Gender>").append(escapeXml(mData.get("gender"))).append("</Gender>")
                .append("<MaritalStatus>").append(escapeXml(mData.get("maritalStatus"))).append("</MaritalStatus>")
                .append("<Subscribed>").append(escapeXml(mData.get("subscribed"))).append("</Subscribed>")
                .append("<prev_email>").append(escapeXml(mData.get("prev_email"))).append("</prev_email>")
                .append("<prev_mobile>").append(escapeXml(mData.get("prev_mob"))).append("</prev_mobile>")
                .append("<StateId>").append(escapeXml(mData.get("stateId"))).append("</StateId>")
                .append("<City>").append(escapeXml(mData.get("city"))).append("</City>")
                .append("<Addline>").append(escapeXml(mData.get("addLine"))).append("</Addline>")
                .append("<PinCode>").append(escapeXml(mData.get("pincode"))).append("</PinCode>")
                .append("<addressId></addressId>")
                .append("<area_id></area_id>")
                .append("<Apptype>").append(AppVersionHandler.getAppType()).append("</Apptype>")
                .append("<Version>").append(AppVersionHandler.getAppCurrentVersion()).append("</Version>")
                .append("</SSPLParams>")
                .append("</SSPL_update_profile>")
                .append("</SSPLWebService>");
        return xmlElement.toString();
    }

    /**
     * Builds a paged order-history query from six caller strings, all appended unescaped in the
     * order user, order, payment status, order status, page, page size. For example, pageNo "2"
     * and maxOrderCount "10" produce <page_no>2</page_no><max_per_page>10</max_per_page>. Any
     * paging arithmetic is left to the caller, since only text is passed through.
     */
    public static String getOrderHistoryXML(String userId, String orderId, String paymentStatus, String orderStatus, String pageNo, String maxOrderCount) {
        StringBuilder xmlElement = new StringBuilder();

        // The purpose text getUserOrderHistory_new and the wrapper SSPL_get_order_history differ
        // in wording. Both are sent exactly as written, so neither can be renamed to match the
        // other.
        xmlElement.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"userapi\" mode=\"json\">getUserOrderHistory_new</SSPLPurpose>")
                .append("<SSPL_get_order_history>")
                .append("<SSPLParams>")
                .append("<user_id>")
                .append(userId)
                .append("</user_id>")
                .append("<order_id>")
                .append(orderId)
                .append("</order_id>")
                .append("<payment_status>")
                .append(paymentStatus)
                .append("</payment_status>")
                .append("<order_status>")
                .append(orderStatus)
                .append("</order_status>")
                .append("<page_no>")
                .append(pageNo)
                .append("</page_no>")
                .append("<max_per_page>")
                .append(maxOrderCount)
                .append("</max_per_page>")
                .append("<Apptype>")
                .append(AppVersionHandler.getAppType())
                .append("</Apptype>")
                .append("<Version>")
                .append(AppVersionHandler.getAppCurrentVersion())
                .append("</Version>")
                .append("</SSPLParams>")
                .append("</SSPL_get_order_history>")
                .append("</SSPLWebService>");
        return xmlElement.toString();
    }

    /**
     * Requests the items of one order through the orderapi group. Only OrderId and the two app
     * fields are sent, with no user id, so the order id alone selects the data.
     */
    public static String getOrderItemXML(String orderId) {
        StringBuilder xmlElement = new StringBuilder();

        xmlElement.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"orderapi\" mode=\"json\">new_get_order_items</SSPLPurpose>")
                .append("<SSPL_new_get_order_items>")
                .append("<SSPLParams>")
                .append("<OrderId>")
                .append(orderId)
                .append("</OrderId>")
                .append("<Apptype>")
                .append(AppVersionHandler.getAppType())
                .append("</Apptype>")
                .append("<Version>")
                .append(AppVersionHandler.getAppCurrentVersion())
                .append("</Version>")
                .append("</SSPLParams>")
                .append("</SSPL_new_get_order_items>")
                .append("</SSPLWebService>");
        return xmlElement.toString();
    }

    /**
     * Requests a single order view for a user and an order. UserTypeId is the fixed literal C, the
     * same literal sent by changeHealthBuddyXML (under the tag UserTypeID) and by CancelOrder.
     * Both ids are appended unescaped.
     */
    public static String getOrderDetailsXML(String userId, String orderId) {
        StringBuilder xmlElement = new StringBuilder();

        xmlElement.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"orderapi\" mode=\"json\">view_order</SSPLPurpose>")
                .append("<SSPL_view_order>")
                .append("<SSPLParams>")
                .append("<UserId>")
                .append(userId)
                .append("</UserId>")
                .append("<OrderId>")
                .append(orderId)
                .append("</OrderId>")
                .append("<UserTypeId>")
                .append("C")
                .append("</UserTypeId>")
                .append("<Apptype>")
                .append(AppVersionHandler.getAppType())
                .append("</Apptype>")
                .append("<Version>")
                .append(AppVersionHandler.getAppCurrentVersion())
                .append("</Version>")
                .append("</SSPLParams>")
                .append("</SSPL_view_order>")
                .append("</SSPLWebService>");
        return xmlElement.toString();
    }

    /**
     * Requests health buddy data for a user with the purpose text my_healthbuddy, sending only
     * UserID and the app fields.
     */
    public static String getHealthBuddyDetailsXML(String userId) {
        StringBuilder xmlElement = new StringBuilder();
        xmlElement
                .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"userapi\" mode=\"json\">my_healthbuddy</SSPLPurpose>")
                .append("<SSPL_my_healthbuddy>")
                .append("<SSPLParams>")
                .append("<UserID>").append(userId).append("</UserID>")
                .append("<Apptype>").append(AppVersionHandler.getAppType()).append("</Apptype>")
                .append("<Version>").append(AppVersionHandler.getAppCurrentVersion()).append("</Version>")
                .append("</SSPLParams>")
                .append("</SSPL_my_healthbuddy>")
                .append("</SSPLWebService>");

        return xmlElement.toString();
    }

    /**
     * Identical to getHealthBuddyDetailsXML except that the purpose text is
     * my_healthbuddy_versionone. The wrapper stays SSPL_my_healthbuddy, so only the SSPLPurpose
     * text tells the two requests apart.
     */
    public static String getHealthBuddyDetailsXMLNew(String userId) {
        StringBuilder xmlElement = new StringBuilder();
        xmlElement
                .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"userapi\" mode=\"json\">my_healthbuddy_versionone</SSPLPurpose>")
                .append("<SSPL_my_healthbuddy>")
                .append("<SSPLParams>")
                .append("<UserID>").append(userId).append("</UserID>")
                .append("<Apptype>").append(AppVersionHandler.getAppType()).append("</Apptype>")
                .append("<Version>").append(AppVersionHandler.getAppCurrentVersion()).append("</Version>")
                .append("</SSPLParams>")
                .append("</SSPL_my_healthbuddy>")
                .append("</SSPLWebService>");

        return xmlElement.toString();
    }

    /**
     * Sends a health buddy message for a user. The message is free text and goes through
     * escapeXml, while userId is appended raw and UserTypeID is fixed to C. For example, the
     * message Hi <team> & co is sent as Hi &lt;team&gt; &amp; co.
     */
    public static String changeHealthBuddyXML(String userId, String message) {
        StringBuilder xmlElement = new StringBuilder();

        xmlElement.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
        .append("<SSPLWebService>")
        .append("<SSPLPurpose type=\"userapi\" mode=\"json\">change_healthbuddy</SSPLPurpose>")
        .append("<SSPL_change_healthbuddy>")
        .append("<SSPLParams>")
        .append("<UserID>")
        .append(userId)
        .append("</UserID>")
        .append("<UserTypeID>")
        .append("C")
        .append("</UserTypeID>")
        .append("<message>")
        .append(escapeXml(message))
        .append("</message>")
        .append("<Apptype>")
        .append(AppVersionHandler.getAppType())
        .append("</Apptype>")
        .append("<Version>")
        .append(AppVersionHandler.getAppCurrentVersion())
        .append("</Version>")
        .append("</SSPLParams>")
        .append("</SSPL_change_healthbuddy>")
        .append("</SSPLWebService>");
        return xmlElement.toString();
    }

    /**
     * Requests the SS currency history under the userapi type, passing userId unencoded.
     */
    public static String bindXMLSSCurrencyHistory(String userId) {
        StringBuilder xmlElement = new StringBuilder();

        xmlElement.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"userapi\" mode=\"json\">sscurrency_history</SSPLPurpose>")
                .append("<SSPL_sscurrency_history>")
                .append("<SSPLParams>")
                .append("<UserID>").append(userId).append("</UserID>")
                .append("<Apptype>").append(AppVersionHandler.getAppType()).append("</Apptype>")
                .append("<Version>").append(AppVersionHandler.getAppCurrentVersion()).append("</Version>")
                .append("</SSPLParams>")
                .append("</SSPL_sscurrency_history>")
                .append("</SSPLWebService>");
        return xmlElement.toString();
    }

    /**
     * Requests the same sscurrency_history operation as bindXMLSSCurrencyHistory, with three
     * differences: the type attribute is wsuser, userId passes through Utils.encodeToBase64V2
     * before insertion, and Apptype is the literal N instead of AppVersionHandler.getAppType().
     * Version still comes from AppVersionHandler. Callers pass the plain id, because encoding
     * happens here; an id that was already encoded would be encoded twice.
     */
    public static String bindXMLSSCurrencyHistoryNew(String userId) {
        StringBuilder xmlElement = new StringBuilder();

        xmlElement.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"wsuser\" mode=\"json\">sscurrency_history</SSPLPurpose>")
                .append("<SSPL_sscurrency_history>")
                .append("<SSPLParams>")
                .append("<UserID>").append(Utils.encodeToBase64V2(userId)).append("</UserID>")
                .append("<Apptype>N</Apptype>")
                .append("<Version>").append(AppVersionHandler.getAppCurrentVersion()).append("</Version>")
                .append("</SSPLParams>")
                .append("</SSPL_sscurrency_history>")
                .append("</SSPLWebService>");

        return xmlElement.toString();
    }

    /**
     * Requests wallet history under the ewalletapi type, with UserId appended raw alongside the
     * app fields.
     */
    public static String getEwalletHistoryXML(String userId) {
        StringBuilder xmlElement = new StringBuilder();

        xmlElement.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"ewalletapi\" mode=\"json\">wallet_history</SSPLPurpose>")
                .append("<SSPL_wallet_history>")
                .append("<SSPLParams>")
                .append("<UserId>").append(userId).append("</UserId>")
                .append("<Apptype>").append(AppVersionHandler.getAppType()).append("</Apptype>")
                .append("<Version>").append(AppVersionHandler.getAppCurrentVersion()).append("</Version>")
                .append("</SSPLParams>")
                .append("</SSPL_wallet_history>")
                .append("</SSPLWebService>");
        return xmlElement.toString();
    }

    /**
     * Requests a content page by name through homeapi Pagecontent. pageName is appended unescaped,
     * so it must not contain markup characters.
     */
    public static String getHTMLXML(String pageName) {
        StringBuilder xmlElement = new StringBuilder();

        xmlElement.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"homeapi\" mode=\"json\">Pagecontent</SSPLPurpose>")
                .append("<SSPL_Pagecontent>")
                .append("<SSPLParams>")
                .append("<PageName>").append(pageName).append("</PageName>")
                .append("<Apptype>").append(AppVersionHandler.getAppType()).append("</Apptype>")
                .append("<Version>").append(AppVersionHandler.getAppCurrentVersion()).append("</Version>")
                .append("</SSPLParams>")
                .append("</SSPL_Pagecontent>")
                .append("</SSPLWebService>");
        return xmlElement.toString();
    }

    /**
     * Builds the state-list request without any SSPLParams wrapper or app fields. PanIndia is
     * fixed at 1 and sits directly under the root after SSPLPurpose, which makes this the one
     * request whose parameter is not nested.
     */
    public static String getStateListXML() {
        StringBuilder xmlElement = new StringBuilder();
        xmlElement.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"addressapi\" mode=\"json\">get_all_state</SSPLPurpose>")
                .append("<PanIndia>1</PanIndia>")
                .append("</SSPLWebService>");
        return xmlElement.toString();
    }

    /**
     * Builds the state-list request for the pan_india_api type with the GetAllState operation. It
     * uses the usual wrapper and SSPLParams, sends only Apptype and Version, and sends no PanIndia
     * flag.
     */
    public static String getStateListXMLNew() {
        StringBuilder xmlElement = new StringBuilder();

        xmlElement.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"pan_india_api\" mode=\"json\">GetAllState</SSPLPurpose>")
                .append("<SSPL_GetAllState>")
                .append("<SSPLParams>")
                .append("<Apptype>").append(AppVersionHandler.getAppType()).append("</Apptype>")
                .append("<Version>").append(AppVersionHandler.getAppCurrentVersion()).append("</Version>")
                .append("</SSPLParams>")
                .append("</SSPL_GetAllState>")
                .append("</SSPLWebService>");

        return xmlElement.toString();
    }

    /**
     * Requests the area list for a pincode. PanIndia is taken from the caller and appended after
     * Version, whereas getStateListXML fixes it at 1. Both arguments are inserted unescaped.
     */
    public static String getNearestAreaList(String pincode, String mPanIndia) {
        StringBuilder xmlElement = new StringBuilder();
        xmlElement
                .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"addressapi\" mode=\"json\">get_all_arealist</SSPLPurpose>")
                .append("<SSPL_get_all_arealist>")
                .append("<SSPLParams>")
                .append("<Pincode>").append(pincode).append("</Pincode>")
                .append("<Apptype>").append(AppVersionHandler.getAppType()).append("</Apptype>")
                .append("<Version>").append(AppVersionHandler.getAppCurrentVersion()).append("</Version>")
                .append("<PanIndia>").append(mPanIndia).append("</PanIndia>")
                .append("</SSPLParams>")
                .append("</SSPL_get_all_arealist>")
                .append("</SSPLWebService>");
        return xmlElement.toString();
    }

    /**
     * Records a location preference for a device. CustUserId, CityName, AreaId and Pincode are
     * always sent empty, so DeviceId and CityId are the only caller data carried.
     */
    public static String setUserLocation(String deviceId, String cityId)
    {
        StringBuilder xmlElement = new StringBuilder();
        xmlElement
                .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"addressapi\" mode=\"json\">userlocation_preference</SSPLPurpose>")
                .append("<SSPL_userlocation_preference>")
                .append("<SSPLParams>")
                .append("<CustUserId></CustUserId>")
                .append("<DeviceId>").append(deviceId).append("</DeviceId>")
                .append("<CityId>").append(cityId).append("</CityId>")
                .append("<CityName></CityName>")
                .append("<AreaId></AreaId>")
                .append("<Pincode></Pincode>")
                .append("<Apptype>").append(AppVersionHandler.getAppType()).append("</Apptype>")
                .append("<Version>").append(AppVersionHandler.getAppCurrentVersion()).append("</Version>")
                .append("</SSPLParams>")
                .append("</SSPL_userlocation_preference>")
                .append("</SSPLWebService>");
        return xmlElement.toString();
    }

    /**
     * Applies SS currency to an order under placeorderapi. The purpose text is appended in three
     * pieces with nothing between them, producing the same text as one literal. uId comes from the
     * key user_id and SSCurrency from SSCurAmount, both unescaped; the amount is passed as text,
     * so its format (for example 50 or 50.00) is the caller's choice. AreaId, prescriptionId and
     * CouponCode are always empty.
     */
    public static String bindXMLApplySSCurrency(Map<String, String> mData)
    {
        StringBuilder xmlElement = new StringBuilder();
        xmlElement.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"placeorderapi\" mode=\"json\">")
                .append("apply_sscurrency_native_versionone")
                .append("</SSPLPurpose>")
                .append("<SSPL_apply_sscurrency_native_versionone>")
                .append("<SSPLParams>")
                .append("<uId>").append(mData.get("user_id")).append("</uId>")
                .append("<SSCurrency>").append(mData.get("SSCurAmount")).append("</SSCurrency>")
                .append("<AreaId></AreaId>")
                .append("<prescriptionId></prescriptionId>")
                .append("<CouponCode></CouponCode>")
                .append("<Apptype>").append(AppVersionHandler.getAppType()).append("</Apptype>")
                .append("<Version>").append(AppVersionHandler.getAppCurrentVersion()).append("</Version>")
                .append("</SSPLParams>")
                .append("</SSPL_apply_sscurrency_native_versionone>")
                .append("</SSPLWebService>");

        return xmlElement.toString();
    }

    /**
     * Builds the final payment request from the keys user_id, billing_address_id,
     * shipping_address_id, eWalletAmount, DeviceInfo, Areaid, online_payable_amt and PanIndia, all
     * appended unescaped. notes is always empty. online_payable_amt and PanIndia are placed after
     * Version rather than before it, and the elements are emitted in exactly this order.
     */
    public static String FinalPlaceOrderCart(Map<String, String> mData)
    {
        StringBuilder xmlElement = new StringBuilder();
        xmlElement
                .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"productapinative\" mode=\"json\">")
                .append("order_do_payment_native_versionone")
                .append("</SSPLPurpose>")
                .append("<SSPL_order_do_payment_native_verionone>")
                .append("<SSPLParams>")
                .append("<UserID>").append(mData.get("user_id")).append("</UserID>")
                .append("<billing_address_id>").append(mData.get("billing_address_id")).append("</billing_address_id>")
                .append("<shipping_address_id>").append(mData.get("shipping_address_id")).append("</shipping_address_id>")
                .append("<eWalletAmount>").append(mData.get("eWalletAmount")).append("</eWalletAmount>")
                .append("<notes></notes>")
                .append("<DeviceInfo>").append(mData.get("DeviceInfo")).append("</DeviceInfo>")
                .append("<Areaid>").append(mData.get("Areaid")).append("</Areaid>")
                .append("<Apptype>").append(AppVersionHandler.getAppType()).append("</Apptype>")
                .append("<Version>").append(AppVersionHandler.getAppCurrentVersion()).append("</Version>")
                .append("<online_payable_amt>").append(mData.get("online_payable_amt")).append("</online_payable_amt>")
                .append("<PanIndia>").append(mData.get("PanIndia")).append("</PanIndia>")
                .append("</SSPLParams>")
                .append("</SSPL_order_do_payment_native_verionone>")
                .append("</SSPLWebService>");
        return xmlElement.toString();
    }

    /**
     * Cancels an order. The free-text reason key is escaped, while orderid (lower case) and UserID
     * are raw, and UserTypeId is fixed to C. Unlike FinalPlaceOrderCart, DeviceInfo is not read
     * from the map. It is assembled here from DeviceInfo.getDeviceName() and getDeviceOSVersion(),
     * unescaped. For example, a name X1 and version 11 give
     * Android^^^^Devicemodel_::X1^^^^Deviceversion_::_11.
     */
    public static String CancelOrder(Map<String, String> mData)
    {
        StringBuilder xmlElement = new StringBuilder();
        xmlElement
                .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"orderapi\" mode=\"json\">")
                .append("cancel_order")
                .append("</SSPLPurpose>")
                .append("<SSPL_cancel_order>")
                .append("<SSPLParams>")
                .append("<cancelreason>").append(escapeXml(mData.get("reason"))).append("</cancelreason>")
                .append("<orderid>").append(mData.get("orderid")).append("</orderid>")
                .append("<UserID>").append(mData.get("UserID")).append("</UserID>")
                .append("<UserTypeId>C</UserTypeId>")
                .append("<Apptype>").append(AppVersionHandler.getAppType()).append("</Apptype>")
                .append("<Version>").append(AppVersionHandler.getAppCurrentVersion()).append("</Version>")
                .append("<DeviceInfo>").append("Android^^^^Devicemodel_::").append(DeviceInfo.getDeviceName()).append("^^^^Deviceversion_::_").append(DeviceInfo.getDeviceOSVersion()).append("</DeviceInfo>")
                .append("</SSPLParams>")
                .append("</SSPL_cancel_order>")
                .append("</SSPLWebService>");
        return xmlElement.toString();
    }

    /**
     * Sends an address assignment with the purpose assign_address under productapinative. UserId
     * passes through Utils.encodeToBase64, not the V2 variant used elsewhere in this class. The
     * two address ids, the shipping_billing flag and coupon_code are appended as given.
     */
    public static String CheckCourierCharge(Map<String, String> mdata) {
        StringBuilder xml = new StringBuilder();
        xml
                .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"productapinative\" mode=\"json\">assign_address</SSPLPurpose>")
                .append("<SSPL_assign_address>")
                .append("<SSPLParams>")
                .append("<UserId>").append(Utils.encodeToBase64(mdata.get("UserId"))).append("</UserId>")
                .append("<shipping_address_id>").append(mdata.get("shipping_address_id")).append("</shipping_address_id>")
                .append("<billing_address_id>").append(mdata.get("billing_address_id")).append("</billing_address_id>")
                .append("<shipping_billing>").append(mdata.get("shipping_billing")).append("</shipping_billing>")
                .append("<coupon_code>").append(mdata.get("coupon_code")).append("</coupon_code>")
                .append("<Apptype>").append(AppVersionHandler.getAppType()).append("</Apptype>")
                .append("<Version>").append(AppVersionHandler.getAppCurrentVersion()).append("</Version>")
                .append("</SSPLParams>")
                .append("</SSPL_assign_address>")
                .append("</SSPLWebService>");

        return xml.toString();
    }

    /**
     * Builds the logout tracking request from the keys UserId and DeviceID, with cType fixed at 2.
     * The leading spaces in some literals become whitespace between elements; they sit outside
     * element text and do not change any element's value.
     */
    public static String Logout(Map<String, String> mdata) {
        StringBuilder xml = new StringBuilder();
        xml
                .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"wsuser\" mode=\"json\">User_Logout_tracking</SSPLPurpose>")
                .append("<SSPL_User_Logout_tracking>")
                .append("<SSPLParams>")
                .append("  <UserId>").append(mdata.get("UserId")).append("</UserId>")
                .append("  <DeviceID>").append(mdata.get("DeviceID")).append("</DeviceID>")
                .append("  <cType>2</cType>")
                .append("<Apptype>").append(AppVersionHandler.getAppType()).append("</Apptype>")
                .append("<Version>").append(AppVersionHandler.getAppCurrentVersion()).append("</Version>")
                .append("  </SSPLParams>")
                .append("  </SSPL_User_Logout_tracking>")
                .append("</SSPLWebService>");

        return xml.toString();
    }

    /**
     * Looks up the user last recorded for a device id under the wsuser type. The deviceId is the
     * only caller value and is appended unescaped.
     */
    public static String LastLoggedUserInfo(String deviceId) {
        StringBuilder xml = new StringBuilder();
        xml
                .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"wsuser\" mode=\"json\">getUser_nativeversionone_bydeviceid</SSPLPurpose>")
                .append("<SSPL_getUser_nativeversionone_bydeviceid>")
                .append("<SSPLParams>")
                .append("<deviceId>").append(deviceId).append("</deviceId>")
                .append("<Apptype>").append(AppVersionHandler.getAppType()).append("</Apptype>")
                .append("<Version>").append(AppVersionHandler.getAppCurrentVersion()).append("</Version>")
                .append("</SSPLParams>")
                .append("</SSPL_getUser_nativeversionone_bydeviceid>")
                .append("</SSPLWebService>");

        return xml.toString();
    }

    /**
     * Builds a version query under homeapi. It carries only Apptype and Version inside a wrapper
     * named SSPL_home_pagecontent, and both the purpose text and the wrapper name are sent exactly
     * as written.
     */
    public static String getCurrentAppVersion() {
        StringBuilder xml = new StringBuilder();
        xml
                .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"homeapi\" mode=\"json\">getverion</SSPLPurpose>")
                .append("<SSPL_home_pagecontent>")
                .append("<SSPLParams>")
                .append("<Apptype>").append(AppVersionHandler.getAppType()).append("</Apptype>")
                .append("<Version>").append(AppVersionHandler.getAppCurrentVersion()).append("</Version>")
                .append("</SSPLParams>")
                .append("</SSPL_home_pagecontent>")
                .append("</SSPLWebService>");

        return xml.toString();
    }

    /**
     * Requests order tracking details. Both UserId and OrderId pass through Utils.encodeToBase64
     * here, so callers supply plain values taken from the keys UserId and OrderId.
     */
    public static String getOrderTrackDetails(Map<String, String> mdata) {
        StringBuilder xml = new StringBuilder();
        xml
                .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"nativeordertrackingapi\" mode=\"json\">Order_Tracking_Details</SSPLPurpose>")
                .append("<SSPL_Order_Tracking_Details>")
                .append("<SSPLParams>")
                .append("<UserId>").append(Utils.encodeToBase64(mdata.get("UserId"))).append("</UserId>")
                .append("<OrderId>").append(Utils.encodeToBase64(mdata.get("OrderId"))).append("</OrderId>")
                .append("<Apptype>").append(AppVersionHandler.getAppType()).append("</Apptype>")
                .append("<Version>").append(AppVersionHandler.getAppCurrentVersion()).append("</Version>")
                .append("</SSPLParams>")
                .append("</SSPL_Order_Tracking_Details>")
                .append("</SSPLWebService>");

        return xml.toString();
    }

    /**
     * Requests recent orders for tracking with the purpose Last_Threemonth_Orders. The single
     * UserId argument is encoded with Utils.encodeToBase64 before insertion.
     */
    public static String getLastNotDeliveredOrders(String UserId) {
        StringBuilder xml = new StringBuilder();
        xml
                .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"nativeordertrackingapi\" mode=\"json\">Last_Threemonth_Orders</SSPLPurpose>")
                .append("<SSPL_Last_Threemonth_Orders>")
                .append("<SSPLParams>")
                .append("<UserId>").append(Utils.encodeToBase64(UserId)).append("</UserId>")
                .append("<Apptype>").append(AppVersionHandler.getAppType()).append("</Apptype>")
                .append("<Version>").append(AppVersionHandler.getAppCurrentVersion()).append("</Version>")
                .append("</SSPLParams>")
                .append("</SSPL_Last_Threemonth_Orders>")
                .append("</SSPLWebService>");

        return xml.toString();
    }

    /**
     * Requests a report PDF link. The type attribute is assembled by appending
     * AppGlobalInstance.DNAVITA_VERSION after dnavitaapi_, so a value of 3 would yield
     * type="dnavitaapi_3". That value must not contain a double quote, because it sits inside the
     * attribute. The customer, report and family member ids are appended raw.
     */
    public static String getDnavitaPdfLink(String UserId, String hpId, String fmId) {
        StringBuilder xml = new StringBuilder();
        xml
                .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"dnavitaapi_").append(AppGlobalInstance.DNAVITA_VERSION).append("\" mode=\"json\">get_pdf</SSPLPurpose>")
                .append("<SSPL_get_pdf>")
                .append("<SSPLParams>")
                .append("<customer_id>").append(UserId).append("</customer_id>")
                .append("<health_report_id>").append(hpId).append("</health_report_id>")
                .append("<family_member_id>").append(fmId).append("</family_member_id>")
                .append("<Apptype>").append(AppVersionHandler.getAppType()).append("</Apptype>")
                .append("<Version>").append(AppVersionHandler.getAppCurrentVersion()).append("</Version>")
                .append("</SSPLParams>")
                .append("</SSPL_get_pdf>")
                .append("</SSPLWebService>");

        return xml.toString();
    }

    /**
     * Requests a page of sales-return candidates filtered by date range and order id. Dates and
     * paging values are passed through unchanged, so their format is the caller's. For example,
     * pageNo 1 and perPage 20 give <PageNo>1</PageNo><MaxperPage>20</MaxperPage>.
     */
    public static String requestReturnList(String userId, String startDate, String endDate, String orderId,
                                           String pageNo, String perPage) {
        StringBuilder xml = new StringBuilder();
        xml
                .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"customer_sales_return_api\" mode=\"json\">customer_sales_return_list</SSPLPurpose>")
                .append("<SSPL_customer_sales_return_list>")
                .append("<SSPLParams>")
                .append("<UserId>").append(userId).append("</UserId>")
                .append("<SearchFilterStartDate>").append(startDate).append("</SearchFilterStartDate>")
                .append("<SearchFilterEndDate>").append(endDate).append("</SearchFilterEndDate>")
                .append("<OrderId>").append(orderId).append("</OrderId>")
                .append("<PageNo>").append(pageNo).append("</PageNo>")
                .append("<MaxperPage>").append(perPage).append("</MaxperPage>")
                .append("<Apptype>").append(AppVersionHandler.getAppType()).append("</Apptype>")
                .append("<Version>").append(AppVersionHandler.getAppCurrentVersion()).append("</Version>")
                .append("</SSPLParams>")
                .append("</SSPL_customer_sales_return_list>")
                .append("</SSPLWebService>");

        return xml.toString();
    }

    /**
     * Requests the return details for one invoice of an order, sending UserId, InvoiceId and
     * OrderId unescaped.
     */
    public static String requestDetailsXml(String userId, String invoiceId, String orderId) {
        StringBuilder xml = new StringBuilder();
        xml
                .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"customer_sales_return_api\" mode=\"json\">customer_sales_return_request</SSPLPurpose>")
                .append("<SSPL_customer_sales_return_request>")
                .append("<SSPLParams>")
                .append("<UserId>").append(userId).append("</UserId>")
                .append("<InvoiceId>").append(invoiceId).append("</InvoiceId>")
                .append("<OrderId>").append(orderId).append("</OrderId>")
                .append("<Apptype>").append(AppVersionHandler.getAppType()).append("</Apptype>")
                .append("<Version>").append(AppVersionHandler.getAppCurrentVersion()).append("</Version>")
                .append("</SSPLParams>")
                .append("</SSPL_customer_sales_return_request>")
                .append("</SSPLWebService>");

        return xml.toString();
    }

    /**
     * Requests the sales-return history with the same filters as requestReturnList plus
     * SalesReturnStatusId, which is placed between OrderId and PageNo. All seven values are
     * appended raw.
     */
    public static String returnHistoryList(String userId, String startDate, String endDate, String orderId, String salesReturnStatusId,
                                           String pageNo, String perPage) {
        StringBuilder xml = new StringBuilder();
        xml
                .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"customer_sales_return_api\" mode=\"json\">customer_sales_return_list_history</SSPLPurpose>")
                .append("<SSPL_customer_sales_return_list_history>")
                .append("<SSPLParams>")
                .append("<UserId>").append(userId).append("</UserId>")
                .append("<SearchFilterStartDate>").append(startDate).append("</SearchFilterStartDate>")
                .append("<SearchFilterEndDate>").append(endDate).append("</SearchFilterEndDate>")
                .append("<OrderId>").append(orderId).append("</OrderId>")
                .append("<SalesReturnStatusId>").append(salesReturnStatusId).append("</SalesReturnStatusId>")
                .append("<PageNo>").append(pageNo).append("</PageNo>")
                .append("<MaxperPage>").append(perPage).append("</MaxperPage>")
                .append("<Apptype>").append(AppVersionHandler.getAppType()).append("</Apptype>")
                .append("<Version>").append(AppVersionHandler.getAppCurrentVersion()).append("</Version>")
                .append("</SSPLParams>")
                .append("</SSPL_customer_sales_return_list_history>")
                .append("</SSPLWebService>");

        return xml.toString();
    }

    /**
     * Requests the inner review of a sales return identified by user, invoice, order and status
     * id. The four values appear in that order, unescaped.
     */
    public static String customerSalesReturnReview(String userId, String invId, String orderId, String statusId) {
        StringBuilder xml = new StringBuilder();
        xml
                .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"customer_sales_return_api\" mode=\"json\">customer_sales_return_review_inner</SSPLPurpose>")
                .append("<SSPL_customer_sales_return_review_inner>")
                .append("<SSPLParams>")
                .append("<UserId>").append(userId).append("</UserId>")
                .append("<InvoiceId>").append(invId).append("</InvoiceId>")
                .append("<OrderId>").append(orderId).append("</OrderId>")
                .append("<SalesReturnStatusId>").append(statusId).append("</SalesReturnStatusId>")
                .append("<Apptype>").append(AppVersionHandler.getAppType()).append("</Apptype>")
                .append("<Version>").append(AppVersionHandler.getAppCurrentVersion()).append("</Version>")
                .append("</SSPLParams>")
                .append("</SSPL_customer_sales_return_review_inner>")
                .append("</SSPLWebService>");

        return xml.toString();
    }

    /**
     * Escalates one returned item, identified by user, invoice, order and SalesReturnItemId, under
     * customer_sales_return_api.
     */
    public static String escalateToNextSalesReturn(String userId, String invId, String orderId, String salesReturnItemId) {
        StringBuilder xml = new StringBuilder();
        xml
                .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"customer_sales_return_api\" mode=\"json\">Escalate_To_Next_Sales_Return</SSPLPurpose>")
                .append("<SSPL_Escalate_To_Next_Sales_Return>")
                .append("<SSPLParams>")
                .append("<UserId>").append(userId).append("</UserId>")
                .append("<InvoiceId>").append(invId).append("</InvoiceId>")
                .append("<OrderId>").append(orderId).append("</OrderId>")
                .append("<SalesReturnItemId>").append(salesReturnItemId).append("</SalesReturnItemId>")
                .append("<Apptype>").append(AppVersionHandler.getAppType()).append("</Apptype>")
                .append("<Version>").append(AppVersionHandler.getAppCurrentVersion()).append("</Version>")
                .append("</SSPLParams>")
                .append("</SSPL_Escalate_To_Next_Sales_Return>")
                .append("</SSPLWebService>");

        return xml.toString();
    }

    /**
     * Submits a sales return from the keys UserId, OrderId, InvoiceId, Full_Order, ItemDetails,
     * sales_return_reason_full, Comment and Attachedfiles. Only the reason and Comment are
     * escaped. ItemDetails and Attachedfiles are inserted raw, so any elements a caller builds
     * into them are sent as nested elements rather than as text.
     */
    public static String SubmitSalesReturn(Map<String, String> mdata) {
        StringBuilder xml = new StringBuilder();
        xml
                .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"customer_sales_return_api\" mode=\"json\">customer_sales_return_submit</SSPLPurpose>")
                .append("<SSPL_customer_sales_return_submit>")
                .append("<SSPLParams>")
                .append("<UserId>").append(mdata.get("UserId")).append("</UserId>")
                .append("<OrderId>").append(mdata.get("OrderId")).append("</OrderId>")
                .append("<InvoiceId>").append(mdata.get("InvoiceId")).append("</InvoiceId>")
                .append("<Full_Order>").append(mdata.get("Full_Order")).append("</Full_Order>")
                .append("<ItemDetails>").append(mdata.get("ItemDetails")).append("</ItemDetails>")
                .append("<sales_return_reason_full>").append(escapeXml(mdata.get("sales_return_reason_full"))).append("</sales_return_reason_full>")
                .append("<Comment>").append(escapeXml(mdata.get("Comment"))).append("</Comment>")
                .append("<Attachedfiles>").append(mdata.get("Attachedfiles")).append("</Attachedfiles>")
                .append("<Apptype>").append(AppVersionHandler.getAppType()).append("</Apptype>")
                .append("<Version>").append(AppVersionHandler.getAppCurrentVersion()).append("</Version>")
                .append("</SSPLParams>")
                .append("</SSPL_customer_sales_return_submit>")
                .append("</SSPLWebService>");

        return xml.toString();
    }

    /**
     * Asks whether a user may review a product. The map keys userId, productId and productType are
     * written to the tags user_id, product_id and prod_type.
     */
    public static String getAuthToWriteReview(Map<String, String> mdata) {
        StringBuilder xml = new StringBuilder();
        xml
                .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"productreviewapi\" mode=\"json\">productreview</SSPLPurpose>")
                .append("<SSPL_productreview>")
                .append("<SSPLParams>")
                .append("<user_id>").append(mdata.get("userId")).append("</user_id>")
                .append("<product_id>").append(mdata.get("productId")).append("</product_id>")
                .append("<prod_type>").append(mdata.get("productType")).append("</prod_type>")
                .append("<Apptype>").append(AppVersionHandler.getAppType()).append("</Apptype>")
                .append("<Version>").append(AppVersionHandler.getAppCurrentVersion()).append("</Version>")
                .append("</SSPLParams>")
                .append("</SSPL_productreview>")
                .append("</SSPLWebService>");

        return xml.toString();
    }

    /**
     * Adds a product review. The review text is escaped, so Good & cheap becomes Good &amp; cheap,
     * while rate_val and both ids are appended as given.
     */
    public static String addProductReview(Map<String, String> mdata) {
        StringBuilder xml = new StringBuilder();
        xml
                .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"productreviewapi\" mode=\"json\">add_product_review</SSPLPurpose>")
                .append("<SSPL_add_product_review>")
                .append("<SSPLParams>")
                .append("<user_id>").append(mdata.get("userId")).append("</user_id>")
                .append("<product_id>").append(mdata.get("productId")).append("</product_id>")
                .append("<review>").append(escapeXml(mdata.get("review"))).append("</review>")
                .append("<rate_val>").append(mdata.get("rateVal")).append("</rate_val>")
                .append("<Apptype>").append(AppVersionHandler.getAppType()).append("</Apptype>")
                .append("<Version>").append(AppVersionHandler.getAppCurrentVersion()).append("</Version>")
                .append("</SSPLParams>")
                .append("</SSPL_add_product_review>")
                .append("</SSPLWebService>");

        return xml.toString();
    }

    /**
     * Records a vote on a review from the keys userId, ReviewId and FeeDback, whose exact casing
     * must match the map the caller fills.
     */
    public static String VoteReview(Map<String, String> mdata) {
        StringBuilder xml = new StringBuilder();
        xml
                .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"productreviewapi\" mode=\"json\">ReviewVote</SSPLPurpose>")
                .append("<SSPL_ReviewVote>")
                .append("<SSPLParams>")
                .append("<user_id>").append(mdata.get("userId")).append("</user_id>")
                .append("<ReviewId>").append(mdata.get("ReviewId")).append("</ReviewId>")
                .append("<FeeDback>").append(mdata.get("FeeDback")).append("</FeeDback>")
                .append("<Apptype>").append(AppVersionHandler.getAppType()).append("</Apptype>")
                .append("<Version>").append(AppVersionHandler.getAppCurrentVersion()).append("</Version>")
                .append("</SSPLParams>")
                .append("</SSPL_ReviewVote>")
                .append("</SSPLWebService>");

        return xml.toString();
    }

    /**
     * Asks the server to generate a review prompt for a purchased product, sending only the user
     * id from the key userId and the app fields.
     */
    public static String RateRandomPurchasedProduct(Map<String, String> mdata) {
        StringBuilder xml = new StringBuilder();
        xml
                .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"productreviewapi\" mode=\"json\">GenerateProductReview</SSPLPurpose>")
                .append("<SSPL_GenerateProductReview>")
                .append("<SSPLParams>")
                .append("<user_id>").append(mdata.get("userId")).append("</user_id>")
                .append("<Apptype>").append(AppVersionHandler.getAppType()).append("</Apptype>")
                .append("<Version>").append(AppVersionHandler.getAppCurrentVersion()).append("</Version>")
                .append("</SSPLParams>")
                .append("</SSPL_GenerateProductReview>")
                .append("</SSPLWebService>");

        return xml.toString();
    }

    /**
     * Requests the medicines ordered for a family member. The tag and map key are both spelled
     * CustUsetid and must stay identical. Unlike most requests here, no Apptype or Version is
     * sent.
     */
    public static String getMemberAddedMedList(Map<String, String> mdata) {
        StringBuilder xml = new StringBuilder();
        xml
                .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"pill_organiser_api\" mode=\"json\">FamilyMemberOrderedMedicineList</SSPLPurpose>")
                .append("<SSPL_FamilyMemberOrderedMedicineList>")
                .append("<SSPLParams>")
                .append("  <CustUsetid>").append(mdata.get("CustUsetid")).append("</CustUsetid>")
                .append("  <FamilyId>").append(mdata.get("FamilyId")).append("</FamilyId>")
                .append("</SSPLParams>")
                .append("</SSPL_FamilyMemberOrderedMedicineList>")
                .append("</SSPLWebService>");

        return xml.toString();
    }

    /**
     * Saves a language preference from the keys CustUserId, DeviceId and Language. The app version
     * goes under the tag Appversion, not Version as in most other requests.
     */
    public static String saveLangPreference(Map<String, String> mdata) {
        StringBuilder xml = new StringBuilder();
        xml
                .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"contentapi\" mode=\"json\">SaveLangPreference</SSPLPurpose>")
                .append("<SSPL_SaveLangPreference>")
                .append("<SSPLParams>")
                .append("  <CustUserId>").append(mdata.get("CustUserId")).append("</CustUserId>")
                .append("  <DeviceId>").append(mdata.get("DeviceId")).append("</DeviceId>")
                .append("  <Language>").append(mdata.get("Language")).append("</Language>")
                .append("  <Apptype>").append(AppVersionHandler.getAppType()).append("</Apptype>")
                .append("  <Appversion>").append(AppVersionHandler.getAppCurrentVersion()).append("</Appversion>")
                .append("</SSPLParams>")
                .append("</SSPL_SaveLangPreference>")
                .append("</SSPLWebService>");

        return xml.toString();
    }

    /**
     * Records an article view. It uses the same tags as saveLangPreference, including Appversion,
     * plus Articleid taken from the key of the same name.
     */
    public static String saveArticleView(Map<String, String> mData) {
        StringBuilder xml = new StringBuilder();
        xml
                .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"contentapi\" mode=\"json\">ArticleActivity</SSPLPurpose>")
                .append("<SSPL_ArticleActivity>")
                .append("<SSPLParams>")
                .append("  <CustUserId>").append(mData.get("CustUserId")).append("</CustUserId>")
                .append("  <DeviceId>").append(mData.get("DeviceId")).append("</DeviceId>")
                .append("  <Articleid>").append(mData.get("Articleid")).append("</Articleid>")
                .append("  <Language>").append(mData.get("Language")).append("</Language>")
                .append("  <Apptype>").append(AppVersionHandler.getAppType()).append("</Apptype>")
                .append("  <Appversion>").append(AppVersionHandler.getAppCurrentVersion()).append("</Appversion>")
                .append("</SSPLParams>")
                .append("</SSPL_ArticleActivity>")
                .append("</SSPLWebService>");

        return xml.toString();
    }

    /**
     * Returns a GET URL rather than XML. The values are not URL-encoded, so they must already be
     * URL-safe; a & in one would start a new parameter. apptype is the literal A and token is
     * always empty. For example, DeviceId d1, UserId 7 and panindia 1 give
     * ...getArticleFeatureList?deviceid=d1&apptype=A&Appversion=<current
     * version>&uid=7&token=&panindia=1.
     */
    public static String getFeaturedArticleList(Map<String, String> mData) {
        StringBuilder url = new StringBuilder();
        url
                .append("http://content.healthshop.example:85/healtharticle")
                .append("/getArticleFeatureList?deviceid=").append(mData.get("DeviceId"))
                .append("&apptype=").append("A")
                .append("&Appversion=").append(AppVersionHandler.getAppCurrentVersion())
                .append("&uid=").append(mData.get("UserId"))
                .append("&token=")
                .append("&panindia=").append(mData.get("panindia"));

        return url.toString();
    }

    /**
     * Builds the landing-article URL with the same query parameters and literal apptype A as
     * getFeaturedArticleList. Only the path segment differs.
     */
    public static String getSlidingArticleList(Map<String, String> mData) {
        StringBuilder url = new StringBuilder();
        url
                .append("http://content.healthshop.example:85/healtharticle")
                .append("/getLandingArticle?deviceid=").append(mData.get("DeviceId"))
                .append("&apptype=").append("A")
                .append("&Appversion=").append(AppVersionHandler.getAppCurrentVersion())
                .append("&uid=").append(mData.get("UserId"))
                .append("&token=")
                .append("&panindia=").append(mData.get("panindia"));

        return url.toString();
    }

    /**
     * Builds the category-list URL with the same query parameters as the other article lists, with
     * no paging.
     */
    public static String getAllCategoryList(Map<String, String> mData) {
        StringBuilder url = new StringBuilder();
        url
                .append("http://content.healthshop.example:85/healtharticle")
                .append("/getAllCategories?deviceid=").append(mData.get("DeviceId"))
                .append("&apptype=").append("A")
                .append("&Appversion=").append(AppVersionHandler.getAppCurrentVersion())
                .append("&uid=").append(mData.get("UserId"))
                .append("&token=")
                .append("&panindia=").append(mData.get("panindia"));

        return url.toString();
    }

    /**
     * Builds a category search URL whose path carries permaLink and pageNo before the query. For
     * example, permaLink sleep and pageNo 2 give /getCategorySearch/sleep/2?deviceid=..., and
     * recordCount is added before panindia. Path values are not encoded either.
     */
    public static String getArticlesCategoryWise(Map<String, String> mData) {
        StringBuilder url = new StringBuilder();
        url
                .append("http://content.healthshop.example:85/healtharticle")
                .append("/getCategorySearch/").append(mData.get("permaLink"))
                .append("/").append(mData.get("pageNo"))
                .append("?deviceid=").append(mData.get("DeviceId"))
                .append("&apptype=").append("A")
                .append("&Appversion=").append(AppVersionHandler.getAppCurrentVersion())
                .append("&uid=").append(mData.get("UserId"))
                .append("&token=")
                .append("&recordCount=").append(mData.get("recordCount"))
                .append("&panindia=").append(mData.get("panindia"));

        return url.toString();
    }

    /**
     * Builds the popular-articles URL. A slash sits before the question mark, giving
     * /getPopularArticles/?deviceid=..., and it is sent that way.
     */
    public static String getPopularArticleList(Map<String, String> mData) {
        StringBuilder url = new StringBuilder();
        url
                .append("http://content.healthshop.example:85/healtharticle")
                .append("/getPopularArticles/?deviceid=").append(mData.get("DeviceId"))
                .append("&apptype=").append("A")
                .append("&Appversion=").append(AppVersionHandler.getAppCurrentVersion())
                .append("&uid=").append(mData.get("UserId"))
                .append("&token=")
                .append("&panindia=").append(mData.get("panindia"));

        return url.toString();
    }

    /**
     * Builds the trending-articles URL, which has the same shape as getPopularArticleList,
     * including the slash before the query.
     */
    public static String getTrendingArticleList(Map<String, String> mData) {
        StringBuilder url = new StringBuilder();
        url
                .append("http://content.healthshop.example:85/healtharticle")
                .append("/getTrendingArticles/?deviceid=").append(mData.get("DeviceId"))
                .append("&apptype=").append("A")
                .append("&Appversion=").append(AppVersionHandler.getAppCurrentVersion())
                .append("&uid=").append(mData.get("UserId"))
                .append("&token=")
                .append("&panindia=").append(mData.get("panindia"));

        return url.toString();
    }

    /**
     * Builds a search-results URL with permaLink and pageNo as path segments. Unlike the other
     * article lists, apptype comes from AppVersionHandler.getAppType() instead of the literal A.
     */
    public static String getArticle(Map<String, String> mData) {
        StringBuilder url = new StringBuilder();
        url
                .append("http://content.healthshop.example:85/healtharticle")
                .append("/getSearchResults/").append(mData.get("permaLink"))
                .append("/").append(mData.get("pageNo"))
                .append("?deviceid=").append(mData.get("DeviceId"))
                .append("&apptype=").append(AppVersionHandler.getAppType())
                .append("&Appversion=").append(AppVersionHandler.getAppCurrentVersion())
                .append("&uid=").append(mData.get("UserId"))
                .append("&token=")
                .append("&recordCount=").append(mData.get("recordCount"))
                .append("&panindia=").append(mData.get("panindia"));

        return url.toString();
    }

    /**
     * Builds the all-articles URL with pageNo as the single path segment. It takes apptype from
     * AppVersionHandler and adds recordCount for page size.
     */
    public static String getAllArticles(Map<String, String> mData) {
        StringBuilder url = new StringBuilder();
        url
                .append("http://content.healthshop.example:85/healtharticle")
                .append("/getAllArticles/").append(mData.get("pageNo"))
                .append("?deviceid=").append(mData.get("DeviceId"))
                .append("&apptype=").append(AppVersionHandler.getAppType())
                .append("&Appversion=").append(AppVersionHandler.getAppCurrentVersion())
                .append("&uid=").append(mData.get("UserId"))
                .append("&token=")
                .append("&recordCount=").append(mData.get("recordCount"))
                .append("&panindia=").append(mData.get("panindia"));

        return url.toString();
    }

    /**
     * Requests the home section layout. CustUserid is passed through Utils.encodeToBase64V2,
     * Deviceid is read from the key DeviceId, and PanIndia follows Version.
     */
    public static String getHomeFooterSection(Map<String, String> mData) {
        StringBuilder xmlElement = new StringBuilder();
        xmlElement
                .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"contentapi\" mode=\"json\">HomeSectionManagement</SSPLPurpose>")
                .append("<SSPL_HomeSectionManagement>")
                .append("<SSPLParams>")
                .append("<CustUserid>").append(Utils.encodeToBase64V2(mData.get("CustUserid"))).append("</CustUserid>")
                .append("<Deviceid>").append(mData.get("DeviceId")).append("</Deviceid>")
                .append("<Apptype>").append(AppVersionHandler.getAppType()).append("</Apptype>")
                .append("<Version>").append(AppVersionHandler.getAppCurrentVersion()).append("</Version>")
                .append("<PanIndia>").append(mData.get("PanIndia")).append("</PanIndia>")
                .append("</SSPLParams>")
                .append("</SSPL_HomeSectionManagement>")
                .append("</SSPLWebService>");

        return xmlElement.toString();
    }

    /**
     * Records a product reference. The tag is CusUserid while the map key is CustUserid, and both
     * the user and product ids pass through Utils.encodeToBase64V2. KeyReference and DeviceId are
     * appended raw.
     */
    public static String getSwipeProductList(Map<String, String> mData) {
        StringBuilder xmlElement = new StringBuilder();
        xmlElement
                .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"contentapi\" mode=\"json\">AddProductReference</SSPLPurpose>")
                .append("<SSPL_AddProductReference>")
                .append("<SSPLParams>")
                .append("<CusUserid>").append(Utils.encodeToBase64V2(mData.get("CustUserid"))).append("</CusUserid>")
                .append("<Deviceid>").append(mData.get("DeviceId")).append("</Deviceid>")
                .append("<Productid>").append(Utils.encodeToBase64V2(mData.get("Productid"))).append("</Productid>")
                .append("<KeyReference>").append(mData.get("KeyReference")).append("</KeyReference>")
                .append("<Apptype>").append(AppVersionHandler.getAppType()).append("</Apptype>")
                .append("<Version>").append(AppVersionHandler.getAppCurrentVersion()).append("</Version>")
                .append("</SSPLParams>")
                .append("</SSPL_AddProductReference>")
                .append("</SSPLWebService>");

        return xmlElement.toString();
    }

    /**
     * Requests settings with an empty SSPLParams. Only the versioned type attribute, built from
     * AppGlobalInstance.DNAVITA_VERSION as in getDnavitaPdfLink, and the purpose text carry
     * information.
     */
    public static String getDNAVITASettings() {
        StringBuilder xml = new StringBuilder();
        xml
                .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"dnavitaapi_").append(AppGlobalInstance.DNAVITA_VERSION).append("\" mode=\"json\">dnavitaSettings</SSPLPurpose>")
                .append("<SSPL_dnavitaSettings>")
                .append("<SSPLParams>")
                .append("</SSPLParams>")
                .append("</SSPL_dnavitaSettings>")
                .append("</SSPLWebService>");

        return xml.toString();
    }

    /**
     * Replaces the five characters that XML treats as markup with their predefined entities, so
     * free text such as passwords, names and reasons cannot open or close an element early. For
     * example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. Every other character, including
     * non-ASCII ones, is copied unchanged.
     */
    private static String escapeXml(String value) {
        // A null input is returned as null, so the caller's append writes the text null, the same
        // result an unescaped null field gives.
        if (value == null) {
            return null;
        }
        // Capacity starts at the input length, which is the final size when nothing needs
        // escaping. Each escaped character adds 3 to 5 more (one & becomes the five-character
        // &amp;, 4 extra), and the builder grows on its own when that happens.
        StringBuilder sb = new StringBuilder(value.length());
        // Walks the string one char at a time. A character outside the basic plane arrives as two
        // surrogate chars, and both fall to the default branch and are copied in order.
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                // Each input character is examined once and the output is never rescanned, so an &
                // inside an entity written here is not escaped again. Passing an already escaped
                // string in a second time does turn &amp; into &amp;amp;.
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                // Characters other than the five listed, including tabs and line breaks, are
                // copied unchanged.
                default: sb.append(c);
            }
        }
        // When no character needed escaping, the result equals the input text. For example, Ravi
        // yields Ravi at its original length of 4.
        return sb.toString();
    }
}
