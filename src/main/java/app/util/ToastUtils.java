/*
 * Toast helpers for resource ids or text. Overloads without a target use
 * MainActivity.getInstance(). The Activity and duration overloads return silently on a null
 * activity and post to that activity's UI thread. The two-argument Activity overloads first swap a
 * null activity for MainActivity. The Context overloads show the toast directly on the calling
 * thread.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.kakao.kakaometro.ui.main.MainActivity;

public class ToastUtils {
    private static void showResourceToast(Activity activity, int resId, int duration) {
        Toast.makeText(activity, resId, duration).show();
    }

    private static void showTextToast(Activity activity, String message, int duration) {
        Toast.makeText(activity, message, duration).show();
    }

    public static void show(int resId, int duration) {
        show(MainActivity.getInstance(), resId, duration);
    }

    public static void show(String text, int duration) {
        show(MainActivity.getInstance(), text, duration);
    }

    public static void show(Activity activity, final int textResId, final int duration) {
        // With no activity available, nothing is shown and no error is raised.
        if (activity == null) {
            return;
        }
        // runOnUiThread runs the toast at once when already on the UI thread and otherwise posts
        // it, so callers may be on any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showResourceToast(activity, textResId, duration);
            }
        });
    }

    public static void show(Activity activity, final String msg, final int duration) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showTextToast(activity, msg, duration);
            }
        });
    }

    public static void show(String text) {
        show(MainActivity.getInstance(), text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        show(MainActivity.getInstance(), resId, Toast.LENGTH_SHORT);
    }

    public static void show(Activity activity, int resId) {
        if (activity == null) {
            // If MainActivity.getInstance() is also null, the overload called next returns without
            // showing anything.
            activity = MainActivity.getInstance();
        }
        show(activity, resId, Toast.LENGTH_SHORT);
    }

    public static void show(Activity activity, String text) {
        if (activity == null) {
            activity = MainActivity.getInstance();
        }
        show(activity, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId, int duration) {
        // No thread switch and no null check, so the caller must be on a thread that can show a
        // toast.
        Toast.makeText(context, resId, duration).show();
    }

    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
