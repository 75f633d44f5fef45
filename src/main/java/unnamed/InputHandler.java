package unnamed;

/**
 * Takes the keys and pointer events that reach a part of the screen.
 */
public interface InputHandler {
    /** Returns true when the key was taken. */
    boolean handleKey(int keyCode, boolean pressed);

    boolean pointerPressed(int x, int y);

    void pointerDragged(int x, int y);

    boolean pointerReleased(int x, int y);
}
