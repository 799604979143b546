/*
 * Draws one station row with up to four line icons and the station's localized name, colored and
 * scrolled according to a mode flag. setFlag only records the colors and mode, and setupViews
 * finds the child views and applies them. setupViews runs on attach, or on the first setItem that
 * finds the views missing. The String setItem collapses repeated line codes before the char[]
 * version lays out icons and text.
 */
package net.ixtetra.subway;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public final class MapItemView extends FrameLayout {

	public static final int FLAG_FORLIST = 0;
	public static final int FLAG_FORMENU = 1;
	
	public MapItemView(Context context) {
		super(context);
		init(context);
	}

	public MapItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setFlag(FLAG_FORLIST, context);
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		setupViews();
	}

	/**
	 * These are slots that setupViews fills from the layout, and the name goes in the text slot
	 * that matches the last icon.
	 */
	TextView[] tv = new TextView[4];
	ImageView[] iv = new ImageView[4];
	private int mBGColor;
	private int mTextColor;
	private int mFlag;
	
	private void setupViews() {
		iv[0] = (ImageView) findViewById(R.id.MapItemView_Icon01);
		iv[1] = (ImageView) findViewById(R.id.MapItemView_Icon02);
		iv[2] = (ImageView) findViewById(R.id.MapItemView_Icon03);
		iv[3] = (ImageView) findViewById(R.id.MapItemView_Icon04);
		tv[0] = (TextView) findViewById(R.id.MapItemView_Text01);
		tv[1] = (TextView) findViewById(R.id.MapItemView_Text02);
		tv[2] = (TextView) findViewById(R.id.MapItemView_Text03);
		tv[3] = (TextView) findViewById(R.id.MapItemView_Text04);
		
		setBackgroundColor(mBGColor);
		for(int i = 0; i < tv.length; i++) {
			tv[i].setTextColor(mTextColor);
			// Menu mode uses marquee scrolling, which needs focus in touch mode; list mode
			// truncates with an ellipsis and stays unfocusable.
			if(mFlag == FLAG_FORMENU) {
				tv[i].setEllipsize(TextUtils.TruncateAt.MARQUEE);
				tv[i].setFocusableInTouchMode(true);
			}
			else {
				tv[i].setEllipsize(TextUtils.TruncateAt.END);
				tv[i].setFocusableInTouchMode(false);
			}
		}
	}
	
	/**
	 * The colors only take effect the next time setupViews runs, so changing the flag after
	 * attachment does not repaint views it already found.
	 */
	public void setFlag(int f, Context context) {
		mFlag = f;
		if(mFlag == FLAG_FORMENU) {
			mBGColor = 0x00000000;
			mTextColor = 0xFFFFFFFF; //WHITE
		}
		else {
			mBGColor = 0xFFFFFFFF;
			mTextColor = 0xFF000000; //BLACK
		}
	}
	
	public void setItem(char[] lines, String station, String locale) {
		if(iv[0] == null || tv[0] == null) setupViews(); //Views may not be looked up yet if onAttachedToWindow has not run
		if(iv[0] == null || tv[0] == null) return;
		
		int i;
		// Every slot is hidden first so a recycled view keeps nothing from its previous station.
		for(i = 0; i < iv.length; i++) {
			iv[i].setVisibility(View.GONE);
			tv[i].setVisibility(View.GONE);
		}
		
		for(i = 0; i < lines.length; i++) {
			int iconId = Common.getIconId(lines[i], locale, false);
			// A line with no icon (-1) leaves its slot hidden.
			if(iconId != -1) {
				iv[i].setImageResource(iconId);
				iv[i].setVisibility(View.VISIBLE);
			}
		}
			
		
		// The name sits beside the last icon, so three distinct lines put it in tv[2].
		TextView thisTV = tv[lines.length-1];
		thisTV.setVisibility(View.VISIBLE);
		thisTV.setText(DatabaseFastLoader.getInstance().localName(station));
	}
	
	public void setItem(String lines, String station, String locale) {
		if(lines == null || station == null || locale == null) return;
		
		int linelen = lines.length();
		int linecnt = 0;
		char[] clines = new char[linelen];
		for(int i = 0; i < linelen; i++) {
			// Only adjacent repeats are dropped: "1122" becomes "12", while "121" stays "121".
			if(i<=0 || lines.charAt(i) != lines.charAt(i-1)) {
				clines[linecnt++] = lines.charAt(i);
			}
		}
		char[] vacuumlines = new char[linecnt];
		for(int i = 0; i < linecnt; i++) {
			vacuumlines[i] = clines[i];
		}
		
		setItem(vacuumlines, station, locale);
	}
	
	public void setItem(MapItem station) {
		setItem(station.lines, DatabaseFastLoader.getInstance().localName(station.name), station.locale);
	}
}
