/*
 * Feeds a RecyclerView with station search suggestions and highlights the typed text at the start
 * of each name. keyInput swaps in a new station list and query, then notifyDataSetChanged makes
 * every visible row rebind through onBindViewHolder. A station's main name may hold a second part
 * after ";", which is shown in parentheses and highlighted the same way. Tapping a row passes that
 * station's id to the listener given at construction.
 */
package net.ixtetra.subway.appwidget.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.kakao.kakaometro.R;
import com.kakao.kakaometro.model.netModel.subway.SubwayStation;
import com.kakao.kakaometro.ui.common.ListUtils;
import com.kakao.kakaometro.ui.common.SubwayResources;

import java.util.ArrayList;

import app.util.ResourceUtils;

/*
• Class description :
    - RecyclerView Adapter
*/
public class SearchSuggestAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty, so before any keyInput every name passes startsWith and shows in full after an
     * empty highlight tag.
     */
    private String mReceivedText = "";
    private Context mContext;

    public SearchSuggestAdapter(Context context, OnSuggestionClickListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    public interface OnSuggestionClickListener {
        void onItemClick(String id);
    }

    private OnSuggestionClickListener mListener;
    private ArrayList<SubwayStation> mSubwayList;

    @Override
    public int getItemCount() {
        return ListUtils.getSize(mSubwayList);
    }

    /**
     * Keeps the given list reference as is; the row count and every bind and click read from it.
     */
    public void keyInput(ArrayList<SubwayStation> list, String input) {
        this.mSubwayList = list;
        this.mReceivedText = input;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CardSuggestItem _holder = (CardSuggestItem) holder;

        SubwayStation station = ListUtils.getItem(mSubwayList, position);
        String stationText = station.getStationMainName();
        // For example, "A;B" gives stationText "A" and subText "B", while a name with no ";"
        // leaves subText "".
        String[] stationTexts = stationText.split(";");
        if (stationTexts.length > 1) {
            stationText = stationTexts[0];
        }
        String subText = stationTexts.length > 1 ? stationTexts[1] : "";

        String redText = "";
        String restText = stationText;
        String sub_RedText = "";
        String sub_RestText = subText;

        // The match is case-sensitive and prefix-only. For example, query "Ga" on "Gangnam"
        // highlights "Ga" and leaves "ngnam" plain.
        if (stationText.startsWith(mReceivedText)) {
            redText = "<font color=\"#00af99\">" + mReceivedText + "</font>";
            restText = stationText.substring(mReceivedText.length(), stationText.length());
        }
        if (subText.startsWith(mReceivedText)) {
            sub_RedText = "<font color=\"#00af99\">" + mReceivedText + "</font>";
            sub_RestText = subText.substring(mReceivedText.length(), subText.length());
        }
        // The "(" goes in front of the highlight tag, so the brackets stay uncoloured around the
        // second part.
        if (!subText.isEmpty()) {
            sub_RedText = "(" + sub_RedText;
            sub_RestText += ")";
        }
        _holder.tv_suggestText.setText(Html.fromHtml(redText + restText + sub_RedText + sub_RestText));
        // Screen readers get the plain parts without HTML, followed by the line name and a
        // talkback string.
        _holder.tv_suggestText.setContentDescription(stationText + " " + subText + station.getLineName() + ResourceUtils.getString(R.string.talkback_change_subway_station));

        _holder.iv_line1.setImageResource(SubwayResources.getSubwayResource(station.getLineId(), 6));

        // The station id is looked up from the current list when the row is tapped, using the
        // position it was bound at.
        _holder.itemView.setOnClickListener(view -> {
            String stationId = mSubwayList.get(position).getStationId();
            if (mListener != null) {
                mListener.onItemClick(stationId);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent gives correct layout params, and false leaves attaching the row to
        // RecyclerView.
        View v = LayoutInflater.from(mContext).inflate(R.layout.card_suggest_list_item, parent, false);
        return new CardSuggestItem(v);
    }
}
