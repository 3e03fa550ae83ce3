package main.rbrs;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * The game's sound channels: BGM and BGS loop, SE and voice play once. Files are game files from
 * the assets (game/ + OWRFile.HashToFile(path)). Volumes are 0..100; a channel plays at its own
 * volume scaled by the player's setting for it. A sound that cannot play is logged and skipped.
 */
public class OAudio {

	/**
	 * All public methods are static synchronized, so calls from different threads never interleave
	 * on a channel.
	 */
	private static final Channel bgm = new Channel(true);
	private static final Channel bgs = new Channel(true);
	private static final Channel se = new Channel(false);
	private static final Channel voice = new Channel(false);

	private static class Channel {
		MediaPlayer player;
		String path = "";
		/**
		 * volume is this sound's own level and game is the player's setting for the channel; both
		 * run 0..100.
		 */
		int volume = 100;
		int game = 100;
		boolean loop;
		boolean paused;
		/**
		 * Frames left in a fade and the fade's full length; fadeFrames 0 means no fade.
		 */
		int fadeFrames;
		int fadeMax;

		Channel(boolean loop) {
			this.loop = loop;
		}

		/**
		 * One sound per channel: a new SE stops the SE before it.
		 */
		void Play(String path, int volume) {
			if (path == null || path.length() <= 0) {
				Stop();
				return;
			}
			// A looping channel asked for what it already plays only changes its volume.
			if (loop && player != null && path.equals(this.path)) {
				this.volume = volume;
				// A running fade is cancelled.
				fadeFrames = 0;
				ApplyVolume();
				return;
			}
			// The old player is released before the new one opens.
			Stop();
			this.path = path;
			this.volume = volume;
			MediaPlayer mp = null;
			try {
				mp = new MediaPlayer();
				AssetFileDescriptor afd = TempVar.context.getAssets().openFd("game/" + OWRFile.HashToFile(path));
				try {
					mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				} finally {
					// The descriptor can be closed once the data source is set.
					afd.close();
				}
				mp.setLooping(loop);
				mp.prepare();
				player = mp;
				ApplyVolume();
				mp.start();
			} catch (Exception e) {
				Log.e("OAudio", "cannot play " + path + ": " + e);
				player = null;
				// The path is cleared so that the next request for it is tried again, not taken as
				// already playing.
				this.path = "";
				if (mp != null) {
					try {
						mp.release();
					} catch (Exception e2) {
						Log.e("OAudio", "release: " + e2);
					}
				}
			}
		}

		void Stop() {
			fadeFrames = 0;
			paused = false;
			path = "";
			if (player == null) {
				return;
			}
			MediaPlayer mp = player;
			// Cleared first, so a failing stop or release still leaves the channel empty.
			player = null;
			try {
				mp.stop();
			} catch (Exception e) {
				Log.e("OAudio", "stop: " + e);
			}
			try {
				mp.release();
			} catch (Exception e) {
				Log.e("OAudio", "release: " + e);
			}
		}

		void ApplyVolume() {
			if (player == null) {
				return;
			}
			// For example, volume 80 and game 50 give 0.4; with 30 of 60 fade frames left this
			// becomes 0.2.
			float v = volume / 100f * game / 100f;
			// fadeMax > 0 guards the division.
			if (fadeFrames > 0 && fadeMax > 0) {
				v = v * fadeFrames / fadeMax;
			}
			try {
				player.setVolume(v, v);
			} catch (Exception e) {
				Log.e("OAudio", "volume: " + e);
			}
		}

		void SetGame(int game) {
			this.game = game;
			ApplyVolume();
		}

		void Fade(int frames) {
			if (player == null) {
				return;
			}
			// Zero or negative frames stop the sound at once.
			if (frames <= 0) {
				Stop();
				return;
			}
			fadeFrames = frames;
			fadeMax = frames;
		}

		/** One frame of a fade: the volume goes down to 0 over the frames, then the sound stops. */
		void Update() {
			if (fadeFrames <= 0) {
				return;
			}
			// Fade(60) stops the sound on the 60th Update, and the volume drops on each frame
			// before that.
			fadeFrames--;
			if (fadeFrames <= 0) {
				Stop();
			} else {
				ApplyVolume();
			}
		}

		void Pause() {
			if (player == null) {
				return;
			}
			try {
				if (player.isPlaying()) {
					player.pause();
					// Only a sound that is playing gets marked, so Resume does not restart one
					// that had already ended.
					paused = true;
				}
			} catch (Exception e) {
				Log.e("OAudio", "pause: " + e);
			}
		}

		void Resume() {
			if (player == null || !paused) {
				return;
			}
			paused = false;
			try {
				player.start();
			} catch (Exception e) {
				Log.e("OAudio", "resume: " + e);
			}
		}
	}

	/** Loops path at volume; an empty path stops the BGM. */
	public static synchronized void StartBGM(String path, int volume) {
		bgm.Play(path, volume);
	}

	public static synchronized void StartBGS(String path, int volume) {
		bgs.Play(path, volume);
	}

	public static synchronized void PlayerSE(String path, int volume) {
		se.Play(path, volume);
	}

	public static synchronized void PlayerVoice(String path, int volume) {
		voice.Play(path, volume);
	}

	public static synchronized void StopBGM() {
		bgm.Stop();
	}

	public static synchronized void StopBGS() {
		bgs.Stop();
	}

	public static synchronized void StopSE() {
		se.Stop();
	}

	public static synchronized void StopVoice() {
		voice.Stop();
	}

	/** Fades the BGM out over frames (advanced by Update), then stops it. */
	public static synchronized void BgmFade(int frames) {
		bgm.Fade(frames);
	}

	public static synchronized void BgsFade(int frames) {
		bgs.Fade(frames);
	}

	/** Once a frame. */
	public static synchronized void Update() {
		bgm.Update();
		bgs.Update();
	}

	public static synchronized void SetBgmVolumeGame(int volume) {
		bgm.SetGame(volume);
	}

	public static synchronized void SetBGSVolumeGame(int volume) {
		bgs.SetGame(volume);
	}

	public static synchronized void SetSeVolumeGame(int volume) {
		se.SetGame(volume);
	}

	public static synchronized void SetVoiceVolumeGame(int volume) {
		voice.SetGame(volume);
	}

	/** The activity leaves: every playing sound pauses. */
	public static synchronized void AudioStop() {
		bgm.Pause();
		bgs.Pause();
		se.Pause();
		voice.Pause();
	}

	/** The activity is back: the sounds that AudioStop paused go on. */
	public static synchronized void AudioStart() {
		bgm.Resume();
		bgs.Resume();
		se.Resume();
		voice.Resume();
	}
}
