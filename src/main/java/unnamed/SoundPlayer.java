/*
 * Plays audio from a stream through one static Player shared by every instance. play stops and
 * closes any earlier player, then creates, realizes, sets the volume when the control exists,
 * prefetches, sets the loop count and starts the new one. The static methods report the state,
 * duration and media time of that shared player.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Holds one shared player; starting a sound stops and closes the previous one.
 */
public final class SoundPlayer {
	private static Player player;

	public static void stopPlayer() {
		try {
			if (player != null) {
				player.stop();
			}
		} catch (MediaException exception) {
			exception.printStackTrace();
		}

	}

	public static int getPlayerState() {
		// No player reads as closed.
		return player == null ? Player.CLOSED : player.getState();
	}

	/**
	 * realize comes before getControl because MMAPI controls are only available once the player is
	 * realized. IOException and MediaException are printed and not rethrown, so the caller gets no
	 * sign of failure.
	 */
	public final void play(InputStream stream, String contentType, int volume, int loopCount) {
		try {
			stopPlayer();
			if (player != null) {
				player.close();
			}
			player = Manager.createPlayer(stream, contentType);
			player.realize();
			VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
			if (control != null) {
				control.setLevel(volume);
			}

			player.prefetch();
			player.setLoopCount(loopCount);
			player.start();
		} catch (IOException exception) {
			exception.printStackTrace();
		} catch (MediaException exception) {
			exception.printStackTrace();
		}

	}

	public static long getDuration() {
		return player.getDuration();
	}

	public static long getMediaTime() {
		return player.getMediaTime();
	}
}
