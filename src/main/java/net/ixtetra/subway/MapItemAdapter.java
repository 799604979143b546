/*
 * Feeds station search results to a list view. getView fills a recycled or newly inflated
 * MapItemView from the current list. The Filter replaces that list with the sorted result of
 * MapSearcher.query for each constraint.
 */
package net.ixtetra.subway;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.List;

public final class MapItemAdapter extends BaseAdapter implements Filterable {
	
	private LayoutInflater mInflater;
	private List<MapItem> mItems;
	
	public MapItemAdapter(Context c, List<MapItem> m) {
		mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setData(m);
	}

	public void setData(List<MapItem> items) {
		mItems = items;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before any data is set.
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(final int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MapItemView v;
		
		// Only a MapItemView is reused; any other recycled view is dropped and the mapitem layout
		// is inflated again.
		if(convertView != null && convertView instanceof MapItemView)
			v = (MapItemView) convertView;
		else
			v = (MapItemView) mInflater.inflate(R.layout.mapitem, null);
		
		final MapItem station = mItems.get(position);
		v.setItem(station);		
		return v;
	}
	
	@Override
	public Filter getFilter() {
		Filter f = new Filter() {
			
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// publishResults runs on the UI thread after performFiltering; an empty result
				// invalidates the list instead of just refreshing it.
				mItems = (List<MapItem>) results.values;
				if(results.count > 0) {
					notifyDataSetChanged();
				}
				else {
					notifyDataSetInvalidated();
				}
			}
			
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// performFiltering runs on the Filter's worker thread, so the scan over all
				// stations stays off the UI thread.
				List<MapItem> items = MapSearcher.query(constraint.toString());
				FilterResults results = new FilterResults();
				results.count = items.size();
				results.values = items;
				
				return results;
			}
		};
		return f;
	}
}
