/*
 * Singleton that serves requests from Unity and reports each outcome through
 * CallbackBridgeForOpenAPI with a BpOpenAPIEventType code. The address book request reads phone
 * rows and then email rows, merges them by contact id into PhoneAddress entries in mAddressMap,
 * and sends the result as a JSON array. The email, LINE and SMS requests build an intent and check
 * that some activity resolves it before starting it; Twitter prefers its app and otherwise falls
 * back to a web URL. A Success code means a screen was opened, not that anything was sent.
 */
package bp.openapi;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.text.TextUtils;

import bp.callbackbridge.CallbackBridgeForOpenAPI;

import com.unity3d.player.UnityPlayer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BpOpenAPI {
	/**
	 * Keyed by contact id, shared by readPhoneNumber and readEmail, and cleared at the start of
	 * each address book request.
	 */
	private HashMap<String, PhoneAddress> mAddressMap = new HashMap<String, PhoneAddress>();
	/**
	 * The read methods use indices 0, 1 and 2 as id, name and value, so the column order matters.
	 */
	private String[] mPhoneProjections = new String[] {
		ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
		ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
		ContactsContract.CommonDataKinds.Phone.NUMBER
		};
	private String[] mEmailProjections = new String[] {
		ContactsContract.CommonDataKinds.Email.CONTACT_ID,
		ContactsContract.Data.DISPLAY_NAME,
		ContactsContract.CommonDataKinds.Email.DATA
		};
	private static BpOpenAPI m_Instance = null;
	private BpOpenAPI() {
	}

	public static BpOpenAPI GetInstance(){
		if(m_Instance == null){
			m_Instance = new BpOpenAPI();
		}
		return m_Instance;
	}
	
	public void requestAddressBook(){
		mAddressMap.clear();
		// Phones are read first, so a contact's name comes from its first phone row. Per contact,
		// only the last number and the last email read are kept.
		readPhoneNumber(getPhoneCursor());
		readEmail(getEmailCursor());
		
		String jsonString = null;
		try {
			jsonString = generateAddressBookJsonString();
		} catch (JSONException e) {
			e.printStackTrace();
			// parsing error event
			CallbackBridgeForOpenAPI.GetInstance().ProcessEvent(BpOpenAPIEventType.RequestAddressBook_Fail);
			return;
		}

		// success event
		CallbackBridgeForOpenAPI.GetInstance().ProcessEvent(BpOpenAPIEventType.RequestAddressBook_Success, jsonString);
	}

	private Cursor getPhoneCursor() {
                
                Uri phoneContentURI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                
                String selection = null;
                // Rows come sorted by display name with locale-aware collation; that order is lost
                // once the rows land in the HashMap.
                String sortOrder = mPhoneProjections[1]+" COLLATE LOCALIZED ASC";
                Cursor phoneCursor = UnityPlayer.currentActivity.getContentResolver()
                                                  .query(phoneContentURI, mPhoneProjections, selection, null, sortOrder);
		
		return phoneCursor;
	}

	private void readPhoneNumber(Cursor phoneCursor) {
		if(phoneCursor.moveToFirst()){
			do{
				String id = phoneCursor.getString(phoneCursor.getColumnIndex(mPhoneProjections[0]));
				String name = phoneCursor.getString(phoneCursor.getColumnIndex(mPhoneProjections[1]));
				// Only dashes are stripped: "010-1234-5678" becomes "01012345678", while spaces
				// and parentheses stay.
				String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(mPhoneProjections[2])).replaceAll("-", "");
				
				if(mAddressMap.containsKey(id) == true){
					// Set Phone Number
					PhoneAddress phoneAddress = mAddressMap.get(id);
					phoneAddress.setPhoneNumber(phoneNumber);
					mAddressMap.put(id, phoneAddress);
				}
				else{
					// The first row seen for an id creates the entry and fixes its name.
					PhoneAddress phoneAddress = new PhoneAddress(name);
					phoneAddress.setPhoneNumber(phoneNumber);
					mAddressMap.put(id, phoneAddress);
				}
			}
			while(phoneCursor.moveToNext());
		}
		
		phoneCursor.close();
	}
	
	private Cursor getEmailCursor() {
		Uri emailContentURI = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
		String sortOrder = mEmailProjections[1]+" COLLATE LOCALIZED ASC";
		Cursor emailCursor = UnityPlayer.currentActivity.getContentResolver()
		.query(emailContentURI,
				mEmailProjections,
				null,
				null,
				sortOrder);
		
		return emailCursor;
	}
	
	private void readEmail(Cursor emailCursor) {
		if(emailCursor.moveToFirst()){
			do{
				String id = emailCursor.getString(emailCursor.getColumnIndex(mEmailProjections[0]));
				String name = emailCursor.getString(emailCursor.getColumnIndex(mEmailProjections[1]));
				String email = emailCursor.getString(emailCursor.getColumnIndex(mEmailProjections[2]));
				
				// An email for a contact already found by phone joins that entry; a contact with
				// only emails gets its own entry with an empty phone number.
				if(mAddressMap.containsKey(id) == true){
					// Set Email
					PhoneAddress phoneAddress = mAddressMap.get(id);
					phoneAddress.setEmail(email);
					mAddressMap.put(id, phoneAddress);
				}
				else{
					PhoneAddress phoneAddress = new PhoneAddress(name);
					phoneAddress.setEmail(email);
					mAddressMap.put(id, phoneAddress);
				}
			}
			while(emailCursor.moveToNext());
		}
		
		emailCursor.close();
	}
	
	private String generateAddressBookJsonString() throws JSONException {
		JSONArray jsonArray = new JSONArray();
		
		ArrayList<PhoneAddress> addressList = convertAddressMapToAddressList();
		for(PhoneAddress phoneAddress : addressList){
			JSONObject addressObject = phoneAddress.toJSONObject();
			jsonArray.put(addressObject);
		}

		return jsonArray.toString();
	}
	
	/**
	 * List order follows HashMap key iteration, which is unspecified and not sorted by name.
	 */
	private ArrayList<PhoneAddress> convertAddressMapToAddressList() {
		ArrayList<PhoneAddress> addressList = new ArrayList<PhoneAddress>();
		
		Set<String> keySet = mAddressMap.keySet();
		for(String keyString : keySet){
			PhoneAddress phoneAddress = mAddressMap.get(keyString);
			addressList.add(phoneAddress);
		}
		
		return addressList;
	}
	
	public void requestToSendEmail(String title, String message, String emailJsonArrayString){
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		
		if(emailJsonArrayString != null){
			ArrayList<String> emailStringList = new ArrayList<String>();
			try {
				JSONArray jarr = new JSONArray(emailJsonArrayString);
				
				for(int i = 0; i < jarr.length(); ++i){
					emailStringList.add(jarr.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			String[] tos = new String[emailStringList.size()];
			for(int i = 0; i < tos.length; ++i){
				tos[i] = emailStringList.get(i);
			}
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, tos);
		}

		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
		
		// Fail is reported only when no activity resolves the intent; NoAccount is never sent from
		// here.
		if(isAvailableIntent(emailIntent)){
			UnityPlayer.currentActivity.startActivity(emailIntent);
            
            // success
            CallbackBridgeForOpenAPI.GetInstance().ProcessEvent(BpOpenAPIEventType.RequestToSendEmail_Success);
		}
		else{
			CallbackBridgeForOpenAPI.GetInstance().ProcessEvent(BpOpenAPIEventType.RequestToSendEmail_Fail);
		}
	}
	
	public void requestToSendLine(String message){
		try {
			String uriString = "line://msg/text/";
			if(message != null){
				uriString += URLEncoder.encode(message, CHAR_SET);
			}
			
			Uri lineUri = Uri.parse(uriString);
			Intent lineIntent = new Intent(Intent.ACTION_VIEW, lineUri);
			
			// NotInstalled means no activity handles the line: URI. Fail is only reachable through
			// the encoding exception, which UTF-8 never raises because every Java platform
			// supports it.
			if(!isAvailableIntent(lineIntent)){
				// line is not installed.
				CallbackBridgeForOpenAPI.GetInstance().ProcessEvent(BpOpenAPIEventType.RequestToSendLine_NotInstalled);
			}
			else{
				UnityPlayer.currentActivity.startActivity(lineIntent);
				// success event
				CallbackBridgeForOpenAPI.GetInstance().ProcessEvent(BpOpenAPIEventType.RequestToSendLine_Success);
			}
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			
			// fail event
			CallbackBridgeForOpenAPI.GetInstance().ProcessEvent(BpOpenAPIEventType.RequestToSendLine_Fail);
		}
	}
	
	public void requestToSendSMS(String message, String phoneNumberJsonArrayString){
    	ArrayList<String> phoneNumberList = parseToArrayList(phoneNumberJsonArrayString);
    	    	
    	Intent smsIntent;
    	// KitKat and later send ACTION_SEND to the default SMS app with an "address" extra; older
    	// versions use an sms: URI with ACTION_VIEW.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			smsIntent = getActionSendIntent(message, phoneNumberList);
		} else {
			smsIntent = getActionViewIntent(message, phoneNumberList);
		}

		if(isAvailableIntent(smsIntent)){
			UnityPlayer.currentActivity.startActivity(smsIntent);
			
			// success
			CallbackBridgeForOpenAPI.GetInstance().ProcessEvent(BpOpenAPIEventType.RequestToSendSMS_Success);
		}
		else{
			CallbackBridgeForOpenAPI.GetInstance().ProcessEvent(BpOpenAPIEventType.RequestToSendSMS_Fail);
		}
    }
	
	/**
	 * A null string gives an empty list; malformed JSON gives the entries read before the error.
	 */
	private ArrayList<String> parseToArrayList(String jsonArrayString){
		ArrayList<String> phoneNumberList= new ArrayList<String>();
		try {
			if(jsonArrayString != null){
				JSONArray jsonArray = new JSONArray(jsonArrayString);
				int length = jsonArray.length();
				for(int i = 0; i < length; ++i){
					phoneNumberList.add(jsonArray.getString(i));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return phoneNumberList;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private Intent getActionSendIntent(String message,
			ArrayList<String> phoneNumberList) {
		Intent actionSendIntent = new Intent(Intent.ACTION_SEND);
		actionSendIntent.setType("text/plain");
		
		actionSendIntent.putExtra("address",
				generateSMSAddressString(phoneNumberList));
		actionSendIntent.putExtra(Intent.EXTRA_TEXT, message);
		
		String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(UnityPlayer.currentActivity);
		// getDefaultSmsPackage can return null; the intent then stays unpinned, and any text/plain
		// handler may take it.
		if(defaultSmsPackageName != null){
			actionSendIntent.setPackage(defaultSmsPackageName);
		}
		return actionSendIntent;
	}
	private Intent getActionViewIntent(String message,
			ArrayList<String> phoneNumberList) {
		Intent actionViewIntent = new Intent(Intent.ACTION_VIEW);
		actionViewIntent.setType("vnd.android-dir/mms-sms");
		
		String addressString = generateSMSAddressString(phoneNumberList);
		// The numbers are joined and then URI-encoded, so ["0101","0202"] gives "sms:0101%3B0202".
		actionViewIntent.setData(Uri.parse("sms:"+Uri.encode(addressString)));
		actionViewIntent.putExtra("sms_body", message);
		return actionViewIntent;
	}
	
	private String generateSMSAddressString(ArrayList<String> phoneNumberList){
		// An empty list yields "", so the SMS screen opens with no recipient.
		return TextUtils.join(";", phoneNumberList);
	}
	
	/**
	 * Prefers the installed app, chosen by package prefix; otherwise opens the web intent URL with
	 * the encoded text. The web path sends Fail when no browser takes it.
	 */
	public void requestToSendTwitter(String message){
		Intent twitterAppIntent = new Intent(Intent.ACTION_SEND);
		twitterAppIntent.setType("text/plain");
		twitterAppIntent.putExtra(Intent.EXTRA_TEXT, message);
		
		ResolveInfo twitterResolveInfo = findTwitterResolveInfo(twitterAppIntent);
		if(twitterResolveInfo != null){
			// Pinning the exact activity skips the chooser.
			twitterAppIntent.setClassName(twitterResolveInfo.activityInfo.packageName, twitterResolveInfo.activityInfo.name);
			
			UnityPlayer.currentActivity.startActivity(twitterAppIntent);
			
			// success
			CallbackBridgeForOpenAPI.GetInstance().ProcessEvent(BpOpenAPIEventType.RequestToSendTwitter_Success);
		}
		else{
			try {
				String url = "https://www.twitter.com/intent/tweet?text=";
				if(message != null){
					url += URLEncoder.encode(message, CHAR_SET);
				}
				
				Intent twitterWebIntent = new Intent(Intent.ACTION_VIEW);
				twitterWebIntent.setData(Uri.parse(url));
				// No availability check is made here; if nothing handles the URL, the
				// ActivityNotFoundException is caught below and reported as Fail.
				UnityPlayer.currentActivity.startActivity(twitterWebIntent);
				
				// success
				CallbackBridgeForOpenAPI.GetInstance().ProcessEvent(BpOpenAPIEventType.RequestToSendTwitter_Success);
			} catch (UnsupportedEncodingException | ActivityNotFoundException e) {
				e.printStackTrace();
				
				// fail
				CallbackBridgeForOpenAPI.GetInstance().ProcessEvent(BpOpenAPIEventType.RequestToSendTwitter_Fail);
			}
		}
	}
	
	/**
	 * Returns the first activity whose package starts with "com.twitter.android", or null if none
	 * matches.
	 */
	private ResolveInfo findTwitterResolveInfo(Intent intent){
		List<ResolveInfo> resolvedInfoList = UnityPlayer.currentActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		Iterator<ResolveInfo> iterator = resolvedInfoList.iterator();
		while(iterator.hasNext()){
			ResolveInfo resolveInfo = iterator.next();
			if(resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")){
				return resolveInfo;
			}
		}
		
		return null;
	}

	private static boolean isAvailableIntent(Intent intent) {
		final PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
		// MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which are the
		// ones an implicit startActivity can launch.
		List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return (list != null && list.size() > 0);
	}
	
	/**
	 * Encoding used by URLEncoder for the LINE and Twitter texts.
	 */
	public final static String CHAR_SET = "UTF-8";
}
