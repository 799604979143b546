/*
 * Base for screens shown in the main activity's container. Subclasses supply a name, a layout id,
 * an optional cached root view and a view builder. Navigation goes through open and close on the
 * activity's support fragment manager. open adds or replaces this fragment, using its name as both
 * the tag and the back-stack entry, records the caller's tag and hides the caller from
 * accessibility; close pops back to a tag and makes that fragment accessible again. Option bits
 * set with addOptions decide add versus replace, and whether the fragment is registered on the
 * default EventBus between onStart and onStop.
 */
package com.kakao.kakaometro.ui.common;

import app.util.Logger2;

import app.res.ids.ResourceIds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.greenrobot.eventbus.EventBus;

import com.kakao.kakaometro.ui.main.MainActivity;

public abstract class BaseFragment extends Fragment {
	/**
	 * Bit flags combined into mOption; each uses its own bit, so several can be held at once and
	 * tested with hasOption.
	 */
	public final static int OPTION_ADD = 1 << 0;
	public final static int OPTION_UNLOCK_DRAWER = 1 << 1;
	public final static int OPTION_REALM = 1 << 2;
	public final static int OPTION_EVENT_BUS = 1 << 3;
	public final static int OPTION_MAP_DEFAULT_POI = 1 << 4;

	// Base
	public final static String TAG_MAIN = "MAIN";
	/**
	 * These strings name screens; open uses a fragment's name as both its tag and its back-stack
	 * name, so these are the values close looks up.
	 */
	public final static String TAG_SETTING = "SETTING";
	public final static String TAG_ACCOUNT_INFO = "ACCOUNT_INFO";
	public final static String TAG_WITHDRAW = "WITHDRAW";
	public final static String TAG_TERMS_AGREEMENT = "TERMS_AGREEMENT";
	public final static String TAG_LOCATION_AGREEMENT = "LOCATION_AGREEMENT";
	public final static String TAG_INFO_PROVIDER = "INFO_PROVIDER";
	public final static String TAG_LOST_CENTER = "LOST_CENTER";
	public final static String TAG_CHANGE_LANGUAGE = "CHANGE_LANGUAGE";
	public final static String TAG_EVENT_WEBVIEW = "TAG_EVENT_WEBVIEW";
	public final static String TAG_SEARCH = "SEARCH";
	public final static String TAG_ROUTE = "ROUTE";
	public final static String TAG_HISTORY = "HISTORY";
	public final static String TAG_BUS_ARRIVAL_LIST = "BUS_ARRIVAL_LIST";
	public final static String TAG_TIME_TABLE = "TIME_TABLE";
	public final static String TAG_URBAN_BUS_STOP_LIST = "URBAN_BUS_STOP_LIST";
	public final static String TAG_TRANSFER_WALK = "TAG_TRANSFER_WALK";
	public final static String TAG_WEBVIEW = "WEB_VIEW";

	// search
	public final static String TAG_SEARCH_RESULT_LIST = "SEARCH_RESULT_LIST";
	public final static String TAG_SEARCH_RESULT = "SEARCH_RESULT";
	public final static String TAG_MY_PLACE_LIST = "MY_PLACE_LIST";
	public final static String TAG_SHORTCUT_SEARCH = "SHORTCUT_SEARCH";
	public final static String TAG_SHORTCUT_SEARCH_RESULT = "SHORTCUT_SEARCH_RESULT";

	public final static String TAG_INSTANT_SEARCH_POI = "INSTANT_SEARCH_POI";
	public final static String TAG_SEARCH_POI = "SEARCH_POI";
	public final static String TAG_SEARCH_HISTORY_EDIT = "SEARCH_HISTORY_EDIT";
	public final static String TAG_ROUTE_HISTORY_EDIT = "ROUTE_HISTORY_EDIT";

	// route
	public final static String TAG_ROUTE_POI = "ROUTE_POI";
	public final static String TAG_ROUTE_SEARCH = "ROUTE_SEARCH";
	public final static String TAG_ROUTE_SEARCH_RESULT = "ROUTE_SEARCH_RESULT";
	public final static String TAG_ROUTE_RESULT = "ROUTE_RESULT";
	public final static String TAG_ROUTE_MAP = "ROUTE_MAP";
	public final static String TAG_ROUTE_DETAIL = "ROUTE_DETAIL";

	public final static String TAG_BUS_LINE = "BUS_LINE";
	public static final String TAG_EXCLUDE_LINE = "TAG_EXCLUDE_LINE";
	public static final String TAG_FAVORITE_LINE = "TAG_FAVORITE_LINE";
	public static final String TAG_FAVORITE_BACKUP = "FAVORITE_BACKUP";


	/**
	 * Animation resource ids passed to setCustomAnimations in open; they stay 0, meaning no
	 * animation, unless setCustomAnim ran first.
	 */
	private int mEnter, mExit, mPopEnter, mPopExit;
	/**
	 * Bitwise OR of the OPTION_ flags; addOptions also sets OPTION_EVENT_BUS whenever the map POI
	 * option is added.
	 */
	public int mOption;
	/**
	 * Tag of the fragment that opened this one, set in open; onBackPressed and close() pop back to
	 * it.
	 */
	private String mCaller;

	/**
	 * True from onCreate until the first onCreateView, so a view rebuilt after returning from the
	 * back stack is told it is not new.
	 */
	private boolean isNew;
	private Bundle mState = new Bundle();
	private boolean isMapDefaultPoiPanelShown;

	public abstract String getFragmentName();

	protected abstract int getRootViewId();

	/**
	 * Called from each onCreateView with the reused or freshly inflated root; its return value
	 * becomes the fragment's view.
	 */
	protected abstract View onCreateViewImpl(View root, boolean isNew, Bundle savedInstanceState);

	protected StatusBarTinter.StatusBarColor getStatusBarColor() {
		return StatusBarTinter.StatusBarColor.LIGHT;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isNew = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A subclass that keeps its root view returns it here, so the layout is inflated only
		// while no root is held.
		View root = getRootView();
		if (null == root) {
			root = inflateRoot(inflater, container, getRootViewId());
		}
		View view = onCreateViewImpl(root, isNew, savedInstanceState);
		isNew = false;
		return view;
	}

	public abstract View getRootView();

	protected View inflateRoot(LayoutInflater inflater, ViewGroup container, int id) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(id, container, false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		beforeDestroy();
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// The subclass hook runs while the view still exists, before super tears it down.
		beforeDestroyView();
		super.onDestroyView();
	}

	protected void beforeDestroy() {
	}

	protected void beforeDestroyView() {
	}

	@Override
	public void onStart() {
		// The flag is read in both onStart and onStop, so it must not change in between, or
		// register and unregister fall out of step.
		if (hasOption(OPTION_EVENT_BUS)) {
			EventBus.getDefault().register(this);
		}
		super.onStart();
	}

	@Override
	public void onStop() {
		if (hasOption(OPTION_EVENT_BUS)) {
			EventBus.getDefault().unregister(this);
		}
		super.onStop();
	}

	protected void setStatusBarColor() {
		StatusBarTinter helper = StatusBarTinter.getInstance();
		// a dimmed status bar is left untouched
		if (!helper.isDimmedColor(helper.getCurrentColor())) {
			StatusBarTinter.StatusBarColor statusBarColor = getStatusBarColor();
			helper.changeColor(getActivity(), statusBarColor, 200L);
		}
	}

	@Override
	public void onResume() {
		// Runs on every resume, so returning to this fragment from the back stack restores its
		// status bar color.
		setStatusBarColor();
		super.onResume();
		if (hasOption(OPTION_REALM)) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (hasOption(OPTION_REALM)) {
		}
	}

	public BaseFragment addOptions(int... opts) {
		for (int opt : opts) {
			// Adding the map POI option also turns on the event bus. Example:
			// addOptions(OPTION_ADD, OPTION_MAP_DEFAULT_POI) leaves mOption at 1 | 8 | 16 = 25.
			if (opt == OPTION_MAP_DEFAULT_POI) {
				mOption |= OPTION_EVENT_BUS;
			}
			mOption |= opt;
		}
		return this;
	}

	protected boolean hasOption(int opt) {
		// True when any bit of opt is set, so a combined mask matches if one of its options is
		// present.
		return (mOption & opt) != 0;
	}

	public boolean onBackPressed() {
		// Pops back to the caller; the result says whether the fragment manager popped anything.
		return close(mCaller);
	}

	protected int getContainerViewId() {
		return ResourceIds.root_layout;
	}

	public void setCaller(String caller) {
		mCaller = caller;
	}

	public String getCaller() {
		return mCaller;
	}

	public void setCustomAnim(int enter, int exit, int popEnter, int popExit) {
		mEnter = enter;
		mExit = exit;
		mPopEnter = popEnter;
		mPopExit = popExit;
	}

	public void goToMain() {
		// Pops everything above the MAIN back-stack entry, leaving main on top.
		close(BaseFragment.TAG_MAIN);
	}

	/**
	 * setCustomAnim and addOptions must run before this, since both the animations and the
	 * add/replace choice are read here.
	 */
	public void open(String callerTag) {
		String fName = getFragmentName();
		FragmentManager fm = MainActivity.getInstance().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(mEnter, mExit, mPopEnter, mPopExit);
		// add keeps the fragment below in the container; replace removes its view until this entry
		// is popped.
		if (hasOption(OPTION_ADD)) {
			ft.add(getContainerViewId(), this, fName);
		} else {
			ft.replace(getContainerViewId(), this, fName);
		}
		// The back-stack entry carries the fragment name, so a later close with that tag pops back
		// to this screen.
		ft.addToBackStack(fName);
		setCaller(callerTag);

		// hide the caller's views from accessibility while this fragment is on top
		BaseFragment parent = (BaseFragment) fm.findFragmentByTag(callerTag);
		if (parent != null) {
			View view = parent.getRootView();
			view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
		}
		// Allows the commit after the activity has saved its state, accepting that the transaction
		// may be lost on restore.
		ft.commitAllowingStateLoss();
	}

	public boolean close() {
		return close(mCaller, 0);
	}

	public boolean close(String callerTag) {
		return close(callerTag, 0);
	}

	/**
	 * flags go to popBackStackImmediate. With 0, the named entry stays and everything above it is
	 * popped; an unknown tag pops nothing and returns false.
	 */
	public boolean close(String callerTag, int flags) {
		try {
			FragmentManager fm = MainActivity.getInstance().getSupportFragmentManager();
			BaseFragment parent = (BaseFragment) fm.findFragmentByTag(callerTag);
			if (parent != null) {
				View view = parent.getRootView();
				view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
			}
			return fm.popBackStackImmediate(callerTag, flags);
		} catch (IllegalStateException e) {
			Logger2.w(e);
			return false;
		}
	}

	public void onBackToTop() {

	}

	public int getScreenHeight() {
		return MainActivity.getInstance().getScreenHeight();
	}
}
