/*
 * View helpers used across the UI: one-shot layout and pre-draw callbacks, wrapping views into
 * width-limited rows, measuring the usable screen height, ellipsis and touch hit tests, sizing a
 * pair of text views, and saving a view snapshot as a JPEG. The two public static fields are
 * shared mutable state, starting at -1 and true.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.Layout;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kakao.kakaometro.ui.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ViewUtils {
    public static int systemUIVisibility;
    public static boolean isNavigationBarVisible;

    static {
        systemUIVisibility = -1;
        isNavigationBarVisible = true;
    }

    /**
     * The listener removes itself before running the callback, so the callback fires once, on the
     * next global layout.
     */
    public static void addOnGlobalLayoutListener(View view, final Runnable callback) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                callback.run();
            }
        });
    }

    /**
     * Wraps views into horizontal rows inside a vertical container. Each view is measured with no
     * constraints, and its width is added to a running total; once the total reaches maxWidth, the
     * current row is committed and the view starts a new one. Trace with maxWidth 300 and widths
     * 120, 120, 120: the totals are 120 and 240, then 360 ≥ 300, so row one holds two views and
     * the third opens row two with a total of 120.
     */
    public static void createHorizontalDynamicView(LinearLayout container, ArrayList<View> views, int maxWidth, int marginBottom) {
        container.removeAllViews();
        Context context = container.getContext();
        LinearLayout currentRow = new LinearLayout(context);
        currentRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        currentRow.setGravity(Gravity.LEFT);
        currentRow.setOrientation(LinearLayout.HORIZONTAL);
        int totalWidthInCurrentRow = 0;
        for (View view : views) {
            LinearLayout itemContainer = new LinearLayout(context);
            itemContainer.setOrientation(LinearLayout.HORIZONTAL);
            itemContainer.setGravity(Gravity.CENTER_HORIZONTAL);
            itemContainer.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // measure(0, 0) passes UNSPECIFIED specs, so each view reports its natural width.
            view.measure(0, 0);
            LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(view.getMeasuredWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
            // The 5 px right gap is not counted in the running width.
            viewLayoutParams.setMargins(0, 0, 5, marginBottom);
            itemContainer.addView(view, viewLayoutParams);
            itemContainer.measure(0, 0);
            totalWidthInCurrentRow += view.getMeasuredWidth();
            // A first view at least maxWidth wide commits the still-empty first row before itself.
            if (totalWidthInCurrentRow >= maxWidth) {
                container.addView(currentRow);
                currentRow = new LinearLayout(context);
                currentRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                currentRow.setOrientation(LinearLayout.HORIZONTAL);
                currentRow.setGravity(Gravity.LEFT);
                currentRow.addView(itemContainer, new LinearLayout.LayoutParams(itemContainer.getMeasuredWidth(), itemContainer.getMeasuredHeight()));
                totalWidthInCurrentRow = itemContainer.getMeasuredWidth();
            } else {
                currentRow.addView(itemContainer);
            }
        }
        // The last row is always added, even when views is empty.
        container.addView(currentRow);
    }

    /**
     * Uses the top activity from ActivityStack, then MainActivity, and otherwise returns (0, 0).
     * The display height minus the visible frame's top is returned: a 2400 px display with a frame
     * top of 80 gives 2320.
     */
    public static Point getUseableScreenSize() {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity == null) {
            activity = MainActivity.getInstance();
            if (activity == null) {
                return new Point();
            }
        }
        Display display = ((WindowManager) activity.getSystemService("window")).getDefaultDisplay();
        Point displaySize = new Point();
        display.getSize(displaySize);
        Rect windowFrame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(windowFrame);
        int statusBarHeight = windowFrame.top;
        // In multi-window mode on API 24 and above, the frame top is not treated as a status bar.
        if (Build.VERSION.SDK_INT >= 24 && activity.isInMultiWindowMode()) {
            statusBarHeight = 0;
        }
        displaySize.y -= statusBarHeight;
        return displaySize;
    }

    public static boolean isEllipsized(TextView textView) {
        boolean ellipsized = false;
        int lineCount;
        Layout layout = textView.getLayout();
        // Only the last line's ellipsis count is checked, and a view without a layout counts as
        // not ellipsized.
        if (layout != null && (lineCount = layout.getLineCount()) > 0 && layout.getEllipsisCount(lineCount - 1) > 0) {
            ellipsized = true;
        }
        return ellipsized;
    }

    /**
     * Checks that the touch lies inside the view's bounds on screen.
     */
    public static boolean isTouchOverView(View view, MotionEvent motionEvent) {
        if (view == null || motionEvent == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Raw coordinates are screen-relative, matching getLocationOnScreen. The strict
        // comparisons treat touches exactly on an edge as outside.
        return motionEvent.getRawX() > ((float) location[0]) && motionEvent.getRawY() > ((float) location[1])
                && motionEvent.getRawX() < ((float) (location[0] + view.getWidth())) && motionEvent.getRawY() < ((float) (location[1] + view.getHeight()));
    }

    /**
     * Only textView2 is resized. With maxWidth 300, text widths 180 and 200 exceed it, so
     * textView2 gets 120; otherwise it gets its own text width.
     */
    public static void resizeView(TextView textView1, TextView textView2, int maxWidth) {
        float width1 = textView1.getPaint().measureText(textView1.getText().toString());
        float width2 = textView2.getPaint().measureText(textView2.getText().toString());
        if (width1 + width2 > maxWidth) {
            textView2.setWidth(maxWidth - (int) width1);
        } else {
            textView2.setWidth((int) width2);
        }
    }

    public static void runOnDraw(View view, final Runnable callback) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                callback.run();
                // Returning true lets the current frame draw; the listener was already removed, so
                // the callback runs once.
                return true;
            }
        });
    }

    /**
     * Writes the view's drawing cache as a JPEG at quality 100, creating the file if needed.
     * Errors are printed, not thrown.
     */
    public static void saveBitmapToFileCache(View view, String savePath) {
        view.buildDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap drawingCache = view.getDrawingCache();
        FileOutputStream outputStream = null;
        File file = new File(savePath);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            outputStream = new FileOutputStream(file);
            drawingCache.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The stream is null when opening failed, so the NullPointerException case is
                // caught here as well.
                outputStream.close();
            } catch (IOException e3) {
                e3.printStackTrace();
            } catch (NullPointerException e4) {
                e4.printStackTrace();
            }
        }
    }
}
