/*
 * Checks that the camera settings of a zoomed and panned map view, applied to a new view holding a
 * same-size image, give the same image matrix. Each view gets a 1000 × 1000 bitmap so both
 * matrices are built over equal content.
 */
package net.ixtetra.subway;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;
import android.graphics.Bitmap;

import core.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The zoomable map image: camera settings saved from one view and restored on another. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class PinchImageViewTest {

    private static PinchImageView mapView(Context context) {
        PinchImageView view = new PinchImageView(context);
        view.setImageBitmap(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888));
        return view;
    }

    private static float[] values(PinchImageView view) {
        float[] values = new float[9];
        // The nine values of the 3 × 3 matrix, compared one by one with a 0.01 tolerance.
        view.getImageViewMatrix().getValues(values);
        return values;
    }

    @Test
    public void restoredCameraShowsTheSavedPosition() {
        Context context = RuntimeEnvironment.getApplication();
        PinchImageView pinched = mapView(context);
        pinched.zoomBy(1.5f);
        pinched.postTranslation(-100f, -80f);
        pinched.zoomBy(1.2f);

        PinchImageView restored = mapView(context);
        restored.setCameraSettings(pinched.getCameraSettings());

        assertArrayEquals(values(pinched), values(restored), 0.01f);
    }
}
