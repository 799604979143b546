/*
 * Implements the home-screen widget's remote view for one station's subway arrivals. init or
 * render stores the model, and most other methods read it through getModel, so one of them must
 * run first. initLayout draws the fixed parts of the widget: the station name, the line-colour
 * tint, the opacity, the line icon and the emoticon. The loading methods work as a pair. onLoading
 * arms a 12-second alarm carrying the cancel-loading intent, and onFinishLoading saves status 0
 * and cancels that alarm. onCancelLoading and onFailed save status 2 and show the refresh state.
 * The static helpers fill ordinary TextViews, and the instance overloads fill views by id inside
 * this RemoteViews.
 */
package net.ixtetra.subway.appwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.kakao.kakaometro.R;
import com.kakao.kakaometro.ui.common.SubwayResources;

import java.util.Calendar;
import java.util.StringTokenizer;

import app.util.ResourceUtils;
import app.util.Logger2;

import net.ixtetra.subway.appwidget.util.PendingIntentUtils;
import net.ixtetra.subway.appwidget.util.WidgetSpannableBuilder;

public class SubwayAppWidgetView extends RemoteViews
{
	/**
	 * Stays null until init or render runs, including after the Parcel constructor.
	 */
	private SubwayAppWidgetModel model;
	public static final String TEXT_EMPTY = "";

	public SubwayAppWidgetView(String packageName, int layoutId)
	{
		super(packageName, layoutId);
	}

	protected int changeAlpha(int color, int alpha)
	{
		// Keeps the low 24 RGB bits and puts alpha in the top byte, so color 0xFF112233 with alpha
		// 0x80 gives 0x80112233.
		return (color & 16777215) | (alpha) << 24;
	}

	/**
	 * Train type "G" gets subText alone. Other types get a bold radial prefix before subText:
	 * line_exp_radial for "E" and line_form_radial for the rest. Both parts are size 12.
	 */
	public static CharSequence makeDirectionText(Context context, String subText, String trainType)
	{
		WidgetSpannableBuilder builder = new WidgetSpannableBuilder(context);

		if (!TextUtils.equals(trainType, "G"))
		{
			int resId;
			if (TextUtils.equals(trainType, "E"))
			{

				resId = R.string.line_exp_radial;
			}
			else
			{
				resId = R.string.line_form_radial;
			}
			builder.createStyle(ResourceUtils.getString(resId), 12, R.color.mp2_direction_item, true);
			builder.appendStyle(subText, 12, R.color.mp2_arrived_time_text, false);
		}
		else
		{
			builder.createStyle(subText, 12, R.color.mp2_arrived_time_text, false);
		}

		return builder.build();
	}

	public static void setDirectionText(Context context, TextView textView, String subText, String trainType)
	{

		// True for null or "". Short-circuiting keeps a null value from ever reaching isEmpty, and
		// the trailing isEmpty call only runs for non-empty text, where it is false.
		boolean empty = !(subText != null && !subText.isEmpty()) || subText.isEmpty();

		// GONE removes the view from layout entirely, so no blank gap is left where the direction
		// line would be.
		textView.setVisibility((empty) ? View.GONE : View.VISIBLE);
		if (empty)
		{
			return;
		}

		CharSequence subText2 = makeDirectionText(context, subText, trainType);
		textView.setText(subText2);
	}

	public static void setArrivalText(TextView textView, int unreceiveData, String text, boolean metroStation)
	{

		// Hides only when both conditions hold. INVISIBLE keeps the view's space, and because the
		// method returns before setText, the old text stays in place.
		boolean hideEmpty = metroStation && unreceiveData < 0;
		textView.setVisibility((hideEmpty) ? View.INVISIBLE : View.VISIBLE);

		if (hideEmpty != false)
		{
			return;
		}
		textView.setText(text);
	}

	public SubwayAppWidgetModel getModel()
	{
		return model;
	}

	protected long getSubwayArrivalTimeInMS(String arrivalTime)
	{
		// Expects exactly three ':'-separated fields. For example, "08:15:30" gives today's date
		// at 08:15:30, and milliseconds keep the current value from Calendar.getInstance. Any
		// other token count returns 0, and a non-numeric field throws NumberFormatException.
		StringTokenizer tokens = new StringTokenizer(arrivalTime, ":");

		if (tokens.countTokens() == 3)
		{
			int hour = Integer.parseInt(tokens.nextToken());
			int min = Integer.parseInt(tokens.nextToken());
			int sec = Integer.parseInt(tokens.nextToken());

			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, min);
			calendar.set(Calendar.SECOND, sec);

			return calendar.getTimeInMillis();
		}
		return 0;
	}

	public void init(SubwayAppWidgetModel model)
	{
		this.model = model;
	}

	/**
	 * Appwidget 이름, 투명도, 색상, 아이콘 등의 기본값 설정
	 */
	public void initLayout()
	{

		SubwayAppWidgetModel mModel = getModel();

		// Without a model and its preferences, nothing is drawn and the views keep their previous
		// state.
		if (mModel == null || mModel.getPreferenceModel() == null)
			return;

		setViewVisibility(R.id.rlInfo, View.VISIBLE);
		Context context = mModel.getContext();
		SubwayAppWidgetPreferenceModel prefModel = mModel.getPreferenceModel();
		// An empty name leaves whatever station-name text the layout already holds.
		if (!prefModel.getName().isEmpty())
			setTextViewText(R.id.appwidget_stationname, prefModel.getName());

		Logger2.debug("appwidget", "initLayout : " + mModel.widgetOpacity);

		// The background image is tinted with the line's colour, looked up by line id with
		// resource kind 2.
		setInt(R.id.vItemBackground, "setColorFilter", ContextCompat.getColor(context,
				SubwayResources.getSubwayResource(prefModel.getLineId(), 2)));
		// Both image layers get the same opacity, so the background and the item background fade
		// together.
		setInt(R.id.bg, "setImageAlpha", mModel.widgetOpacity);
		setInt(R.id.vItemBackground, "setImageAlpha", mModel.widgetOpacity);
		Integer lineIconRes = AppWidgetResHelper.subwayLineIconArray.get(prefModel.getLineId());
		// Lines without a bundled icon fall back to a PNG in the app's files directory named
		// icon_metro_<lineId>.png.
		if (lineIconRes == null)
		{
			Bitmap lineImage = BitmapFactory.decodeFile(context.getFilesDir() + "/icon_metro_" + prefModel.getLineId() + ".png");
			setImageViewBitmap(R.id.ivLineIcon, lineImage);
		}
		else
		{
			setImageViewResource(R.id.ivLineIcon, lineIconRes);
		}

		boolean nodata;

		// Index 0 and any out-of-range index count as no emoticon. With an array of length 5,
		// index 3 shows an emoticon, while 0 or 5 hides it.
		if (mModel.emoticonIndex > 0 && mModel.emoticonIndex < AppWidgetResHelper.emoticonArray.length)
		{
			nodata = false;
		}
		else
		{
			nodata = true;
		}

		if (nodata == false)
		{
			setViewVisibility(R.id.ivAppWidgetSmile, View.VISIBLE);
			setImageViewResource(R.id.ivAppWidgetSmile, AppWidgetResHelper.emoticonArray[mModel.emoticonIndex]);
		}
		else
		{
			setViewVisibility(R.id.ivAppWidgetSmile, View.GONE);
		}
	}

	public void onCancelLoading()
	{
		SubwayAppWidgetModel mModel = getModel();
		// Saves the same status as onFailed, then switches the widget to its refresh state.
		mModel.saveStatus(2);
		showRefresh(mModel);
	}

	public void onFailed()
	{
		try
		{
			// Exceptions from showing the Toast are swallowed, so the status save and refresh
			// below still run.
			Toast.makeText(getModel().getContext(), R.string.appwidget_loading_failed, Toast.LENGTH_SHORT).show();
		}
		
		catch(Exception e)
		{
			
		}
		SubwayAppWidgetModel mModel = getModel();
		mModel.saveStatus(2);
		showRefresh(mModel);
	}

	protected void onFinishLoading()
	{
		// The status is saved only when preferences exist, but the alarm cancel below always runs
		// and needs a non-null model.
		if (model != null && model.getPreferenceModel() != null)
			model.saveStatus(0);

		SubwayAppWidgetModel mModel = getModel();
		AlarmManager am = (AlarmManager) mModel.getContext().getSystemService(Context.ALARM_SERVICE);

		// Uses the same action and model as onLoading, so the PendingIntent matches the one that
		// was armed and cancel removes that alarm.
		PendingIntent pi = PendingIntentUtils.getRemoteViewPendingIntent("net.ixtetra.subway.APPWIDGET_CANCEL_LOADING", mModel);

		am.cancel(pi);
	}

	public void onLoading()
	{
		SubwayAppWidgetModel mModel = getModel();

		AlarmManager am = (AlarmManager) mModel.getContext().getSystemService(Context.ALARM_SERVICE);
		// If onFinishLoading does not run within 12 seconds, the alarm fires the cancel-loading
		// intent.
		long triggerTime = System.currentTimeMillis() + 12000L;

		PendingIntent pi = PendingIntentUtils.getRemoteViewPendingIntent("net.ixtetra.subway.APPWIDGET_CANCEL_LOADING", mModel);

		// RTC_WAKEUP uses wall-clock time and wakes the device to deliver the intent.
		am.set(AlarmManager.RTC_WAKEUP, triggerTime, pi);
	}

	public void render(SubwayAppWidgetModel appWidgetModel)
	{
		init(appWidgetModel);
	}

	public void renderArrivalInfo()
	{

	}

	/**
	 * Decides between realtime and other data from model.isRealtime(), so init or render must have
	 * set the model first.
	 */
	public void setArrivalText(int viewId, int unreceiveData, String arrivalTime)
	{
		// For realtime data with negative unreceiveData, the view is INVISIBLE and keeps its
		// old text.
		boolean nodata = model.isRealtime() && unreceiveData < 0;
		setViewVisibility(viewId, nodata ? View.INVISIBLE : View.VISIBLE);

		if (nodata != false)
		{
			return;
		}

		setTextViewText(viewId, arrivalTime);
	}

	public void setDirectionText(Context context, int viewId, String subText, String trainType)
	{
		// Uses the same null-or-empty test as the static overload.
		boolean empty = !(subText != null && !subText.isEmpty()) || subText.isEmpty();

		setViewVisibility(viewId, empty ? View.GONE : View.VISIBLE);
		if (empty)
		{
			return;
		}

		CharSequence charSequence = makeDirectionText(context, subText, trainType);
		setTextViewText(viewId, charSequence);
	}

	void setOnClickPendingIntent(SubwayAppWidgetModel model)
	{
		setOnClickPendingIntentforRefresh(model);
		// The refresh button is bound first. A tap on the emoticon then opens an ACTION_VIEW
		// intent built from the widget type and station id.
		setOnClickPendingIntent(R.id.minicard_smile, PendingIntentUtils.getRemoteViewPendingIntent(model.getContext(), Intent.ACTION_VIEW, model.getWidgetType(), model.getStationId()));
	}

	void setOnClickPendingIntentforRefresh(SubwayAppWidgetModel model)
	{
		setOnClickPendingIntent(R.id.appwidget_refresh_button, PendingIntentUtils.getRemoteViewPendingIntent("net.ixtetra.subway.APPWIDGET_UPDATE", model));
	}

	public void showRefresh(SubwayAppWidgetModel model)
	{

		// The arrival texts go INVISIBLE, so they keep their space. The second right text exists
		// only in bi-direction layouts.
		setViewVisibility(R.id.appwidget_lefttext, View.INVISIBLE);
		setViewVisibility(R.id.appwidget_righttext, View.INVISIBLE);
		if (model.bi_Direction())
		{
			setViewVisibility(R.id.appwidget_righttext2, View.INVISIBLE);
		}
		// The red refresh button appears and the selected-direction label is removed. The refresh
		// click is rebound so that a tap sends APPWIDGET_UPDATE.
		setViewVisibility(R.id.appwidget_refresh_button_red, View.VISIBLE);
		setViewVisibility(R.id.appwidget_selected_direction, View.GONE);
		setOnClickPendingIntentforRefresh(model);
	}

	/**
	 * Rebuilds the views from a Parcel. The model field is not restored by this constructor.
	 */
	public SubwayAppWidgetView(Parcel parcel)
	{

		super(parcel);
	}
}
