/*
 * Runs the profile screen: an opening leaf animation, then a request to the action resolver to
 * open the profile, and a closing leaf animation before switching scene. The back button and the
 * BACK key both ask the resolver to close the profile and start the closing animation. They differ
 * only in the destination stored in newScene: 2 (RecordsScene) for the button, 4 (MainScene) for
 * the key. LeafStart and LeafEnd share timerLeaf, and each resets it to 0 when it finishes. Entry
 * also stops the in-game music, loops track 0 and hides the advert.
 */
package com.jalnoza.doodlebasket.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalnoza.doodlebasket.Data;
import com.jalnoza.doodlebasket.GameRenderer;
import com.jalnoza.doodlebasket.Resources;
import com.jalnoza.doodlebasket.Scene;
import com.jalnoza.doodlebasket.SoundManager;
import com.jalnoza.doodlebasket.buttons.Button;
import com.jalnoza.doodlebasket.interfaces.IButton;

import java.util.ArrayList;

public class ProfileScene extends Scene implements InputProcessor {

	private GameRenderer gr;
	private Resources res;
	private Data data;
	private SpriteBatch batch;
	InputMultiplexer inputMultiplexer;

	private ArrayList<Button> arrButtons;
	private Button button;

	/**
	 * isLeafEnd starts the closing animation. timerLeaf is the clock used by whichever animation
	 * is running. newScene is the scene the closing animation switches to once it ends.
	 */
	boolean isLeafEnd = false;
	float timerLeaf = 0;
	int newScene = 1;

	public ProfileScene(GameRenderer gameRenderer) {
		super(gameRenderer);
		this.gr = gameRenderer;
		this.res = gr.getResources();
		this.data = gr.getData();
		batch = new SpriteBatch();
		batch.setProjectionMatrix(gr.getCamera().combined);
		inputMultiplexer = new InputMultiplexer();
		inputMultiplexer.addProcessor(this);
		Gdx.input.setInputProcessor(inputMultiplexer);
		Gdx.input.setCatchBackKey(true);
		// The static isLeafStart flag makes present() run the opening animation from the first
		// frame.
		Data.isLeafStart = true;
		SoundManager.MusicFile.stop(SoundManager.MUSIC_FON_GAME[data.INDEX_MUSIC]);
		// Track 0 is only started when it is not already playing, so arriving from a scene that
		// plays it does not restart it.
		if (!SoundManager.MusicFile.isPlaying(0)) {
			SoundManager.MusicFile.setLooping(0, true);
			SoundManager.MusicFile.play(0);
		}

		arrButtons = new ArrayList<Button>();

		button = new Button(res.texBack_0, res.texBack_1, 0, -1, 10, 30, 0, 0, 0, 0, new IButton() {

			@Override
			public void onTouthUp() {
				gr.actionResolver.closeProfile();
				isLeafEnd = true;
				// The back button sends the closing animation to the records scene.
				newScene = 2;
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
		inputMultiplexer.addProcessor(button);

		button = new Button(res.texSaveProfile_0, res.texSaveProfile_1, 0, -1, 770, 30, 0, 0, 0, 0, new IButton() {

			@Override
			public void onTouthUp() {
				// The save button only forwards to the action resolver; it changes no state in
				// this scene.
				gr.actionResolver.saveProfile();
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
		inputMultiplexer.addProcessor(button);

		gr.actionResolver.setVisibleAdvt(false);
	}

	@Override
	public void create() {
	}

	public void update(float deltaTime) {
	}

	@Override
	public void present(float deltaTime) {
		update(deltaTime);
		batch.begin();

		batch.draw(res.texBgProfile, 0, 0);

		for (int i = 0; i < arrButtons.size(); i++) {
			arrButtons.get(i).present(batch, deltaTime, gr.getCamera());
		}
		
		// The animation frames are drawn after the buttons, so they cover the whole screen while
		// they run.
		if (Data.isLeafStart) {
			batch.draw(LeafStart(deltaTime), 0, 0);
		}
		
		if (isLeafEnd) {
			batch.draw(LeafEnd(deltaTime), 0, 0);
		}

		batch.end();
	}

	private Texture LeafStart(float deltaTime) {
		timerLeaf += deltaTime;
		Texture tex;
		// Timeline: texFonBack until 0.55 s, then texLeaf_4, 3, 2 and 1 for 0.0625 s each. For
		// example, timerLeaf = 0.7 falls in [0.675, 0.7375) and gives texLeaf_2.
		if (timerLeaf >= 0 && timerLeaf < 0.55f) {
			tex = res.texFonBack;
		} else if (timerLeaf >= 0.55f && timerLeaf < 0.6125f) {
			tex = res.texLeaf_4;
		} else if (timerLeaf >= 0.6125f && timerLeaf < 0.675f) {
			tex = res.texLeaf_3;
		} else if (timerLeaf >= 0.675f && timerLeaf < 0.7375f) {
			tex = res.texLeaf_2;
		} else if (timerLeaf >= 0.7375f && timerLeaf < 0.8f) {
			tex = res.texLeaf_1;
		} else if (timerLeaf >= 0.8f) {
			Data.isLeafStart = false;
			timerLeaf = 0;
			gr.actionResolver.openProfile();
			tex = res.texLeaf_1;
		} else {
			tex = res.texLeaf_1;
		}
		return tex;
	}

	private Texture LeafEnd(float deltaTime) {
		timerLeaf += deltaTime;
		Texture tex;
		// Timeline mirrors LeafStart in reverse: texLeaf_1 to texLeaf_4 each for 0.0625 s (up to
		// 0.25 s), then texFonBack until 0.3 s.
		if (timerLeaf >= 0 && timerLeaf < 0.25 * 0.25) {
			tex = res.texLeaf_1;
		} else if (timerLeaf >= 0.25 * 0.25 && timerLeaf < 0.25 * 2 * 0.25) {
			tex = res.texLeaf_2;
		} else if (timerLeaf >= 0.25 * 2 * 0.25 && timerLeaf < 0.25 * 3 * 0.25) {
			tex = res.texLeaf_3;
		} else if (timerLeaf >= 0.25 * 3 * 0.25 && timerLeaf < 0.25 * 4 * 0.25) {
			tex = res.texLeaf_4;
		} else if (timerLeaf >= 0.25 * 4 * 0.25 && timerLeaf < 0.3) {
			tex = res.texFonBack;
		} else if (timerLeaf >= 0.3) {
			isLeafEnd = false;
			timerLeaf = 0;
			setScene(newScene);
			tex = res.texFonBack;
		} else {
			tex = res.texFonBack;
		}
		return tex;
	}

	@Override
	public void pause() {
		// On pause, SoundManager.saveRestoringFile is called with track index 0, the track this
		// scene loops.
		SoundManager.saveRestoringFile(0);
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		// Disposing the scene persists the game data.
		data.saveData();
	}

	@Override
	public void getMessage(String msg) {
	}

	@Override
	public Scene setScene(int newScene) {
		Scene scene = null;
		switch (newScene) {

		// Code 0 exits the application instead of building a scene.
		case 0:
			Gdx.app.exit();
			break;

		case 1:
			scene = new GameScene(gr);
			break;

		case 2:
			scene = new RecordsScene(gr);
			break;

		case 3:
			scene = new ProfileScene(gr);
			break;

		case 4:
			scene = new MainScene(gr);
			break;

		default:
			break;
		}
		// A null scene, from case 0 or an unmapped code, leaves the current scene in place.
		if (scene != null)
			gr.setScene(scene);
		return scene;
	}
	
	@Override
	public boolean keyDown(int keycode) {
		// BACK sends the closing animation to the main scene (4), while the on-screen back button
		// goes to records (2).
		if (keycode == Keys.BACK) {
			gr.actionResolver.closeProfile();
			isLeafEnd = true;
			newScene = 4;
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
		return false;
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
