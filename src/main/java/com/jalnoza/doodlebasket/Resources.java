/*
 * Loads every texture the scenes draw from the packaged assets. A Resources object is made in
 * GameRenderer.create, where the GL context exists. Field initializers run before the constructor
 * body, so the fixed textures load first, and any failure there is thrown on to the caller. Only
 * the house-ad image is loaded inside a try. A missing or unreadable file then sets
 * GameRenderer.isBadImageAds and leaves houseAds null, and the game goes on without it.
 */
package com.jalnoza.doodlebasket;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * The textures the scenes draw, from the assets, and the captions they show.
 */
public class Resources {

	public static final String RECORDS_NAME = "Name";
	public static final String RECORDS_SCORES = "Score";

	/**
	 * Pairs ending in _0 and _1 are the up and pressed looks for Button, as MainScene does with
	 * texRecords_0 and texRecords_1.
	 */
	public Texture texFonBack = load("fon_back.png");
	public Texture texLeaf_1 = load("leaf_1.png");
	public Texture texLeaf_2 = load("leaf_2.png");
	public Texture texLeaf_3 = load("leaf_3.png");
	public Texture texLeaf_4 = load("leaf_4.png");
	public Texture texBack_0 = load("back_0.png");
	public Texture texBack_1 = load("back_1.png");
	public Texture texRecords_0 = load("records_0.png");
	public Texture texRecords_1 = load("records_1.png");
	public Texture texBgRecords = load("bg_records.png");
	public Texture texRecordsTitle = load("records_title.png");
	public Texture texLeft_0 = load("left_0.png");
	public Texture texLeft_1 = load("left_1.png");
	public Texture texRight_0 = load("right_0.png");
	public Texture texRight_1 = load("right_1.png");
	public Texture texTop_0 = load("top_0.png");
	public Texture texTop_1 = load("top_1.png");
	public Texture texMe_0 = load("me_0.png");
	public Texture texMe_1 = load("me_1.png");
	public Texture texProfile_0 = load("profile_0.png");
	public Texture texProfile_1 = load("profile_1.png");
	public Texture texBgProfile = load("bg_profile.png");
	public Texture texSaveProfile_0 = load("save_profile_0.png");
	public Texture texSaveProfile_1 = load("save_profile_1.png");
	/** Null when its image can't be loaded; GameRenderer.isBadImageAds is set then. */
	public Texture houseAds;

	public Resources() {
		try {
			houseAds = load("house_ads.png");
		} catch (GdxRuntimeException e) {
			// HouseAdsScene reads this flag and leaves at once instead of drawing the null
			// texture.
			GameRenderer.isBadImageAds = true;
		}
	}

	private static Texture load(String file) {
		return new Texture(Gdx.files.internal(file));
	}
}
