/*
 * Static helpers for Android views, grouped around layout, screen measurement and subway image
 * loading. The three image-setting methods share one rule for picking an image source. They load a
 * downloaded image file only when that file exists and the stored resource version for the current
 * city is newer than the bundled version. Otherwise they fall back to a bundled resource from
 * SubwayResources. Other helpers wrap views into rows, hit-test touches, run a callback once after
 * layout or before drawing, measure the screen, write a view to a JPEG and fit two TextViews into
 * a shared width.
 */
package com.kakao.kakaometro.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Layout;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kakao.kakaometro.storage.pref.PreferenceManager;
import app.util.ActivityStack;
import app.util.DisplayUtils;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.ui.common.SubwayResources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public class ViewUtils{
    public static boolean isNavigationBarVisible = true;
    public static int systemUIVisibility = -1;

    /**
     * Only the last line's ellipsis count is checked, so text cut off on an earlier line is not
     * detected. Before the first layout pass getLayout() is null and the method returns false.
     */
    public static boolean isEllipsized(TextView v) {
        boolean isEllipsized = false;
        Layout layout = v.getLayout();
        if (layout != null) {
            int numLines = layout.getLineCount();
            if (numLines > 0 && layout.getEllipsisCount(numLines - 1) > 0) {
                isEllipsized = true;
            }
        }

        return isEllipsized;
    }
    /**
     * 개별 View의 가로 margin을 5로 했을 때를 기준으로 계산함.
     *
     * @param rootLayout childViews를 담아야 하는 Parent
     * @param maxWidth Screen 사용 가능한 최대 길이
     * @param verticalPadding 개별 View들의 세로 Padding
     */
    public static void createHorizontalDynamicView(
            LinearLayout rootLayout,
            ArrayList<View> childViews,
            int maxWidth,
            int verticalPadding) {
        // Wraps each child view in its own LinearLayout and packs these wrappers left to right
        // into horizontal rows. A new row starts once the running width reaches maxWidth. Example
        // with maxWidth 300 and views 120, 120 and 120 wide: the sums are 120, then 240, then 360.
        // At 360 the first row is closed with two views, and the third view starts row two with
        // lineWidth 125, which includes its 5px right margin.
        rootLayout.removeAllViews();
        Context context = rootLayout.getContext();
        LinearLayout extendWrapper = new LinearLayout(context);
        extendWrapper.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        extendWrapper.setGravity(Gravity.LEFT);
        extendWrapper.setOrientation(LinearLayout.HORIZONTAL);

        int lineWidth = 0;
        for (View view : childViews) { // 무조건 이 view는 일반 Layout으로 가정함.
            LinearLayout viewWrapper = new LinearLayout(context);
            viewWrapper.setOrientation(LinearLayout.HORIZONTAL);
            viewWrapper.setGravity(Gravity.CENTER_HORIZONTAL);
            viewWrapper.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // Views are measured UNSPECIFIED, so the fixed width given to the view's params is its
            // natural width.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    view.getMeasuredWidth(),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 5, verticalPadding); // 날개가 넓을수록 5를 2 정도로 조절할 필요가 있음. 일단 5만 넣겠당..
            viewWrapper.addView(view, lp);

            viewWrapper.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // The sum adds view widths without their 5px margins. It is tested after the view's
            // width is added, so the view that crosses the limit opens the next row rather than
            // staying on the current one. If the first view alone reaches maxWidth, an empty first
            // row is added before it.
            lineWidth += view.getMeasuredWidth();
            if (lineWidth >= maxWidth) {
                // 자... 여기서 view는 무조건 들어가야 함.
                rootLayout.addView(extendWrapper);

                extendWrapper = new LinearLayout(context);
                extendWrapper.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                extendWrapper.setOrientation(LinearLayout.HORIZONTAL);
                extendWrapper.setGravity(Gravity.LEFT);
                LinearLayout.LayoutParams proto = new LinearLayout.LayoutParams(
                        viewWrapper.getMeasuredWidth(),
                        viewWrapper.getMeasuredHeight());
                extendWrapper.addView(viewWrapper, proto);
                // The running width restarts from the wrapper's measured width, which includes the
                // margin.
                lineWidth = viewWrapper.getMeasuredWidth();
            } else {
                extendWrapper.addView(viewWrapper);
            }
        }

        // The last row is always added, even when childViews is empty.
        rootLayout.addView(extendWrapper);
    }
    
    /**
     * Compares against screen coordinates from getRawX/getRawY and getLocationOnScreen, so the
     * view can sit anywhere in the hierarchy. A null view or event gives false.
     */
    public static boolean isTouchOverView(View view, MotionEvent touchEvent) {
        boolean overView = false;
        if (view != null && touchEvent != null) {
            int location[] = new int[2];
            view.getLocationOnScreen(location);
            float rawX = touchEvent.getRawX();
            float rawY = touchEvent.getRawY();
            // True whenever the raw touch point is strictly right of and below the view's top-left
            // corner on screen and left of and above its bottom-right corner. A point exactly on an edge counts as outside.
            if (rawX > location[0] && rawY > location[1]
                    && rawX < location[0] + view.getWidth() && rawY < location[1] + view.getHeight()) {
                overView = true;
            }
        }

        return overView;
    }

    public static void runOnDraw(View view, final Runnable runnable) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself on the first pre-draw, so the runnable runs exactly
                // once. Returning true lets that frame draw as usual.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                runnable.run();

                return true;
            }
        });
    }

    public static void addOnGlobalLayoutListener(final View view, final Runnable runnable) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Also a one-shot listener. Below API 16 only the older
                // removeGlobalOnLayoutListener name exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                runnable.run();
            }
        });
    }

    public static Point getUseableScreenSize() {
        // Uses the top activity from ActivityStack and falls back to MainActivity's instance. With
        // neither available, it returns (0, 0).
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity == null) {
            activity = MainActivity.getInstance();
            if (activity == null) {
                return new Point();
            }
        }

        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        // getSize reports the app's display area. The visible frame's top, normally the status bar
        // height, is then subtracted from y. Example: y 1794 with top 63 gives 1731.
        display.getSize(size);

        Rect visibleRect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);
        int statusHeight = 0;
        // In multi-window mode on API 24 and later, nothing is subtracted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode()) {
            statusHeight = 0;
        } else {
            statusHeight = visibleRect.top;
        }

        size.y -= statusHeight;
        
        return size;
    }

    public static Point getDeviceScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();

        // From API 17, getRealSize gives the full panel size including system bars. On API 14 to
        // 16 the raw size is read by reflection. Below API 14, or if reflection fails, the point
        // stays (0, 0) or is only partly filled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                // getRawWidth / getRawHeight are hidden APIs on these versions
                size.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                size.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            } catch (NoSuchMethodException e) {
            }
        }

        return size;
    }

    /**
     * Sets a view background from either the downloaded file or the bundled resource named by
     * fileNameWithoutExt and depth.
     */
    public static void setBackground(Context context, View background, String downloadedDrawablePath, String fileNameWithoutExt, int depth) {
        boolean useResourcePack = true;
        int assetDBVer = DeviceInfoUtil.getDBVersionIdFromAsset();
        // The int array is read from a resource id chosen by DeviceInfoUtil. Element 2 holds the
        // version of the resources bundled in the app, so the array needs at least three entries.
        int array[] = context.getResources().getIntArray(assetDBVer);
        int versionOfOnlyResource = array[2];
        File resource = new File(downloadedDrawablePath);
        // Version test: the downloaded file is used only if it exists and the stored per-city
        // version is strictly greater than the bundled one. Example: bundled 5 with stored "6"
        // uses the file; stored "5" or the default "0" uses the bundled image. A non-numeric
        // stored value makes parseInt throw NumberFormatException.
        if (resource.exists() == false || Integer.parseInt(PreferenceManager.getString("subway_resource_" + DeviceInfoUtil.getCityCode(), "0")) <= versionOfOnlyResource) {
            useResourcePack = false;
        }

        if(useResourcePack) {
            Drawable drawable = Drawable.createFromPath(downloadedDrawablePath);
            // Below API 16 only the older setBackgroundDrawable method is available.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                background.setBackgroundDrawable(drawable);
            else
                background.setBackground(drawable);
        } else {
            int resId = SubwayResources.getSubwayResource(fileNameWithoutExt, depth);
            background.setBackgroundResource(resId);
        }
    }

    public static void setImage(Context context, ImageView background, String downloadedDrawablePath, String fileNameWithoutExt, int depth, boolean is9patch) {
        // Same as the full overload, with the depth-based width adjustment turned on.
        setImage(context, background, downloadedDrawablePath, fileNameWithoutExt, depth, is9patch, true);
    }

    public static void setImage(Context context, ImageView background, String downloadedDrawablePath, String fileNameWithoutExt, int depth, boolean is9patch, boolean needsExtraAdjustment) {
        boolean useResourcePack = true;
        File resource = new File(downloadedDrawablePath);

        // For depths 3, 6 and 7, the view's width is set in dp from whether SubwayResources treats
        // the name as a big image. Depth 3 gives 46 or 27, and depth 6 gives 38 or 22. Depth 7
        // leaves both values at 0, so the width becomes fromDpToPixel(0). The view must already
        // have layout params here.
        if((depth == 6 || depth == 3 || depth == 7) && needsExtraAdjustment) {
            ViewGroup.LayoutParams params = background.getLayoutParams();
            int maxValue = 0;
            int minValue = 0;
            switch (depth) {
                case 3:
                    maxValue = 46;
                    minValue = 27;
                    break;
                case 6:
                    maxValue = 38;
                    minValue = 22;
                    break;
                case 7:
                default:
                    break;
            }
            params.width = DisplayUtils.fromDpToPixel((SubwayResources.isBigImageType(fileNameWithoutExt)) ? maxValue : minValue);
            background.setLayoutParams(params);
        }

        int assetDBVer = DeviceInfoUtil.getDBVersionIdFromAsset();
        int array[] = context.getResources().getIntArray(assetDBVer);
        int versionOfOnlyResource = array[2];
        // Same source test as setBackground. The width adjustment above applies whichever source
        // wins.
        if (resource.exists() == false || Integer.parseInt(PreferenceManager.getString("subway_resource_" + DeviceInfoUtil.getCityCode(), "0")) <= versionOfOnlyResource) {
            useResourcePack = false;
        }

        if(useResourcePack) {
            if(is9patch) {
                // For nine-patch files, NinePatchBitmapFactory builds the bitmap and a
                // NinePatchDrawable from the file, so the image can stretch.
                Bitmap patchResource = NinePatchBitmapFactory.loadBitmap(resource);
                NinePatchDrawable patch = NinePatchBitmapFactory.createNinePatchDrawable(context.getResources(), patchResource);
                background.setImageDrawable(patch);
            } else {
                Drawable drawable = Drawable.createFromPath(downloadedDrawablePath);
                background.setImageDrawable(drawable);
            }
        } else {
            int resId = SubwayResources.getSubwayResource(fileNameWithoutExt, depth);
            background.setImageResource(resId);
        }

    }

    /**
     * 선택 상태에 따라 on / off 이미지가 바뀌는 StateListDrawable을 설정한다.
     */
    public static void setImage(Context context, ImageView background, String downloadedDrawablePathOn, String downloadedDrawablePathOff, String fileNameWithoutExt, int depth) {
        // Picks the source the same way, but both the on and off files must exist to use the
        // downloaded images. The width adjustment for depths 3, 6 and 7 always applies here, with
        // no flag to turn it off.
        boolean useResourcePack = true;

        int assetDBVer = DeviceInfoUtil.getDBVersionIdFromAsset();
        int array[] = context.getResources().getIntArray(assetDBVer);
        int versionOfOnlyResource = array[2];
        if(depth == 6 || depth == 3 || depth == 7) {
            ViewGroup.LayoutParams params = background.getLayoutParams();
            int maxValue = 0;
            int minValue = 0;
            switch(depth) {
                case 3:
                    maxValue = 46;
                    minValue = 27;
                    break;
                case 6:
                    maxValue = 38;
                    minValue = 22;
                    break;
                case 7:
                default:
                    break;
            }

            params.width = DisplayUtils.fromDpToPixel((SubwayResources.isBigImageType(fileNameWithoutExt)) ? maxValue : minValue);
            background.setLayoutParams(params);
        }

        File onResource = new File(downloadedDrawablePathOn);
        File offResource = new File(downloadedDrawablePathOff);
        if (onResource.exists() == false || offResource.exists() == false || Integer.parseInt(PreferenceManager.getString("subway_resource_" + DeviceInfoUtil.getCityCode(), "0")) <= versionOfOnlyResource) {
            useResourcePack = false;
        }

        if(useResourcePack) {
            StateListDrawable states = new StateListDrawable();
            // The negated state_selected entry matches when the view is not selected. Together the
            // two entries cover both selection states.
            states.addState(new int[]{android.R.attr.state_selected}, Drawable.createFromPath(downloadedDrawablePathOn));
            states.addState(new int[]{-android.R.attr.state_selected}, Drawable.createFromPath(downloadedDrawablePathOff));
            background.setImageDrawable(states);
        } else {
            // On the bundled fallback a single resource is set, so no separate on/off images are
            // built here.
            int resId = SubwayResources.getSubwayResource(fileNameWithoutExt, depth);
            background.setImageResource(resId);
        }

    }

    public static void saveBitmapToFileCache(View v, String strFilePath) {
        // Captures the view's current drawing cache as a bitmap and writes it to strFilePath as a
        // JPEG at quality 100. Any file already at that path is overwritten.
        v.buildDrawingCache();
        v.setDrawingCacheEnabled(true);
        
        //View에 있는 내용을 bitmap으로 뽑아낸다.
        Bitmap bitmap = v.getDrawingCache();
        //지정된 파일명으로 파일 객체를 만든다.
        File fileCacheItem = new File(strFilePath);
        // Errors are only printed and never reach the caller. If opening the stream fails, out
        // stays null, and the NullPointerException catch around close() covers that case.
        FileOutputStream out = null;

        try {
            if (!fileCacheItem.exists()) {
                fileCacheItem.createNewFile();
            }
            out = new FileOutputStream(fileCacheItem);
            //파일 객체에 비트맵을 JPEG로 압축해서 스트림을 만든다.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }  catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 내선 TextView의 Text의 길이가 메인 TextView 길이보다 더 길면 내선 TextView는 메인 TextView를 밀어내는 만큼만 길이가 조정되야 하므로,
     * setWidth함수를 통해 길이를 조정한다.
     */
    public static void resizeView(TextView base, TextView resize, int totalWidth) {
        // Widths are the painted text widths from each view's own Paint, not the views' current
        // widths.
        float base_textwidth = base.getPaint().measureText(base.getText().toString());
        float resize_textwidth = resize.getPaint().measureText(resize.getText().toString());

        // If both texts fit, resize gets exactly its text width. Otherwise it gets whatever base
        // leaves over. Example: base 200, resize 150 and totalWidth 300 sum to 350, which is over
        // 300, so resize becomes 100 wide.
        if(base_textwidth + resize_textwidth > totalWidth) {
            resize.setWidth(totalWidth - (int)base_textwidth);
        }
        else {
            resize.setWidth((int)resize_textwidth);
        }
    }

}
