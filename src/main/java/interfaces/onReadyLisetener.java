package interfaces;

/**
 * Called on the main thread when a save ends, with the saved file's path, or null on failure.
 */
public interface onReadyLisetener {
    void onReady(String path);
}
