/*
 * Callback with one method, run when a sink's surface comes into being.
 */
package eldetia.game.browser.video;

/**
 * Told when a VideoSink's surface becomes available.
 */
public interface RenderTargetListener {
    void onRenderTargetCreated();
}
