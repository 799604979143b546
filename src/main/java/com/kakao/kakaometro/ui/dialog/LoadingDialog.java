/*
 * Shows a full-screen loading overlay over an activity, with an optional timed splash layer in
 * front of it. The constructor inflates the layout, builds an endless rotation for the spinner
 * icon and loads an animated GIF into the alternate loading view. show(boolean) then picks which
 * loading view is visible and, in portrait, places a cached screenshot underneath it. The
 * mRequestHide flag ties the delayed dismiss(int) to show: while a delayed dismiss is pending,
 * show calls do nothing, and the flag is cleared when the delay ends or after any dismiss.
 */
package com.kakao.kakaometro.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.ui.common.StatusBarColorManager;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.util.DateFormatUtils;
import com.kakao.kakaometro.util.DeviceInfoUtil;
import com.kakao.kakaometro.util.DipUtils;

import java.io.File;

public class LoadingDialog extends Dialog {
	private static final boolean ENABLE_RYAN_LOADING = true;
	ImageView mLastScreen;

    View mDefaultLoading;
    View mRyanLoadingView;

	View mLoadingIcon;
    View mDummySplash;

	Animation mAnimation;

	boolean mRequestHide = false;

    Activity mActivity;

	public LoadingDialog(Activity activity, int theme) {
		super(activity, theme);
        mActivity = activity;

		getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mActivity, android.R.color.transparent)));
		setContentView(R.layout.dialog_loading);
        mRyanLoadingView = findViewById(R.id.ryan_loading);
        mDefaultLoading = findViewById(R.id.default_loading);
        mDummySplash = findViewById(R.id.dummy_splash);
        mDummySplash.setVisibility(View.GONE);
		mLastScreen = ((ImageView)findViewById(R.id.dialog_loading_last_screen));
		// The pivot is at 0.5 of the view's own width and height, so the icon spins in place; with
		// the linear interpolator and infinite repeat below, it turns at a steady 120 degrees per
		// second (360 degrees over 3000 ms).
		mAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, .5f,  Animation.RELATIVE_TO_SELF, .5f);
		mAnimation.setRepeatCount(Animation.INFINITE);
		mAnimation.setInterpolator(new LinearInterpolator());
		mAnimation.setDuration(3000);
		mLoadingIcon = findViewById(R.id.dialog_loading_turn);

		if (ENABLE_RYAN_LOADING) {
			ImageView ryan= ((ImageView)findViewById(R.id.ryan_loading));
			// DiskCacheStrategy.SOURCE keeps the undecoded GIF data on disk, so later dialogs do
			// not have to re-read the raw resource.
			Glide.with(activity).load(R.raw.icon_refresh).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ryan);
		}
	}

	public void show(boolean showLastScreen) {
		show(showLastScreen, true);
	}
	
	
	/**
	 * showAnimation is false only on the splash path, which starts the spin itself once the splash
	 * is hidden.
	 */
	private void show(boolean showLastScreen, boolean showAnimation) {
		if (!mRequestHide) {
			if (showAnimation) {
				mLoadingIcon.startAnimation(mAnimation);
			}
			// The screenshot backdrop is used only in portrait; in landscape, or when
			// showLastScreen is false, the default loading view is shown with no backdrop.
			if (showLastScreen && mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && ENABLE_RYAN_LOADING) {
                mRyanLoadingView.setVisibility(View.VISIBLE);
                mDefaultLoading.setVisibility(View.GONE);
				// The file name is keyed by the current city code, so each city has its own cached
				// screenshot; if that file does not exist yet, the image view is hidden rather
				// than left showing an earlier bitmap.
				String captureScreen  = String.format(getContext().getCacheDir() + "/lastScreen_%s.jpg", DeviceInfoUtil.getCityCode());
				File file = new File(captureScreen);
				
				if (file.exists()) {
					mLastScreen.setImageBitmap(BitmapFactory.decodeFile(captureScreen));
					mLastScreen.setVisibility(View.VISIBLE);
				} else {
					mLastScreen.setVisibility(View.GONE);
				}
			} else {
				mLastScreen.setVisibility(View.GONE);
                mRyanLoadingView.setVisibility(View.GONE);
                mDefaultLoading.setVisibility(View.VISIBLE);
			}
			show();
		}
	}
	
	@Override
	public void dismiss() {
		// Returns the status bar to white, undoing the yellow set by showSplashAndLoading, but
		// only when the manager reports a version that supports it.
		if (StatusBarColorManager.getInstance().isValidVersion()) {
			getWindow().setStatusBarColor(ContextCompat.getColor(mActivity, android.R.color.white));
		}
		super.dismiss();
		// Clears the block set by dismiss(int), so the next show call works again.
		mRequestHide  = false;
	}
	
	/**
	 * Blocks further show calls at once and dismisses after ms milliseconds. The no-argument
	 * Handler binds to the calling thread's looper, so this must be called from a thread that has
	 * one, such as the main thread.
	 */
	public void dismiss(int ms) {
		mRequestHide = true;
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mRequestHide = false;
				dismiss();
                mDummySplash.setVisibility(View.GONE);
			}
		}, ms);
	}

	/**
	 * True while the splash layer is still up, that is, before its timer fires or a delayed
	 * dismiss hides it.
	 */
	public boolean splashShowing() {
		return mDummySplash.getVisibility() == View.VISIBLE;
	}

    public void showSplashAndLoading(int splashMiliSeconds) {
		if (StatusBarColorManager.getInstance().isValidVersion()) {
			getWindow().setStatusBarColor(ContextCompat.getColor(mActivity, R.color.subway_yellow));
		}

        mDummySplash.setVisibility(View.VISIBLE);

        // Seasonal artwork is applied only outside library mode. The window checks compare
        // strings, so they order correctly only while getCurrentTime returns the same fixed-width
        // digit layout as the literals.
        if (!MainActivity.IS_LIB) {
            View seasonLayer = findViewById(R.id.com_kakao_login_seasonal);
            View seasonLogo = findViewById(R.id.com_kakao_login_seasonal_logo);

            if (DateFormatUtils.getCurrentTime().compareTo("20161220000000") > 0 && DateFormatUtils.getCurrentTime().compareTo("20161226000000") < 0) {
                seasonLayer.setVisibility(View.VISIBLE);
                seasonLayer.setBackgroundResource(R.drawable.metro_adr_christmas_bg);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) seasonLogo.getLayoutParams();
                params.width = DipUtils.fromDpToPixel(270);
                params.height = DipUtils.fromDpToPixel(301);
                // -1 is RelativeLayout.TRUE; this branch centres the logo horizontally only, while
                // the second branch centres it both ways.
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                seasonLogo.setLayoutParams(params);

                seasonLogo.setBackgroundResource(R.drawable.metro_adr_christmas_text);
            } else if (DateFormatUtils.getCurrentTime().compareTo("20161229000000") > 0 && DateFormatUtils.getCurrentTime().compareTo("20170131000000") < 0) {
                seasonLayer.setVisibility(View.VISIBLE);
                seasonLayer.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.subway_seasonal_bg));

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) seasonLogo.getLayoutParams();
                params.width = DipUtils.fromDpToPixel(310);
                params.height = DipUtils.fromDpToPixel(437);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                seasonLogo.setLayoutParams(params);

                seasonLogo.setBackgroundResource(R.drawable.metro_adr_newyear_text);
            }
        }

		// Shows the dialog with the screenshot backdrop but does not start the spin, so the icon
		// stays still under the splash.
		show(true, false);

		// Only after splashMiliSeconds does the icon start spinning, at the same moment the splash
		// is removed and the status bar turns white.
		new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mDummySplash.setVisibility(View.GONE);
                if (StatusBarColorManager.getInstance().isValidVersion()) {
                    getWindow().setStatusBarColor(ContextCompat.getColor(mActivity, android.R.color.white));
                }
                mLoadingIcon.startAnimation(mAnimation);
            }
        }, splashMiliSeconds);
    }
}
