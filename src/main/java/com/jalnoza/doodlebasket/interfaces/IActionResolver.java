package com.jalnoza.doodlebasket.interfaces;

/**
 * What the game asks of its platform: the profile field, the ad banner and links.
 */
public interface IActionResolver {

	/**
	 * Removes the field from openProfile; saveProfile has to run before it.
	 */
	void closeProfile();

	void saveProfile();

	void openProfile();

	void setVisibleAdvt(boolean visible);

	void clickHouseAdsEvent(String appPackage);

	void openUrl(String url);
}
