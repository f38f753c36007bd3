/*
 * Holds one snapshot of device identity, telephony and locale strings as a plain value object.
 * Every field starts as null and stays null unless a setter fills it. Getters are public, but
 * setters are protected, so only code in this package, such as DeviceManager, or a subclass can
 * populate an instance.
 */
package net.zalvovan.m.billing.raven.helper;

public class DeviceInfo{
    /** Culture Code **/
	private String cultureCode = null;
    /** Device Contry **/
	private String deviceContry = null;
    /** Key derived from the device mac address **/
	private String deviceKey = null;
    /** Device Langualge **/
	private String deviceLanguage = null;
    /** Device Locale **/
	private String deviceLocale = null;
    /** Device UDID **/
	private String deviceUDID = null;
    /** Firmware Version **/
	private String firmwareVersion = null;
    /** Device Mac Address **/
	private String macAddress = null;
    /** Device model name  **/
	private String modelName = null;
    /** Network Contry Iso  **/
	private String networkContryIso = null;
    /** Network Operator Name  **/
	private String networkOperatorName = null;
    /** Os Version **/
	private String osVersion = null;
    /** Sim Contry Iso  **/
	private String simContryIso = null;
    /** Sim Operator  **/
	private String simOperatorName = null;
	
	public String getCultureCode(){
		return this.cultureCode;
	}
	public String getDeviceContry(){
		return this.deviceContry;
	}
	/**
	 * Holds the SHA-256 hex key from DeviceManager.generateDeviceKey, which is 64 lowercase hex
	 * characters, or null when no MAC address could be read.
	 */
	public String getDeviceKey(){
		return this.deviceKey;
	}
	public String getDeviceLanguage(){
		return this.deviceLanguage;
	}
	/**
	 * Holds Locale.getDefault().toString(), such as en_US. DeviceManager stores the same value as
	 * the culture code.
	 */
	public String getDeviceLocale(){
		return this.deviceLocale;
	}
	/**
	 * Filled from TelephonyManager.getDeviceId by getDeviceInfo. It is null on an instance built
	 * by getDeviceLocaleInfo, which sets only the four locale fields.
	 */
	public String getDeviceUDID(){
		return this.deviceUDID;
	}	
	public String getFirmwareVersion(){
		return this.firmwareVersion;
	}	
	public String getMacAddress(){
		return this.macAddress;
	}
	public String getModelName(){
		return this.modelName;
	}
	public String getNetworkContryIso(){
		return this.networkContryIso;
	}
	public String getNetworkOperatorName(){
		return this.networkOperatorName;
	}
	public String getOsVersion(){
		return this.osVersion;
	}
	public String getSimContryIso(){
		return this.simContryIso;
	}
	/**
	 * DeviceManager stores TelephonyManager.getSimOperator() here, which is the SIM's numeric
	 * MCC+MNC code rather than a display name.
	 */
	public String getSimOperatorName(){
		return this.simOperatorName;
	}	
	/**
	 * Each setter assigns its argument as given, with no check for null or empty values, so a
	 * getter can return null or an empty string.
	 */
	protected void setCultureCode(String cultureCode){
		this.cultureCode = cultureCode;
	}
	protected void setDeviceContry(String deviceContry){
		this.deviceContry = deviceContry;
	}
	protected void setDeviceKey(String deviceKey){
		this.deviceKey= deviceKey;
	}
	protected void setDeviceLanguage(String deviceLanguage){
		this.deviceLanguage = deviceLanguage;
	}
	protected void setDeviceLocale(String deviceLocale){
		this.deviceLocale = deviceLocale;
	}
	protected void setDeviceUDID(String deviceUDID){
		this.deviceUDID = deviceUDID;
	}	
	protected void setFirmwareVersion(String firmwareVersion){
		this.firmwareVersion = firmwareVersion;
	}	
	protected void setMacAddress(String macAddress){
		this.macAddress = macAddress;
	}
	protected void setModelName(String modelName){
		this.modelName = modelName;
	}
	protected void setNetworkContryIso(String networkContryIso){
		this.networkContryIso = networkContryIso;
	}
	protected void setNetworkOperatorName(String networkOperatorName){
		this.networkOperatorName = networkOperatorName;
	}
	protected void setOsVersion(String osVersion){
		this.osVersion = osVersion;
	}
	protected void setSimContryIso(String simContryIso){
		this.simContryIso = simContryIso;
	}
	protected void setSimOperatorName(String simOperatorName){
		this.simOperatorName = simOperatorName;
	}
}
