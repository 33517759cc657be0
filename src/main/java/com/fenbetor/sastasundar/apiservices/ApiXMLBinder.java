/*
 * Builds request bodies for a remote web service as XML strings, with one static builder per
 * operation, and holds a set of endpoint URL constants. Most builders emit the same envelope: an
 * XML declaration, an SSPLWebService root, and an SSPLPurpose element whose type attribute names
 * an API group and whose text names the operation. After that comes a wrapper named SSPL_ plus the
 * operation, holding SSPLParams. Values come from arguments or map lookups and are joined in by
 * string concatenation. A few free-text fields go through escapeXml, some identifiers go through
 * Utils encoders, and app type and version are read from AppVersionHandler on each call. No
 * builder keeps state between calls.
 */
package com.fenbetor.sastasundar.apiservices;

import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.AppVersionHandler;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.Map;

/**
 * Every member is static and every field is a final constant. A builder's output therefore depends
 * only on its arguments and on what AppVersionHandler, AppGlobalInstance and Utils return at the
 * moment of the call.
 */
public class ApiXMLBinder {


    /**
     * Search endpoint kept apart from the main API host. It ends with a question mark, so only a
     * query string can follow it, not a further path segment.
     */
    public static final String GLOBAL_SEARCH_BASE_URL = "http://search.shop.example/search_list_mobile?";

    /**
     * Root of the main API host with no trailing slash, so any path joined to it must begin with a
     * slash of its own.
     */
    public static final String BASE_URL = "https://api.shop.example";
    /**
     * Full prefix for web-service operations on the same host as BASE_URL. It ends with a slash,
     * so an operation path is appended without one.
     */
    public static final String DEV_AUTH_URL = "https://api.shop.example/index.php/webservices/";
    /**
     * Root of a separate analytics host. Like DEV_AUTH_URL it ends in a slash, so relative paths
     * are appended directly.
     */
    public static final String BASE_URL_STAQU = "http://analytics.vendor.example/";

    /**
     * Prefix for image locations. An image path or file name is appended to it as is, and the
     * trailing slash must stay for that to form a valid path.
     */
    public static final String IMAGE_BASE_URL = "http://res.shop.example/incom/";
    /**
     * Already a complete endpoint, with no trailing slash or query marker, unlike the base
     * constants above it.
     */
    public static final String HOME_ARTICLE_URL = "https://www.shop.example/index.php/sspl/getHomePageArticle";


    /**
     * Base of a separate article service on a non-default port. It ends with a slash so that
     * ARTICLE_IMAGE_INFO can append a bare path.
     */
    public static final String BASE_URL_MICRO_SERVICE = "http://article.shop.example:85/";
    /**
     * Derived by concatenating BASE_URL_MICRO_SERVICE with a fixed path. Both parts are
     * compile-time constants, so Java folds this into one literal and inlines it into any class
     * that reads it. A class that reads it sees a new base only after it is itself recompiled.
     */
    public static final String ARTICLE_IMAGE_INFO = BASE_URL_MICRO_SERVICE+"healtharticle/getImageSize";

    /**
     * Replaces the five characters XML predefines entities for, so typed text cannot open or close
     * elements inside the envelope. The ampersand must be replaced first; done later, the
     * ampersands just inserted by the other replacements would be escaped a second time. Example:
     * a<b&c becomes a<b&amp;c after the first replace and a&lt;b&amp;c after the second, and the
     * remaining replaces leave it unchanged.
     */
    private static String escapeXml(String s) {
        // Null passes straight through. When the result is concatenated into the envelope, Java
        // writes it as the four letters null rather than leaving the element empty.
        if (s == null) return null;
        // Each replace scans the whole string and returns a new one, so the chain makes five
        // passes. Quotes and apostrophes are escaped as well, which keeps the text usable even
        // inside an attribute value.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
    /**
     * Builds the user authentication request from mData. UserName, Password and LoginToken go
     * through escapeXml, so an & or < in a password reaches the server as an entity. GuestId is
     * inserted as given, cType is always 2, and a key missing from the map is written as the text
     * null.
     */
    public static String bindXMLLogin(Map<String, String> mData)
    {
        String mXMLParam = "" ;
        // The envelope is one concatenated expression. Because it mixes literals with method
        // calls, it is evaluated at run time on every call, including both AppVersionHandler
        // lookups, so a change in the reported version shows up in the next request built.
        mXMLParam =  "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"wsuser\" mode=\"json\">userAuth</SSPLPurpose>" +
                "<SSPLLogin>" +
                "<SSPLParams>" +
                "<UserName>"+escapeXml(mData.get("UserName"))+"</UserName>" +
                "<Password>"+escapeXml(mData.get("Password"))+"</Password>" +
                "<LoginToken>"+escapeXml(mData.get("LoginToken"))+"</LoginToken>" +
                "<GuestId>"+mData.get("GuestId")+"</GuestId>" +
                "<cType>2</cType>" +
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>" +
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>" +
                "</SSPLParams>" +
                "</SSPLLogin>" +
                "</SSPLWebService>";
        // Returns only the text. Nothing in this class sends the request or parses the result to
        // check that it is well formed.
        return mXMLParam;
    }

    /**
     * Builds the existence check for a mobile number and an email. The signature takes email first
     * but the XML writes mobile first, so swapping the arguments at a call site silently swaps the
     * two elements' contents. Neither value is escaped.
     */
    public static String bindXMLCheckMobileAndEmail(String email ,String mobile)
    {
        String mXMLParam = "" ;
        // Uses the userapi group with the isMobileEmailExist operation. A null argument is written
        // as the text null inside its element, not as an empty element.
        mXMLParam =  "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"userapi\" mode=\"json\">isMobileEmailExist</SSPLPurpose>" +
                "<SSPL_is_mobile_email_exists>" +
                "<SSPLParams>" +
                "<user_mobile>"+mobile+"</user_mobile>" +
                "<user_email>"+email+"</user_email>" +
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>" +
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>" +
                "</SSPLParams>" +
                "</SSPL_is_mobile_email_exists>" +
                "</SSPLWebService>";

        return mXMLParam;
    }

    /**
     * Builds a customer registration request. user_type is always C, and the map key user_area
     * feeds the area_id element, so a caller keyed area_id would send null there. The personal
     * fields are inserted unescaped. Every doctor, hospital, NGO and buyer element is always sent
     * empty, so only the C user type is ever filled in.
     */
    public static String bindXMLGetRegistration(Map<String, String> mData)
    {
        String mXMLParam = "" ;
        // The order is the shared envelope order: declaration, root, purpose, the
        // SSPL_registration wrapper, then SSPLParams holding each field followed by Apptype and
        // Version.
        mXMLParam =  "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
                "<SSPLWebService>"+
                "<SSPLPurpose type=\"userapi\" mode=\"json\">registration</SSPLPurpose>"+
                "<SSPL_registration>"+
                "<SSPLParams>"+
                "<user_type>C</user_type>"+
                "<email>"+mData.get("email")+"</email>"+
                "<mobileno>"+mData.get("mobileno")+"</mobileno>"+
                "<password>"+mData.get("password")+"</password>"+
                "<user_city>"+mData.get("user_city")+"</user_city>"+
                "<user_state>"+mData.get("user_state")+"</user_state>"+
                "<cus_fname>"+mData.get("cus_fname")+"</cus_fname>"+
                "<cus_mname>"+mData.get("cus_mname")+"</cus_mname>"+
                "<cus_lname>"+mData.get("cus_lname")+"</cus_lname>"+
                "<cus_gender>"+mData.get("cus_gender")+"</cus_gender>"+
                "<cus_dob>"+mData.get("cus_dob")+"</cus_dob>"+
                "<user_address>"+mData.get("user_address")+"</user_address>"+
                "<user_pin>"+mData.get("user_pin")+"</user_pin>"+
                "<area_id>"+mData.get("user_area")+"</area_id>"+
                "<sel_health_buddy></sel_health_buddy>"+
                "<dc_fname></dc_fname>"+
                "<dc_mname></dc_mname>"+
                "<dc_lname></dc_lname>"+
                "<dc_gender></dc_gender>"+
                "<dc_registration_no></dc_registration_no>"+
                "<dc_dob></dc_dob>"+
                "<hosp_org_name></hosp_org_name>"+
                "<hosp_license_no></hosp_license_no>"+
                "<hosp_person_in_charge></hosp_person_in_charge>"+
                "<hosp_person_designation></hosp_person_designation>"+
                "<hosp_contact_no></hosp_contact_no>"+
                "<ngo_org_name></ngo_org_name>"+
                "<ngo_registration_no></ngo_registration_no>"+
                "<ngo_person_in_charge></ngo_person_in_charge>"+
                "<ngo_contact_no></ngo_contact_no>"+
                "<buyer_name></buyer_name>"+
                "<drug_license></drug_license>"+
                "<trade_license></trade_license>"+
                "<saletax_no></saletax_no>"+
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>"+
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>"+
                "</SSPLParams>"+
                "</SSPL_registration>"+
                "</SSPLWebService>";

        return mXMLParam;
    }

    /**
     * Builds the knowledge capsule request. Unlike most builders it sends the app version under
     * ApiVersion and sends no Apptype, and DeviceType is always A. CustUserId is copied as given
     * here, while the pan-India capsule builder passes the same key through
     * Utils.encodeToBase64V2.
     */
    public static String bindXMLKnowledgeCapsuleV1(Map<String, String> mData)
    {
        String mXMLParam = "" ;
        mXMLParam =  "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"contentapi\" mode=\"json\">knowledge_capsule_versionone</SSPLPurpose>" +
                "<SSPL_knowledge_capsule_versionone>" +
                "<SSPLParams>" +
                "<MobileResolution>"+mData.get("MobileResolution")+"</MobileResolution>" +
                "<ApiVersion>"+ AppVersionHandler.getAppCurrentVersion()+"</ApiVersion>" +
                "<DeviceType>A</DeviceType>" +
                "<CustUserId>"+mData.get("CustUserId")+"</CustUserId>" +
                "<DeviceId>"+mData.get("DeviceId")+"</DeviceId>" +
                "</SSPLParams>" +
                "</SSPL_knowledge_capsule_versionone>" +
                "</SSPLWebService>";

        return mXMLParam;
    }

    /**
     * Builds the OTP activation request in the wsuser group, reading userID, otp and DeviceId from
     * mData. The key userID has a capital ID; any other spelling misses in the map and sends the
     * text null. A later builder sends the same activateAccountOTP operation under the
     * registration_process_api group, keyed by mobile number instead of user id.
     */
    public static String bindXMLOTPData( Map<String, String> mData)
    {
        String mXMLParam = "" ;
        // userID, otp and DeviceId are copied into the XML unescaped, exactly as the map holds
        // them.
        mXMLParam =  "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"wsuser\" mode=\"json\">activateAccountOTP</SSPLPurpose>" +
                "<SSPL_activateAccountOTP>" +
                "<SSPLParams>" +
                "<userID>"+mData.get("userID")+"</userID>" +
                "<otp>"+mData.get("otp")+"</otp>" +
                "<DeviceId>"+mData.get("DeviceId")+"</DeviceId>" +
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>" +
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>" +
                "</SSPLParams>" +
                "</SSPL_activateAccountOTP>" +
                "</SSPLWebService>";

        return mXMLParam;
    }
    /**
     * Builds the OTP regeneration request. Only userID is read from mData, so any other entries in
     * the map are ignored.
     */
    public static String bindXMLGetResendOTP(Map<String, String> mData)
    {
        String mXMLParam = "" ;
        mXMLParam =  "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"userapi\" mode=\"json\">otp_regenerate</SSPLPurpose>" +
                "<SSPL_otp_regenerate>" +
                "<SSPLParams>" +
                "<userID>"+mData.get("userID")+"</userID>" +
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>" +
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>" +
                "</SSPLParams>" +
                "</SSPL_otp_regenerate>" +
                "</SSPLWebService>";

        return mXMLParam;
    }

    /**
     * Builds the category-tree request for one category. mLevel goes into the element named
     * Categorylebel, and renaming that tag changes what the server receives. mPanIndia is written
     * after Version, as the last parameter.
     */
    public static String bindXMLGetShopByCategory(String mCategory , String mLevel,String mPanIndia)
    {
        String mXMLParam = "" ;
        mXMLParam =  "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"catalogapi\" mode=\"json\">specific_categorytree</SSPLPurpose>" +
                "<SSPL_specific_categorytree>" +
                "<SSPLParams>" +
                "<CategoryId>"+mCategory+"</CategoryId>" +
                "<Categorylebel>"+mLevel+"</Categorylebel>" +
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>" +
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>" +
                "<PanIndia>"+mPanIndia+"</PanIndia>" +
                "</SSPLParams>" +
                "</SSPL_specific_categorytree>" +
                "</SSPLWebService>";

        return mXMLParam;
    }

    // dnavita start


    public static String getDNAVitaHealthProfileListDataXml(String muserId) {
        // Builds the health profile listing request. The SSPLPurpose type is dnavitaapi_ followed
        // by AppGlobalInstance.DNAVITA_VERSION, so that constant picks the API group for this and
        // the other versioned builders. muserId is written twice, as user_session_id and as
        // user_id, and customer_name, family_member_id and health_information_fill_up are sent
        // empty.
        String mXMLParam = "";

        mXMLParam = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"dnavitaapi_"+ AppGlobalInstance.DNAVITA_VERSION+"\" mode=\"json\">health_profile_listing</SSPLPurpose>" +
                "<SSPL_health_profile_listing>" +
                "<SSPLParams>" +
                "<user_login_type>C</user_login_type>" +
                "<user_session_id>"+muserId+"</user_session_id>" +
                "<user_id>"+muserId+"</user_id>" +
                "<customer_name></customer_name>" +
                "<family_member_id></family_member_id>" +
                "<health_information_fill_up></health_information_fill_up>" +
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>" +
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>" +
                "</SSPLParams>" +
                "</SSPL_health_profile_listing>" +
                "</SSPLWebService>";

        return mXMLParam;
    }

    public static String getDnaVitaProductdetailsDataXml(String muserId, String hpId) {
        // Builds the product details request in the same versioned group. muserId fills
        // customer_id and hpId fills health_report_id, both unescaped.
        String mXMLParam = "";

        mXMLParam = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"dnavitaapi_"+AppGlobalInstance.DNAVITA_VERSION+"\" mode=\"json\">dnavita_product_details</SSPLPurpose>" +
                "<SSPL_dnavita_product_details>" +
                "<SSPLParams>" +
                "<customer_id>"+muserId+"</customer_id>" +
                "<health_report_id>"+hpId+"</health_report_id>" +
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>" +
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>" +
                "</SSPLParams>" +
                "</SSPL_dnavita_product_details>" +
                "</SSPLWebService>";
        return mXMLParam;
    }

    public static String getDnaVitaProfiledetailsDataXml(String userId, String fmId) {
        // Builds the health report request for one family member. fmId fills family_member_id and
        // user_login_type is always C, while food_type, customer_name and
        // health_information_fill_up are sent empty.
        String mXMLParam = "";
        // The type attribute is built with spaces around the concatenation operators, but it
        // yields the same dnavitaapi_ prefix and version text as the other versioned builders.
        mXMLParam = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"dnavitaapi_" + AppGlobalInstance.DNAVITA_VERSION + "\" mode=\"json\">dnavita_health_report</SSPLPurpose>" +
                "<SSPL_dnavita_health_report>" +
                "<SSPLParams>" +
                "<food_type></food_type>" +
                "<customer_name></customer_name>" +
                "<family_member_id>"+fmId+"</family_member_id>" +
                "<user_login_type>C</user_login_type>" +
                "<user_id>" + userId + "</user_id>" +
                "<health_information_fill_up></health_information_fill_up>" +
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>" +
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>" +
                "</SSPLParams>" +
                "</SSPL_dnavita_health_report>" +
                "</SSPLWebService>";
        return mXMLParam;
    }


    //dnavita end


    public static String getDadimaIndexDataXml(String userId) {
        // Builds the top-level index request of a four-step content group. parent_category_id is
        // always 0 and category_id and sub_category_id are empty, so only userId varies between
        // calls. Unlike the three builders that follow, it sends no Apptype or Version.
        String mXMLParam = "";
        mXMLParam = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"dadimaapi\" mode=\"json\">dadima</SSPLPurpose>" +
                "<SSPL_dadima>" +
                "<SSPLParams>" +
                "<parent_category_id>0</parent_category_id>" +
                "<category_id></category_id>" +
                "<sub_category_id></sub_category_id>" +
                "<user_id>" + userId + "</user_id>" +
                "</SSPLParams>" +
                "</SSPL_dadima>" +
                "</SSPLWebService>";
        return mXMLParam;
    }

    public static String getDadimaCategoryDataXml(String userId, String catId) {
        // Builds the category request for one parent, with catId written as parent_category_id.
        // Here, and in the topics and content builders below, user_id is written last, after
        // Version, and each builder uses its own type attribute and operation name.
        String mXMLParam = "";
        mXMLParam = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"dadimacategoryapi\" mode=\"json\">dadima_category</SSPLPurpose>" +
                "<SSPL_dadima_category>" +
                "<SSPLParams>" +
                "<parent_category_id>" + catId + "</parent_category_id>" +
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>" +
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>" +
                "<user_id>" + userId + "</user_id>" +
                "</SSPLParams>" +
                "</SSPL_dadima_category>" +
                "</SSPLWebService>";
        return mXMLParam;
    }


    public static String getDadimaTopicsDataXml(String muserId, String catId) {
        // Same shape as the category builder above, but catId fills category_id under the topics
        // type and operation. muserId is written last.
        String mXMLParam = "";
        mXMLParam = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"dadimatopicsapi\" mode=\"json\">dadima_topics</SSPLPurpose>" +
                "<SSPL_dadima_topics>" +
                "<SSPLParams>" +
                "<category_id>" + catId + "</category_id>" +
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>" +
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>" +
                "<user_id>" + muserId + "</user_id>" +
                "</SSPLParams>" +
                "</SSPL_dadima_topics>" +
                "</SSPLWebService>";
        return mXMLParam;
    }


    public static String getDadimaTopicContentDataXml(String muserId, String topicId) {
        // Requests the content of one topic: topicId fills topic_id under the content type. This
        // is the last of the four steps and takes an id from a single topic rather than a
        // category.
        String mXMLParam = "";
        mXMLParam = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"dadimacontentapi\" mode=\"json\">dadima_content</SSPLPurpose>" +
                "<SSPL_dadima_content>" +
                "<SSPLParams>" +
                "<topic_id>" + topicId + "</topic_id>" +
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>" +
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>" +
                "<user_id>" + muserId + "</user_id>" +
                "</SSPLParams>" +
                "</SSPL_dadima_content>" +
                "</SSPLWebService>";
        return mXMLParam;
    }

    /**
     * Builds the family member list request under the userapi group. userId is written into
     * UserID, with a capital D.
     */
    public static String getFamilyMemberListDataXml(String userId) {

        String mXMLParam = "";
        mXMLParam = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"userapi\" mode=\"json\">list_family_member</SSPLPurpose>" +
                "<SSPL_list_family_member>" +
                "<SSPLParams>" +
                "<UserID>" + userId + "</UserID>" +
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>" +
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>" +
                "</SSPLParams>" +
                "</SSPL_list_family_member>" +
                "</SSPLWebService>";
        return mXMLParam;
    }


    /**
     * Builds the delete request for one family member. Only memberId is sent, with no user
     * identifier alongside it.
     */
    public static String deleteFamilyMemberDataXml(String memberId) {

        String mXMLParam = "";
        mXMLParam = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"userapi\" mode=\"json\">delete_family_member</SSPLPurpose>" +
                "<SSPL_delete_family_member>" +
                "<SSPLParams>" +
                "<memberId>" + memberId + "</memberId>" +
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>" +
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>" +
                "</SSPLParams>" +
                "</SSPL_delete_family_member>" +
                "</SSPLWebService>";
        return mXMLParam;
    }

    /**
     * Builds the request for all of a user's addresses under the userapi group. userId is inserted
     * as given into UserID.
     */
    public static String bindXMLAddressListData(String userId)
    {
        String mXMLParam = "";
        mXMLParam = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"userapi\" mode=\"json\">get_all_address</SSPLPurpose>" +
                "<SSPL_get_all_address>" +
                "<SSPLParams>" +
                "<UserID>" + userId + "</UserID>" +
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>" +
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>" +
                "</SSPLParams>" +
                "</SSPL_get_all_address>" +
                "</SSPLWebService>";

        return mXMLParam;
    }

    /**
     * Builds the add-address request. NickName, Addline, AddressType and Landmark go through
     * escapeXml, while city, state, pin, area and mode are inserted as given. The nickname is read
     * from the key nick_mname and the area from user_area. userId fills UserId, CreatedBy and
     * UpdatedBy alike, and mode is written last, after Version.
     */
    public static String bindXMLAddAddress(String userId , Map<String, String> mUploadItems)
    {
        String mXMLParam = "";
        // The map keys differ from the element names, for example user_pin feeds PinCode and
        // user_state feeds StateId, so the caller's map must use the left-hand key names.
        mXMLParam = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>"+
                "<SSPLPurpose type=\"userapi\" mode=\"json\">address_add</SSPLPurpose>"+
                "<SSPL_address_add>"+
                "<SSPLParams>"+
                "<UserId>"+  userId +"</UserId>" +
                "<NickName>"+escapeXml(mUploadItems.get("nick_mname"))+"</NickName>" +
                "<Addline>"+escapeXml(mUploadItems.get("user_address"))+"</Addline>" +
                "<AddressType>"+escapeXml(mUploadItems.get("address_type"))+"</AddressType>" +
                "<Landmark>"+escapeXml(mUploadItems.get("landmark"))+"</Landmark>" +
                "<City>"+mUploadItems.get("user_city")+"</City>" +
                "<StateId>"+mUploadItems.get("user_state")+"</StateId>" +
                "<PinCode>"+mUploadItems.get("user_pin")+"</PinCode>" +
                "<CreatedBy>"+userId+"</CreatedBy>" +
                "<UpdatedBy>"+userId+"</UpdatedBy>" +
                "<area_id>"+mUploadItems.get("user_area")+"</area_id>" +
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>" +
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>" +
                "<mode>"+mUploadItems.get("mode")+"</mode>" +
                "</SSPLParams>"+
                "</SSPL_address_add>"+
                "</SSPLWebService>";
        return mXMLParam;

    }

    /**
     * Builds the edit-address request. Compared with the add builder, it adds AddressId from the
     * key address_id and a mobile element, and writes no mode element. The same four free-text
     * fields are escaped.
     */
    public static String bindXMLEditAddress(String userId ,Map<String, String> mUploadItems)
    {
        // Each DebLog.log call receives one looked-up value, not the map, and these lines
        // contribute nothing to the XML that follows.
        DebLog.log(mUploadItems.get("address_id"));
        DebLog.log(mUploadItems.get("address_type"));
        DebLog.log(mUploadItems.get("address_type"));
        String mXMLParam = "";
        // SSPLParams and UserId open on the same source line here. The concatenated output is the
        // same as if they were written one per line.
        mXMLParam = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>"+
                "<SSPLPurpose type=\"userapi\" mode=\"json\">address_edit</SSPLPurpose>"+
                "<SSPL_address_edit>"+
                "<SSPLParams><UserId>"+  userId +"</UserId>" +
                "<AddressId>"+mUploadItems.get("address_id")+"</AddressId>" +
                "<NickName>"+escapeXml(mUploadItems.get("nick_mname"))+"</NickName>" +
                "<Addline>"+escapeXml(mUploadItems.get("user_address"))+"</Addline>" +
                "<AddressType>"+escapeXml(mUploadItems.get("address_type"))+"</AddressType>" +
                "<Landmark>"+escapeXml(mUploadItems.get("landmark"))+"</Landmark>" +
                "<City>"+mUploadItems.get("user_city")+"</City>" +
                "<StateId>"+mUploadItems.get("user_state")+"</StateId>" +
                "<PinCode>"+mUploadItems.get("user_pin")+"</PinCode>" +
                "<CreatedBy>"+userId+"</CreatedBy>" +
                "<UpdatedBy>"+userId+"</UpdatedBy>" +
                "<area_id>"+mUploadItems.get("user_area")+"</area_id>" +
                "<mobile>"+mUploadItems.get("mobile")+"</mobile>" +
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>" +
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>" +
                "</SSPLParams>" +
                "</SSPL_address_edit>" +
                "</SSPLWebService>";

        return mXMLParam;

    }

    /**
     * Builds the set-default-address request. It uses the addressapi group, while the add, edit
     * and delete address builders use userapi.
     */
    public static String updateDefaultAddressDataXml(String userId , String addressId) {

        String mXMLParam = "";
        mXMLParam = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"addressapi\" mode=\"json\">update_default_address</SSPLPurpose>" +
                "<SSPL_update_default_address>" +
                "<SSPLParams>" +
                "<UserId>" + userId + "</UserId>" +
                "<AddressId>" + addressId + "</AddressId>" +
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>" +
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>" +
                "</SSPLParams>" +
                "</SSPL_update_default_address>" +
                "</SSPLWebService>";
        return mXMLParam;
    }


    /**
     * Builds the delete-address request. Both userId and addressId are inserted as given.
     */
    public static String deleteAddressDataXml(String userId, String addressId) {
        String mXMLParam = "";
        mXMLParam = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"userapi\" mode=\"json\">delete_address</SSPLPurpose>" +
                "<SSPL_delete_address>" +
                "<SSPLParams>" +
                "<UserId>" + userId + "</UserId>" +
                "<AddressId>" + addressId + "</AddressId>" +
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>" +
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>" +
                "</SSPLParams>" +
                "</SSPL_delete_address>" +
                "</SSPLWebService>";

        return mXMLParam;
    }


    /**
     * Builds the product details request. Only UserId goes through Utils.encodeToBase64V2;
     * product_id, PanIndia, DeviceId and KeyReference are copied as given. Each map key matches
     * its element name.
     */
    public static String getProductDetails(Map<String, String> map) {
        String mXMLParam = "";
        mXMLParam = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"wsproductlist\" mode=\"json\">product_details</SSPLPurpose>" +
                "<SSPL_product_details>" +
                "<SSPLParams>" +
                "<product_id>" + map.get("product_id") + "</product_id>" +
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>" +
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>" +
                "<PanIndia>"+map.get("PanIndia")+"</PanIndia>" +
                "<DeviceId>"+map.get("DeviceId")+"</DeviceId>" +
                "<UserId>"+Utils.encodeToBase64V2(map.get("UserId"))+"</UserId>" +
                "<KeyReference>"+map.get("KeyReference")+"</KeyReference>" +
                "</SSPLParams>" +
                "</SSPL_product_details>" +
                "</SSPLWebService>";
        return mXMLParam;
    }

    /**
     * Builds the health information request in the versioned group. mUserID fills both
     * health_buddy_select_customer_id and customer_id, and reset_customer and no_procced_name are
     * sent empty.
     */
    public static String getDnavitaData(String mUserID) {
        String mXMLParam = "";
        mXMLParam =  "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"dnavitaapi_"+AppGlobalInstance.DNAVITA_VERSION+"\" mode=\"json\">health_information</SSPLPurpose>" +
                "<SSPL_health_information>" +
                "<SSPLParams>" +
                "<user_login_type>C</user_login_type>" +
                "<reset_customer></reset_customer>" +
                "<health_buddy_select_customer_id>"+mUserID+"</health_buddy_select_customer_id>" +
                "<customer_id>"+mUserID+"</customer_id>" +
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>" +
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>" +
                "<no_procced_name></no_procced_name>" +
                "</SSPLParams>" +
                "</SSPL_health_information>" +
                "</SSPLWebService>";

        return  mXMLParam;
    }

    /**
     * Builds the full medicine search request and takes no arguments. Unlike most builders,
     * Apptype and Version sit directly under SSPLWebService, before the SSPL_search_medicine
     * wrapper, and that wrapper holds no SSPLParams.
     */
    public static String getALLMedicineData() {

        String mXMLParam = "";
        mXMLParam =   "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"productlistingapi\" mode=\"json\">search_medicine</SSPLPurpose>" +
                "<Apptype>"+ AppVersionHandler.getAppType()+"</Apptype>" +
                "<Version>"+AppVersionHandler.getAppCurrentVersion() +"</Version>" +
                "<SSPL_search_medicine>" +
                "</SSPL_search_medicine>" +
                "</SSPLWebService>";

        return  mXMLParam;

    }

    /**
     * Same envelope as the builder above, including the SSPL_search_medicine wrapper and the
     * placement of Apptype and Version. Only the SSPLPurpose text differs, naming
     * search_medicine_versiontwo.
     */
    public static String getALLMedicineDataV1() {

        String mXMLParam = "";
        mXMLParam =   "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"productlistingapi\" mode=\"json\">search_medicine_versiontwo</SSPLPurpose>" +
                "<Apptype>"+ AppVersionHandler.getAppType()+"</Apptype>" +
                "<Version>"+AppVersionHandler.getAppCurrentVersion() +"</Version>" +
                "<SSPL_search_medicine>" +
                "</SSPL_search_medicine>" +
                "</SSPLWebService>";

        return  mXMLParam;

    }

    /**
     * Builds the incremental medicine sync request: mLastUpdateDate fills LastCalledTime, and here
     * Apptype and Version sit inside SSPLParams. A null date is written as the text null, not as
     * an empty element.
     */
    public static String getALLMedicineSyncData(String mLastUpdateDate) {

        String mXMLParam = "";
        mXMLParam = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<SSPLWebService>" +
                "<SSPLPurpose type=\"productlistingapi\" mode=\"json\">search_medicine_hook</SSPLPurpose>" +
                "<SSPL_search_medicine_hook>" +
                "<SSPLParams>" +
                "<LastCalledTime>" + mLastUpdateDate + "</LastCalledTime>" +
                "<Apptype>"+ AppVersionHandler.getAppType()+"</Apptype>" +
                "<Version>"+AppVersionHandler.getAppCurrentVersion() +"</Version>" +
                "</SSPLParams>" + "</SSPL_search_medicine_hook>" + "</SSPLWebService>";

        return mXMLParam;
    }

    /**
     * Builds the product search request. search_by and search_val are escaped, so a term such as
     * a&b stays inside its element as a&amp;b. Price bounds, paging, ordering and product_type are
     * copied as given, and category_id and dosage_form are always empty.
     */
    public static String getSearchProductData(Map<String, String> mData) {
        String mXMLParam = "";

        // Apptype is always N and Version is read from mData instead of AppVersionHandler, so the
        // map must carry a Version entry; if it does not, the text null is sent.
        mXMLParam = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"wsproductlist\" mode=\"json\">products_Search_by_displayname_native</SSPLPurpose>" +
                "<SSPL_products_Search_by_displayname_native>" +
                "<SSPLParams>" +
                "<category_id></category_id>" +
                "<search_by>" + escapeXml(mData.get("search_by")) + "</search_by>" +
                "<search_val>" + escapeXml(mData.get("search_val")) + "</search_val>" +
                "<dosage_form></dosage_form>" +
                "<p_min>" + mData.get("p_min") + "</p_min>" +
                "<p_max>" + mData.get("p_max") + "</p_max>" +
                "<search_page>" +mData.get("search_page") + "</search_page>" +
                "<per_page>" + mData.get("per_page") + "</per_page>" +
                "<order_way>" + mData.get("order_way") + "</order_way>" +
                "<product_type>" + mData.get("product_type") + "</product_type>" +
                "<Apptype>N</Apptype>" +
                "<Version>" + mData.get("Version") + "</Version>" +
                "</SSPLParams>" +
                "</SSPL_products_Search_by_displayname_native>" +
                "</SSPLWebService>";

        return mXMLParam;
    }

    /**
     * Builds the interactive category tree request. mKey fills InteractiveType and mPanIndia is
     * written after Version.
     */
    public static String getProductCategoryData(String mKey , String mPanIndia) {
        String mXMLParam = "";

        mXMLParam = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"wsproductlist\" mode=\"json\">interactive_specific_categorytree</SSPLPurpose>" +
                "<SSPL_interactive_specific_categorytree>" +
                "<SSPLParams>" +
                "<InteractiveType>" + mKey + "</InteractiveType>" +
                "<Apptype>"+ AppVersionHandler.getAppType()+"</Apptype>" +
                "<Version>"+AppVersionHandler.getAppCurrentVersion() +"</Version>" +
                "<PanIndia>"+mPanIndia+"</PanIndia>" +
                "</SSPLParams>" +
                "</SSPL_interactive_specific_categorytree>" + "</SSPLWebService>";

        return mXMLParam;
    }

    /**
     * Builds the full product listing for one category. search_val is always empty and PanIndia
     * comes after Version.
     */
    public static String getProductList(String categoryID , String mPanIndia) {

        String mXMLParam = "";
        mXMLParam = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"wsproductlist\" mode=\"json\">product_listing</SSPLPurpose>" +
                "<SSPL_product_listing>" +
                "<SSPLParams>" +
                "<category_id>" + categoryID + "</category_id>" +
                "<Apptype>"+ AppVersionHandler.getAppType()+"</Apptype>" +
                "<Version>"+AppVersionHandler.getAppCurrentVersion() +"</Version>" +
                "<PanIndia>"+mPanIndia+"</PanIndia>" +
                "<search_val></search_val>" +
                "</SSPLParams>" +
                "</SSPL_product_listing>" +
                "</SSPLWebService>";

        return mXMLParam;
    }

    /**
     * Builds the listing of products changed since lastUpdatedTime. The declaration has a space
     * before the equals sign, which XML permits around = in the declaration, so the document still
     * parses.
     */
    public static String getProductListLastUpdated(String categoryID, String lastUpdatedTime , String mPanIndia) {

        String mXMLParam = "";
        mXMLParam = "<?xml version =\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"wsproductlist\" mode=\"json\">product_listing_lastupdated</SSPLPurpose>" +
                "<SSPL_product_listing_lastupdated>" +
                "<SSPLParams>" +
                "<category_id>" + categoryID + "</category_id>" +
                "<search_val></search_val>" +
                "<last_updated>" + lastUpdatedTime + "</last_updated>" +
                "<Apptype>"+ AppVersionHandler.getAppType()+"</Apptype>" +
                "<Version>"+AppVersionHandler.getAppCurrentVersion() +"</Version>" +
                "<PanIndia>"+mPanIndia+"</PanIndia>" +
                "</SSPLParams>" +
                "</SSPL_product_listing_lastupdated>" +
                "</SSPLWebService>";
        return mXMLParam;
    }
    /**
     * Builds the gift product list request. Apptype, Version and PanIndia sit directly inside the
     * SSPL_GetProductListForGift wrapper, ahead of an empty SSPLParams element.
     */
    public static String getGiftNGreetData(String mPanIndia) {
        String mXMLParam = "";
        mXMLParam = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"wsproductlist\" mode=\"json\">GetProductListForGift</SSPLPurpose>" +
                "<SSPL_GetProductListForGift>" +
                "<Apptype>"+ AppVersionHandler.getAppType()+"</Apptype>" +
                "<Version>"+AppVersionHandler.getAppCurrentVersion() +"</Version>" +
                "<PanIndia>"+mPanIndia+"</PanIndia>" +
                "<SSPLParams>" +
                "</SSPLParams>" +
                "</SSPL_GetProductListForGift>" +
                "</SSPLWebService>";

        return mXMLParam;

    }

    /**
     * Builds the doctor list request. It carries only UserID and sends neither Apptype nor
     * Version.
     */
    public static String getDoctorList(String mUserID) {
        String mXMLParam = "";

        mXMLParam =  "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
                "<SSPLWebService>"+
                "<SSPLPurpose type=\"userapi\" mode=\"json\">doctor_list</SSPLPurpose>"+
                "<SSPL_doctor_list>"+
                "<SSPLParams>"+
                "<UserID>"+mUserID+"</UserID>"+
                "</SSPLParams>"+
                "</SSPL_doctor_list>"+
                "</SSPLWebService>";


        return mXMLParam;
    }

    /**
     * Builds the request that sends several cart lines in one call. uId goes through
     * Utils.encodeToBase64 while CartDetails goes through Utils.encodeToBase64V2, so the two
     * fields use different encoders. CouponCode and PanIndia are copied as given.
     */
    public static String getAddMultipleItemsToCartFromLocalCart(Map<String, String> map) {
        String mXMLParam = "";
        mXMLParam = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"productapinative\" mode=\"json\">product_multiple_add_to_cart_native_versionone</SSPLPurpose>" +
                "<SSPL_product_multiple_add_to_cart_native_versionone>" +
                "<SSPLParams>" +
                "<uId>" + Utils.encodeToBase64(map.get("uId")) + "</uId>" +
                "<CartDetails>" + Utils.encodeToBase64V2(map.get("CartDetails")) + "</CartDetails>" +
                "<CouponCode>" + map.get("CouponCode") + "</CouponCode>" +
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>" +
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>" +
                "<PanIndia>"+map.get("PanIndia")+"</PanIndia>" +
                "</SSPLParams>" +
                "</SSPL_product_multiple_add_to_cart_native_versionone>" +
                "</SSPLWebService>";
        return mXMLParam;
    }

    /**
     * Builds the single cart-line request. The caller's updtQty string is written into mode. uId,
     * cpid, pId and InteractiveModule go through Utils.encodeToBase64, while qty,
     * InteractiveHealthProfileId, CouponCode and PanIndia are copied as given.
     */
    public static String getAddItemToCartXMLData(Map<String,String> map,String updtQty) {
        String mXMLParam = "";
        // GuestId, SellLoose, promo_id, PKLotId, BatchNo, ExpDate, InteractiveSubModule and
        // DeliveryDelayedDay are always sent as empty elements, whatever the map holds.
        mXMLParam = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"productapinative\" mode=\"json\">product_add_to_cart_native_versionone</SSPLPurpose>" +
                "<SSPL_product_add_to_cart_native_versionone>" +
                "<SSPLParams>" +
                "<mode>" + updtQty + "</mode>" +
                "<uId>" + Utils.encodeToBase64(map.get("uId")) + "</uId>" +
                "<cpid>" + Utils.encodeToBase64(map.get("cpid")) + "</cpid>" +
                "<GuestId></GuestId>" +
                "<pId>" + Utils.encodeToBase64(map.get("pId")) + "</pId>" +
                "<qty>" + map.get("qty") + "</qty>" +
                "<SellLoose></SellLoose>" +
                "<promo_id></promo_id>" +
                "<PKLotId></PKLotId>" +
                "<BatchNo></BatchNo>" +
                "<ExpDate></ExpDate>" +
                "<InteractiveModule>" + Utils.encodeToBase64(map.get("InteractiveModule")) + "</InteractiveModule>" +
                "<InteractiveSubModule></InteractiveSubModule>" +
                "<DeliveryDelayedDay></DeliveryDelayedDay>" +
            "<InteractiveHealthProfileId>"+map.get("InteractiveHealthProfileId")+"</InteractiveHealthProfileId>" +
                "<CouponCode>"+map.get("CouponCode")+"</CouponCode>"+
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>"+
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>"+
                "<PanIndia>"+map.get("PanIndia")+"</PanIndia>"+
                "</SSPLParams>" +
                "</SSPL_product_add_to_cart_native_versionone>" +
                "</SSPLWebService>";

        return mXMLParam;
    }


    /**
     * Builds the remove-line request. The map key here is CpId with a capital P, while the add
     * builder reads cpid, so a map filled with one spelling gives the other builder a null lookup.
     * InteractiveModule, PKLotId and GuestId are sent empty.
     */
    public static String getRemoveItemToCartXMLData(Map<String, String> map) {
        String mXMLParam = "";
        mXMLParam = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"productapinative\" mode=\"json\">remove_product_from_cart_native_versionone</SSPLPurpose>" +
                "<SSPL_remove_product_from_cart_native_versionone>" +
                "<SSPLParams>" +
                "<uId>" + Utils.encodeToBase64(map.get("uId"))  + "</uId>" +
                "<pId>" + Utils.encodeToBase64(map.get("pId")) + "</pId>" +
                "<CpId>" + Utils.encodeToBase64(map.get("CpId")) + "</CpId>" +
                "<InteractiveModule></InteractiveModule>" +
                "<PKLotId></PKLotId>" +
                "<GuestId></GuestId>" +
                "<InteractiveHealthProfileId>"+map.get("InteractiveHealthProfileId")+"</InteractiveHealthProfileId>" +
                "<CouponCode>"+map.get("CouponCode")+"</CouponCode>"+
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>"+
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>"+
                "<PanIndia>"+map.get("PanIndia")+"</PanIndia>"+
                "</SSPLParams>" +
                "</SSPL_remove_product_from_cart_native_versionone>" +
                "</SSPLWebService>";
        return mXMLParam;
    }


    /**
     * Builds the coupon application request under the
     * multiple_basket_product_list_native_versionone operation. uId and coupon_code are copied as
     * given, with no encoder applied to uId here.
     */
    public static String bindXMLApplyCouponCode( Map<String, String> mData) {
        String mXMLParam = "" ;
        mXMLParam =  "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"productapinative\" mode=\"json\">multiple_basket_product_list_native_versionone</SSPLPurpose>" +
                "<SSPL_multiple_basket_product_list_native_versionone>" +
                "<SSPLParams>" +
                "<uId>"+mData.get("uId")+"</uId>" +
                "<coupon_code>"+mData.get("coupon_code")+"</coupon_code>"+
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>"+
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>"+
                "</SSPLParams>" +
                "</SSPL_multiple_basket_product_list_native_versionone>"+
                "</SSPLWebService>";
        return mXMLParam;
    }

    /**
     * Builds the clear-cart request. mUserID goes through Utils.encodeToBase64, the same encoder
     * the line-level cart builders use for uId. Its group is productapi rather than
     * productapinative.
     */
    public static String getXMLDataToRemoveAllCart(String mUserID) {
        String mXMLParam = "";
        mXMLParam = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<SSPLWebService>"
                + "<SSPLPurpose type=\"productapi\" mode=\"json\">remove_all_product_from_cart</SSPLPurpose>"
                + "<SSPL_remove_all_product_from_cart>" + "<SSPLParams>"
                + "<uId>" + Utils.encodeToBase64(mUserID) + "</uId>"+"<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>"+"<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>"
                + "</SSPLParams>"
                + "</SSPL_remove_all_product_from_cart>"
                + "</SSPLWebService>";

        return mXMLParam;
    }

    /**
     * Builds the request that updates the patient block attached to the cart, with Mode always E.
     * CustUserId, MyFamilyId and CPId go through Utils.encodeToBase64. The doctor, address, file
     * path and reorder fields are copied as given.
     */
    public static String getXMLDataToSaveCPID(Map<String, String> mMapDat) {
        String mXMLParam = "";
        mXMLParam = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<SSPLWebService>"
                + "<SSPLPurpose type=\"productapinative\" mode=\"json\">update_cpid_from_cart_native_versionone</SSPLPurpose>"
                + "<SSPL_update_cpid_from_cart_native_versionone>"
                + "<SSPLParams>"
                + "<CustUserId>" + Utils.encodeToBase64(mMapDat.get("CustUserId")) + "</CustUserId>"
                + "<MyFamilyId>" + Utils.encodeToBase64(mMapDat.get("MyFamilyId")) + "</MyFamilyId>"
                + "<CPId>" + Utils.encodeToBase64(mMapDat.get("CPId")) + "</CPId>"
                + "<SupervisingDoctor>" + mMapDat.get("SupervisingDoctor") + "</SupervisingDoctor>"
                + "<DoctorContactNo>" + mMapDat.get("DoctorContactNo") + "</DoctorContactNo>"
                + "<Addline>" + mMapDat.get("Addline") + "</Addline>"
                + "<PinCode>" + mMapDat.get("PinCode") + "</PinCode>"
                + "<StateId>" + mMapDat.get("StateId") + "</StateId>"
                + "<City>" + mMapDat.get("City") + "</City>"
                + "<Mode>E</Mode>"
                + "<FilePath>" + mMapDat.get("FilePath") + "</FilePath>"
                + "<ReorderDays>" + mMapDat.get("ReorderDays") + "</ReorderDays>"
                + "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>"
                + "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>"
                + "</SSPLParams>"
                + "</SSPL_update_cpid_from_cart_native_versionone>"
                + "</SSPLWebService>";

        return mXMLParam;
    }

    /**
     * Builds the request that detaches one patient block from the cart. _userid and _cpid are
     * encoded with Utils.encodeToBase64 and _coupon_code is sent as given.
     */
    public static String getXMLDataToRemovePatientBlockByCPID(String _userid, String _cpid,String _coupon_code) {
        String mXMLParam = "";
        mXMLParam = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<SSPLWebService>" +
                "<SSPLPurpose type=\"productapinative\" mode=\"json\">remove_cpid_from_cart_native_versionone</SSPLPurpose>" +
                "<SSPL_remove_cpid_from_cart_native_versionone>" +
                "<SSPLParams>" +
                "<uId>"+Utils.encodeToBase64(_userid)+"</uId>" +
                "<cpid>" + Utils.encodeToBase64(_cpid) + "</cpid>" +
                "<coupon_code>"+_coupon_code+"</coupon_code>"+
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>"+
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>"+
                "</SSPLParams>" +
                "</SSPL_remove_cpid_from_cart_native_versionone>" +
                "</SSPLWebService>";
        return mXMLParam;
    }



    /**
     * Builds the sync-time request, with DeviceType always A. DeviceId is written before UserId
     * whatever the argument order, and PanIndia comes last.
     */
    public static String getSyncConfigTime(String userId , String deviceId,String mPanIndia) {
        String mXMLParam = "";
        mXMLParam = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"contentapi\" mode=\"json\">Product_Synchronization_Time</SSPLPurpose>" +
                "<SSPL_Product_Synchronization_Time>"+
                "<SSPLParams>" +
                "<DeviceType>A</DeviceType>"+
                "<DeviceId>"+deviceId+"</DeviceId>"+
                "<UserId>"+userId+"</UserId>"+
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>"+
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>"+
                "<PanIndia>"+mPanIndia+"</PanIndia>"+
                "</SSPLParams>"+
                "</SSPL_Product_Synchronization_Time>"+
                "</SSPLWebService>";

        return mXMLParam;
    }

    /**
     * Builds the request sent before an online payment starts, with OnlinePay always Y. The
     * payment method, wallet amount, coupon, gift flag and online payable amount are copied from
     * mPostItems, and online_payable_amt is written after Version.
     */
    public static String placeOrderBeforeOnlinePayXML( Map<String, String> mPostItems) {
        String xmlTxt = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"productapinative\" mode=\"json\">native_before_online_pay</SSPLPurpose>" +
                "<SSPL_native_before_online_pay>" +
                "<SSPLParams>" +
                "<UserId>"+mPostItems.get("UserId")+"</UserId>" +
                "<shipping_address_id>"+mPostItems.get("shipping_address_id")+"</shipping_address_id>" +
                "<billing_address_id>"+mPostItems.get("billing_address_id")+"</billing_address_id>" +
                "<OnlinePay>Y</OnlinePay>" +
                "<OnlinePaymentMethod>"+mPostItems.get("OnlinePaymentMethod")+"</OnlinePaymentMethod>" +
                "<ewallet_amount>"+mPostItems.get("ewallet_amount")+"</ewallet_amount>" +
                "<CouponCode>"+mPostItems.get("CouponCode")+"</CouponCode>" +
                "<IsGiftOrder>"+mPostItems.get("IsGiftOrder")+"</IsGiftOrder>" +
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>" +
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>" +
                "<online_payable_amt>"+mPostItems.get("online_payable_amt")+"</online_payable_amt>" +
                "</SSPLParams>" +
                "</SSPL_native_before_online_pay>" +
                "</SSPLWebService>";

        return xmlTxt;
    }

    /**
     * Builds the gift-order success report from a payment gateway's returned fields. Each gateway
     * field passes through a guard: when Utils.isNotNullOrEmpty rejects the value, the element is
     * written empty instead of containing null. The address, area, wallet, delivery, family and
     * occasion fields have no guard.
     */
    public static String atomPayPlaceOrderGift( Map<String, String> mPostItems) {
        // ipg_txn_id is filled from the mmp_txn key, and dates from the key date. front_image,
        // inner_text, notes and reminder are always empty, Apptype is always N, and Version comes
        // from the map.
        String xmlStr =  "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"online_pay_return_api\" mode=\"json\">gift_atompay_success</SSPLPurpose>" +
                "<SSPL_gift_atompay_success>" +
                "<SSPLParams>" +
                "<CustId>"+mPostItems.get("CustId")+"</CustId>" +
                "<mmp_txn>"+(Utils.isNotNullOrEmpty(mPostItems.get("mmp_txn")) ? mPostItems.get("mmp_txn") :"")+"</mmp_txn>" +
                "<merchant_id>"+(Utils.isNotNullOrEmpty(mPostItems.get("merchant_id")) ? mPostItems.get("merchant_id") :"")+"</merchant_id>" +
                "<udf9>"+(Utils.isNotNullOrEmpty(mPostItems.get("udf9")) ? mPostItems.get("udf9") :"")+"</udf9>" +
                "<udf6>"+(Utils.isNotNullOrEmpty(mPostItems.get("udf6")) ? mPostItems.get("udf6") :"")+"</udf6>" +
                "<udf5>"+(Utils.isNotNullOrEmpty(mPostItems.get("udf5")) ? mPostItems.get("udf5") :"")+"</udf5>" +
                "<udf4>"+(Utils.isNotNullOrEmpty(mPostItems.get("udf4")) ? mPostItems.get("udf4") :"")+"</udf4>" +
                "<udf3>"+(Utils.isNotNullOrEmpty(mPostItems.get("udf3")) ? mPostItems.get("udf3") :"")+"</udf3>" +
                "<udf2>"+(Utils.isNotNullOrEmpty(mPostItems.get("udf2")) ? mPostItems.get("udf2") :"")+"</udf2>" +
                "<udf1>"+(Utils.isNotNullOrEmpty(mPostItems.get("udf1")) ? mPostItems.get("udf1") :"")+"</udf1>" +
                "<amt>"+(Utils.isNotNullOrEmpty(mPostItems.get("amt")) ? mPostItems.get("amt") :"")+"</amt>" +
                "<ipg_txn_id>"+(Utils.isNotNullOrEmpty(mPostItems.get("mmp_txn")) ? mPostItems.get("mmp_txn") :"")+"</ipg_txn_id>" +
                "<clientcode>"+(Utils.isNotNullOrEmpty(mPostItems.get("clientcode")) ? mPostItems.get("clientcode") :"")+"</clientcode>" +
                "<dates>"+(Utils.isNotNullOrEmpty(mPostItems.get("date")) ? mPostItems.get("date") :"")+"</dates>" +
                "<CardNumber>"+(Utils.isNotNullOrEmpty(mPostItems.get("CardNumber")) ? mPostItems.get("CardNumber") :"")+"</CardNumber>" +
                "<surcharge>"+(Utils.isNotNullOrEmpty(mPostItems.get("surcharge")) ? mPostItems.get("surcharge") :"")+"</surcharge>" +
                "<desc>"+(Utils.isNotNullOrEmpty(mPostItems.get("desc")) ? mPostItems.get("desc") :"")+"</desc>" +
                "<bank_name>"+(Utils.isNotNullOrEmpty(mPostItems.get("bank_name")) ? mPostItems.get("bank_name") : "") +"</bank_name>" +
                "<discriminator>"+(Utils.isNotNullOrEmpty(mPostItems.get("discriminator")) ? mPostItems.get("discriminator") :"")+"</discriminator>" +
                "<auth_code>"+(Utils.isNotNullOrEmpty(mPostItems.get("auth_code")) ? mPostItems.get("auth_code") :"")+"</auth_code>" +
                "<mer_txn>"+(Utils.isNotNullOrEmpty(mPostItems.get("mer_txn")) ? mPostItems.get("mer_txn") : "")+"</mer_txn>" +
                "<bank_txn>"+(Utils.isNotNullOrEmpty(mPostItems.get("bank_txn")) ? mPostItems.get("bank_txn") : "")+"</bank_txn>" +
                "<f_code>"+(Utils.isNotNullOrEmpty(mPostItems.get("f_code")) ? mPostItems.get("f_code") : "")+"</f_code>" +
                "<billing_address_id>"+mPostItems.get("billing_address_id")+"</billing_address_id>" +
                "<shipping_address_id>"+mPostItems.get("shipping_address_id")+"</shipping_address_id>" +
                "<Areaid>"+mPostItems.get("Areaid")+"</Areaid>" +
                "<eWalletAmount>"+mPostItems.get("eWalletAmount")+"</eWalletAmount>" +
                "<DeliveryPreference>"+mPostItems.get("DeliveryPreference")+"</DeliveryPreference>" +
                "<MyfamilyId>"+mPostItems.get("MyfamilyId")+"</MyfamilyId>" +
                "<front_image></front_image>" +
                "<inner_text></inner_text>" +
                "<occasion>"+mPostItems.get("occasion")+"</occasion>" +
                "<preferdeldate>"+mPostItems.get("preferdeldate")+"</preferdeldate>" +
                "<occasiondate>"+mPostItems.get("occasiondate")+"</occasiondate>" +
                "<notes></notes>" +
                "<DeviceInfo>"+mPostItems.get("DeviceInfo")+"</DeviceInfo>" +
                "<reminder></reminder>" +
                "<Apptype>N</Apptype>" +
                "<Version>"+mPostItems.get("Version")+"</Version>" +
                "<PanIndia>"+mPostItems.get("PanIndia")+"</PanIndia>" +
                "</SSPLParams>" +
                "</SSPL_gift_atompay_success>" +
                "</SSPLWebService>";

        return xmlStr;
    }

    /**
     * Builds the regular-order success report for the same gateway, with the same
     * empty-instead-of-null guard on each gateway value. It omits the delivery preference, family,
     * occasion and reminder elements that the gift variant above carries.
     */
    public static String atomPayPlaceOrder( Map<String, String> mPostItems) {

        // As in the gift variant, ipg_txn_id repeats the mmp_txn value and the dates element reads
        // the key date, so there is no separate ipg_txn_id key to supply.
        String xmlStr =      "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
                "<SSPLWebService>"+
                "<SSPLPurpose type=\"online_pay_return_api\" mode=\"json\">atompay_success</SSPLPurpose>"+
                "<SSPL_atompay_success>"+
                "<SSPLParams>"+
                "<CustId>"+mPostItems.get("CustId")+"</CustId>"+
                "<mmp_txn>"+(Utils.isNotNullOrEmpty(mPostItems.get("mmp_txn")) ? mPostItems.get("mmp_txn") :"")+"</mmp_txn>"+
                "<merchant_id>"+(Utils.isNotNullOrEmpty(mPostItems.get("merchant_id")) ? mPostItems.get("merchant_id") :"")+"</merchant_id>"+
                "<udf9>"+(Utils.isNotNullOrEmpty(mPostItems.get("udf9")) ? mPostItems.get("udf9") :"")+"</udf9>"+
                "<udf6>"+(Utils.isNotNullOrEmpty(mPostItems.get("udf6")) ? mPostItems.get("udf6") :"")+"</udf6>"+
                "<udf5>"+(Utils.isNotNullOrEmpty(mPostItems.get("udf5")) ? mPostItems.get("udf5") :"")+"</udf5>"+
                "<udf4>"+(Utils.isNotNullOrEmpty(mPostItems.get("udf4")) ? mPostItems.get("udf4") :"")+"</udf4>"+
                "<udf3>"+(Utils.isNotNullOrEmpty(mPostItems.get("udf3")) ? mPostItems.get("udf3") :"")+"</udf3>"+
                "<udf2>"+(Utils.isNotNullOrEmpty(mPostItems.get("udf2")) ? mPostItems.get("udf2") :"")+"</udf2>"+
                "<udf1>"+(Utils.isNotNullOrEmpty(mPostItems.get("udf1")) ? mPostItems.get("udf1") :"")+"</udf1>"+
                "<amt>"+(Utils.isNotNullOrEmpty(mPostItems.get("amt")) ? mPostItems.get("amt") :"")+"</amt>"+
                "<ipg_txn_id>"+(Utils.isNotNullOrEmpty(mPostItems.get("mmp_txn")) ? mPostItems.get("mmp_txn") :"")+"</ipg_txn_id>"+
                "<clientcode>"+(Utils.isNotNullOrEmpty(mPostItems.get("clientcode")) ? mPostItems.get("clientcode") :"")+"</clientcode>"+
                "<dates>"+(Utils.isNotNullOrEmpty(mPostItems.get("date")) ? mPostItems.get("date") :"")+"</dates>"+
                "<CardNumber>"+(Utils.isNotNullOrEmpty(mPostItems.get("CardNumber")) ? mPostItems.get("CardNumber") :"")+"</CardNumber>"+
                "<surcharge>"+(Utils.isNotNullOrEmpty(mPostItems.get("surcharge")) ? mPostItems.get("surcharge") :"")+"</surcharge>"+
                "<desc>"+(Utils.isNotNullOrEmpty(mPostItems.get("desc")) ? mPostItems.get("desc") :"")+"</desc>" +
                "<bank_name>"+(Utils.isNotNullOrEmpty(mPostItems.get("bank_name")) ? mPostItems.get("bank_name") : "")+"</bank_name>" +
                "<discriminator>"+(Utils.isNotNullOrEmpty(mPostItems.get("discriminator")) ? mPostItems.get("discriminator") :"")+"</discriminator>" +
                "<auth_code>"+(Utils.isNotNullOrEmpty(mPostItems.get("auth_code")) ? mPostItems.get("auth_code") :"")+"</auth_code>" +
                "<mer_txn>"+(Utils.isNotNullOrEmpty(mPostItems.get("mer_txn")) ? mPostItems.get("mer_txn") : "")+"</mer_txn>" +
                "<bank_txn>"+(Utils.isNotNullOrEmpty(mPostItems.get("bank_txn")) ? mPostItems.get("bank_txn") : "")+"</bank_txn>" +
                "<f_code>"+(Utils.isNotNullOrEmpty(mPostItems.get("f_code")) ? mPostItems.get("f_code") : "")+"</f_code>" +
                "<billing_address_id>"+mPostItems.get("billing_address_id")+"</billing_address_id>" +
                "<shipping_address_id>"+mPostItems.get("shipping_address_id")+"</shipping_address_id>" +
                "<Areaid>"+mPostItems.get("Areaid")+"</Areaid>"+
                "<eWalletAmount>"+mPostItems.get("eWalletAmount")+"</eWalletAmount>"+
                "<notes></notes>"+
                "<DeviceInfo>"+mPostItems.get("DeviceInfo")+"</DeviceInfo>"+
                "<Apptype>N</Apptype>"+
                "<Version>"+mPostItems.get("Version")+"</Version>"+
                "<PanIndia>"+mPostItems.get("PanIndia")+"</PanIndia>"+
                "</SSPLParams>"+
                "</SSPL_atompay_success>"+
                "</SSPLWebService>";

        return xmlStr;
    }

    /**
     * Builds the success report for a second gateway. StatusMessage, StatusCode, OrderId and
     * Amount are copied without a guard, so a missing key is written as the text null.
     */
    public static String mobikwikPayPlaceOrder( Map<String, String> mPostItems) {
        String xmlStr =  "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
                "<SSPLWebService>"+
                "<SSPLPurpose type=\"online_pay_return_api\" mode=\"json\">mobikwik_success</SSPLPurpose>"+
                "<SSPL_mobikwik_success>"+
                "<SSPLParams>"+
                "<CustId>"+mPostItems.get("CustId")+"</CustId>"+
                "<StatusMessage>"+mPostItems.get("StatusMessage")+"</StatusMessage>"+
                "<StatusCode>"+mPostItems.get("StatusCode")+"</StatusCode>"+
                "<OrderId>"+mPostItems.get("OrderId")+"</OrderId>"+
                "<Amount>"+mPostItems.get("Amount")+"</Amount>"+
                "<billing_address_id>"+mPostItems.get("billing_address_id")+"</billing_address_id>"+
                "<shipping_address_id>"+mPostItems.get("shipping_address_id")+"</shipping_address_id>"+
                "<Areaid>"+mPostItems.get("Areaid")+"</Areaid>"+
                "<eWalletAmount>"+mPostItems.get("eWalletAmount")+"</eWalletAmount>"+
                "<notes></notes>"+
                "<DeviceInfo>"+mPostItems.get("DeviceInfo")+"</DeviceInfo>"+
                "<Apptype>N</Apptype>"+
                "<Version>"+mPostItems.get("Version")+"</Version>"+
                "<PanIndia>"+mPostItems.get("PanIndia")+"</PanIndia>"+
                "</SSPLParams>"+
                "</SSPL_mobikwik_success>"+
                "</SSPLWebService>";

        return xmlStr;

    }

    /**
     * Gift variant of the builder above. DeliveryPreference is always empty here, while the first
     * gateway's gift report reads it from the map. MyfamilyId and the occasion fields are copied
     * as given.
     */
    public static String mobikwikPlaceOrderGift( Map<String, String> mPostItems) {
        // Several start tags share one string literal here. The concatenated text is the same as
        // writing one element per line.
        String xmlStr =  "<?xml version=\"1.0\" encoding=\"utf-8\"?><SSPLWebService><SSPLPurpose type=\"online_pay_return_api\" mode=\"json\">gift_mobikwik_success</SSPLPurpose>" +
                "<SSPL_gift_mobikwik_success><SSPLParams><CustId>"+mPostItems.get("CustId")+"</CustId>" +
                "<StatusMessage>"+mPostItems.get("StatusMessage")+"</StatusMessage>" +
                "<StatusCode>"+mPostItems.get("StatusCode")+"</StatusCode>" +
                "<OrderId>"+mPostItems.get("OrderId")+"</OrderId>" +
                "<Amount>"+mPostItems.get("Amount")+"</Amount>" +
                "<billing_address_id>"+mPostItems.get("billing_address_id")+"</billing_address_id>" +
                "<shipping_address_id>"+mPostItems.get("shipping_address_id")+"</shipping_address_id>" +
                "<Areaid>"+mPostItems.get("Areaid")+"</Areaid>" +
                "<eWalletAmount>"+mPostItems.get("eWalletAmount")+"</eWalletAmount>" +
                "<DeliveryPreference></DeliveryPreference>" +
                "<MyfamilyId>"+mPostItems.get("MyfamilyId")+"</MyfamilyId>" +
                "<front_image></front_image>" +
                "<inner_text></inner_text>" +
                "<occasion>"+mPostItems.get("occasion")+"</occasion>" +
                "<preferdeldate>"+mPostItems.get("preferdeldate")+"</preferdeldate>" +
                "<occasiondate>"+mPostItems.get("occasiondate")+"</occasiondate>" +
                "<notes></notes>" +
                "<DeviceInfo>"+mPostItems.get("DeviceInfo")+"</DeviceInfo>" +
                "<reminder></reminder>" +
                "<Apptype>N</Apptype>" +
                "<Version>"+mPostItems.get("Version")+"</Version>" +
                "<PanIndia>"+mPostItems.get("PanIndia")+"</PanIndia>" +
                "</SSPLParams></SSPL_gift_mobikwik_success></SSPLWebService>";


        return xmlStr;

    }

    /**
     * Builds the success report for a third gateway. Its fields are copied under their upper-case
     * key names, IS_CHECKSUM_VALID included, with no guard, so a missing key is written as null.
     * PanIndia is the first element inside SSPLParams and Apptype is always N.
     */
    public static String paytmSuccess( Map<String, String> mPostItems) {
/* Paytm success */
        String xmlStr =      "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
                "<SSPLWebService>"+
                "<SSPLPurpose type=\"online_pay_return_api\" mode=\"json\">Paytm_success</SSPLPurpose>"+
                "<SSPL_Paytm_success>"+
                "<SSPLParams>"+
                "<PanIndia>"+mPostItems.get("PanIndia")+"</PanIndia>"+
                "<CustId>"+mPostItems.get("CustId")+"</CustId>"+
                "<TXNID>"+mPostItems.get("TXNID")+"</TXNID>"+
                "<ORDERID>"+mPostItems.get("ORDERID")+"</ORDERID>"+
                "<TXNAMOUNT>"+mPostItems.get("TXNAMOUNT")+"</TXNAMOUNT>"+
                "<STATUS>"+mPostItems.get("STATUS")+"</STATUS>"+
                "<TXNTYPE>"+mPostItems.get("TXNTYPE")+"</TXNTYPE>"+
                "<CURRENCY>"+mPostItems.get("CURRENCY")+"</CURRENCY>"+
                "<GATEWAYNAME>"+mPostItems.get("GATEWAYNAME")+"</GATEWAYNAME>"+
                "<RESPCODE>"+mPostItems.get("RESPCODE")+"</RESPCODE>"+
                "<RESPMSG>"+mPostItems.get("RESPMSG")+"</RESPMSG>"+
                "<BANKNAME>"+mPostItems.get("BANKNAME")+"</BANKNAME>"+
                "<MID>"+mPostItems.get("MID")+"</MID>"+
                "<PAYMENTMODE>"+mPostItems.get("PAYMENTMODE")+"</PAYMENTMODE>"+
                "<REFUNDAMT>"+mPostItems.get("REFUNDAMT")+"</REFUNDAMT>"+
                "<TXNDATE>"+mPostItems.get("TXNDATE")+"</TXNDATE>"+
                "<BANKTXNID>"+mPostItems.get("BANKTXNID")+"</BANKTXNID>"+
                "<IS_CHECKSUM_VALID>"+mPostItems.get("IS_CHECKSUM_VALID")+"</IS_CHECKSUM_VALID>"+
                "<billing_address_id>"+mPostItems.get("billing_address_id")+"</billing_address_id>"+
                "<shipping_address_id>"+mPostItems.get("shipping_address_id")+"</shipping_address_id>"+
                "<Areaid>"+mPostItems.get("Areaid")+"</Areaid>"+
                "<eWalletAmount>"+mPostItems.get("eWalletAmount")+"</eWalletAmount>"+
                "<notes></notes>"+
                "<DeviceInfo>"+mPostItems.get("DeviceInfo")+"</DeviceInfo>"+
                "<Apptype>N</Apptype>"+
                "<Version>"+mPostItems.get("Version")+"</Version>"+
                "</SSPLParams>"+
                "</SSPL_Paytm_success>"+
                "</SSPLWebService>";



        return xmlStr;
    }

    /**
     * Builds the success report for a fourth gateway. Only CustomerID goes through
     * Utils.encodeToBase64V2. Unlike the other success reports, Apptype and Version come from
     * AppVersionHandler rather than the map.
     */
    public static String payuMoneyPlaceOrderSuccess( Map<String, String> mPostItems) {
        String xmlStr =  "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"online_pay_return_api\" mode=\"json\">payumoney_after_success</SSPLPurpose>" +
                "<SSPL_payumoney_after_success>" +
                "<SSPLParams>" +
                "<CustomerID>"+Utils.encodeToBase64V2(mPostItems.get("CustomerID"))+"</CustomerID>" +
                "<TransactionID>"+mPostItems.get("TransactionID")+"</TransactionID>" +
                "<PaymentID>"+mPostItems.get("PaymentID")+"</PaymentID>" +
                "<Amount>"+mPostItems.get("Amount")+"</Amount>" +
                "<billing_address_id>"+mPostItems.get("billing_address_id")+"</billing_address_id>" +
                "<shipping_address_id>"+mPostItems.get("shipping_address_id")+"</shipping_address_id>" +
                "<Areaid>"+mPostItems.get("Areaid")+"</Areaid>"+
                "<eWalletAmount>"+mPostItems.get("eWalletAmount")+"</eWalletAmount>"+
                "<notes></notes>"+
                "<DeviceInfo>"+mPostItems.get("DeviceInfo")+"</DeviceInfo>"+
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>" +
                "<Version>" +AppVersionHandler.getAppCurrentVersion()+"</Version>" +
                "</SSPLParams>"+
                "</SSPL_payumoney_after_success>"+
                "</SSPLWebService>";

        return xmlStr;
    }




    /*Start Gift And Greet*/


    public static String getPostXMLForGiftCartAddMultipleItems(  Map<String,String> mPostItems) {
        // Builds the gift-cart bulk add request. uId and Giftcartdetails are copied as given, with
        // no encoder, whereas the regular bulk add encodes both. Apptype is always N and Version
        // comes from the map.
        String mXMLParam = "";
        mXMLParam =      "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"nativegiftproductapi\" mode=\"json\">multiple_gift_product_add_to_cart_native_versionone</SSPLPurpose>" +
                "<SSPL_multiple_gift_product_add_to_cart_native_versionone>" +
                "<SSPLParams>" +
                "<uId>"+mPostItems.get("uId")+"</uId>" +
                "<Giftcartdetails>"+mPostItems.get("Giftcartdetails")+"</Giftcartdetails>" +
                "<CouponCode>"+mPostItems.get("CouponCode")+"</CouponCode>" +
                "<Apptype>N</Apptype>" +
                "<Version>"+mPostItems.get("Version")+"</Version>" +
                "</SSPLParams>" +
                "</SSPL_multiple_gift_product_add_to_cart_native_versionone>" +
                "</SSPLWebService>";

        return mXMLParam;
    }

    /**
     * Builds a quantity update for one gift cart line. mode is always updtqty, and promo_id and
     * PKLotId are sent empty; uId, pId and qty are copied as given.
     */
    public static String getPostXMLUpdateSingleGiftItem( Map<String, String> mPostItems) {

        String mXMLParam =      "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"nativegiftproductapi\" mode=\"json\">giftproduct_add_to_cart_nativeversionone</SSPLPurpose>" +
                "<SSPL_giftproduct_add_to_cart_nativeversionone>" +
                "<SSPLParams>" +
                "<mode>updtqty</mode>" +
                "<uId>"+mPostItems.get("uId")+"</uId>" +
                "<pId>"+mPostItems.get("pId")+"</pId>" +
                "<qty>"+mPostItems.get("qty")+"</qty>" +
                "<promo_id></promo_id>" +
                "<PKLotId></PKLotId>" +
                "<Apptype>N</Apptype>" +
                "<Version>"+mPostItems.get("Version")+"</Version>" +
                "</SSPLParams>" +
                "</SSPL_giftproduct_add_to_cart_nativeversionone>" +
                "</SSPLWebService>";

        return mXMLParam;
    }


    /**
     * Builds the family member list in the gift group. It shares the list_family_member operation
     * and wrapper name with the userapi builder earlier but is sent under the nativegiftproductapi
     * type.
     */
    public static String getPostXMLFamilyMembers(String mUserId) {
        String mXMLParam = "";

        mXMLParam = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"nativegiftproductapi\" mode=\"json\">list_family_member</SSPLPurpose>" +
                "<SSPL_list_family_member>" +
                "<SSPLParams>" +
                "<UserID>"+mUserId+"</UserID>" +
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>" +
                "<Version>" +AppVersionHandler.getAppCurrentVersion()+"</Version>" +
                "</SSPLParams>" +
                "</SSPL_list_family_member>" +
                "</SSPLWebService>";


        return mXMLParam;
    }

    /**
     * Builds the request for a family member's addresses in the gift group. AddressId is always
     * sent empty, so only mUserId and familyMemberID vary.
     */
    public static String getPostXMLGiftAddress(String mUserId , String familyMemberID) {

        String mXMLParam = "" ;
        mXMLParam =  "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"nativegiftproductapi\" mode=\"json\">family_addr</SSPLPurpose>" +
                "<SSPL_family_addr>" +
                "<SSPLParams>" +
                "<CustId>"+mUserId+"</CustId>" +
                "<FamilyId>"+familyMemberID+"</FamilyId>" +
                "<AddressId></AddressId>" +
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>" +
                "<Version>" +AppVersionHandler.getAppCurrentVersion()+"</Version>" +
                "</SSPLParams>" +
                "</SSPL_family_addr>" +
                "</SSPLWebService>";

        return mXMLParam;
    }


    /**
     * Builds the add-recipient-address request, with Mode always ship and Version read from the
     * map. The map keys here match the element names, such as Addline and NickName, and no field
     * goes through escapeXml.
     */
    public static String getPostXMLAddRecipientAddress(Map<String, String> mUploadItems) {
        String mXMLParam = "" ;
        mXMLParam =  "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"nativegiftproductapi\" mode=\"json\">add_address</SSPLPurpose>" +
                "<SSPL_add_address>" +
                "<SSPLParams>" +
                "<UserId>"+mUploadItems.get("UserId")+"</UserId>" +
                "<NickName>"+mUploadItems.get("NickName")+"</NickName>" +
                "<Addline>"+mUploadItems.get("Addline")+"</Addline>" +
                "<Landmark>"+mUploadItems.get("Landmark")+"</Landmark>" +
                "<City>"+mUploadItems.get("City")+"</City>" +
                "<StateId>"+mUploadItems.get("StateId")+"</StateId>" +
                "<PinCode>"+mUploadItems.get("PinCode")+"</PinCode>" +
                "<FamilyId>"+mUploadItems.get("FamilyId")+"</FamilyId>" +
                "<AreaId>"+mUploadItems.get("AreaId")+"</AreaId>" +
                "<Apptype>N</Apptype>" +
                "<Version>"+mUploadItems.get("Version")+"</Version>" +
                "<Mode>ship</Mode>" +
                "</SSPLParams>" +
                "</SSPL_add_address>" +
                "</SSPLWebService>";

        return mXMLParam;
    }

    /**
     * Builds the gift cart request with a coupon code. Version must be present in the map because
     * it is not read from AppVersionHandler.
     */
    public static String getPostXMLGiftCoupon( Map<String,String> mPostItems) {

        String mXMLParam = "";

        mXMLParam =      "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"nativegiftproductapi\" mode=\"json\">gift_customer_cart_native_versionone</SSPLPurpose>" +
                "<SSPL_gift_customer_cart_native_versionone>" +
                "<SSPLParams>" +
                "<UserId>"+mPostItems.get("UserId")+"</UserId>" +
                "<coupon_code>"+mPostItems.get("coupon_code")+"</coupon_code>" +
                "<Apptype>N</Apptype>" +
                "<Version>"+mPostItems.get("Version")+"</Version>" +
                "</SSPLParams>" +
                "</SSPL_gift_customer_cart_native_versionone>" +
                "</SSPLWebService>";
        return mXMLParam;
    }

    /**
     * Builds the gift order payment request. It carries address, area, coupon, wallet, family and
     * occasion values, and online_payable_amt comes last, after Version.
     */
    public static String placeOrderGiftXML( Map<String, String> mPostItems) {

        String mXMLParam = "";
        mXMLParam =  "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"nativegiftproductapi\" mode=\"json\">giftorder_do_payment_native_versionone</SSPLPurpose>" +
                "<SSPL_giftorder_do_payment_native_versionone>" +
                "<SSPLParams>" +
                "<UserId>"+mPostItems.get("UserId")+"</UserId>" +
                "<billing_address_id>"+mPostItems.get("billing_address_id")+"</billing_address_id>" +
                "<shipping_address_id>"+mPostItems.get("shipping_address_id")+"</shipping_address_id>" +
                "<AreaId>"+mPostItems.get("AreaId")+"</AreaId>" +
                "<CouponCode>"+mPostItems.get("CouponCode")+"</CouponCode>" +
                "<eWalletAmount>"+mPostItems.get("eWalletAmount")+"</eWalletAmount>" +
                "<notes></notes>" +
                "<MyfamilyId>"+mPostItems.get("MyfamilyId")+"</MyfamilyId>" +
                "<front_image></front_image>" +
                "<inner_text></inner_text>" +
                "<occasion>"+mPostItems.get("occasion")+"</occasion>" +
                "<preferdeldate>"+mPostItems.get("preferdeldate")+"</preferdeldate>" +
                "<occasiondate>"+mPostItems.get("occasiondate")+"</occasiondate>" +
                "<reminder></reminder>" +
                "<DeviceInfo>"+mPostItems.get("DeviceInfo")+"</DeviceInfo>" +
                "<Apptype>N</Apptype>" +
                "<Version>"+mPostItems.get("Version")+"</Version>" +
                "<online_payable_amt>"+mPostItems.get("online_payable_amt")+"</online_payable_amt>" +
                "</SSPLParams>" +
                "</SSPL_giftorder_do_payment_native_versionone>" +
                "</SSPLWebService>";

        return mXMLParam;
    }


    /**
     * Gift counterpart of the third gateway's success report. It adds DeliveryPreference,
     * MyfamilyId and the occasion fields, and places PanIndia after MyfamilyId instead of first.
     * front_image, inner_text, notes and reminder are always empty.
     */
    public static String paytmSuccessGift( Map<String, String> mPostItems) {



        String mXMLParam =  "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
                "<SSPLWebService>"+
                "<SSPLPurpose type=\"online_pay_return_api\" mode=\"json\">gift_Paytm_success</SSPLPurpose>"+
                "<SSPL_gift_Paytm_success>"+
                "<SSPLParams>"+
                "<CustId>"+mPostItems.get("CustId")+"</CustId>"+
                "<TXNID>"+mPostItems.get("TXNID")+"</TXNID>"+
                "<ORDERID>"+mPostItems.get("ORDERID")+"</ORDERID>"+
                "<TXNAMOUNT>"+mPostItems.get("TXNAMOUNT")+"</TXNAMOUNT>"+
                "<STATUS>"+mPostItems.get("STATUS")+"</STATUS>"+
                "<TXNTYPE>"+mPostItems.get("TXNTYPE")+"</TXNTYPE>"+
                "<CURRENCY>"+mPostItems.get("CURRENCY")+"</CURRENCY>"+
                "<GATEWAYNAME>"+mPostItems.get("GATEWAYNAME")+"</GATEWAYNAME>"+
                "<RESPCODE>"+mPostItems.get("RESPCODE")+"</RESPCODE>"+
                "<RESPMSG>"+mPostItems.get("RESPMSG")+"</RESPMSG>"+
                "<BANKNAME>"+mPostItems.get("BANKNAME")+"</BANKNAME>"+
                "<MID>"+mPostItems.get("MID")+"</MID>"+
                "<PAYMENTMODE>"+mPostItems.get("PAYMENTMODE")+"</PAYMENTMODE>"+
                "<REFUNDAMT>"+mPostItems.get("REFUNDAMT")+"</REFUNDAMT>"+
                "<TXNDATE>"+mPostItems.get("TXNDATE")+"</TXNDATE>"+
                "<BANKTXNID>"+mPostItems.get("BANKTXNID")+"</BANKTXNID>"+
                "<IS_CHECKSUM_VALID>"+mPostItems.get("IS_CHECKSUM_VALID")+"</IS_CHECKSUM_VALID>"+
                "<billing_address_id>"+mPostItems.get("billing_address_id")+"</billing_address_id>"+
                "<shipping_address_id>"+mPostItems.get("shipping_address_id")+"</shipping_address_id>"+
                "<Areaid>"+mPostItems.get("Areaid")+"</Areaid>"+
                "<eWalletAmount>"+mPostItems.get("eWalletAmount")+"</eWalletAmount>"+
                "<DeliveryPreference>"+mPostItems.get("DeliveryPreference")+"</DeliveryPreference>"+
                "<MyfamilyId>"+mPostItems.get("MyfamilyId")+"</MyfamilyId>"+
                "<PanIndia>"+mPostItems.get("PanIndia")+"</PanIndia>"+
                "<front_image></front_image>"+
                "<inner_text></inner_text>"+
                "<occasion>"+mPostItems.get("occasion")+"</occasion>"+
                "<preferdeldate>"+mPostItems.get("preferdeldate")+"</preferdeldate>"+
                "<occasiondate>"+mPostItems.get("occasiondate")+"</occasiondate>"+
                "<notes></notes>"+
                "<DeviceInfo>"+mPostItems.get("DeviceInfo")+"</DeviceInfo>"+
                "<reminder></reminder>"+
                "<Apptype>N</Apptype>"+
                "<Version>"+mPostItems.get("Version")+"</Version>"+
                "</SSPLParams>"+
                "</SSPL_gift_Paytm_success>"+
                "</SSPLWebService>";

        return mXMLParam;
    }

    /**
     * Builds the assign_address request in the gift group, with UserId copied as given. The
     * versioned gift builder further down sends assign_address_versionone and encodes UserId with
     * Utils.encodeToBase64V2.
     */
    public static String getPostXMLAssignAddressToCart( Map<String, String> mPostItems) {
        String mXMLParam ="";

        mXMLParam =      "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"nativegiftproductapi\" mode=\"json\">assign_address</SSPLPurpose>" +
                "<SSPL_assign_address>" +
                "<SSPLParams>" +
                "<UserId>"+mPostItems.get("UserId")+"</UserId>" +
                "<shipping_address_id>"+mPostItems.get("shipping_address_id")+"</shipping_address_id>" +
                "<billing_address_id>"+mPostItems.get("billing_address_id")+"</billing_address_id>" +
                "<shipping_billing>"+mPostItems.get("shipping_billing")+"</shipping_billing>" +
                "<coupon_code>"+mPostItems.get("coupon_code")+"</coupon_code>" +
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>" +
                "<Version>" +AppVersionHandler.getAppCurrentVersion()+"</Version>" +
                "</SSPLParams>" +
                "</SSPL_assign_address>" +
                "</SSPLWebService>";

        return mXMLParam;
    }


    /**
     * Builds the notification list request. UserId is encoded with Utils.encodeToBase64V2, and
     * Apptype and Version come first inside SSPLParams.
     */
    public static String getNotification(Map<String, String> mPostItems) {
        String mXMLParam =  "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
                "<SSPLWebService>"+
                "<SSPLPurpose type=\"productreviewapi\" mode=\"json\">notification</SSPLPurpose>"+
                "<SSPL_notification>"+
                "<SSPLParams>"+
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>"+
                "<Version>" +AppVersionHandler.getAppCurrentVersion()+"</Version>"+
                "<UserId>"+Utils.encodeToBase64V2(mPostItems.get("UserId"))+"</UserId>"+
                "<DeviceId>"+mPostItems.get("DeviceId")+"</DeviceId>"+
                "<PanIndia>"+mPostItems.get("PanIndia")+"</PanIndia>"+
                "</SSPLParams>"+
                "</SSPL_notification>"+
                "</SSPLWebService>";

        return mXMLParam;
    }

    /**
     * Builds the activity log request. Its tags are AppType and AppVersion rather than Apptype and
     * Version, and its declaration has a space before the equals sign, which XML allows.
     */
    public static String getPostXMLUserActivityLog( Map<String, String> mPostItems) {

        String xmlStr =      "<?xml version =\"1.0\" encoding=\"utf-8\"?>"+
                "<SSPLWebService>"+
                "<SSPLPurpose type=\"homeapi\" mode=\"json\">UpdateAppUserActivity</SSPLPurpose>"+
                "<SSPL_UpdateAppUserActivity>"+
                "<SSPLParams>"+
                "<UserId>"+Utils.encodeToBase64V2(mPostItems.get("UserId"))+"</UserId>"+
                "<DeviceId>"+mPostItems.get("DeviceId")+"</DeviceId>"+
                "<AppType>"+AppVersionHandler.getAppType()+"</AppType>"+
                "<AppVersion>"+AppVersionHandler.getAppCurrentVersion()+"</AppVersion>"+
                "</SSPLParams>"+
                "</SSPL_UpdateAppUserActivity>"+
                "</SSPLWebService>";

        return xmlStr;
    }


    /**
     * Builds the notification show-or-hide request. Both UserId and NotificationId pass through
     * Utils.encodeToBase64V2, and DeviceId is copied as given.
     */
    public static String getPostXMLNotificationStatusChange(Map<String, String> mPostItems) {
        String xmlStr =      "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
                "<SSPLWebService>"+
                "<SSPLPurpose type=\"productreviewapi\" mode=\"json\">Notification_Show_Hide</SSPLPurpose>"+
                "<SSPL_Notification_Show_Hide>"+
                "<SSPLParams>"+
                "<UserId>"+Utils.encodeToBase64V2(mPostItems.get("UserId"))+"</UserId>"+
                "<NotificationId>"+Utils.encodeToBase64V2(mPostItems.get("NotificationId"))+"</NotificationId>"+
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>"+
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>"+
                "<DeviceId>"+mPostItems.get("DeviceId")+"</DeviceId>"+
                "</SSPLParams>"+
                "</SSPL_Notification_Show_Hide>"+
                "</SSPLWebService>";

        return xmlStr;
    }


    /**
     * Builds the product requisition request. The customer and product fields are copied as given
     * and Comment is always empty.
     */
    public static String bindXMLProductRequestData( Map<String, String> mPostItems) {
        String mXMLParam = "";
        mXMLParam =  "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
                "<SSPLWebService>"+
                "<SSPLPurpose type=\"productreviewapi\" mode=\"json\">Productrequisition</SSPLPurpose>"+
                "<SSPL_Productrequisition>"+
                "<SSPLParams>"+
                "<CustUserId>"+mPostItems.get("CustUserId")+"</CustUserId>"+
                "<CustEmail>"+mPostItems.get("CustEmail")+"</CustEmail>"+
                "<CustName>"+mPostItems.get("CustName")+"</CustName>"+
                "<CustMobile>"+mPostItems.get("CustMobile")+"</CustMobile>"+
                "<ProductId>"+mPostItems.get("ProductId")+"</ProductId>"+
                "<ProductName>"+mPostItems.get("ProductName")+"</ProductName>"+
                "<ProductType>"+mPostItems.get("ProductType")+"</ProductType>"+
                "<Comment></Comment>"+
                "<DeviceId>"+mPostItems.get("DeviceId")+"</DeviceId>"+
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>"+
                "<Version>" +AppVersionHandler.getAppCurrentVersion()+"</Version>"+
                "</SSPLParams>"+
                "</SSPL_Productrequisition>"+
                "</SSPLWebService>";
        return mXMLParam;
    }

    /**
     * Builds the city autosuggest request, with CityOrArea always C and CityName, CityId and
     * PinCode empty. Only DeviceID and the encoded CustUserID vary between calls.
     */
    public static String getCityDataXml( Map<String, String> mData){
        String mXMLParam = "";

        mXMLParam = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
                "<SSPLWebService>"+
                "<SSPLPurpose type=\"addressapi\" mode=\"json\">city_area_autosuggest_for_app</SSPLPurpose>"+
                "<SSPL_city_area_autosuggest_for_app>"+
                "<SSPLParams>"+
                "<CityOrArea>C</CityOrArea>"+
                "<CityName></CityName>"+
                "<CityId></CityId>"+
                "<PinCode></PinCode>"+
                "<DeviceID>"+mData.get("DeviceID")+"</DeviceID>"+
                "<CustUserID>"+Utils.encodeToBase64V2(mData.get("CustUserID"))+"</CustUserID>"+
                "</SSPLParams>"+
                "</SSPL_city_area_autosuggest_for_app>"+
                "</SSPLWebService>";

        return mXMLParam;
    }


    /**
     * Builds the request for a family member's ordered medicines. The key and tag are both spelled
     * CustUsetid, so a map keyed CustUserid would yield null here. The user and family ids are
     * encoded.
     */
    public static String getMedicineXML( Map<String, String> mPostItems) {
        String xmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
                "<SSPLWebService>"+
                "<SSPLPurpose type=\"pill_organiser_api\" mode=\"json\">FamilyMemberOrderedMedicineList</SSPLPurpose>"+
                "<SSPL_FamilyMemberOrderedMedicineList>"+
                "<SSPLParams>"+
                "<CustUsetid>"+ Utils.encodeToBase64V2(mPostItems.get("CustUsetid"))+"</CustUsetid>"+
                "<FamilyId>"+Utils.encodeToBase64V2(mPostItems.get("FamilyId"))+"</FamilyId>"+
                "<DeviceId>"+mPostItems.get("DeviceId")+"</DeviceId>"+
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>"+
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>"+
                "</SSPLParams>"+
                "</SSPL_FamilyMemberOrderedMedicineList>"+
                "</SSPLWebService>";

        return xmlStr;
    }

    /**
     * Builds the review reminder update. CustUserId and ProductId are encoded, while IsNotReview
     * and IsRemindLater are copied as given.
     */
    public static String postReviewInteractionXML( Map<String, String> mPostItems) {
        String xmlStr =  "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
                "<SSPLWebService>"+
                "<SSPLPurpose type=\"productreviewapi\" mode=\"json\">UpdateReminderProductReview</SSPLPurpose>"+
                "<SSPL_UpdateReminderProductReview>"+
                "<SSPLParams>"+
                "<CustUserId>"+Utils.encodeToBase64V2(mPostItems.get("CustUserId"))+"</CustUserId>"+
                "<ProductId>"+Utils.encodeToBase64V2(mPostItems.get("ProductId"))+"</ProductId>"+
                "<DeviceId>"+mPostItems.get("DeviceId")+"</DeviceId>"+
                "<IsNotReview>"+mPostItems.get("IsNotReview")+"</IsNotReview>"+
                "<IsRemindLater>"+mPostItems.get("IsRemindLater")+"</IsRemindLater>"+
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>"+
                "<Version>" +AppVersionHandler.getAppCurrentVersion()+"</Version>"+
                "</SSPLParams>"+
                "</SSPL_UpdateReminderProductReview>"+
                "</SSPLWebService>";

        return xmlStr;
    }

    /**
     * Builds the product listing for one brand, with SearchValue always empty and mBrandName
     * inserted as given.
     */
    public static String getProductListForBrand( String mBrandName,String mPanIndia) {
        String xmlStr =  "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
                "<SSPLWebService>"+
                "<SSPLPurpose type=\"pan_india_api\" mode=\"json\">GetProductListForBrand</SSPLPurpose>"+
                "<SSPL_GetProductListForBrand>"+
                "<SSPLParams>"+
                "<Brand>"+mBrandName+"</Brand>"+
                "<SearchValue></SearchValue>"+
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>"+
                "<Version>" +AppVersionHandler.getAppCurrentVersion()+"</Version>"+
                "<PanIndia>"+mPanIndia+"</PanIndia>"+
                "</SSPLParams>"+
                "</SSPL_GetProductListForBrand>"+
                "</SSPLWebService>";

        return xmlStr;

    }


    /**
     * Incremental form of the brand listing above. LastUpdatedDate is added between SearchValue
     * and Apptype.
     */
    public static String getProductByBrandLastUpdated( String mBrandName, String mLastUpdatedDate,String mPanIndia) {
        String xmlstr =  "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
                "<SSPLWebService>"+
                "<SSPLPurpose type=\"pan_india_api\" mode=\"json\">GetProductListForBrandBylastUpdatedDate</SSPLPurpose>"+
                "<SSPL_GetProductListForBrandBylastUpdatedDate>"+
                "<SSPLParams>"+
                "<Brand>"+mBrandName+"</Brand>"+
                "<SearchValue></SearchValue>"+
                "<LastUpdatedDate>"+mLastUpdatedDate+"</LastUpdatedDate>"+
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>"+
                "<Version>" +AppVersionHandler.getAppCurrentVersion()+"</Version>"+
                "<PanIndia>"+mPanIndia+"</PanIndia>"+
                "</SSPLParams>"+
                "</SSPL_GetProductListForBrandBylastUpdatedDate>"+
                "</SSPLWebService>";

        return xmlstr;
    }

    /**
     * Builds the all-brands request. It takes no arguments, so only the two AppVersionHandler
     * values vary.
     */
    public static String getAllBrand() {
        String xmlStr =  "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
                "<SSPLWebService>"+
                "<SSPLPurpose type=\"pan_india_api\" mode=\"json\">GetAllBrand</SSPLPurpose>"+
                "<SSPL_GetAllBrand>"+
                "<SSPLParams>"+
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>"+
                "<Version>" +AppVersionHandler.getAppCurrentVersion()+"</Version>"+
                "</SSPLParams>"+
                "</SSPL_GetAllBrand>"+
                "</SSPLWebService>";

        return xmlStr;
    }

    /**
     * Sends the same parameter set as the first knowledge capsule builder, but under the
     * pan_india_api group and with CustUserId passed through Utils.encodeToBase64V2.
     */
    public static String getKnowledgeCapsuleForPanindia(Map<String, String> mXmlItems) {
        String mXMLParam = "";
        mXMLParam =  "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
                "<SSPLWebService>"+
                "<SSPLPurpose type=\"pan_india_api\" mode=\"json\">knowledge_capsule_for_panindia</SSPLPurpose>"+
                "<SSPL_knowledge_capsule_for_panindia>"+
                "<SSPLParams>"+
                "<MobileResolution>"+mXmlItems.get("MobileResolution")+"</MobileResolution>" +
                "<ApiVersion>"+ AppVersionHandler.getAppCurrentVersion()+"</ApiVersion>" +
                "<DeviceType>A</DeviceType>" +
                "<CustUserId>"+Utils.encodeToBase64V2(mXmlItems.get("CustUserId"))+"</CustUserId>" +
                "<DeviceId>"+mXmlItems.get("DeviceId")+"</DeviceId>" +
                "</SSPLParams>"+
                "</SSPL_knowledge_capsule_for_panindia>"+
                "</SSPLWebService>";

        return mXMLParam;
    }

    /**
     * Produces the same text as getAllBrand, character for character. An edit to one of the two
     * does not reach the other.
     */
    public static String getAllBrands() {
        String mXMLParam =  "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
                "<SSPLWebService>"+
                "<SSPLPurpose type=\"pan_india_api\" mode=\"json\">GetAllBrand</SSPLPurpose>"+
                "<SSPL_GetAllBrand>"+
                "<SSPLParams>"+
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>"+
                "<Version>" +AppVersionHandler.getAppCurrentVersion()+"</Version>"+
                "</SSPLParams>"+
                "</SSPL_GetAllBrand>"+
                "</SSPLWebService>";

        return mXMLParam;
    }




    /**
     * Builds the versioned assign-address request for the regular cart. UserId is encoded, while
     * the two address ids, shipping_billing and coupon_code are copied as given.
     */
    public static String bindXMLAssigneAddress( Map<String, String> mData) {
        String mXMLParam = "";
        mXMLParam =      "<?xml version=\"1.0\" encoding=\"utf-8\"?><SSPLWebService>"+
                "<SSPLPurpose type=\"productapinative\" mode=\"json\">assign_address_versionone</SSPLPurpose>"+
                "<SSPL_assign_address_versionone>"+
                "<SSPLParams>"+
                "<UserId>"+Utils.encodeToBase64V2(mData.get("UserId"))+"</UserId>"+
                "<shipping_address_id>"+mData.get("shipping_address_id")+"</shipping_address_id>"+
                "<billing_address_id>"+mData.get("billing_address_id")+"</billing_address_id>"+
                "<shipping_billing>"+mData.get("shipping_billing")+"</shipping_billing>"+
                "<coupon_code>"+mData.get("coupon_code")+"</coupon_code>"+
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>"+
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>"+
                "</SSPLParams>"+
                "</SSPL_assign_address_versionone>"+
                "</SSPLWebService>";

        return mXMLParam;
    }

    /**
     * Same fields as the builder above, but under the gift group and with coupon_code written
     * before shipping_billing.
     */
    public static String getPostXMLAssignAddressToCartGift( Map<String, String> mPostItems) {
        String mXMLParam =      "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
                "<SSPLWebService>"+
                "<SSPLPurpose type=\"nativegiftproductapi\" mode=\"json\">assign_address_versionone</SSPLPurpose>"+
                "<SSPL_assign_address_versionone>"+
                "<SSPLParams>"+
                "<UserId>"+Utils.encodeToBase64V2(mPostItems.get("UserId"))+"</UserId>"+
                "<shipping_address_id>"+mPostItems.get("shipping_address_id")+"</shipping_address_id>"+
                "<billing_address_id>"+mPostItems.get("billing_address_id")+"</billing_address_id>"+
                "<coupon_code>"+mPostItems.get("coupon_code")+"</coupon_code>"+
                "<shipping_billing>"+mPostItems.get("shipping_billing")+"</shipping_billing>"+
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>"+
                "<Version>" +AppVersionHandler.getAppCurrentVersion()+"</Version>"+
                "</SSPLParams>"+
                "</SSPL_assign_address_versionone>"+
                "</SSPLWebService>";

        return mXMLParam;
    }

    /**
     * Builds the clear request. CustUserId is encoded, and DeviceId and ClearType are copied from
     * the map as given.
     */
    public static String bindXMLGetClearRequest(Map<String, String> mPostItems) {
        String mXMLpARAM = "";

        mXMLpARAM =  "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
                "<SSPLWebService>"+
                "<SSPLPurpose type=\"contentapi\" mode=\"json\">ClearRequest</SSPLPurpose>"+
                "<SSPL_ClearRequest>"+
                "<SSPLParams>"+
                "<CustUserId>"+Utils.encodeToBase64V2(mPostItems.get("CustUserId"))+"</CustUserId>"+
                "<DeviceId>"+mPostItems.get("DeviceId")+"</DeviceId>"+
                "<ClearType>"+mPostItems.get("ClearType")+"</ClearType>"+
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>"+
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>"+
                "</SSPLParams>"+
                "</SSPL_ClearRequest>"+
                "</SSPLWebService>";
        return mXMLpARAM;
    }


    /**
     * Builds the error log report. The device type goes in the DevivceType element and is always
     * N. AppVersion is sent but no Apptype, and the log fields are copied as given.
     */
    public static String bindXMLGetErrorLogReport( Map<String, String> mPostItems) {

        String mXMLParam =  "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
                "<SSPLWebService>"+
                "<SSPLPurpose type=\"contentapi\" mode=\"json\">ErrorLogReport</SSPLPurpose>"+
                "<SSPL_ErrorLogReport>"+
                "<SSPLParams>"+
                "<UserId>"+mPostItems.get("UserId")+"</UserId>"+
                "<DeviceId>"+mPostItems.get("DeviceId")+"</DeviceId>"+
                "<DevivceType>N</DevivceType>"+
                "<AppVersion>"+AppVersionHandler.getAppCurrentVersion()+"</AppVersion>"+
                "<DeviceName>"+mPostItems.get("DeviceName")+"</DeviceName>"+
                "<ConnectionType>"+mPostItems.get("ConnectionType")+"</ConnectionType>"+
                "<LogType>"+mPostItems.get("LogType")+"</LogType>"+
                "<LogDetails>"+mPostItems.get("LogDetails")+"</LogDetails>"+
                "</SSPLParams>"+
                "</SSPL_ErrorLogReport>"+
                "</SSPLWebService>";

        return mXMLParam;
    }

    /**
     * Wraps a caller-built JSON string as the MedicineDetail text, unchanged. The space after the
     * SSPLParams start tag becomes whitespace text before MedicineDetail.
     */
    public static String bindXMLGetPostXMLSavePillReminder(String mJson)
    {
        String mXMLParam = "" ;
        mXMLParam =  "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
                "<SSPLWebService>"+
                "<SSPLPurpose type=\"pill_organiser_api\" mode=\"json\">SavePillReminder</SSPLPurpose>"+
                "<SSPL_SavePillReminder>"+
                "<SSPLParams> "+
                "<MedicineDetail>"+mJson+"</MedicineDetail>"+
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>"+
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>"+
                "</SSPLParams>"+
                "</SSPL_SavePillReminder>"+
                "</SSPLWebService>";
        return mXMLParam;
    }

    /**
     * Builds a history entry for one scheduled dose. PillReminderId, ScheduleDateTime and
     * PillTakenStatus are copied as given.
     */
    public static String bindXMLModifyPillConsumeHistory(Map<String, String> mData )
    {
        String mXMLParam = "" ;
        mXMLParam =  "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
                "<SSPLWebService>"+
                "<SSPLPurpose type=\"pill_organiser_api\" mode=\"json\">AddEditScheduleHistory</SSPLPurpose>"+
                "<SSPL_AddEditScheduleHistory>"+
                "<SSPLParams>"+
                "<PillReminderId>"+mData.get("PillReminderId")+"</PillReminderId>"+
                "<ScheduleDateTime>"+mData.get("ScheduleDateTime")+"</ScheduleDateTime>"+
                "<PillTakenStatus>"+mData.get("PillTakenStatus")+"</PillTakenStatus>"+
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>"+
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>"+
                "</SSPLParams>"+
                "</SSPL_AddEditScheduleHistory>"+
                "</SSPLWebService>";

        return mXMLParam;
    }

    /**
     * Wraps a caller-built JSON string as the SchedulerInfo text, unchanged, the same way the
     * save-reminder builder wraps MedicineDetail.
     */
    public static String bindXMLUpdateScheduleInfo(String mJsonString)
    {
        String mXMLParam = "" ;
        mXMLParam =  "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
                "<SSPLWebService>"+
                "<SSPLPurpose type=\"pill_organiser_api\" mode=\"json\">UpdateSchedulerInfo</SSPLPurpose>"+
                "<SSPL_UpdateSchedulerInfo>"+
                "<SSPLParams>"+
                "<SchedulerInfo>"+mJsonString+"</SchedulerInfo>"+
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>"+
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>"+
                "</SSPLParams>"+
                "</SSPL_UpdateSchedulerInfo>"+
                "</SSPLWebService>" ;
        return mXMLParam;
    }

    /**
     * Builds the reminder update. The three identifiers pass through Utils.encodeToBase64V2 and
     * IsActive is copied as given. The key PillreminderId has a lower-case r, and the other
     * spelling would return null.
     */
    public static String bindXMLUpdateUpdatePillReminderDetails(Map<String, String> postItems) {

        String xmlParam = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
                "<SSPLWebService>"+
                "<SSPLPurpose type=\"pill_organiser_api\" mode=\"json\">UpdatePillReminderDetails</SSPLPurpose>"+
                "<SSPL_UpdatePillReminderDetails>"+
                "<SSPLParams>"+
                "<CustUserId>"+Utils.encodeToBase64V2(postItems.get("CustUserId"))+"</CustUserId>"+
                "<MyFamilyId>"+Utils.encodeToBase64V2(postItems.get("MyFamilyId"))+"</MyFamilyId>"+
                "<PillreminderId>"+Utils.encodeToBase64V2(postItems.get("PillreminderId"))+"</PillreminderId>"+
                "<IsActive>"+postItems.get("IsActive")+"</IsActive>"+
                "<DeviceId>"+postItems.get("DeviceId")+"</DeviceId>"+
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>"+
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>"+
                "</SSPLParams>"+
                "</SSPL_UpdatePillReminderDetails>"+
                "</SSPLWebService>";

        return xmlParam;
    }

    /**
     * Builds the reminder details request. MyFamilyId is always empty and UpdLoginInfo is copied
     * as given.
     */
    public static String bindXMLGetPillReminderDetails(Map<String, String> postItems) {
        String xmlParam =  "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
                "<SSPLWebService>"+
                "<SSPLPurpose type=\"pill_organiser_api\" mode=\"json\">PillReminderDetails</SSPLPurpose>"+
                "<SSPL_PillReminderDetails>"+
                "<SSPLParams>"+
                "<CustUserId>"+Utils.encodeToBase64V2(postItems.get("CustUserId"))+"</CustUserId>"+
                "<UpdLoginInfo>"+postItems.get("UpdLoginInfo")+"</UpdLoginInfo>"+
                "<MyFamilyId></MyFamilyId>"+
                "<DeviceId>"+postItems.get("DeviceId")+"</DeviceId>"+
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>"+
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>"+
                "</SSPLParams>"+
                "</SSPL_PillReminderDetails>"+
                "</SSPLWebService>";
        return xmlParam;
    }

    /**
     * Builds the delete-reminder request with the same three encoded identifiers as the update
     * builder, but without IsActive.
     */
    public static String bindXMLDeletePillReminder(Map<String, String> postItems) {

        String xmlParam =  "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
                "<SSPLWebService>"+
                "<SSPLPurpose type=\"pill_organiser_api\" mode=\"json\">DeletePillReminder</SSPLPurpose>"+
                "<SSPL_DeletePillReminder>"+
                "<SSPLParams>"+
                "<CustUserId>"+Utils.encodeToBase64V2(postItems.get("CustUserId"))+"</CustUserId>"+
                "<MyFamilyId>"+Utils.encodeToBase64V2(postItems.get("MyFamilyId"))+"</MyFamilyId>"+
                "<PillreminderId>"+Utils.encodeToBase64V2(postItems.get("PillreminderId"))+"</PillreminderId>"+
                "<DeviceId>"+postItems.get("DeviceId")+"</DeviceId>"+
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>"+
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>"+
                "</SSPLParams>"+
                "</SSPL_DeletePillReminder>"+
                "</SSPLWebService>";

        return xmlParam;
    }

    /**
     * Same parameters and encoding as the delete builder above, but with the UpdateLoginUser
     * operation and wrapper.
     */
    public static String bindXMLUpdateLoginUser(Map<String, String> postItems) {
        String xmlParam =  "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
                "<SSPLWebService>"+
                "<SSPLPurpose type=\"pill_organiser_api\" mode=\"json\">UpdateLoginUser</SSPLPurpose>"+
                "<SSPL_UpdateLoginUser>"+
                "<SSPLParams>"+
                "<CustUserId>"+Utils.encodeToBase64V2(postItems.get("CustUserId"))+"</CustUserId>"+
                "<MyFamilyId>"+Utils.encodeToBase64V2(postItems.get("MyFamilyId"))+"</MyFamilyId>"+
                "<PillreminderId>"+Utils.encodeToBase64V2(postItems.get("PillreminderId"))+"</PillreminderId>"+
                "<DeviceId>"+postItems.get("DeviceId")+"</DeviceId>"+
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>"+
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>"+
                "</SSPLParams>"+
                "</SSPL_UpdateLoginUser>"+
                "</SSPLWebService>";

        return xmlParam;
    }

    /**
     * Builds the gift product listing. Only the DeviceId and PanIndia keys of postItems are read;
     * everything else comes from AppVersionHandler.
     */
    public static String bindXMLGiftProductListing(Map<String, String> postItems) {
        String xmlParam = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"wsproductlist\" mode=\"json\">GiftProductListing</SSPLPurpose>" +
                "<SSPL_GiftProductListing>" +
                "<SSPLParams>" +
                "<Apptype>" + AppVersionHandler.getAppType() + "</Apptype>" +
                "<Version>" + AppVersionHandler.getAppCurrentVersion() + "</Version>" +
                "<UserId>" + Utils.encodeToBase64V2(postItems.get("DeviceId")) + "</UserId>" +
                "<DeviceId>" + postItems.get("DeviceId") + "</DeviceId>" +
                "<Version>" + AppVersionHandler.getAppCurrentVersion() + "</Version>" +
                "<PanIndia>" + postItems.get("PanIndia") + "</PanIndia>" +
                "</SSPLParams>" +
                "</SSPL_GiftProductListing>" +
                "</SSPLWebService>";
        return xmlParam;
    }

    /**
     * Incremental form of the gift listing above. last_updated follows Version, and only
     * last_updated, DeviceId and PanIndia are read from postItems.
     */
    public static String bindXMLGiftProductListingLastUpdated(Map<String, String> postItems) {
        String xmlParam =  "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
                "<SSPLWebService>"+
                "<SSPLPurpose type=\"wsproductlist\" mode=\"json\">GiftProductListingLastupdated</SSPLPurpose>"+
                "<SSPL_GiftProductListingLastupdated>"+
                "<SSPLParams>"+
                "<Apptype>"+AppVersionHandler.getAppType()+"</Apptype>"+
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>"+
                "<last_updated>"+postItems.get("last_updated")+"</last_updated>"+
                "<UserId>"+Utils.encodeToBase64V2(postItems.get("DeviceId"))+"</UserId>"+
                "<DeviceId>"+postItems.get("DeviceId")+"</DeviceId>"+
                "<PanIndia>"+postItems.get("PanIndia")+"</PanIndia>"+
                "</SSPLParams>"+
                "</SSPL_GiftProductListingLastupdated>"+
                "</SSPLWebService>";

        return xmlParam;
    }

    /**
     * Builds the newer registration request. Name, mobile, password, area and pincode are copied
     * as given, Apptype is always N, and Version comes from AppVersionHandler. The declaration has
     * a space before the equals sign.
     */
    public static String bindXMLSignUp(Map<String, String> postItems) {
        String xmlParam =  "<?xml version =\"1.0\" encoding=\"utf-8\"?>"+
                "<SSPLWebService>"+
                "<SSPLPurpose type=\"registration_process_api\" mode=\"json\">Registration</SSPLPurpose>"+
                "<SSPL_Registration>"+
                "<SSPLParams>"+
                "<Name>"+postItems.get("Name")+"</Name>"+
                "<MobileNo>"+postItems.get("MobileNo")+"</MobileNo>"+
                "<Password>"+postItems.get("Password")+"</Password>"+
                "<AreaId>"+postItems.get("AreaId")+"</AreaId>"+
                "<Pincode>"+postItems.get("Pincode")+"</Pincode>"+
                "<Apptype>N</Apptype>"+
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>"+
                "<DeviceId>"+postItems.get("DeviceId")+"</DeviceId>"+
                "</SSPLParams>"+
                "</SSPL_Registration>"+
                "</SSPLWebService>";

        return xmlParam;
    }

    /**
     * Builds account activation by mobile number and OTP under the registration_process_api group,
     * with Apptype always N.
     */
    public static String bindXMLActivateAccount( Map<String, String> postItems) {
        String xmlParam =  "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
                "<SSPLWebService>"+
                "<SSPLPurpose type=\"registration_process_api\" mode=\"json\">activateAccountOTP</SSPLPurpose>"+
                "<SSPL_activateAccountOTP>"+
                "<SSPLParams>"+
                "<MobileNo>"+postItems.get("MobileNo")+"</MobileNo>"+
                "<Otp>"+postItems.get("Otp")+"</Otp>"+
                "<Apptype>N</Apptype>"+
                "<DeviceId>"+postItems.get("DeviceId")+"</DeviceId>"+
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>"+
                "</SSPLParams>"+
                "</SSPL_activateAccountOTP>"+
                "</SSPLWebService>";

        return xmlParam;
    }

    /**
     * Builds a request carrying only the encoded CustUserId, the fixed Apptype N and the current
     * version.
     */
    public static String bindXMLCRMMailSend(Map<String, String> postItems) {
        String xmlParam =  "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
                "<SSPLWebService>"+
                "<SSPLPurpose type=\"registration_process_api\" mode=\"json\">Crm_Mail_Send</SSPLPurpose>"+
                "<SSPL_Crm_Mail_Send>"+
                "<SSPLParams>"+
                "<CustUserId>"+Utils.encodeToBase64V2(postItems.get("CustUserId"))+"</CustUserId>"+
                "<Apptype>N</Apptype>"+
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>"+
                "</SSPLParams>"+
                "</SSPL_Crm_Mail_Send>"+
                "</SSPLWebService>";
        return xmlParam;
    }

    /**
     * Builds the customer details update. Only CustUserId is encoded; DOB, Gender, MaritalStatus,
     * Subscribed and EmailId are copied as given.
     */
    public static String bindXMLUpdateCustomer(Map<String, String> postItems) {
        String xmlParam = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>" +
                "<SSPLPurpose type=\"registration_process_api\" mode=\"json\">UpdateCustomerDetails</SSPLPurpose>" +
                "<SSPL_UpdateCustomerDetails>" +
                "<SSPLParams>" +
                "<CustUserId>" + Utils.encodeToBase64V2(postItems.get("CustUserId")) + "</CustUserId>" +
                "<DOB>" + postItems.get("DOB") + "</DOB>" +
                "<Gender>" + postItems.get("Gender") + "</Gender>" +
                "<MaritalStatus>" + postItems.get("MaritalStatus") + "</MaritalStatus>" +
                "<Subscribed>" + postItems.get("Subscribed") + "</Subscribed>" +
                "<EmailId>" + postItems.get("EmailId") + "</EmailId>" +
                "<Apptype>N</Apptype>" +
                "<DeviceId>" + postItems.get("DeviceId") + "</DeviceId>" +
                "<Version>" + AppVersionHandler.getAppCurrentVersion() + "</Version>" +
                "</SSPLParams>" +
                "</SSPL_UpdateCustomerDetails>" +
                "</SSPLWebService>";

        return xmlParam;
    }

    /**
     * Builds the medicine unit list request. The spaces after the SSPLParams and Apptype tags
     * become whitespace text between elements.
     */
    public static String bindXMLUnitList() {
        String xmlParam =  "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
                "<SSPLWebService>"+
                "<SSPLPurpose type=\"pill_organiser_api\" mode=\"json\">MedicineListUnit</SSPLPurpose>"+
                "<SSPL_MedicineListUnit>"+
                "<SSPLParams> "+
                "<Apptype>N</Apptype> "+
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>"+
                "</SSPLParams>"+
                "</SSPL_MedicineListUnit>"+
                "</SSPLWebService>";

        return xmlParam;
    }

    /**
     * Builds the recently viewed products request. userId and productIds each pass through
     * Utils.encodeToBase64V2 as one whole string.
     */
    public static String bindXMLGetProductForRecentView(String userId,String productIds) {
        String xmlParam =  "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SSPLWebService>"+
                "<SSPLPurpose type=\"wsuser\" mode=\"json\">GetProductForRecentView</SSPLPurpose>"+
                "<SSPL_GetProductForRecentView>"+
                "<SSPLParams>"+
                "<CusUserid>"+Utils.encodeToBase64V2(userId)+"</CusUserid>"+
                "<Productid>"+Utils.encodeToBase64V2(productIds)+"</Productid>"+
                "<Apptype>N</Apptype>"+
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>"+
                "</SSPLParams>"+
                "</SSPL_GetProductForRecentView>"+
                "</SSPLWebService>";

        return xmlParam;
    }

    /**
     * Builds the payment gateway list request. CustUserId and ShippingAddressId are encoded, while
     * IsGiftOrder, CouponCode, AreaId and BillingId are copied as given.
     */
    public static String bindXMLGetPaymentGateways(Map<String, String> postItems) {
        String xmlParam =  "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
                "<SSPLWebService>"+
                "<SSPLPurpose type=\"paymentapi\" mode=\"json\">PaymentGateways</SSPLPurpose>"+
                "<SSPL_PaymentGateways>"+
                "<SSPLParams>"+
                "<CustUserId>"+Utils.encodeToBase64V2(postItems.get("CustUserId"))+"</CustUserId>"+
                "<ShippingAddressId>"+Utils.encodeToBase64V2(postItems.get("ShippingAddressId"))+"</ShippingAddressId>"+
                "<IsGiftOrder>"+postItems.get("IsGiftOrder")+"</IsGiftOrder>"+
                "<DeviceId>"+postItems.get("DeviceId")+"</DeviceId>"+
                "<Apptype>N</Apptype>"+
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>"+
                "<CouponCode>"+postItems.get("CouponCode")+"</CouponCode>"+
                "<AreaId>"+postItems.get("AreaId")+"</AreaId>"+
                "<BillingId>"+postItems.get("BillingId")+"</BillingId>"+
                "</SSPLParams>"+
                "</SSPL_PaymentGateways>"+
                "</SSPLWebService>";

        return xmlParam;
    }

    /**
     * Builds the callback report for a fifth gateway. TransactionID and Special are copied as
     * given, CustId is encoded with Utils.encodeToBase64V2, and IsGiftOrder is written last.
     */
    public static String bindXMLPlaceOrderCCAvenueNew(Map<String, String> mPostItems) {
        String xmlParam = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                 "<SSPLWebService>"+
                "<SSPLPurpose type=\"online_pay_return_api\" mode=\"json\">CCAVENUE_CALLBACK</SSPLPurpose>"+
                "<SSPL_CCAVENUE_CALLBACK>"+
                "<SSPLParams>"+
                "<TransactionID>"+mPostItems.get("TransactionID")+"</TransactionID>"+
                "<Special>"+mPostItems.get("Special")+"</Special>"+
                "<CustId>"+Utils.encodeToBase64V2(mPostItems.get("CustId"))+"</CustId>"+
                "<Apptype>N</Apptype>"+
                "<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>"+
                "<IsGiftOrder>"+mPostItems.get("IsGiftOrder")+"</IsGiftOrder>"+
                "</SSPLParams>"+
                "</SSPL_CCAVENUE_CALLBACK>"+
                "</SSPLWebService>";
        return xmlParam ;
    }

}
