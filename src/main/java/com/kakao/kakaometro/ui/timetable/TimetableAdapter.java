/*
 * Shows a timetable as two columns in a RecyclerView. The times list interleaves up entries at
 * even indexes and down entries at odd indexes; each adapter row shows one pair, and a single
 * footer row follows. setItems stores a SubwayTimetable and builds fallback direction names, and
 * setPrevNextStationName sets the preferred direction labels. swapItemSet picks the regular or
 * express list and marks the next departure in each column, recording its row for scrolling.
 * bindTimeRow formats each cell and adds dividers where the hour changes, and a footer click is
 * passed to FooterClickListener.
 */
package com.kakao.kakaometro.ui.timetable;

import app.res.ids.DrawableRes;
import app.res.ids.ResourceIds;
import app.res.ids.LayoutIds;
import app.res.ids.StringResources;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kakao.kakaometro.model.netModel.subway.SubwayStationTime;
import com.kakao.kakaometro.model.netModel.timetable.SubwayPrevNext;
import com.kakao.kakaometro.model.netModel.timetable.SubwayTimetable;
import com.kakao.kakaometro.ui.common.ListUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import app.util.ResourceUtils;
import app.util.DisplayUtils;
import app.util.AccessibilityUtils;

public class TimetableAdapter extends RecyclerView.Adapter {

    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_FOOTER = 1;

    /**
     * Called when the footer row is clicked; the activity passes its report-page opener.
     */
    interface FooterClickListener {
        void onClick();
    }

    private FooterClickListener footerListener;
    /**
     * Flat list alternating up and down entries, read as SubwayStationTime; it is one of the
     * timetable's two lists, chosen by swapItemSet.
     */
    private ArrayList times;
    private SubwayTimetable timetable;
    /**
     * Hours 0 to 3 are stored as 24 to 27, so they compare against late-night timetable hours.
     */
    private int currentHour;
    private int currentMinute;
    /**
     * Row index (pair index) of the last entry highlighted; it keeps its old value when nothing is
     * highlighted.
     */
    private int highlightPosition;
    /**
     * Labels from setPrevNextStationName; when set they take precedence over the joined station
     * names below.
     */
    private String upDirectionLabel;
    private String downDirectionLabel;
    private String upStationNames;
    private String downStationNames;

    public TimetableAdapter(FooterClickListener footerListener) {

        this.footerListener = footerListener;
    }

    /**
     * Joins the non-empty names with commas, e.g. ["A", "", "B"] gives "A,B"; an all-empty list
     * gives "".
     */
    private String joinNames(ArrayList itemSet) {
        StringBuilder stringBuilder = new StringBuilder();
        Iterator it = itemSet.iterator();
        while (it.hasNext()) {
            String item = (String) it.next();
            if (!TextUtils.isEmpty(item)) {
                stringBuilder.append(item);
                stringBuilder.append(",");
            }
        }

        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }

        return stringBuilder.toString();
    }

    private void onFooterClicked(View btn) {
        if (footerListener != null) {
            footerListener.onClick();
        }
    }

    /**
     * 열차 시간 항목 바인딩
     *
     * 한 행은 상/하행 두 열차 시간을 함께 표시한다.
     *
     * @param holder 바인딩 대상 뷰홀더
     * @param index 표시할 2줄(상/하행) 행의 인덱스
     */
    private void bindTimeRow(RecyclerView.ViewHolder holder, int index) {
        TimeRowViewHolder timeRowViewHolder = (TimeRowViewHolder)holder;
        SubwayStationTime currentFirst;
        // Row index maps to two entries, e.g. row 3 shows entry 6 (up) and entry 7 (down). Entries
        // two apart are the same column in the next or previous row.
        int firstIndex = 2 * index;
        SubwayStationTime previousFirst;
        SubwayStationTime nextFirst;
        currentFirst = getItem(firstIndex);
        previousFirst = getItem(firstIndex - 2);
        nextFirst = getItem(firstIndex + 2);
        // A top gap is added when this cell starts a new hour or is the first row, and a bottom
        // gap and border when the next row's hour differs or there is no next row.
        applyDividers(timeRowViewHolder.firstWrap, (previousFirst == null || currentFirst.getHour() != previousFirst.getHour()), (nextFirst == null || currentFirst.getHour() != nextFirst.getHour()));
        // Blank placeholder entries stay INVISIBLE so the cell keeps its space and its column
        // stays aligned.
        if (currentFirst.isBlank()) {
            timeRowViewHolder.firstTime.setVisibility(View.INVISIBLE);
            timeRowViewHolder.firstBadge.setVisibility(View.GONE);
            timeRowViewHolder.firstDirection.setVisibility(View.INVISIBLE);
            timeRowViewHolder.firstBody.setBackgroundColor(-1);
        } else {
            String firstTimeText = currentFirst.getTimeDeparture();
            // Keeps only hours and minutes, e.g. "05:32:00" becomes "05:32"; the departure text
            // needs at least one colon.
            String[] tokens = firstTimeText.split(":");
            firstTimeText = tokens[0] + ":" + tokens[1];
            timeRowViewHolder.firstTime.setText(firstTimeText);
            // The screen-reader text pairs the up-direction label with the time.
            timeRowViewHolder.firstTime.setContentDescription(getUpDirection() + ", " + firstTimeText);
            timeRowViewHolder.firstTime.setVisibility(View.VISIBLE);

            // 출발 열차 방면 & 행선지 설정
            if (TextUtils.isEmpty(currentFirst.getStartStationName())) {
                timeRowViewHolder.firstDirection.setText(
                        String.format(
                                ResourceUtils.getString(StringResources.subway_station_name_with_postfix),
                                currentFirst.getEndStationName()
                        )
                );  // 행선지
            } else {
                timeRowViewHolder.firstDirection.setText(
                        String.format(
                                ResourceUtils.getString(StringResources.subway_station_name_start_to_end),
                                currentFirst.getStartStationName(),
                                currentFirst.getEndStationName()
                        )
                );  // 출발방면, 행선지
            }
            timeRowViewHolder.firstDirection.setVisibility(View.VISIBLE);

            // 일반, 급행 정보
            if (currentFirst.getTrainRunningType() == null || TextUtils.equals(currentFirst.getTrainRunningType(), "GEN")) {
                timeRowViewHolder.firstBadge.setVisibility(View.GONE);
            } else {
                String trainRunningTypeStr = currentFirst.getTrainRunningType();
                timeRowViewHolder.firstBadge.setVisibility(View.VISIBLE);
                if (TextUtils.equals(trainRunningTypeStr, "LIM")) {
                    trainRunningTypeStr = ResourceUtils.getString(StringResources.limited_express);
                } else if (TextUtils.equals(trainRunningTypeStr, "AREX")) {
                   trainRunningTypeStr = ResourceUtils.getString(StringResources.direct);
                } else if (TextUtils.equals(trainRunningTypeStr, "ITX")) {
                    trainRunningTypeStr = ResourceUtils.getString(StringResources.itx);
                } else {
                    trainRunningTypeStr = ResourceUtils.getString(StringResources.express);
                }
                timeRowViewHolder.firstBadge.setText(
                        String.format("(%s)", trainRunningTypeStr)
                );
            }

            // 해당 시간에 하이라이팅
            if (currentFirst.isHighlight()) {
                timeRowViewHolder.firstBody.setBackgroundColor(0x1934B4EF);
            } else {
                timeRowViewHolder.firstBody.setBackgroundColor(-1);
            }
        }
        // The down column, taken from the odd entry, follows the same formatting steps as the up
        // column.
        SubwayStationTime currentSecond = getItem(firstIndex + 1);
        SubwayStationTime previousSecond = getItem(firstIndex - 2);
        SubwayStationTime nextSecond = getItem(firstIndex + 2);
        applyDividers(timeRowViewHolder.secondWrap, (previousSecond == null || currentSecond.getHour() != previousSecond.getHour()), (nextSecond == null || currentSecond.getHour() != nextSecond.getHour()));
        if (currentSecond.isBlank()) {
            timeRowViewHolder.secondTime.setVisibility(View.INVISIBLE);
            timeRowViewHolder.secondBadge.setVisibility(View.GONE);
            timeRowViewHolder.secondDirection.setVisibility(View.INVISIBLE);
            timeRowViewHolder.secondBody.setBackgroundColor(-1);
        } else {
            String secondTimeText = currentSecond.getTimeDeparture();
            String[] tokens = secondTimeText.split(":");
            secondTimeText = tokens[0] + ":" + tokens[1];
            timeRowViewHolder.secondTime.setText(secondTimeText);
            timeRowViewHolder.secondTime.setContentDescription(getDownDirection() + ", " + secondTimeText);
            timeRowViewHolder.secondTime.setVisibility(View.VISIBLE);

            // 출발 열차 방면 & 행선지 설정
            if (TextUtils.isEmpty(currentSecond.getStartStationName())) {
                timeRowViewHolder.secondDirection.setText(
                        String.format(
                                ResourceUtils.getString(StringResources.subway_station_name_with_postfix),
                                currentSecond.getEndStationName()
                        )
                );  // 행선지
            } else {
                timeRowViewHolder.secondDirection.setText(
                        String.format(
                                ResourceUtils.getString(StringResources.subway_station_name_start_to_end),
                                currentSecond.getStartStationName(),
                                currentSecond.getEndStationName()
                        )
                );  // 출발방면, 행선지
            }
            timeRowViewHolder.secondDirection.setVisibility(View.VISIBLE);

            // 일반, 급행 정보
            if (currentSecond.getTrainRunningType() == null || TextUtils.equals(currentSecond.getTrainRunningType(), "GEN")) {
                timeRowViewHolder.secondBadge.setVisibility(View.GONE);
            } else {
                String trainRunningTypeStr = currentSecond.getTrainRunningType();
                timeRowViewHolder.secondBadge.setVisibility(View.VISIBLE);
                if (TextUtils.equals(trainRunningTypeStr, "LIM")) {
                    trainRunningTypeStr = ResourceUtils.getString(StringResources.limited_express);
                } else if (TextUtils.equals(trainRunningTypeStr, "AREX")) {
                    trainRunningTypeStr = ResourceUtils.getString(StringResources.direct);
                } else if (TextUtils.equals(trainRunningTypeStr, "ITX")) {
                    trainRunningTypeStr = ResourceUtils.getString(StringResources.itx);
                } else {
                    trainRunningTypeStr = ResourceUtils.getString(StringResources.express);
                }
                timeRowViewHolder.secondBadge.setText(
                        String.format("(%s)", trainRunningTypeStr)
                );
            }


            // 해당 시간에 하이라이팅
            if (currentSecond.isHighlight()) {
                timeRowViewHolder.secondBody.setBackgroundColor(0x1934B4EF);
            } else {
                timeRowViewHolder.secondBody.setBackgroundColor(-1);
            }
        }
    }

    /**
     * Adds 14dp padding on each side where an hour block starts or ends; only a block's last cell
     * gets the bottom-border background.
     */
    private void applyDividers(View wrap, boolean topDivider, boolean bottomDivider) {
        int topPadding = topDivider ? DisplayUtils.fromDpToPixel(14f) : 0;
        int bottomPadding = bottomDivider ? DisplayUtils.fromDpToPixel(14f) : 0;

        if (bottomDivider) {
            wrap.setBackgroundResource(DrawableRes.bg_fff_border_bottom_f2f2f2);
        } else {
            wrap.setBackgroundResource(android.R.color.white);
        }

        wrap.setPadding(0, topPadding, 0, bottomPadding);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Footer rows and time rows use separate layouts.
        if (viewType == VIEW_TYPE_FOOTER) {
            return new FooterViewHolder(inflater.inflate(LayoutIds.item_subway_timetable_footer, parent, false));
        }
        return new TimeRowViewHolder(inflater.inflate(LayoutIds.item_subway_timetable_2, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        // Time rows are bound by position; the footer only needs its click listener.
        int count = holder.getItemViewType();
        if (count == VIEW_TYPE_ITEM) {
            bindTimeRow(holder, index);
        } else {
            FooterViewHolder viewHolder = (FooterViewHolder)holder;
            viewHolder.itemView.setOnClickListener((view) -> {onFooterClicked(view);});
        }
    }

    @Override
    public int getItemCount() {
        // Two entries make one row, plus one footer row; e.g. 10 entries give 5 rows and a footer,
        // and an empty list shows only the footer.
        return ListUtils.getSize(times) / 2 + 1;
    }

    /**
     * Raw entry count; the activity uses it to decide whether to show the empty message.
     */
    public int getCount() {
        return ListUtils.getSize(times);
    }

    @Override
    public int getItemViewType(int index) {
        // The footer sits at size / 2, the position just after the last pair.
        if (index == ListUtils.getSize(times) / 2) {
            return VIEW_TYPE_FOOTER;
        }
        return VIEW_TYPE_ITEM;
    }

    /**
     * bindTimeRow asks for the neighbours beyond both ends of the list and null-checks what comes
     * back.
     */
    public SubwayStationTime getItem(int index) {
        return (SubwayStationTime) ListUtils.getItem(times, index);
    }

    public String getUpDirection() {
        // Falls back from the label, to the joined station names, to "".
        return upDirectionLabel != null ? upDirectionLabel : (upStationNames != null ? upStationNames : "");
    }

    public String getDownDirection() {
        return downDirectionLabel != null ? downDirectionLabel : (downStationNames != null ? downStationNames : "");
    }

    public int getHighlightPosition() {
        return highlightPosition;
    }

    public void setItems(SubwayTimetable subwayTimetable) {
        timetable = subwayTimetable;
        // Always resets to the regular list, so callers reapply the express choice afterwards. The
        // station names change only when the new lists are non-null, and directions itself must be
        // present.
        swapItemSet(false);
        if(timetable.directions.up != null) upStationNames = joinNames(subwayTimetable.directions.up);
        if(subwayTimetable.directions.down != null) downStationNames = joinNames(subwayTimetable.directions.down);
    }

    /**
     * Joins each side's names with "/" and trims the trailing slash, e.g. ["A", "B"] gives "A/B/"
     * then "A/B", which goes into format_bus_direction. A null argument or an empty side leaves
     * that label unchanged.
     */
    public void setPrevNextStationName(SubwayPrevNext subwayPrevNext) {
        if(subwayPrevNext == null) return;
        if(!ListUtils.isEmpty(subwayPrevNext.pre)) {
            String preStationName = "";
            for (String str : subwayPrevNext.pre) {
                preStationName += str + "/";
            }

            if (!preStationName.isEmpty() && preStationName.lastIndexOf("/") > 0) {
                preStationName = preStationName.substring(0, preStationName.lastIndexOf("/"));
            }
            upDirectionLabel = String.format(ResourceUtils.getString(StringResources.format_bus_direction), preStationName);
        }
        if(!ListUtils.isEmpty(subwayPrevNext.next)) {
            String nextStationName = "";
            for (String str : subwayPrevNext.next) {
                nextStationName += str + "/";
            }

            if (!nextStationName.isEmpty() && nextStationName.lastIndexOf("/") > 0) {
                nextStationName = nextStationName.substring(0, nextStationName.lastIndexOf("/"));
            }
            downDirectionLabel = String.format(ResourceUtils.getString(StringResources.format_bus_direction), nextStationName);
        }
    }

    public void swapItemSet(boolean isExpress) {
        // Without a timetable there is nothing to select, so times keeps its previous list.
        if(timetable == null) return;
        if (isExpress) {
            times = timetable.expressTimesViewModel;
        } else {
            times = timetable.timesViewModel;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        currentHour = cal.get(Calendar.HOUR_OF_DAY);
        // Times before 4 a.m. count as the previous service day, e.g. 01:10 gives currentHour 25.
        currentHour += (currentHour < 4 ? 24 : 0);
        currentMinute = cal.get(Calendar.MINUTE);
        // maxHour starts one hour ahead and grows to the largest hour seen so far, including the
        // current entry. So an entry in the current hour after the current minute matches, and so
        // does the first entry at a new highest hour.
        int maxHour = currentHour + 1;
        boolean upHighlight = false, downHighlight = false;
        for (int i=0; i<times.size(); i++) {
            SubwayStationTime subwayStationTime = (SubwayStationTime)times.get(i);
            // Every entry's flag is cleared before the checks, so highlights from an earlier call
            // never remain.
            subwayStationTime.setHighlight(false);
            if (maxHour < subwayStationTime.getHour()) maxHour = subwayStationTime.getHour();
            if (subwayStationTime.isBlank()) continue;

            // Even indexes are up and odd indexes are down; each column highlights at most its
            // first match. E.g. at 10:30 with up times 10:15 and 10:45, only 10:45 is marked.
            boolean isUpTime = i % 2 == 0;
            boolean canHighlight = isUpTime ? !upHighlight : !downHighlight;
            // 현재시간보다 이후사간 중 제일 가까운 열차를 하이라이팅
            // 다음날 0시 이후 4시까지는 24 ~ 28이므로 막차 아닌이상 이시간 이후의 열차가 존재함
            if(!canHighlight) continue;
            if ( (subwayStationTime.getHour() == currentHour && subwayStationTime.getMinute() > currentMinute) || subwayStationTime.getHour() == maxHour) {
                subwayStationTime.setHighlight(true);
                // The row is the pair index, so a later match in the other column overwrites the
                // row recorded before it.
                highlightPosition = i / 2;
                if(isUpTime) {
                    upHighlight = true;
                } else {
                    downHighlight = true;
                }
            }
        }
    }

    /**
     * The first views are the up-column cell and the second views the down-column cell of one
     * timetable row layout.
     */
    static class TimeRowViewHolder extends RecyclerView.ViewHolder {
        View firstWrap;
        TextView firstTime;
        TextView firstDirection;
        TextView firstBadge;
        View firstBody;
        View secondWrap;
        TextView secondTime;
        TextView secondDirection;
        TextView secondBadge;
        View secondBody;

        public TimeRowViewHolder(View view) {
            super(view);
            firstWrap = (View) view.findViewById(ResourceIds.wrap_body);
            firstTime = (TextView) view.findViewById(ResourceIds.time);
            firstDirection = (TextView) view.findViewById(ResourceIds.direction);
            firstBadge = (TextView) view.findViewById(ResourceIds.badge);
            firstBody = (View) view.findViewById(ResourceIds.body);
            secondWrap = (View) view.findViewById(ResourceIds.wrap_body2);
            secondTime = (TextView) view.findViewById(ResourceIds.time2);
            secondDirection = (TextView) view.findViewById(ResourceIds.direction2);
            secondBadge = (TextView) view.findViewById(ResourceIds.badge2);
            secondBody = (View) view.findViewById(ResourceIds.body2);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView messageView;

        public FooterViewHolder(View view) {
            super(view);
            // Presents the footer to accessibility services as a button, with no collection item
            // info.
            AccessibilityUtils.setupAccessibility(view, (nodeInfo)-> {
                nodeInfo.setClassName(Button.class.getName());
                nodeInfo.setCollectionItemInfo(null);
                return null;
            });
            messageView = view.findViewById(ResourceIds.msg);
        }
    }
}
