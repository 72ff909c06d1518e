/*
 * Collects a client device's description into one request object. It covers names and versions,
 * the IMEI, screen size and resolution, a language tag, SIM and carrier details, phone and network
 * type codes, build and hardware identifiers, a device type and the owning EndUser. It implements
 * IEndDevInfo with EndUser as the type argument, so code written against the interface reads and
 * writes the user as an EndUser. Every field is stored as given, with no checks or conversion.
 */
package com.quaroren.bean.device.req;

import com.quaroren.bean.user.req.EndUser;

public class EndDevInfo implements IEndDevInfo<EndUser> {
	private String devName;
	private String deVersion;
	private String osVersion;
	private String imei;
  
	private String subscription;//语言标识
	/**
	 * The screen is described by two separate width/height pairs. Each is an int that defaults to
	 * 0, so a value the client never sent reads as 0 rather than as absent.
	 */
	private int screenWidth;
	private int screenHeight;
	private int screenResolveWidth;
	private int screenResolveHeight;
	
	private String simCountryIso;
	private String simOperatorName;
	private String subscriberId;
	private String line1Number;
	
	/**
	 * phoneType and networkType are raw int codes stored as they arrive. No mapping to names
	 * happens here, and an unset code reads as 0.
	 */
	private int phoneType;
	private int networkType;
	private String networkOperator;
	/**
	 * Typed as EndUser to match the interface's type argument. The setter keeps the passed
	 * reference, and the field is null until set.
	 */
	private EndUser user;
	/**
	 * deviceType has a getter and setter but is not part of IEndDevInfo, so it can only be read or
	 * set through an EndDevInfo reference.
	 */
	private int deviceType;
	
	/**
	 * buildSdk is an int while the other build fields are Strings, so it reads as 0 when it has
	 * not been set.
	 */
	private int buildSdk;
	private String manufacturer;//系统定制商
	private String brand;//品牌
	private String model;//型号
	private String buildCodeName;//当前开发代号
	private String buildIncremental;//源码控制版本
	private String buildRelease;//手机系统版本，如：Android2.2、2.3
	
	
	@Override
	public String getDevName() {
		return devName;
	}
	@Override
	public void setDevName(String devName) {
		this.devName = devName;
	}
	@Override
	public String getDeVersion() {
		return deVersion;
	}
	@Override
	public void setDeVersion(String deVersion) {
		this.deVersion = deVersion;
	}
	@Override
	public String getOsVersion() {
		return osVersion;
	}
	@Override
	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
	@Override
	public String getImei() {
		return imei;
	}
	@Override
	public void setImei(String imei) {
		this.imei = imei;
	}
	@Override
	public int getScreenWidth() {
		return screenWidth;
	}
	@Override
	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}
	@Override
	public int getScreenHeight() {
		return screenHeight;
	}
	@Override
	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}
	@Override
	public int getScreenResolveWidth() {
		return screenResolveWidth;
	}
	@Override
	public void setScreenResolveWidth(int screenResolveWidth) {
		this.screenResolveWidth = screenResolveWidth;
	}
	@Override
	public int getScreenResolveHeight() {
		return screenResolveHeight;
	}
	@Override
	public void setScreenResolveHeight(int screenResolveHeight) {
		this.screenResolveHeight = screenResolveHeight;
	}
	@Override
	public String getSubscription() {
		return subscription;
	}
	@Override
	public void setSubscription(String subscription) {
		this.subscription = subscription;
	}
	@Override
	public EndUser getUser() {
		return user;
	}
	@Override
	public void setUser(EndUser user) {
		this.user = user;
	}
	/**
	 * From here down, the SIM, phone and network setters are interface methods but their getters
	 * are not. Code that holds only IEndDevInfo can therefore write these fields but cannot read
	 * them back.
	 */
	@Override
	public void setSimCountryIso(String simCountryIso) {
		this.simCountryIso = simCountryIso;
	}
	@Override
	public void setLine1Number(String line1Number) {
		this.line1Number = line1Number;
	}
	@Override
	public void setNetworkOperator(String networkOperator) {
		this.networkOperator = networkOperator;
	}
	@Override
	public void setNetworkType(int networkType) {
		this.networkType = networkType;
	}
	@Override
	public void setPhoneType(int phoneType) {
		this.phoneType = phoneType;
	}
	@Override
	public void setSimOperatorName(String simOperatorName) {
		this.simOperatorName = simOperatorName;
	}
	@Override
	public void setSubscriberId(String subscriberId) {
		this.subscriberId = subscriberId;
	}
	public int getPhoneType() {
		return phoneType;
	}
	public int getNetworkType() {
		return networkType;
	}
	public String getNetworkOperator() {
		return networkOperator;
	}
	public String getLine1Number() {
		return line1Number;
	}
	public String getSimCountryIso() {
		return simCountryIso;
	}
	public String getSimOperatorName() {
		return simOperatorName;
	}
	public String getSubscriberId() {
		return subscriberId;
	} 
	
	/**
	 * The build fields follow the same split: the setter is an interface method, while the getter
	 * exists only on this class.
	 */
	public String getBuildCodeName() {
		return buildCodeName;
	}  
	@Override
	public void setBuildCodeName(String buildCodeName) {
		this.buildCodeName = buildCodeName;
	}
	 
	public String getBuildIncremental() {
		return buildIncremental;
	} 
	@Override
	public void setBuildIncremental(String buildIncremental) {
		this.buildIncremental = buildIncremental;
	}
	 
	public String getBuildRelease() {
		return buildRelease;
	}  
	@Override
	public void setBuildRelease(String buildRelease) {
		this.buildRelease = buildRelease;
	}
	public int getBuildSdk() {
		return buildSdk;
	} 
	@Override
	public void setBuildSdk(int buildSdk) {
		this.buildSdk = buildSdk;
	}
	/**
	 * manufacturer, brand and model follow the same pattern: their setters come from IEndDevInfo,
	 * and the getters below are declared only here.
	 */
	@Override
	public void setManufacturer(String manufacturer) {
		this.manufacturer =manufacturer ;
	}
	@Override
	public void setBrand(String brand) {
		this.brand =brand;
	}
	@Override
	public void setModel(String model) {
		this.model =model;
	}
	
	public String getManufacturer() {
		return manufacturer;
	}
	public String getBrand() {
		return brand;
	}
	public String getModel() {
		return model;
	}
	public int getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}
}
