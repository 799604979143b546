/*
 * Static helpers that forward to Canvas.saveLayerAlpha and return its save count, which a later
 * Canvas.restoreToCount call takes.
 */
package app.graphics;

import android.graphics.Canvas;
import android.graphics.RectF;

abstract public class CanvasLayers extends Object
{
	static public int saveLayerAlpha(Canvas canvas, RectF bounds, int alpha)
	{
		return canvas.saveLayerAlpha(bounds, alpha);
	}

	/**
	 * Same as above, with the bounds given as four floats instead of a RectF.
	 */
	static public int saveLayerAlpha(Canvas canvas, float left, float top, float right,
			float bottom, int alpha)
	{
		return canvas.saveLayerAlpha(left, top, right, bottom, alpha);
	}
}
