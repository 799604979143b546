package app.res.ids;

import net.ixtetra.subway.R;

/**
 * Animation resource numbers (AnimationIds and AnimationRes read the same fields), one per name the code uses. Each field equals the R field of the same name, so
 * it is a compile-time constant like the fields of ResourceIds.
 */
public abstract class AnimRes {
    public static final int alpha_down = R.anim.alpha_down;
    public static final int slide_in_left = R.anim.slide_in_left;
    public static final int slide_out_right = R.anim.slide_out_right;
    public static final int slidedown = R.anim.slidedown;
    public static final int slidedown2 = R.anim.slidedown2;
    public static final int slideup = R.anim.slideup;
    public static final int slideup2 = R.anim.slideup2;
}
