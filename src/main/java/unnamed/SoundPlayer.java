/*
 * Plays one sound at a time from the /bin/ resources through the MIDP media API. When the index
 * differs from current, play closes the old Player and loads a new one; otherwise it starts the
 * loaded one again. stop halts playback but keeps the Player open.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class SoundPlayer {
	private static final String[] files = new String[]{"menu.mid", "machinegun.amr", "handgun.amr", "boom2.amr"};
	private static final int fileCount;
	private static Player player;
	public static int current;
	public static int loopCount;
	private static final String[][] mimeTypes;

	public SoundPlayer() {
		current = -1;
	}

	/**
	 * Scans the table from its last entry; the first matching suffix wins, and an unknown
	 * extension gives null.
	 */
	private static String getMimeType(String name) {
		int i = mimeTypes.length;

		while (--i >= 0) {
			if (name.endsWith(mimeTypes[i][0])) {
				return mimeTypes[i][1];
			}
		}

		return null;
	}

	private static Player createPlayer(int sound) throws Exception {
		InputStream stream = "".getClass().getResourceAsStream("/bin/" + files[sound]);
		Player player = Manager.createPlayer(stream, getMimeType(files[sound]));
		// Realizing and prefetching here lets start begin with resources already acquired.
		player.realize();
		player.prefetch();
		return player;
	}

	private static boolean hasPriority(int sound) {
		return false;
	}

	public static final void play(int sound, int loops) {
		if (!Game.soundEnabled) {
			return;
		}

		// Indices outside 0 to fileCount - 1, which is 0 to 3 for four files, are ignored.
		if (0 > sound || sound > fileCount - 1) {
			return;
		}

		if (player != null && !hasPriority(sound) && hasPriority(current)) {
			return;
		}
		
		try {
			// For the same index the existing player is started again and loops is not applied.
			if (sound != current) {
				if (player != null && player.getState() == Player.STARTED) {
					player.stop();	
				}
				if (player != null) {
					player.close();
				}

				player = createPlayer(sound);
				current = sound;
				loopCount = loops;

				player.addPlayerListener(new PlayerListener() {
					public final void playerUpdate(Player player, String event, Object eventData) {
						// Resetting current makes the next play of a priority sound build a new
						// player.
						if (event.equals(PlayerListener.STOPPED) && SoundPlayer.isPriority(current)) {
							SoundPlayer.current = -1; 
							SoundPlayer.loopCount = -1; 
						}
					}
				});
				
				player.setLoopCount(loops);
			}

			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final void stop() {
		try {
			// Only a started player is stopped; it stays open so play can start it again.
			if (player != null && player.getState() == Player.STARTED) {
				player.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final boolean isPriority(int sound) {
		return hasPriority(sound);
	}

	static {
		fileCount = files.length;

		mimeTypes = new String[][]{{"mid", "audio/midi"}, {"amr", "audio/amr"}, {"wav", "audio/x-wav"}, {"aac", "audio/3gp"}};
	}
}
