/*
 * Backs an editable list of saved subway searches, split into a favorites section and a history
 * section, each read from Realm for the current region. Rows sit at fixed positions: the favorites
 * header at 0, favorite rows at 1..F, the history header at F+1 and history rows after it, where F
 * and H are the sizes of the two check lists. Every position calculation in the class relies on
 * that layout. Taps toggle per-row flags in the check lists, countChecked reports the tally to
 * OnSelectedListener, and requestErase deletes flagged rows from Realm. Drags reorder favorites
 * only through mFavoriteOrder, which maps a display slot to an index in mFavoriteList.
 */
package com.kakao.kakaometro.ui.searcher;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kakao.kakaometro.analytics.MetroEvent;
import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.storage.pref.PreferenceManager;
import com.kakao.kakaometro.storage.realm.RealmUtil;
import com.kakao.kakaometro.storage.realm.SubwayHistory;
import com.kakao.kakaometro.storage.sqlite.DBManager;
import com.kakao.kakaometro.ui.common.OnCompleteListener;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.util.DipUtils;
import com.kakao.kakaometro.util.ViewUtils;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements the drag callbacks of SearchItemTouchHelperCallback so that only rows in the
 * favorites section can be reordered.
 */
public class SearchHistoryEditAdapter extends RecyclerView.Adapter  implements View.OnClickListener, SearchItemTouchHelperCallback.ItemTouchHelperListener {

    // type
    private final int TYPE_SEARCH_EDIT_SUBJECT = 0;
    private final int TYPE_SEARCH_EDIT_LIST = 1;

    private Realm mRealm;
    /**
     * Number of data rows in both sections, not counting the two headers; set by loadData and
     * requestErase and passed to the listener as the total.
     */
    private int mTotalCount;
    private Context mContext;
    private RecyclerView mParent;
    /**
     * Horizontal space for station names in one row: usable screen width minus 97dp, computed once
     * in the constructor and shared by every bind.
     */
    private float mAvailTextWidth = 0;
    private OnSelectedListener mListener;
    /**
     * One selection flag per favorite display slot, so its size is the favorite count F used in
     * every position calculation.
     */
    private ArrayList<Boolean> mFavoriteCheckList;
    /**
     * One selection flag per history row, in the same order as mHistoryList.
     */
    private ArrayList<Boolean> mHistoryCheckList;
    private RealmResults<SubwayHistory> mFavoriteList;
    private RealmResults<SubwayHistory> mHistoryList;
    /**
     * Maps a display slot to an index in mFavoriteList; it starts as the identity and is permuted
     * by drags, so favorites reorder without touching Realm.
     */
    private ArrayList<Integer> mFavoriteOrder = new ArrayList<>();

    public SearchHistoryEditAdapter(Context context, RecyclerView parent, OnSelectedListener listener){
        mContext = context;
        mParent = parent;
        mRealm = RealmUtil.getInstance(mContext).getRealmInstance();
        mListener = listener;
        mFavoriteCheckList = new ArrayList<>();
        mHistoryCheckList  = new ArrayList<>();
        mAvailTextWidth = ViewUtils.getUseableScreenSize().x - DipUtils.fromDpToPixel(97);
        // Fills both sections right away, so the item count is valid before the adapter is
        // attached.
        loadData();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v1;

        switch (viewType){
            case TYPE_SEARCH_EDIT_SUBJECT:
                v1 = inflater.inflate(R.layout.card_edit_search_history_subject, parent, false);
                vh = new CardEditHistorySubject(v1);
                break;

            case TYPE_SEARCH_EDIT_LIST:
                v1 = inflater.inflate(R.layout.card_edit_search_history_listitem, parent, false);
                // Only data rows are wired to onClick; header cards get no click listener.
                v1.setOnClickListener(this);
                vh = new CardEditHistoryItem(v1);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 is the favorites header; when there are no favorites it is hidden rather than
        // removed, so the position layout stays fixed.
        if (position == 0) {
            if(mFavoriteCheckList.size() == 0){
                ((CardEditHistorySubject) holder).tvSubjectName.setVisibility(View.GONE);
                ((CardEditHistorySubject) holder).vLayout.setVisibility(View.GONE);
            }else{
                ((CardEditHistorySubject) holder).tvSubjectName.setText(mContext.getString(R.string.favorite));
                ((CardEditHistorySubject) holder).tvSubjectName.setVisibility(View.VISIBLE);
                ((CardEditHistorySubject) holder).vLayout.setVisibility(View.VISIBLE);
            }

        }else if(position == mFavoriteCheckList.size()+1){
            // The history header at F+1 is hidden the same way when history is empty.
            if(mHistoryCheckList.size() == 0) {
                ((CardEditHistorySubject) holder).tvSubjectName.setVisibility(View.GONE);
                ((CardEditHistorySubject) holder).vLayout.setVisibility(View.GONE);
            }else{
                ((CardEditHistorySubject) holder).tvSubjectName.setText(mContext.getString(R.string.history));
                ((CardEditHistorySubject) holder).tvSubjectName.setVisibility(View.VISIBLE);
                ((CardEditHistorySubject) holder).vLayout.setVisibility(View.VISIBLE);
            }
        }else{
            SubwayHistory searchlist_item;

            if(position <= mFavoriteCheckList.size()){
                // Favorite rows go through mFavoriteOrder, so a dragged slot shows the Realm entry
                // now assigned to it; with order [2,0,1], position 1 shows mFavoriteList item 2.
                searchlist_item = mFavoriteList.get(mFavoriteOrder.get(position -1 ));
                ((CardEditHistoryItem) holder).iv_checkbox.setSelected(mFavoriteCheckList.get(position-1));
                ((CardEditHistoryItem) holder).vg_layout.setSelected(mFavoriteCheckList.get(position-1));
            } else{
                // History rows start two positions after the last favorite: with F = 3, position 5
                // maps to history index 0.
                searchlist_item = mHistoryList.get(position - mFavoriteCheckList.size() - 2);
                ((CardEditHistoryItem) holder).iv_checkbox.setSelected(mHistoryCheckList.get(position - mFavoriteCheckList.size() - 2));
                ((CardEditHistoryItem) holder).vg_layout.setSelected(mHistoryCheckList.get(position - mFavoriteCheckList.size() - 2));
            }

            ((CardEditHistoryItem) holder).tv_searchText2.setVisibility(View.GONE);
            ((CardEditHistoryItem) holder).tv_searchText3.setVisibility(View.GONE);
            ((CardEditHistoryItem) holder).tv_searchArrow1.setVisibility(View.GONE);
            ((CardEditHistoryItem) holder).tv_searchArrow2.setVisibility(View.GONE);

            // Type 0 holds a single station; any other type is a route shown as from, optional
            // via, and to names.
            if (searchlist_item.getType() == 0) {
                ((CardEditHistoryItem) holder).iv_type.setBackgroundResource(R.drawable.search_ico_list_place);

                String fromName = DBManager.getInstance(mContext).getStationName(searchlist_item.getStationId1());
                String realFromName = processStationName(searchlist_item.getStationId1());

                // The station name plus any line-name suffix is what gets shown and measured; a
                // single-name row is sized to exactly its text width.
                fromName += realFromName;

                ((CardEditHistoryItem) holder).tv_searchText1.setText(fromName);
                ((CardEditHistoryItem) holder).tv_searchText1.setWidth((int) (((CardEditHistoryItem) holder).tv_searchText1.getPaint().measureText((String) fromName)));

            } else { // Transfer 타입

                ((CardEditHistoryItem) holder).iv_type.setBackgroundResource(R.drawable.search_ico_list_transfer);

                // 이름들을 읽어옵니다.
                String id1 = searchlist_item.getStationId1();
                String id2 = searchlist_item.getStationId2();
                // A null via station is replaced by an empty id before the name lookup.
                String idVia = searchlist_item.getViaStation() != null ? searchlist_item.getViaStation() : "";
                String name1 = DBManager.getInstance(mContext).getStationName(searchlist_item.getStationId1());
                String name2 = DBManager.getInstance(mContext).getStationName(searchlist_item.getStationId2());
                String nameVia = DBManager.getInstance(mContext).getStationName(idVia);

                name1 += processStationName(id1);
                name2 += processStationName(id2);
                nameVia += processStationName(idVia);

                // The via name is passed as the middle slot; setText moves the destination forward
                // when the via name is empty.
                setText((CardEditHistoryItem) holder, name1, nameVia ,name2);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        // Headers sit at 0 and F+1; any other position is a data row.
        if(position == 0 || position == mFavoriteCheckList.size()+1) viewType = TYPE_SEARCH_EDIT_SUBJECT;
        else if(position !=0 || position!=mFavoriteCheckList.size()+1) viewType = TYPE_SEARCH_EDIT_LIST;

        return viewType;
    }

    @Override
    public int getItemCount() {
        // Both sections plus their two header rows, which are counted even when a section is
        // empty.
        return mHistoryCheckList.size() +mFavoriteCheckList.size()+2;
    }


    /**
     * Rebuilds the check lists from fresh Realm queries; every flag starts unchecked and the
     * favorite order is reset to the identity.
     */
    public void loadData(){

        // Load database
        mFavoriteCheckList.clear();
        mFavoriteOrder.clear();
        mHistoryCheckList.clear();

        // When IS_LIB is set, favorites are not queried, so F is 0 and the favorites header stays
        // hidden.
        if (!MainActivity.IS_LIB) {

            // Both queries filter on the region stored under curLocation and sort by id
            // descending, and that sort order is the row order.
            mFavoriteList = mRealm.where(SubwayHistory.class)
                    .equalTo("region", PreferenceManager.getInt("curLocation", 0))
                    .equalTo("isFavorite", true)
                    .findAllSorted("id", Sort.DESCENDING);

            for(int i = 0; i< mFavoriteList.size(); i++){
                mFavoriteCheckList.add(false);
                mFavoriteOrder.add(i);
            }
        }

        mHistoryList = mRealm.where(SubwayHistory.class)
                .equalTo("region", PreferenceManager.getInt("curLocation", 0))
                .equalTo("isFavorite", false)
                .findAllSorted("id", Sort.DESCENDING);
        for(int i = 0; i< mHistoryList.size(); i++){
            mHistoryCheckList.add(false);
        }

        mTotalCount = mHistoryCheckList.size() +mFavoriteCheckList.size();
    }

    @Override
    public void onClick(View v){
        // Adapter position of the tapped row; a negative value means the view currently has no
        // adapter position, and the tap is ignored.
        int position = mParent.getChildAdapterPosition(v);
        if(position >= 0){

            // This uses the same split as binding: slot position-1 for favorites, and index
            // position-F-2 for history.
            if(position <= mFavoriteCheckList.size()){
                mFavoriteCheckList.set(position - 1, !(mFavoriteCheckList.get(position - 1)));
            }else{
                mHistoryCheckList.set(position - mFavoriteCheckList.size() -2, !(mHistoryCheckList.get(position - mFavoriteCheckList.size() -2)));
            }
            // Re-reports the checked count so the fragment updates its buttons, then only the
            // tapped row is redrawn.
            countChecked();

            notifyItemChanged(position);
        }
    }

    /**
     * Deletes every flagged row from Realm, then either refreshes the list or, if both sections
     * are now empty, calls listener.onComplete.
     */
    public void requestErase(OnCompleteListener listener) {

        int i;
        String deleteId = "";

        mRealm.beginTransaction();
        // History is walked from the end, so removing flag i and Realm row i never shifts indices
        // that are still to be visited.
        for (i = mHistoryCheckList.size() - 1; i >= 0; i--) {
            if (mHistoryCheckList.get(i)) {
                mHistoryCheckList.remove(i);
                mHistoryList.deleteFromRealm(i);
            }
        }
        mRealm.commitTransaction();

        // This first pass over favorites logs one unregister event per flagged entry and builds
        // deleteId; whether deleteId is empty decides if a favorites transaction runs.
        for (i = mFavoriteCheckList.size() - 1; i >= 0; i--) {
            if (mFavoriteCheckList.get(i)) {
                // The event label is station1, or station1_station2 for routes that have a second
                // station.
                MetroEvent.FavoriteUnRegister_addEvent(mFavoriteList.get(mFavoriteOrder.get(i)).getStationId1() + (mFavoriteList.get(mFavoriteOrder.get(i)).getStationId2().isEmpty() ? "" : "_" + mFavoriteList.get(mFavoriteOrder.get(i)).getStationId2()), "Search");
                deleteId += mFavoriteList.get(mFavoriteOrder.get(i)).getStationId1() + (mFavoriteList.get(mFavoriteOrder.get(i)).getStationId2().isEmpty() ? "" : ","+ mFavoriteList.get(mFavoriteOrder.get(i)).getStationId2()) + "|";
            }
        }

        if(!deleteId.isEmpty()){
            mRealm.beginTransaction();
            // Walks Realm indices downward; indexOf finds the display slot that now holds index i,
            // which can differ from i after drags.
            for (i = mFavoriteList.size() - 1; i >= 0; i--) {
                int pos = mFavoriteOrder.indexOf(i);
                if (mFavoriteCheckList.get(pos)) {
                    mFavoriteList.deleteFromRealm(i);
                    mFavoriteCheckList.remove(pos);
                    mFavoriteOrder.remove(pos);
                    // After index i is removed, every larger stored index drops by one so the
                    // order still points at the right Realm rows; for example, order [3,1,0,2]
                    // minus index 1 becomes [2,0,1].
                    for (int j = 0; j < mFavoriteOrder.size(); j++) {
                        if (mFavoriteOrder.get(j) > i) mFavoriteOrder.set(j, mFavoriteOrder.get(j) - 1);
                    }
                }
            }
            mRealm.commitTransaction();

            // If rows remain, the counts are re-reported with zero checked and the list is
            // redrawn; if nothing remains, control goes back through onComplete.
            if(mFavoriteCheckList.size() > 0 || mHistoryCheckList.size() > 0 ){
                mTotalCount = mHistoryCheckList.size() +mFavoriteCheckList.size();
                mListener.onSelectedListener(0, mTotalCount);
                notifyDataSetChanged();
            }else
                listener.onComplete();
        }else if(mFavoriteCheckList.size() > 0 || mHistoryCheckList.size() > 0 ){
            mTotalCount = mHistoryCheckList.size() +mFavoriteCheckList.size();
            mListener.onSelectedListener(0, mTotalCount);
            notifyDataSetChanged();
        }else
            listener.onComplete();
    }


    /**
     * Flags every row in both sections, then reports the new count and redraws all rows.
     */
    public void selectAll(){
        int i;
        for(i = 0; i < mHistoryCheckList.size(); i ++){
            mHistoryCheckList.set(i, true);
        }
        for(i = 0; i < mFavoriteCheckList.size(); i ++){
            mFavoriteCheckList.set(i, true);
        }

        countChecked();

        notifyDataSetChanged();
    }

    /**
     * Clears every flag in both sections, then reports zero checked and redraws all rows.
     */
    public void deselectAll(){
        int i;
        for(i = 0; i < mHistoryCheckList.size(); i ++){
            mHistoryCheckList.set(i, false);
        }
        for(i = 0; i < mFavoriteCheckList.size(); i ++){
            mFavoriteCheckList.set(i, false);
        }

        countChecked();

        notifyDataSetChanged();
    }

    /**
     * Counts the set flags in both sections and pushes the count and mTotalCount to the listener
     * on every call, so each caller also refreshes the fragment's buttons.
     */
    public int countChecked(){
        int count = 0;
        for(int i = 0; i < mFavoriteCheckList.size(); i ++){
            if(mFavoriteCheckList.get(i))
                count = count+1;
        }
        for(int i = 0; i < mHistoryCheckList.size(); i ++){
            if(mHistoryCheckList.get(i))
                count = count +1;
        }
        mListener.onSelectedListener(count, mTotalCount);
        return count;
    }

    /**
     * Lays out a route row in three text slots (from, via-or-to, and to) and splits the free width
     * among them when the names do not all fit.
     */
    public void setText(CardEditHistoryItem holder,String fromstation,String viastation,String tostation){

        int countpoint = viastation.isEmpty() ? 1:2; // 출발-도착 사이 화살표 개수

        // Width taken by the arrows between names, measured with the arrow view's paint and
        // multiplied by the number of arrows shown.
        float textarrowwidth = holder.tv_searchArrow1.getPaint().measureText((String) " → ")*countpoint;
        if(!tostation.isEmpty()){
            holder.tv_searchText2.setVisibility(View.VISIBLE);
            holder.tv_searchArrow1.setVisibility(View.VISIBLE);
        }
        if(!viastation.isEmpty()){
            holder.tv_searchText3.setVisibility(View.VISIBLE);
            holder.tv_searchArrow2.setVisibility(View.VISIBLE);
        }

        float availablewidth = mAvailTextWidth - textarrowwidth;
        // Fair share per name: with 600px left and a via station, each of the three slots gets
        // 200px.
        float oneAvailtext = availablewidth/(countpoint+1);

        holder.tv_searchText1.setText(fromstation);
        // Without a via station, the destination moves into slot 2 and slot 3 gets empty text,
        // which measures zero width.
        holder.tv_searchText2.setText(viastation.isEmpty() ? tostation:viastation);
        holder.tv_searchText3.setText(viastation.isEmpty() ? "":tostation);

        float textwidth1 = holder.tv_searchText1.getPaint().measureText((String) holder.tv_searchText1.getText().toString());
        float textwidth2 = holder.tv_searchText2.getPaint().measureText((String) holder.tv_searchText2.getText().toString());
        float textwidth3 = holder.tv_searchText3.getPaint().measureText((String) holder.tv_searchText3.getText().toString());

        boolean overwidth1= false, overwidth2 = false, overwidth3 = false;
        int overnum = 0;
        // Names are marked too wide only when the total overflows, so a single long name beside
        // short ones can still show in full.
        if(textwidth1+textwidth2+textwidth3 > availablewidth){
            if(textwidth1 > oneAvailtext) { overwidth1 = true; overnum++; }
            if(textwidth2 > oneAvailtext) { overwidth2 = true; overnum++;  }
            if(textwidth3 > oneAvailtext) { overwidth3 = true; overnum++; }
        }


        // When all three names are too wide, each is clipped to the fair share.
        if(overnum >= 3){
            holder.tv_searchText1.setWidth((int) oneAvailtext);
            holder.tv_searchText2.setWidth((int) oneAvailtext);
            holder.tv_searchText3.setWidth((int) oneAvailtext);
        }else if(overnum >= 2){
            if(!overwidth1){
                float availlength = (float) ((availablewidth-textwidth1)*0.5);
                holder.tv_searchText1.setWidth((int) textwidth1);
                holder.tv_searchText2.setWidth((int) availlength );
                holder.tv_searchText3.setWidth((int) availlength);
            }else if(!overwidth2){
                float availlength = (float) ((availablewidth-textwidth2)*0.5);
                holder.tv_searchText1.setWidth((int) availlength);
                holder.tv_searchText2.setWidth((int) textwidth2);
                holder.tv_searchText3.setWidth((int) availlength);
            }else if(!overwidth3){
                float availlength = (float) ((availablewidth-textwidth3)*0.5);
                holder.tv_searchText1.setWidth((int) availlength);
                holder.tv_searchText2.setWidth((int) availlength);
                holder.tv_searchText3.setWidth((int) textwidth3);
            }
        }else if(overnum >= 1){
            if(overwidth1){
                float availlength = (float) (availablewidth-textwidth2-textwidth3);
                holder.tv_searchText1.setWidth((int) availlength);
                holder.tv_searchText2.setWidth((int) textwidth2 );
                holder.tv_searchText3.setWidth((int) textwidth3);
            }else if(overwidth2){
                float availlength = (float) (availablewidth-textwidth1-textwidth3);
                holder.tv_searchText1.setWidth((int) textwidth1);
                holder.tv_searchText2.setWidth((int) availlength);
                holder.tv_searchText3.setWidth((int) textwidth3);
            }else if(overwidth3){
                float availlength = (float) (availablewidth-textwidth1-textwidth2);
                holder.tv_searchText1.setWidth((int) textwidth1);
                holder.tv_searchText2.setWidth((int) textwidth2);
                holder.tv_searchText3.setWidth((int) availlength);
            }
        }else{
            // Everything fits, so each slot is sized to its own text.
            holder.tv_searchText1.setWidth((int) textwidth1);
            holder.tv_searchText2.setWidth((int) textwidth2);
            holder.tv_searchText3.setWidth((int) textwidth3);
        }
    }

    /**
     * Returns a line-name string to append for two listed pairs of station ids, and an empty
     * string for every other id.
     */
    public String processStationName(String stationId){
        String stationName="";

        if (stationId.equals("SES1216") || stationId.equals("SES4019"))
            stationName = mContext.getString(R.string.linename_ses26);
        else if(stationId.equals("PSS11M148") || stationId.equals("PSS11M144"))
            stationName = mContext.getString(R.string.linename_pss11);

        return stationName;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {

        // A drag is shown only while both positions are at most F, so a favorite never moves into
        // the history section.
        if(Math.max(fromPosition,toPosition) < mFavoriteCheckList.size()+1){
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        if(Math.max(fromPosition,toPosition) <mFavoriteCheckList.size()+1){
            // Positions are shifted by one to skip the favorites header. The check flags and the
            // display order are swapped together.
            Collections.swap(mFavoriteCheckList, fromPosition-1, toPosition-1);
            Collections.swap(mFavoriteOrder, fromPosition-1, toPosition-1);
        }

    }

    @Override
    public void onItemDismiss(int position) {
        notifyItemRemoved(position);
    }

    /**
     * Receives the checked count and the total data-row count each time the selection or the data
     * changes.
     */
    public interface OnSelectedListener{
        void onSelectedListener(int checkcount, int totalcount);
    }
}
