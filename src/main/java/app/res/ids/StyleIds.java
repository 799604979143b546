package app.res.ids;

import net.ixtetra.subway.R;

/**
 * Style resource numbers, one per name the code uses. Each field equals the R field of the same name, so
 * it is a compile-time constant like the fields of ResourceIds.
 */
public abstract class StyleIds {
    public static final int CornerRoundedBottomSheetDialog = R.style.CornerRoundedBottomSheetDialog;
    public static final int KakaoMap_Theme_FullDialog = R.style.KakaoMap_Theme_FullDialog;
}
