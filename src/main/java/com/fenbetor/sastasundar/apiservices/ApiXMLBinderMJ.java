/*
 * Builds the request bodies for the app's SSPLWebService calls as plain XML strings, one static
 * method per operation. Each body has an SSPLWebService root, then an SSPLPurpose element whose
 * type attribute names the API group, with mode json and the operation as its text, then a wrapper
 * element holding SSPLParams with the call's fields. Most builders append Apptype and Version read
 * from AppVersionHandler at call time, and pass free-text values through the private escapeXml. No
 * state is kept between calls, so the builders can be called in any order.
 */
package com.fenbetor.sastasundar.apiservices;

import android.app.Activity;
import android.content.Context;

import com.fenbetor.sastasundar.model.AddRecipientModel;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.AppVersionHandler;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Holds only static builders and nothing is cached, so each call reads the current app type,
 * version and device values again.
 */
public class ApiXMLBinderMJ {

	/**
	 * Has no XML declaration, and CustUserId is inserted without escaping, so the ID must not
	 * contain &, < or >.
	 */
	public static String getReorderFamilyMemberDataXml(final String CustUserId) {
		String xml = "<SSPLWebService>"
				+ "<SSPLPurpose type=\"placeorderapi\" mode=\"json\">reorder_familymember_native</SSPLPurpose>"
				+ "<SSPL_reorder_familymember_native>" + "<SSPLParams>"
				+ "<CustUserId>" + CustUserId + "</CustUserId>"
				+ "<Apptype>" + AppVersionHandler.getAppType() + "</Apptype>"
				+ "<Version>" + AppVersionHandler.getAppCurrentVersion() + "</Version>"
				+ "</SSPLParams>"
				+ "</SSPL_reorder_familymember_native>"
				+ "</SSPLWebService>";
		return xml;
	}
	/**
	 * Every user-entered field goes through escapeXml, but DeviceId is inserted as is. The wrapper
	 * element is SSPL_feedback, not one named after add_medicine as in most other builders.
	 */
	public static String getRequestAProductDataXml(String productType,String productName, String productId, 
			String userName,String usereEmail,String userPhoneNumber,String userComment,String userId,String DeviceId){
		final String xml="<SSPLWebService>"
				+"<SSPLPurpose type=\"userapi\" mode=\"json\">add_medicine</SSPLPurpose>"
				+"<SSPL_feedback>"
				+"<SSPLParams>"
				+"<ProductType>"+escapeXml(productType)+"</ProductType>"
				+"<ProductName>"+escapeXml(productName)+"</ProductName>"
				+"<ProductId>"+escapeXml(productId)+"</ProductId>"
				+"<CustName>"+escapeXml(userName)+"</CustName>"
				+"<CustEmail>"+escapeXml(usereEmail)+"</CustEmail>"
				+"<CustMobile>"+escapeXml(userPhoneNumber)+"</CustMobile>"
				+"<Comment>"+escapeXml(userComment)+"</Comment>"
				+"<CustUserId>"+escapeXml(userId)+"</CustUserId>"
				+"<Apptype>"+ AppVersionHandler.getAppType()+"</Apptype>"
				+"<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>"
				+"<DeviceId>"+DeviceId+"</DeviceId>"
				+"</SSPLParams>"
				+"</SSPL_feedback>"
				+"</SSPLWebService>";

		return xml;
	}
	/**
	 * SubjectDesc is always sent empty. Because escapeXml uses String.valueOf, a null name, email,
	 * subject, message or userId becomes the four-letter text "null" in the body.
	 */
	public static String getFeedbackDataXml(final String name, final String email, final String subject, final String message, final String userId) {
		final String xml = "<SSPLWebService>"
				+ "<SSPLPurpose type=\"userapi\" mode=\"json\">feedback</SSPLPurpose>"
				+ "<SSPL_feedback>" + "<SSPLParams>" + "<name>" + escapeXml(name) + "</name>"
				+ "<email>" + escapeXml(email) + "</email>" + "<subject>" + escapeXml(subject)
				+ "</subject>" + "<SubjectDesc></SubjectDesc>" + "<message>"
				+ escapeXml(message) + "</message>"+"<uID>"+escapeXml(userId)+"</uID>"+ "<Apptype>" + AppVersionHandler.getAppType() + "</Apptype>"
				+ "<Version>" + AppVersionHandler.getAppCurrentVersion() + "</Version>" + "</SSPLParams></SSPL_feedback></SSPLWebService>";
		return xml;
	}
	/**
	 * The user ID passes through Utils.encodeToBase64V2 before insertion; no other builder here
	 * transforms an ID that way. The registration ID and device ID are inserted unescaped.
	 */
	public static String insertDeviceIdandRegIdtoDb(String regId,String deviceId,String mUserId){
		final String xml = "<SSPLWebService>"+""
				+ "<SSPLPurpose type=\"homeapi\" mode=\"json\">add_gcmreg</SSPLPurpose>"
				+ "<SSPL_add_gcmreg>"
				+ "<SSPLParams>"
				+ "<GcmregKey>" + regId + "</GcmregKey>"
				+ "<DeviceId>" + deviceId + "</DeviceId>"
				+ "<UserId>" + Utils.encodeToBase64V2(mUserId) + "</UserId>"
				+ "<Apptype>"+ AppVersionHandler.getAppType()+ "</Apptype>"
				+ "<Version>" + AppVersionHandler.getAppCurrentVersion() + "</Version>"
				+ "</SSPLParams>"
				+ "</SSPL_add_gcmreg>"
				+ "</SSPLWebService>";
		return xml;
	}
	
	/**
	 * Starts with an XML declaration, unlike the reorder and feedback builders above; UserID is
	 * inserted unescaped.
	 */
	public static String getFamilyMemberListDataXml(final String userId){
		final String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
		+"<SSPLWebService>"
		+"<SSPLPurpose type=\"userapi\" mode=\"json\">list_family_member</SSPLPurpose>"
		+"<SSPL_list_family_member>"
		+"<SSPLParams>"
		+"<UserID>"+userId+"</UserID>"
		+ "<Apptype>" + AppVersionHandler.getAppType() + "</Apptype>"
		+ "<Version>" + AppVersionHandler.getAppCurrentVersion() + "</Version>"
		+"</SSPLParams>"
		+"</SSPL_list_family_member>"
		+"</SSPLWebService>";
		return xml;		
	}
	/**
	 * Reads the fixed keys member_id, name, relation_type, member_dob, email, mob_no, age and
	 * member_gender from the map. A missing key makes get return null, which escapeXml writes as
	 * "null", so a map without age yields <AGE>null</AGE>. A null map throws NullPointerException
	 * at the first get.
	 */
	public static String bindXMLUpdateFamilyMember(String userId, Map<String, String> mUploadItems) {
		 final String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+"<SSPLWebService>"
					+"<SSPLPurpose type=\"userapi\" mode=\"json\">update_family_member</SSPLPurpose>"
					+"<SSPL_update_family_member>"
					+"<SSPLParams>"
					+"<memberId>"+escapeXml(mUploadItems.get("member_id"))+"</memberId>"
					+"<CustUserId>"+escapeXml(userId)+"</CustUserId>"
					+"<Name>"+escapeXml(mUploadItems.get("name"))+"</Name>"
					+"<Relationship>"+escapeXml(mUploadItems.get("relation_type"))+"</Relationship>"
					+"<DOB>"+escapeXml(mUploadItems.get("member_dob"))+"</DOB>"
					+"<Email>"+escapeXml(mUploadItems.get("email"))+"</Email>"
					+"<MobileNo>"+escapeXml(mUploadItems.get("mob_no"))+"</MobileNo>"
					+"<AGE>"+escapeXml(mUploadItems.get("age"))+"</AGE>"
					+"<Gender>"+escapeXml(mUploadItems.get("member_gender"))+"</Gender>"
					+ "<Apptype>" + AppVersionHandler.getAppType() + "</Apptype>"
					+ "<Version>" + AppVersionHandler.getAppCurrentVersion() + "</Version>"
					+"</SSPLParams>"
					+"</SSPL_update_family_member>"
					+"</SSPLWebService>";
			return xml;
	}
	
		/**
		 * Uses the same map keys as bindXMLUpdateFamilyMember except member_id, so renaming a key
		 * means changing both builders.
		 */
		public static String addFamilyMemberDataXml(String userId, Map<String,String> mUploadItems){
		 final String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+"<SSPLWebService>"
					+"<SSPLPurpose type=\"userapi\" mode=\"json\">add_family_member</SSPLPurpose>"
					+"<SSPL_add_family_member>"
					+"<SSPLParams>"
					+"<CustUserId>"+escapeXml(userId)+"</CustUserId>"
					+"<Name>"+escapeXml(mUploadItems.get("name"))+"</Name>"
					+"<Relationship>"+escapeXml(mUploadItems.get("relation_type"))+"</Relationship>"
					+"<DOB>"+escapeXml(mUploadItems.get("member_dob"))+"</DOB>"
					+"<Email>"+escapeXml(mUploadItems.get("email"))+"</Email>"
					+"<MobileNo>"+escapeXml(mUploadItems.get("mob_no"))+"</MobileNo>"
					+"<AGE>"+escapeXml(mUploadItems.get("age"))+"</AGE>"
					+"<Gender>"+escapeXml(mUploadItems.get("member_gender"))+"</Gender>"
					+ "<Apptype>" + AppVersionHandler.getAppType() + "</Apptype>"
					+ "<Version>" + AppVersionHandler.getAppCurrentVersion() + "</Version>"
					+"</SSPLParams>"
					+"</SSPL_add_family_member>"
					+"</SSPLWebService>";
			return xml;
		}
		/**
		 * PageNo is sent as start_limit and PerpageNo as off_set. Apptype is the literal N here
		 * rather than AppVersionHandler.getAppType().
		 */
		public static String getOfferProductListingXML(final String PageNo, final String PerpageNo,
				Activity activity) {
			final String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+"<SSPLWebService>"
					+"<SSPLPurpose type=\"wsproductlist\" mode=\"json\">offer_product</SSPLPurpose>"
					+"<SSPL_offer_product>"
					+"<SSPLParams>"
					+"<start_limit>"+PageNo+"</start_limit>"
					+"<off_set>"+PerpageNo+"</off_set>"
					+ "<Apptype>"+ ("N")+ "</Apptype>"
					+"<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>"
					+"</SSPLParams>"
					+"</SSPL_offer_product>"
					+"</SSPLWebService>";
			return xml;
		}
		/**
		 * The body is identical to getOfferProductListingXML except for the type attribute
		 * pan_india_api.
		 */
		public static String getPanIndiaOfferProductListingXML(final String PageNo, final String PerpageNo,
				Activity activity) {
			final String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+"<SSPLWebService>"
					+"<SSPLPurpose type=\"pan_india_api\" mode=\"json\">offer_product</SSPLPurpose>"
					+"<SSPL_offer_product>"
					+"<SSPLParams>"
					+"<start_limit>"+PageNo+"</start_limit>"
					+"<off_set>"+PerpageNo+"</off_set>"
					+ "<Apptype>"+ ("N")+ "</Apptype>"
					+"<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>"
					+"</SSPLParams>"
					+"</SSPL_offer_product>"
					+"</SSPLWebService>";
			return xml;
		}
		/**
		 * Paging is sent as PageNumber and PerpageNO under the wsproductlist type, with the
		 * operation zabardast_deal_new.
		 */
		public static String getZabardastProductListingXML(final String PageNo, final String PerpageNo,
				Activity activity) {
			final String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+"<SSPLWebService>"
					+"<SSPLPurpose type=\"wsproductlist\" mode=\"json\">zabardast_deal_new</SSPLPurpose>"
					+"<SSPL_zabardast_deal_new>"
					+"<SSPLParams>"
					+"<PageNumber>"+PageNo+"</PageNumber>"
					+"<PerpageNO>"+PerpageNo+"</PerpageNO>"
					+ "<Apptype>"+ ("N")+ "</Apptype>"
					+"<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>"
					+"</SSPLParams>"
					+"</SSPL_zabardast_deal_new>"
					+"</SSPLWebService>";
			return xml;
		}
		/**
		 * Differs from the wsproductlist deal builder in both the type, pan_india_api, and the
		 * operation, zabardast_deal without the _new suffix, which also changes the wrapper
		 * element name.
		 */
		public static String getPanIndiaZabardastProductListingXML(final String PageNo, final String PerpageNo,
				Activity activity) {
			final String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+"<SSPLWebService>"
					+"<SSPLPurpose type=\"pan_india_api\" mode=\"json\">zabardast_deal</SSPLPurpose>"
					+"<SSPL_zabardast_deal>"
					+"<SSPLParams>"
					+"<PageNumber>"+PageNo+"</PageNumber>"
					+"<PerpageNO>"+PerpageNo+"</PerpageNO>"
					+ "<Apptype>"+ ("N")+ "</Apptype>"
					+"<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>"
					+"</SSPLParams>"
					+"</SSPL_zabardast_deal>"
					+"</SSPLWebService>";
			return xml;
		}		
		/**
		 * Unlike the offer and deal listings, which use a separate pan_india_api builder, this one
		 * keeps the wsproductlist type and sends panValue verbatim in a PanIndia element.
		 */
		public static String getRedeemableProductListingXML(final String PageNo, final String PerpageNo,
				String panValue) {
			final String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+"<SSPLWebService>"
					+"<SSPLPurpose type=\"wsproductlist\" mode=\"json\">redeemable_products</SSPLPurpose>"
					+"<SSPL_redeemable_products>"
					+"<SSPLParams>"
					+"<PageNo>"+PageNo+"</PageNo>"
					+"<PerpageNo>"+PerpageNo+"</PerpageNo>"
					+"<PanIndia>"+panValue+"</PanIndia>"
					+ "<Apptype>"+ ("N")+ "</Apptype>"
					+"<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>"
					+"</SSPLParams>"
					+"</SSPL_redeemable_products>"
					+"</SSPLWebService>";
			return xml;
		}
		
		/**
		 * The type attribute is dnavitaapi_ followed by AppGlobalInstance.DNAVITA_VERSION, read at
		 * call time, so changing that value changes the type of every dnavita builder in this
		 * class. All three IDs are inserted unescaped.
		 */
		public static String getDNAVitaHealthProfile(final String userId, final String health_report_id,final String familyId){
			final String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+"<SSPLWebService>"
					+"<SSPLPurpose type=\"dnavitaapi_"+AppGlobalInstance.DNAVITA_VERSION+"\" mode=\"json\">getAllInformation</SSPLPurpose>"
					+"<SSPL_getAllInformation>"
					+"<SSPLParams>"
					+"<customer_id>"+userId+"</customer_id>"
					+"<health_report_id>"+health_report_id+"</health_report_id>"
					+"<family_member_id>"+familyId+"</family_member_id>"
					+ "<Apptype>"+ AppVersionHandler.getAppType() + "</Apptype>"
					+"<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>"
					+"</SSPLParams>"
					+"</SSPL_getAllInformation>"
					+"</SSPLWebService>";
			return xml;
		}
		
		/**
		 * jsObject must be non-null, because its toString is called for the log before the body is
		 * built. The whole JSON text is embedded in formObj. usertype_session_id is the fixed
		 * value C, and device_token comes from Utils.getDeviceID on the given context.
		 */
		public static String getDNAVitaHealthProfileCreateEditDataXml(Context mContext, String muserId, JSONObject jsObject){
			DebLog.log("Actual Json Object:"+jsObject.toString());
			
			final String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+"<SSPLWebService>"
					+"<SSPLPurpose type=\"dnavitaapi_"+AppGlobalInstance.DNAVITA_VERSION+"\" mode=\"json\">dnavitaInsert</SSPLPurpose>"
					+"<SSPL_dnavitaInsert>"
					+"<SSPLParams>"
					+ "<formObj>"+escapeXml(jsObject)+"</formObj>"
					+"<user_session_id>"+escapeXml(muserId)+"</user_session_id>"
					+"<usertype_session_id>C</usertype_session_id>"
					+ "<Apptype>" + AppVersionHandler.getAppType() + "</Apptype>"
					+"<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>"
					+"<device_token>"+Utils.getDeviceID(mContext)+"</device_token>"
					+"</SSPLParams>"
					+"</SSPL_dnavitaInsert>"
					+"</SSPLWebService>";
			return xml;
		}
		/**
		 * recipientDetails must be non-null. Each getter's value is escaped, and a getter
		 * returning null is sent as the text "null". IsPrimary is always 0, so this request never
		 * marks the recipient as primary.
		 */
		public static String addRecipientDataXml(String userID, AddRecipientModel recipientDetails) {
			final String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<SSPLWebService>"
					+ "<SSPLPurpose type=\"nativegiftproductapi\" mode=\"json\">addedit_recipient_address_native_versionone</SSPLPurpose>"
					+ "<SSPL_addedit_recipient_address_native_versionone>"
					+ "<SSPLParams>"
					+ "<CustUserId>" + escapeXml(userID) + "</CustUserId>"
					+ "<FamilyName>" + escapeXml(recipientDetails.getName())+ "</FamilyName>"
					+ "<FamilyRelationship>" + escapeXml(recipientDetails.getRelationship())+ "</FamilyRelationship>"
					+ "<FamilyDOB>"+ escapeXml(recipientDetails.getDob())+ "</FamilyDOB>"
					+ "<FamilyGender>"+ escapeXml(recipientDetails.getGender())+ "</FamilyGender>"
					+ "<FamilyEmail>" + escapeXml(recipientDetails.getEmail())+ "</FamilyEmail>"
					+ "<FamilyMobile>" + escapeXml(recipientDetails.getPhone())+ "</FamilyMobile>"
					+ "<ShipNickName>" + escapeXml(recipientDetails.getNickName())+ "</ShipNickName>"
					+ "<ShipAddress>" + escapeXml(recipientDetails.getAddress())+ "</ShipAddress>"
					+ "<ShipLandmark>" + escapeXml(recipientDetails.getLandMark())+ "</ShipLandmark>"
					+ "<ShipStateId>" + escapeXml(recipientDetails.getState())+ "</ShipStateId>"
					+ "<ShipCity>" + escapeXml(recipientDetails.getCity())+ "</ShipCity>"
					+ "<ShipPin>" + escapeXml(recipientDetails.getPincode())+ "</ShipPin>"
					+ "<AddressType>" + escapeXml(recipientDetails.getAddressType())+ "</AddressType>"
					+ "<AreaId>" + escapeXml(recipientDetails.getAreaId())+ "</AreaId>"
					+ "<IsPrimary>0</IsPrimary>"
					+ "<Apptype>" + AppVersionHandler.getAppType() + "</Apptype>"
					+ "<Version>" + AppVersionHandler.getAppCurrentVersion()+ "</Version>"
					+ "</SSPLParams>"
					+ "</SSPL_addedit_recipient_address_native_versionone>"
					+ "</SSPLWebService>";
			
			return xml;
		}
		
		/**
		 * memberId is inserted raw while the user ID and OTP are escaped. The keys read from the
		 * map are memberId, user and otp, and a missing key produces null text in the body.
		 */
		public static String ActivateMemberOTP(Map<String,String> mData){
			final String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+"<SSPLWebService>"
					+"<SSPLPurpose type=\"userapi\" mode=\"json\">ActivateFamilyMobile</SSPLPurpose>"
					+"<SSPL_ActivateFamilyMobile>"
					+"<SSPLParams>"
					+"<memberId>"+mData.get("memberId")+"</memberId>"
					+"<CustUserId>"+escapeXml(mData.get("user"))+"</CustUserId>"
					+"<Otp>"+escapeXml(mData.get("otp"))+"</Otp>"
					+ "<Apptype>"+ AppVersionHandler.getAppType()+ "</Apptype>"
					+"<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>"
					+"</SSPLParams>"
					+"</SSPL_ActivateFamilyMobile>"
					+"</SSPLWebService>";
			return xml;
		}
		
		/**
		 * Reads the same memberId and user keys as ActivateMemberOTP but escapes neither value.
		 */
		public static String ResendOtp(Map<String,String> mData){
			final String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+"<SSPLWebService>"
					+"<SSPLPurpose type=\"userapi\" mode=\"json\">FamilymemberResendOtp</SSPLPurpose>"
					+"<SSPL_FamilymemberResendOtp>"
					+"<SSPLParams>"
					+"<memberId>"+mData.get("memberId")+"</memberId>"
					+"<CustUserId>"+mData.get("user")+"</CustUserId>"
					+ "<Apptype>"+ AppVersionHandler.getAppType()+ "</Apptype>"
					+"<Version>"+AppVersionHandler.getAppCurrentVersion()+"</Version>"
					+"</SSPLParams>"
					+"</SSPL_FamilymemberResendOtp>"
					+"</SSPLWebService>";
			return xml;
		}
		/**
		 * Takes no parameters and always returns the same text. It has the same purpose and
		 * wrapper as getReorderFamilyMemberDataXml, with an empty CustUserId and no Apptype or
		 * Version elements.
		 */
		public static String getNotificationListDataXml(){
			final String xml = "<SSPLWebService>"
					+ "<SSPLPurpose type=\"placeorderapi\" mode=\"json\">reorder_familymember_native</SSPLPurpose>"
					+ "<SSPL_reorder_familymember_native>" 
					+ "<SSPLParams>"
					+ "<CustUserId></CustUserId>"
					+ "</SSPLParams>" 
					+ "</SSPL_reorder_familymember_native>"
					+ "</SSPLWebService>";
			return xml;
		}
		/**
		 * Only the email is escaped. Apptype is the literal N and no Version element is sent.
		 */
		public static String showOrHideApprating(final String userID,final String emailAddress, final String deviceID){
			final String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<SSPLWebService>"
					+ "<SSPLPurpose type=\"productreviewapi\" mode=\"json\">Review_Condition</SSPLPurpose>"
					+ "<SSPL_Review_Condition>" + "<SSPLParams>"
					+ "<UserId>" + userID + "</UserId>"
					+ "<EmailId>" + escapeXml(emailAddress) + "</EmailId>"
					+ "<DeviceId>" + deviceID + "</DeviceId>" 
					+ "<Apptype>"+ "N" + "</Apptype>"
					+ "</SSPLParams>"
					+ "</SSPL_Review_Condition>"
					+ "</SSPLWebService>";
			return xml;
		}
		/**
		 * Version comes from the version parameter instead of AppVersionHandler. remindMe and
		 * neverRemindMe are sent verbatim as IsReminederLater and IsNotrate; only the email and
		 * the message are escaped.
		 */
		public static String sendAppratingData(final String userID,
				final String emailID, final String deviceID,
				final String appRating, final String message,
				final String remindMe, final String neverRemindMe, final String version) {
			
			final String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<SSPLWebService>"
					+ "<SSPLPurpose type=\"productreviewapi\" mode=\"json\">App_Review_Rating</SSPLPurpose>"
					+ "<SSPL_App_Review_Rating>"
					+ "<SSPLParams>" 
					+ "<UserId>" + userID+ "</UserId>" 
					+ "<EmailId>" + escapeXml(emailID) + "</EmailId>" 
					+ "<DeviceId>" + deviceID + "</DeviceId>" 
					+ "<Apptype>" + "N" + "</Apptype>"
					+ "<Message>" + escapeXml(message) + "</Message>" 
					+ "<RateVal>" + appRating+ "</RateVal>" 
					+ "<Version>" + version + "</Version>" 
					+ "<IsReminederLater>" + remindMe+ "</IsReminederLater>" 
					+ "<IsNotrate>" + neverRemindMe + "</IsNotrate>" 
					+ "</SSPLParams>"
					+ "</SSPL_App_Review_Rating>" 
					+ "</SSPLWebService>";
			return xml;
		}
// @ XML Building as per DNAVITA Api Call	------------------------------------------------------------- START	
		public static String generateGuestScreenDnaVitaDataXml(String deviceID) {
			// Identifies the guest by the device token alone and sends no app type, version or
			// user ID.
			final String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<SSPLWebService>"
					+ "<SSPLPurpose type=\"dnavitaapi_"+ AppGlobalInstance.DNAVITA_VERSION+"\" mode=\"json\">generateGuestScreen</SSPLPurpose>"
					+ "<SSPL_generateGuestScreen>"
					+ "<SSPLParams>" 
					+ "<device_token>" + deviceID + "</device_token>" 
					+ "</SSPLParams>"
					+ "</SSPL_generateGuestScreen>" 
					+ "</SSPLWebService>";
			return xml;
		}
		
		/**
		 * mContext must be an AppBaseActivity, because the Version lookup casts it and any other
		 * Context throws ClassCastException. Email and MobileNo are always sent empty, and Apptype
		 * is the literal N.
		 */
		public static String addFamilyMemberDataForGuestXml(Context mContext, String guestUserId, Map<String,String> mUploadItemsMap) {
			 final String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					 +"<SSPLWebService>"
					 +"<SSPLPurpose type=\"dnavitaapi_"+ AppGlobalInstance.DNAVITA_VERSION+"\" mode=\"json\">guest_addFamilyMember</SSPLPurpose>"
					 +"<SSPL_guest_addFamilyMember>"
					 +"<SSPLParams>"
					 +"<device_token>"+Utils.getDeviceID(mContext)+"</device_token>"
					 +"<CustUserId>"+escapeXml(guestUserId)+"</CustUserId>"
					 +"<Name>"+ escapeXml(mUploadItemsMap.get("name")) +"</Name>"
					 +"<Relationship>"+ escapeXml(mUploadItemsMap.get("relation_type")) +"</Relationship>"
					 +"<DOB>"+ escapeXml(mUploadItemsMap.get("member_dob")) +"</DOB>"
					 +"<Email></Email>"
					 +"<MobileNo></MobileNo>"
					 +"<AGE>"+ escapeXml(mUploadItemsMap.get("age")) +"</AGE>"
					 +"<Gender>"+ escapeXml(mUploadItemsMap.get("member_gender")) +"</Gender>"
					 + "<Apptype>"+"N"+ "</Apptype>"
					 +"<Version>"+ Utils.getCurrentAppVersion((AppBaseActivity) mContext)+"</Version>"
					 +"</SSPLParams>"
					 +"</SSPL_guest_addFamilyMember>"
					 +"</SSPLWebService>";
				return xml;
			}

		/**
		 * Sends the device token together with the logged-in and guest customer IDs, both inserted
		 * unescaped, with no app type or version.
		 */
		public static String mergeGuestToLoggedInUserXmlData(Context mContext, String loggedInCustomerId, String guestCustomerId) {
			final String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<SSPLWebService>"
					+ "<SSPLPurpose type=\"dnavitaapi_"+ AppGlobalInstance.DNAVITA_VERSION+"\" mode=\"json\">UpdateGuestDetails</SSPLPurpose>"
					+ "<SSPL_UpdateGuestDetails>"
					+ "<SSPLParams>"
					+ "<device_token>"+Utils.getDeviceID(mContext)+"</device_token>"
					+ "<customer_id>"+ loggedInCustomerId +"</customer_id>"
					+ "<guest_cust_Id>"+ guestCustomerId +"</guest_cust_Id>"
					+ "</SSPLParams>"
					+ "</SSPL_UpdateGuestDetails>"
					+ "</SSPLWebService>";
					return xml;
		}
// @ XML Building as per DNAVITA Api Call	------------------------------------------------------------- END	
		
		public static String getOtcDasboardXmlData(Context mContext, String loggedInCustomerId, String panIndia){
			// The same AppBaseActivity cast as in the guest add builder applies to mContext. The
			// app version is sent under an ApiVersion tag rather than Version, and panIndia is
			// inserted verbatim.
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    +"<SSPLWebService>"
                    +"<SSPLPurpose type=\"contentapi\" mode=\"json\">OtcLanding</SSPLPurpose>"
                    +"<SSPL_OtcLanding>"
                    +"<SSPLParams>"
                    +"<CustUserId>"+loggedInCustomerId+"</CustUserId>"
                    +"<ApiVersion>"+Utils.getCurrentAppVersion((AppBaseActivity) mContext)+"</ApiVersion>"
                    + "<Apptype>"+"N"+ "</Apptype>"
                    +"<DeviceId>"+Utils.getDeviceID(mContext)+"</DeviceId>"
                    +"<PanIndia>" + panIndia + "</PanIndia>"
                    +"</SSPLParams>"
                    +"</SSPL_OtcLanding>"
                    +"</SSPLWebService>";
		    return xml;
		}

		/**
		 * Makes any value safe to place as element text by replacing the three characters that
		 * would break the markup. For example, A&B<1> becomes A&amp;B&lt;1&gt;, while other
		 * characters are copied one by one.
		 */
		private static String escapeXml(Object value) {
			// String.valueOf(Object) returns the text "null" for a null reference, so this method
			// never throws on null and always returns a non-null string.
			String text = String.valueOf(value);
			// The builder is sized to the input length, which is exact when nothing is replaced;
			// each entity added makes it grow past that.
			StringBuilder sb = new StringBuilder(text.length());
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				// Double and single quotes are left as they are because every escaped value in
				// this class is placed in element content, never inside an attribute.
				switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				default: sb.append(c);
				}
			}
			return sb.toString();
		}
}
