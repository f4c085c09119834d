/*
 * Plays short effect sounds through one SoundPool held by a lazily created singleton. addSound
 * loads a sample and returns its SoundPool ID, which callers can keep in the public SID_ fields;
 * playEffectSound plays that sample once at the shared volume. release frees the pool and drops
 * the instance, so the next getInstance builds a new pool with the volume back at 0.
 */
package hfg.game.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.FileDescriptor;

public final class SoundPlayer {
	// ID for all audio resources
	public static int SID_JUMP;
	public static int SID_LAND;
	public static int SID_PUNCH;
	public static int SID_SLASH1;
	public static int SID_SLASH2;
	public static int SID_SWING1;
	public static int SID_SWING2;
	public static int SID_DIE;
	public static int SID_EXPLORE;
	public static int SID_ITEM_PICK;
	public static int SID_UPGRADE;
	public static int SID_BLOCK_BLADE;
	public static int SID_BLOCK_PUNCH;

	private static SoundPlayer instance;

	public static SoundPlayer getInstance() {
		if (instance == null) {
			instance = new SoundPlayer();
		}
		return instance;
	}

	public static void release() {
		if (instance != null) {
			instance.soundPool.release();
			instance = null;
		}
	}

	public static void playEffectSound(int sound_id) {
		// Does nothing before getInstance has run or after release, and ignores IDs of 0 or below,
		// which covers any SID field never assigned.
		if (instance != null && sound_id > 0) {
			instance.play(sound_id, 0);
		}
	}

	private final SoundPool soundPool;
	private float volume;

	private SoundPlayer() {
		// At most 3 streams play at once, on the music stream.
		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	public int addSound(AssetFileDescriptor afd) {
		// Priority 1; SoundPool loads asynchronously, so playing the returned ID before loading
		// finishes can give no sound.
		return soundPool.load(afd, 1);
	}

	public int addSound(String filePath) {
		return soundPool.load(filePath, 1);
	}

	public int addSound(Context context, int resId) {
		return soundPool.load(context, resId, 1);
	}

	public int addSound(FileDescriptor fd, long offset, long length) {
		return soundPool.load(fd, offset, length, 1);
	}

	public void stopSound(int streamID) {
		soundPool.stop(streamID);
	}

	/**
	 * loop is the SoundPool loop count: 0 plays once. Volume 0 or below skips playback entirely.
	 */
	private void play(int sound_id, int loop) {
		if (volume <= 0) {
			return;
		}
		// Same volume on both channels, priority 1, and playback rate 1, which is normal speed.
		soundPool.play(sound_id, volume, volume, 1, loop, 1);
	}
}
