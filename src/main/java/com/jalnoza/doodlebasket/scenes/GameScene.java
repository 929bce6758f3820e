package com.jalnoza.doodlebasket.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.jalnoza.doodlebasket.GameRenderer;
import com.jalnoza.doodlebasket.Scene;

/**
 * The game screen is not part of this program: only switch cases that nothing reaches name it. It
 * shows nothing, and the back key returns to MainScene.
 */
public class GameScene extends Scene {

	public GameScene(GameRenderer gameRenderer) {
		super(gameRenderer);
		// Set in the constructor, so it takes over input as soon as the scene is built, before the
		// old scene is disposed.
		Gdx.input.setInputProcessor(new InputAdapter() {

			@Override
			public boolean keyDown(int keycode) {
				if (keycode == Keys.BACK) {
					setScene(4);
				}
				return false;
			}
		});
		// Without it the back key would leave the activity instead of reaching keyDown.
		Gdx.input.setCatchBackKey(true);
	}

	@Override
	public void create() {
	}

	@Override
	public void update(float deltaTime) {
	}

	@Override
	public void present(float deltaTime) {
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
	public void getMessage(String message) {
	}

	/**
	 * Only the main menu (4) is reached from here.
	 */
	@Override
	public Scene setScene(int scene) {
		// Any other number changes nothing.
		if (scene != 4) {
			return null;
		}
		Scene newScene = new MainScene(renderer);
		renderer.setScene(newScene);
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
