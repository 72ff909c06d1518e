/*
 * A generic contract for a device-description object, with the owner's type left as U so that each
 * implementation chooses its user class. It declares getter and setter pairs for the name,
 * version, IMEI, screen and language fields and for the user. For the SIM, carrier, phone type,
 * network type, build and hardware fields it declares only setters, so code holding just this
 * interface can fill those in but not read them.
 */
package com.quaroren.bean.device.req;

public interface IEndDevInfo<U> {
	public String getDevName();

	public void setDevName(String devName);

	public String getDeVersion();

	public void setDeVersion(String deVersion);

	public String getOsVersion();

	public void setOsVersion(String osVersion);

	public String getImei();

	public void setImei(String imei);

	public int getScreenWidth();

	public void setScreenWidth(int screenWidth);

	public int getScreenHeight();

	public void setScreenHeight(int screenHeight);

	public int getScreenResolveWidth();

	public void setScreenResolveWidth(int screenResolveWidth);

	public int getScreenResolveHeight();

	public void setScreenResolveHeight(int screenResolveHeight);

	public String getSubscription();

	public void setSubscription(String subscription);

	/**
	 * Returns the owner as U; EndDevInfo binds U to EndUser.
	 */
	public U getUser();

	public void setUser(U user);

	/**
	 * No getter is declared for this setter or for any setter below it, so through this interface
	 * these fields can be written but not read.
	 */
	public void setSimCountryIso(String simCountryIso);

	public void setSimOperatorName(String simOperatorName);

	public void setSubscriberId(String subscriberId);

	public void setLine1Number(String line1Number);

	public void setPhoneType(int phoneType);

	public void setNetworkType(int networkType);

	public void setNetworkOperator(String networkOperator);

	public void setBuildCodeName(String buildCodeName);

	public void setBuildIncremental(String buildIncremental);

	public void setBuildRelease(String buildRelease);

	public void setBuildSdk(int buildSdk);

	public void setManufacturer(String manufacturer);

	public void setBrand(String brand);

	public void setModel(String model);
}
