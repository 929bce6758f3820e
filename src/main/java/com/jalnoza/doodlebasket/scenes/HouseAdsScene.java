/*
 * Shows a full-screen house ad image with one button over it, then hands control back to MainScene
 * (scene 1). It leaves in one of four ways: after about 9 seconds of frames, when the static
 * GameRenderer.isBadImageAds flag is set, on the BACK key, or on a touch. present() drives
 * update() every frame, so the timer and the flag are checked once per rendered frame. A touch
 * that the button does not consume falls through to this scene's touchUp. That handler records the
 * ad package, reports the click, opens the ad URL and then leaves.
 */
package com.jalnoza.doodlebasket.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalnoza.doodlebasket.Data;
import com.jalnoza.doodlebasket.DataServer;
import com.jalnoza.doodlebasket.GameRenderer;
import com.jalnoza.doodlebasket.Resources;
import com.jalnoza.doodlebasket.Scene;
import com.jalnoza.doodlebasket.buttons.Button;
import com.jalnoza.doodlebasket.interfaces.IButton;

import java.util.ArrayList;

public class HouseAdsScene extends Scene implements InputProcessor {

	private GameRenderer gr;
	private Resources res;
	private Data data;
	private SpriteBatch batch;
	InputMultiplexer inputMultiplexer;

	private ArrayList<Button> arrButtons;
	private Button button;

	private float countTime = 0;

	public HouseAdsScene(GameRenderer gameRenderer) {
		super(gameRenderer);
		this.gr = gameRenderer;
		this.res = gr.getResources();
		this.data = gr.getData();
		batch = new SpriteBatch();
		inputMultiplexer = new InputMultiplexer();

		// The static isHouseAds flag is cleared and the timer zeroed before the ad is requested,
		// so each new scene starts a fresh display window.
		GameRenderer.isHouseAds = false;
		countTime = 0;
		gr.adsResolver.showHouseAds();

		arrButtons = new ArrayList<Button>();

		// This is the only button on the scene; releasing it returns to the main scene without
		// counting an ad click.
		button = new Button(null, null, 0, -1, 0, 490, 0, 100, 110, 0, new IButton() {

			@Override
			public void onTouthUp() {
				setScene(1);
			}

			@Override
			public void onTouthMoved() {
			}

			@Override
			public void onTouthDown() {
			}

			@Override
			public void offState() {
			}
		});
		arrButtons.add(button);
		// The button is added before the scene itself, so the InputMultiplexer offers each event
		// to it first. An event it consumes by returning true never reaches the touchUp handler
		// below.
		inputMultiplexer.addProcessor(button);

		inputMultiplexer.addProcessor(this);
		Gdx.input.setInputProcessor(inputMultiplexer);
		// With BACK caught, the key is delivered to keyDown here instead of triggering the
		// platform's default back action.
		Gdx.input.setCatchBackKey(true);
	}

	@Override
	public void create() {
	}

	public void update(float deltaTime) {
		// countTime accumulates seconds. At 60 frames per second (deltaTime of about 0.0167), it
		// passes 9 after roughly 540 frames.
		countTime += deltaTime;
		if(countTime > 9){
			GameRenderer.isBadImageAds = false;
			countTime = 0;
			setScene(1);
		}else if (GameRenderer.isBadImageAds){
			GameRenderer.isBadImageAds = false;
			countTime = 0;
			setScene(1);
		}
	}

	@Override
	public void present(float deltaTime) {
		update(deltaTime);
		batch.setProjectionMatrix(gr.getCamera().combined);
		batch.begin();

		// The image is skipped while res.houseAds is null, but the buttons are still drawn.
		if (res.houseAds != null) {
			// The whole texture is stretched over the world, whatever its own size.
			batch.draw(res.houseAds, 0, 0, GameRenderer.WORLD_WIDTH, GameRenderer.WORLD_HEIGHT, 0, 0, res.houseAds.getWidth(), res.houseAds.getHeight(), false, false);
		}

		for (int i = 0; i < arrButtons.size(); i++) {
			arrButtons.get(i).present(batch, deltaTime, gr.getCamera());
		}

		batch.end();
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}

	@Override
	public void getMessage(String msg) {
	}

	@Override
	public Scene setScene(int newScene) {
		Scene scene = null;
		switch (newScene) {

		case 1:
			scene = new MainScene(gr);
			break;

		default:
			break;
		}
		gr.setScene(scene);
		return scene;
	}

	@Override
	public boolean keyDown(int keycode) {
		if (keycode == Keys.BACK) {
			setScene(1);
		}
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// Any touch-up reaching this handler counts as an ad click. Returning true marks the event
		// as handled in the multiplexer.
		data.houseAds = DataServer.ADS_APP_PACKAGE;
		gr.actionResolver.clickHouseAdsEvent(DataServer.ADS_APP_PACKAGE);
		gr.actionResolver.openUrl(DataServer.ADS_APP_URL);
		setScene(1);
		return true;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public void pluginMessage(String tag, String message) {
	}


	@Override
	public void restoreCompleted() {
	}

	@Override
	public void setItem(int number) {
	}

}
