/*
 * Contract for a decoding target: callers register a RenderTargetListener, draw into getSurface
 * once it exists, and read frames back as bitmaps sized by setWidth and setHeight.
 */
package eldetia.game.browser.video;

import android.graphics.Bitmap;
import android.view.Surface;

/**
 * A surface that video is decoded into, with its frames read back as bitmaps.
 */
public interface VideoSink {
    void dispose();

    void setVolume(int volume);

    void addCallback(RenderTargetListener callback);

    void seek(int offset);

    boolean isReady();

    Bitmap getFrame();

    void setWidth(int w);

    Surface getSurface();

    void setHeight(int h);
}
