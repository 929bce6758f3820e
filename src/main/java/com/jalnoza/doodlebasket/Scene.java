package com.jalnoza.doodlebasket;

/**
 * One screen of the game. GameRenderer keeps the current scene: it calls create() once the scene
 * is current, present(deltaTime) every frame, and hands on the lifecycle and the plugin messages.
 */
public abstract class Scene {

	protected final GameRenderer renderer;

	public Scene(GameRenderer renderer) {
		this.renderer = renderer;
	}

	public abstract void create();

	public abstract void update(float deltaTime);

	public abstract void present(float deltaTime);

	/**
	 * Forwarded from GameRenderer.pause, before Data is saved.
	 */
	public abstract void pause();

	public abstract void resume();

	/**
	 * Called by GameRenderer.setScene when another scene replaces this one, and by
	 * GameRenderer.dispose.
	 */
	public abstract void dispose();

	public abstract void getMessage(String message);

	/**
	 * Opens the scene with this number through GameRenderer.setScene and returns it, or null when
	 * the number opens none.
	 */
	public abstract Scene setScene(int scene);

	/**
	 * Gets every plugin message except "exitScene", which GameRenderer handles itself.
	 */
	public abstract void pluginMessage(String tag, String message);

	public abstract void restoreCompleted();

	public abstract void setItem(int item);
}
