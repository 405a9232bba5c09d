/*
 * Builds the VideoSurface's TextureView on the UI thread and adds it to the layout; the listener
 * given here is how the surface later learns that its SurfaceTexture is available.
 */
package eldetia.game.browser.video;

import android.view.TextureView;

/**
 * Run on the UI thread: creates the surface's TextureView, sets its listener and adds it to the
 * surface's layout.
 */
final class SurfaceInitTask implements Runnable {
    private final VideoSurface videoSurface;
    private final TextureView.SurfaceTextureListener listener;

    SurfaceInitTask(VideoSurface videoSurface, TextureView.SurfaceTextureListener listener) {
        this.videoSurface = videoSurface;
        this.listener = listener;
    }

    @Override
    public void run() {
        TextureView view = new TextureView(videoSurface.context);
        view.setSurfaceTextureListener(listener);
        // Stored before being added, so that DisposeTask, run later on the same thread, finds the
        // view to remove.
        videoSurface.textureView = view;
        videoSurface.layout.addView(view);
    }
}
