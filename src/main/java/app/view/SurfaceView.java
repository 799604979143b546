/*
 * View subclass adding only constructors; the context-only one passes null attributes to the
 * two-argument constructor.
 */
package app.view;

import android.content.Context;
import android.util.AttributeSet;

public class SurfaceView extends surface.BaseSurfaceView {

    public SurfaceView(Context context) {
        this(context, null);
    }

    public SurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
