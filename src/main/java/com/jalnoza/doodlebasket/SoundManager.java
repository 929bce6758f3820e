/*
 * Loads every music track and sound once, in load(), into static arrays whose indices are the
 * numbers the game uses. The arrays stay null until load() runs, so GameRenderer.create calls it
 * before any scene plays. restoringFile carries a track across a pause: saveRestoringFile records
 * it, and playRestoringFile, called from GameRenderer.resume, restarts it unless it is -1.
 */
package com.jalnoza.doodlebasket;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/**
 * The game's music tracks and sounds, by number.
 */
public class SoundManager {

	/** The game tracks' numbers; Data.INDEX_MUSIC picks one. Track 0 is the menus' music. */
	public static final int[] MUSIC_FON_GAME = {1};

	/**
	 * An index here is a track number, so MUSIC_FON_GAME's 1 plays music_1.wav.
	 */
	private static final String[] MUSIC_FILES = {"music_0.wav", "music_1.wav"};
	private static final String[] SOUND_FILES = {"sound_0.wav"};

	private static Music[] musics;
	private static Sound[] sounds;
	/** The track to play again when the game resumes, or -1. */
	private static int restoringFile = -1;

	public static void load() {
		musics = new Music[MUSIC_FILES.length];
		for (int i = 0; i < musics.length; i++) {
			// Music streams from its file, while a Sound below is loaded whole, which suits short
			// effects.
			musics[i] = Gdx.audio.newMusic(Gdx.files.internal(MUSIC_FILES[i]));
		}
		sounds = new Sound[SOUND_FILES.length];
		for (int i = 0; i < sounds.length; i++) {
			sounds[i] = Gdx.audio.newSound(Gdx.files.internal(SOUND_FILES[i]));
		}
	}

	public static void saveRestoringFile(int track) {
		restoringFile = track;
	}

	public static void playRestoringFile() {
		// -1, the starting value, means nothing is restarted.
		if (restoringFile >= 0) {
			MusicFile.play(restoringFile);
		}
	}

	public static class MusicFile {

		public static void play(int track) {
			// A number outside the arrays throws ArrayIndexOutOfBoundsException.
			musics[track].play();
		}

		public static void stop(int track) {
			musics[track].stop();
		}

		public static boolean isPlaying(int track) {
			return musics[track].isPlaying();
		}

		public static void setLooping(int track, boolean looping) {
			musics[track].setLooping(looping);
		}
	}

	public static class SoundFile {

		public static void play(int sound) {
			sounds[sound].play();
		}
	}
}
