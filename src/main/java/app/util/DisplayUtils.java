package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

/**
 * dp/pixel conversions with the display density; init takes the density of the app's context.
 */
public class DisplayUtils {
    public static float scale = Resources.getSystem().getDisplayMetrics().density;

    public static void init(Context context) {
        scale = context.getResources().getDisplayMetrics().density;
    }

    public static int fromDpToPixel(float dp) {
        return (int) (dp * scale + 0.5f);
    }

    public static int fromPixelToDp(float px) {
        return (int) (px / scale + 0.5f);
    }

    /** Width in pixels of text drawn at a size given in dp. */
    public static int getStringWidth(Context context, float textSizeDp, String text) {
        Paint paint = new Paint();
        paint.setTextSize(textSizeDp * context.getResources().getDisplayMetrics().density);
        return (int) Math.ceil(paint.measureText(text));
    }

    /** Width of the widest item view of the adapter, for sizing a popup list to its content. */
    public static int measureContentWidth(Context context, ListAdapter adapter) {
        FrameLayout parent = new FrameLayout(context);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        View itemView = null;
        int itemType = 0;
        int maxWidth = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            int type = adapter.getItemViewType(i);
            if (type != itemType) {
                itemType = type;
                itemView = null;
            }
            itemView = adapter.getView(i, itemView, parent);
            itemView.measure(unspecified, unspecified);
            maxWidth = Math.max(maxWidth, itemView.getMeasuredWidth());
        }
        return maxWidth;
    }
}
