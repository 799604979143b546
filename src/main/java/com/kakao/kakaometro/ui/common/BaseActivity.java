/*
 * Base for the app's activities. On creation it registers itself with the application and the
 * activity stack, tints the status bar when StatusBarTinter accepts the platform version, and
 * reapplies the saved app language. The language is applied again on every configuration change.
 * It is posted to a Handler so it runs after the current lifecycle callback returns. Subclasses
 * may override getThemeMode to choose the status bar color and must supply getScreenHeight.
 */
package com.kakao.kakaometro.ui.common;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import app.util.ActivityStack;
import app.util.AppUtils;
import app.util.Logger2;
import core.AppContext;
import prefs.Prefs;

public abstract class BaseActivity  extends AppCompatActivity {

    /**
     * Applies the same stored language to both this activity and the application context, so
     * resources loaded through either use it. Prefs.getString is given the device language as its
     * fallback.
     */
    private void updateResources(){
        AppUtils.updateResources(this, Prefs.getString("app_language", Locale.getDefault().getLanguage()));
        AppUtils.updateResources(AppContext.getApplication().getApplicationContext(), Prefs.getString("app_language", Locale.getDefault().getLanguage()));
    }

    public void applyLanguage(){
        new Handler().post(this::updateResources);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyLanguage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.debug("BaseActivity","onCreate " + this.toString());
        // The cast happens only when the Application really is an AppContext.
        if(getApplication() instanceof AppContext){
            ((AppContext)getApplication()).setActivity(this);
        }
        ActivityStack.getInstance().addActivity(this);

        if (StatusBarTinter.getInstance().isValidVersion()) {
            applyTheme();
        }

        applyLanguage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry added in onCreate, so the stack holds only activities that have not
        // been destroyed.
        ActivityStack.getInstance().deleteActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering again on resume makes the application's current activity follow whichever
        // activity resumed most recently.
        if(getApplication() instanceof AppContext){
            ((AppContext)getApplication()).setActivity(this);
        }
    }

    /**
     * 상태 표시줄 색상을 정하는 메소드 (default는 light)
     */
    protected StatusBarTinter.StatusBarColor getThemeMode() {
        return StatusBarTinter.StatusBarColor.LIGHT;
    }

    protected void applyTheme() {

        StatusBarTinter.StatusBarColor color = getThemeMode();
        StatusBarTinter.getInstance().changeColor(this, color, 0L);
    }

    /** subclass에서 구현 */
    public abstract int getScreenHeight();
}
