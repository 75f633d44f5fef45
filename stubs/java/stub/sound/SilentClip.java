/*
 * Stand-in for the machine's sound device: this machine has none. Used only when the app
 * runs or is tested on this machine (test classpath), never packaged into the MIDlet.
 */
package stub.sound;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

/**
 * A Clip that plays nothing. It reads all of its data on open, and while running its frame
 * position follows the wall clock at the format's frame rate. It loops back to the start as
 * many times as loop(count) asks (or until stopped for LOOP_CONTINUOUSLY, or any negative
 * count, as the JDK's own clip does), then stops at the end of the clip. Loop points are
 * always the whole clip.
 *
 * <p>Listeners get OPEN, START, STOP and CLOSE on the thread that caused them, after this
 * clip's lock is released; the STOP at the natural end comes from a daemon thread. A listener
 * added twice is kept once. Listener exceptions are printed and do not reach the caller, as
 * with the JDK's event thread.
 *
 * <p>No controls: MicroEmulator's SampledAudioPlayer asks for none.
 */
final class SilentClip implements Clip {
    private final CopyOnWriteArrayList<LineListener> listeners =
            new CopyOnWriteArrayList<LineListener>();

    // All guarded by this.
    private boolean open;
    private AudioFormat format;
    private long frames;
    private boolean running;
    /** Frame position when stopped; while running, the position at startNanos. */
    private long position;
    /** While running: times still to go back to the start, negative for no end. */
    private long loopsLeft;
    private long startNanos;
    /** Changes at every start, stop and re-timing, so that a stale end timer gives up. */
    private int run;

    @Override
    public void open(AudioInputStream stream) throws IOException {
        AudioFormat f = stream.getFormat();
        checkFormat(f);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[f.getFrameSize() * 1024];
        for (int n; (n = stream.read(buffer)) != -1;) {
            data.write(buffer, 0, n);
        }
        opened(f, data.size() / f.getFrameSize());
    }

    @Override
    public void open(AudioFormat f, byte[] data, int offset, int bufferSize) {
        checkFormat(f);
        if (bufferSize % f.getFrameSize() != 0) {
            throw new IllegalArgumentException("not a whole number of frames: " + bufferSize);
        }
        if (offset < 0 || bufferSize < 0 || offset + bufferSize > data.length) {
            throw new IllegalArgumentException("offset and length outside the data");
        }
        opened(f, bufferSize / f.getFrameSize());
    }

    /** The JDK's clip refuses this too: a clip needs data. */
    @Override
    public void open() {
        throw new IllegalArgumentException("illegal call to open() in interface Clip");
    }

    @Override
    public void start() {
        LineEvent event = null;
        synchronized (this) {
            if (open && !running) {
                running = true;
                restartAt(System.nanoTime(), position, 0);
                event = event(LineEvent.Type.START);
            }
        }
        send(event);
    }

    @Override
    public void loop(int count) {
        LineEvent event = null;
        synchronized (this) {
            if (!open) {
                return;
            }
            long now = System.nanoTime();
            if (running) {
                restartAt(now, progress(now)[0], count);
            } else {
                running = true;
                restartAt(now, position, count);
                event = event(LineEvent.Type.START);
            }
        }
        send(event);
    }

    @Override
    public void stop() {
        LineEvent event = null;
        synchronized (this) {
            if (running) {
                halt();
                event = event(LineEvent.Type.STOP);
            }
        }
        send(event);
    }

    @Override
    public void close() {
        LineEvent stopped = null;
        LineEvent closed;
        synchronized (this) {
            if (!open) {
                return;
            }
            if (running) {
                halt();
                stopped = event(LineEvent.Type.STOP);
            }
            open = false;
            closed = event(LineEvent.Type.CLOSE);
        }
        send(stopped);
        send(closed);
    }

    /** Nothing is queued for a device, so there is nothing to discard. */
    @Override
    public void flush() {
    }

    @Override
    public synchronized long getLongFramePosition() {
        return running ? progress(System.nanoTime())[0] : position;
    }

    @Override
    public int getFramePosition() {
        return (int) getLongFramePosition();
    }

    @Override
    public synchronized long getMicrosecondPosition() {
        return format == null ? 0 : micros(getLongFramePosition());
    }

    @Override
    public synchronized void setFramePosition(int frame) {
        long to = Math.max(0, Math.min(frame, frames));
        if (running) {
            long now = System.nanoTime();
            restartAt(now, to, progress(now)[1]);
        } else {
            position = to;
        }
    }

    @Override
    public void setMicrosecondPosition(long microseconds) {
        AudioFormat f = getFormat();
        if (f != null) {
            setFramePosition((int) (microseconds * (double) f.getFrameRate() / 1e6));
        }
    }

    @Override
    public synchronized boolean isRunning() {
        return running;
    }

    @Override
    public boolean isActive() {
        return isRunning();
    }

    @Override
    public synchronized boolean isOpen() {
        return open;
    }

    @Override
    public synchronized AudioFormat getFormat() {
        return format;
    }

    @Override
    public synchronized int getFrameLength() {
        return open ? (int) frames : AudioSystem.NOT_SPECIFIED;
    }

    @Override
    public synchronized long getMicrosecondLength() {
        return open ? micros(frames) : AudioSystem.NOT_SPECIFIED;
    }

    @Override
    public synchronized int getBufferSize() {
        return open ? (int) (frames * format.getFrameSize()) : AudioSystem.NOT_SPECIFIED;
    }

    @Override
    public void addLineListener(LineListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeLineListener(LineListener listener) {
        listeners.remove(listener);
    }

    @Override
    public Line.Info getLineInfo() {
        return SilentMixer.CLIP_INFO;
    }

    // The rest is forced by the interfaces; MicroEmulator does not call it.

    @Override
    public void setLoopPoints(int start, int end) {
        if (start != 0 || (end != -1 && end != getFrameLength() - 1)) {
            throw new UnsupportedOperationException("the stand-in clip loops the whole clip only");
        }
    }

    @Override
    public void drain() {
    }

    @Override
    public int available() {
        return 0;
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

    // Internals.

    private static void checkFormat(AudioFormat f) {
        if (f.getFrameSize() <= 0 || f.getFrameRate() <= 0) {
            throw new IllegalArgumentException("needs a known frame size and frame rate: " + f);
        }
    }

    private void opened(AudioFormat f, long length) {
        LineEvent event;
        synchronized (this) {
            if (open) {
                throw new IllegalStateException("the clip is already open");
            }
            open = true;
            format = f;
            frames = length;
            position = 0;
            event = event(LineEvent.Type.OPEN);
        }
        send(event);
    }

    /** Position and loops still to go at the given time; only while running. */
    private long[] progress(long now) {
        long at = position + (long) ((now - startNanos) * (double) format.getFrameRate() / 1e9);
        long loops = loopsLeft;
        if (frames == 0) {
            at = 0;
        } else if (at >= frames) {
            if (loops < 0) {
                at %= frames;
            } else if (at / frames > loops) {
                at = frames;
                loops = 0;
            } else {
                loops -= at / frames;
                at %= frames;
            }
        }
        return new long[] {at, loops};
    }

    /** While running: goes on from the given position now, and sets the timer for the end. */
    private void restartAt(long now, long from, long loops) {
        position = from;
        loopsLeft = loops;
        startNanos = now;
        final int thisRun = ++run;
        notifyAll();
        if (loops < 0) {
            return; // until stopped
        }
        double toPlay = (frames - from) + (double) loops * frames;
        final long end = now + (long) (toPlay * 1e9 / format.getFrameRate());
        Thread timer = new Thread(() -> endAt(thisRun, end), "SilentClip end");
        timer.setDaemon(true);
        timer.start();
    }

    private void endAt(int thisRun, long end) {
        LineEvent event;
        synchronized (this) {
            try {
                for (long left; run == thisRun && (left = end - System.nanoTime()) > 0;) {
                    wait(left / 1000000 + 1);
                }
            } catch (InterruptedException e) {
                return;
            }
            if (run != thisRun) {
                return;
            }
            position = frames;
            running = false;
            run++;
            event = event(LineEvent.Type.STOP);
        }
        send(event);
    }

    private void halt() {
        position = progress(System.nanoTime())[0];
        running = false;
        run++;
        notifyAll();
    }

    private long micros(long frameCount) {
        return (long) (frameCount * 1e6 / format.getFrameRate());
    }

    private LineEvent event(LineEvent.Type type) {
        return new LineEvent(this, type, position);
    }

    private void send(LineEvent event) {
        if (event == null) {
            return;
        }
        for (LineListener listener : listeners) {
            try {
                listener.update(event);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
