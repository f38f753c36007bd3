/*
 * Exposes Android device services to the Unity player: clipboard text, device model and API level,
 * free storage and memory, autorotate setting, network type, locale, and the external-storage
 * write permission. One instance is created lazily and shared, and most methods read services
 * through UnityPlayer.currentActivity, so an activity must be running when they are called. System
 * notifications (low memory, trim memory, network change) and permission results are not returned
 * directly; they are forwarded to CallbackBridgeForBpSystem as BpSystemEventType codes, with any
 * extra value passed as a string. The permission flow is: check the state, request if needed, then
 * receive the outcome through onRequestPermissionsResult.
 */
package bp.system;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.support.v4.app.ActivityCompat;
import android.text.ClipboardManager;

import bp.callbackbridge.CallbackBridgeForBpSystem;
import bp.nmscenter.BpNMSCenter;

import com.unity3d.player.UnityPlayer;

import java.util.Locale;

//-------------------------------------------------------------------------------------------------
public class BpSystem
{
	/**
	 * Created on the first GetInstance call; every later call returns this same object.
	 */
	private static BpSystem m_pInstance = null;

	private final String requestPermission = "android.permission.WRITE_EXTERNAL_STORAGE";
	/**
	 * Tags the storage permission request so onRequestPermissionsResult can tell its answer apart
	 * from other requests.
	 */
	private final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 1234;

	//-------------------------------------------------------------------------------------------------
	public static BpSystem GetInstance()
	{
		if (m_pInstance == null)
			m_pInstance = new BpSystem();
		return m_pInstance;
	}

	//-------------------------------------------------------------------------------------------------
	public boolean SetStringToClipBoard(String sString)
	{
		// Stays false when the string is null or the clipboard service is unavailable, so the
		// caller can tell whether anything was copied.
		boolean bResult = false;

		if(sString != null)
		{
			// Uses the text-only android.text.ClipboardManager, so only plain text is handled.
			ClipboardManager clipboard = (ClipboardManager)UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);

			if(clipboard != null)
			{
				clipboard.setText(sString);
				bResult = true;
			}
		}

		return bResult;
	}

	//-------------------------------------------------------------------------------------------------
	public String GetStringFromClipboard()
	{
		// Null is returned both when the service is unavailable and when the clipboard holds no
		// text.
		String sResult = null;

		ClipboardManager clipboard = (ClipboardManager)UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);

		if(clipboard != null)
		{
			boolean bHasText = clipboard.hasText();
			if(bHasText == true)
				sResult = clipboard.getText().toString();
		}

		return sResult;
	}

	//-------------------------------------------------------------------------------------------------
	public String GetDeviceName()
	{
		return Build.MODEL;
	}

	//-------------------------------------------------------------------------------------------------
	public int GetAndroidVersionCode()
	{
		return android.os.Build.VERSION.SDK_INT;
	}

	//-------------------------------------------------------------------------------------------------
	public long GetStorageFreeSpacePersistentPath()
	{
		// Measures the root of primary external storage, not an app-specific directory.
		String sPersistantPath = Environment.getExternalStorageDirectory().getPath();

		StatFs stat = new StatFs(sPersistantPath);
		long iBlockSize = stat.getBlockSize();
		long iAvailableBlocks = stat.getAvailableBlocks();

		// Both factors are long, so the product cannot overflow int; for example 1,000,000 free
		// blocks of 4096 bytes gives 4,096,000,000 bytes.
		return (iAvailableBlocks * iBlockSize);
	}

	//-------------------------------------------------------------------------------------------------
	public long GetFreeMemorySizeBytes()
	{
		ActivityManager.MemoryInfo oMemInfo = new ActivityManager.MemoryInfo();
		
		ActivityManager am = (ActivityManager)UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
		am.getMemoryInfo(oMemInfo);

		// availMem is the memory the system reports as available on the whole device, in bytes,
		// not the memory this process uses.
		return oMemInfo.availMem;
	}

	//-------------------------------------------------------------------------------------------------
	public void OpenSystemAlertWithMessage(String sExitMsg, boolean bExit)
	{
		// The dialog title is the app_name resource; bExit is passed through to AlertPopup
		// unchanged.
		BpNMSCenter.GetInstance().AlertPopup(BpNMSCenter.GetResString("app_name"), sExitMsg, bExit);
	}

	//-------------------------------------------------------------------------------------------------
	public boolean IsEnableToAccessSDCard( boolean bToWriteAlso )
	{
		String state = Environment.getExternalStorageState();
		// A read-write mount always passes; a read-only mount passes only when the caller asks for
		// read access, so IsEnableToAccessSDCard(true) on a read-only card returns false.
		return Environment.MEDIA_MOUNTED.equals(state) || ( !bToWriteAlso && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state) );
	}

	//-------------------------------------------------------------------------------------------------
	public int GetAutorotateSetting()
	{
		int iResult = 0;

		try
		{
			// Reads 1 when the user has autorotation on and 0 when it is off.
			iResult = android.provider.Settings.System.getInt(UnityPlayer.currentActivity.getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION);
		}
		catch (SettingNotFoundException e)
		{
			e.printStackTrace();
		}

		// If the setting is missing, the stack trace is printed and 0 is returned, the same value
		// as autorotation off.
		return iResult;
	}

	//-------------------------------------------------------------------------------------------------
	public void onLowMemory()
	{
		CallbackBridgeForBpSystem.GetInstance().ProcessEvent(BpSystemEventType.onLowMemory);
	}

	//-------------------------------------------------------------------------------------------------
	public void onTrimMemory( int iLevel )
	{
		// The trim level travels as a decimal string, so level 15 arrives as "15".
		CallbackBridgeForBpSystem.GetInstance().ProcessEvent_WithData(BpSystemEventType.onTrimMemory, Integer.toString(iLevel));
	}

	//-------------------------------------------------------------------------------------------------
	public String GetCurrentNetworkType()
	{
		String sResult = "";

		ConnectivityManager cm = (ConnectivityManager)UnityPlayer.currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo ni = cm.getActiveNetworkInfo();

		// No active network is reported as "TYPE_LOST", the same string ConnectivityChangeReceiver
		// sends.
		if( ni == null )	// fail
		{
			sResult = "TYPE_LOST";
		}
		else
		{
			int networkType = ni.getType();
			switch( networkType )
			{
			case ConnectivityManager.TYPE_MOBILE :
				sResult = "TYPE_MOBILE";
				break;
			case ConnectivityManager.TYPE_WIFI :
				sResult = "TYPE_WIFI";
				break;
			}
		}

		// Any active network other than mobile or Wi-Fi leaves the result as the empty string.
		return sResult;
	}

	//-------------------------------------------------------------------------------------------------
	public void onNetworkChanged( String sNetworkType )
	{
		CallbackBridgeForBpSystem.GetInstance().ProcessEvent_WithData(BpSystemEventType.onNetworkChanged, sNetworkType);
	}

	//-------------------------------------------------------------------------------------------------
	public String GetLocaleID()
	{
		// Returns language and country joined by an underscore, such as "en_US", or just the
		// language when no country is set.
		return Locale.getDefault().toString();
	}


	//-------------------------------------------------------------------------------------------------
	public String GetWriteExternalStoragePermissionState()
	{
		// Old device
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
			// Below Android 6.0 permissions are granted at install time, so no runtime check is
			// made.
			return "PERMISSION_GRANTED";
		}
		else
		{
			if (ActivityCompat.checkSelfPermission(UnityPlayer.currentActivity, requestPermission) != PackageManager.PERMISSION_GRANTED)
			{
				// A denied permission for which the system wants a rationale shown is reported as
				// denied; otherwise the caller is told to request it, which also covers the first
				// time it is asked for.
				if (ActivityCompat.shouldShowRequestPermissionRationale(UnityPlayer.currentActivity, requestPermission))
				{
					return "PERMISSION_DENIED";
				}
				else
				{
				    return "NEED_TO_REQUEST_PERMISSION";
				}
			}
			else
			{
			    return "PERMISSION_GRANTED";
			}
		}
	}

	//-------------------------------------------------------------------------------------------------
	public void RequestWriteExternalStoragePermission()
	{
		// Old device
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
			// Old devices get the success event at once, so callers receive the same callback
			// whether or not a dialog was shown.
			CallbackBridgeForBpSystem.GetInstance().ProcessEvent(BpSystemEventType.requestPermissionSuccess);
		}
		else
		{
			ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[] {requestPermission}, REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
		}
	}

	//-------------------------------------------------------------------------------------------------
	public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults )
	{
		// Answers with any other request code are ignored here.
		if (REQUEST_CODE_WRITE_EXTERNAL_STORAGE == requestCode)
		{
			// An empty result array, as when the dialog is dismissed, counts as a failure rather
			// than indexing past the end.
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				CallbackBridgeForBpSystem.GetInstance().ProcessEvent(BpSystemEventType.requestPermissionSuccess);
			}
			else
			{
				CallbackBridgeForBpSystem.GetInstance().ProcessEvent(BpSystemEventType.requestPermissionFail);
			}
		}
	}
}
