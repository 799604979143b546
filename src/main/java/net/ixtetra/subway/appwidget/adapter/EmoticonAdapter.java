/*
 * Feeds a grid or list of emoticon choices from the static AppWidgetResHelper.emoticonArray. The
 * array length gives the item count, and positions map directly onto array slots. The selected
 * index lives only in this adapter. getView reads it to show the selected cell without the white
 * overlay that dims the others, so the caller must refresh the views after setEmoticonIndex.
 */
package net.ixtetra.subway.appwidget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.kakao.kakaometro.R;

import app.util.AppUtils;

import net.ixtetra.subway.appwidget.AppWidgetResHelper;

public class EmoticonAdapter extends BaseAdapter
{
	private Context mContext;
	private int emoticonIndex = 0;

	public EmoticonAdapter(Context context)
	{
		mContext = context;

		String lang = AppUtils.getLanguage();
		if (!lang.equals("ko"))
		{
			
			// This writes into the shared static array. Slot 0 changes for every reader of
			// emoticonArray in the process, not just this adapter.
			AppWidgetResHelper.emoticonArray[0] = R.drawable.subway_minicard_happy2;
		}
	}

	@Override
	public int getCount()
	{
		return AppWidgetResHelper.emoticonArray.length;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	public int getEmoticonIndex()
	{
		return emoticonIndex;
	}

	public int getEmoticonResource(int pos)
	{
		return AppWidgetResHelper.emoticonArray[pos];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		if (view == null)
		{

			LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.smile_slot_item, null);
		}
		ImageView ivSmile = (ImageView) view.findViewById(R.id.ivSmile);
		ivSmile.setImageResource(AppWidgetResHelper.emoticonArray[position]);

		// Unselected cells get a white overlay at 153/255 (about 60%). The selected cell gets
		// alpha 0, so it shows through undimmed.
		int alpha = 153;
		if (emoticonIndex == position) alpha = 0;

		View subLayout = view.findViewById(R.id.llSmileSubLayout);
		subLayout.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
		return view;
	}

	public void setEmoticonIndex(int index)
	{
		emoticonIndex = index;
	}
}
