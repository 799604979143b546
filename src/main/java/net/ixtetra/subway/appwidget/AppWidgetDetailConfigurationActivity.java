/*
 * Configures one home-screen subway widget by showing a live preview of it over the device
 * wallpaper. The station id and widget type come from the intent extras, and the type picks the
 * layout, controller and model for the 1x1, 2x1 or 4x1 preview. A StationApi fetch fills a
 * direction list, and each pick in that list updates the preview model, which updateStationTitle
 * and updateArrivalInfo then redraw. The transparency seek bar and the emoticon grid also change
 * the preview, and they share mAlpha, the adapter's emoticon index and mModified with the Done and
 * back handlers. Done posts a WidgetSettingEvent with the chosen values through EventBus and
 * finishes. Back asks for confirmation when anything was modified.
 */
package net.ixtetra.subway.appwidget;

import net.ixtetra.subway.R;
import core.AppContext;
import app.dialog.LoadingDialog;
import org.greenrobot.eventbus.EventBus;
import app.station.DirectionInfo;
import app.network.StationApi;
import prefs.Prefs;
import app.util.AlertDialogHelper;
import app.util.DisplayUtils;
import app.util.Logger2;
import app.util.ViewUtils;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kakao.kakaometro.model.netModel.subway.SubwayStationResponse;
import com.kakao.kakaometro.ui.common.SubwayResources;

import net.ixtetra.subway.appwidget.adapter.EmoticonAdapter;
import net.ixtetra.subway.appwidget.adapter.SearchDirectionAdapter;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class AppWidgetDetailConfigurationActivity extends AppCompatActivity {
	private Context mContext;
	private DiscreteSeekBar mTransparentBar;
	private TextView mTransparentText;
	private ImageView mWallpaperView;
	private RelativeLayout mPreviewLayout;
	private RecyclerView mSubwayDirectionView;
	private EmoticonAdapter mEmoticonAdapter;
	private SearchDirectionAdapter mSearchDirectionAdapter;
	private View mEmoticonLayout;
	/**
	 * Both are set from the "stationid" and "type" extras in onCreate, and mType is compared
	 * against the three widget type strings here and in updateArrivalInfo.
	 */
	public String mStationID, mType;
	public int mRegion;
	private int mLayoutId;
	/**
	 * The controller is a per-type singleton, and it receives mPreviewModel only after the fetch
	 * has stored station info in the model.
	 */
	SubwayAppWidgetController mPreviewController;
	SubwayAppWidgetModel mPreviewModel;
	private GridView mEmoticonList;
	/**
	 * Widget opacity from 0 to 255, starting fully opaque at 0xff (255); the seek bar updates it
	 * and Done sends it as "alpha".
	 */
	public int mAlpha = 0xff;
	/**
	 * Set by a direction click, a seek bar change or an emoticon pick, and read by onBackPressed
	 * to decide whether to ask before leaving.
	 */
	public boolean mModified = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mContext = this;
		setContentView(R.layout.appwidget_detail_configuration_activity);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// A missing "stationid" becomes an empty string and a missing "type" becomes the 2x1
			// type.
			mStationID = extras.getString("stationid", "");
			mType = extras.getString("type", "appwidget_2x1_type");
		}
		// Each type string selects the matching layout resource, controller singleton and a new
		// model; no branch runs for any other string, which leaves mLayoutId at 0.
		if (mType.equals("appwidget_1x1_type")) {
			mLayoutId = R.layout.subway_appwidget_1x1_view;
			mPreviewController = Subway1x1TypeController.getInstance();
			mPreviewModel = new Subway1x1TypeModel(mContext, null, 0);
		} else if (mType.equals("appwidget_2x1_type")) {
			mLayoutId = R.layout.subway_appwidget_2x1_view;
			mPreviewController = Subway2x1TypeController.getInstance();
			mPreviewModel = new Subway2x1TypeModel(mContext, null, 0);
		} else if (mType.equals("appwidget_4x1_type")) {
			mLayoutId = R.layout.subway_appwidget_4x1_view;
			mPreviewController = Subway4x1TypeController.getInstance();
			mPreviewModel = new Subway4x1TypeModel(mContext, null, 0);
		}
		mPreviewLayout = (RelativeLayout) findViewById(R.id.widget_preview);
		// Inflating with mPreviewLayout as root attaches the widget views to it, so the later
		// mPreviewLayout.findViewById calls reach them.
		View.inflate(this, mLayoutId, mPreviewLayout);
		// The emoticon adapter is created here before the fetch, because updateStationTitle reads
		// its index through setEmoticonView once data arrives.
		initWidgetPreview();
		initEmoticon();
		LoadingDialog loadingDialog;
		// The dialog uses Theme_NoTitleBar when Build.BRAND is "Xiaomi" and the invisible_dialog
		// style on every other brand.
		loadingDialog = new LoadingDialog(this, TextUtils.equals(Build.BRAND, "Xiaomi") ? android.R.style.Theme_NoTitleBar : R.style.invisible_dialog);
		loadingDialog.show(false);
		// The callback always dismisses the loading dialog first; on an error response it finishes
		// the activity without posting any settings.
		StationApi.getInstance().fetch(mStationID, result -> {
			SubwayStationResponse response = (SubwayStationResponse) result;
			loadingDialog.dismiss();
			if (response.isError()) {
				finish();
				return;
			}
			// Clicking a direction stores the item in the model, sets isLeft only when updown is
			// 0, copies the branch flag, redraws the title and arrival rows, and marks the screen
			// modified.
			mSearchDirectionAdapter = new SearchDirectionAdapter(mContext, mPreviewModel.getIsLeft(), mPreviewModel.bi_Direction(), (item, updown) -> {
				mSearchDirectionAdapter.notifyDataSetChanged();
				Logger2.d("appwidget", "Direction Click -> lineId : " + item.getLineId() + "rightStation Name : " + item.getRightStationName() + " updown : " + updown);

				mPreviewModel.setStationInfo(item);
				mPreviewModel.isLeft = updown == 0;
				mPreviewModel.isBranch = item.isBranch();
				updateStationTitle();
				updateArrivalInfo();
				mModified = true;
			});

			mSubwayDirectionView = (RecyclerView) findViewById(R.id.subway_direction_list);
			LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
			mSubwayDirectionView.setLayoutManager(layoutManager);
			mSubwayDirectionView.setAdapter(mSearchDirectionAdapter);

			mSearchDirectionAdapter.setData(response.getSubwayStationResult());
			// Selects item 0 as the initial choice, passing 2 for the 4x1 layout and 0 for the
			// others, and the returned DirectionInfo seeds the model before the controller gets
			// it.
			DirectionInfo directionInfo = mSearchDirectionAdapter.setItem(0, mLayoutId == R.layout.subway_appwidget_4x1_view ? 2 : 0);
			mPreviewModel.setStationInfo(directionInfo);
			// The model counts as left-facing only when the adapter reports direction 0.
			mPreviewModel.setIsLeft(mSearchDirectionAdapter.getDirection() == 0);
			mPreviewController.setModel(mPreviewModel);
			TextView stationName = (TextView) findViewById(R.id.config_station_name);
			stationName.setText(mPreviewModel.getName());

			updateStationTitle();
			updateArrivalInfo();
		});
		// The back button goes through onBackPressed, so it follows the same panel-closing and
		// confirmation steps as the system back key.
		findViewById(R.id.button_back).setOnClickListener(view -> onBackPressed());
		// Collects the model's station ids, isLeft and isBranch together with the alpha and
		// emoticon index into one bundle, posts it with code 100, and closes the screen.
		findViewById(R.id.done).setOnClickListener(view -> {
			Bundle args = new Bundle();
			args.putString("stationId", mPreviewModel.getStationId());
			args.putString("rightStationId", mPreviewModel.getRightStationId());
			args.putBoolean("isLeft", mPreviewModel.isLeft);
			args.putBoolean("isBranch", mPreviewModel.isBranch);
			args.putInt("alpha", mAlpha);
			args.putInt("emoticon", mEmoticonAdapter.getEmoticonIndex());
			EventBus.getDefault().post(new AppContext.WidgetSettingEvent(100, args));
			finish();
		});
		// Zero animation ids suppress the enter transition, matching the override of finish.
		overridePendingTransition(0, 0);

	}

	@SuppressLint("MissingPermission")
	private void initWidgetPreview() {
		mWallpaperView = (ImageView) findViewById(R.id.wallpaperView);
		// Waits for a layout pass that gives the view a nonzero size, then removes itself so the
		// wallpaper is loaded once. If the fast drawable is at least as large as the view in both
		// dimensions, it is used as is; otherwise the full wallpaper bitmap is scaled.
		mWallpaperView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Ensure we call this only once
				if (mWallpaperView.getWidth() > 0 && mWallpaperView.getHeight() > 0) {
					mWallpaperView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					try {
						WallpaperManager wallpaperManager = WallpaperManager.getInstance(AppWidgetDetailConfigurationActivity.this);
						Drawable drawable = wallpaperManager.getFastDrawable();
						if (mWallpaperView.getHeight() <= drawable.getIntrinsicHeight() && mWallpaperView.getWidth() <= drawable.getIntrinsicWidth()) {
							mWallpaperView.setImageDrawable(drawable);
						} else {
							Bitmap wallpaper = ((BitmapDrawable) wallpaperManager.getDrawable()).getBitmap();
							Point point = ViewUtils.getUseableScreenSize();
							int screenWidth = mWallpaperView.getWidth();
							// Keeps the usable screen's aspect ratio at the view's width; for
							// example, a 1080x2160 screen and a 1000 px wide view give
							// 2160*1000/1080 = 2000 px.
							int screenHeight = point.y * screenWidth / point.x;
							Bitmap backgroundBitmap = Bitmap.createScaledBitmap(wallpaper, screenWidth, screenHeight, false);
							mWallpaperView.setImageBitmap(backgroundBitmap);
						}
					} catch (Exception ex) {
						mWallpaperView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.black_alpha_80));
					}
				}
			}
		});

		mTransparentText = (TextView) findViewById(R.id.transparent_text);
		mTransparentBar = (DiscreteSeekBar) findViewById(R.id.transparent_bar);
		mTransparentBar.setIndicatorPopupEnabled(false);
		mTransparentBar.setScrubberColor(ContextCompat.getColor(mContext, android.R.color.white));
		mTransparentBar.setThumbColor(ContextCompat.getColor(mContext, R.color.midnight_blue), ContextCompat.getColor(mContext, R.color.midnight_blue));
		mTransparentBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
			@Override
			public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int progress, boolean fromUser) {
				mTransparentText.setText(String.format("%d", progress) + "%");
				// Progress is a transparency percentage. For example, 0 gives alpha 1.0 and mAlpha
				// 255, while 50 gives alpha 0.5 and mAlpha (int)127.5 = 127.
				float alpha = (float) (1.0 - progress / 100.0);
				mAlpha = (int) (alpha * 255.0);
				// Both background views are dimmed while the station texts keep full opacity; the
				// layout listener below starts them at 1.
				mPreviewLayout.findViewById(R.id.appWidgetTransparentView).setAlpha(alpha);
				mPreviewLayout.findViewById(R.id.bg_button_04).setAlpha(alpha);
				mModified = true;
			}

			@Override
			public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {
				// The percentage label is visible only while the thumb is being dragged.
				mTransparentText.setVisibility(View.VISIBLE);
			}

			@Override
			public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
				mTransparentText.setVisibility(View.INVISIBLE);
			}
		});

		// After layout, sizes the preview to 99 dp tall and 85, 172 or 346 dp wide for the 1x1,
		// 2x1 or other layouts, then resets both alphas to 1 and hides widget_preview_emoticon.
		ViewUtils.addOnGlobalLayoutListener(mPreviewLayout, () -> {
			ViewGroup.LayoutParams params = mPreviewLayout.getLayoutParams();
			params.height = DisplayUtils.fromDpToPixel(99);

			params.width = DisplayUtils.fromDpToPixel(mLayoutId == R.layout.subway_appwidget_1x1_view ? 85 : mLayoutId == R.layout.subway_appwidget_2x1_view ? 172 : 346);
			mPreviewLayout.setLayoutParams(params);
			mPreviewLayout.findViewById(R.id.subway_station_info).setVisibility(View.VISIBLE);
			((TextView) mPreviewLayout.findViewById(R.id.station_name)).setText(mPreviewModel.getName());
			mPreviewLayout.findViewById(R.id.appWidgetTransparentView).setAlpha(1);
			mPreviewLayout.findViewById(R.id.bg_button_04).setAlpha(1);
			mPreviewLayout.findViewById(R.id.widget_preview_emoticon).setVisibility(View.GONE);
		});
	}

	private void initEmoticon() {
		mEmoticonAdapter = new EmoticonAdapter(mContext);
		mEmoticonList = (GridView) findViewById(R.id.emoticonList);
		// On screens whose density scale is below 2, the grid gets 16 dp of horizontal spacing.
		if (DisplayUtils.scale < 2.f) {
			Logger2.d("appwidget", "device density : " + DisplayUtils.scale);
			mEmoticonList.setHorizontalSpacing(DisplayUtils.fromDpToPixel(16));
		}
		mEmoticonList.setAdapter(mEmoticonAdapter);
		mEmoticonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Logger2.d("appwidget", "emoticon select : " + position);
				// The adapter holds the selected index, which Done sends and updateStationTitle
				// re-applies, so the index is stored before the preview is redrawn.
				mEmoticonAdapter.setEmoticonIndex(position);
				mEmoticonAdapter.notifyDataSetChanged();
				setEmoticonView(position);
				mModified = true;
			}
		});
		mEmoticonLayout = findViewById(R.id.emoticonLayout);
		// With duration 0 the panel jumps down by its own height and starts hidden; the handlers
		// below open it by animating y to 0 over 300 ms.
		ViewUtils.addOnGlobalLayoutListener(mEmoticonLayout, () -> {
			mEmoticonLayout.animate().y(mEmoticonLayout.getHeight()).setDuration(0).setInterpolator(new DecelerateInterpolator()).start();
		});
		View view4CoachMark = findViewById(R.id.coachMark);
		// The coach mark shows until "coach_mark_emoticon" is stored as true, and tapping the mark
		// or the emoticon label stores it and opens the panel.
		view4CoachMark.setVisibility(Prefs.getBoolean("coach_mark_emoticon", false) ? View.GONE : View.VISIBLE);
		view4CoachMark.setOnClickListener(v -> {
			view4CoachMark.setVisibility(View.GONE);
			Prefs.putBoolean("coach_mark_emoticon", true);
			mEmoticonLayout.animate().y(0).setDuration(300).setInterpolator(new DecelerateInterpolator()).start();
		});
		findViewById(R.id.txt_emoticon).setOnClickListener(v -> {
			view4CoachMark.setVisibility(View.GONE);
			Prefs.putBoolean("coach_mark_emoticon", true);
			mEmoticonLayout.animate().y(0).setDuration(300).setInterpolator(new DecelerateInterpolator()).start();
		});
		// Slides the panel back down below its own height, matching the hidden position set at
		// layout.
		findViewById(R.id.done_emoticon).setOnClickListener(v -> mEmoticonLayout.animate().y(mEmoticonLayout.getHeight()).setDuration(300).setInterpolator(new DecelerateInterpolator()).start());
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public void onBackPressed() {
		// The panel counts as open when its top is above the bottom of the direction list, and
		// then the first back press only closes it.
		if (mEmoticonLayout.getY() < mSubwayDirectionView.getBottom()) {
			mEmoticonLayout.animate().y(mEmoticonLayout.getHeight()).setDuration(300).setInterpolator(new DecelerateInterpolator()).start();
		} else if (mModified) {
			// OK finishes without posting any settings, and Cancel only dismisses the dialog.
			AlertDialogHelper.getInstance().show(this, getString(R.string.ok), getString(R.string.cancel), getString(R.string.title_warning), getString(R.string.desc_pref_send_result_cancel), (dialog, which) -> finish(), (dialog, which) -> {
			});
		} else
			super.onBackPressed();
	}

	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		super.overridePendingTransition(enterAnim, exitAnim);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Index 0 or any index past the end of emoticonArray hides the preview emoticon, so 0 acts as
	 * no emoticon; for example, index 3 shows the adapter's resource for 3 if the array is longer
	 * than 3.
	 */
	void setEmoticonView(int index) {
		ImageView emoticonView = (ImageView) mPreviewLayout.findViewById(R.id.emoticon);
		if (index <= 0 || index >= AppWidgetResHelper.emoticonArray.length) {
			emoticonView.setVisibility(View.GONE);
		} else {
			emoticonView.setVisibility(View.VISIBLE);
			emoticonView.setImageResource(mEmoticonAdapter.getEmoticonResource(index));
		}
	}

	/**
	 * Returns early until the fetch has given the model a preference model. After that it tints
	 * bg_button_04 with the line colour, sizes and sets the line icon, re-applies the emoticon,
	 * and for two-direction models fills the neighbour station names.
	 */
	private void updateStationTitle() {
		SubwayAppWidgetPreferenceModel preferenceModel = mPreviewModel.getPreferenceModel();
		if (preferenceModel == null)
			return;
		String lineId = preferenceModel.getLineId();
		int color = ContextCompat.getColor(mContext, SubwayResources.getSubwayResource(lineId, 2));
		((ImageView) mPreviewLayout.findViewById(R.id.bg_button_04)).setColorFilter(color);
		((TextView) mPreviewLayout.findViewById(R.id.station_name)).setText(preferenceModel.getName());
		ImageView stationIconView = mPreviewLayout.findViewById(R.id.train_icon);
		android.view.ViewGroup.LayoutParams layoutParams = stationIconView.getLayoutParams();
		// Lines that SubwayResources marks as big image types get a 24 dp icon, and all others get
		// 14 dp.
		layoutParams.width = DisplayUtils.fromDpToPixel(SubwayResources.isBigImageType(preferenceModel.getLineId()) ? 24 : 14);
		stationIconView.setLayoutParams(layoutParams);

		Integer integer = AppWidgetResHelper.subwayLineIconArray.get(preferenceModel.getLineId());

		if (integer != null)
			((ImageView) mPreviewLayout.findViewById(R.id.train_icon)).setImageDrawable(ContextCompat.getDrawable(mContext, integer));
		else {
			// Lines with no bundled icon load icon_metro_<lineId>.png from the app's files
			// directory; createFromPath returns null when the file cannot be decoded, which clears
			// the icon.
			Drawable d = Drawable.createFromPath(getFilesDir() + "/icon_metro_" + preferenceModel.getLineId() + ".png");
			((ImageView) mPreviewLayout.findViewById(R.id.train_icon)).setImageDrawable(d);
		}

		setEmoticonView(mEmoticonAdapter.getEmoticonIndex());
		if (mPreviewModel.bi_Direction()) {
			if (TextUtils.isEmpty(preferenceModel.getLeftStationName())) {
				// INVISIBLE instead of GONE keeps the row's space, so an empty neighbour name does
				// not shift the rest of the layout.
				mPreviewLayout.findViewById(R.id.linearlayout2).setVisibility(View.INVISIBLE);
			} else {
				mPreviewLayout.findViewById(R.id.linearlayout2).setVisibility(View.VISIBLE);
				((TextView) mPreviewLayout.findViewById(R.id.left_station_name)).setText(preferenceModel.getLeftStationName());
			}
			if (TextUtils.isEmpty(preferenceModel.getRightStationName())) {
				mPreviewLayout.findViewById(R.id.linearlayout3).setVisibility(View.INVISIBLE);
			} else {
				mPreviewLayout.findViewById(R.id.linearlayout3).setVisibility(View.VISIBLE);
				((TextView) mPreviewLayout.findViewById(R.id.right_station_name)).setText(preferenceModel.getRightStationName());
			}
		}
	}

	/**
	 * Fills the preview with fixed direction and time strings rather than live arrivals. On
	 * non-1x1 types the second pair of calls rewrites the first row with "곧 도착" and fills the
	 * second row.
	 */
	private void updateArrivalInfo() {
		mPreviewLayout.findViewById(R.id.linearlayout1).setVisibility(View.VISIBLE);
		String left = "○○행";
		String leftTime = "2분 30초";
		String right = "○○행";
		String rightTime = "2분 30초";
		SubwayAppWidgetView.setDirectionText(mContext, (TextView) mPreviewLayout.findViewById(R.id.direction_text), left, "G");
		SubwayAppWidgetView.setArrivalText((TextView) mPreviewLayout.findViewById(R.id.arrival_text), 0, leftTime, mPreviewModel.isRealtime());
		if (!mType.equals("appwidget_1x1_type")) {
			TextView textDirection2 = (TextView) mPreviewLayout.findViewById(R.id.direction_text2);
			TextView textArrival2 = (TextView) mPreviewLayout.findViewById(R.id.arrival_text2);
			SubwayAppWidgetView.setDirectionText(mContext, (TextView) mPreviewLayout.findViewById(R.id.direction_text), left, "G");
			SubwayAppWidgetView.setArrivalText((TextView) mPreviewLayout.findViewById(R.id.arrival_text), 0, "곧 도착", mPreviewModel.isRealtime());
			SubwayAppWidgetView.setDirectionText(mContext, textDirection2, right, "G");
			SubwayAppWidgetView.setArrivalText(textArrival2, 0, rightTime, mPreviewModel.isRealtime());
		}

		// l is true when the model has no left station id and r when it has no right one. The
		// first button pair follows l and the second follows r.
		if (mPreviewModel.bi_Direction()) {
			boolean l = TextUtils.isEmpty(mPreviewModel.getLeftStationId());
			boolean r = TextUtils.isEmpty(mPreviewModel.getRightStationId());
			mPreviewLayout.findViewById(R.id.bi_direction_left_btn).setVisibility(l ? View.VISIBLE : View.GONE);
			mPreviewLayout.findViewById(R.id.bi_direction_right_btn).setVisibility(l ? View.VISIBLE : View.GONE);
			mPreviewLayout.findViewById(R.id.bi_direction_left_btn2).setVisibility(r ? View.VISIBLE : View.GONE);
			mPreviewLayout.findViewById(R.id.bi_direction_right_btn2).setVisibility(r ? View.VISIBLE : View.GONE);
			// With a right station id, the second set of direction and arrival texts is filled;
			// without one, the second button pair shows "-".
			if (!r) {
				SubwayAppWidgetView.setDirectionText(mContext, (TextView) mPreviewLayout.findViewById(R.id.left2_text), "○○행", "G");
				SubwayAppWidgetView.setArrivalText((TextView) mPreviewLayout.findViewById(R.id.left2_arrival_text), 0, "곧 도착", mPreviewModel.isRealtime());
				SubwayAppWidgetView.setDirectionText(mContext, (TextView) mPreviewLayout.findViewById(R.id.right2_text), "○○행", "G");
				SubwayAppWidgetView.setArrivalText((TextView) mPreviewLayout.findViewById(R.id.right2_arrival_text), 0, "2분 30초", mPreviewModel.isRealtime());
			} else {
				((TextView) mPreviewLayout.findViewById(R.id.bi_direction_left_btn2)).setText("-");
				((TextView) mPreviewLayout.findViewById(R.id.bi_direction_right_btn2)).setText("-");
			}

			// Without a left station id, all four main direction and arrival texts are hidden and
			// the first button pair shows "-".
			if (l) {
				mPreviewLayout.findViewById(R.id.direction_text).setVisibility(View.GONE);
				mPreviewLayout.findViewById(R.id.arrival_text).setVisibility(View.GONE);
				mPreviewLayout.findViewById(R.id.direction_text2).setVisibility(View.GONE);
				mPreviewLayout.findViewById(R.id.arrival_text2).setVisibility(View.GONE);
				((TextView) mPreviewLayout.findViewById(R.id.bi_direction_left_btn)).setText("-");
				((TextView) mPreviewLayout.findViewById(R.id.bi_direction_right_btn)).setText("-");
			}

		}

	}
}
