/*
 * Builds the main menu in its constructor: a SpriteBatch, one Records button, and an input
 * multiplexer that lets the back-key handler see each event before the button does. present draws
 * the backdrop and the button each frame with the shared camera, which also gives the button its
 * screen-to-world mapping. setScene maps 0 to leaving the app and 2 to RecordsScene; any other
 * number does nothing and returns null. Building the scene also shows the ad banner.
 */
package com.jalnoza.doodlebasket.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalnoza.doodlebasket.GameRenderer;
import com.jalnoza.doodlebasket.Resources;
import com.jalnoza.doodlebasket.Scene;
import com.jalnoza.doodlebasket.buttons.Button;
import com.jalnoza.doodlebasket.interfaces.IButton;

/**
 * Main menu, where the other scenes return: its Records button opens RecordsScene, the back key
 * exits. The ad banner shows here.
 */
public class MainScene extends Scene {

	private Resources res;
	private SpriteBatch batch;
	private Button buttonRecords;

	public MainScene(GameRenderer gameRenderer) {
		super(gameRenderer);
		res = renderer.getResources();
		batch = new SpriteBatch();

		// Press sound 0, no release sound, at world (392, 250) with no padding. It acts on
		// release, so dragging off the button (offState) cancels without opening Records.
		buttonRecords = new Button(res.texRecords_0, res.texRecords_1, 0, -1, 392, 250, 0, 0, 0, 0, new IButton() {

			@Override
			public void onTouthUp() {
				setScene(2);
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
		// The key handler returns false, so every event also reaches the button, which claims only
		// touches inside its area.
		Gdx.input.setInputProcessor(new InputMultiplexer(new InputAdapter() {

			@Override
			public boolean keyDown(int keycode) {
				if (keycode == Keys.BACK) {
					setScene(0);
				}
				return false;
			}
		}, buttonRecords));
		Gdx.input.setCatchBackKey(true);

		renderer.actionResolver.setVisibleAdvt(true);
	}

	@Override
	public void create() {
	}

	@Override
	public void update(float deltaTime) {
	}

	@Override
	public void present(float deltaTime) {
		batch.setProjectionMatrix(renderer.getCamera().combined);
		batch.begin();
		batch.draw(res.texFonBack, 0, 0);
		// The camera passed here is what the button uses for hit tests, so touches before the
		// first frame are ignored.
		buttonRecords.present(batch, deltaTime, renderer.getCamera());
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
		// Only the batch belongs to this scene; the textures come from the shared Resources and
		// stay loaded.
		batch.dispose();
	}

	@Override
	public void getMessage(String message) {
	}

	@Override
	public Scene setScene(int scene) {
		Scene newScene = null;
		switch (scene) {
		case 0:
			// newScene stays null here, so no switch follows.
			Gdx.app.exit();
			break;
		case 2:
			newScene = new RecordsScene(renderer);
			break;
		}
		if (newScene != null) {
			renderer.setScene(newScene);
		}
		return newScene;
	}

	@Override
	public void pluginMessage(String tag, String message) {
	}

	@Override
	public void restoreCompleted() {
	}

	@Override
	public void setItem(int item) {
	}
}
