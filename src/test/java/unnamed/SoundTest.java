package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import org.junit.After;
import org.junit.Test;

/**
 * The main screen's Sound command plays the app's WAV through the phone's player, looping.
 */
public class SoundTest {
    @After
    public void stop() {
        SoundPlayer.stopPlayer();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theSoundCommandPlaysTheToneOnAndOn() {
        Phone.start();
        Phone.menu("Sound");
        sleep(700);
        long first = SoundPlayer.getMediaTime();
        sleep(200);
        // Past the 0.5 s tone's end it still plays: the loop count is -1.
        assertTrue(SoundPlayer.getMediaTime() != first);
    }

    @Test
    public void aStreamThatIsNoWavIsReportedWithoutACrash() {
        new SoundPlayer().play(new ByteArrayInputStream(new byte[64]), "audio/x-wav", 50, 1);
        assertEquals(0, SoundPlayer.getMediaTime());
    }
}
