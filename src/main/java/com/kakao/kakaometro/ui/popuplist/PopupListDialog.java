/*
 * A full-screen translucent dialog that fills one RecyclerView with an adapter chosen by popup
 * mode, sets the title, and sizes the list panel from the row count. The constructor wires the
 * cancel paths and the scroll shadow. Then setType installs the adapter and resizePopup sets the
 * panel height. The host can call resizePopup(int) again when its usable height changes. Row taps
 * and cancellation both go to the same ItemClickListener, and cancellation reaches it only when it
 * is non-null.
 */
package com.kakao.kakaometro.ui.popuplist;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kakao.kakaometro.model.netModel.subway.SubwayExitInfo;
import com.kakao.kakaometro.ui.common.ItemClickListener;

import net.ixtetra.subway.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.res.ids.ResourceIds;
import app.res.ids.StringResources;
import app.route.TrainTimeInfo;
import app.util.DisplayUtils;
import app.util.ViewUtils;

/**
 * Bottom popup list over a dimmed background, shown by MainActivity.showPopup. Modes: 1 exits of a
 * station (ArrayList of SubwayExitInfo), 2 previous/next trains (ArrayList of TrainTimeInfo), 3 exits
 * with the near door (JSONObject: "station" name, "json" exits as JSON, "direction" true for the
 * first door side). A tap on a row reports its position; the cancel button and the background
 * report onCancelled and close the popup.
 */
public class PopupListDialog extends Dialog {

    /**
     * Mode values passed to the constructor and read back by getPopupMode. Any other value leaves
     * the list without an adapter and the panel at its layout height.
     */
    public static final int POPUP_TYPE_EXIT_INFO = 1;
    public static final int POPUP_TYPE_TRAIN_SCHEDULE = 2;
    public static final int POPUP_TYPE_NEAR_EXIT_DOOR = 3;

    private final Activity activity;
    private final int popupMode;
    private final ItemClickListener itemListener;
    private View popupList;
    private View shadowDivider;
    private RecyclerView recyclerView;
    private TextView subject;
    /**
     * The adapter that setType installed. It is null when the mode was unknown or the near-door
     * JSON failed to parse, and resizePopup does nothing while it is null.
     */
    private RecyclerView.Adapter finalAdapter;
    /**
     * Pixel height that the panel is capped against. It starts from ViewUtils' usable screen size,
     * and resizePopup(int) replaces it.
     */
    private int screenHeight;

    public PopupListDialog(Activity activity, int popupMode, Object data, ItemClickListener itemListener) {
        // The translucent, untitled theme, the transparent window background and the MATCH_PARENT
        // window size let the background view cover the whole screen, so its click listener
        // catches taps outside the panel.
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.activity = activity;
        this.popupMode = popupMode;
        this.itemListener = itemListener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_list);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Both taps go through cancel(), so the cancel listener below tells the item listener, not
        // these click handlers; cancelling with the back key takes the same path.
        findViewById(ResourceIds.popup_list_cancel).setOnClickListener(v -> cancelPopup());
        findViewById(ResourceIds.popup_list_background).setOnClickListener(v -> cancelPopup());
        setOnCancelListener(dialog -> {
            if (this.itemListener != null)
                this.itemListener.onCancelled();
        });
        shadowDivider = findViewById(ResourceIds.popup_list_divider_shadow);
        popupList = findViewById(ResourceIds.popup_list_layout);
        subject = findViewById(ResourceIds.popup_list_subject);
        recyclerView = findViewById(ResourceIds.popup_list_body);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // The shadow under the title shows while the list moves, and hides again only when the
        // list comes to rest with its first row fully visible, that is, scrolled back to the top.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The cast relies on the LinearLayoutManager set just above.
                    if (((LinearLayoutManager) rv.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0)
                        shadowDivider.setVisibility(View.INVISIBLE);
                } else {
                    shadowDivider.setVisibility(View.VISIBLE);
                }
            }
        });
        // Read before setType, because setType ends in resizePopup, which needs this height.
        screenHeight = ViewUtils.getUseableScreenSize().y;
        // This must run after the views are looked up, since it writes the title and the list.
        setType(popupMode, data);
    }

    private void cancelPopup() {
        cancel();
    }

    public int getPopupMode() {
        return popupMode;
    }

    public RecyclerView.Adapter getAdapter() {
        return finalAdapter;
    }

    public CharSequence getSubject() {
        return subject.getText();
    }

    private void setType(int type, Object data) {
        switch (type) {
            // data must be an ArrayList of SubwayExitInfo here; the cast checks only that it is an
            // ArrayList, not what the elements are.
            case POPUP_TYPE_EXIT_INFO: {
                subject.setText(activity.getString(StringResources.exit_no));
                ExitListAdapter adapter = new ExitListAdapter(activity);
                recyclerView.setAdapter(adapter);
                // Door index 0 hides the near-door text.
                adapter.setData(0, (ArrayList<SubwayExitInfo>) data, itemListener);
                finalAdapter = adapter;
                break;
            }
            case POPUP_TYPE_TRAIN_SCHEDULE: {
                subject.setText(activity.getString(StringResources.prev_next_train));
                TrainScheduleAdapter adapter = new TrainScheduleAdapter(activity);
                recyclerView.setAdapter(adapter);
                adapter.setData((ArrayList<TrainTimeInfo>) data, itemListener);
                finalAdapter = adapter;
                break;
            }
            case POPUP_TYPE_NEAR_EXIT_DOOR: {
                // A missing or mistyped "station", "json" or "direction" key throws JSONException,
                // which is only printed. The list then stays empty and finalAdapter stays null, so
                // the panel keeps its layout height.
                try {
                    JSONObject json = (JSONObject) data;
                    String stationName = json.getString("station");
                    // Gson rebuilds the exit list from the embedded JSON text through a TypeToken,
                    // since a generic list type cannot be passed as a plain class.
                    ArrayList<SubwayExitInfo> exits = new Gson().fromJson(json.getString("json"),
                            new TypeToken<ArrayList<SubwayExitInfo>>() { }.getType());
                    boolean direction = json.getBoolean("direction");
                    // The station name fills the format string, and Html.fromHtml renders the
                    // markup in the result.
                    subject.setText(Html.fromHtml(String.format(activity.getString(StringResources.nearest_exit_formatted), stationName)));
                    ExitListAdapter adapter = new ExitListAdapter(activity);
                    recyclerView.setAdapter(adapter);
                    // true shows the previous-side door (index 1), false the next-side door (2).
                    adapter.setData(direction ? 1 : 2, exits, itemListener);
                    finalAdapter = adapter;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        resizePopup();
    }

    /** pScreenHeight: the height the popup's bottom sits at (the root height of the activity). */
    public void resizePopup(int pScreenHeight) {
        // The new base is stored, so later internal resizes use it as well.
        screenHeight = pScreenHeight;
        resizePopup();
    }

    private void resizePopup() {
        if (finalAdapter == null)
            return;
        int maxHeight = screenHeight / 2;
        // 49dp for the title plus 56dp a row, capped at half the screen except for the train list.
        int height = DisplayUtils.fromDpToPixel(49) + DisplayUtils.fromDpToPixel(56) * finalAdapter.getItemCount();
        // Example at screenHeight 2000 and density 3: the title is 147px and each row 168px. Five
        // exit rows give 987px, which is kept; ten rows give 1827px, which is cut to 1000. A train
        // list of ten rows stays at 1827px.
        if (!(finalAdapter instanceof TrainScheduleAdapter) && height > maxHeight)
            height = maxHeight;
        // The cast relies on the panel sitting in a RelativeLayout; setting the params again
        // requests a new layout with the new height.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) popupList.getLayoutParams();
        lp.height = height;
        popupList.setLayoutParams(lp);
    }
}
