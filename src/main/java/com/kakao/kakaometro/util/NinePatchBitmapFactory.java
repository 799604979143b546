package com.kakao.kakaometro.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a NinePatchDrawable from a downloaded, uncompiled .9.png: its 1-pixel border holds black
 * marks for the stretch areas (top row, left column) and the content padding (bottom row, right
 * column); the picture is what lies inside the border.
 */
public class NinePatchBitmapFactory {
    private static final int NO_COLOR = 0x00000001;

    public static Bitmap loadBitmap(File file) {
        return BitmapFactory.decodeFile(file.getPath());
    }

    public static NinePatchDrawable createNinePatchDrawable(Resources res, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        List<Integer> xDivs = marks(bitmap, true, 0, width);
        List<Integer> yDivs = marks(bitmap, false, 0, height);
        List<Integer> xPadding = marks(bitmap, true, height - 1, width);
        List<Integer> yPadding = marks(bitmap, false, width - 1, height);
        Rect padding = new Rect(
                xPadding.isEmpty() ? 0 : xPadding.get(0),
                yPadding.isEmpty() ? 0 : yPadding.get(0),
                xPadding.isEmpty() ? 0 : width - 2 - xPadding.get(1),
                yPadding.isEmpty() ? 0 : height - 2 - yPadding.get(1));

        int numColors = (xDivs.size() + 1) * (yDivs.size() + 1);
        ByteBuffer chunk = ByteBuffer.allocate(32 + 4 * (xDivs.size() + yDivs.size() + numColors)).order(ByteOrder.nativeOrder());
        chunk.put((byte) 1);
        chunk.put((byte) xDivs.size());
        chunk.put((byte) yDivs.size());
        chunk.put((byte) numColors);
        chunk.putInt(0);
        chunk.putInt(0);
        chunk.putInt(padding.left);
        chunk.putInt(padding.right);
        chunk.putInt(padding.top);
        chunk.putInt(padding.bottom);
        chunk.putInt(0);
        for (int x : xDivs) chunk.putInt(x);
        for (int y : yDivs) chunk.putInt(y);
        for (int i = 0; i < numColors; i++) chunk.putInt(NO_COLOR);

        Bitmap content = Bitmap.createBitmap(bitmap, 1, 1, width - 2, height - 2);
        return new NinePatchDrawable(res, content, chunk.array(), padding, null);
    }

    /**
     * Start/end pairs (in content pixels, end exclusive) of the black runs along one border line:
     * a row when horizontal, else a column, at the given offset.
     */
    private static List<Integer> marks(Bitmap bitmap, boolean horizontal, int offset, int length) {
        List<Integer> divs = new ArrayList<>();
        boolean inside = false;
        for (int i = 1; i < length - 1; i++) {
            int pixel = horizontal ? bitmap.getPixel(i, offset) : bitmap.getPixel(offset, i);
            boolean black = pixel == Color.BLACK;
            if (black != inside) {
                divs.add(i - 1);
                inside = black;
            }
        }
        if (inside) divs.add(length - 2);
        return divs;
    }
}
