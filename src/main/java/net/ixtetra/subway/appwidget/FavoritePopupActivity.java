/*
 * Shows a popup pinned to the bottom of the screen in portrait, and listens for app-wide EventBus
 * events while it is started. An event of type 100 carries a comma-separated list of station ids.
 * That list becomes a kakaometro deep link: a station page for one id, or a route search for two
 * or three ids. The link is opened in MainActivity and then the popup closes. An event of type
 * 1000 only closes the popup. onCreate styles the window, onStart and onStop pair the EventBus
 * registration, and both onCreate and finish turn off the activity transition.
 */
package net.ixtetra.subway.appwidget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.kakao.kakaometro.app.SubwayApplication;
import com.kakao.kakaometro.ui.common.StatusBarColorManager;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.util.ResUtils;
import com.kakao.kakaometro.util.ViewUtils;

import net.ixtetra.subway.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FavoritePopupActivity extends AppCompatActivity {

    Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mContext = this;

        setContentView(R.layout.activity_favorite_popup);

        // The color is applied only when the status-bar manager reports a supported OS version;
        // see setStatusBarColor.
        setStatusBarColor(ResUtils.getColor(R.color.appwidget_statusbar));
        setBottomSheetStyle();

        // Passing 0 for both animations turns off the activity transition on open; finish does the
        // same on close.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onStart() {
        // Registering in onStart and removing in onStop delivers events only while the popup is
        // started, and keeps one registration at a time, since EventBus rejects a second register
        // of the same subscriber.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Subscribe
    public void onEvent(SubwayApplication.Event event) {
        switch (event.type) {
            case 100: {
                // The "stations" extra is a comma-separated id list, and split gives one entry per
                // id; for example, "A,B" gives two entries and a route link.
                String stationIds[] = event.mExtras.getString("stations").split(",");
                // Stays empty when the list holds more than three ids.
                String url = "";
                switch (stationIds.length) {
                    case 1:
                        url = String.format("kakaometro://station?id=%s&referrer=shortcutwidget", stationIds[0]);
                        break;
                    case 2:
                        url = String.format("kakaometro://routefinder?depid=%s&arrid=%s&referrer=shortcutwidget", stationIds[0], stationIds[1]);
                        break;
                    // With three ids, the third is the via station and the second is the arrival,
                    // so "A,B,C" becomes depid=A, viaid=C, arrid=B.
                    case 3:
                        url = String.format("kakaometro://routefinder?depid=%s&viaid=%s&arrid=%s&referrer=shortcutwidget", stationIds[0], stationIds[2], stationIds[1]);
                        break;
                }
                Intent intent = new Intent(this, MainActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and drops activities
                // above it instead of stacking a new copy; NEW_TASK lets it start from this popup.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Closing here keeps the popup from staying behind MainActivity.
                finish();
                break;
            }
            case 1000:
                // Type 1000 closes the popup without opening anything.
                finish();
                break;
            default:
                break;
        }
    }

    private void setBottomSheetStyle() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // A full-width, content-height window with no margins, pinned to the bottom, gives the
        // bottom-sheet look.
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        lp.horizontalMargin = 0;
        lp.verticalMargin = 0;
        lp.windowAnimations = R.style.BottomSheetAnimation;

        // From API 19 the navigation and status bars are hidden with sticky immersive mode, so a
        // swipe shows them only for a moment.
        if (Build.VERSION.SDK_INT >= 19) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            Point usableScreenSize = ViewUtils.getUseableScreenSize();
            Point deviceScreenSize = ViewUtils.getDeviceScreenSize(getApplicationContext());

            View root = findViewById(android.R.id.content);
            // On older versions the content is padded by the space the navigation bar takes. If
            // the usable width is smaller, the bar is on the right: device width 1920 and usable
            // width 1800 give 120px of right padding. Otherwise a smaller usable height gives
            // bottom padding.
            if (usableScreenSize.x < deviceScreenSize.x) {
                root.setPadding(0, 0, deviceScreenSize.x - usableScreenSize.x, 0);
            } else if (usableScreenSize.y < deviceScreenSize.y) {
                root.setPadding(0, 0, 0, deviceScreenSize.y - usableScreenSize.y);
            }
        }
        // Changing lp does nothing to the window until it is passed back here, after every field
        // is set.
        window.setAttributes(lp);

        // A tap outside the popup's window finishes the activity.
        this.setFinishOnTouchOutside(true);
    }

    protected void setStatusBarColor(int color) {
        if (StatusBarColorManager.getInstance().isValidVersion()) {
            // This flag must be set for setStatusBarColor to take effect.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(color);
        }
    }
}
