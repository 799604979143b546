package viewholder;

import android.view.View;

import com.kakao.kakaometro.ui.panel.CardSubwayFacility;

/**
 * The station panel's facility card (platform, toilet, getting-off door, crossing, other
 * facilities): the views of CardSubwayFacility.
 */
public class FacilityViewHolder extends CardSubwayFacility {

    public FacilityViewHolder(View itemView) {
        super(itemView);
    }
}
