package com.jalnoza.doodlebasket.buttons;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.jalnoza.doodlebasket.SoundManager;
import com.jalnoza.doodlebasket.interfaces.IButton;

/**
 * A button drawn at (x, y) in world units, with its up and pressed textures. Touches it takes
 * return true; the others go on to the next input processor.
 */
public class Button extends InputAdapter {

	private final Texture textureUp, textureDown;
	private final int soundDown, soundUp;
	private final int x, y;
	private final float left, bottom, right, top;
	private final IButton listener;
	private boolean pressed = false;
	/** The camera it was last presented with, which maps screen points to the world. */
	private Camera camera;

	/**
	 * @param soundDown sound played on press, -1 for none
	 * @param soundUp sound played on release, -1 for none
	 * @param padLeft how far the touch area reaches beyond the texture on the left; likewise
	 *                padTop, padRight and padBottom. Without textures the area is the padding.
	 */
	public Button(Texture textureUp, Texture textureDown, int soundDown, int soundUp, int x, int y,
			int padLeft, int padTop, int padRight, int padBottom, IButton listener) {
		this.textureUp = textureUp;
		this.textureDown = textureDown;
		this.soundDown = soundDown;
		this.soundUp = soundUp;
		this.x = x;
		this.y = y;
		this.listener = listener;
		// E.g. a 240x100 texture at (392, 250) with no padding covers x 392..632 and y 250..350.
		int width = textureUp == null ? 0 : textureUp.getWidth();
		int height = textureUp == null ? 0 : textureUp.getHeight();
		left = x - padLeft;
		bottom = y - padBottom;
		right = x + width + padRight;
		top = y + height + padTop;
	}

	public void present(SpriteBatch batch, float deltaTime, Camera camera) {
		// Kept for mapping touches; until the first present, contains is false and no touch is
		// taken.
		this.camera = camera;
		Texture texture = pressed ? textureDown : textureUp;
		if (texture != null) {
			batch.draw(texture, x, y);
		}
	}

	private boolean contains(int screenX, int screenY) {
		if (camera == null) {
			return false;
		}
		// unproject turns the y-down screen point into world units through the camera's viewport;
		// edges count as inside.
		Vector3 point = camera.unproject(new Vector3(screenX, screenY, 0));
		return point.x >= left && point.x <= right && point.y >= bottom && point.y <= top;
	}

	private static void playSound(int sound) {
		if (sound >= 0) {
			SoundManager.SoundFile.play(sound);
		}
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if (!contains(screenX, screenY)) {
			return false;
		}
		pressed = true;
		playSound(soundDown);
		listener.onTouthDown();
		return true;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		// Drags that did not start on this button go on to other processors.
		if (!pressed) {
			return false;
		}
		if (contains(screenX, screenY)) {
			listener.onTouthMoved();
			return true;
		}
		// Leaving the area ends the press without a click, and the drag is passed on.
		pressed = false;
		listener.offState();
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// A release counts wherever it lands, as long as no drag left the area first.
		if (!pressed) {
			return false;
		}
		pressed = false;
		playSound(soundUp);
		listener.onTouthUp();
		return true;
	}
}
