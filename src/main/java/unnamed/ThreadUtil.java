package unnamed;

/**
 * Pauses, and a timed animation: progress runs from 0 to distance over the duration.
 */
public final class ThreadUtil {
    public boolean active = true;
    public int progress;
    private final long start = System.currentTimeMillis();
    private final int duration;
    private final int distance;

    public ThreadUtil(int duration, int distance) {
        this.duration = duration;
        this.distance = distance;
    }

    /** Sets progress from the time passed since the animation was created. */
    public void advance() {
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed >= duration) {
            progress = distance;
            active = false;
        } else {
            progress = (int) (elapsed * distance / duration);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    public static void pause(long ms) {
        sleep(ms);
    }

    /** Waits on lock for up to ms; a notify on lock ends the wait early. */
    public static void pause(long ms, Object lock) {
        synchronized (lock) {
            try {
                lock.wait(ms);
            } catch (InterruptedException e) {
            }
        }
    }
}
