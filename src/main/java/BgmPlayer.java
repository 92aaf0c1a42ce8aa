/*
 * Plays one MIDI track on an endless loop. The Player is built once, when the object is
 * constructed. start and restart both go through playLoop, which plays only while
 * MLand.settings[0] is 1. Media errors are caught here and never reach the caller.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class BgmPlayer {
    public Player player = this.createPlayer("/res/start.mid", "audio/midi");

    public final void start() {
        this.restart();
    }

    public final void stop() {
        try {
            this.player.stop();
        } catch (Exception exception) {
            // empty catch block
        }
    }

    private static void playLoop(Player player) {
        if (player != null && MLand.settings[0] == 1) {
            try {
                player.stop();
                // A loop count of -1 asks the Player to repeat indefinitely.
                player.setLoopCount(-1);
                player.prefetch();
                player.realize();
                player.start();
            } catch (MediaException exception) {
                // empty catch block
            }
        }
    }

    public final void restart() {
        BgmPlayer.playLoop(this.player);
    }

    /**
     * Realizes and prefetches the Player up front. A MediaException or IOException is swallowed,
     * so the result can be null or a Player that is not fully prepared.
     */
    private Player createPlayer(String resPath, String mimeType) {
        Player player = null;
        try {
            InputStream in = this.getClass().getResourceAsStream(resPath);
            player = Manager.createPlayer(in, mimeType);
            player.realize();
            player.prefetch();
        } catch (MediaException | IOException ex) {
            // empty catch block
        }
        return player;
    }
}
