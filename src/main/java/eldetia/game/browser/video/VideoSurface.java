/*
 * Acts as a video sink that offers an Android Surface for frames to be drawn into and hands the
 * latest picture back as a Bitmap. The constructor sizes a reusable ARGB_8888 frame to the display
 * and posts setup to the UI thread. When the SurfaceTexture becomes available, the Surface is
 * created, the ready flag is set and every registered listener is notified. Each texture update
 * sets ready again, and getFrame clears it before copying pixels into the shared frame, so callers
 * can poll isReady to learn whether a new picture arrived since their last read.
 */
package eldetia.game.browser.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import java.util.ArrayList;

public final class VideoSurface implements TextureView.SurfaceTextureListener, VideoSink {
    TextureView textureView;
    Bitmap frame;
    Surface surface;
    Context context;
    int width;
    int height;
    private boolean ready;
    /**
     * Listeners are called only from onSurfaceTextureAvailable, so one added after the surface
     * exists gets no call for that surface.
     */
    private ArrayList<RenderTargetListener> listeners = new ArrayList<>();
    AbsoluteLayout layout = null;

    public VideoSurface(Context mContext, AbsoluteLayout mLayout) {
        context = mContext;
        layout = mLayout;
        ready = false;

        // The initial size comes from the default display's pixel metrics; for example, a
        // 1080x1920 screen gives a frame of 1080*1920*4 = 8,294,400 bytes.
        WindowManager wm = (WindowManager)context.
                getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        this.width = metrics.widthPixels;
        this.height = metrics.heightPixels;
        this.frame = Bitmap.createBitmap(metrics.widthPixels,
                metrics.heightPixels,
                Bitmap.Config.ARGB_8888);

        ((Activity)context).runOnUiThread(new SurfaceInitTask(this, this));
    }

    @Override
    public final void dispose() {
        // Teardown is posted to the UI thread like setup; the context must be an Activity or the
        // cast throws ClassCastException.
        Log.i("LayaVideo", "[Debug][Video] dispose");
        ((Activity)context).runOnUiThread(new DisposeTask(this));
    }

    @Override
    public final void setVolume(int volume) {
        // no-op
    }

    @Override
    public final void addCallback(RenderTargetListener callback) {
        // There is no duplicate check, so a listener added twice is notified twice.
        listeners.add(callback);
    }

    @Override
    public final void seek(int offset) {
        // no-op
    }

    @Override
    public final boolean isReady() { return this.ready; }

    @Override
    public final Bitmap getFrame() {
        // Clearing the flag before the copy lets the next onSurfaceTextureUpdated mark a newer
        // picture as waiting.
        this.ready = false;
        // getBitmap(Bitmap) draws the current contents into the existing frame, so every call
        // returns the same object, overwritten by the next call.
        this.textureView.getBitmap(frame);
        return frame;
    }

    @Override
    public final void setWidth(int w) {
        // The frame is reallocated only on a real change; for example, width 720 with height 1920
        // gives a new 720x1920 bitmap, and callers still holding the old frame keep the old
        // object.
        if (this.width != w) {
            this.width = w;
            this.frame = Bitmap.createBitmap(this.width,
                    this.height,
                    Bitmap.Config.ARGB_8888);
        }
    }

    @Override
    public final Surface getSurface() {
        // This is null until onSurfaceTextureAvailable has run.
        return this.surface;
    }

    @Override
    public final void setHeight(int h) {
        if (this.height != h) {
            this.height = h;
            this.frame = Bitmap.createBitmap(this.width,
                    this.height,
                    Bitmap.Config.ARGB_8888);
        }
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture texture,
                                                  int width,
                                                  int height) { }

    /**
     * Returning false tells TextureView that this listener takes over releasing the
     * SurfaceTexture.
     */
    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // no-op
        return false;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture texture,
                                                int width,
                                                int height) {
        this.surface = new Surface(texture);
        ready = true;
        for (int i = 0; i < listeners.size(); i++)
            listeners.get(i).onRenderTargetCreated();
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture texture) {
        ready = true;
    }
}
