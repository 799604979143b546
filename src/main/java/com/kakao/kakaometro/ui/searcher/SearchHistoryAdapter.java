/*
 * Feeds a RecyclerView with subway search history. loadData rebuilds one list: an optional null
 * placeholder at index 0 for a login banner, then favorite entries (skipped when
 * MainActivity.IS_LIB), then the other history entries, and then calls notifyDataSetChanged. When
 * routes are included, an edit row follows the list, so getItemCount is the list size plus one,
 * and getItemViewType maps each position to the edit row, the banner or a history card.
 * onBindViewHolder fills history cards with station names from DBManager, and setText splits the
 * row width among the from, via and to texts of a route. Favorite toggles and banner dismissal
 * write to storage and then call loadData again.
 */
package com.kakao.kakaometro.ui.searcher;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.storage.pref.PreferenceManager;
import com.kakao.kakaometro.storage.realm.RealmUtil;
import com.kakao.kakaometro.storage.realm.SubwayHistory;
import com.kakao.kakaometro.storage.sqlite.DBManager;
import com.kakao.kakaometro.ui.common.OnRealmCompleteListener;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.util.DipUtils;
import com.kakao.kakaometro.util.ViewUtils;

import io.realm.RealmResults;

import java.util.ArrayList;

public class SearchHistoryAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Called when the edit row at the end of a route-including list is tapped.
     */
    public static interface OnEditClickListener {
        abstract void onEditClickListener();
    }

    /**
     * onItemClick receives one of three things: a station id for a single-station entry, a
     * comma-joined route string, or null with false when the login banner is tapped.
     */
    public static interface OnHistoryClickListener {
        abstract void onFavoriteClick();

        abstract void onItemClick(String result, boolean isFavorite);
    }

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder; for any other
     * value onCreateViewHolder would return a null holder.
     */
    private final int TYPE_SEARCH_HISTORY = 0;
    private final int TYPE_SEARCH_HISTORY_EDIT = 1;
    private final int TYPE_MIGRATION_BANNER = 2;
    /**
     * Pixel width shared by the texts and arrows of a route row: usable screen width minus 99dp,
     * computed once in the constructor.
     */
    private float mAvailTextWidth = 0;
    /**
     * Adds the trailing edit row and allows the banner placeholder; every reload from this class
     * passes this value back to loadData.
     */
    private boolean mIncludeRoute = true;
    private Context mContext;
    /**
     * Backs every row except the edit row. A null entry appears only at index 0, and only when the
     * banner is required, where it stands for the banner.
     */
    private ArrayList<SubwayHistory> mHistoryList;
    private OnEditClickListener mEditClickListener;
    private OnHistoryClickListener mHistoryClickListener;

    /**
     * Card for one history entry. For a route, text1 holds the origin, text2 holds the via station
     * or the destination, and text3 holds the destination when a via station exists.
     */
    class CardHistoryItem extends RecyclerView.ViewHolder {
        private RelativeLayout iv_favorite_layout;
        private ImageView iv_type, iv_favorite;
        private TextView tv_searchText1, tv_searchText2, tv_searchText3, tv_searchArrow1, tv_searchArrow2;

        public CardHistoryItem(View itemView) {
            super(itemView);

            iv_type = (ImageView) itemView.findViewById(R.id.search_history_type);
            tv_searchText1 = (TextView) itemView.findViewById(R.id.search_history_place1);
            tv_searchText2 = (TextView) itemView.findViewById(R.id.search_history_place2);
            tv_searchText3 = (TextView) itemView.findViewById(R.id.search_history_place3);

            tv_searchArrow1 = (TextView) itemView.findViewById(R.id.search_history_arrow1);
            tv_searchArrow2 = (TextView) itemView.findViewById(R.id.search_history_arrow2);

            iv_favorite_layout = (RelativeLayout) itemView.findViewById(R.id.search_history_favorite_layout);
            iv_favorite = (ImageView) itemView.findViewById(R.id.search_history_favorite);
        }
    }

    class CardHistoryItemEdit extends RecyclerView.ViewHolder {
        public CardHistoryItemEdit(View itemView) {
            super(itemView);
        }
    }

    /**
     * Banner card; its inner-class constructor reads mContext from the adapter for the string
     * resources.
     */
    class CardBannerItem extends RecyclerView.ViewHolder {
        private TextView tv_text;
        private TextView tv_highlightText;
        private ImageView iv_close;

        public CardBannerItem(View itemView) {
            super(itemView);

            tv_text = (TextView) itemView.findViewById(R.id.card_search_migration_text);
            tv_highlightText = (TextView) itemView.findViewById(R.id.card_search_migration_text_highlight);

            // The loop only looks for a comma in the login text. Finding one makes the highlighted
            // suffix start with ", " instead of a single space.
            String str1 = mContext.getString(R.string.require_login);
            String str2 = " " + mContext.getString(R.string.require_login_index);
            for (int i = 0; i < str1.length(); i++) {
                if (str1.charAt(i) == ',') {
                    str2 = ", " + mContext.getString(R.string.require_login_index);
                    break;
                }
            }
            // Underlines the highlighted suffix and keeps anti-aliasing, since setPaintFlags
            // replaces the whole flag set.
            tv_highlightText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            tv_highlightText.setText(str2);

            tv_text.setText(str1);

            iv_close = (ImageView) itemView.findViewById(R.id.card_search_migration_close);
        }
    }

    /**
     * Fields are assigned before loadData runs, because loadData reads mContext, mHistoryList and
     * mIncludeRoute.
     */
    public SearchHistoryAdapter(Context context, boolean includeRoute, OnEditClickListener editClickListener, OnHistoryClickListener historyClickListener) {
        mContext = context;
        mHistoryList = new ArrayList<>();
        mEditClickListener = editClickListener;
        mHistoryClickListener = historyClickListener;
        mAvailTextWidth = ViewUtils.getUseableScreenSize().x - DipUtils.fromDpToPixel(99f);
        mIncludeRoute = includeRoute;
        loadData(mIncludeRoute);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null only for a viewType outside the three constants.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View v;

        switch (viewType) {
            case TYPE_SEARCH_HISTORY_EDIT:
                v = inflater.inflate(R.layout.card_search_history_listitem_edit, parent, false);
                // In library mode, the edit row's text is replaced with the history_delete string.
                if (MainActivity.IS_LIB) {
                    TextView deleteText = (TextView)v.findViewById(R.id.search_history_listitem_edit_text);
                    deleteText.setText(mContext.getString(R.string.history_delete));
                }
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEditClickListener.onEditClickListener();
                    }
                });
                holder = new CardHistoryItemEdit(v);
                break;
            case TYPE_SEARCH_HISTORY:
                v = inflater.inflate(R.layout.card_search_history_listitem, parent, false);
                final CardHistoryItem holder2 = new CardHistoryItem(v);
                holder = holder2;
                // In library mode, the favorite toggle is removed from the card; otherwise it is
                // wired to flip the entry's favorite flag.
                if (MainActivity.IS_LIB) {
                    holder2.iv_favorite_layout.setVisibility(View.GONE);
                } else {
                    holder2.iv_favorite_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at click time rather than captured at creation,
                            // because rows shift when loadData reruns. NO_POSITION, which can
                            // occur after notifyDataSetChanged until the next layout, makes the
                            // click a no-op.
                            int pos = holder2.getAdapterPosition();
                            if (pos != RecyclerView.NO_POSITION) {
                                SubwayHistory history = mHistoryList.get(pos);
                                // Favorites are listed before the other history, so after the flag
                                // changes the list is rebuilt and the entry moves. An event tagged
                                // "Search" is recorded only when the callback gets a non-null
                                // entry.
                                RealmUtil.getInstance(mContext).changeFavorite(history, new OnRealmCompleteListener() {
                                    @Override
                                    public void onComplete(SubwayHistory newHistory) {
                                        loadData(mIncludeRoute);
                                        if (newHistory != null) {
                                            RealmUtil.getInstance(mContext).addEvent(newHistory, "Search");
                                        }
                                    }
                                });
                            }
                        }
                    });
                }

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder2.getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            SubwayHistory history = mHistoryList.get(pos);
                            if (history != null) {
                                String result;
                                // Type 0 sends just the first station id. Any other type sends
                                // "from,to,via", and a missing via station leaves a trailing
                                // comma, as in "A,B,".
                                if (history.getType() == 0) {
                                    result = history.getStationId1();
                                } else {
                                    String viaId = history.getViaStation();
                                    result = history.getStationId1() + "," + history.getStationId2() + "," + (viaId == null ? "" : viaId);
                                }
                                if (mHistoryClickListener != null) {
                                    mHistoryClickListener.onItemClick(result, history.getIsFavorite());
                                }
                            }
                        }
                    }
                });
                break;
            case TYPE_MIGRATION_BANNER:
                v = inflater.inflate(R.layout.card_search_migration_banner_listitem, parent, false);
                // Tapping the banner body reports a null result with false, which the listener can
                // tell apart from a history entry.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mHistoryClickListener != null) {
                            mHistoryClickListener.onItemClick(null, false);
                        }
                    }
                });
                v.findViewById(R.id.card_search_migration_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                                // Clearing the preference stops loadData from inserting the null
                                // placeholder, so the reload drops the banner and every row moves
                                // up by one.
                                PreferenceManager.putBoolean("requireFavoriteBanner", false);
                                loadData(mIncludeRoute);
                    }
                });

                holder = new CardBannerItem(v);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The edit row (position equal to the list size) and the banner (null entry) have nothing
        // to bind. Only CardHistoryItem holders get past these checks, so the casts below hold.
        if (position == mHistoryList.size()) return;
        if (mHistoryList.get(position) == null) return;
        if (position == RecyclerView.NO_POSITION) return;

        ((CardHistoryItem) holder).tv_searchText2.setVisibility(View.GONE);
        ((CardHistoryItem) holder).tv_searchText3.setVisibility(View.GONE);

        ((CardHistoryItem) holder).tv_searchArrow1.setVisibility(View.GONE);
        ((CardHistoryItem) holder).tv_searchArrow2.setVisibility(View.GONE);

        // Holders are recycled, so the extra texts and arrows were hidden just above; setText
        // makes visible again only the ones a route needs.
        SubwayHistory history = mHistoryList.get(position);
        // A single-station entry shows the place icon. Its name with any line suffix is sized to
        // its measured width, and alter_btn is appended for accessibility.
        if (history.getType() == 0) {
            ((CardHistoryItem) holder).iv_type.setBackgroundResource(R.drawable.search_ico_list_place);
            String Id = history.getStationId1();

            String Name = DBManager.getInstance(mContext).getStationName(Id);

            //Append the line name for stations that need it.
            String LineName = processStationName(Id);
            Name = Name + LineName;
            ((CardHistoryItem) holder).tv_searchText1.setText(Name);
            ((CardHistoryItem) holder).tv_searchText1.setWidth((int) ((CardHistoryItem) holder).tv_searchText1.getPaint().measureText(Name));
            ((CardHistoryItem) holder).tv_searchText1.setContentDescription(Name + mContext.getString(R.string.alter_btn));
        } else {
            ((CardHistoryItem) holder).iv_type.setBackgroundResource(R.drawable.search_ico_list_transfer);
            
            // A route entry shows the transfer icon. A null via station becomes "", and each id is
            // resolved to a name with its line suffix appended.
            String tempId1 = history.getStationId1();
            String tempId2 = history.getStationId2();

            //Via station, empty when there is none.
            String tempviaId = history.getViaStation() != null ? history.getViaStation() : "";

            String origin_station1 = tempId1;
            String origin_station2 = tempId2;
            String origin_station3 = tempviaId;
            
            //Get station names using the original station ID.
            String FromName = DBManager.getInstance(mContext).getStationName(origin_station1);
            String ToName = DBManager.getInstance(mContext).getStationName(origin_station2);
            String viaName = DBManager.getInstance(mContext).getStationName(origin_station3);

            String fromline = processStationName(origin_station1);
            String toline = processStationName(origin_station2);
            String vialine = processStationName(origin_station3);

            FromName = FromName + fromline;
            ToName = ToName + toline;
            viaName = viaName + vialine;

            // Arguments go in from, via, to order; setText treats an empty via name as having no
            // via station.
            setText((CardHistoryItem)holder, FromName, viaName, ToName);
        }

        // In library mode, the favorite icon is hidden. Otherwise its selected state and content
        // description follow getIsFavorite.
        if (MainActivity.IS_LIB) {
            ((CardHistoryItem) holder).iv_favorite.setVisibility(View.GONE);
        } else {
            if (history.getIsFavorite() == true) {
                ((CardHistoryItem) holder).iv_favorite.setSelected(true);
                ((CardHistoryItem) holder).iv_favorite.setContentDescription(mContext.getString(R.string.alter_checked) + " " + mContext.getString(R.string.alter_favorite));

            } else {
                ((CardHistoryItem) holder).iv_favorite.setSelected(false);
                ((CardHistoryItem) holder).iv_favorite.setContentDescription(mContext.getString(R.string.alter_unchecked) + " " + mContext.getString(R.string.alter_favorite));
            }
        }
    }

    /**
     * Shows the needed texts and arrows, fills the three slots, and then sets each slot's width
     * from its measured text so the row fits mAvailTextWidth.
     */
    public void setText(CardHistoryItem holder, String fromstation, String viastation, String tostation) {
        // Without a via station there is one arrow, between origin and destination; with one there
        // are two.
        int arrowCount = viastation.isEmpty() ? 1 : 2;
        // The arrow text with its spaces is measured once and multiplied by the number of visible
        // arrows.
        float arrowWidth = holder.tv_searchArrow1.getPaint().measureText(" \u2192 ") * arrowCount;

        if (!tostation.isEmpty()) {
            holder.tv_searchText2.setVisibility(View.VISIBLE);
            holder.tv_searchArrow1.setVisibility(View.VISIBLE);
        }

        // Show 'via station' if it exist
        if (!viastation.isEmpty()) {
            holder.tv_searchText3.setVisibility(View.VISIBLE);
            holder.tv_searchArrow2.setVisibility(View.VISIBLE);
        }

        // The width left for station texts is split evenly into one share per visible text. For
        // example, with 300px left and a via station, each of the three texts gets 100px.
        float realAvailTextWidth = mAvailTextWidth - arrowWidth;
        float oneAvailTextWidth = realAvailTextWidth / (arrowCount + 1);
        // Set text value
        holder.tv_searchText1.setText(fromstation);
        // Without a via station, text2 holds the destination and text3 is empty, so text3 measures
        // 0.
        holder.tv_searchText2.setText(viastation.isEmpty() ? tostation : viastation);
        holder.tv_searchText3.setText(viastation.isEmpty() ? "" : tostation);

        float textWidth1 = holder.tv_searchText1.getPaint().measureText(holder.tv_searchText1.getText().toString());
        float textWidth2 = holder.tv_searchText2.getPaint().measureText(holder.tv_searchText2.getText().toString());
        float textWidth3 = holder.tv_searchText3.getPaint().measureText(holder.tv_searchText3.getText().toString());

        boolean overSize1 = false;
        boolean overSize2 = false;
        boolean overSize3 = false;
        int overSizeCount = 0;
        // Texts are compared against the even share only when their total overflows. Otherwise
        // overSizeCount stays 0 and every text keeps its measured width.
        if (textWidth1 + textWidth2 + textWidth3 > realAvailTextWidth) {
            if (textWidth1 > oneAvailTextWidth) {
                overSize1 = true;
                overSizeCount++;
            }

            if (textWidth2 > oneAvailTextWidth) {
                overSize2 = true;
                overSizeCount++;
            }

            if (textWidth3 > oneAvailTextWidth) {
                overSize3 = true;
                overSizeCount++;
            }
        }

        // All three texts exceed the share, so each gets exactly the share and the row fills the
        // space.
        if (overSizeCount >= 3) {   // []->[] | [] : correct
            holder.tv_searchText1.setWidth((int) oneAvailTextWidth);
            holder.tv_searchText2.setWidth((int) oneAvailTextWidth);
            holder.tv_searchText3.setWidth((int) oneAvailTextWidth);
        } else if (overSizeCount >= 2) {
            if (!overSize1) {   // ]->[] | [] : correct
                float availWidth = (float) ((realAvailTextWidth - textWidth1) * 0.5);
                holder.tv_searchText1.setWidth((int) textWidth1);
                holder.tv_searchText2.setWidth((int) availWidth);
                holder.tv_searchText3.setWidth((int) availWidth);
            } else if (!overSize2) {    // []->] | [] : correct
                float availWidth = (float) ((realAvailTextWidth - textWidth2) * 0.5);
                holder.tv_searchText1.setWidth((int) availWidth);
                holder.tv_searchText2.setWidth((int) textWidth2);
                holder.tv_searchText3.setWidth((int) availWidth);
            } else if (!overSize3) {    // [] -> [] | ] : correct
                float availWidth = (float) ((realAvailTextWidth - textWidth3) * 0.5);
                holder.tv_searchText1.setWidth((int) availWidth);
                holder.tv_searchText2.setWidth((int) availWidth);
                holder.tv_searchText3.setWidth((int) textWidth3);
            }
        } else if (overSizeCount >= 1) {
            if (overSize1) {    // ]->[] | [] : correct
                float availWidth = realAvailTextWidth - textWidth2 - textWidth3;
                holder.tv_searchText1.setWidth((int) availWidth);
                holder.tv_searchText2.setWidth((int) textWidth2);
                holder.tv_searchText3.setWidth((int) textWidth3);
            } else if (overSize2) { // []->] | [] : correct
                float availWidth = realAvailTextWidth - textWidth1 - textWidth3;
                holder.tv_searchText1.setWidth((int) textWidth1);
                holder.tv_searchText2.setWidth((int) availWidth);
                holder.tv_searchText3.setWidth((int) textWidth3);
            } else if (overSize3) { // []->[] -> ] correct
                float availWidth = realAvailTextWidth - textWidth1 - textWidth2;
                holder.tv_searchText1.setWidth((int) textWidth1);
                holder.tv_searchText2.setWidth((int) textWidth2);
                holder.tv_searchText3.setWidth((int) availWidth);
            }
        } else {
            // Everything fits, so each text keeps its measured width.
            holder.tv_searchText1.setWidth((int) textWidth1);
            holder.tv_searchText2.setWidth((int) textWidth2);
            holder.tv_searchText3.setWidth((int) textWidth3);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The edit row is checked first because position == size has no list entry to read. A null
        // at 0, added by loadData only when routes are included, is the banner.
        return mIncludeRoute && position == mHistoryList.size() ? TYPE_SEARCH_HISTORY_EDIT :
                mIncludeRoute && position == 0 && mHistoryList.get(position) == null ? TYPE_MIGRATION_BANNER :
                        TYPE_SEARCH_HISTORY;
    }

    @Override
    public int getItemCount() {
        // The extra slot is the edit row, present only when routes are included.
        return mHistoryList.size() + (mIncludeRoute ? 1 : 0);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The banner check reads the field mIncludeRoute, while both queries use the argument. The
     * results fetched with true are added before those fetched with false, and the favorite query
     * is skipped entirely in library mode.
     */
    public void loadData(boolean includeRoute) {
        mHistoryList.clear();
        if (mIncludeRoute && PreferenceManager.getBoolean("requireFavoriteBanner", false)) {
            mHistoryList.add(null);
        }

        RealmResults<SubwayHistory> history = RealmUtil.getInstance(mContext).getHistoryList(false, includeRoute);
        if (!MainActivity.IS_LIB) {
            RealmResults<SubwayHistory> favorite = RealmUtil.getInstance(mContext).getHistoryList(true, includeRoute);
            for (int i = 0; i < favorite.size(); i++) {
                mHistoryList.add(favorite.get(i));
            }
        }
        for (int i = 0; i < history.size(); i++) {
            mHistoryList.add(history.get(i));
        }

        // Every row is refreshed because the banner, favorites and history can all shift position.
        notifyDataSetChanged();
    }

    /**
     * Returns a line-name suffix from resources for four listed station ids and "" for any other
     * id, including the empty via id, so callers can always append the result. id must not be
     * null, since equals is called on it.
     */
    public String processStationName(String id){
        String linename;
        if(id.equals("SES1216") || id.equals("SES4019")){
            linename = mContext.getString(R.string.linename_ses26);
            return linename;
        }else if (id.equals("PSS11M148") || id.equals("PSS11M144")){
            linename = mContext.getString(R.string.linename_pss11);
            return linename;
        }else return "";
    }
}
