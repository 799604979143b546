/*
 * Turns a list of stations and the text typed so far into a RecyclerView of search suggestions,
 * one row per distinct station key. keyInput stores the list, the text and the language, then
 * refineData rebuilds an insertion-ordered map from key to line ids and notifyDataSetChanged
 * redraws. A row position maps to a key through that map's order, so binding and clicks both
 * resolve the key the same way. Which key is used depends on the activity given to setActivity,
 * which refineData reads on each rebuild.
 */
package com.kakao.kakaometro.ui.searcher;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.model.subway.NearSubwayStation;
import com.kakao.kakaometro.storage.sqlite.DBManager;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.util.ViewUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SearchSuggestAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private ArrayList<NearSubwayStation> mSubwayList;
    /**
     * Keeps keys in first-seen order, so the row order follows the order of stations in
     * mSubwayList; each value holds the line ids whose icons the row shows.
     */
    private Map<String, ArrayList<String>> mSuggestList;
    private Activity mActivity;

    private String mReceivedText = "";
    /**
     * Only the value 1 is tested: it also fetches and shows a sub-station name in parentheses.
     */
    private int mInputLanguage;
    private OnSuggestionClickListener mListener;

    public interface OnSuggestionClickListener {
        void onItemClick(String stationId);
    }

    public SearchSuggestAdapter(Context context,
                                OnSuggestionClickListener listener) {
        mContext = context;
        mSuggestList = new LinkedHashMap<>();
        mListener = listener;

        // mSubwayList is still null here, so this only empties the map and the list starts with
        // zero rows.
        refineData();
    }

    /**
     * Only read by refineData, so a new activity changes the grouping from the next keyInput on.
     */
    public void setActivity(FragmentActivity activity) {
        mActivity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.card_search_suggest_listitem, parent, false);

        final CardSuggestItem holder = new CardSuggestItem(v);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time rather than captured at creation, because the holder is
                // reused for other rows; NO_POSITION is reported while the adapter has pending
                // changes.
                int position = holder.getAdapterPosition();

                if (position != RecyclerView.NO_POSITION) {
                    String key = getKeyByIndex(position);
                    if (mListener != null) {
                        mListener.onItemClick(key);
                    }
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ArrayList<String> lines = getElementByIndex(position);
        String key = getKeyByIndex(position);

        // The name comes from the database in the current input language; the sub-station name is
        // used only for language 1, otherwise it stays empty.
        String station = DBManager.getInstance(mContext).getStationName(key, mInputLanguage);
        String subStation;
        if (mInputLanguage == 1) {
            subStation = DBManager.getInstance(mContext).getSubStationName(key);
        } else {
            subStation = "";
        }

        String hl_station = "";
        String station_remains = station;
        String hl_subStation = "";
        String subStation_remains = subStation;

        // If the name starts with the typed text, that prefix is wrapped in a coloured font tag
        // and the rest is kept plain; for a name "Gangnam" and input "Gang", the row shows a
        // coloured "Gang" followed by "nam". With no match the whole name goes into the plain
        // part.
        if (station.startsWith(mReceivedText)) {
            hl_station = "<font color=\"#00af99\">" + mReceivedText + "</font>";
            station_remains = station.substring(mReceivedText.length(), station.length());
        }

        if (subStation.startsWith(mReceivedText)) {
            hl_subStation = "<font color=\"#00af99\">" + mReceivedText + "</font>";
            subStation_remains = subStation.substring(mReceivedText.length(), subStation.length());
        }

        // Parentheses are added only for a non-empty sub-name, and the "(" goes before the
        // coloured span so it stays uncoloured.
        if (!subStation.isEmpty()) {
            hl_subStation = "(" + hl_subStation;
            subStation_remains = subStation_remains + ")";
        }

        ((CardSuggestItem)holder).tv_suggestText.setText(Html.fromHtml(hl_station + station_remains + hl_subStation + subStation_remains));

        ((CardSuggestItem)holder).iv_line1.setVisibility(View.GONE);
        ((CardSuggestItem)holder).iv_line2.setVisibility(View.GONE);
        ((CardSuggestItem)holder).iv_line3.setVisibility(View.GONE);
        ((CardSuggestItem)holder).iv_line4.setVisibility(View.GONE);

        /* call line image */
        String lineString = ", ";
        // All four icons were hidden first because holders are recycled; here only the first four
        // line ids get a visible icon, while any further ids are skipped by the switch but still
        // added to the spoken description.
        for (int i = 0; i < lines.size(); i++) {
            switch (i) {
                case 0:
                    ((CardSuggestItem)holder).iv_line1.setVisibility(View.VISIBLE);
                    // The icon path is the app's files directory plus a name built from the line
                    // id.
                    ViewUtils.setImage(mContext, ((CardSuggestItem)holder).iv_line1, mContext.getFilesDir() + "/search_ico_list_route_" + lines.get(i) + ".png", lines.get(i), 6, false);
                    break;
                case 1:
                    ((CardSuggestItem)holder).iv_line2.setVisibility(View.VISIBLE);
                    ViewUtils.setImage(mContext, ((CardSuggestItem)holder).iv_line2, mContext.getFilesDir() + "/search_ico_list_route_" + lines.get(i) + ".png", lines.get(i), 6, false);
                    break;
                case 2:
                    ((CardSuggestItem)holder).iv_line3.setVisibility(View.VISIBLE);
                    ViewUtils.setImage(mContext, ((CardSuggestItem)holder).iv_line3, mContext.getFilesDir() + "/search_ico_list_route_" + lines.get(i) + ".png", lines.get(i), 6, false);
                    break;
                case 3:
                    ((CardSuggestItem)holder).iv_line4.setVisibility(View.VISIBLE);
                    ViewUtils.setImage(mContext, ((CardSuggestItem)holder).iv_line4, mContext.getFilesDir() + "/search_ico_list_route_" + lines.get(i) + ".png", lines.get(i), 6, false);
                    break;
            }

            // Each name is put in front, so the order is reversed and the text keeps the starting
            // ", " at its end; lines A then B give "B, A, , ", which is placed between the station
            // text and the button label in the content description.
            lineString = DBManager.getInstance(mContext).getLineName(lines.get(i)) + ", " + lineString;
        }

        ((CardSuggestItem) holder).tv_suggestText.setContentDescription(station + " " + subStation + lineString + mContext.getString(R.string.alter_btn));

    }

    /**
     * Rebuilds the map from mSubwayList; a null list leaves it empty. Outside MainActivity each
     * station id keeps the line id of its first entry only; with no activity or with MainActivity,
     * entries are grouped by main station id and the transfer lines come from the database, so
     * several entries of one station become one row.
     */
    public void refineData() {
        mSuggestList.clear();

        if (mSubwayList != null) {
            for (int i = 0; i < mSubwayList.size(); i++) {
                NearSubwayStation subway = mSubwayList.get(i);

                // A null mActivity takes the else branch, the same as MainActivity.
                if (mActivity != null && !(mActivity instanceof MainActivity)) {
                    String key = subway.getStationId();

                    // A key already in the map is skipped, so later duplicates never replace the
                    // first entry.
                    ArrayList<String> lines = mSuggestList.get(key);
                    if (lines == null) {
                        lines = new ArrayList<>();
                        lines.add(subway.getLineId());

                        mSuggestList.put(key, lines);
                    }

                } else {
                    String key = subway.getMainStationId();

                    // Same duplicate rule: the transfer lines are fetched once per main station
                    // id.
                    ArrayList<String> lines = mSuggestList.get(key);
                    if (lines == null) {
                        mSuggestList.put(key, DBManager.getInstance(mContext).getTransferLines(key));
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row per distinct key, not per entry in mSubwayList.
        return mSuggestList.size();
    }

    /**
     * Returns the line ids of the row at that position.
     */
    public ArrayList<String> getElementByIndex(int index) {
        return mSuggestList.get(getKeyByIndex(index));
    }

    public String getKeyByIndex(int index) {
        // Copies the key set to an array on every call, so each lookup costs time in the number of
        // rows; an index outside 0 to size minus 1 throws ArrayIndexOutOfBoundsException.
        return (String)mSuggestList.keySet().toArray()[index];
    }

    /**
     * The fields must be set before refineData, which reads them, and notifyDataSetChanged must
     * follow so the list redraws from the rebuilt map.
     */
    public void keyInput(ArrayList<NearSubwayStation> subwayList, String inputString, int inputLanguage) {
        mSubwayList = subwayList;
        mReceivedText = inputString;
        mInputLanguage = inputLanguage;

        refineData();
        notifyDataSetChanged();
    }
}
