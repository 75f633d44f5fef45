package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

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
    public void theSoundCommandStartsStopsAndStartsTheTone() throws Exception {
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

            Field field = SoundPlayer.class.getDeclaredField("player");
            field.setAccessible(true);
            Player previous = (Player) field.get(null);
            Phone.menu("Sound");
            assertEquals(Player.STARTED, SoundPlayer.getPlayerState());
            // The new tone's player replaces the stopped one, which lets go of its sequencer.
            assertEquals(Player.CLOSED, previous.getState());
        } finally {
            SoundPlayer.stopPlayer();
        }
    }
}
