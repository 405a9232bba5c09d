/*
 * Follows one VideoSurface on an AbsoluteLayout from creation to disposal. The TextureView appears
 * once the posted init task runs. The surface, the ready flag and the listener call follow only
 * after the texture listener reports availability. Frames match the set size and the same bitmap
 * is reused, and dispose removes the view once the looper runs.
 */
package eldetia.game.browser.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.widget.AbsoluteLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A TextureView-backed video sink on an activity's layout. */
@RunWith(RobolectricTestRunner.class)
public class VideoSurfaceTest {
    @Test
    public void surfaceLivesInATextureViewOnTheLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AbsoluteLayout layout = new AbsoluteLayout(activity);
        activity.setContentView(layout);
        VideoSurface video = new VideoSurface(activity, layout);
        int[] created = new int[1];
        video.addCallback(() -> created[0]++);
        // The TextureView is added by a task on the main looper, so the layout is empty until it
        // idles.
        shadowOf(Looper.getMainLooper()).idle();
        TextureView view = (TextureView) layout.getChildAt(0);
        assertNull(video.getSurface());

        // The listener is called directly with a 64 by 48 texture; only this creates the surface
        // and fires the callback, once.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 64, 48);
        assertNotNull(video.getSurface());
        assertTrue(video.isReady());
        assertEquals(1, created[0]);

        video.setWidth(64);
        video.setHeight(48);
        // The same Bitmap object comes back on each call, sized 64 by 48.
        assertSame(video.getFrame(), video.getFrame());
        assertEquals(64, video.getFrame().getWidth());
        assertEquals(48, video.getFrame().getHeight());

        video.dispose();
        // Disposal also goes through the looper, so the view is removed only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, layout.getChildCount());
    }
}
