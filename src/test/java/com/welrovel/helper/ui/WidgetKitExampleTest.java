/*
 * Exercises a zoomable image view, screen helpers and a frame scheduler under Robolectric, with
 * the main looper idled by hand so posted work runs only when a test lets it. showImage builds the
 * view every zoom test uses, drawnScale reads the scale actually drawn, and release sends the
 * touch that makes the view settle its zoom into the current range.
 */
package com.welrovel.helper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The widget kit in use: a zoomable image with a zoom range, screen helpers and a frame scheduler.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetKitExampleTest {

    /**
     * The fixed id 7 is the key saveHierarchyState files this view's state under, which the zoom
     * test later reads back with container.get(7); idling the looper lets layout fit the 100x50
     * bitmap before any scale is read.
     */
    private static ScalableImageView showImage(Activity activity) {
        ScalableImageView view = new ScalableImageView(activity);
        view.setId(7);
        view.setImageBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        view.setAllowZoom(true);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /**
     * MSCALE_X of the image matrix is the scale on screen, which can lag behind getZoom while a
     * settle animation is still running.
     */
    private static float drawnScale(ScalableImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * A down and an up at the same point, 10 ms apart, with no movement in between: a release with
     * no drag or pinch.
     */
    private static void release(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    @Test
    public void zoomSnapsIntoRangeOnReleaseAndSurvivesSavedState() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScalableImageView view = showImage(activity);
        float fitted = drawnScale(view);
        // The fitted scale must be above 1 so that twice it is clearly told apart from it below.
        assertTrue(fitted > 1);
        view.setMaxZoom(4);
        view.setMinZoom(2);

        release(view);
        // The reported zoom jumps to the new minimum of 2 at once, even though the drawn matrix
        // has not yet moved.
        assertEquals(2, view.getZoom(), 1e-5);
        // The drawn image follows over about 100 ms, one frame at a time.
        Thread.sleep(150);
        // Idling 100 ms of looper time runs the queued frames, after which the drawn scale is
        // twice the fitted one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2 * fitted, drawnScale(view), 1e-3);

        view.setMinZoom(1);
        view.setMaxZoom(1.5f);
        release(view);
        // The range [1, 1.5] now lies below the zoom of 2, so the release pulls the zoom down to
        // the maximum, 1.5.
        assertEquals(1.5f, view.getZoom(), 1e-5);

        SparseArray<Parcelable> container = new SparseArray<>();
        view.saveHierarchyState(container);
        Parcel parcel = Parcel.obtain();
        // Writing the state to a Parcel and reading it back through CREATOR means the restore sees
        // a rebuilt object rather than the one the view saved.
        container.get(7).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        container.put(7, (Parcelable) ScalableImageView.SavedState.CREATOR.createFromParcel(parcel));
        // A new view in a new activity starts at its fitted zoom, so reading 1.5 proves the zoom
        // came from the restored state.
        ScalableImageView restored = showImage(Robolectric.buildActivity(Activity.class).setup().get());
        restored.restoreHierarchyState(container);
        assertEquals(1.5f, restored.getZoom(), 1e-5);
    }

    @Test
    public void screenSizeClassAndImmersiveMode() {
        // Default qualifiers give class 0; adding "+large" gives 1 and "+xlarge" gives 2.
        assertEquals(0, ScreenUtils.getScreenSizeClass(RuntimeEnvironment.getApplication()));
        RuntimeEnvironment.setQualifiers("+large");
        assertEquals(1, ScreenUtils.getScreenSizeClass(RuntimeEnvironment.getApplication()));
        RuntimeEnvironment.setQualifiers("+xlarge");
        assertEquals(2, ScreenUtils.getScreenSizeClass(RuntimeEnvironment.getApplication()));

        View view = new View(RuntimeEnvironment.getApplication());
        ScreenUtils.setImmersive(view, true);
        int sticky = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // Masking with the three flags lets other bits set by setImmersive pass.
        assertEquals(sticky, view.getSystemUiVisibility() & sticky);
    }

    @Test
    public void schedulerPostsTheNextFrame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        final boolean[] ran = new boolean[1];
        Scheduler.post(view, new Runnable() {
            @Override
            public void run() {
                ran[0] = true;
            }
        });
        // post does not run the task at once; it waits for the next frame.
        assertFalse(ran[0]);
        // 20 ms of looper time is enough for that frame to come round.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertTrue(ran[0]);
    }
}
