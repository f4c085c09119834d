/*
 * Plays one looping background track at a time through a lazily created singleton that owns a
 * single MediaPlayer. Each setBgm overload releases the previous player, builds a new one from a
 * path, raw resource or file descriptor, applies the stored volume and looping, and prepares it;
 * MediaPlayer.create prepares the raw-resource case itself. play, pause and stop then act on that
 * player, and stop prepares again so play can restart it. release frees the player but keeps the
 * singleton and its volume, so a later setBgm builds a fresh player.
 */
package hfg.game.audio;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;

public final class BGMPlayer {
	private static BGMPlayer instance;

	/**
	 * Created on first use with volume 0, so play does nothing until setVolume gives a value above
	 * 0.
	 */
	public static BGMPlayer getInstance() {
		if (instance == null) {
			instance = new BGMPlayer();
		}
		return instance;
	}

	/**
	 * The instance is not cleared, so getInstance later returns the same object with mediaPlayer
	 * null and the old volume.
	 */
	public static void release() {
		if (instance != null) {
			instance.destroyPreviousMediaPlayer();
		}
	}

	private MediaPlayer mediaPlayer;
	private float volume;

	private BGMPlayer() {

	}

	/**
	 * Prevent the sound from being suddenly paused, it is necessary to pause
	 * and replay it after changing volume.
	 * 
	 * @param volume
	 *            [0-1]
	 */
	public void setVolume(float volume) {
		// Stored even with no player yet, so a track set later picks it up through
		// configMediaPlayer.
		this.volume = volume;
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				mediaPlayer.setVolume(volume, volume);
				mediaPlayer.start();
			} else {
				mediaPlayer.setVolume(volume, volume);
			}
		}
	}

	public void setBgm(String filePath) throws IllegalStateException,
			IOException {
		// The old player is released before the new one is built, so one native player is held at
		// a time.
		destroyPreviousMediaPlayer();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setDataSource(filePath);
		// Volume and looping are applied to the new player before prepare.
		configMediaPlayer();
		mediaPlayer.prepare();
	}

	public void setBgm(Context context, int rawId)
			throws IllegalStateException, IOException {
		destroyPreviousMediaPlayer();
		// MediaPlayer.create returns an already prepared player or null; the null checks in
		// configMediaPlayer, play and stop turn a null result into a silent no-op.
		mediaPlayer = MediaPlayer.create(context, rawId);
		configMediaPlayer();
	}

	public void setBgm(FileDescriptor fd) throws IllegalStateException,
			IOException {
		destroyPreviousMediaPlayer();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setDataSource(fd);
		configMediaPlayer();
		mediaPlayer.prepare();
	}

	public void setBgm(FileDescriptor fd, long offset, long length)
			throws IllegalStateException, IOException {
		destroyPreviousMediaPlayer();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setDataSource(fd, offset, length);
		configMediaPlayer();
		mediaPlayer.prepare();
	}

	public void play() {
		if (mediaPlayer != null) {
			// While muted, play leaves the track idle, and a later setVolume with a positive value
			// does not start it.
			if (!mediaPlayer.isPlaying() && volume > 0f) {
				mediaPlayer.start();
			}
		}
	}

	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			// A stopped player must be prepared again before play can start it.
			try {
				mediaPlayer.prepare();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void pause() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		}
	}

	private void configMediaPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.setVolume(volume, volume);
			mediaPlayer.setLooping(true);// infinite loop
		}
	}

	private void destroyPreviousMediaPlayer() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			// After release the field is nulled, so every other method does nothing until the next
			// setBgm.
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
