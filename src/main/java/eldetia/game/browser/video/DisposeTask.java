/*
 * Undoes SurfaceInitTask's work on the UI thread: the VideoSurface's TextureView is taken off its
 * layout, and the Surface is released only if one was ever created.
 */
package eldetia.game.browser.video;

/**
 * Run on the UI thread: removes the surface's TextureView from its layout and releases the
 * surface.
 */
final class DisposeTask implements Runnable {
    private final VideoSurface videoSurface;

    DisposeTask(VideoSurface videoSurface) {
        this.videoSurface = videoSurface;
    }

    @Override
    public void run() {
        videoSurface.layout.removeView(videoSurface.textureView);
        if (videoSurface.surface != null) {
            videoSurface.surface.release();
        }
    }
}
