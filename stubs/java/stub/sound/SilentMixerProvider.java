/*
 * Stand-in for the machine's sound device: this machine has none. Used only when the app
 * runs or is tested on this machine (test classpath), never packaged into the MIDlet.
 */
package stub.sound;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Offers the one {@link SilentMixer}, so that {@code AudioSystem.getSourceDataLine}, which the
 * JDK's software synthesizer calls, finds a line. Registered in
 * META-INF/services/javax.sound.sampled.spi.MixerProvider.
 */
public final class SilentMixerProvider extends MixerProvider {
    private static final SilentMixer MIXER = new SilentMixer();

    @Override
    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] {MIXER.getMixerInfo()};
    }

    @Override
    public Mixer getMixer(Mixer.Info info) {
        if (info == null || info.equals(MIXER.getMixerInfo())) {
            return MIXER;
        }
        throw new IllegalArgumentException("not provided here: " + info);
    }
}
