package com.jalnoza.doodlebasket;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * The player's stored data, kept in libGDX Preferences.
 */
public class Data {

	/** Set by a scene when it opens; its opening leaves clear it when they are done. */
	public static boolean isLeafStart = false;

	/** Picks the game track in SoundManager.MUSIC_FON_GAME. */
	public int INDEX_MUSIC;
	/** Whether the leaderboard's terms are accepted in this run. */
	public boolean isScoreLoop = false;
	public int RANK;
	public boolean isJ;
	public int M;
	public int I;
	/** Package of the house ad the player clicked. */
	public String houseAds;

	/**
	 * On Android these are the SharedPreferences named "data".
	 */
	private final Preferences preferences = Gdx.app.getPreferences("data");

	/**
	 * A key never saved reads as 0, false or "".
	 */
	public Data() {
		RANK = preferences.getInteger("RANK", 0);
		I = preferences.getInteger("I", 0);
		M = preferences.getInteger("M", 0);
		isJ = preferences.getBoolean("isJ", false);
		houseAds = preferences.getString("houseAds", "");
		INDEX_MUSIC = preferences.getInteger("INDEX_MUSIC", 0);
	}

	/**
	 * Writes the same keys the constructor reads; a field added to one needs adding to both. Until
	 * flush, the puts stay in memory.
	 */
	public void saveData() {
		preferences.putInteger("RANK", RANK);
		preferences.putInteger("I", I);
		preferences.putInteger("M", M);
		preferences.putBoolean("isJ", isJ);
		preferences.putString("houseAds", houseAds);
		preferences.putInteger("INDEX_MUSIC", INDEX_MUSIC);
		preferences.flush();
	}
}
