package com.jalnoza.doodlebasket.interfaces;

/**
 * Reports the house ad to the platform.
 */
public interface IAdsResolver {

	/**
	 * AndroidLauncher sends it as a HouseAds "show" analytics event.
	 */
	void showHouseAds();
}
