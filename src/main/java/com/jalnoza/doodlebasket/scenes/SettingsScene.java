package com.jalnoza.doodlebasket.scenes;

import com.jalnoza.doodlebasket.GameRenderer;

/**
 * The settings screen is not part of this program: only a switch case that nothing reaches names
 * it. Like GameScene, it shows nothing, and the back key returns to MainScene.
 */
public class SettingsScene extends GameScene {

	/**
	 * It inherits GameScene's input, so the back key opens MainScene.
	 */
	public SettingsScene(GameRenderer gameRenderer) {
		super(gameRenderer);
	}
}
