/*
 * Shows the current region's saved searches from Realm as a checklist for bulk deletion. There are
 * two sections, favorites then plain history, each under its own header row. loadData fills two
 * Boolean lists of check marks whose indexes match the loaded entries, so with F favorites the
 * rows are: 0 = favorites header, 1..F = favorites, F+1 = history header, F+2 onward = history.
 * Clicks flip a mark and report the selected and total counts to the EditSelectionListener. Drag
 * callbacks reorder favorites in memory. requestErase deletes the marked entries in Realm
 * transactions, then either signals completion or refreshes the list.
 */
package app.search.history;

import app.res.ids.DrawableRes;
import app.res.ids.LayoutIds;
import app.res.ids.StringResources;

import app.history.FavoriteManager;
import app.history.SubwayHistory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.routemap.SubwayManager;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collections;

import com.kakao.kakaometro.ui.common.CompletionListener;

import app.advertising.AnalyticsEvents;

import prefs.Prefs;

import app.util.ResourceUtils;
import app.util.ViewUtils;
import app.util.DisplayUtils;

/**
 * Also acts as the click listener for every item row, since onCreateViewHolder attaches this
 * adapter to each one.
 */
public class EditHistoryAdapter extends RecyclerView.Adapter implements View.OnClickListener, DragSwipeCallback.ItemActionListener {
    /**
     * One Boolean per favorite, at the same index as favoriteResults; its size F drives every
     * position calculation.
     */
    private ArrayList favoriteChecked;
    /**
     * A plain ArrayList copy of the query result, so onItemMoved can swap entries and requestErase
     * can remove them by index.
     */
    private ArrayList favoriteResults;
    /**
     * One Boolean per history entry, at the same index as historyResults.
     */
    private ArrayList historyChecked;
    /**
     * Kept as live RealmResults so requestErase can delete entries by index with deleteFromRealm.
     */
    private RealmResults historyResults;
    private EditSelectionListener listener;
    private Context context = null;
    private RecyclerView recyclerView = null;
    private Realm realm = null;
    /**
     * Number of rows that can be checked, excluding the two headers; passed as totalCount to the
     * listener.
     */
    private int checkableCount = 0;
    private final int headerType = 0;
    private final int itemType = 1;
    /**
     * Width left for the station labels in setText. For example, 1080 px minus 97 dp at 3 px per
     * dp gives 1080 − 291 = 789 px.
     */
    private float availableWidth = 0.0f;

    /**
     * Called with the current checked count and the checkable total each time the selection
     * changes.
     */
    public interface EditSelectionListener {
        void onSelectedListener(int selectedCount, int totalCount);
    }

    public EditHistoryAdapter(Context context, RecyclerView recyclerView, EditSelectionListener listener) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.realm = FavoriteManager.getInstance(context).getRealmInstance();
        this.listener = listener;
        this.favoriteChecked = new ArrayList();
        this.historyChecked = new ArrayList();
        this.availableWidth = ViewUtils.getUseableScreenSize().x - DisplayUtils.fromDpToPixel(97.0f);
        // Must run before the first layout, because getItemCount reads the sizes of the mark
        // lists.
        loadData();
    }

    /**
     * Counts true marks in both lists and also pushes the count to the listener, so any call to it
     * refreshes the caller's selection display.
     */
    public int countChecked() {
        int count = 0;
        for (int i = 0; i < this.favoriteChecked.size(); i++) {
            if (((Boolean) this.favoriteChecked.get(i)).booleanValue()) {
                count++;
            }
        }
        for (int i2 = 0; i2 < this.historyChecked.size(); i2++) {
            if (((Boolean) this.historyChecked.get(i2)).booleanValue()) {
                count++;
            }
        }
        this.listener.onSelectedListener(count, this.checkableCount);
        return count;
    }

    /**
     * Marks every entry in both sections, reports the new count, then rebinds all rows.
     */
    public void selectAll() {
        for (int i = 0; i < this.historyChecked.size(); i++) {
            this.historyChecked.set(i, true);
        }
        for (int i2 = 0; i2 < this.favoriteChecked.size(); i2++) {
            this.favoriteChecked.set(i2, true);
        }
        countChecked();
        notifyDataSetChanged();
    }

    /**
     * Clears every mark, reports zero selected, then rebinds all rows.
     */
    public void deselectAll() {
        for (int i = 0; i < this.historyChecked.size(); i++) {
            this.historyChecked.set(i, false);
        }
        for (int i2 = 0; i2 < this.favoriteChecked.size(); i2++) {
            this.favoriteChecked.set(i2, false);
        }
        countChecked();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Both header rows are always counted, even for an empty section; onBindViewHolder hides
        // them instead. For example, 2 favorites and 3 history entries give 7 rows.
        return this.historyChecked.size() + this.favoriteChecked.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 favorites, the headers sit at positions 0 and 3.
        return (position == 0 || position == this.favoriteChecked.size() + 1) ? headerType : itemType;
    }

    /**
     * Resets all marks to false and re-queries both sections for the region stored under
     * "curLocation" (default 0), newest id first. It does not notify the RecyclerView, so callers
     * must do that.
     */
    public void loadData() {
        this.favoriteChecked.clear();
        this.historyChecked.clear();
        this.favoriteResults = new ArrayList(this.realm.where(SubwayHistory.class).equalTo("region", Prefs.getInt("curLocation", 0)).equalTo("isFavorite", true).sort("id", Sort.DESCENDING).findAll());
        for (int i = 0; i < this.favoriteResults.size(); i++) {
            this.favoriteChecked.add(false);
        }
        this.historyResults = this.realm.where(SubwayHistory.class).equalTo("region", Prefs.getInt("curLocation", 0)).equalTo("isFavorite", false).sort("id", Sort.DESCENDING).findAll();
        for (int i2 = 0; i2 < this.historyResults.size(); i2++) {
            this.historyChecked.add(false);
        }
        this.checkableCount = this.historyChecked.size() + this.favoriteChecked.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // A header for an empty section is hidden with GONE rather than removed, so the fixed
        // position layout still holds.
        if (position == 0) {
            if (this.favoriteChecked.size() == 0) {
                SubjectViewHolder subjectViewHolder = (SubjectViewHolder) viewHolder;
                subjectViewHolder.subjectText.setVisibility(View.GONE);
                subjectViewHolder.layout.setVisibility(View.GONE);
                return;
            }
            SubjectViewHolder subjectViewHolder = (SubjectViewHolder) viewHolder;
            subjectViewHolder.subjectText.setText(ResourceUtils.getString(StringResources.favorite));
            subjectViewHolder.subjectText.setVisibility(View.VISIBLE);
            subjectViewHolder.layout.setVisibility(View.VISIBLE);
            return;
        }
        if (position == this.favoriteChecked.size() + 1) {
            if (this.historyChecked.size() == 0) {
                SubjectViewHolder subjectViewHolder = (SubjectViewHolder) viewHolder;
                subjectViewHolder.subjectText.setVisibility(View.GONE);
                subjectViewHolder.layout.setVisibility(View.GONE);
                return;
            }
            SubjectViewHolder subjectViewHolder = (SubjectViewHolder) viewHolder;
            subjectViewHolder.subjectText.setText(ResourceUtils.getString(StringResources.history));
            subjectViewHolder.subjectText.setVisibility(View.VISIBLE);
            subjectViewHolder.layout.setVisibility(View.VISIBLE);
            return;
        }
        SubwayHistory item;
        // Favorites at positions 1..F map to index position − 1, and history maps to position − F
        // − 2. For example, with F = 2, position 4 is history index 0.
        if (position <= this.favoriteChecked.size()) {
            item = (SubwayHistory) this.favoriteResults.get(position - 1);
            HistoryItemViewHolder historyItemViewHolder = (HistoryItemViewHolder) viewHolder;
            historyItemViewHolder.checkbox.setSelected(((Boolean) this.favoriteChecked.get(position - 1)).booleanValue());
            historyItemViewHolder.layout.setSelected(((Boolean) this.favoriteChecked.get(position - 1)).booleanValue());
        } else {
            item = (SubwayHistory) this.historyResults.get((position - this.favoriteChecked.size()) - 2);
            HistoryItemViewHolder historyItemViewHolder = (HistoryItemViewHolder) viewHolder;
            historyItemViewHolder.checkbox.setSelected(((Boolean) this.historyChecked.get((position - this.favoriteChecked.size()) - 2)).booleanValue());
            historyItemViewHolder.layout.setSelected(((Boolean) this.historyChecked.get((position - this.favoriteChecked.size()) - 2)).booleanValue());
        }
        // Optional labels and arrows are hidden first because holders are recycled; setText shows
        // the ones a route needs.
        HistoryItemViewHolder holder = (HistoryItemViewHolder) viewHolder;
        holder.secondaryText.setVisibility(View.GONE);
        holder.tertiaryText.setVisibility(View.GONE);
        holder.firstArrow.setVisibility(View.GONE);
        holder.secondArrow.setVisibility(View.GONE);
        // Type 0 is a single station, so only primaryText is used, sized to its measured text
        // width.
        if (item.getType() == 0) {
            holder.typeIcon.setBackgroundResource(DrawableRes.search_ico_list_place);
            String stationName = SubwayManager.getInstance().getSubwayInterface().getStationName(item.getStationId1());
            holder.primaryText.setText(stationName);
            holder.primaryText.setWidth((int) holder.primaryText.getPaint().measureText(stationName));
            return;
        }
        holder.typeIcon.setBackgroundResource(DrawableRes.search_ico_list_transfer);
        // A null via station becomes an empty string before the name lookup.
        String viaStation = item.getViaStation() != null ? item.getViaStation() : "";
        String startName = SubwayManager.getInstance().getSubwayInterface().getStationName(item.getStationId1());
        String destinationName = SubwayManager.getInstance().getSubwayInterface().getStationName(item.getStationId2());
        String viaStationName = SubwayManager.getInstance().getSubwayInterface().getStationName(viaStation);
        // setText treats an empty via name as a route of two stations.
        setText(holder, startName, viaStationName, destinationName);
    }

    @Override
    public void onClick(View itemView) {
        // A negative result means the view has no adapter position at the moment, so the click is
        // ignored.
        int pos = this.recyclerView.getChildAdapterPosition(itemView);
        if (pos < 0) {
            return;
        }
        // Only item rows carry this listener, so pos is never a header. It falls in 1..F for
        // favorites, or F + 2 onward for history.
        if (pos <= this.favoriteChecked.size()) {
            int position = pos - 1;
            this.favoriteChecked.set(position, Boolean.valueOf(!((Boolean) this.favoriteChecked.get(position)).booleanValue()));
        } else {
            int position = (pos - this.favoriteChecked.size()) - 2;
            this.historyChecked.set(position, Boolean.valueOf(!((Boolean) this.historyChecked.get(position)).booleanValue()));
        }
        // Reports the new count, then rebinds only the clicked row.
        countChecked();
        notifyItemChanged(pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            // Header rows get no click listener.
            case headerType:
                View view = inflater.inflate(LayoutIds.card_edit_search_history_subject, parent, false);
                return new SubjectViewHolder(view);
            case itemType:
                View itemView = inflater.inflate(LayoutIds.card_edit_search_history_listitem, parent, false);
                itemView.setOnClickListener(this);
                return new HistoryItemViewHolder(itemView);
            default:
                return null;
        }
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Only moves inside the favorites block are handled. For example, with F = 3, any position
        // of 4 or more, starting at the history header, is ignored.
        if (Math.max(fromPosition, toPosition) >= this.favoriteChecked.size() + 1) {
            return;
        }
        // Both lists are swapped together so each mark stays with its entry. Only memory changes
        // here; nothing is written to Realm.
        Collections.swap(this.favoriteChecked, fromPosition - 1, toPosition - 1);
        Collections.swap(this.favoriteResults, fromPosition - 1, toPosition - 1);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Uses the same bound as onItemMoved and only animates the move; the data swap happens in
        // onItemMoved.
        if (Math.max(fromPosition, toPosition) >= this.favoriteChecked.size() + 1) {
            return;
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        notifyItemRemoved(position);
    }

    /**
     * History marks are deleted first, then favorite marks, so the history transaction is
     * committed before any favorite is touched.
     */
    public void requestErase(CompletionListener completionListener) {
        this.realm.beginTransaction();
        // The loop walks backward so that removing index i does not shift the lower indexes still
        // to be visited. Both lists drop the same index, so they stay matched.
        for (int i3 = this.historyChecked.size() - 1; i3 >= 0; i3--) {
            if (((Boolean) this.historyChecked.get(i3)).booleanValue()) {
                this.historyChecked.remove(i3);
                this.historyResults.deleteFromRealm(i3);
            }
        }
        this.realm.commitTransaction();
        // Collects "id1[,id2]|" for each marked favorite. It only serves to test whether any
        // favorite is marked at all.
        String removedStations = "";
        for (int i4 = this.favoriteChecked.size() - 1; i4 >= 0; i4--) {
            if (((Boolean) this.favoriteChecked.get(i4)).booleanValue()) {
                // The event title is id1, or id1_id2 for a route, sent with the source "Search".
                // This relies on getStationId2 being non-null, since isEmpty is called on it.
                StringBuilder eventTitleBuilder = new StringBuilder();
                eventTitleBuilder.append(((SubwayHistory) this.favoriteResults.get(i4)).getStationId1());
                eventTitleBuilder.append(((SubwayHistory) this.favoriteResults.get(i4)).getStationId2().isEmpty() ? "" : "_" + ((SubwayHistory) this.favoriteResults.get(i4)).getStationId2());
                AnalyticsEvents.FavoriteUnRegister_addEvent(eventTitleBuilder.toString(), "Search");
                removedStations = removedStations + ((SubwayHistory) this.favoriteResults.get(i4)).getStationId1()
                        + (((SubwayHistory) this.favoriteResults.get(i4)).getStationId2().isEmpty() ? "" : "," + ((SubwayHistory) this.favoriteResults.get(i4)).getStationId2())
                        + "|";
            }
        }
        // The second transaction opens only if at least one favorite was marked.
        if (!removedStations.isEmpty()) {
            this.realm.beginTransaction();
            // Walks backward as in the history loop, removing from favoriteResults and deleting
            // the removed object from Realm, then dropping the matching mark.
            for (int i5 = this.favoriteChecked.size() - 1; i5 >= 0; i5--) {
                if (((Boolean) this.favoriteChecked.get(i5)).booleanValue()) {
                    ((SubwayHistory) this.favoriteResults.remove(i5)).deleteFromRealm();
                    this.favoriteChecked.remove(i5);
                }
            }
            this.realm.commitTransaction();
        }
        // If no entries remain, the edit list is empty and completion is signalled. Otherwise the
        // total is recomputed and zero is reported as selected, because every marked row is gone.
        if (this.favoriteChecked.size() <= 0 && this.historyChecked.size() <= 0) {
            completionListener.onComplete();
        } else {
            this.checkableCount = this.historyChecked.size() + this.favoriteChecked.size();
            this.listener.onSelectedListener(0, this.checkableCount);
            notifyDataSetChanged();
        }
    }

    // Shares the row width between the station labels, shrinking only the labels that do not fit.
    public void setText(HistoryItemViewHolder holder, String transferOneText, String transferTwoText, String transferThreeText) {
        // The arguments are start, via and destination names. itemCount is the number of arrows: 1
        // for a direct route, 2 with a via station. Each label's fair share is then maxWidth /
        // (itemCount + 1).
        int itemCount = 1;
        if (!transferTwoText.isEmpty()) {
            itemCount = 2;
        }
        // Reserves one measured " → " width per arrow shown.
        float staticWidth = holder.firstArrow.getPaint().measureText(" → ") * itemCount;
        boolean transferOneOverflow = false;
        boolean transferTwoOverflow = false;
        boolean transferThreeOverflow = false;
        if (!transferThreeText.isEmpty()) {
            holder.secondaryText.setVisibility(View.VISIBLE);
            holder.firstArrow.setVisibility(View.VISIBLE);
        }
        if (!transferTwoText.isEmpty()) {
            holder.tertiaryText.setVisibility(View.VISIBLE);
            holder.secondArrow.setVisibility(View.VISIBLE);
        }
        float maxWidth = this.availableWidth - staticWidth;
        float maxPartialWidth = maxWidth / (itemCount + 1);
        holder.primaryText.setText(transferOneText);
        // Without a via station, the destination moves into secondaryText and tertiaryText is
        // emptied, so it measures 0 wide and at most two labels can overflow.
        holder.secondaryText.setText(transferTwoText.isEmpty() ? transferThreeText : transferTwoText);
        holder.tertiaryText.setText(transferTwoText.isEmpty() ? "" : transferThreeText);
        float transferOneWidth = holder.primaryText.getPaint().measureText(holder.primaryText.getText().toString());
        float transferTwoWidth = holder.secondaryText.getPaint().measureText(holder.secondaryText.getText().toString());
        float transferThreeWidth = holder.tertiaryText.getPaint().measureText(holder.tertiaryText.getText().toString());
        int overflowCount = 0;
        // Overflow is checked only when the labels do not fit together; a label then counts as
        // overflowing when it is wider than its fair share.
        if (transferOneWidth + transferTwoWidth + transferThreeWidth > maxWidth) {
            transferOneOverflow = transferOneWidth > maxPartialWidth;
            if (transferOneOverflow) {
                overflowCount++;
            }
            if (transferTwoWidth > maxPartialWidth) {
                overflowCount++;
                transferTwoOverflow = true;
            }
            if (transferThreeWidth > maxPartialWidth) {
                overflowCount++;
                transferThreeOverflow = true;
            }
        }
        // When all three overflow, each label is clamped to its share. For example, with maxWidth
        // 600, each gets 200.
        if (overflowCount >= 3) {
            holder.primaryText.setWidth((int) maxPartialWidth);
            holder.secondaryText.setWidth((int) maxPartialWidth);
            holder.tertiaryText.setWidth((int) maxPartialWidth);
        } else if (overflowCount >= 2) {
            if (!transferOneOverflow) {
                holder.primaryText.setWidth((int) transferOneWidth);
                float restWidth = maxWidth - transferOneWidth;
                holder.secondaryText.setWidth((int) (float) (0.5d * restWidth));
                holder.tertiaryText.setWidth((int) (float) (0.5d * restWidth));
            } else if (!transferTwoOverflow) {
                float restWidth2 = maxWidth - transferTwoWidth;
                holder.primaryText.setWidth((int) (float) (0.5d * restWidth2));
                holder.secondaryText.setWidth((int) transferTwoWidth);
                holder.tertiaryText.setWidth((int) (float) (0.5d * restWidth2));
            } else if (!transferThreeOverflow) {
                float restWidth3 = maxWidth - transferThreeWidth;
                holder.primaryText.setWidth((int) (float) (0.5d * restWidth3));
                holder.secondaryText.setWidth((int) (float) (0.5d * restWidth3));
                holder.tertiaryText.setWidth((int) transferThreeWidth);
            }
        } else if (overflowCount >= 1) {
            if (transferOneOverflow) {
                holder.primaryText.setWidth((int) ((maxWidth - transferTwoWidth) - transferThreeWidth));
                holder.secondaryText.setWidth((int) transferTwoWidth);
                holder.tertiaryText.setWidth((int) transferThreeWidth);
            } else if (transferTwoOverflow) {
                holder.primaryText.setWidth((int) transferOneWidth);
                holder.secondaryText.setWidth((int) ((maxWidth - transferOneWidth) - transferThreeWidth));
                holder.tertiaryText.setWidth((int) transferThreeWidth);
            } else if (transferThreeOverflow) {
                holder.primaryText.setWidth((int) transferOneWidth);
                holder.secondaryText.setWidth((int) transferTwoWidth);
                holder.tertiaryText.setWidth((int) ((maxWidth - transferOneWidth) - transferTwoWidth));
            }
        } else {
            holder.primaryText.setWidth((int) transferOneWidth);
            holder.secondaryText.setWidth((int) transferTwoWidth);
            holder.tertiaryText.setWidth((int) transferThreeWidth);
        }
    }
}
