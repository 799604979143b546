/*
 * View subclass whose one-argument constructor delegates, with null attributes, to the
 * two-argument one.
 */
package app.view;

import android.content.Context;
import android.util.AttributeSet;

public class FrameView extends frame.BaseFrameView {

    public FrameView(Context context) {
        this(context, null);
    }

    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
