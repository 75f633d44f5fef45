/*
 * Stand-in for the machine's sound device: this machine has none. Used only when the app
 * runs or is tested on this machine (test classpath), never packaged into the MIDlet.
 */
package stub.sound;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.SourceDataLine;

/**
 * A SourceDataLine that plays nothing: write returns once the bytes would have played at the
 * format's frame rate, sleeping for that time, and the position counts the frames written. The
 * JDK's software synthesizer, which MicroEmulator's MIDI player plays through, opens it, starts
 * it and writes to it from its own thread.
 */
final class SilentLine implements SourceDataLine {
    private AudioFormat format;
    private int bufferSize;
    private volatile boolean open;
    private volatile boolean running;
    private volatile long frames;
    /** When the frames written so far will have played, in System.nanoTime's terms. */
    private long due;

    @Override
    public void open(AudioFormat f, int size) {
        format = f;
        bufferSize = size;
        open = true;
    }

    @Override
    public void start() {
        running = open;
    }

    @Override
    public void close() {
        running = false;
        open = false;
    }

    /** Returns once the whole frames in len would have played, after those written before. */
    @Override
    public int write(byte[] b, int off, int len) {
        int count = len / format.getFrameSize();
        due = Math.max(due, System.nanoTime()) + (long) (count * 1e9 / format.getFrameRate());
        try {
            long left = Math.max(0, due - System.nanoTime());
            Thread.sleep(left / 1000000, (int) (left % 1000000));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 0;
        }
        frames += count;
        return count * format.getFrameSize();
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public boolean isActive() {
        return running;
    }

    @Override
    public AudioFormat getFormat() {
        return format;
    }

    @Override
    public int getBufferSize() {
        return bufferSize;
    }

    @Override
    public long getLongFramePosition() {
        return frames;
    }

    @Override
    public int getFramePosition() {
        return (int) frames;
    }

    @Override
    public long getMicrosecondPosition() {
        return format == null ? 0 : (long) (frames * 1e6 / format.getFrameRate());
    }

    @Override
    public Line.Info getLineInfo() {
        return SilentMixer.LINE_INFO;
    }

    // The rest is forced by the interfaces; nothing calls it.

    /** 16-bit PCM, 44.1 kHz, stereo, as the synthesizer asks for. */
    @Override
    public void open() {
        open(new AudioFormat(44100, 16, 2, true, false));
    }

    @Override
    public void open(AudioFormat f) {
        open(f, (int) f.getFrameRate() / 2 * f.getFrameSize());
    }

    @Override
    public void stop() {
        running = false;
    }

    /** Every written byte has already played. */
    @Override
    public void drain() {
    }

    @Override
    public void flush() {
    }

    @Override
    public int available() {
        return bufferSize;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public float getLevel() {
        return AudioSystem.NOT_SPECIFIED;
    }

    @Override
    public Control[] getControls() {
        return new Control[0];
    }

    @Override
    public boolean isControlSupported(Control.Type control) {
        return false;
    }

    @Override
    public Control getControl(Control.Type control) {
        throw new IllegalArgumentException("unsupported control: " + control);
    }

    @Override
    public void addLineListener(LineListener listener) {
    }

    @Override
    public void removeLineListener(LineListener listener) {
    }
}
