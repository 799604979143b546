/*
 * Lists station suggestions for the typed keyword. Either keyInput method replaces the station
 * list and keyword and refreshes every row. onBindViewHolder builds an HTML title that highlights
 * the keyword where it starts the main or sub name. Tapping a row passes that station's id to the
 * ItemClickListener, if one was given.
 */
package app.search.history;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.kakao.kakaometro.model.netModel.subway.SubwayStation;
import com.kakao.kakaometro.model.netModel.suggest.Suggest;
import com.kakao.kakaometro.ui.common.ListUtils;
import com.kakao.kakaometro.ui.common.SubwayResources;

import app.res.ids.LayoutIds;

import java.util.ArrayList;

public class SearchSuggestAdapter2
  extends RecyclerView.Adapter {
    public interface ItemClickListener {
        void onItemClick(String stationId);
    }

    private Activity activity;
    private final Context context;
    private final ItemClickListener listener;
    /**
     * Starts empty so rows can bind before any keyword arrives; an empty keyword matches every
     * name as a prefix and only adds empty font tags.
     */
    private String keyword = "";
    private ArrayList<SubwayStation> stations;

    public SearchSuggestAdapter2(Context context, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return ListUtils.getSize(stations);
    }

    public void keyInputByStations(ArrayList<SubwayStation> stationList, String keyword) {
        // The adapter reads the caller's list object itself, not a copy.
        this.stations = stationList;
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    public void keyInputBySuggest(ArrayList<Suggest> suggestList, String keyword) {
        // Builds a new list holding each suggestion's station, in the same order.
        stations = new ArrayList<>();
        for (Suggest suggest : suggestList) {
            stations.add(suggest.getSubwayStation());
        }

        this.keyword = keyword;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SuggestViewHolder viewHolder = (SuggestViewHolder)holder;
        final SubwayStation subwayStation = (SubwayStation)ListUtils.getItem(stations, position);
        String title = subwayStation.getStationMainName() == null ? "" : subwayStation.getStationMainName();
        String subLabel = subwayStation.getStationSubName() == null ? "" : subwayStation.getStationSubName();
        final String lineLabel = subwayStation.getLineName();
        // Set as the title's content description, giving accessibility services plain text without
        // the highlight markup.
        String contentDescription = title + " " + subLabel + lineLabel;

        // The click handler looks the station up again by the position bound here.
        holder.itemView.setOnClickListener(v -> {
          if (listener != null) {
            listener.onItemClick(((SubwayStation)ListUtils.getItem(stations, position)).getStationId());
          }});

        String highlightStart = "";
        // Example: keyword "Ci", main name "City Hall" and sub name "Circle" give a font-wrapped
        // "Ci", then "ty Hall", then "(", a font-wrapped "Ci" and "rcle)". Only the matching
        // prefixes are colored.
        if (title.startsWith(keyword)) {
            highlightStart += "<font color=\"#00af99\">" + keyword + "</font>";
            title = title.substring(keyword.length());
        }

        String highlightEnd = "";
        if (subLabel.startsWith(keyword)) {
            highlightEnd += "<font color=\"#00af99\">" + keyword + "</font>";
            subLabel = subLabel.substring(keyword.length());
        }

        // Parentheses wrap the sub name only when text remains after any highlighted prefix is
        // removed.
        if (!subLabel.isEmpty()) {
            highlightEnd = "(" + highlightEnd;
            subLabel += ")";
        }

        viewHolder.titleText.setText(Html.fromHtml(highlightStart + title + highlightEnd + subLabel));
        viewHolder.lineIcon.setImageResource(SubwayResources.getSubwayResource(
                subwayStation.getLineId(),
                6));
        viewHolder.titleText.setContentDescription(contentDescription);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.card_search_suggest_listitem, parent, false);
        return new SuggestViewHolder(view);
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }
}
