/*
 * Backs up the user's favorite stations and routes to the server and restores them, behind a
 * login. onCreateViewImpl wires the header, scroll divider, export, import and login controls,
 * then calls init, which enables the buttons from the session state and the stored upload time.
 * Export serializes the favorites region by region through getFavoriteList and uploads them. A
 * reply carrying "favorite_uploadtime" stores it and calls init again, and that is what turns the
 * import button on. Import downloads the stored object and hands it to RealmUtil.importFavorite.
 * The optional OnCompleteListener is called only after a successful export.
 */
package com.kakao.kakaometro.ui.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.kakao.kakaometro.analytics.KinsightHelper;
import com.kakao.kakaometro.analytics.MetroEvent;
import com.kakao.kakaometro.app.MetroConst;
import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.storage.pref.PreferenceManager;
import com.kakao.kakaometro.storage.realm.RealmUtil;
import com.kakao.kakaometro.storage.realm.SubwayHistory;
import com.kakao.kakaometro.ui.common.BaseFragment;
import com.kakao.kakaometro.ui.common.OnCompleteListener;
import com.kakao.kakaometro.ui.dialog.LoginDialog;
import com.kakao.kakaometro.ui.login.LoginHelper;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.util.AlertUtil;
import com.kakao.kakaometro.util.DateFormatUtils;
import com.kakao.kakaometro.util.OkHttpSingleton;
import com.kakao.kakaometro.util.SessionUtil;

import io.realm.RealmResults;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 즐겨찾기 내역 백업 프래그먼트 [설정 > 즐겨찾기 백업]
 */
public class FavoriteBackupFragment extends BaseFragment {
    private Context mContext;
    private TextView mProfile, mDescription;
    private TextView mExportBtn, mImportBtn;
    private ScrollView mScroll;
    private View mDivider;
    private View mRootView;
    /**
     * Set by open before the fragment is shown, and called only after a successful export. It may
     * be null, so it is checked before use.
     */
    private OnCompleteListener mListener;

    public static void show(String tag, OnCompleteListener listener) {
        FavoriteBackupFragment fragment = new FavoriteBackupFragment();
        fragment.addOptions(1);
        fragment.open(tag, listener);
    }

    /**
     * Stores the listener before super.open, so it is in place before any export callback can
     * fire.
     */
    public void open(String tag, OnCompleteListener listener) {
        mListener = listener;
        super.open(tag);
    }
    @Override
    protected int getRootViewId() {
        return R.layout.fragment_favorite_backup;
    }

    @NonNull
    @Override
    public String getFragmentName() {
        return "FAVORITE_BACKUP";
    }

    /**
     * Builds one text block from all favorites and uploads it. Regions 0 to 4 are queried in turn
     * for favorites sorted by id. Each region's entries come from getFavoriteList and are followed
     * by "^". The per-region counts are kept for the analytics events sent on success.
     */
    public void exportData() {
        String list = "";
        // One slot per region, 0 to 4, matching the loop below.
        int[] favorite_count = {0, 0, 0, 0, 0};

        for (int i =0 ; i<5 ; i++) {
            RealmResults<SubwayHistory> favorite = RealmUtil.getInstance(mContext).getRealmInstance().where(SubwayHistory.class)
                    .equalTo("region", i).equalTo("isFavorite", true).findAllSorted("id");
            favorite_count[i] = favorite.size();
            list += getFavoriteList(favorite) ;
            // A separator is appended even for a region with no favorites, so a region is
            // identified by its position between separators rather than by any tag.
            list += "^";
        }

        // Because a "^" follows every one of the five regions, the text always ends in one, and
        // removing it leaves exactly four separators. Example: favorites only in region 0, giving
        // "A|B,C", produce "A|B,C^^^^".
        if (!list.isEmpty()) {
            // 마지막 ^값 제거
            int last = list.lastIndexOf("^");
            list = list.substring(0, last);
        }
        // A final alias to the counts, for use inside the anonymous callback.
        final int[] favorite_count2 = favorite_count;
        // Uploads the text as the request body with first argument 1, whereas import passes 0 and
        // a null body.
        OkHttpSingleton.getInstance(mContext).request(1, MetroConst.getApiHost() + "/apis/favorite", list, 2, 1000, new OkHttpSingleton.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject data = new JSONObject(response);
                    // Only a response with "favorite_uploadtime" counts as success. A response
                    // without it is a failure; invalid JSON gives no toast and no event.
                    if (data.has("favorite_uploadtime")) {
                        // 백업 시간 저장
                        PreferenceManager.putString("favorite_uploadtime", data.getString("favorite_uploadtime"));
                        Toast.makeText(mContext, mContext.getString(R.string.export_favorite_succeed), Toast.LENGTH_SHORT).show();
                        // Refreshes the screen: with an upload time now stored, init enables
                        // import and shows the backup date in the description.
                        init();
                        for (int i = 0; i < 5; i++)
                            MetroEvent.FavoriteExport_addEvent(i, favorite_count2[i]);
                        if (mListener != null)
                            mListener.onComplete();
                    } else {
                        // The pair -1, -1 is the failure form of the export event, used both here
                        // and in onError.
                        MetroEvent.FavoriteExport_addEvent(-1, -1);
                        Toast.makeText(mContext, mContext.getString(R.string.export_favorite_failed), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg) {
                MetroEvent.FavoriteExport_addEvent(-1, -1);
                Toast.makeText(mContext, mContext.getString(R.string.export_favorite_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    protected View onCreateViewImpl(View v, boolean isNewCreated, Bundle savedInstanceState) {
        mRootView = v;
        // Uses the application context, so the toasts and lookups in the network callbacks do not
        // go through the activity.
        mContext = this.getActivity().getApplicationContext();
        ((TextView)v.findViewById(R.id.fragment_favorite_backup_header).findViewById(R.id.fragment_gnb_text)).setText(mContext.getString(R.string.favorite_backup));
        v.findViewById(R.id.fragment_favorite_backup_header).findViewById(R.id.fragment_gnb_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        mDivider = v.findViewById(R.id.fragment_favorite_backup_divider_shadow);
        mScroll = (ScrollView)v.findViewById(R.id.fragment_favorite_backup_scroll);
        // Shows the divider whenever the scroll offset is above zero and hides it at the very top.
        mScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int prefix = mScroll.getScrollY();

                if (prefix == 0)
                    mDivider.setVisibility(View.INVISIBLE);
                else {
                    mDivider.setVisibility(View.VISIBLE);
                }
            }
        });

        mProfile = (TextView)v.findViewById(R.id.fragment_favorite_backup_profile);
        mDescription = (TextView)v.findViewById(R.id.fragment_favorite_backup_description);
        mExportBtn = (TextView)v.findViewById(R.id.fragment_favorite_backup_btn_export);
        mExportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless init marked the button selected and the session is still
                // open when clicked.
                if (!mExportBtn.isSelected() || !SessionUtil.getInstance(mContext).kakaoSessionOpened()) return;
                // Counts favorites across every region. With none, only an alert is shown and
                // nothing is uploaded.
                if (RealmUtil.getInstance(mContext).getRealmInstance().where(SubwayHistory.class).equalTo("isFavorite", true).count() == 0) {
                    AlertUtil.getInstance().show(getString(R.string.confirm), "",
                            getString(R.string.alert_backup_empty), null, null);
                } else {
                    // With no upload time stored there is no earlier backup on record, so export
                    // runs at once. Otherwise the user must confirm the warning first, and cancel
                    // does nothing.
                    if (PreferenceManager.getString("favorite_uploadtime", "").isEmpty()) {
                        exportData();
                    } else {
                        AlertUtil.getInstance().show(getString(R.string.confirm),
                                getString(R.string.cancel),
                                getString(R.string.warning_favorite_export), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        exportData();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                    }
                }
            }
        });

        mImportBtn = (TextView)v.findViewById(R.id.fragment_favorite_backup_btn_import);
        mImportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate as export. init selects this button only once an upload time is
                // stored, that is, after a backup.
                if (!mImportBtn.isSelected() || !SessionUtil.getInstance(mContext).kakaoSessionOpened()) return;
                AlertUtil.getInstance().show(getString(R.string.confirm),
                        getString(R.string.cancel),
                        getString(R.string.warning_favorite_import), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Downloads with first argument 0 and no body. The reply's
                                // "favorite" object is passed to RealmUtil.importFavorite, and the
                                // success toast waits for its completion callback.
                                OkHttpSingleton.getInstance(mContext).request(0, MetroConst.getApiHost() + "/apis/favorite", null, 2, 1000, new OkHttpSingleton.StringResponseListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            JSONObject data = new JSONObject(response);
                                            data = data.getJSONObject("favorite");

                                            if (data == null) {
                                                MetroEvent.FavoriteImport_addEvent(-1, -1);
                                                Toast.makeText(mContext, mContext.getString(R.string.import_favorite_failed), Toast.LENGTH_SHORT).show();
                                            }else {
                                                // 가져오기
                                                RealmUtil.getInstance(mContext).importFavorite(data, new OnCompleteListener() {
                                                    @Override
                                                    public void onComplete() {
                                                        Toast.makeText(mContext, mContext.getString(R.string.import_favorite_succeed), Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(String errorMsg) {
                                    }
                                });
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
            }
        });

        v.findViewById(R.id.fragment_favorite_backup_profile_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 로그인 다이얼로그 띄우기
                if (!SessionUtil.getInstance(mContext).kakaoSessionOpened()) {
                    // Only a logged-out user gets the login dialog; while logged in, taps on the
                    // profile do nothing.
                    LoginDialog ld = new LoginDialog(getActivity(), new SessionUtil.OnSessionListener() {
                        @Override
                        public void onSessionState(boolean isOpend) {
                            // 세션 요청작업 완료 했으므로 리스너 제거
                            SessionUtil.getInstance(mContext).removeListener();
                            // 성공
                            if (isOpend) {
                                // On a successful login, requests the user profile through
                                // LoginHelper using the main activity's login listener, then
                                // records where the login started.
                                LoginHelper.getInstance(mContext).requestMe(MainActivity.getInstance().loginListener);
                                MetroEvent.LoginClick_addEvent("FavoriteBackup");
                            }
                        }
                    });
                    ld.show();
                }
            }
        });

        // Must run after every view above has been looked up, since init writes to the profile,
        // description and both buttons.
        init();

        return v;
    }

    /**
     * Serializes one region's favorites and returns "" for an empty result. An entry of type 0 is
     * just its first station id. Any other type is "first,second" plus ",via" when a via station
     * is set. Entries are joined by "|". Example: a type 0 entry S1, a route S2 to S3, and a route
     * S4 to S5 via S6 give "S1|S2,S3|S4,S5,S6".
     */
    public String getFavoriteList(RealmResults<SubwayHistory> favorite) {
        String list = "";
        for (int i=0 ; i<favorite.size() ; i++) {
            if (favorite.get(i).getType() == 0) {
                list += favorite.get(i).getStationId1() + "|";
            } else {
                String via = favorite.get(i).getViaStation();
                list += favorite.get(i).getStationId1() + "," + favorite.get(i).getStationId2() + (via.isEmpty() ? "" : "," + via) + "|";
            }

        }

        if (!list.isEmpty()) {
            // 마지막 | 값 제거
            int last = list.lastIndexOf("|");
            list = list.substring(0, last);
       }
        return list;
    }

    /**
     * Sets the screen from the session and the stored upload time; the selected state set here is
     * what the export and import clicks check. Logged in: the profile shows the stored user id and
     * export is enabled. Import is enabled, and the description shows the formatted backup date,
     * only when an upload time exists.
     */
    public void init () {
        if (SessionUtil.getInstance(mContext).kakaoSessionOpened()) {
            mProfile.setText(PreferenceManager.getString("userId", ""));
            mProfile.setTextColor(ContextCompat.getColor(mContext, R.color.fg_02));

            mExportBtn.setSelected(true);
            mExportBtn.setTextColor(ContextCompat.getColor(mContext, R.color.subway_green));

            String backupDate = PreferenceManager.getString("favorite_uploadtime", "");
            if (!backupDate.isEmpty()) {
                mImportBtn.setSelected(true);
                mImportBtn.setTextColor(ContextCompat.getColor(mContext, R.color.subway_green));
                mDescription.setText(String.format(mContext.getString(R.string.recent_backup_date), DateFormatUtils.getDateByFormat(mContext, backupDate)));
            } else {
                mImportBtn.setSelected(false);
                mImportBtn.setTextColor(ContextCompat.getColor(mContext, R.color.subway_divider11));
                mDescription.setText(getString(R.string.backup_description));
            }
        } else {
            // Logged out: the profile becomes a login prompt and both buttons are disabled, while
            // the description keeps whatever text it had.
            mProfile.setText(mContext.getString(R.string.request_login));
            mProfile.setTextColor(ContextCompat.getColor(mContext, R.color.subway_green));

            mExportBtn.setSelected(false);
            mExportBtn.setTextColor(ContextCompat.getColor(mContext, R.color.subway_divider11));

            mImportBtn.setSelected(false);
            mImportBtn.setTextColor(ContextCompat.getColor(mContext, R.color.subway_divider11));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tags the analytics screen name each time the fragment resumes.
        KinsightHelper.tagScreen("Settings.FavoriteBackup");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
