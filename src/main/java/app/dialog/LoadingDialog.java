/*
 * Shows a loading overlay in a transparent dialog and switches between two indicators.
 * updateContent picks the GIF indicator plus a cached last-screen image when that is requested in
 * portrait; otherwise it picks the default indicator, then shows the dialog. The turn view spins
 * with a repeating rotation. showSplashAndLoading first covers everything with a dummy splash and
 * a yellow status bar, then hides the splash after the wait. dismiss(int) raises the dismissing
 * flag so content updates during the delay are dropped. dismiss paints the status bar white when
 * StatusBarTinter reports a valid version.
 */
package app.dialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.res.ids.ColorIds;
import app.res.ids.DrawableIds;
import app.res.ids.LayoutIds;
import app.res.ids.ResourceIds;

import app.util.AppUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.kakao.kakaometro.ui.common.StatusBarTinter;

import java.io.File;

public class LoadingDialog extends Dialog {

    /**
     * One full turn about the view's centre every 3000 ms. It repeats without end at constant
     * speed because of the linear interpolator.
     */
    Animation rotateAnimation;
    View turnView;

    ImageView lastScreenView;
    View defaultLoadingView;
    View ryanLoadingView;
    View dummySplashView;
    /**
     * True from dismiss(int) until the delayed close runs. While it is set, updateContent returns
     * at once, so a show request cannot reopen a dialog that is about to close.
     */
    boolean dismissing = false;

    Activity activity;

    public LoadingDialog(Activity context, int theme) {
        super(context, theme);

        this.activity = context;
        getWindow().setBackgroundDrawable(new
                ColorDrawable(ContextCompat.getColor(this.activity, android.R.color.transparent)));

        setContentView(LayoutIds.dialog_loading);

        this.ryanLoadingView = findViewById(ResourceIds.ryan_loading);
        this.defaultLoadingView = findViewById(ResourceIds.default_loading);
        this.dummySplashView = findViewById(ResourceIds.dummy_splash);
        this.dummySplashView.setVisibility(View.GONE);
        this.lastScreenView = findViewById(ResourceIds.dialog_loading_last_screen);

        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(3000);

        this.turnView = findViewById(ResourceIds.dialog_loading_turn);

        ImageView loadingImage = findViewById(ResourceIds.ryan_loading);
        // Plays the refresh GIF in the ryan_loading image, with Glide keeping the source data in
        // its disk cache.
        Glide.with(context).load(DrawableIds.icon_refresh).asGif().diskCacheStrategy(DiskCacheStrategy
                .SOURCE).into(loadingImage);
    }

    /**
     * Runs from the handler posted by dismiss(int). The splash is hidden after dismissing, so the
     * next show never starts with the splash still over it.
     */
    private void hideAndDismiss() {
        this.dismissing = false;

        dismiss();

        this.dummySplashView.setVisibility(View.GONE);
    }

    /**
     * Runs after the wait in showSplashAndLoading. It swaps the splash's yellow status bar back to
     * white and starts the spin that updateContent skipped.
     */
    private void hideSplashAndAnimate() {
        this.dummySplashView.setVisibility(View.GONE);

        if (StatusBarTinter.getInstance().isValidVersion()) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this.activity, android.R.color.white));
        }

        this.turnView.startAnimation(rotateAnimation);
    }

    /**
     * Example: showThumbnail true in landscape still takes the else branch and shows only the
     * default indicator. In portrait, the last-screen image appears only if that city's cache file
     * exists.
     */
    private void updateContent(boolean showThumbnail, boolean animation) {
        if (this.dismissing) {
            return;
        }

        if (animation) {
            this.turnView.startAnimation(rotateAnimation);
        }

        if (showThumbnail && this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.ryanLoadingView.setVisibility(View.VISIBLE);
            this.defaultLoadingView.setVisibility(View.GONE);
            // One cached image per city code, stored in the app cache directory as
            // lastScreen_<code>.jpg.
            final String lastScreenPath = String.format(getContext().getCacheDir() + "/lastScreen_%s.jpg", AppUtils.getCityCode());

            if (new File(lastScreenPath).exists()) {
                this.lastScreenView.setImageBitmap(BitmapFactory.decodeFile(lastScreenPath));
                this.lastScreenView.setVisibility(View.VISIBLE);
            } else {
                this.lastScreenView.setVisibility(View.GONE);
            }
        } else {
            this.lastScreenView.setVisibility(View.GONE);
            this.ryanLoadingView.setVisibility(View.GONE);
            this.defaultLoadingView.setVisibility(View.VISIBLE);
        }

        show();
    }

    /**
     * Also clears the dismissing flag, so a direct dismiss during a pending delayed one lets later
     * updateContent calls show again.
     */
    @Override
    public void dismiss() {
        if (StatusBarTinter.getInstance().isValidVersion()) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this.activity, android.R.color.white));
        }

        super.dismiss();

        this.dismissing = false;
    }

    public void show(boolean showThumbnail) {
        updateContent(showThumbnail, true);
    }

    /**
     * wait is in milliseconds. Content is shown with animation off, so the spin starts only once
     * the splash hides. new Handler() binds to the calling thread's Looper, so call this on a
     * thread that has one, such as the main thread.
     */
    public void showSplashAndLoading(int wait) {
        if (StatusBarTinter.getInstance().isValidVersion()) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this.activity, ColorIds.subway_yellow));
        }

        this.dummySplashView.setVisibility(View.VISIBLE);
        updateContent(true, false);
        new Handler().postDelayed(() -> {
            hideSplashAndAnimate();
        }, wait);
    }

    /**
     * delay is in milliseconds. The flag is raised at once, before the posted close runs, and the
     * same Looper requirement applies.
     */
    public void dismiss(int delay) {
        this.dismissing = true;
        new Handler().postDelayed(() -> {
            hideAndDismiss();
        }, delay);
    }
}
