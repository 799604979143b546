/*
 * Drives the station detail panel's list. setData stores a SubwayStationResult and caches its
 * names, and the list then shows six cards (station info, a landing card, exits, facilities,
 * contact, report), or only a progress row while no result is set. onCreateViewHolder inflates a
 * layout for each type from getItemViewType, and onBindViewHolder hands each holder to a bind
 * method that fills its views and wires its clicks. The info card asks ArrivalPoller for arrivals,
 * which come back through onArrivalResult into setArrivalTime. The exit card loads a static map
 * through Glide and ImageLoadListener and shows the exit at exitIndex, which StationPopupListener
 * can also set. Clicks reach the dialer, the timetable, the exit detail, route dialogs and other
 * stations through MainActivity and EventBus events, and most of them log analytics.
 */
package com.kakao.kakaometro.ui.panel;

import app.network.ArrivalPoller;
import app.network.KakaoApi;

import app.history.FavoriteManager;

import app.advertising.Analytics2;
import app.advertising.AnalyticsEvents;

import app.res.ids.DrawableRes;
import app.res.ids.LayoutIds;
import app.res.ids.StringResources;

import app.routemap.SubwayManager;

import app.util.AlertDialogHelper;
import app.util.AnimationHelper;
import app.util.AppUtils;
import com.kakao.kakaometro.util.FragmentUtils;
import app.util.KakaoTaxiNavigator;
import app.util.ResourceUtils;

import core.ApiConfig;
import core.AppContext;
import prefs.Prefs;

import viewholder.FacilityViewHolder;
import viewholder.ProgressViewHolder;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kakao.kakaometro.model.netModel.arrivalInfo.VehicleArrival;
import com.kakao.kakaometro.model.netModel.subway.NearTrainDoor;
import com.kakao.kakaometro.model.netModel.subway.NearTrainDoors;
import com.kakao.kakaometro.model.netModel.subway.SubwayExitInfo;
import com.kakao.kakaometro.model.netModel.subway.SubwayStationFacility;
import com.kakao.kakaometro.model.netModel.subway.SubwayStationResult;
import com.kakao.kakaometro.model.netModel.subway.TimeAndArrival;
import com.kakao.kakaometro.model.netModel.subway.TimeAndArrivalResult;
import com.kakao.kakaometro.ui.common.ExternalAppLauncher;
import com.kakao.kakaometro.ui.common.ListUtils;
import com.kakao.kakaometro.ui.common.SubwayResources;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.ui.main.MainFragment;
import com.kakao.kakaometro.ui.route.RouteResultFragment;
import com.kakao.kakaometro.ui.timetable.SubwayTimetableActivity;
import com.kakao.kakaometro.ui.webview.WebViewActivity;
import com.kakao.vectormap.CoordConverter;
import com.kakao.vectormap.Coordinate;
import com.kakao.vectormap.LatLng;
import com.kakao.vectormap.MapCoordType;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Implements OnTouchListener only to dim the phone number views while they are pressed; see
 * onTouch.
 */
public class StationDetailAdapter extends RecyclerView.Adapter implements View.OnTouchListener {

    /**
     * Index into stationResult's exit list of the exit shown on the exit card. setData resets it
     * to 0, the prev/next buttons move it, and StationPopupListener sets it directly, which is why
     * it is package-private.
     */
    int exitIndex;
    /**
     * The exit card's holder, kept from onCreateViewHolder so that loadMap and ImageLoadListener
     * can reach its map views outside of binding. It is null until that card is first created.
     */
    StationExitViewHolder exitInfoHolder;
    /**
     * Spoken summaries of the up and down arrivals. setArrivalTime rebuilds them and joins them
     * into the arrivals view's content description.
     */
    private String upArrivalText;
    private String downArrivalText;
    private SubwayStationResult stationResult;
    private String prevStationName;
    private String stationName;
    private String nextStationName;
    private String lineId;

    /**
     * Station position in WCONG units. Only loadMap sets it, so it stays null until the map has
     * been requested, and the map-app click does nothing until then.
     */
    private Coordinate coordinate;
    /**
     * Whether the latest arrival result calls for blinking the hint view. onArrivalResult computes
     * it and showToast reads it.
     */
    private boolean showRealtimeToast;

    private final Context context;
    /**
     * The RecyclerView parent captured in onCreateViewHolder; scrollToTop uses it to scroll back
     * to the first card.
     */
    private ViewGroup recyclerView;

    /**
     * Needs only a context. The list shows the progress row until setData supplies a result.
     */
    public StationDetailAdapter(Context context) {
        exitIndex = 0;
        exitInfoHolder = null;
        upArrivalText = "";
        downArrivalText = "";
        showRealtimeToast = false;
        this.context = context;
    }

    /**
     * Fills the contact card. A phone row is hidden when its number is empty. Each number view
     * gets this adapter as touch listener for the pressed dimming, and it gets a spoken label.
     */
    private void bindContactInfo(ContactCardHolder holder) {
        holder.contactAddress.setText(stationResult.getAddress());
        holder.telLayout.setVisibility(TextUtils.isEmpty(stationResult.getPhoneNumber()) ? View.GONE : View.VISIBLE);
        holder.contactTel.setText(stationResult.getPhoneNumber());
        holder.contactTel.setOnClickListener(this::onPhoneClick);
        holder.contactTel.setOnTouchListener(this);
        // The spoken label is a localized prefix followed by the number exactly as displayed.
        holder.contactTel.setContentDescription(holder.contactTel.getContext().getString(StringResources.main_telephone) + " " + holder.contactTel.getText());
        holder.lostTelLayout.setVisibility(TextUtils.isEmpty(stationResult.getLostCenterNumber()) ? View.GONE : View.VISIBLE);
        holder.contactLostTel.setText(stationResult.getLostCenterNumber());
        holder.contactLostTel.setOnClickListener(this::onLostCenterClick);
        holder.contactLostTel.setOnTouchListener(this);
        holder.contactLostTel.setContentDescription(holder.contactLostTel.getContext().getString(StringResources.lost_telephone) + " " + holder.contactLostTel.getText());
        holder.contactTopLayout.setOnClickListener(this::scrollToTop);
    }

    /**
     * Binds the exit card for the exit at exitIndex. The parameter named viewType receives the
     * adapter position from onBindViewHolder. The exit handlers pass it to notifyItemChanged, so
     * only this card rebinds.
     */
    private void bindExitInfo(StationExitViewHolder holder, int viewType) {
        ArrayList<SubwayExitInfo> exits = stationResult.getExits();
        // The static map is requested only while the panel is expanded. loadMap itself skips the
        // request once the map already holds a drawable.
        if (MainActivity.getInstance().getPanelGroup().getExpandState()) {
            loadMap();
        }

        holder.mapDim.setOnClickListener(this::onImageClick);

        // With no exits, the road view area and the extra info block are hidden and no listeners
        // are set.
        if (stationResult == null || ListUtils.isEmpty(exits)) {
            holder.dongdong.setVisibility(View.GONE);
            holder.extraInfos.setVisibility(View.GONE);
            return;
        }

        holder.extraInfos.setVisibility(View.VISIBLE);

        SubwayExitInfo exitInfo = ListUtils.getItem(exits, exitIndex);

        // There are three layouts. More than one exit shows the prev/next switch. A single exit
        // with no number hides the exit place, switch, door row, button and road view area. A
        // single numbered exit shows the plain number without the switch.
        if (ListUtils.getSize(exits) > 1) {
            holder.dongdong.setVisibility(View.VISIBLE);
            holder.withSwitch.setVisibility(View.VISIBLE);
            holder.withoutSwitch.setVisibility(View.GONE);
            holder.btn.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(exitInfo.getExitNo())) {
            holder.exitPlace.setVisibility(View.GONE);
            holder.withSwitch.setVisibility(View.GONE);
            holder.withoutSwitch.setVisibility(View.GONE);
            holder.layout.setVisibility(View.GONE);
            holder.btn.setVisibility(View.GONE);
            holder.dongdong.setVisibility(View.GONE);
        } else {
            holder.exitPlace.setVisibility(View.VISIBLE);
            holder.withSwitch.setVisibility(View.GONE);
            holder.withoutSwitch.setVisibility(View.VISIBLE);
            holder.layout.setVisibility(View.VISIBLE);
            holder.btn.setVisibility(View.VISIBLE);
            holder.dongdong.setVisibility(View.VISIBLE);
        }

        // Listeners and exit details are set only when the exit has a number. An exit without one
        // keeps the views hidden by the branch above.
        if (!TextUtils.isEmpty(exitInfo.getExitNo())) {
            holder.dongdong.setOnClickListener(this::onRoadViewClick);
            holder.switchLeft.setOnClickListener(v -> onPrevExitClick(exits, viewType, v));
            holder.switchRight.setOnClickListener(v -> onNextExitClick(exits, viewType, v));
            holder.btnDropdown.setOnClickListener(v -> onExitListClick(exits, viewType, v));
            holder.btn.setOnClickListener(this::onDetailButtonClick);

            // The spoken label is the exit number followed by the Korean word for exit, e.g. "3번
            // 출구" for exit 3.
            holder.btnDropdown.setContentDescription((exitInfo.getExitNo()) + "번 출구");

            // 출구가 한 개일 경우 스위치 영역 대신 단일 출구 번호 표시
            int resource = SubwayResources.getExitResource(exitInfo.getExitNo());
            if (ListUtils.getSize(exits) == 1) {
                holder.withSwitch.setVisibility(View.GONE);
                holder.withoutSwitch.setVisibility(View.VISIBLE);
                // A value of -1 or less means there is no image for this number, and the view
                // keeps whatever it showed before.
                if (resource > -1) {
                    holder.exitNumSimple.setImageResource(resource);
                }
            } else {
                holder.withSwitch.setVisibility(View.VISIBLE);
                holder.withoutSwitch.setVisibility(View.GONE);
                if (resource > -1) {
                    holder.exitNum.setImageResource(resource);
                }

                // The prev button is disabled on the first exit and the next button on the last.
                // For example, with 4 exits and exitIndex 3, only prev is enabled.
                if (exitIndex == 0) {
                    holder.switchLeftIcon.setImageResource(DrawableRes.station_btn_exit_prev_disabled);
                    holder.switchLeft.setEnabled(false);
                } else {
                    holder.switchLeftIcon.setImageResource(DrawableRes.station_btn_exit_prev_normal);
                    holder.switchLeft.setEnabled(true);
                }

                if (exitIndex == ListUtils.getSize(exits) - 1) {
                    holder.switchRightIcon.setImageResource(DrawableRes.station_btn_exit_next_disabled);
                    holder.switchRight.setEnabled(false);
                } else {
                    holder.switchRightIcon.setImageResource(DrawableRes.station_btn_exit_next_normal);
                    holder.switchRight.setEnabled(true);
                }
            }

            // The landmarks near the exit are joined with ", " into one line.
            holder.exitPlace.setText(ListUtils.joinStr(exitInfo.getLandmarks(), ", "));

            NearTrainDoors nearTrainDoors = exitInfo.getNearTrainDoors();
            // Without door data, the nearest-door row is hidden.
            if (nearTrainDoors == null) {
                holder.layout.setVisibility(View.GONE);
            } else {
                holder.layout.setVisibility(View.VISIBLE);
                NearTrainDoor preTrainDoor = nearTrainDoors.getPre();
                NearTrainDoor nextTrainDoor = nearTrainDoors.getNext();
                String strDoor;
                // At the last station, one door number is shown together with the station name. It
                // is the pre door's number if that is non-empty, otherwise the next door's number,
                // or "" when neither door exists.
                if (stationResult.getLinkedStations().isLastStation()) {
                    String stationName = stationResult.getBaseinfos().getStationMainName();
                    String doorNo = (preTrainDoor == null || TextUtils.isEmpty(preTrainDoor.getDoorNo())) ? (nextTrainDoor == null ? "" : nextTrainDoor.getDoorNo()) : preTrainDoor.getDoorNo();
                    strDoor = ResourceUtils.getString(StringResources.format_to_station, stationName, doorNo);
                } else {
                    // Elsewhere, each side that exists becomes its direction names joined by "/"
                    // plus its door number. The comma is added only when both sides produced text,
                    // so a single side never gets a stray separator.
                    String strPreDoor = preTrainDoor == null ? "" : ResourceUtils.getString(StringResources.format_to_station, ListUtils.joinStr(preTrainDoor.getDirectionNames(), "/"), preTrainDoor.getDoorNo());
                    String strNextDoor = nextTrainDoor == null ? "" : ResourceUtils.getString(StringResources.format_to_station, ListUtils.joinStr(nextTrainDoor.getDirectionNames(), "/"), nextTrainDoor.getDoorNo());
                    String comma = (!TextUtils.isEmpty(strPreDoor) && !TextUtils.isEmpty(strNextDoor)) ? ", " : "";
                    strDoor = strPreDoor + comma + strNextDoor;
                }

                // The text passes through Html.fromHtml, so any markup in the formatted string is
                // rendered rather than shown as characters.
                holder.exitDoor.setText(Html.fromHtml(strDoor));
            }
        }
    }

    /**
     * Fills the facility card from stationResult's facilities. It does nothing when there is no
     * result or no facility data, so the card keeps what its layout already shows.
     */
    private void bindFacilityInfo(FacilityViewHolder holder) {
        if (stationResult == null) {
            return;
        }
        SubwayStationFacility facilities = stationResult.getFacilities();
        if (facilities == null) {
            return;
        }

        // Platform type codes map as 0 side, 1 center, 2 double and 3 one-side. Any other code
        // leaves the text as it was, and the spoken label then prefixes whatever text is there
        // with the Korean word for platform.
        switch (facilities.getPlatformTypeCode()) {
            case 1:
                holder.mPlatformType.setText(ResourceUtils.getString(StringResources.platform_center));
                break;
            case 2:
                holder.mPlatformType.setText(ResourceUtils.getString(StringResources.platform_double));
                break;
            case 3:
                holder.mPlatformType.setText(ResourceUtils.getString(StringResources.platform_oneside));
                break;
            case 0:
                holder.mPlatformType.setText(ResourceUtils.getString(StringResources.platform_side));
                break;
            default:
                break;
        }
        holder.mPlatformType.setContentDescription("플랫폼 " + holder.mPlatformType.getText());

        // Door type codes 1, 2 and 3 choose getting off on the left, on the right or on both
        // sides. Other codes leave the icon and text unchanged.
        switch (facilities.getDoorTypeCode()) {
            case 3:
                holder.mDoorDirectionIcon.setImageResource(DrawableRes.station_ico_getoff_both);
                holder.mDoorDirectionText.setText(ResourceUtils.getString(StringResources.getoff_door_both));
                break;
            case 1:
                holder.mDoorDirectionIcon.setImageResource(DrawableRes.station_ico_getoff_left);
                holder.mDoorDirectionText.setText(ResourceUtils.getString(StringResources.getoff_door_left));
                break;
            case 2:
                holder.mDoorDirectionIcon.setImageResource(DrawableRes.station_ico_getoff_right);
                holder.mDoorDirectionText.setText(ResourceUtils.getString(StringResources.getoff_door_right));
                break;
            default:
                break;
        }

        if (facilities.getCrossing()) {
            holder.mAccrossIcon.setImageResource(DrawableRes.station_ico_crossing_possible);
            holder.mAccrossText.setText(ResourceUtils.getString(StringResources.cross_platform_avail));
        } else {
            holder.mAccrossIcon.setImageResource(DrawableRes.station_ico_crossing_no);
            holder.mAccrossText.setText(ResourceUtils.getString(StringResources.cross_platform_not_avail));
        }
        // The toilet icon starts selected and is deselected only for code 0 (no restroom). Codes 1
        // to 3 choose inside, outside or both text, and other codes leave the text unchanged.
        holder.mToiletImage.setSelected(true);
        switch (facilities.getToiletTypeCode()) {
            case 0:
                holder.mToiletImage.setSelected(false);
                holder.mToiletType.setText(ResourceUtils.getString(StringResources.restroom_no));
                break;
            case 1:
                holder.mToiletType.setText(ResourceUtils.getString(StringResources.restroom_inside));
                break;
            case 2:
                holder.mToiletType.setText(ResourceUtils.getString(StringResources.restroom_outside));
                break;
            case 3:
                holder.mToiletType.setText(ResourceUtils.getString(StringResources.restroom_both));
                break;
        }

        // Each facility that is present adds its label in this fixed order, and the labels are
        // joined with ", ". For example, elevator plus wheelchair gives "<elevator>,
        // <wheel_chair>". With no facilities, the whole row is hidden.
        ArrayList<String> facilityListTexts = new ArrayList<>();
        if (facilities.getElevator()) {
            facilityListTexts.add(ResourceUtils.getString(StringResources.elevator));
        }
        if (facilities.getParkAndRideLot()) {
            facilityListTexts.add(ResourceUtils.getString(StringResources.car_parking));
        }
        if (facilities.getParkBicycle()) {
            facilityListTexts.add(ResourceUtils.getString(StringResources.bicycle_parking));
        }
        if (facilities.getMinwonKiosk()) {
            facilityListTexts.add(ResourceUtils.getString(StringResources.document_machine));
        }
        if (facilities.getServiceCenter()) {
            facilityListTexts.add(ResourceUtils.getString(StringResources.customer_service));
        }
        if (facilities.getWheelchair()) {
            facilityListTexts.add(ResourceUtils.getString(StringResources.wheel_chair));
        }
        if (facilities.getTouristInformation()) {
            facilityListTexts.add(ResourceUtils.getString(StringResources.tourist_center));
        }
        if (facilities.getReserveTrain()) {
            facilityListTexts.add(ResourceUtils.getString(StringResources.train_office));
        }
        if (facilities.getMeetingArea()) {
            facilityListTexts.add(ResourceUtils.getString(StringResources.meeting_point));
        }
        if (facilities.getCultureSpace()) {
            facilityListTexts.add(ResourceUtils.getString(StringResources.culture_spot));
        }
        if (facilityListTexts.isEmpty()) {
            holder.mFacilityLayout.setVisibility(View.GONE);
        } else {
            holder.mFacilityLayout.setVisibility(View.VISIBLE);
            String output = facilityListTexts.get(0);
            for (int i = 1; i < facilityListTexts.size(); ++i) {
                output += ", " + facilityListTexts.get(i);
            }
            holder.mFacilityText.setText(output);
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in rather than placing the call. If
     * starting the activity throws, for example because no dialer exists, an alert is shown
     * instead.
     */
    private void dialPhone(String number) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            MainActivity.getInstance().startActivity(intent);
        } catch (Exception e) {
            AlertDialogHelper.getInstance().show(ResourceUtils.getString(StringResources.confirm),
                    "",
                    ResourceUtils.getString(StringResources.warning_telephone),
                    null, null);
        }
    }

    /**
     * Confirms replacing one end of the current route with this station. When isStart is true this
     * station would become the departure and is checked against the route's destination; when
     * false it is checked against the origin.
     */
    private void showRouteStationConfirm(RouteResultFragment routeResultFragment, boolean isStart) {
        // Both ids are reduced to master station ids before comparing. When they match, only a
        // warning is shown and the route stays as it is.
        if (TextUtils.equals(SubwayManager.getInstance().getSubwayInterface().getMasterStationId(stationResult.getStationId()),
                SubwayManager.getInstance().getSubwayInterface().getMasterStationId(isStart ? routeResultFragment.getToId() : routeResultFragment.getFromId()))) {
            AnalyticsEvents.StationChoiceClick_addEvent("");
            AlertDialogHelper.getInstance().show(ResourceUtils.getString(StringResources.confirm),
                    "",
                    ResourceUtils.getString(StringResources.warning_equal_station),
                    null, null);
        } else {
            // The dialog names come from the new pair, meaning this station plus the route's other
            // end. Each name gets the station suffix appended unless it already ends with it.
            String fromName = SubwayManager.getInstance().getSubwayInterface().getStationName(isStart ? stationResult.getStationId() : routeResultFragment.getFromId());
            String station = ResourceUtils.getString(StringResources.station);
            if (!fromName.endsWith(station)) {
                fromName += station;
            }
            String toName = SubwayManager.getInstance().getSubwayInterface().getStationName(isStart ? routeResultFragment.getToId() : stationResult.getStationId());
            if (!toName.endsWith(station)) {
                toName += station;
            }

            boolean isVia = false;
            String beforeRoute;
            // The via station stays in the summary only when the route has one and this station's
            // position in the route differs from the via position. Picking the station at the via
            // position drops the via.
            if (routeResultFragment.getViaId() != null && !routeResultFragment.getViaId().isEmpty()) {
                String viaName = SubwayManager.getInstance().getSubwayInterface().getStationName(routeResultFragment.getViaId());
                if (!viaName.endsWith(station)) {
                    viaName += station;
                }
                if (routeResultFragment.findPositionById(SubwayManager.getInstance().getSubwayInterface().getMasterStationId(stationResult.getStationId())) != routeResultFragment.getViaPosition()) {
                    beforeRoute = String.format("%s → %s → %s", fromName, viaName, toName);
                    isVia = true;
                } else {
                    beforeRoute = String.format("%s → %s", fromName, toName);
                }
            } else {
                beforeRoute = String.format("%s → %s", fromName, toName);
            }
            // The dialog lambda needs an effectively final value, so the flag is copied into a
            // final local.
            final boolean keepVia = isVia;
            AlertDialogHelper.getInstance().show(ResourceUtils.getString(StringResources.confirm),
                    ResourceUtils.getString(StringResources.cancel),
                    String.format(ResourceUtils.getString(StringResources.retry_find_route), beforeRoute),
                    ((dialog, which) -> onRouteStationAssigned(isStart, routeResultFragment, keepVia, dialog, which)),
                    ((dialog, which) -> ignoreDialog(dialog, which)));
        }
    }

    /**
     * True for a fixed set of previous/current station id pairs, and for three previous ids
     * whatever the current station is. bindSubwayInfo hides the left arrow for these.
     */
    private boolean isSpecialStation() {
        String prevStationId = stationResult.getLinkedStations().getPrevStationId();
        String stationId = stationResult.getBaseinfos().getStationId();

        return TextUtils.equals(prevStationId, "SES2611") && TextUtils.equals(stationId, "SES2612") ||
                TextUtils.equals(prevStationId, "SES2612") && TextUtils.equals(stationId, "SES2613") ||
                TextUtils.equals(prevStationId, "SES2613") ||
                TextUtils.equals(prevStationId, "SES2614") ||
                TextUtils.equals(prevStationId, "SES2615");
    }

    private void onPhoneClick(View view) {
        dialPhone(stationResult.getPhoneNumber());
    }

    private void onLostCenterClick(View view) {
        dialPhone(stationResult.getLostCenterNumber());
    }

    private void scrollToTop(View v) {
        ((RecyclerView) recyclerView).smoothScrollToPosition(0);
    }

    /**
     * The map image, the road view area and the detail button all open the exit detail. They
     * differ only in road view mode, in whether exitNO is sent as a plain index, and in the
     * analytics label.
     */
    private void onImageClick(View view) {
        openExitDetail(false, false, "StationDetail.Image");
    }

    private void onRoadViewClick(View view) {
        openExitDetail(true, false, "StationDetail.RoadView");
    }

    /**
     * Moves to the previous exit and rebinds only the exit card. At the first exit, or with no
     * exits, nothing happens.
     */
    private void onPrevExitClick(ArrayList<SubwayExitInfo> exits, int viewType, View v) {
        if (exitIndex != 0 && !ListUtils.isEmpty(exits)) {
            exitIndex--;
            notifyItemChanged(viewType);
        }
    }

    /**
     * Moves to the next exit, stopping at the last index (size - 1).
     */
    private void onNextExitClick(ArrayList<SubwayExitInfo> exits, int viewType, View v) {
        if (!ListUtils.isEmpty(exits) && exitIndex < ListUtils.getSize(exits) - 1) {
            exitIndex++;
            notifyItemChanged(viewType);
        }
    }

    /**
     * Shows the exit list popup. The chosen row comes back through StationPopupListener, which
     * sets exitIndex and rebinds the same card position.
     */
    private void onExitListClick(ArrayList<SubwayExitInfo> exits, int viewType, View v) {
        MainActivity.getInstance().showPopup(1, exits, new StationPopupListener(this, viewType));
    }

    private void onDetailButtonClick(View view) {
        openExitDetail(false, true, "StationDetail.Button");
    }

    /**
     * Opens the external map app's place tab at the station. coordinate is set by loadMap, so a
     * tap before the map has been requested is ignored.
     */
    private void onKakaoMapClick(View view) {
        if (coordinate == null) {
            return;
        }
        // The stored WCONG position is converted to latitude and longitude for the link. The click
        // is then logged with the station id and name.
        LatLng latLng = CoordConverter.toLatLngFromWCONG(coordinate.getX(), coordinate.getY());
        String url = String.format(Locale.getDefault(), "kakaomap://quicktab?tab=place&p=%f,%f&referrer=kakaometro", latLng.getLatitude(), latLng.getLongitude());
        ExternalAppLauncher.send(ExternalAppLauncher.ExternalApp.KAKAO_MAP, url, "KAKAOMAP_LANDING_QUICKTAB");
        HashMap<String, String> clickParams = new HashMap<>();
        clickParams.put("screen_id", "stationdetail");
        clickParams.put("station_id", stationResult.getStationId());
        clickParams.put("station_name", SubwayManager.getInstance().getSubwayInterface().getStationName(stationResult.getStationId()));
        Analytics2.INSTANCE.trackEvent("station_detail", "full", "event", "역상세_클릭", "섹션", "카맵_연결", null, "주변맛집", null, null, null, clickParams);
    }

    /**
     * Logs the click, then hands off to the taxi navigator with this adapter's context.
     */
    private void onTaxiClick(View view) {
        AnalyticsEvents.logStationDetailTaxiCallClickEvent();
        KakaoTaxiNavigator.INSTANCE.navigateKakaoT(context);
    }

    /**
     * Opens the report web page in WebViewActivity. The station id, device model, OS version and
     * app version are URL-encoded into its query.
     */
    private void onReportClick(View view) {
        try {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("subject", ResourceUtils.getString(StringResources.report));
            String osv = URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
            String deviceModel = URLEncoder.encode(Build.MODEL, "UTF-8");
            String appVersion = URLEncoder.encode(AppUtils.getAppVersion(context), "UTF-8");
            String stationId = URLEncoder.encode(stationResult.getStationId(), "UTF-8");
            intent.putExtra("url", String.format("%s?id=%s&deviceModel=%s&osVersion=%s&appVersion=%s&agentType=MA&serviceName=%s", ApiConfig.getFiyHost(), stationId, deviceModel, osv, appVersion, "kakaometro"));
            context.startActivity(intent);
            AnalyticsEvents.StationDetailReport_addEvent(stationResult.getStationId());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides by the top back stack entry. Under the route result screen, the station replaces the
     * route's arrival after a confirm dialog; otherwise it becomes the main screen's arrival
     * station. An empty back stack or missing data does nothing.
     */
    private void onArrivalClick(View view) {
        final FragmentManager fm = MainActivity.getInstance().getSupportFragmentManager();
        int index = fm.getBackStackEntryCount();
        if (index == 0 || stationResult == null) {
            return;
        }
        // getBackStackEntryAt is zero-based, so the top entry is count - 1; e.g. 3 entries give
        // index 2.
        index--;
        String fmTag = fm.getBackStackEntryAt(index).getName();
        if (TextUtils.equals(fmTag, "ROUTE_RESULT")) {
            RouteResultFragment f0 = (RouteResultFragment) fm.findFragmentByTag(fmTag);
            showRouteStationConfirm(f0, false);
        } else {
            AnalyticsEvents.StationChoiceClick_addEvent(stationResult.getStationId(), "StationDetail", "Arrival");
            MainActivity.getInstance().setArrivalStation(SubwayManager.getInstance().getSubwayInterface().getMasterStationId(stationResult.getStationId()));
        }
    }

    /**
     * Toggles the favorite by master station id. The callback's history supplies the new favorite
     * flag, which drives the star state, its spoken label and the register or unregister event. A
     * null history leaves the views unchanged.
     */
    private void onFavoriteClick(StationInfoViewHolder holder, View view) {
        if (stationResult == null) return;
        String stationId = SubwayManager.getInstance().getSubwayInterface().getMasterStationId(stationResult.getStationId());
        FavoriteManager.getInstance(context).changeFavorite(stationId, "", "", history -> {
            if (history == null) {
                return;
            }
            final boolean isFavorite = history.getIsFavorite();
            holder.favorite.setSelected(isFavorite);
            String favoriteStatus = ResourceUtils.getString(isFavorite ? StringResources.alter_checked : StringResources.alter_unchecked);
            holder.favoriteBtn.setContentDescription(favoriteStatus + ", " + ResourceUtils.getString(StringResources.favorite));
            if (isFavorite) {
                AnalyticsEvents.FavoriteRegister_addEvent(stationId, "StationDetail");
            } else {
                AnalyticsEvents.FavoriteUnRegister_addEvent(stationId, "StationDetail");
            }
        });
    }

    private void onTimetableClick(View view) {
        AnalyticsEvents.TimetableShow_addEvent(stationResult.getStationId(), "StationDetail");
        openTimetable();
    }

    private void onLeftStationClick(View view) {
        changeLeftStation();
    }

    private void onRightStationClick(View view) {
        changeRightStation();
    }

    private static void onExpandToggle(View view) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new PanelGroup.PanelExpandEvent(0));
    }

    private void onRealtimeScheduleClick(View view) {
        openTimetable();
        AnalyticsEvents.TimetableShow_addEvent(stationResult.getStationId(), "StationDetail.Realtime");
    }

    private void onScheduleClick(View view) {
        openTimetable();
        AnalyticsEvents.TimetableShow_addEvent(stationResult.getStationId(), "StationDetail");
    }

    /**
     * Follows the same flow as onArrivalClick for the departure side. With an empty back stack it
     * returns after logging the first event.
     */
    private void onDepartureClick(View view) {
        AnalyticsEvents.StationChoiceClick_addEvent(stationResult.getStationId(), "StationDetail", "Departure");
        final FragmentManager fm = MainActivity.getInstance().getSupportFragmentManager();
        int index = fm.getBackStackEntryCount();
        if (index == 0) {
            return;
        }
        index--;
        String fmTag = fm.getBackStackEntryAt(index).getName();
        if (TextUtils.equals(fmTag, "ROUTE_RESULT")) {
            RouteResultFragment f0 = (RouteResultFragment) fm.findFragmentByTag(fmTag);
            showRouteStationConfirm(f0, true);
        } else {
            AnalyticsEvents.StationChoiceClick_addEvent(stationResult.getStationId(), "StationDetail", "Departure");
            MainActivity.getInstance().setDepartureStation(SubwayManager.getInstance().getSubwayInterface().getMasterStationId(stationResult.getStationId()));
        }
    }

    /**
     * Handles a pick from the list of several neighbouring stations. which indexes nextStationIds;
     * the raw id is logged, and that station is opened in the main fragment's popup by master id
     * together with the raw id.
     */
    private static void onStationPopupSelected(String[] nextStationIds, DialogInterface dialog, int which) {
        String stationId = SubwayManager.getInstance().getSubwayInterface().getMasterStationId(nextStationIds[which]);
        AnalyticsEvents.StationChoiceShow_addEvent(nextStationIds[which], "StationDetail");
        ((MainFragment) FragmentUtils.findExistFragment(MainActivity.getInstance(), "MAIN")).showStationPopup(stationId, nextStationIds[which], false);
    }

    /**
     * Confirm action of the route dialog. It sets this station as the route's departure or
     * arrival, passes whether the via stays, then hides the station detail panel.
     */
    private void onRouteStationAssigned(boolean isStart, RouteResultFragment routeResultFragment, boolean isVia, DialogInterface dialog, int which) {
        AnalyticsEvents.StationChoiceClick_addEvent(isStart ? "AssignedDeparture" : "AssignedArrival");
        if (isStart) {
            routeResultFragment.changeDepartureId(stationResult.getStationId(), isVia);
        } else {
            routeResultFragment.changeArrivalId(stationResult.getStationId(), isVia);
        }
        MainActivity.getInstance().hideStationDetail(PanelGroup.PANEL_TYPE_LEFTRIGHT);
    }

    /**
     * Cancel leaves the route unchanged.
     */
    private static void ignoreDialog(DialogInterface dialog, int which) {
    }

    /**
     * Stops any running blink before hiding, so a hint left from the previous station stops
     * animating. A null view is ignored.
     */
    private static void hideView(View view) {
        if (view == null) {
            return;
        }
        view.clearAnimation();
        view.setVisibility(View.GONE);
    }

    /**
     * Logs the response. Only for HTTP 200 with arrival data does it draw the times, post whether
     * the realtime toggle should show, and decide whether to blink the hint. A result that arrives
     * after setData(null) is dropped.
     */
    private void onArrivalResult(StationInfoViewHolder holder, View toastView, TimeAndArrivalResult arrivalResult) {
        if (stationResult == null) {
            return;
        }
        AnalyticsEvents.RealtimeRequest_addEvent(String.valueOf(arrivalResult.getCode()), stationResult.getStationId(), "성공");
        TimeAndArrival arrival = arrivalResult.getArrival();
        if (arrivalResult.getCode() == HttpURLConnection.HTTP_OK && arrival != null) {
            setArrivalTime(holder, arrival);
            org.greenrobot.eventbus.EventBus.getDefault().post(new PanelGroup.RealtimeToggleEvent(arrival.getRealtimeButton()));
            // The hint blinks only when all of these hold: the realtime preference is on (default
            // true), the data is not realtime, a realtime button is offered, and at least one
            // direction has not ended. For example, up "END" with down still running still blinks.
            showRealtimeToast = Prefs.getBoolean("realtimeTable", true) && !arrival.getRealtime() && arrival.getRealtimeButton() && (!TextUtils.equals(arrival.getUpSubwayState(), "END") || !TextUtils.equals(arrival.getDownSubwayState(), "END"));
            showToast(toastView);
        }
    }

    /**
     * Logs a failed fetch, labelled as a timeout only when the throwable's text equals "connect
     * timed out". Nothing on screen changes.
     */
    private void onArrivalError(Throwable t) {
        if (stationResult != null) {
            AnalyticsEvents.RealtimeRequest_addEvent("error", stationResult.getStationId(), t != null && TextUtils.equals(t.toString(), "connect timed out") ? "타임아웃" : "기타");
        }
    }

    /**
     * ImageLoadListener shows the view on success, or swaps in the failure view on error.
     */
    private void loadMapImage(String url, ImageView map) {
        com.bumptech.glide.Glide.with(context).load(url)
                .listener(new ImageLoadListener(this, map))
                .into(map);
    }

    /**
     * Makes the hint visible and starts the helper's blink animation; hideView stops it again.
     */
    private static void blinkView(final View view) {
        view.setVisibility(View.VISIBLE);
        AnimationHelper.blinkAnimation(view, 500, 1000, 3500, -1);
    }

    /**
     * Posts the exit detail request on the EventBus with the station id, all exits, the station
     * point and the road view flag. exitNO is the plain exitIndex for the detail button and -1 -
     * exitIndex otherwise, so 0 becomes -1 and 2 becomes -3; the sign tells the two cases apart.
     */
    private void openExitDetail(boolean isRoadView, boolean isFromButton, String label) {
        final Bundle args = new Bundle();
        args.putString("StationID", stationResult.getStationId());
        args.putParcelableArrayList("data", stationResult.getExits());
        args.putInt("exitNO", (isFromButton ? exitIndex : -1 - exitIndex));
        args.putInt("x", stationResult.getBaseinfos().getPoint().getX());
        args.putInt("y", stationResult.getBaseinfos().getPoint().getY());
        args.putBoolean("roadview", isRoadView);
        org.greenrobot.eventbus.EventBus.getDefault().post(new AppContext.WidgetSettingEvent(0, args));
        // The analytics event needs an exit number, so it is skipped when there is no exit at
        // exitIndex.
        SubwayExitInfo exitInfo = ListUtils.getItem(stationResult.getExits(), exitIndex);
        if (exitInfo != null) {
            AnalyticsEvents.RoadViewShow_addEvent(stationResult.getStationId(), exitInfo.getExitNo(), label);
        }
    }

    /**
     * Opens the timetable for this station by its name with line and its id. Without data, nothing
     * opens.
     */
    private void openTimetable() {
        if (stationResult == null) {
            return;
        }
        SubwayTimetableActivity.show(MainActivity.getInstance(), stationResult.getMainNameWithLineName(), stationResult.getStationId(), false);
    }

    /**
     * The spoken label of the station name says what a tap will do: while expanded it offers the
     * half screen view, otherwise the full screen view.
     */
    private void updateToggleDescription(StationInfoViewHolder holder) {
        String toggleDescription = MainActivity.getInstance().getPanelGroup().getExpandState() ?
                "절반 화면 보기" :
                "전체 화면 보기";
        holder.currentStationName.setContentDescription(stationName + ", " + toggleDescription);
    }

    /**
     * Map variant of the landing card. The button opens the map app and reuses the card text as
     * its spoken label.
     */
    public void bindLandingKakaoMap(RecyclerView.ViewHolder data) {
        LandingCardHolder holder = (LandingCardHolder) data;
        holder.landingButton.setOnClickListener(this::onKakaoMapClick);
        holder.cardImage.setImageResource(DrawableRes.ico_kakaomap);
        holder.cardText.setText(StringResources.landing_kakaomap_recent_restaurant);
        holder.landingButton.setContentDescription(holder.cardText.getText());
    }

    /**
     * Night variant of the landing card, chosen by getItemViewType when night time is reported.
     * The button hands off to the taxi app.
     */
    public void bindLandingTaxi(RecyclerView.ViewHolder data) {
        LandingCardHolder holder = (LandingCardHolder) data;
        holder.landingButton.setOnClickListener(this::onTaxiClick);
        holder.cardImage.setImageResource(DrawableRes.ic_32_taxi);
        holder.cardText.setText(StringResources.night_taxi_recommend_banner);
        holder.landingButton.setContentDescription(holder.cardText.getText());
    }

    public void bindReport(StationReportViewHolder data) {
        data.reportBtn.setOnClickListener(this::onReportClick);
    }

    /**
     * Binds the station info card: line icon and coloured name background from the line id,
     * neighbour names with spoken fallbacks, favorite state and click handlers. It then starts the
     * arrival fetch.
     */
    public void bindSubwayInfo(StationInfoViewHolder holder) {
        final String lineIdStr = stationResult.getLineId();
        holder.subwayLine.setImageResource(SubwayResources.getSubwayResource(lineIdStr, 0));

        holder.currentStationName.setBackgroundResource(SubwayResources.getSubwayResource(lineIdStr, 1));
        holder.currentStationName.setText(stationName);
        updateToggleDescription(holder);

        // Arrow
        holder.leftStationName.setText(prevStationName);
        // A missing neighbour is read out as "없음" (none) instead of null.
        String leftStationAlter = prevStationName == null ? "없음" : prevStationName;
        holder.leftStationLayout.setContentDescription(ResourceUtils.getString(StringResources.alter_prev_station) + ", " + leftStationAlter);
        holder.rightStationName.setText(nextStationName);
        String rightStationAlter = nextStationName != null ? nextStationName : "없음";
        holder.rightStationLayout.setContentDescription(ResourceUtils.getString(StringResources.alter_next_station) + ", " + rightStationAlter);

        // INVISIBLE keeps the arrow's space, unlike GONE. The left arrow is also hidden for the
        // stations that isSpecialStation lists.
        holder.subwayLeftArrow.setVisibility(!TextUtils.isEmpty(prevStationName) && !isSpecialStation() ? View.VISIBLE : View.INVISIBLE);
        holder.subwayRightArrow.setVisibility(!TextUtils.isEmpty(nextStationName) ? View.VISIBLE : View.INVISIBLE);

        // Favorites are keyed by master station id, the same key that onFavoriteClick toggles.
        boolean isFavorite = FavoriteManager.getInstance(this.context).isFavorite(SubwayManager.getInstance().getSubwayInterface().getMasterStationId(stationResult.getStationId()));
        holder.favorite.setSelected(isFavorite);
        String favoriteAlter = ResourceUtils.getString(isFavorite ? StringResources.alter_checked : StringResources.alter_unchecked);
        holder.favoriteBtn.setContentDescription(favoriteAlter + ", " + ResourceUtils.getString(StringResources.favorite));

        // Click listeners
        holder.leftStationLayout.setOnClickListener(this::onLeftStationClick);
        holder.rightStationLayout.setOnClickListener(this::onRightStationClick);
        // Tapping the station name posts a PanelExpandEvent on the EventBus, and
        // updateToggleDescription gives the name a spoken label describing that tap.
        holder.currentStationName.setOnClickListener(StationDetailAdapter::onExpandToggle);
        holder.subwayPlan.setOnClickListener(this::onRealtimeScheduleClick);
        holder.timetableBtn.setOnClickListener(this::onScheduleClick);
        holder.departureBtn.setOnClickListener(this::onDepartureClick);
        holder.arrivalBtn.setOnClickListener(this::onArrivalClick);
        holder.favoriteBtn.setOnClickListener(v -> onFavoriteClick(holder, v));
        holder.timetableBtn.setOnClickListener(this::onTimetableClick);

        // Arrival
        holder.subwayPlan.setVisibility(View.INVISIBLE);
        // The arrivals view stays hidden until setArrivalTime shows fresh data.
        invalidateNextTrain(holder);
    }

    /**
     * Moves to the previous station, and changeRightStation to the next, using the linked station
     * ids. Both do nothing before data is set.
     */
    public void changeLeftStation() {
        if (stationResult == null) {
            return;
        }
        changeStation(true, stationResult.getLinkedStations().getPrevStationIds());
    }

    public void changeRightStation() {
        if (stationResult == null) {
            return;
        }
        changeStation(false, stationResult.getLinkedStations().getNextStationIds());
    }

    /**
     * nextIds is a comma-separated id list. One id opens that station's popup directly; several
     * open a list dialog of their names, so "A,B" shows two rows, and the picked row goes to
     * onStationPopupSelected. Null or empty input does nothing.
     */
    public void changeStation(boolean isLeft, String nextIds) {
        if (nextIds == null || nextIds.isEmpty()) {
            return;
        }
        final String[] nextStationIds = nextIds.split(",");
        if (nextStationIds.length > 1) {
            String[] items = new String[nextStationIds.length];
            for (int i = 0; i < nextStationIds.length; i++) {
                items[i] = SubwayManager.getInstance().getSubwayInterface().getStationName(nextStationIds[i]);
            }
            AlertDialogHelper.getInstance().listShow(MainActivity.getInstance(), ResourceUtils.getString(StringResources.next_station), items, (dialog, which) -> onStationPopupSelected(nextStationIds, dialog, which));
        } else {
            // The popup gets the master id plus the raw id, while analytics logs the raw id.
            String stationId = SubwayManager.getInstance().getSubwayInterface().getMasterStationId(nextStationIds[0]);
            AnalyticsEvents.StationChoiceShow_addEvent(nextStationIds[0], "StationDetail");
            ((MainFragment) FragmentUtils.findExistFragment(MainActivity.getInstance(), "MAIN")).showStationPopup(stationId, nextStationIds[0], false);
        }
    }

    public SubwayStationResult getData() {
        return stationResult;
    }

    @Override
    public int getItemCount() {
        // Without data, only the progress row is shown; with data there are six cards.
        return stationResult == null ? 1 : 6;
    }

    // View types: -1 progress, 0 info, 1 exit, 2 facility, 3 contact, 4 report, 5 kakaomap landing, 6 taxi landing
    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return stationResult != null ? 0 : -1;
            case 1:
                // Position 1 is the landing card. It is the taxi variant only when isNightTime
                // returns TRUE; null or FALSE both give the map variant.
                if (Boolean.TRUE.equals(KakaoApi.isNightTime())) {
                    return 6;
                }
                return 5;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            default:
                return -1;
        }
    }

    /**
     * Hides any hint still blinking from the previous station, then fetches arrivals using the
     * realtime preference. The results are drawn into this holder. A rebind of the hidden panel
     * fetches nothing, so its polling stays stopped.
     */
    public void invalidateNextTrain(StationInfoViewHolder holder) {
        if (stationResult == null || MainActivity.getInstance().getPanelGroup().getVisibility() != View.VISIBLE) {
            return;
        }
        View toastView = holder.exceptionInfo;
        // The hide is posted to the view's message queue, not run at once.
        toastView.post(() -> hideView(toastView));
        // The realtime flag defaults to true when the preference is unset.
        boolean isRealtime = Prefs.getBoolean("realtimeTable", true);
        // The poller's callbacks deliver untyped values, so the result and the error are cast
        // here.
        ArrivalPoller.INSTANCE.fetchArrivalInfo(stationResult.getStationId(), isRealtime, res -> onArrivalResult(holder, toastView, (TimeAndArrivalResult) res), error -> onArrivalError((Throwable) error));
    }

    /**
     * Requests the station's static map. It needs the exit card's holder and data, and a map that
     * already has a drawable is left alone. setData clears the map, so the next station loads
     * again.
     */
    public void loadMap() {
        if (exitInfoHolder == null || stationResult == null) {
            return;
        }
        ImageView map = exitInfoHolder.map;
        if (map.getDrawable() != null) {
            return;
        }
        // The station point becomes the WCONG coordinate kept for the map-app link. The URL asks
        // for a 660x270 image centred on it.
        coordinate = new Coordinate(stationResult.getBaseinfos().getPoint().getX(), stationResult.getBaseinfos().getPoint().getY(), MapCoordType.WCONG);
        final String url = String.format(ApiConfig.getApiHost() + "/apis/staticmap?scale=1&size=%dx%d&center=%d,%d&lv=3&srs=WCONGNAMUL", 660, 270, (int) coordinate.getX(), (int) coordinate.getY());
        // The failure view from an earlier attempt is hidden before loading again.
        exitInfoHolder.mapFailed.setVisibility(View.INVISIBLE);
        map.requestLayout();
        // The load is posted to the map view, after 300 ms while the panel is collapsed or with no
        // delay while expanded.
        map.postDelayed(() -> loadMapImage(url, map), MainActivity.getInstance().getPanelGroup().getExpandState() ? 0 : 300);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes through getItemViewType, so the landing card at position 1 binds as map or
        // taxi depending on the night time answer at bind time.
        switch (getItemViewType(position)) {
            case 0:
                bindSubwayInfo((StationInfoViewHolder) holder);
                break;
            case 1:
                // The position is passed on so the exit handlers can rebind this card by position.
                bindExitInfo((StationExitViewHolder) holder, position);
                break;
            case 2:
                bindFacilityInfo((FacilityViewHolder) holder);
                break;
            case 3:
                bindContactInfo((ContactCardHolder) holder);
                break;
            case 4:
                bindReport((StationReportViewHolder) holder);
                break;
            case 5:
                bindLandingKakaoMap(holder);
                break;
            case 6:
                bindLandingTaxi(holder);
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each creation records the parent for scrollToTop and turns off item animations, so
        // notifyItemChanged rebinds a card in place without a change animation.
        recyclerView = parent;
        ((RecyclerView) parent).setItemAnimator(null);
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                return new StationInfoViewHolder(layoutInflater.inflate(LayoutIds.card_station_info, parent, false));
            case 1:
                // The exit holder is kept in a field for loadMap and ImageLoadListener. If this
                // type is created again, the field points at the newest holder.
                exitInfoHolder = new StationExitViewHolder(layoutInflater.inflate(LayoutIds.card_station_exit_info, parent, false));
                return exitInfoHolder;
            case 2:
                return new FacilityViewHolder(layoutInflater.inflate(LayoutIds.card_station_facility_info, parent, false));
            case 3:
                return new ContactCardHolder(layoutInflater.inflate(LayoutIds.card_station_contact_info, parent, false));
            case 4:
                return new StationReportViewHolder(layoutInflater.inflate(LayoutIds.card_station_report, parent, false));
            case 5:
            case 6:
                return new LandingCardHolder(layoutInflater.inflate(LayoutIds.card_station_landing, parent, false));
            case -1:
                return new ProgressViewHolder(layoutInflater.inflate(LayoutIds.card_progress, parent, false));
            default:
                return null;
        }
    }

    /**
     * Dims the pressed view to 30% opacity and restores it on release or cancel. Returning false
     * in every case lets the click listener still fire.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setAlpha(1.0f);
                return false;
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(0.3f);
        }
        return false;
    }

    /**
     * Draws up to two arrivals per direction. Every plan view starts INVISIBLE, so nothing from
     * the previous result stays visible. A direction in END, NO_VEHICLE or NO_INFORMATION shows
     * one message instead: end of service, no realtime info, or "-".
     */
    public void setArrivalTime(StationInfoViewHolder holder, TimeAndArrival arrivalInfo) {
        ArrayList<VehicleArrival> upVehicleArrivals;
        ArrayList<VehicleArrival> downVehicleArrivals;
        VehicleArrival arrival;
        upVehicleArrivals = arrivalInfo.getUpVehicleArrivals();
        downVehicleArrivals = arrivalInfo.getDownVehicleArrivals();
        String upSubwayState = arrivalInfo.getUpSubwayState();
        String downSubwayState = arrivalInfo.getDownSubwayState();

        holder.subwayPlan.setVisibility(View.VISIBLE);
        holder.leftPlanEmpty.setVisibility(View.INVISIBLE);
        holder.rightPlanEmpty.setVisibility(View.INVISIBLE);
        holder.leftPlan1.setVisibility(View.INVISIBLE);
        holder.leftPlan2.setVisibility(View.INVISIBLE);
        holder.rightPlan1.setVisibility(View.INVISIBLE);
        holder.rightPlan2.setVisibility(View.INVISIBLE);

        switch (upSubwayState) {
            case "END":
            case "NO_VEHICLE":
            case "NO_INFORMATION":
                holder.leftPlanEmpty.setVisibility(View.VISIBLE);
                switch (upSubwayState) {
                    case "END":
                        holder.leftPlanEmpty.setText(StringResources.end_train);
                        break;
                    case "NO_VEHICLE":
                        holder.leftPlanEmpty.setText(StringResources.no_information_realtime);
                        break;
                    default:
                        holder.leftPlanEmpty.setText("-");
                        break;
                }
                break;
            default:
                // Otherwise, the first and second arrivals that are present each show badge plus
                // direction and the arrival message. A list with one arrival leaves the second row
                // hidden.
                arrival = ListUtils.getItem(upVehicleArrivals, 0);
                if (arrival != null) {
                    holder.leftPlan1.setVisibility(View.VISIBLE);
                    holder.leftPlan1Direction.setText(arrival.getBadge() + arrival.direction);
                    holder.leftPlan1Time.setText(arrival.arrivalMsg);
                }

                arrival = ListUtils.getItem(upVehicleArrivals, 1);
                if (arrival != null) {
                    holder.leftPlan2.setVisibility(View.VISIBLE);
                    holder.leftPlan2Direction.setText(arrival.getBadge() + arrival.direction);
                    holder.leftPlan2Time.setText(arrival.arrivalMsg);
                }
                break;
        }

        switch (downSubwayState) {
            case "END":
            case "NO_VEHICLE":
            case "NO_INFORMATION":
                holder.rightPlanEmpty.setVisibility(View.VISIBLE);
                switch (downSubwayState) {
                    case "END":
                        holder.rightPlanEmpty.setText(StringResources.end_train);
                        break;
                    case "NO_VEHICLE":
                        holder.rightPlanEmpty.setText(StringResources.no_information_realtime);
                        break;
                    default:
                        holder.rightPlanEmpty.setText("-");
                        break;
                }
                break;
            default:
                holder.rightPlan1Direction.setVisibility(View.VISIBLE);

                arrival = ListUtils.getItem(downVehicleArrivals, 0);
                if (arrival != null) {
                    holder.rightPlan1.setVisibility(View.VISIBLE);
                    holder.rightPlan1Direction.setText(arrival.getBadge() + arrival.direction);
                    holder.rightPlan1Time.setText(arrival.arrivalMsg);
                }

                arrival = ListUtils.getItem(downVehicleArrivals, 1);
                if (arrival != null) {
                    holder.rightPlan2.setVisibility(View.VISIBLE);
                    holder.rightPlan2Direction.setText(arrival.getBadge() + arrival.direction);
                    holder.rightPlan2Time.setText(arrival.arrivalMsg);
                }
                break;
        }

        // The spoken summary reads back the row texts as "direction time,direction time". Its
        // second part stays empty unless the list holds more than one arrival.
        upArrivalText = holder.leftPlan1Direction.getText().toString() + " " + holder.leftPlan1Time.getText().toString()
                + "," + (ListUtils.getSize(upVehicleArrivals) > 1 ? holder.leftPlan2Direction.getText().toString() + " " + holder.leftPlan2Time.getText().toString() : "");
        downArrivalText = holder.rightPlan1Direction.getText().toString() + " " + holder.rightPlan1Time.getText().toString()
                + "," + (ListUtils.getSize(downVehicleArrivals) > 1 ? holder.rightPlan2Direction.getText().toString() + " " + holder.rightPlan2Time.getText().toString() : "");

        holder.subwayPlan.setContentDescription(upArrivalText + "," + downArrivalText);
    }

    /**
     * Replaces the station. It caches the linked station names, passes the id to
     * FavoriteManager.setFinalStation, clears the map image so loadMap fetches again, resets to
     * the first exit and rebinds everything. With null, only the progress row shows.
     */
    public void setData(SubwayStationResult result) {
        stationResult = result;
        if (stationResult != null) {
            prevStationName = stationResult.getLinkedStations().getPrevStationMainNames();
            stationName = stationResult.getBaseinfos().getStationMainName();
            nextStationName = stationResult.getLinkedStations().getNextStationMainNames();
            lineId = stationResult.getLineId();

            FavoriteManager.getInstance(context).setFinalStation(stationResult.getStationId());
        }
        if (exitInfoHolder != null) {
            // Glide.clear cancels any pending load and empties the view, which the drawable check
            // in loadMap depends on.
            com.bumptech.glide.Glide.clear(exitInfoHolder.map);
        }
        exitIndex = 0;
        notifyDataSetChanged();
    }

    /**
     * Blinks the hint only when the last arrival result asked for it.
     */
    public void showToast(View toastView) {
        if (showRealtimeToast && toastView != null) {
            toastView.post(() -> blinkView(toastView));
        }
    }
}
