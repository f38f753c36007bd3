/*
 * Singleton that ties the host activity's lifecycle to the game's helper modules. onCreate must
 * run first: it stores the activity that every static resource lookup reads, parses the
 * nmconfiguration XML for the game code, and registers a receiver for storage mount changes. Later
 * lifecycle calls are forwarded to the ad, Facebook, Google Play and security helpers. When
 * storage access is lost, a single non-cancelable dialog offers only an exit button, and
 * m_alertDialog keeps a second dialog from stacking on top of it. The hardware key backlight is
 * off while resumed and given back to the system on pause and destroy.
 */
package bp.nmscenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import org.xmlpull.v1.XmlPullParser;

import bp.admodule.AdInterface;
import bp.facebook.BpFacebookLikeButton;
import bp.googleplayservice.BpGooglePlayService;
import bp.indicator.BpIndicator;
import bp.localpush.BpLocalPush;
import bp.nmssecurity.BpNMSSecurity;
import bp.system.BpSystem;

public class BpNMSCenter {
	/**
	 * Created lazily by GetInstance without any locking.
	 */
	private static BpNMSCenter m_pInstance = null;
	
	private Activity m_baseActivity = null;
	/**
	 * Gates DebugLog and ErrorLog; nothing in this class changes it from true.
	 */
	private boolean m_bLogEnable = true;
	/**
	 * Set by ParseConfigurationXML from the gameCode element; stays null if the element is absent
	 * or parsing fails before reaching it.
	 */
	private String m_sGameCode = null;
	
	/**
	 * The dialog currently on screen, if any; while it is non-null, AlertPopup drops new requests.
	 */
	private AlertDialog m_alertDialog = null;
	private BroadcastReceiver mMountReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A remount dismisses whichever dialog is held, not only the storage alert, and clears
			// the field so a later alert can show.
			if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
				if (m_alertDialog != null) {
					m_alertDialog.dismiss();
					m_alertDialog = null;
				}
			}
			else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
				// SHARED and REMOVED are also in the filter but match neither branch, so only
				// UNMOUNTED triggers a re-check.
				checkSDCardMountState();
			}
		}
	};
	
	public static BpNMSCenter GetInstance(){
		if(m_pInstance == null){
			m_pInstance = new BpNMSCenter();
		}
		return m_pInstance;
	}
	
	public Activity GetBaseActivity(){
		return m_baseActivity;
	}
	
	public String GetGameCode(){
		return m_sGameCode;
	}
	
	public void onCreate(Activity activity, Class<?> localPushReceiverClass) {
		// This must come before GetResXML, which resolves resources through GetBaseActivity and
		// would fail on a null activity.
		m_baseActivity = activity;
		
		XmlResourceParser configurationXML = BpNMSCenter.GetResXML("nmconfiguration");
		ParseConfigurationXML(configurationXML);
		
		BpLocalPush.GetInstance().SetLocalNotificationReceiverClass(localPushReceiverClass);
		
		// FileSystem Check. (SD Card Mount or Not)
		IntentFilter filterForSDCard = new IntentFilter();
		filterForSDCard.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filterForSDCard.addAction(Intent.ACTION_MEDIA_SHARED);
		filterForSDCard.addAction(Intent.ACTION_MEDIA_REMOVED);
		filterForSDCard.addAction(Intent.ACTION_MEDIA_MOUNTED);
		// Media broadcasts carry a file: data URI, and a filter without a data scheme would not
		// match them.
		filterForSDCard.addDataScheme("file");
		activity.registerReceiver(mMountReceiver, filterForSDCard);
		
		// Called only so the indicator singleton gets created now; the returned instance is
		// discarded.
		BpIndicator.GetInstance();
		
		BpFacebookLikeButton.GetInstance().OnCreate();
        
		AdInterface.OnCreate(m_baseActivity);
	}

	/**
	 * Every result goes to both handlers; nothing here filters by request code.
	 */
	public void onActivityResult(Activity activity, int nRequestCode, int nResultCode, Intent data){
		BpGooglePlayService.GetInstance().onActivityResult(activity, nRequestCode, nResultCode, data);
		BpFacebookLikeButton.GetInstance().onActivityResult(activity, nRequestCode, nResultCode, data);
	}
	
	public void onStart() {	
		AdInterface.OnStart(m_baseActivity);
	}
	
	public void onStop() {
		AdInterface.OnStop(m_baseActivity);
	}
	
	public void onPause() {
		SetButtonBacklight(false);
		BpNMSSecurity.onPause();
		AdInterface.OnPause(m_baseActivity);
	}
	
	public void onResume() {
		SetButtonBacklight(true);
		BpNMSSecurity.onResume();
		// Storage is checked on every resume, so the exit dialog returns if access is still
		// missing and no dialog is already held.
		checkSDCardMountState();
		AdInterface.OnResume(m_baseActivity);
	}
	
	/**
	 * Puts the default backlight back and releases the mount receiver; the callers are the exit
	 * button of AlertPopup and the activity.
	 */
	public void onDestroy() {
		SetButtonBacklight(false);
		try {
			m_baseActivity.unregisterReceiver(mMountReceiver);
		} catch (IllegalArgumentException e) {
			// Already released: the exit button calls this before the activity's own onDestroy.
		}
	}
	
	/**
	 * Looks a resource up by name in the app's own package; getIdentifier returns 0 for an unknown
	 * name, and the getString, getDrawable and getXml wrappers below then throw
	 * Resources.NotFoundException.
	 */
	public static int GetResID(String sKey, String sType){
		return BpNMSCenter.GetInstance().GetBaseActivity().getResources().getIdentifier(sKey, sType, BpNMSCenter.GetInstance().GetBaseActivity().getPackageName());
	}
	public static String GetResString(String sKey){
		return BpNMSCenter.GetInstance().GetBaseActivity().getResources().getString(GetResID(sKey, "string"));
	}
	public static Drawable GetResDrawable(String sKey){
		return BpNMSCenter.GetInstance().GetBaseActivity().getResources().getDrawable(GetResID(sKey, "drawable"));
	}
	public static XmlResourceParser GetResXML(String sKey){
		return BpNMSCenter.GetInstance().GetBaseActivity().getResources().getXml(GetResID(sKey, "xml"));
	}
	
	/**
	 * Posts to the UI thread, so it can be called from any thread. With bExit the button tears
	 * down and finishes the activity; without it, the button only releases the slot.
	 * setCancelable(false) stops the back key from closing the dialog.
	 */
	public void AlertPopup(final String sTitle, final String sExitMsg, final boolean bExit){
		m_baseActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (m_alertDialog == null) {
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(BpNMSCenter.GetInstance().GetBaseActivity());
					dialogBuilder.setMessage(sExitMsg).setCancelable(false);
					if (bExit) {
						dialogBuilder.setPositiveButton(BpNMSCenter.GetResString("bpdialog_Confirm"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Unregistering here means the activity's own onDestroy later hits
								// the caught IllegalArgumentException.
								onDestroy();
								BpNMSCenter.GetInstance().GetBaseActivity().finish();
							}
						});
					}
					else {
						dialogBuilder.setPositiveButton(BpNMSCenter.GetResString("bpdialog_Confirm"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The button click itself dismisses the dialog; clearing the field
								// lets the next AlertPopup show.
								m_alertDialog = null;
							}
						});
					}
					m_alertDialog = dialogBuilder.create();
					m_alertDialog.setTitle(sTitle);
					m_alertDialog.show();
				}
			}
		});
	}
	
	/**
	 * Both the tag and the message get the "KDM " prefix; for example, DebugLog("Ad","start") logs
	 * tag "KDM Ad" with message "KDM start".
	 */
	public void DebugLog(String sTag, String sValue){
		if(m_bLogEnable){
			Log.d("KDM "+sTag, "KDM "+sValue);
		}
	}
	public void ErrorLog(String sTag, String sValue){
		if(m_bLogEnable){
			Log.e("KDM "+sTag, "KDM "+sValue);
		}
	}
	
	/**
	 * The hardware key lights are off during play and handed back to the system's preferred
	 * brightness otherwise.
	 */
	private void SetButtonBacklight(boolean bInGame){
		Window win = m_baseActivity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		if(bInGame){
			winParams.buttonBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF;
		}
		else{
			winParams.buttonBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		}
		// Changing the LayoutParams object has no effect until setAttributes applies it to the
		// window.
		win.setAttributes(winParams);
	}
	
	/**
	 * Walks the pull events, remembering the last start tag, and stores any text met while that
	 * tag is gameCode. For example, <gameCode>ABC</gameCode> sets m_sGameCode to "ABC". Any
	 * exception is printed and stops the walk, keeping whatever was stored before it.
	 */
	private void ParseConfigurationXML(XmlResourceParser configurationXML){
		try{
			if(configurationXML != null){
				int event = configurationXML.getEventType();
				String curTag = null;
				while(event != XmlPullParser.END_DOCUMENT){
					if(event == XmlPullParser.START_TAG){
						curTag = configurationXML.getName();
					}else if(event == XmlPullParser.TEXT){
						if(curTag.equals("gameCode")){
							m_sGameCode = configurationXML.getText();
						}
					}
					
					event = configurationXML.next();
				}
			}	
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void checkSDCardMountState(){
		// When BpSystem reports no SD card access, the exit-mode popup is shown, with its title
		// and message taken from string resources.
		if(BpSystem.GetInstance().IsEnableToAccessSDCard(true) == false){
			AlertPopup(GetResString("bpsystem_DiskUnmount_Alert"), GetResString("bpsystem_DiskUnmount_problem"), true);
		}
	}
}
