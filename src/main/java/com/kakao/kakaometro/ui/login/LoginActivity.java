/*
 * Runs the entry screen in one of two modes, chosen by the "needMovieSplash" preference. In the
 * first mode it loops a bundled video behind login, skip and welcome views. In the second it shows
 * a yellow status bar and forwards to the main screen without any input. Video playback follows
 * the surface lifecycle: surfaceCreated builds and asynchronously prepares a MediaPlayer,
 * onPrepared starts it once, guarded by moviePending, and surfaceDestroyed stops and releases it
 * and rearms the flag. A successful login leads to the agreement screen, and skipping leads to
 * main, which clears the preference. Every exit finishes without a transition animation.
 */
package com.kakao.kakaometro.ui.login;

import app.advertising.Analytics;

import databinding.LoginBinding;

import prefs.Prefs;

import app.res.ids.ColorIds;

import app.routemap.SubwayManager;

import app.util.AccessibilityUtils;
import app.util.LoginHelper;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.kakao.kakaometro.ui.agreement.AgreementActivity;
import com.kakao.kakaometro.ui.common.BaseActivity;
import com.kakao.kakaometro.ui.common.StatusBarTinter;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.sdk.auth.model.OAuthToken;

import java.io.IOException;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import timber.log.Timber;

public final class LoginActivity extends BaseActivity implements
  // region SurfaceHolder.Callback Implementation
  SurfaceHolder.Callback,
  // endregion
  // region MediaPlayer.OnPreparedListener Implementation
  MediaPlayer.OnPreparedListener {
  // endregion
  public static final LoginActivity.LoginActivityCompanion Companion = new LoginActivity.LoginActivityCompanion((DefaultConstructorMarker)null);
  /**
   * The binding is inflated on the first getBinding call, which happens in onCreate before
   * setContentView, so every later view lookup uses the same instance that is on screen.
   */
  private final Lazy bindingDelegate = LazyKt.lazy(new Function0() {
     public final LoginBinding invoke() {
        return LoginBinding.inflate(LoginActivity.this.getLayoutInflater());
     }
  });
  private MediaPlayer moviePlayer;
  /**
   * True while the current surface has not started playback. onPrepared clears it so start runs at
   * most once per surface, and surfaceDestroyed sets it again so a recreated surface plays from a
   * new player.
   */
  private boolean moviePending = true;

  private final LoginBinding getBinding() {
     return (LoginBinding)this.bindingDelegate.getValue();
  }

  /**
   * Opens the video through an asset descriptor and passes its start offset and length, because
   * such a descriptor can point into a larger packaged file. The player loops on the given
   * surface. An IOException only prints the stack trace, which leaves the video blank while the
   * buttons keep working.
   */
  private final void playMovie(SurfaceHolder holder) {
     try {
        AssetFileDescriptor fd = this.getAssets().openFd("kmetro_fin.mp4");
     Intrinsics.checkNotNullExpressionValue(fd, "getAssets().openFd(\"kmetro_fin.mp4\")");
     MediaPlayer player = new MediaPlayer();
     // Kept in a field so that onPrepared and surfaceDestroyed act on the same player.
     moviePlayer = player;

     player.setDataSource(fd.getFileDescriptor(),fd.getStartOffset(),fd.getLength());
     player.setDisplay(holder);
     player.prepareAsync();
     player.setLooping(true);
     player.setOnPreparedListener(this);
     } catch (IOException ex) {
        ex.printStackTrace();
     }
  }

  private static final void onLoginClick(LoginActivity activity, View it) {
     Intrinsics.checkNotNullParameter(activity, "this$0");
     activity.login();
  }

  private static final void onSkipClick(LoginActivity activity, View it) {
     Intrinsics.checkNotNullParameter(activity, "this$0");
     activity.goToMain();
  }

  private static final void goToMainDelayed(LoginActivity activity) {
     Intrinsics.checkNotNullParameter(activity, "this$0");
     activity.goToMain();
  }

  /**
   * Clearing the pref here means later launches take the non-video branch of onCreate. Views are
   * set INVISIBLE before the activity finishes.
   */
  private final void goToMain() {
     this.getBinding().comKakaoLogin.setVisibility(View.INVISIBLE);
     this.getBinding().comKakaoLoginWelcome.setVisibility(View.INVISIBLE);
     Prefs.putBoolean("needMovieSplash", false);
     Intent intent = new Intent(this, MainActivity.class);
     this.startActivity(intent);
     this.finish();
  }

  /**
   * Reached only from a successful login. The no-animation flag on the started screen, together
   * with the finish override, gives a cut with no transition in either direction.
   */
  private final void goToAgreement() {
     Intent intent = new Intent(this, AgreementActivity.class);
     intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
     this.startActivity(intent);
     this.getBinding().comKakaoLogin.setVisibility(View.INVISIBLE);
     this.getBinding().comKakaoLoginWelcome.setVisibility(View.INVISIBLE);
     this.finish();
  }

  /**
   * Notification posting is a runtime permission only from API 33, so on older systems nothing is
   * requested.
   */
  private final void requestNotificationPermission() {
     if (Build.VERSION.SDK_INT >= 33) {
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1000);
     }

  }

  /**
   * Passing zero for both animation resources removes the exit transition for every finish call,
   * including the ones in goToMain and goToAgreement.
   */
  @Override
  public void finish() {
     super.finish();
     this.overridePendingTransition(0, 0);
  }

  /**
   * Hands a callback to LoginHelper with the first argument true. When a token arrives the
   * callback goes to the agreement screen. When only an error arrives it logs the error and makes
   * the login, welcome and video views visible again. If both are null, nothing happens.
   */
  public final void login() {
     Function2 callback = new Function2() {
        public Object invoke(Object token, Object error) {
           this.invoke((OAuthToken)token, (Throwable)error);
           return Unit.INSTANCE;
        }

        public final void invoke(OAuthToken token, Throwable error) {
           if (token != null) {
              LoginActivity.this.goToAgreement();
           } else if (error != null) {
              Timber.e(error);
              LoginActivity.this.getBinding().comKakaoLogin.setVisibility(View.VISIBLE);
              LoginActivity.this.getBinding().comKakaoLoginWelcome.setVisibility(View.VISIBLE);
              LoginActivity.this.getBinding().comKakaoLoginMovie.setVisibility(View.VISIBLE);
           }

        }
     };
     LoginHelper.INSTANCE.connectLogin(true, callback);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);
     this.setContentView(this.getBinding().getRoot());
     LoginActivity activity = this;
     this.getBinding().comKakaoLogin.setOnClickListener(new View.OnClickListener() {
        public final void onClick(View it) {
           LoginActivity.onLoginClick(activity, it);
        }
     });
     this.getBinding().comKakaoLoginSkip.setOnClickListener(new View.OnClickListener() {
        public final void onClick(View it) {
           LoginActivity.onSkipClick(activity, it);
        }
     });
     LinearLayout comKakaoLoginSkip = this.getBinding().comKakaoLoginSkip;
     Intrinsics.checkNotNullExpressionValue(comKakaoLoginSkip, "binding.comKakaoLoginSkip");
     // The skip control is a LinearLayout, so its accessibility class is overridden to Button to
     // make screen readers announce it as one.
     AccessibilityUtils.setupAccessibility(comKakaoLoginSkip, AccessibilityButtonSetup.INSTANCE);
     this.getBinding().comKakaoLoginMovie.getHolder().addCallback(this);
     // The preference defaults to true, so a first launch shows the video splash. goToMain writes
     // false, so later launches take the else branch.
     if (Prefs.getBoolean("needMovieSplash", true)) {
        this.getBinding().comKakaoLoginSkip.setVisibility(View.VISIBLE);
        this.getBinding().comKakaoLoginWelcome.setVisibility(View.VISIBLE);
        this.getBinding().comKakaoLoginMovie.setVisibility(View.VISIBLE);
        this.requestNotificationPermission();
     } else {
        if (StatusBarTinter.getInstance().isValidVersion()) {
           // Dark status bar icons over the yellow colour set next.
           this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
           this.getWindow().setStatusBarColor(ContextCompat.getColor(this, ColorIds.subway_yellow));
        }

        // The video, login and skip views are removed from layout, so this mode shows only the
        // background and the welcome view as laid out.
        this.getBinding().comKakaoLoginMovie.setVisibility(View.GONE);
        this.getBinding().comKakaoLogin.setVisibility(View.GONE);
        this.getBinding().comKakaoLoginSkip.setVisibility(View.GONE);
        // If the route data has already loaded, main opens after a 500 ms delay posted to the
        // current (main) thread's looper. Otherwise it opens immediately.
        if (SubwayManager.getInstance().getLoadedState()) {
           (new Handler()).postDelayed(new Runnable() {
              public final void run() {
                 LoginActivity.goToMainDelayed(activity);
              }
           }, 500L);
        } else {
           this.goToMain();
        }
     }

  }

  @Override
  public void onPrepared(MediaPlayer mp) {
     Intrinsics.checkNotNullParameter(mp, "mp");
     // Guards against starting the same player twice when prepare callbacks repeat for one
     // surface.
     if (this.moviePending) {
        this.moviePending = false;
        MediaPlayer player = this.moviePlayer;
        if (player != null) {
           player.start();
        }
     }

  }

  @Override
  protected void onResume() {
     super.onResume();
     Analytics.tagScreen("Login");
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
     Intrinsics.checkNotNullParameter(holder, "holder");

     // Catches anything besides the IOException handled inside playMovie, such as runtime errors
     // from player setup, and logs it as a warning instead of crashing the screen.
     try {
        this.playMovie(holder);
     } catch (Exception ex) {
        Timber.w(ex);
     }

  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
     Intrinsics.checkNotNullParameter(holder, "holder");
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
     Intrinsics.checkNotNullParameter(holder, "holder");
     // The surface goes away whenever the view stops being displayed. Releasing the player here
     // and resetting moviePending makes the next surfaceCreated build a fresh player and play from
     // the start.
     MediaPlayer player = this.moviePlayer;
     if (player != null) {
        player.stop();
        player.release();
     }

     this.moviePending = true;
  }

  @Override
  protected StatusBarTinter.StatusBarColor getThemeMode() {
     return StatusBarTinter.StatusBarColor.BLACK;
  }

  @Override
  public int getScreenHeight() {
     return 0;
  }

  public static final class LoginActivityCompanion {
     private LoginActivityCompanion() {
     }

     public LoginActivityCompanion(DefaultConstructorMarker marker) {
        this();
     }
  }
}
