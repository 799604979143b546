/*
 * Feeds a RecyclerView with the user's saved stations for one region: favourites first, then
 * history, each under a sticky header. loadData fetches both Realm result lists and caches each
 * station's transfer lines in a map keyed by station id. onBindViewHolder reads from those lists
 * and that cache, so loadData must run before binding, and the constructor calls it. Adapter
 * positions form one flat range: positions below the favourites count index the favourites list,
 * and the rest index the history list. Row taps go to OnHistoryClickListener with the station id
 * and whether the entry is a favourite.
 */
package net.ixtetra.subway.appwidget.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kakao.kakaometro.storage.realm.RealmUtil;
import com.kakao.kakaometro.storage.realm.SubwayHistory;
import com.kakao.kakaometro.storage.sqlite.DBManager;
import com.kakao.kakaometro.util.DeviceInfoUtil;
import com.kakao.kakaometro.util.LogUtils;
import com.kakao.kakaometro.util.ViewUtils;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import net.ixtetra.subway.R;
import net.ixtetra.subway.appwidget.AppWidgetResHelper;

public class SearchCategorizedHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<CardEditHistorySubject> {

    private final int TYPE_SEARCH_SUBJECT = 0;
    private final int TYPE_SEARCH_LIST = 1;
    private int mRegion;
    /**
     * Maps a station id to its transfer line ids. loadData fills it for every station in both
     * lists, and a station found in both lists is looked up once.
     */
    private Map<String, ArrayList<String>> mLinesList;
    private Context mContext;
    private RealmResults<SubwayHistory> mFavoriteList;
    private RealmResults<SubwayHistory> mHistoryList;

    private OnHistoryClickListener mHistoryClickListener;

    public interface OnHistoryClickListener {
        /**
         * Receives the tapped entry's first station id and its favourite flag.
         */
        void onItemClick(String stationId, boolean isFavorite);

        void onFavoriteClick();
    }

    public SearchCategorizedHistoryAdapter(Context context, int region, OnHistoryClickListener listener) {
        super();
        mContext = context;
        mHistoryClickListener = listener;
        mLinesList = new LinkedHashMap<>();
        mRegion = region;
        // Loads right away, so both lists are set before RecyclerView asks for the item count.
        loadData(mRegion);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_search_suggest_listitem, parent, false);
        final CardSuggestItem holder = new CardSuggestItem(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A negative position (NO_POSITION) means the holder is no longer bound, so the
                // tap is ignored.
                int pos = holder.getAdapterPosition();
                if (pos >= 0) {
                    SubwayHistory history = null;
                    // Maps the flat position to a list: with 3 favourites, position 4 is history
                    // index 1. A position past both lists gives no entry and no callback.
                    if (pos < mFavoriteList.size())
                        history = mFavoriteList.get(pos);
                    else if (pos >= mFavoriteList.size() && pos < (mFavoriteList.size() + mHistoryList.size())) {
                        history = mHistoryList.get(pos - mFavoriteList.size());
                    }

                    if (history != null && mHistoryClickListener != null) {
                        mHistoryClickListener.onItemClick(history.getStationId1(), history.getIsFavorite());
                    }
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LogUtils.d("appwidget", "SearchCategorizedHistoryAdapter onBindViewHolder : " + position);
        SubwayHistory history;
        if (position < mFavoriteList.size()) {
            history = mFavoriteList.get(position);
        } else {
            history = mHistoryList.get(position - mFavoriteList.size());
        }

        String stationId = history.getStationId1();
        // The flag is true only when the device language is "ko". The returned name may carry a
        // second name after ';'.
        String stationName = DBManager.getInstance(mContext).getStationNameforAppWidget(stationId, DeviceInfoUtil.getLanguage().equals("ko"));

        // For example, "A;B" gives main "A" and sub "(B)", with processStationName's text added to
        // the main part before the two are joined. A name without ';' has an empty sub part and no
        // parentheses.
        String[] tokens = stationName.split(";");
        String mainStationName = (tokens.length > 1) ? tokens[0] : stationName;
        String subStationName = (tokens.length > 1) ? tokens[1] : "";

        mainStationName += AppWidgetResHelper.processStationName(mContext, stationId);
        subStationName = (subStationName.isEmpty()) ? subStationName : "(" + subStationName + ")";

        ((CardSuggestItem) holder).tv_suggestText.setText(mainStationName + subStationName);

        ((CardSuggestItem) holder).iv_line1.setVisibility(View.GONE);
        ((CardSuggestItem) holder).iv_line2.setVisibility(View.GONE);
        ((CardSuggestItem) holder).iv_line3.setVisibility(View.GONE);
        ((CardSuggestItem) holder).iv_line4.setVisibility(View.GONE);

        // All four icons are hidden first because holders are recycled; only one per line, up to
        // four, is shown again below. The description starts as ", " and each line name is put in
        // front of it, so lines A then B give "B, A, , ", which puts the names in reverse order.
        String lineNameDesc = ", ";
        ArrayList<String> lineList = mLinesList.get(stationId);
        LogUtils.d("appwidget", "SearchCategorizedHistoryAdapter count : " + lineList.size() + mLinesList.keySet().toString());
        // Lines past the fourth get no icon but are still named in the description.
        for (int i = 0; i < lineList.size(); i++) {
            // The icon is read from the app's internal files directory, and the file name is built
            // from the line id.
            String icon_line = mContext.getFilesDir() + "/" + "search_ico_list_route_" + lineList.get(i) + ".png";
            LogUtils.d("appwidget", "SearchCategorizedHistoryAdapter " + i + " : " + icon_line);
            switch (i) {
                case 0:
                    ((CardSuggestItem) holder).iv_line1.setVisibility(View.VISIBLE);
                    ViewUtils.setImage(mContext, ((CardSuggestItem) holder).iv_line1, icon_line, lineList.get(i), 6, false);
                    break;
                case 1:
                    ((CardSuggestItem) holder).iv_line2.setVisibility(View.VISIBLE);
                    ViewUtils.setImage(mContext, ((CardSuggestItem) holder).iv_line2, icon_line, lineList.get(i), 6, false);
                    break;
                case 2:
                    ((CardSuggestItem) holder).iv_line3.setVisibility(View.VISIBLE);
                    ViewUtils.setImage(mContext, ((CardSuggestItem) holder).iv_line3, icon_line, lineList.get(i), 6, false);
                    break;
                case 3:
                    ((CardSuggestItem) holder).iv_line4.setVisibility(View.VISIBLE);
                    ViewUtils.setImage(mContext, ((CardSuggestItem) holder).iv_line4, icon_line, lineList.get(i), 6, false);
                    break;
            }
            lineNameDesc = DBManager.getInstance(mContext).getLineName(lineList.get(i)) + ", " + lineNameDesc;
        }
        ((CardSuggestItem) holder).tv_suggestText.setContentDescription(mainStationName + " " + subStationName + lineNameDesc + mContext.getString(R.string.alter_btn));
    }

    @Override
    public long getHeaderId(int position) {
        // Favourite rows share header id 0, and history rows share the favourites count, so the
        // header changes where the sections meet. With 2 favourites, rows 0–1 have id 0 and rows
        // from 2 on have id 2.
        return (position >= mFavoriteList.size()) ? mFavoriteList.size() : 0;
    }

    @Override
    public CardEditHistorySubject onCreateHeaderViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new CardEditHistorySubject(inflater.inflate(R.layout.card_edit_search_history_subject, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(CardEditHistorySubject holder, int position) {
        // Position 0 is treated as the favourites header, and a position equal to the favourites
        // count as the history header. A section with no entries hides its title and layout. When
        // there are no favourites, both tests match position 0 and the first one wins.
        if (position == 0) {
            if (mFavoriteList.size() == 0) {
                holder.tvSubjectName.setVisibility(View.GONE);
                holder.vLayout.setVisibility(View.GONE);
            } else {
                holder.tvSubjectName.setText(mContext.getString(R.string.favorite));
                holder.tvSubjectName.setVisibility(View.VISIBLE);
                holder.vLayout.setVisibility(View.VISIBLE);
            }
        } else if (position == mFavoriteList.size()) {
            if (mHistoryList.size() == 0) {
                holder.tvSubjectName.setVisibility(View.GONE);
                holder.vLayout.setVisibility(View.GONE);
            } else {
                holder.tvSubjectName.setText(mContext.getString(R.string.history));
                holder.tvSubjectName.setVisibility(View.VISIBLE);
                holder.vLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row per favourite and per history entry; headers come from the
        // StickyRecyclerHeadersAdapter methods and are not counted as rows.
        return mFavoriteList.size() + mHistoryList.size();
    }

    /**
     * Can also be called later to switch region: it replaces both lists, rebuilds the line cache
     * and refreshes the whole list.
     */
    public void loadData(int region) {
        mRegion = region;
        mFavoriteList = RealmUtil.getInstance(mContext).getHistoryList(mRegion, true, false);
        mHistoryList = RealmUtil.getInstance(mContext).getHistoryList(mRegion, false, false);

        // Cleared so that lines from an earlier region do not linger.
        mLinesList.clear();
        for (int i = 0; i < mFavoriteList.size(); i++) {
            SubwayHistory station = mFavoriteList.get(i);
            String stationId = station.getStationId1();

            ArrayList<String> list;
            list = mLinesList.get(stationId);
            // Only the first occurrence of an id queries the database.
            if (list == null) {
                mLinesList.put(stationId, DBManager.getInstance(mContext).getTransferLines(stationId, null, true));
            }
        }

        for (int i = 0; i < mHistoryList.size(); i++) {
            SubwayHistory station = mHistoryList.get(i);
            String stationId = station.getStationId1();

            ArrayList<String> list;
            list = mLinesList.get(stationId);
            if (list == null) {
                mLinesList.put(stationId, DBManager.getInstance(mContext).getTransferLines(stationId, null, true));
            }
        }
        notifyDataSetChanged();
    }
}
