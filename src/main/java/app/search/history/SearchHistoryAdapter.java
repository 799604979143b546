/*
 * Shows saved favorites followed by plain search history in one flat list, with an optional banner
 * row at the top. loadData rebuilds the list from FavoriteManager, and a null entry at index 0
 * stands for the banner. Tapping a row sends a station id string to the SearchHistoryListener.
 * Tapping the favorite toggle goes through FavoriteManager.changeFavorite, whose callback reloads
 * the whole list and logs an event. Closing the banner clears its preference and reloads the list.
 * Each bound row also sets up its accessibility node info.
 */
package app.search.history;

import app.res.ids.DrawableRes;
import app.res.ids.LayoutIds;
import app.res.ids.ResourceIds;
import app.res.ids.StringResources;

import app.history.FavoriteManager;
import app.history.SubwayHistory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.routemap.SubwayManager;

import io.realm.RealmResults;

import java.util.ArrayList;

import app.util.AccessibilityUtils;
import app.util.DisplayUtils;
import app.util.ResourceUtils;
import app.util.ViewUtils;

import prefs.Prefs;

import kotlin.Unit;

public class SearchHistoryAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList items;
    private SearchHistoryListener listener;
    /**
     * View types 0 and 2 are used; value 1 is never returned by getItemViewType.
     */
    private final int historyViewType = 0;
    private final int bannerViewType = 2;
    /**
     * Width left for the station labels in setText, 99 dp narrower than the usable screen width.
     */
    private float availableWidth = 0.0f;
    /**
     * Fixed at construction. It decides whether loadData may add the banner placeholder.
     */
    private boolean showBanner = true;

    public interface SearchHistoryListener {
        void onFavoriteClick();

        void onItemClick(String stationId, boolean isFavorite);
    }

    /**
     * loadData runs here, so the list is filled and notified before the adapter is attached.
     */
    public SearchHistoryAdapter(Context context, boolean showBanner, SearchHistoryListener listener) {
        this.context = context;
        this.items = new ArrayList();
        this.listener = listener;
        this.availableWidth = ViewUtils.getUseableScreenSize().x - DisplayUtils.fromDpToPixel(99.0f);
        this.showBanner = showBanner;
        loadData(showBanner);
    }

    /**
     * Runs as the changeFavorite callback. The list is reloaded in every case, but the event is
     * logged only when an item is passed back.
     */
    private void onFavoriteChanged(final SubwayHistory favoriteItem) {
        loadData(this.showBanner);
        if (favoriteItem != null) {
            FavoriteManager.getInstance(this.context).addEvent(favoriteItem, "Search");
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The banner type applies only to a null entry at position 0 while the banner is enabled.
        return (this.showBanner && position == 0 && this.items.get(position) == null) ? bannerViewType : historyViewType;
    }

    /**
     * Rebuilds items from scratch, then notifies the whole set. The order is the banner
     * placeholder (only if the banner is enabled and the preference asks for it), then favoriteList entries, then
     * historyList entries.
     */
    public void loadData(boolean showBanner) {
        // The banner check reads the showBanner field, while the parameter is only passed on to
        // getHistoryList. Passing false here therefore does not suppress the banner row.
        this.items.clear();
        if (this.showBanner && Prefs.getBoolean("requireFavoriteBanner", false)) {
            this.items.add(null);
        }
        RealmResults<SubwayHistory> historyList = FavoriteManager.getInstance(this.context).getHistoryList(false, showBanner);
        RealmResults<SubwayHistory> favoriteList = FavoriteManager.getInstance(this.context).getHistoryList(true, showBanner);
        for (int i = 0; i < favoriteList.size(); i++) {
            this.items.add(favoriteList.get(i));
        }
        for (int i2 = 0; i2 < historyList.size(); i2++) {
            this.items.add(historyList.get(i2));
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The banner placeholder is null and needs no binding. Positions at the end of the list
        // and −1 are also skipped.
        if (position == this.items.size() || this.items.get(position) == null || position == -1) {
            return;
        }
        // Optional labels and arrows are reset because holders are recycled; setText shows what a
        // route needs.
        FavoriteHistoryViewHolder historyViewHolder = (FavoriteHistoryViewHolder) viewHolder;
        historyViewHolder.secondaryText.setVisibility(View.GONE);
        historyViewHolder.tertiaryText.setVisibility(View.GONE);
        historyViewHolder.firstArrow.setVisibility(View.GONE);
        historyViewHolder.secondArrow.setVisibility(View.GONE);
        final SubwayHistory item = (SubwayHistory) this.items.get(position);
        // Collects the shown station names, which become the favorite button's accessibility hint.
        StringBuilder description = new StringBuilder();
        if (item.getType() == 0) {
            historyViewHolder.typeIcon.setBackgroundResource(DrawableRes.search_ico_list_place);
            String stationName = SubwayManager.getInstance().getSubwayInterface().getStationName(item.getStationId1());
            historyViewHolder.primaryText.setText(stationName);
            historyViewHolder.primaryText.setWidth((int) historyViewHolder.primaryText.getPaint().measureText(stationName));
            description.append(stationName);
        } else {
            historyViewHolder.typeIcon.setBackgroundResource(DrawableRes.search_ico_list_transfer);
            String startName = SubwayManager.getInstance().getSubwayInterface().getStationName(item.getStationId1());
            String destinationName = SubwayManager.getInstance().getSubwayInterface().getStationName(item.getStationId2());
            String viaStation = item.getViaStation() != null ? item.getViaStation() : "";
            String viaStationName = SubwayManager.getInstance().getSubwayInterface().getStationName(viaStation);
            setText(historyViewHolder, startName, viaStationName, destinationName);
            description.append(startName).append(" ").append(viaStationName).append(" ").append(destinationName);
        }
        // The toggle's selected state mirrors getIsFavorite at bind time.
        if (item.getIsFavorite()) {
            historyViewHolder.favorite.setSelected(true);
        } else {
            historyViewHolder.favorite.setSelected(false);
        }
        // The lambdas capture this item and bind-time position; because each favorite change
        // triggers a full reload and rebind, they stay current.
        AccessibilityUtils.setupAccessibility(historyViewHolder.favorite, info -> setupFavoriteNodeInfo(item, description, (AccessibilityNodeInfo) info));
        // Tapping layout toggles the favorite, while tapping anywhere else on the row reports the
        // item.
        historyViewHolder.layout.setOnClickListener(view -> toggleFavorite(item, view));
        historyViewHolder.itemView.setOnClickListener(view -> onHistoryItemClick(item, view));
        AccessibilityUtils.setupAccessibility(viewHolder.itemView, info -> setupItemNodeInfo(position, (AccessibilityNodeInfo) info));
    }

    /**
     * Returns null as the Unit result of the Kotlin callback. The node is announced as a Button,
     * with a checked or unchecked state read when the info is built.
     */
    private static Unit setupFavoriteNodeInfo(SubwayHistory item, StringBuilder description, AccessibilityNodeInfo info) {
        int resId = item.getIsFavorite() ? StringResources.alter_checked : StringResources.alter_unchecked;
        AccessibilityNodeInfoCompat wrapper = AccessibilityNodeInfoCompat.wrap(info);
        wrapper.setStateDescription(ResourceUtils.getString(resId));
        wrapper.setHintText(description.toString().trim());
        wrapper.setClassName(Button.class.getName());
        return null;
    }

    /**
     * The callback passes the changed item back, and onFavoriteChanged reloads the list from it.
     */
    private void toggleFavorite(final SubwayHistory item, View view) {
        FavoriteManager.getInstance(this.context).changeFavorite(item, changedItem -> onFavoriteChanged(changedItem));
    }

    /**
     * A single station sends "id1". A route sends "id1,id2,via", with an empty via when it is
     * null, for example "s1,s2,". The call is skipped if no listener was given.
     */
    private void onHistoryItemClick(SubwayHistory item, View view) {
        String stationId;
        if (item.getType() == 0) {
            stationId = item.getStationId1();
        } else {
            String viaStation = item.getViaStation();
            stationId = item.getStationId1() + "," + item.getStationId2() + "," + (viaStation == null ? "" : viaStation);
        }
        SearchHistoryListener searchHistoryListener = this.listener;
        if (searchHistoryListener != null) {
            searchHistoryListener.onItemClick(stationId, item.getIsFavorite());
        }
    }

    /**
     * Describes the row as a collection item with row index = position, row span 1, column index
     * 1, column span 1, not a heading.
     */
    private static Unit setupItemNodeInfo(int position, AccessibilityNodeInfo info) {
        AccessibilityNodeInfoCompat wrapper = AccessibilityNodeInfoCompat.wrap(info);
        wrapper.setClassName(Button.class.getName());
        wrapper.setCollectionItemInfo(AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(position, 1, 1, 1, false));
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case historyViewType:
                View view = inflater.inflate(LayoutIds.card_search_history_listitem, parent, false);
                return new FavoriteHistoryViewHolder(view);
            // getItemViewType only returns historyViewType or bannerViewType, so the other cases are never asked for.
            case 1:
            default:
                return null;
            case bannerViewType:
                // The banner row gets two handlers: a tap on the row opens it, and the close
                // control dismisses it.
                View bannerView = inflater.inflate(LayoutIds.card_search_migration_banner_listitem, parent, false);
                bannerView.setOnClickListener(v -> onBannerClick(v));
                bannerView.findViewById(ResourceIds.card_search_migration_close).setOnClickListener(v -> onBannerClose(v));
                return new EmptyViewHolder(bannerView);
        }
    }

    /**
     * Reports the banner tap through onItemClick with a null station id.
     */
    private void onBannerClick(View view) {
        SearchHistoryListener searchHistoryListener = this.listener;
        if (searchHistoryListener != null) {
            searchHistoryListener.onItemClick(null, false);
        }
    }

    /**
     * Clearing the preference stops loadData from adding the null placeholder, so the reload drops
     * the banner row.
     */
    private void onBannerClose(View view) {
        Prefs.putBoolean("requireFavoriteBanner", false);
        loadData(this.showBanner);
    }

    // Shares the row width between the station labels, shrinking only the labels that do not fit.
    public void setText(FavoriteHistoryViewHolder holder, String transferOneText, String transferTwoText, String transferThreeText) {
        // Uses the same rules as EditHistoryAdapter.setText. For example, with maxWidth 600 and a
        // via station, each share is 200.
        int itemCount = 1;
        if (!transferTwoText.isEmpty()) {
            itemCount = 2;
        }
        // One " → " width is reserved per arrow.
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
        // With no via station, the destination moves into secondaryText and tertiaryText stays
        // empty.
        holder.secondaryText.setText(transferTwoText.isEmpty() ? transferThreeText : transferTwoText);
        holder.tertiaryText.setText(transferTwoText.isEmpty() ? "" : transferThreeText);
        float transferOneWidth = holder.primaryText.getPaint().measureText(holder.primaryText.getText().toString());
        float transferTwoWidth = holder.secondaryText.getPaint().measureText(holder.secondaryText.getText().toString());
        float transferThreeWidth = holder.tertiaryText.getPaint().measureText(holder.tertiaryText.getText().toString());
        int overflowCount = 0;
        // For example, widths 150/300/250 total 700 > 600, so the second and third labels
        // overflow.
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
        if (overflowCount >= 3) {
            holder.primaryText.setWidth((int) maxPartialWidth);
            holder.secondaryText.setWidth((int) maxPartialWidth);
            holder.tertiaryText.setWidth((int) maxPartialWidth);
        } else if (overflowCount >= 2) {
            // Continuing that example, the first label keeps 150 and the others get (600 − 150) /
            // 2 = 225 each.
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
            // With only one overflow, that label absorbs the remaining width, for example 600 − 50
            // − 80 = 470.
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
            // Nothing overflows, so each label keeps its measured width.
            holder.primaryText.setWidth((int) transferOneWidth);
            holder.secondaryText.setWidth((int) transferTwoWidth);
            holder.tertiaryText.setWidth((int) transferThreeWidth);
        }
    }
}
