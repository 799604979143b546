/*
 * Lists the direction choices for one station in a RecyclerView. The mode is fixed at
 * construction. Bidirectional mode has one row per DirectionInfo, and a tap selects the whole row
 * with direction 2. One-way mode has rows with separate left and right station targets, giving
 * directions 0 and 1. setData turns a SubwayStationResult into rows. Taps and setItem record the
 * selected row in mPos and the direction in mDirection. onBindViewHolder reads both fields to set
 * the check marks, and taps also pass the row's info and direction to the listener.
 */
package net.ixtetra.subway.appwidget.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.kakao.kakaometro.R;
import com.kakao.kakaometro.model.netModel.subway.SubwayStation;
import com.kakao.kakaometro.model.netModel.subway.SubwayStationResult;
import com.kakao.kakaometro.ui.common.SubwayResources;

import java.util.ArrayList;

import app.station.DirectionInfo;
import app.util.ResourceUtils;
import app.util.Logger2;

public class SearchDirectionAdapter extends RecyclerView.Adapter
{

	public interface OnDirectionClickListener
	{
		void onItemClick(DirectionInfo info, int direction);
	}

	private Context mContext;

	private ArrayList<DirectionInfo> mStationDirectionInfoArray;

	private OnDirectionClickListener mDirectionClickListener;

	private boolean mBidirection;

	/**
	 * Holds 0 for left, 1 for right or 2 for bidirectional, as set by the constructor, the taps
	 * and setItem.
	 */
	private int mDirection;

	/**
	 * Defaults to 0, so row 0 can show as checked before any tap if the direction matches.
	 */
	private int mPos;
	private String mStationID;

	public SearchDirectionAdapter(Context context, boolean prevLeft, boolean direction, OnDirectionClickListener onDirectionClickListener)
	{
		mContext = context;
		mDirectionClickListener = onDirectionClickListener;
		mStationDirectionInfoArray = new ArrayList<>();

		mBidirection = direction;
		// For example, direction=true gives 2. direction=false with prevLeft=true gives 0, and
		// with prevLeft=false gives 1.
		mDirection = direction ? 2 : prevLeft ? 0 : 1;
	}

	public int getDirection()
	{
		return mDirection;
	}

	public DirectionInfo getItem(int position)
	{
		// Returns null for an out-of-range position instead of throwing.
		if (position >= 0 && position < mStationDirectionInfoArray.size()) return mStationDirectionInfoArray.get(position);
		else return null;
	}

	@Override
	public int getItemCount()
	{
		return mStationDirectionInfoArray == null ? 0 : mStationDirectionInfoArray.size();
	}

	@Override
	public int getItemViewType(int position)
	{
		// There is a single view type. onCreateViewHolder picks the holder class from
		// mBidirection, which keeps the casts in onBindViewHolder valid.
		return 0;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
	{
		DirectionInfo info = mStationDirectionInfoArray.get(position);

		if (mBidirection)
		{
			CardSubwayBiDirectionItem itemHolder = (CardSubwayBiDirectionItem) holder;
			itemHolder.iv_lineIcon.setImageResource(SubwayResources.getSubwayResource(info.getLineId(), 6));
			itemHolder.tv_lineName.setText(info.getLineName());
			// Only the row at mPos is checked. The direction is not compared because this mode
			// only uses 2.
			itemHolder.iv_lineCheck.setSelected(mPos == position);
		}
		else
		{
			// This is read before the branch split because the right side is bound for both branch
			// and normal rows.
			String rightStationId = info.getRightStationId();

			// Branch rows show only the right-side target. The line header and the left station
			// are hidden.
			if (info.isBranch())
			{
				CardSubwayDirectionItem itemHolder = (CardSubwayDirectionItem) holder;
				itemHolder.layout_lineName.setVisibility(View.GONE);
				itemHolder.layout_leftStation.setVisibility(View.GONE);
			}
			else
			{
				CardSubwayDirectionItem itemHolder = (CardSubwayDirectionItem) holder;
				itemHolder.tv_lineText.setText(info.getLineName());

				// With no left station ids, the left target is hidden and cannot be tapped.
				if (TextUtils.isEmpty(info.getLeftStationIds()))
				{
					itemHolder.layout_leftStation.setVisibility(View.GONE);
				}
				else
				{
					itemHolder.layout_leftStation.setVisibility(View.VISIBLE);

					itemHolder.iv_leftIcon.setImageResource(SubwayResources.getSubwayResource(info.getLineId(), 6));

					itemHolder.tv_leftStationName.setText(String.format(ResourceUtils.getString(R.string.direction_toward_sub, new Object[]{info.getLeftStationName()})));
					// The left check shows only when this row is selected and the direction is
					// left (0).
					itemHolder.iv_leftCheck.setSelected(mPos == position && mDirection == 0);
				}
			}

			if (TextUtils.isEmpty(rightStationId))
			{
				((CardSubwayDirectionItem) holder).layout_rightStation.setVisibility(View.GONE);
			}
			else
			{
				CardSubwayDirectionItem itemHolder = (CardSubwayDirectionItem) holder;
				itemHolder.layout_rightStation.setVisibility(View.VISIBLE);
				itemHolder.iv_rightIcon.setImageResource(SubwayResources.getSubwayResource(info.getLineId(), 6));

				itemHolder.tv_rightStationName.setText(String.format(ResourceUtils.getString(R.string.direction_toward_sub, new Object[]{info.getRightStationName()})));
				// The right check shows only when this row is selected and the direction is right
				// (1).
				itemHolder.iv_rightCheck.setSelected(mPos == position && mDirection == 1);
			}

			int itemSize = getItemCount();

			// The bottom view is shown on the last row only when there are at least two rows. A
			// single-row list never shows it.
			if (position > 0 && position == itemSize - 1)
			{
				holder.itemView.findViewById(R.id.card_edit_bottom).setVisibility(View.VISIBLE);
			}
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		// Bidirectional mode inflates item_edit_direction, and one-way mode inflates item_station.
		// These layouts must hold the ids that the matching holder looks up.
		int xml_id = mBidirection ? R.layout.item_edit_direction : R.layout.item_station;
		View itemView = LayoutInflater.from(parent.getContext()).inflate(xml_id, parent, false);

		RecyclerView.ViewHolder holder;
		if (mBidirection)
		{
			holder = new CardSubwayBiDirectionItem(itemView);

			((CardSubwayBiDirectionItem) holder).layout_line.setOnClickListener(v -> {
				// getAdapterPosition can be -1 while the list is changing. The range check drops
				// such taps instead of throwing.
				int pos = holder.getAdapterPosition();
				if (pos >= 0 && pos < mStationDirectionInfoArray.size())
				{
					DirectionInfo info = mStationDirectionInfoArray.get(pos);
					// The selection is stored before the listener runs. Nothing here calls
					// notifyDataSetChanged, so the check marks change only when the rows are
					// rebound.
					mPos = pos;
					mDirection = 2;
					Logger2.debug("appwidget", " select line name : " + info.getLineId());
					mDirectionClickListener.onItemClick(info, mDirection);
				}
			});
		}
		else
		{
			holder = new CardSubwayDirectionItem(itemView);

			((CardSubwayDirectionItem) holder).layout_leftStation.setOnClickListener(v -> {
				int pos = holder.getAdapterPosition();
				if (pos >= 0 && pos < mStationDirectionInfoArray.size())
				{
					DirectionInfo info = mStationDirectionInfoArray.get(pos);
					mPos = pos;
					mDirection = 0;
					Logger2.debug("appwidget", info.getLeftStationId() + " left station checked");

					mDirectionClickListener.onItemClick(info, mDirection);
				}
			});

			((CardSubwayDirectionItem) holder).layout_rightStation.setOnClickListener(v -> {
				int pos = holder.getAdapterPosition();
				if (pos >= 0 && pos < mStationDirectionInfoArray.size())
				{
					DirectionInfo info = mStationDirectionInfoArray.get(pos);
					mPos = pos;
					mDirection = 1;
					Logger2.debug("appwidget", info.getRightStationId() + " right station checked");

					mDirectionClickListener.onItemClick(info, mDirection);
				}
			});
		}

		return holder;
	}

	public void setData(SubwayStationResult stationResult)
	{
		mStationID = stationResult.getStationId();
		DirectionInfo directionInfo = new DirectionInfo(stationResult);

		// Clearing first makes each setData call replace the rows rather than add to them.
		mStationDirectionInfoArray.clear();

		String rightStationId = directionInfo.getRightStationIds();

		// 오른쪽 방향 역이 여러 개면 역마다 항목을 나누고, 지선 역은 뒤에 붙인다
		if (!mBidirection && rightStationId != null && rightStationId.contains(","))
		{
			// Each copy keeps the base info's left side and line, and overrides only the right
			// station id and name. For example, right stations A, B and C with B a branch give
			// rows in the order A, C, B.
			ArrayList<SubwayStation> stationInfoList = directionInfo.getRightStationInfo();

			ArrayList<DirectionInfo> mSsegmentArray = new ArrayList<>();

			for (int index = 0; index < stationInfoList.size(); index++)
			{
				SubwayStation station = stationInfoList.get(index);
				if (station.getBranch())
				{
					DirectionInfo info = new DirectionInfo(directionInfo);
					info.setRightStationId(station.getStationId());
					info.setRightStationName(station.getStationMainName());
					info.setBranch(station.getBranch());
					mSsegmentArray.add(info);
				}
				else
				{
					DirectionInfo info = new DirectionInfo(directionInfo);
					info.setRightStationId(station.getStationId());
					info.setRightStationName(station.getStationMainName());

					mStationDirectionInfoArray.add(info);
				}
			}
			// Branch rows are appended after all non-branch rows, keeping their relative order.
			mStationDirectionInfoArray.addAll(mSsegmentArray);
		}
		else
		{
			// Bidirectional mode, or a single right station, gives exactly one row.
			mStationDirectionInfoArray.add(directionInfo);
		}
		notifyDataSetChanged();
	}

	public DirectionInfo setItem(int pos, int direction)
	{
		if (pos >= 0 && pos < mStationDirectionInfoArray.size())
		{
			mPos = pos;
			mDirection = direction;
			DirectionInfo info = mStationDirectionInfoArray.get(pos);

			// A row without a left station forces direction 1. For example, setItem(0, 0) on such
			// a row leaves mDirection at 1 and checks the right target.
			if (TextUtils.isEmpty(info.getLeftStationId()))
			{
				mDirection = 1;
			}

			notifyDataSetChanged();
			return info;
		}
		else return null;
	}
}
