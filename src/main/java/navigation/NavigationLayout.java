package navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base of the side-menu drawer content: a frame that takes the whole drawer height and eats
 * touches, so taps on empty parts of the menu do not reach the map below the drawer.
 */
public class NavigationLayout extends FrameLayout {

    public NavigationLayout(Context context) {
        super(context);
        setClickable(true);
    }

    public NavigationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public NavigationLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
    }
}
