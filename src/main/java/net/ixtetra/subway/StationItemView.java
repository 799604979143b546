/*
 * A LinearLayout subclass adding no behavior, only the code and XML-inflation constructors.
 */
package net.ixtetra.subway;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public final class StationItemView extends LinearLayout
{
	public StationItemView(Context context)
	{
		super(context);
	}
	public StationItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
