/*
 * Shows, in a RecyclerView, at most one row for the current bus stop, filled from the response
 * that BusStopFetcher keeps for the stop's id. Binding lists each realtime bus line with its icon,
 * a label and up to two arrival times, and subscribes to the stop's line name list to build a
 * comma-joined text. Tapping a line tries a kakaobus deep link and falls back to the store page
 * when no app handles it. Neither count nor binding fetches anything; both read the fetcher's
 * cache at the moment they run.
 */
package net.ixtetra.subway.ui.map;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kakao.kakaometro.analytics.MetroEvent;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.util.ResUtils;

import java.util.ArrayList;

import net.ixtetra.subway.R;
import net.ixtetra.subway.databinding.BusArrivalInfoItemBinding;
import net.ixtetra.subway.net.bus.BusArrival;
import net.ixtetra.subway.net.bus.BusArrivalResult;
import net.ixtetra.subway.net.bus.BusArrivalTimeView;
import net.ixtetra.subway.net.bus.BusStop;
import net.ixtetra.subway.net.bus.BusStopFetcher;
import net.ixtetra.subway.net.bus.BusStopResponse;
import net.ixtetra.subway.net.bus.BusStopResult;
import net.ixtetra.subway.net.bus.VehicleIconHelper;

public class BusArrivalListAdapter extends RecyclerView.Adapter {
	/**
	 * Stop whose id keys every cache lookup; setBusStopItem only swaps it, so the change shows on
	 * the next count or bind.
	 */
	private BusStop mItem;
	private Context mContext;

	public BusArrivalListAdapter(Context context, BusStop item) {
		mContext = context;
		mItem = item;
	}

	public void setBusStopItem(BusStop item) {
		this.mItem = item;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater vi = LayoutInflater.from(parent.getContext());
		BusArrivalItemHolder holder = new BusArrivalItemHolder(vi.inflate(R.layout.bus_arrival_item, parent, false));
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		onBindItem((BusArrivalItemHolder) holder, position);
	}

	private void onBindItem(BusArrivalItemHolder holder, int position) {
		// Without a cached response carrying arrival results, the holder is left untouched and
		// still shows whatever it showed before.
		BusStopResponse response = BusStopFetcher.getInstance().getLastResponse(mItem.id);
		if (response == null || response.busStopResult == null
                || response.busStopResult.busArrivalResults == null) {
			return;
		}

		BusStopResult busStopResult = response.busStopResult;
		holder.setBusArrivals(busStopResult.busArrivalResults);

		// Joins non-empty names with ", " and then deletes the second-last character, so ["100",
		// "", "200"] becomes "100, 200 " with a trailing space. An empty or all-empty list gives
		// the fixed fallback text. trimToSize only shrinks capacity.
		BusStopFetcher.getInstance().getArraivalList(mItem.id).subscribe(arrivalList -> {
            if(arrivalList != null) {
                StringBuilder sb = new StringBuilder();
                for(String arrival : arrivalList) {
                    if(!TextUtils.isEmpty(arrival)) {
                        sb.append(arrival);
                        sb.append(", ");
                    }
                }
                if(sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 2).trimToSize();
                } else {
                    sb.append("없음");
                }
                holder.setBusLineNames(sb.toString());
            }
		});
	}

	@Override
	public int getItemCount() {
		// Count is 1 when a cached response with a result exists for the stop and 0 otherwise,
		// including when no stop is set.
		int size = 0;
		if(mItem != null) {
			BusStopResponse response = BusStopFetcher.getInstance().getLastResponse(mItem.id);
			if (response != null && response.busStopResult != null) {
				size = 1;
			}
		}
		return size;
	}

	public int getArrivalCount() {
		// Unlike getItemCount, this dereferences mItem without a check, so a stop must be set
		// first.
		BusStopResponse response = BusStopFetcher.getInstance().getLastResponse(mItem.id);
		return (response != null && response.busStopResult != null) ? response.busStopResult.getResultCount() : 0;
	}

	/**
	 * Holds the container that setBusArrivals refills on every bind.
	 */
	public class BusArrivalItemHolder extends RecyclerView.ViewHolder {
		LinearLayout vgArrivals;

		public BusArrivalItemHolder(View itemView) {
			super(itemView);
			vgArrivals = (LinearLayout) itemView.findViewById(R.id.bus_arrival_list);
		}

		public void setBusArrivals(ArrayList<BusArrivalResult> busArrivalResults) {
			if(busArrivalResults != null) {

				ViewGroup vg = vgArrivals;
				Context context = vg.getContext();

				// Old children are removed first, so rebinding replaces the rows instead of adding
				// to them.
				vg.removeAllViews();

				for (int i = 0; i < busArrivalResults.size(); i++) {
					final BusArrivalResult busArrivalResult = busArrivalResults.get(i);
					// Lines without realtime data get no row.
					if (!busArrivalResult.busline.realtime) {
						continue;
					}

					BusArrivalInfoItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.bus_arrival_info_item, vg, false);
					// The direction is shown beside the name only when the line has one and it
					// differs from the stop's own direction.
					if (busArrivalResult.busline.direction.isEmpty() || busArrivalResult.busline.direction.equals(mItem.direction)) {
						binding.setBusInfo(busArrivalResult.busline.name);
					} else {
						binding.setBusInfo(String.format(ResUtils.getString(R.string.format_bus_info), busArrivalResult.busline.name, busArrivalResult.busline.direction));
					}

					// Logs the tap, then opens the bus app deep link. If no activity handles it,
					// logs a store event and tries the market URI, then the web store page.
					binding.getRoot().findViewById(R.id.map_busstop_item).setOnClickListener(v -> {

						final String kakaobusPackageName = "com.astroframe.seoulbus";
						try {
							MetroEvent.KakaoBusRun_addEvent("BusArrival.Info", mItem.name, mItem.id, busArrivalResult.busline.id);
							String uriString;
							// Order is appended only when it is 0 or more, e.g. order 5 yields
							// ...&order=5&referrer=...; otherwise the link carries only stop, line
							// and referrer.
							if (busArrivalResult.busline.busStopOrder > -1) {
								uriString = String.format("kakaobus://bus?stopid=%s&lineid=%s&order=%d&referrer=%s", mItem.id, busArrivalResult.busline.id,
										busArrivalResult.busline.busStopOrder, "net.ixtetra.subway");
							} else {
								uriString = String.format("kakaobus://bus?stopid=%s&lineid=%s&referrer=%s", mItem.id, busArrivalResult.busline.id,
										"net.ixtetra.subway");
							}

							MainActivity.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uriString)));
						} catch (ActivityNotFoundException e) {
							MetroEvent.KakaoBusStore_addEvent("Android");
							try {
								MainActivity.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + kakaobusPackageName)));
							} catch (android.content.ActivityNotFoundException anfe) {
								MainActivity.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + kakaobusPackageName)));
							}
						}
					});

					ImageView busIcon = (ImageView) binding.getRoot().findViewById(R.id.map_bus_icon);
					busIcon.setImageResource(VehicleIconHelper.getIcon(busArrivalResult.busline.type));
					// Each arrival view formats itself in setBusArrival, and its text is copied
					// into the binding. The second shows only when a second arrival exists and it
					// is not marked as no arrival.
					if (busArrivalResult.arrivals != null && !busArrivalResult.arrivals.isEmpty()) {
						BusArrivalTimeView busViewFirst = (BusArrivalTimeView) binding.getRoot().findViewById(R.id.bus_arrival_first);
						BusArrival busArrival = busArrivalResult.arrivals.get(0);

						busViewFirst.setBusArrival(busArrival);
						binding.setFirstArrival((String) busViewFirst.getText());

						BusArrivalTimeView busViewSecond = (BusArrivalTimeView) binding.getRoot().findViewById(R.id.bus_arrival_second);
						if (busArrivalResult.arrivals.size() >= 2) {
							BusArrival busArrival1 = busArrivalResult.arrivals.get(1);
							if (!busArrival1.isNoArrival()) {
								busViewSecond.setBusArrival(busArrival1);
								binding.setSecondArrival((String) busViewSecond.getText());
							}
						}
					}

					vg.addView(binding.getRoot());
				}
			}
		}

		public void setBusLineNames(String s) {
		}
	}
}
