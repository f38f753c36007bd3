/*
 * Gathers device identity, network and locale data and builds DeviceInfo instances from it.
 * getDeviceInfo calls getMacAddress, then hashes the result with generateDeviceKey, then reads
 * telephony and locale values. getMacAddress may switch Wi-Fi on and poll for up to about ten
 * seconds, so getDeviceInfo blocks its calling thread for that long. The remaining helpers are
 * independent lookups: the first IPv4 address, and two different tests for whether the device is a
 * tablet.
 */
package net.zalvovan.m.billing.raven.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Locale;

public class DeviceManager {
	/**
	 * Appends a fixed suffix to the address, hashes the UTF-8 bytes with SHA-256 and returns the
	 * 32-byte digest as 64 lowercase hex characters. Identical addresses always give the same key.
	 */
	public static String generateDeviceKey(Context context, String macAddress)
		throws InvalidParameterException, NullPointerException{
		String deviceKey = null;
		if(null == macAddress){
			throw new NullPointerException("'macAddress' is null. checking your parameter.");
		}
		// A null address throws NullPointerException and an empty one throws
		// InvalidParameterException. Both are unchecked exceptions.
		if(true == macAddress.equals("")){
			throw new InvalidParameterException("'macAddress' is invalid. checking your parameter.");
		}
		
		String orgMsg = macAddress + "ZalvovanMobileHashKeyGenerate";
		byte[] orgBytes = null;
		byte[] digest = null;
				
		try{
			MessageDigest digestMsg = MessageDigest.getInstance("SHA-256");			
			orgBytes = orgMsg.getBytes("UTF-8");
			digest = digestMsg.digest(orgBytes);		
		}
		catch (NoSuchAlgorithmException algorithmException){
			algorithmException.printStackTrace();
			// A missing algorithm or encoding is printed and yields null instead of throwing.
			return null;
		}
		catch (UnsupportedEncodingException unsupportedEncodingException){
			unsupportedEncodingException.printStackTrace();
			return null;
		}
		
		StringBuffer sb = new StringBuffer();
		 for (int index = 0; index < digest.length; ++index) {
		     // Adding 0x100 forces three hex digits, and substring(1) keeps the last two, which
		     // preserves the leading zero. For example, 0x0A gives 266, then "10a", then "0a". A
		     // byte of -1 gives 255+256=511, then "1ff", then "ff".
		     sb.append(Integer.toString((digest[index] & 0xff) + 0x100, 16).substring(1));
		 }
		 deviceKey = sb.toString();		
		 return deviceKey;
	}

	public static DeviceInfo getDeviceInfo(Context context){	
		TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// This call can take up to about ten seconds while it waits for Wi-Fi.
		String macAddress = getMacAddress(context);
		String deviceKey = null;
		
		// The null guard skips hashing when no address was found, because generateDeviceKey would
		// otherwise throw. In that case the key stays null.
		if (macAddress != null){
			deviceKey = DeviceManager.generateDeviceKey(context, macAddress);
		}
		String deviceUDID = mTelephonyMgr.getDeviceId();
		String firmwareVersion = mTelephonyMgr.getDeviceSoftwareVersion();
		String modelName = Build.MODEL;
		String osVersion = android.os.Build.VERSION.RELEASE;
		String simOperatorName = mTelephonyMgr.getSimOperator();
		String networkOperatorName = mTelephonyMgr.getNetworkOperatorName();
		String simContryIso = mTelephonyMgr.getSimCountryIso();
		String networkContryIso = mTelephonyMgr.getNetworkCountryIso();
				
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.setDeviceKey(deviceKey);
		deviceInfo.setDeviceUDID(deviceUDID);
		deviceInfo.setFirmwareVersion(firmwareVersion);
		deviceInfo.setMacAddress(macAddress);
		deviceInfo.setModelName(modelName);
		deviceInfo.setOsVersion(osVersion);
		deviceInfo.setSimOperatorName(simOperatorName);
		deviceInfo.setNetworkOperatorName(networkOperatorName);
		deviceInfo.setSimContryIso(simContryIso);
		deviceInfo.setNetworkContryIso(networkContryIso);
		// Both the locale and the culture code get the default locale string, for example en_US.
		// Country and language come from the resources configuration, for example US and en.
		deviceInfo.setDeviceLocale(Locale.getDefault().toString());
		deviceInfo.setDeviceContry(context.getResources().getConfiguration().locale.getCountry());
		deviceInfo.setDeviceLanguage(context.getResources().getConfiguration().locale.getLanguage());
		deviceInfo.setCultureCode(Locale.getDefault().toString());
		
		return deviceInfo;
	}
	
	public static DeviceInfo getDeviceLocaleInfo(Context context){
		DeviceInfo deviceInfo = new DeviceInfo();
		
		deviceInfo.setDeviceLocale(Locale.getDefault().toString());
		deviceInfo.setDeviceContry(context.getResources().getConfiguration().locale.getCountry());
		deviceInfo.setDeviceLanguage(context.getResources().getConfiguration().locale.getLanguage());
		deviceInfo.setCultureCode(Locale.getDefault().toString());
		
		return deviceInfo;
	}
	
	public static String getLocalIpAddress(){
		try{
			// Returns the first non-loopback IPv4 address in interface enumeration order, so on a
			// multi-homed device the result depends on that order.
			for(Enumeration<NetworkInterface> intfs = NetworkInterface.getNetworkInterfaces(); intfs.hasMoreElements();){
				NetworkInterface intf = intfs.nextElement();
				for(Enumeration<InetAddress> address = intf.getInetAddresses(); address.hasMoreElements();){
					InetAddress addr = address.nextElement();
					if(false == addr.isLoopbackAddress() && addr instanceof Inet4Address){
						return addr.getHostAddress();
					}
				}
			}
		}
		catch(SocketException e){
			e.printStackTrace();
		}
		// Reached when no IPv4 address exists or enumeration throws SocketException, so callers
		// never get null.
		return "0.0.0.0";
	}
	
	public static String getMacAddress(Context context){
		WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String macAddress = manager.getConnectionInfo().getMacAddress();		
		
		long intervalTime = 0;
		long startTime = System.currentTimeMillis();
		boolean turnOnWifiNetwork = false;
		
		// Wi-Fi is switched on only when no address was read and Wi-Fi is off. The flag remembers
		// this so that only a change made here is undone.
		if(null == macAddress || true == macAddress.equals("")){
			if(false == manager.isWifiEnabled()){
				turnOnWifiNetwork = true;
				manager.setWifiEnabled(true);
			}
		}
		
		// poll for up to 10 seconds until the mac address becomes available
		while(null == macAddress || true == macAddress.equals("")) {
			macAddress = manager.getConnectionInfo().getMacAddress();
			intervalTime = System.currentTimeMillis()-startTime;
			// The time is checked after each read, so the loop ends on the first read past 10000
			// ms. With 100 ms sleeps, that is roughly a hundred reads.
			if(intervalTime > 10000){
				break;
			}
			SystemClock.sleep(100);
		}
		
		// Restores the Wi-Fi state found on entry, if this method changed it.
		if(turnOnWifiNetwork)
			manager.setWifiEnabled(false);
		
		// Null and empty are both mapped to null, so callers only need a null test.
		if (null == macAddress){
			return null;
		}
		else if (true == macAddress.equals("")){
			return null;
		}

		return macAddress;
	}
	
	public static boolean isTablet(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    // Treats a device with no telephony radio (PHONE_TYPE_NONE) as a tablet, so a phone-less
	    // handset also counts.
	    return (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE);
	}
	
	public static boolean isTabletDevice(Context context){
	    // This test needs an extra-large screen layout and then a density check. The context must
	    // be an Activity whenever the layout is extra-large, because it is cast to reach the
	    // window manager.
	    boolean device_xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	    if (device_xlarge) {
	        DisplayMetrics metrics = new DisplayMetrics();
	        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

	        // DENSITY_DEFAULT equals DENSITY_MEDIUM (160). Any other density, such as xxhigh,
	        // returns false even on an extra-large screen.
	        if(metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT 
	        		|| metrics.densityDpi == DisplayMetrics.DENSITY_HIGH 
	        		|| metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM 
	        		|| metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
	            return true;
	        }
	    }
	    return false;
	}
}
