/*
 * Shows a header with the travel time, transfer count and card fare of a route result, and slides
 * it in and out with its height as the translation. mShow records whether it is shown, so repeated
 * show or hide calls do nothing, while mState is a separate saved copy of that flag that never
 * moves the view. setInformation fills the three text views from a RouteResult.
 */
package com.kakao.kakaometro.ui.result;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.model.result.RouteResult;
import com.kakao.kakaometro.storage.sqlite.DBManager;
import com.kakao.kakaometro.util.AnimUtils;

/**
 * 길찾기 화면의 요약 정보 표시 화면 뷰.
 */

public class RouteResultSummaryView extends RelativeLayout {

    private Context mContext;
    /**
     * True while the view is translated down by its own height.
     */
    private boolean mShow;
    /**
     * Set only by saveState or setState; reading or setting it has no effect on the view's
     * position.
     */
    private boolean mState;
    private TextView mNeedMin;
    private TextView mTransferCount;
    private TextView mCardFare;
    private float mAlphaValue;

    public RouteResultSummaryView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public RouteResultSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public RouteResultSummaryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public void init() {
        // Hide this view for Talkback.
        ViewCompat.setImportantForAccessibility(this, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);

        // Inflated with this view as parent, so the layout's children are added directly to it.
        View v = LayoutInflater.from(mContext).inflate(R.layout.route_result_summary_view, this);
        mNeedMin = (TextView) v.findViewById(R.id.route_result_header_summary_minute);
        mTransferCount = (TextView) v.findViewById(R.id.route_result_header_summary_transfer);
        mCardFare = (TextView) v.findViewById(R.id.route_result_header_summary_fee);
    }

    public void show(boolean animate) {
        if (!mShow) {
            // Moves the view down by its current height, so if it has not been laid out yet
            // (height 0) the translation is 0.
            if (animate) AnimUtils.slideDownAnimationY(this, getHeight(), 200);
            else setTranslationY(getHeight());
            mShow = true;
        }
    }

    public void hide(boolean animate) {
        if (mShow) {
            // Uses the same slide helper with a target of 0, returning the view to its
            // untranslated position.
            if (animate) AnimUtils.slideDownAnimationY(this, 0, 200);
            else setTranslationY(0);
            mShow = false;
        }
    }

    public boolean getState() {
        return mState;
    }

    public void saveState() {
        mState = mShow;
    }

    public void setState(boolean state) {
        mState = state;
    }

    public void setInformation(RouteResult result) {
        // Both times are truncated to whole minutes before subtracting: departure 3,661 s becomes
        // 3,660 and arrival 7,325 s becomes 7,320, giving 3,660 s, which is shown as 1 hour 1
        // minute. If either time is -1, getSecond() is used instead.
        int needMin = result.getRealArrivalTime() / 60 * 60 - result.getRealDepartureTime() / 60 * 60;
        if (result.getRealDepartureTime() == -1 || result.getRealArrivalTime() == -1) {
            needMin = result.getSecond();
        }
        // Minutes are taken modulo 60 and hours from the whole total; a total under 60 seconds
        // gives 0 and 0 and shows the inner_minute text.
        int min = (needMin / 60) % 60;
        int hour = needMin / 3600;

        String needTime = "";

        if (hour > 0) {
            needTime = hour + mContext.getString(R.string.hour) + " ";
        }

        if (min > 0) {
            needTime += min + mContext.getString(R.string.minute);
        }

        if (hour == 0 && min == 0) {
            needTime = mContext.getString(R.string.inner_minute);
        }

        String htmlText = String.format(mContext.getString(R.string.summary_view_information), needTime);
        mNeedMin.setText(Html.fromHtml(htmlText));

        if (result.getTransferCount() == 0) {
            mTransferCount.setText(mContext.getString(R.string.no_transfer));
        } else {
            mTransferCount.setText(String.format(mContext.getString(R.string.transfer_count), result.getTransferCount()));
        }

        int fare = result.getCardFare();
        // The fare text is shown when the fare is non-zero or the departure station's line id
        // equals "SES38"; otherwise the no_fare text is shown.
        String fareText = DBManager.getInstance(mContext).getSubwayLineId(result.getDepStationId()).equals("SES38")
                || fare != 0 ?
                String.format(mContext.getString(R.string.fare), fare) : mContext.getString(R.string.no_fare);
        mCardFare.setText(fareText);
    }
}
