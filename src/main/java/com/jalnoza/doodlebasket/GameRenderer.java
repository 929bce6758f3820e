package com.jalnoza.doodlebasket;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.jalnoza.doodlebasket.interfaces.IActionResolver;
import com.jalnoza.doodlebasket.interfaces.IAdsResolver;
import com.jalnoza.doodlebasket.interfaces.IPluginResolver;
import com.jalnoza.doodlebasket.scenes.HouseAdsScene;
import com.jalnoza.doodlebasket.scenes.MainScene;

/**
 * The game: loads the shared resources, keeps the current scene and draws it in a 1024x600 world.
 */
public class GameRenderer implements ApplicationListener {

	public static final int WORLD_WIDTH = 1024;
	public static final int WORLD_HEIGHT = 600;
	/** Scales of the three fonts that getFont gives: captions, buttons, table rows. */
	private static final float[] FONT_SCALES = {2f, 1.75f, 1.5f};

	/** Set at start while the house ad is due; HouseAdsScene clears it when it shows. */
	public static boolean isHouseAds = false;
	/** Set when the house-ad image can't be loaded; HouseAdsScene then leaves at once. */
	public static boolean isBadImageAds = false;

	public IActionResolver actionResolver;
	public IPluginResolver pluginResolver;
	public IAdsResolver adsResolver;

	private Resources resources;
	private Data data;
	private OrthographicCamera camera;
	private BitmapFont[] fonts;
	private Scene scene;

	/**
	 * The resolvers are only kept here; scenes reach them through these public fields.
	 */
	public GameRenderer(IActionResolver actionResolver, IPluginResolver pluginResolver, IAdsResolver adsResolver) {
		this.actionResolver = actionResolver;
		this.pluginResolver = pluginResolver;
		this.adsResolver = adsResolver;
	}

	@Override
	public void create() {
		camera = new OrthographicCamera();
		// y points up with the origin at bottom left: world (0, 0) is the screen's lower-left
		// corner.
		camera.setToOrtho(false, WORLD_WIDTH, WORLD_HEIGHT);
		fonts = new BitmapFont[FONT_SCALES.length];
		for (int i = 0; i < fonts.length; i++) {
			fonts[i] = new BitmapFont();
			fonts[i].getData().setScale(FONT_SCALES[i]);
		}
		// Resources sets isBadImageAds while it loads, before any scene can read it; Resources and
		// Data both need Gdx, so they wait for create.
		resources = new Resources();
		data = new Data();
		// Loaded before the first scene, which may play sound.
		SoundManager.load();
		// A clicked ad stores its package, and is not shown again.
		isHouseAds = !DataServer.ADS_APP_PACKAGE.equals(data.houseAds);
		// isHouseAds is assigned before HouseAdsScene is built and reads it.
		setScene(isHouseAds ? new HouseAdsScene(this) : new MainScene(this));
	}

	public Resources getResources() {
		return resources;
	}

	public Data getData() {
		return data;
	}

	public OrthographicCamera getCamera() {
		return camera;
	}

	/**
	 * index 0 to 2, one per FONT_SCALES entry.
	 */
	public BitmapFont getFont(int index) {
		return fonts[index];
	}

	/**
	 * The new scene was already built, so the input processor its constructor set stays; the old
	 * one is disposed before the new one's create().
	 */
	public void setScene(Scene newScene) {
		if (scene != null) {
			scene.dispose();
		}
		scene = newScene;
		scene.create();
	}

	/**
	 * Hands a plugin message to the current scene. "exitScene" (the leaderboard is offline) leaves
	 * for the main menu.
	 */
	public void pluginMessage(String tag, String message) {
		// Runs on the render thread, posted there by AndroidLauncher.sendPluginMessage.
		if (tag.equals("exitScene")) {
			setScene(new MainScene(this));
		} else {
			scene.pluginMessage(tag, message);
		}
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void render() {
		// Cleared to black every frame before the scene draws.
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		scene.present(Gdx.graphics.getDeltaTime());
	}

	@Override
	public void pause() {
		// Data reaches storage only here; the scene pauses first.
		scene.pause();
		data.saveData();
	}

	@Override
	public void resume() {
		scene.resume();
		// Restarts the track saved with SoundManager.saveRestoringFile; nothing plays when none
		// was saved.
		SoundManager.playRestoringFile();
	}

	@Override
	public void dispose() {
		scene.dispose();
	}
}
