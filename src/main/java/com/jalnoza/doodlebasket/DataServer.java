package com.jalnoza.doodlebasket;

/**
 * Settings of the app that the house ad advertises.
 */
public class DataServer {

	public static final String ADS_APP_PACKAGE = "com.jalnoza.advertisedapp";
	public static final String ADS_APP_URL = "market://details?id=" + ADS_APP_PACKAGE;
}
