package unnamed;

import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;

/**
 * The main screen's Sound command plays the app's MIDI tone through the phone's player, looping,
 * and chosen again while it plays, stops it.
 */
public class SoundTest {
    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theSoundCommandStartsStopsAndStartsTheTone() {
        Phone.start();
        try {
            Phone.menu("Sound");
            assertEquals(Player.STARTED, SoundPlayer.getPlayerState());
            sleep(700);
            long first = SoundPlayer.getMediaTime();
            sleep(200);
            // Past the 0.5 s tone's end it still plays: the loop count is -1.
            assertTrue(SoundPlayer.getMediaTime() != first);

            Phone.menu("Sound");
            assertNotEquals(Player.STARTED, SoundPlayer.getPlayerState());
            long stopped = SoundPlayer.getMediaTime();
            sleep(200);
            assertEquals(stopped, SoundPlayer.getMediaTime());

            Phone.menu("Sound");
            assertEquals(Player.STARTED, SoundPlayer.getPlayerState());
        } finally {
            SoundPlayer.stopPlayer();
        }
    }
}
