package com.kakao.kakaometro.util;

import android.content.Context;
import android.os.Build;
import androidx.annotation.NonNull;

import com.kakao.kakaometro.app.SubwayApplication;

public class ResUtils {
    /**
     * HTML 에서 사용하기 위한 색상값을 출력한다.
     */
    public static String getColorForHtml(int ResId) {
        // Uses the application context, so the application object must already exist when this is
        // called.
        return getColorForHtml(SubwayApplication.getApplication().getApplicationContext(), ResId);
    }

    public static String getColorForHtml(Context context, int ResId) {
        // Lowercases the color string and turns "#ff" into "#", which drops an opaque alpha prefix
        // for HTML. For example "#FF3366CC" becomes "#3366cc". Other alpha values stay as they
        // are.
        String color = context.getString(ResId).toLowerCase().replace("#ff", "#");
        return color;
    }

    /**
     * 색상값을 호출한다....
     * @param id 색상값을 가리키는 Id 값
     * @return 정수로 반환하는 색상값
     */
    public static int getColor(int id) {
        return getColor(SubwayApplication.getApplication().getApplicationContext(), id);
    }

    /**
     * Gets the color.
     * @param context the context
     * @param id the id
     * @return the color
     */
    @SuppressWarnings("deprecation")
    public static int getColor(Context context, int id) {
        // From API 23 the overload that takes a theme is used, with a null theme. Older versions
        // only have the deprecated form.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                context.getResources().getColor(id, null) :
                context.getResources().getColor(id));
    }

    @NonNull
    public static String getString(int resId) {
        return getString(SubwayApplication.getApplication().getApplicationContext(), resId);
    }

    @NonNull
    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }
}
