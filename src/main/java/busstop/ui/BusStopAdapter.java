/*
 * Shows live bus arrivals for one stop in a RecyclerView of at most one row. Each time it counts
 * or binds, the adapter reads the fetcher's cached last response under the stop's id, so the data
 * comes from that shared cache rather than from fields here. Binding fills the row's container
 * with one entry per realtime line. It then subscribes to the fetcher's arrival-list call, whose
 * emitted names are joined into one string. Tapping a line hands a deep link to the external map
 * app and records an analytics event for the current station.
 */
package busstop.ui;

import app.advertising.Analytics2;

import app.busstop.BusStopItemBinding;

import net.ixtetra.subway.net.bus.VehicleIconHelper;

import net.ixtetra.subway.net.bus.BusStopFetcher;

import app.routemap.SubwayManager;

import app.util.AccessibilityUtils;
import app.util.ResourceUtils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.kakao.kakaometro.R;
import com.kakao.kakaometro.model.netModel.bus.BusArrival;
import com.kakao.kakaometro.model.netModel.bus.BusArrivalResult;
import com.kakao.kakaometro.model.netModel.bus.BusLineSummary;
import com.kakao.kakaometro.model.netModel.bus.BusStop;
import com.kakao.kakaometro.model.netModel.bus.BusStopResponse;
import com.kakao.kakaometro.model.netModel.bus.BusStopResult;
import com.kakao.kakaometro.ui.common.ExternalAppLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.ixtetra.subway.net.bus.BusArrivalTimeView;

public class BusStopAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * Stop whose id keys every cache lookup; when it is null the adapter reports no rows.
     */
    private BusStop busStop;
    /**
     * Station id, read only for the analytics parameters sent on a line click.
     */
    private String stationId;

    public BusStopAdapter(Context context, String stationId, BusStop busStop) {
        this.context = context;
        this.stationId = stationId;
        this.busStop = busStop;
    }

    /**
     * Joins the non-empty line names with ", " and hands the text to the view holder. A null list
     * leaves the holder untouched, while a list of only empty names yields the placeholder.
     */
    private static void formatBusLineNames(BusStopViewHolder viewHolder, List<String> busLineNames) {
        if (busLineNames == null){ return;}
        StringBuilder builder = new StringBuilder();

        for (String lineName : busLineNames) {
            if (!TextUtils.isEmpty(lineName)) {
                builder.append(lineName);
                builder.append(", ");
            }
        }

        // Drop the trailing separator, or show a placeholder when there are no names
        if (builder.length() > 0) {
            // deleteCharAt(length - 2) removes the comma of the last separator: the names "101"
            // and "720" build "101, 720, ", and the comma at index 8 is dropped.
            builder.deleteCharAt(builder.length() - 2).trimToSize();
        }
        else
            builder.append("없음");

        viewHolder.setBusLineNames(builder.toString());
    }

    /**
     * Error handler for the line-name subscription; its empty body discards the failure, and the
     * arrivals set just before stay shown.
     */
    private static void ignoreError(Throwable throwable) {
    }

    /**
     * Needs a cached response with a non-null arrival list, otherwise the row's container is left
     * as it was. The arrivals are set first, then the line-name request is subscribed with both
     * callbacks.
     */
    private void bindArrivals(BusStopViewHolder itemView, int position) {
        BusStopResponse response = BusStopFetcher.getInstance().getLastResponse(busStop.id);
        if (response != null) {
            BusStopResult busStopResult = response.busStopResult;
            if (busStopResult != null && busStopResult.busArrivalResults != null) {
                itemView.setBusArrivals(busStopResult.busArrivalResults);
                BusStopFetcher.getInstance().getArraivalList(busStop.id).subscribe(
                        lineNames -> formatBusLineNames(itemView, (List<String>) lineNames),
                        throwable -> ignoreError((Throwable) throwable)
                );
            }
        }
    }

    /**
     * Reads the same cache as getItemCount but returns the result's own count, falling back to 0
     * when there is no response or no result.
     */
    public int getArrivalCount() {
        BusStopResponse response = BusStopFetcher.getInstance().getLastResponse(busStop.id);
        if (response != null) {
            BusStopResult busStopResult = response.busStopResult;
            if (busStopResult != null) {
                return busStopResult.getResultCount();
            }
        }
        return 0;
    }

    /**
     * A single row holds every line, so the count is 1 once a cached result exists for the stop.
     * It is 0 for a null stop or when no result has arrived yet.
     */
    @Override
    public int getItemCount() {
        if (busStop == null)
            return 0;
        BusStopResponse response = BusStopFetcher.getInstance().getLastResponse(busStop.id);
        if (response != null && response.busStopResult != null)
            return 1;
        return 0;
    }

    /**
     * The cast holds because onCreateViewHolder creates only BusStopViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindArrivals((BusStopViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the row view to the parent itself.
        View view = inflater.inflate(R.layout.row_busarrival, parent, false);
        return new BusStopViewHolder(view);
    }


    /**
     * Swaps in a new stop and station; later counts and binds look up the cache under the new stop
     * id.
     */
    public void setBusStopItem(String stationId, BusStop busStop) {
        this.busStop = busStop;
        this.stationId = stationId;
    }

    /**
     * Inner rather than static, so a row click reads the adapter's busStop and stationId at click
     * time.
     */
    public class BusStopViewHolder extends RecyclerView.ViewHolder {

        /**
         * Parent that setBusArrivals clears and refills with one inflated entry per realtime line.
         */
        LinearLayout arrivalContainer;

        public BusStopViewHolder(View itemView) {
            super(itemView);
            arrivalContainer = itemView.findViewById(R.id.bus_item_container);
        }

        /**
         * Opens the map app's page for the tapped line, passing the line id, the stop's index on
         * that line and this stop's id. It then logs a station-detail click event with the screen,
         * station id and station name.
         */
        private void onBusLineClick(BusArrivalResult arrivalResult, View v) {
            BusLineSummary line = arrivalResult.busline;
            String routePlanLinkUrl = String.format(
                    "kakaomap://transitInfo?type=busline&id=%s&busstopindex=%s&busstopid=%s&referrer=kakaometro",
                    line.id, line.busStopIdx, busStop.id);

            ExternalAppLauncher.send(ExternalAppLauncher.ExternalApp.KAKAO_MAP, routePlanLinkUrl,
                    "KAKAOMAP_LANDING_BUS_LINE");

            // The station name is looked up from the subway interface using the same stationId.
            HashMap<String, String> logParams = new HashMap<>();
            logParams.put("screen_id", "stationdetail_map");
            logParams.put("station_id", stationId);
            logParams.put("station_name", SubwayManager.getInstance().getSubwayInterface().getStationName(stationId));
            Analytics2.INSTANCE.trackEvent("station_detail",
                    "map", "event",
                    "역상세지도_클릭",
                    "정류장",
                    "카맵_연결",
                    null,
                    "버스",
                    null, null, null,
                    logParams);
        }

        /**
         * A null list leaves the previous entries in place. Otherwise the container is emptied
         * first, so rebinding the same holder does not stack duplicate entries.
         */
        public void setBusArrivals(ArrayList<BusArrivalResult> BusArrivalResults) {
            if (BusArrivalResults == null) return;

            Context context = arrivalContainer.getContext();
            LinearLayout container = arrivalContainer;

            container.removeAllViews();

            for (int i = 0; i < BusArrivalResults.size(); i++) {
                BusArrivalResult arrivalResult = BusArrivalResults.get(i);
                // Lines without realtime data get no entry at all.
                if (!arrivalResult.busline.realtime) continue;

                LayoutInflater inflater = LayoutInflater.from(context);
                BusStopItemBinding binding =
                        DataBindingUtil.inflate(inflater, R.layout.bus_arrival_info_item, container, false);

                // The direction is added through a formatted string only when the line has one and
                // it differs from the stop's own direction. A line heading elsewhere shows its
                // name plus direction; a line sharing the stop's direction shows the name alone.
                if (!arrivalResult.busline.direction.isEmpty() && !arrivalResult.busline.direction.equals(busStop.direction)) {
                    String strText= ResourceUtils.getString(R.string.bus_stop_line_info_with_direction);
                    binding.setBusInfo(String.format(strText, arrivalResult.busline.name, arrivalResult.busline.direction));
                }else{
                    binding.setBusInfo(arrivalResult.busline.name);
                }

                View lineButton = binding.getRoot().findViewById(R.id.bus_item);
                AccessibilityUtils.setA11YButtonType(lineButton);
                // The lambda captures this iteration's arrivalResult, so each entry opens its own
                // line.
                lineButton.setOnClickListener(v -> onBusLineClick(arrivalResult, v));

                ImageView imageView = binding.getRoot().findViewById(R.id.bus_busline_type_icon);
                imageView.setImageResource(VehicleIconHelper.getIcon(arrivalResult.busline.type));
                imageView.setContentDescription(VehicleIconHelper.getContentDescription(arrivalResult.busline.type));

                // With no arrivals, both time fields stay unset in the binding.
                if (arrivalResult.arrivals != null && !arrivalResult.arrivals.isEmpty()) {
                    BusArrivalTimeView view = binding.getRoot().findViewById(R.id.bus_firstArrival);
                    view.setBusArrival(arrivalResult.arrivals.get(0));
                    // The time view formats the arrival into its text, which is then copied into
                    // the binding's string field.
                    binding.setFirstArrival((String) view.getText());

                    view = binding.getRoot().findViewById(R.id.bus_secondArrival);
                    // The second time is set only when a second arrival exists and isNoArrival is
                    // false; otherwise it stays unset.
                    if (arrivalResult.arrivals.size() >= 2) {
                        BusArrival arrival = arrivalResult.arrivals.get(1);
                        if (!arrival.isNoArrival()) {
                            view.setBusArrival(arrival);
                            binding.setSecondArrival((String) view.getText());
                        }
                    }

                }
                // Each entry is added once it is fully filled, in list order.
                container.addView(binding.getRoot());
            }
        }

        public void setBusLineNames(String text) {

        }
    }
}
