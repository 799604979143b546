/*
 * Lets a logged-in user upload their favorites to a server backup or restore them from it. init
 * sets each button's selected flag, which the click handlers treat as enabled: export needs a
 * login, and import also needs an upload time stored under "favorite_uploadtime". Each action
 * confirms with a dialog where needed, refreshes the login token, then calls BackupFetcher. A
 * successful export stores the returned upload time, reruns init and calls the CompletionListener
 * given to show.
 */
package app.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import app.advertising.Analytics;
import app.advertising.AnalyticsEvents;
import app.history.FavoriteManager;
import app.history.SubwayHistory;
import app.network.BackupFetcher;
import app.res.ids.ColorIds;
import app.res.ids.LayoutIds;
import app.res.ids.ResourceIds;
import app.res.ids.StringResources;
import app.util.AccessibilityUtils;
import app.util.AlertDialogHelper;
import app.util.DateUtils;
import app.util.LoginHelper;
import app.util.ResourceUtils;

import com.kakao.kakaometro.model.netModel.backup.BackupResult;
import com.kakao.kakaometro.ui.common.BaseFragment;
import com.kakao.kakaometro.ui.common.CompletionListener;

import io.realm.RealmResults;

import kotlin.Unit;

import prefs.Prefs;

public class FavoriteBackupFragment extends BaseFragment {

    private View rootView;
    private TextView exportButton, importButton;
    private View shadowView;
    private ScrollView scrollView;
    private TextView descriptionView;

    private Context context;
    /**
     * Set by open before the screen is shown; it may be null, and it is called only after a
     * successful export.
     */
    private CompletionListener callback;

    @Override
    protected int getRootViewId() {
        return LayoutIds.fragment_favorite_backup;
    }

    @Override
    protected View onCreateViewImpl(View view, boolean isNew, Bundle savedInstanceState) {
        rootView = view;
        context = requireActivity().getApplicationContext();

        TextView backupTitleTextView = view.findViewById(ResourceIds.fragment_favorite_backup_header).findViewById(ResourceIds.fragment_gnb_text);
        backupTitleTextView.setText(ResourceUtils.getString(StringResources.favorite_backup));

        view.findViewById(ResourceIds.fragment_favorite_backup_header)
                .findViewById(ResourceIds.fragment_gnb_back)
                .setOnClickListener(this::onBackClicked);

        shadowView = view.findViewById(ResourceIds.fragment_favorite_backup_divider_shadow);


        scrollView = view.findViewById(ResourceIds.fragment_favorite_backup_scroll);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                updateShadowVisibility();
            }
        });

        descriptionView = view.findViewById(ResourceIds.fragment_favorite_backup_description);

        exportButton = view.findViewById(ResourceIds.fragment_favorite_backup_btn_export);

        // Both buttons are reported to accessibility as plain buttons; init describes their state
        // through setStateDescription.
        AccessibilityUtils.setupAccessibility(exportButton, FavoriteBackupFragment::setupExportAccessibility);

        exportButton.setOnClickListener(this::onExportClicked);

        importButton = view.findViewById(ResourceIds.fragment_favorite_backup_btn_import);

        AccessibilityUtils.setupAccessibility(importButton, FavoriteBackupFragment::setupImportAccessibility);

        importButton.setOnClickListener(this::onImportClicked);

        // Must run after both buttons and the description view are found, since init sets their
        // state.
        init();

        return view;
    }

    private void onBackClicked(View view) {
        close();
    }

    /**
     * The selected flag marks the button as enabled here, so accessibility gets it as a Button and
     * as not selected.
     */
    private static Unit setupExportAccessibility(AccessibilityNodeInfo t) {
        t.setClassName(Button.class.getName());
        t.setSelected(false);

        return null;
    }

    private void onExportClicked(View view) {
        // A disabled button, or a session that has logged out since init, ignores the click.
        if (!exportButton.isSelected() || !LoginHelper.INSTANCE.isLogin()) {
            return;
        }

        // Counts favorites across every region; if there are none, an alert is shown and nothing
        // is uploaded.
        long count = FavoriteManager.getInstance(context).getRealmInstance().where(SubwayHistory.class)
                .equalTo("isFavorite", true)
                .count();

        if (count == 0) {
            final AlertDialogHelper ad = AlertDialogHelper.getInstance();
            ad.show(ResourceUtils.getString(StringResources.confirm), "", ResourceUtils.getString(StringResources.alert_backup_empty), null, null);
            return;
        }

        // A stored upload time means a backup already exists, so the user must confirm a warning
        // first; with none, export starts at once.
        String time = Prefs.getString("favorite_uploadtime", "");

        if (!TextUtils.isEmpty(time)) {
            final AlertDialogHelper ad = AlertDialogHelper.getInstance();
            ad.show(ResourceUtils.getString(StringResources.confirm), ResourceUtils.getString(StringResources.cancel),
                    ResourceUtils.getString(StringResources.warning_favorite_export), this::onExportConfirmed, FavoriteBackupFragment::ignoreExportDialog);
        } else {
            exportData();
        }
    }

    private void onExportConfirmed(DialogInterface dialogInterface, int i) {
        exportData();
    }

    private static void ignoreExportDialog(DialogInterface dialog, int which) {

    }

    private void updateShadowVisibility() {
        if (scrollView.getScrollY() == 0) {
            shadowView.setVisibility(View.INVISIBLE);
        } else {
            shadowView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * init enables import only when the user is logged in and an upload time is stored; the user
     * must confirm before anything is fetched.
     */
    private void onImportClicked(View view) {
        if (!importButton.isSelected() || !LoginHelper.INSTANCE.isLogin()) {
            return;
        }

        final AlertDialogHelper ad = AlertDialogHelper.getInstance();
        ad.show(ResourceUtils.getString(StringResources.confirm), ResourceUtils.getString(StringResources.cancel),
                ResourceUtils.getString(StringResources.warning_favorite_import), this::onImportConfirmed, FavoriteBackupFragment::ignoreImportDialog);
    }

    private void onImportConfirmed(DialogInterface dialogInterface, int i) {
        // The token is refreshed before the backup request; a refresh failure only shows the
        // import failure toast.
        LoginHelper.INSTANCE.refreshToken(this, this::startImport, this::onImportTokenFailed);
    }

    private static void ignoreImportDialog(DialogInterface dialog, int which) {

    }

    public static void show(String viewId, CompletionListener onComplete) {
        FavoriteBackupFragment fg = new FavoriteBackupFragment();
        fg.addOptions(1);
        fg.open(viewId, onComplete);
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public String getFragmentName() {
        return "FAVORITE_BACKUP";
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.tagScreen("Settings.FavoriteBackup");
    }

    /**
     * Sets one of three states. Logged out disables both buttons in the divider color and leaves
     * the description unchanged. Logged in without an upload time enables only export and shows
     * the generic description. Logged in with a time enables both and shows the backup date
     * formatted by DateUtils.
     */
    public void init() {
        if (LoginHelper.INSTANCE.isLogin()) {
            exportButton.setSelected(true);
            // An empty state description clears the disabled description set in the other
            // branches.
            ViewCompat.setStateDescription(exportButton, "");
            exportButton.setTextColor(ContextCompat.getColor(context, ColorIds.subway_green));
            String time = Prefs.getString("favorite_uploadtime", "");
            if (!TextUtils.isEmpty(time)) {
                importButton.setSelected(true);
                ViewCompat.setStateDescription(importButton, "");
                importButton.setTextColor(ContextCompat.getColor(context, ColorIds.subway_green));

                descriptionView.setText(String.format(ResourceUtils.getString(StringResources.recent_backup_date), DateUtils.getDateByFormat(context, time)));
            } else {
                importButton.setSelected(false);
                ViewCompat.setStateDescription(importButton, "\uc0ac\uc6a9\ud560 \uc218 \uc5c6\uc74c");
                importButton.setTextColor(ContextCompat.getColor(context, ColorIds.subway_divider11));

                descriptionView.setText(ResourceUtils.getString(StringResources.backup_description));
            }
        } else {
            exportButton.setSelected(false);
            ViewCompat.setStateDescription(exportButton, "\uc0ac\uc6a9\ud560 \uc218 \uc5c6\uc74c");
            exportButton.setTextColor(ContextCompat.getColor(context, ColorIds.subway_divider11));

            importButton.setSelected(false);
            ViewCompat.setStateDescription(importButton, "\uc0ac\uc6a9\ud560 \uc218 \uc5c6\uc74c");
            importButton.setTextColor(ContextCompat.getColor(context, ColorIds.subway_divider11));
        }
    }

    public void exportData() {
        // Export runs only after a successful token refresh; a refresh failure shows the export
        // failure toast and records no analytics.
        LoginHelper.INSTANCE.refreshToken(this, this::startExport, this::onExportTokenFailed);
    }

    /**
     * Serializes favorites as five region blocks, regions 0 to 4 in order, joined by "^". Each
     * block is getFavoriteList over that region's favorites sorted by id. For example, two
     * favorites a and b in region 0 and none elsewhere give "a|b^^^^": four separators for five
     * blocks. Per-region counts are kept for analytics after the upload succeeds.
     */
    private void startExport(Void given) {
        String items = "";
        int[] favorites_count = {0, 0, 0, 0, 0};
        for (int i = 0; i < 5; ++i) {
            RealmResults<SubwayHistory> favorites = FavoriteManager.getInstance(context).getRealmInstance().where(SubwayHistory.class)
                    .equalTo("region", i)
                    .equalTo("isFavorite", true)
                    .sort("id")
                    .findAll();
            favorites_count[i] = favorites.size();
            items += getFavoriteList(favorites) + "^";
        }
        // The loop appends "^" five times, so the string is never empty here and only the last
        // separator is removed; empty regions keep theirs.
        if (!items.isEmpty())
            items = items.substring(0, items.lastIndexOf("^"));
        final int[] results = favorites_count;
        BackupFetcher.fetchBackup(items, backupResult -> onExportSucceeded(results, backupResult), this::onExportFailed);
    }

    private void onExportTokenFailed(Void given) {
        Toast.makeText(context, ResourceUtils.getString(StringResources.export_favorite_failed), Toast.LENGTH_SHORT).show();
    }

    /**
     * Joins one region's favorites with "|". A type 0 entry contributes its first station id; any
     * other type contributes its first and second ids and, if present, the via station, separated
     * by commas. For example, a type 0 with id 101 and a type 1 with ids 101, 202 and via 303 give
     * "101|101,202,303"; an empty list gives an empty string.
     */
    public String getFavoriteList(RealmResults<SubwayHistory> favorites) {
        String items = "";

        for (int i = 0; i < favorites.size(); i++) {
            if (favorites.get(i).getType() == 0) { // 1역
                items += favorites.get(i).getStationId1() + "|";
            } else {//2역
                String station = favorites.get(i).getViaStation();
                items += favorites.get(i).getStationId1() + "," + favorites.get(i).getStationId2() + (station.isEmpty() ? "" : "," + station) + "|";
            }
        }
        // Removes the trailing "|" left by the last entry; skipped for an empty list.
        if (!items.isEmpty())
            items = items.substring(0, items.lastIndexOf("|"));
        return items;
    }


    /**
     * The new upload time is stored before init, so init enables import and shows the new date;
     * analytics then record one event per region with its count.
     */
    private void onExportSucceeded(int[] counts, BackupResult backupResult) {
        // A response without an upload time keeps the stored time and is handled as a failure.
        String time = backupResult.favorite_uploadtime;

        if (TextUtils.isEmpty(time)) {
            onExportFailed(null);
            return;
        }

        Prefs.putString("favorite_uploadtime", time);

        Toast.makeText(context, ResourceUtils.getString(StringResources.export_favorite_succeed), Toast.LENGTH_SHORT).show();
        init();

        for (int i = 0; i < 5; ++i) {
            AnalyticsEvents.FavoriteExport_addEvent(i, counts[i]);
        }

        if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * Reports -1 for both analytics fields as the failure marker. It is reached from a network
     * failure and from a reply with no upload time, in which case throwable is null.
     */
    private void onExportFailed(Throwable throwable) {
        AnalyticsEvents.FavoriteExport_addEvent(-1, -1);
        Toast.makeText(context, ResourceUtils.getString(StringResources.export_favorite_failed), Toast.LENGTH_SHORT).show();
    }

    private static Unit setupImportAccessibility(AccessibilityNodeInfo t) {
        t.setClassName(Button.class.getName());
        t.setSelected(false);

        return null;
    }

    private void startImport(Void given) {
        // Passes null in place of the serialized list that export sends; the reply is checked in
        // onImportResult.
        BackupFetcher.fetchBackup(null, this::onImportResult, this::onImportFailed);
    }

    private void onImportTokenFailed(Void given) {
        Toast.makeText(context, ResourceUtils.getString(StringResources.import_favorite_failed), Toast.LENGTH_SHORT).show();
    }

    private void onImportResult(BackupResult backupResult) {
        // Only a "200" code with a non-null favorite payload is imported; anything else records
        // -1, -1 in analytics and shows the failure toast.
        if (!TextUtils.equals(backupResult.code, "200") || backupResult.favorite == null) {
            AnalyticsEvents.FavoriteImport_addEvent(-1, -1);
            Toast.makeText(context, ResourceUtils.getString(StringResources.import_favorite_failed), Toast.LENGTH_SHORT).show();
        } else {
            // FavoriteManager imports the payload, and the success toast waits for its completion
            // callback; unlike export, success records no analytics and does not call the screen
            // callback.
            FavoriteManager.getInstance(context).importFavorite(backupResult.favorite, () -> onImportSucceeded());
        }
    }

    private void onImportSucceeded() {
        Toast.makeText(context, ResourceUtils.getString(StringResources.import_favorite_succeed), Toast.LENGTH_SHORT).show();
    }

    private void onImportFailed(Throwable throwable) {
        Toast.makeText(context, ResourceUtils.getString(StringResources.import_favorite_failed), Toast.LENGTH_SHORT).show();
    }

    public void open(String viewId, CompletionListener onComplete) {
        // Stored before the base open so the callback is in place by the time an export can
        // finish.
        callback = onComplete;
        super.open(viewId);
    }
}
