/*
 * Shows an event image at full width in a web view, and a tap on it opens a landing URL. show()
 * builds a fragment and calls open(), which stores both URLs and then hands off to the base open.
 * onCreateViewImpl wraps the image URL in a small HTML page and loads it. Touches on the web view
 * go to a gesture detector, whose single-tap callback starts an ACTION_VIEW intent for the landing
 * URL.
 */
package com.kakao.kakaometro.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.core.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.CheckBox;

import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.ui.common.BaseFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EventFragment extends BaseFragment {
    private Context mContext;
    private Handler mHandler;
    private View mRootView;
    private ObservableWebView mWebView;
    private CheckBox mCheckbox;

    private String mImageUrl;
    private String mLandingUrl;

    /**
     * Each call creates a fresh fragment, so URLs from earlier events never carry over.
     */
    public static void show(final String caller, final String imageUrl, final String landingUrl) {
        final EventFragment fragment = new EventFragment();
        fragment.addOptions(1);
        fragment.open(caller, imageUrl, landingUrl);
    }

    /**
     * Both URLs are stored before super.open so that view creation and tap handling can read them.
     */
    public void open(final String caller, final String imageUrl, final String landingUrl) {
        mImageUrl = imageUrl;
        mLandingUrl = landingUrl;
        super.open(caller);
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    protected int getRootViewId() {
        return R.layout.fragment_event_webview;
    }

    @Override
    public String getFragmentName() {
        return "TAG_EVENT_WEBVIEW";
    }

    @Override
    protected View onCreateViewImpl(final View v, final boolean newInstance, final Bundle savedInstanceState) {
        mRootView = v;
        mContext = getActivity().getApplicationContext();

        mHandler = new Handler(Looper.getMainLooper());
        mRootView.findViewById(R.id.tv_close).setOnClickListener(view -> {
            mRootView.findViewById(R.id.cb_never).isEnabled();

            close();
        });

        mWebView = (ObservableWebView) v.findViewById(R.id.fragment_webview_body);
        // Returning false passes every touch on to the web view, so its own scrolling still works;
        // the detector only watches the events.
        mWebView.setOnTouchListener((view, event) -> {
            gestureDetectorCompat.onTouchEvent(event);
            return false;
        });

        WebSettings settings = mWebView.getSettings();
        // These two settings together scale the page to the view's width.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        // The doubled percent sign becomes "100%" after String.format, and %s receives the image
        // URL.
        String html = "<html><head><style type='text/css'>img {width: 100%%;}</style></head><body style='margin: 0; padding: 0'><img src='%s' /></body></html>";
        try {
            // URLEncoder turns spaces into '+', and the replace puts the spaces back, so "margin:
            // 0" becomes "margin%3A+0" and then "margin%3A 0".
            html = URLEncoder.encode(String.format(html, mImageUrl), "utf-8")
                .replace('+', ' ');
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // A null here makes the code below load the raw image URL instead of the page.
            html = null;
        }

        if (html == null) {
            mWebView.loadUrl(mImageUrl);
        } else {
            mWebView.loadData(html, "text/html", "utf-8");
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each callback returns false, so the detector consumes no gesture.
     */
    GestureDetectorCompat gestureDetectorCompat = new GestureDetectorCompat(getActivity(), new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mLandingUrl)));
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            return false;
        }
    });

}
