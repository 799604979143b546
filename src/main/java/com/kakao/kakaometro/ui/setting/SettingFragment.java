/*
 * Builds the settings screen as one RecyclerView list and sends each tap to the matching screen,
 * web page or preference write. onCreateViewImpl reads the app and stored data versions, prepares
 * a login listener, calls init() to fill mSettinglist and then attaches a SettingAdapter over that
 * list. init() can run again later, after a logout from the account screen, and rebuilds the rows
 * in place. Taps and checkbox changes are told apart only by comparing the row's title with
 * localized strings, so each title in the list must be unique.
 */
package com.kakao.kakaometro.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.kakao.kakaometro.analytics.KinsightHelper;
import com.kakao.kakaometro.analytics.MetroEvent;
import com.kakao.kakaometro.app.MetroConst;
import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.storage.pref.PreferenceManager;
import com.kakao.kakaometro.ui.dialog.LoginDialog;
import com.kakao.kakaometro.ui.login.LoginHelper;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.ui.webview.WebViewActivity;
import com.kakao.kakaometro.ui.webview.WebViewFragment;
import com.kakao.kakaometro.util.DeviceInfoUtil;
import com.kakao.kakaometro.util.SessionUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

public class SettingFragment extends com.kakao.kakaometro.ui.common.BaseFragment
{
	/**
	 * Taken from getContext() when the view is created; every later string lookup,
	 * preference-related call and session call uses it.
	 */
	private Context               mContext;
	/**
	 * Device language code read once at view creation; it fills the locale parts of the customer
	 * support URL and the kakao.com terms URLs.
	 */
	private String                mLocale;
	
	/**
	 * Rows shown by the adapter; init() clears and refills this same object rather than replacing
	 * it, so the adapter and the click handlers always index the current rows.
	 */
	private ArrayList<SettingListType> mSettinglist;
	private RecyclerView          mRecyclerView;
	private SettingAdapter        mSettingAdapter;
	/**
	 * Login callback passed to LoginDialog; it is created only when null, so a rebuilt view reuses
	 * it, and onDetach clears it.
	 */
	private SessionUtil.OnSessionListener mSessionListener;
    private View                  mDividerShadow;
	/**
	 * App versionName; left as "" if the package lookup fails, so the version row then shows only
	 * the server comparison text.
	 */
	private String                mAppVersion;
	/**
	 * Stored data version for the current city code; it is the base of the data version row, the
	 * question URL and isLatestDBVersion().
	 */
	private String                mDBVersion;
    private View mRootView;
	
	/**
	 * Each call makes a fresh fragment and opens it under callerTag; the bundle argument is not
	 * read.
	 */
	public static void show(String callerTag, Bundle bundle)
	{
		SettingFragment fragment = new SettingFragment();
		fragment.addOptions(1);
		fragment.open(callerTag);
	}
    protected int getRootViewId() { return R.layout.fragment_setting; }
    @NonNull @Override
    public String getFragmentName() { return "SETTING"; }
    public View getRootView() { return mRootView; }
    
    @Override protected View onCreateViewImpl (View view, boolean isViewCreated, Bundle savedInstanceState)
    {
        mRootView = view;
		mContext = getContext();
		
		// Preset to "" so later string concatenation and URL encoding work even if the package
		// lookup below throws.
		mAppVersion = "";
		mLocale = DeviceInfoUtil.getLanguage();
		
		try
		{
			// Both reads share one try block: if getPackageInfo throws NameNotFoundException, the
			// data version read on the next line is skipped as well.
			mAppVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
			mDBVersion = PreferenceManager.getString("currentDBVersion" + DeviceInfoUtil.getCityCode(),"");
		}
		catch (PackageManager.NameNotFoundException e) { e.printStackTrace(); }

		TextView title = (TextView)view.findViewById(R.id.fragment_setting_header).findViewById(R.id.fragment_gnb_text);
		title.setText(mContext.getString(R.string.setting));
		view.findViewById(R.id.fragment_setting_header).findViewById(R.id.fragment_gnb_back).setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick (View v) { close(); }
		});
		
		// Guarded so that a recreated view keeps the listener instance that a LoginDialog may
		// already hold.
		if (mSessionListener == null) mSessionListener = new SessionUtil.OnSessionListener()
		{
			@Override public void onSessionState (boolean opend)
			{
				// Unregisters first so this callback handles one session change only; on success
				// it fetches the user profile through MainActivity's login listener and logs a
				// settings login event.
				SessionUtil.getInstance(mContext).removeListener();
				if (opend)
				{
					LoginHelper.getInstance(mContext).requestMe(MainActivity.getInstance().loginListener);
					MetroEvent.LoginClick_addEvent("Settings");
				}
			}
		};
		
		// Must run before the adapter is built below, since the adapter is given mSettinglist; at
		// this point mSettingAdapter may still be null, which init() checks.
		init();
        mDividerShadow = view.findViewById(R.id.fragment_setting_divider_shadow);
        mRecyclerView = (RecyclerView)view.findViewById(R.id.fragment_setting_list);
		// Shows the divider shadow while the list is moving; once it stops it is hidden only if
		// row 0 is fully visible, so a list resting mid-way keeps the shadow.
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override public void onScrollStateChanged (RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                // mDividerShadow 상태 업데이트
                if(newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    int firstVisibleViewPos
                            = ((LinearLayoutManager)mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if(firstVisibleViewPos == 0)
                    {
                        mDividerShadow.setVisibility(View.INVISIBLE);
                    }
                }else
                {
                    mDividerShadow.setVisibility(View.VISIBLE);
                }
            }
        });
		mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		// One listener serves every row: onItemClick opens screens and onCheckedChanged writes
		// toggles, both keyed by the row title at the given position.
		mSettingAdapter = new SettingAdapter(mContext, mSettinglist, new SettingAdapter.OnItemClickListener()
		{
			@Override public void onItemClick (int position)
			{
				String title = mSettinglist.get(position).title;
				// Logged in, the account row opens AccountInfoFragment; logged out, it shows a
				// LoginDialog that reports back through mSessionListener.
				if(title.equals(mContext.getString(R.string.account_info)))
				{
					if(SessionUtil.getInstance(mContext).kakaoSessionOpened())	// 페이지 이동
					{
						
						AccountInfoFragment.show(getFragmentName(), new SessionUtil.OnSessionListener()
						{
							@Override
							public void onSessionState (boolean isOpend)
							{
								// Reached when the account screen reports a session change; a
								// closed session rebuilds the rows in the logged-out form and
								// resets the stored nickname, profile and splash flag before
								// MainActivity redraws its profile.
								SessionUtil.getInstance(mContext).removeListener();
								if(!isOpend)
								{
									init();
									PreferenceManager.putString("userNickname", mContext.getString(R.string.request_login));
									PreferenceManager.putString("userProfile", "");
									PreferenceManager.putBoolean("needMovieSplash", true);
									((MainActivity)getActivity()).updateProfile();
								}                               
								
							}
						});
					}
					else	// 로그인 가능한 팝업 띄워줌
					{
						LoginDialog loginDialog = new LoginDialog(getActivity(), mSessionListener);
						loginDialog.show();
					}				
					
				}else if(title.equals(mContext.getString(R.string.favorite_backup)))
				{
					FavoriteBackupFragment.show(getFragmentName(), null);
				}else if(title.equals(mContext.getString(R.string.location_terms_agree_subject)))
				{
					// The stored location consent flag, false by default, picks between the
					// agreement screen and the disagreement screen.
					if(PreferenceManager.getBoolean("agree_location", false))
						LocationAgreementFragment.show(getFragmentName());
					else
						LocationDisagreementFragment.show(getFragmentName(), 0, null);
				}else if(title.equals(mContext.getString(R.string.help)))
				{
					// The help page URL is the API host plus the device language as lantype, read
					// again here rather than taken from mLocale.
					WebViewFragment.show(getFragmentName(), mContext.getString(R.string.help), MetroConst.getApiHost()+"/actions/help/android?lantype=" + DeviceInfoUtil.getLanguage());
				}else if(title.equals(mContext.getString(R.string.question)))
				{
					try
					{
						// Every query value is URL-encoded with UTF-8, a charset every Java
						// platform must support, so the catch below is not expected to run in
						// practice.
						String osVersion = URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
						String country = URLEncoder.encode(Locale.getDefault().getCountry(), "UTF-8");
						String model = URLEncoder.encode(Build.MODEL, "UTF-8");
						String locale = URLEncoder.encode(mLocale, "UTF-8");
						// The network operator from TelephonyManager is sent as plmn.
						String networkOperator = URLEncoder.encode(((TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator(), "UTF-8");
						String appVersion = URLEncoder.encode(mAppVersion, "UTF-8");
						String dbVersion = URLEncoder.encode(mDBVersion, "UTF-8");
						String tokenParam = "";
						// The access token is appended only while a session is open; otherwise
						// tokenParam stays "" and the query ends at navbar=0.
						if (SessionUtil.getInstance(mContext).kakaoSessionOpened()) tokenParam = String.format("&access_token=%s", SessionUtil.getInstance(mContext).getAccessToken());
						// tokenParam is joined to the format string before formatting, so a
						// literal % in a token would be read as a format specifier.
						String url = MetroConst.getCSHost()
								+ String.format("?locale=%s&model=%s&channel=1&country_iso=%s&plmn=%s&app_version=%s&os_version=%s&data_version=%s&navbar=0" + tokenParam, locale, model, country, networkOperator, appVersion, osVersion, dbVersion);
						
						// Unlike the other web pages, the support form opens in a separate
						// WebViewActivity with subject and url extras instead of a
						// WebViewFragment.
						Intent i = new Intent(getActivity(), WebViewActivity.class);
						i.putExtra("subject", mContext.getString(R.string.question));
						i.putExtra("url", url);
						startActivity(i);
					}
					catch (UnsupportedEncodingException e) { e.printStackTrace(); }
				}else if(title.equals(mContext.getString(R.string.service_terms)))
				{
					String url = String.format("https://www.kakao.com/%s/terms", mLocale);
					WebViewFragment.show(getFragmentName(), mContext.getString(R.string.service_terms), url);
				}else if(title.equals(mContext.getString(R.string.private_terms)))
				{	
					String url = String.format("https://www.kakao.com/%s/privacy", mLocale);
					WebViewFragment.show(getFragmentName(), mContext.getString(R.string.private_terms), url);
				}else if(title.equals(mContext.getString(R.string.location_terms)))
				{
					WebViewFragment.show(getFragmentName(), mContext.getString(R.string.location_terms), String.format("https://www.kakao.com/%s/location", mLocale));
				}else if(title.equals(mContext.getString(R.string.info_provider)))
				{
					InfoProviderFragment.show(getFragmentName());
				}else if(title.equals(mContext.getString(R.string.open_source_info)))
				{
					// The open source notice is loaded from a bundled asset rather than from the
					// network.
					WebViewFragment.show(getFragmentName(), mContext.getString(R.string.open_source_info), "asset:oss_notice.html");
				}else if(title.equals(mContext.getString(R.string.transit_map_language)))
				{
					ChangeLanguageFragment.show(getFragmentName());
				}else if(title.equals(mContext.getString(R.string.exclude_route_line)))
				{
					ExcludeLineFragment.show(getFragmentName());
				}else if(title.equals(mContext.getString(R.string.transfer_walk_speed)))
				{
					TransferWalkSettingFragment.show(getFragmentName());
				}
			}
			
			// Each toggle row writes its checked state straight to its preference key; titles with
			// no branch here are ignored.
			@Override public void onCheckedChanged (int position, boolean ischecked)
			{
				String title = mSettinglist.get(position).title;
				if(title.equals(mContext.getString(R.string.use_realtime)))
				{
					PreferenceManager.putBoolean("realtimeTable", ischecked);
				}
				else if(title.equals(mContext.getString(R.string.use_shinbundang)))
				{
					PreferenceManager.putBoolean("includeSES34", ischecked);
				}
				else if(title.equals(mContext.getString(R.string.use_auto_update_text)))
				{
					PreferenceManager.putBoolean("autoUpdate", ischecked);
				}
				else if(title.equals(mContext.getString(R.string.use_alarm_tts)))
				{
					PreferenceManager.putBoolean("useTTS", ischecked);
				}
			}
		});
		mRecyclerView.setAdapter(mSettingAdapter);

		return view;
    }
	
	/**
	 * Rebuilds every row in display order: service, route, account, support, terms and app info
	 * sections, then a footer. The same list object is cleared and refilled, and the adapter is
	 * notified only if it already exists.
	 */
	public void init()
	{
		if (mSettinglist == null) mSettinglist = new ArrayList<>();
		else mSettinglist.clear();
		
		mSettinglist.add(new SettingListType(SettingListType.SETTING_LIST_TYPE_SUBJECT, mContext.getString(R.string.service_setting),null));
		// The map language row appears only for English devices or debug builds.
		if (DeviceInfoUtil.getLanguage().equals("en") || MainActivity.IS_DEBUG)
		{
			String mapLanguage = PreferenceManager.getString("map_language", DeviceInfoUtil.getLanguage());
			// A stored code of "ko" or "chn" maps to its language name; any other value, including
			// the default device language, shows English.
			if (mapLanguage.equals("ko")) mapLanguage = mContext.getString(R.string.language_korean);
			else if (mapLanguage.equals("chn")) mapLanguage = mContext.getString(R.string.language_chinese);
			else mapLanguage = mContext.getString(R.string.language_english);
			
			mSettinglist.add(new SettingListType(SettingListType.SETTING_LIST_TYPE_NORMAL_DATA_MORE, mContext.getString(R.string.transit_map_language), mapLanguage));
		}
		mSettinglist.add(new SettingListType(SettingListType.SETTING_LIST_TYPE_CHECKBOX, mContext.getString(R.string.use_realtime), null));
		mSettinglist.add(new SettingListType(SettingListType.SETTING_LIST_TYPE_CHECKBOX_SUBTITLE, mContext.getString(R.string.use_auto_update_text),mContext.getString(R.string.use_auto_update_subtext)));
		mSettinglist.add(new SettingListType(SettingListType.SETTING_LIST_TYPE_CHECKBOX_SUBTITLE, mContext.getString(R.string.use_alarm_tts), mContext.getString(R.string.use_alarm_tts_subtext)));
		
		mSettinglist.add(new SettingListType(SettingListType.SETTING_LIST_TYPE_SUBJECT, mContext.getString(R.string.setting_route),null));
		mSettinglist.add(new SettingListType(SettingListType.SETTING_LIST_TYPE_NORMAL_MORE, mContext.getString(R.string.exclude_route_line), null));
		mSettinglist.add(new SettingListType(SettingListType.SETTING_LIST_TYPE_NORMAL_MORE, mContext.getString(R.string.transfer_walk_speed), null));
		
		mSettinglist.add(new SettingListType(SettingListType.SETTING_LIST_TYPE_SUBJECT, mContext.getString(R.string.kakao_account),null));
		// Both branches add three rows, so the support and later sections keep the same positions
		// whether or not the user is logged in.
		if (SessionUtil.getInstance(mContext).kakaoSessionOpened())
		{
			mSettinglist.add(new SettingListType(SettingListType.SETTING_LIST_TYPE_NORMAL_MORE, mContext.getString(R.string.account_info), null));
			mSettinglist.add(new SettingListType(SettingListType.SETTING_LIST_TYPE_NORMAL_MORE, mContext.getString(R.string.favorite_backup), null));
            mSettinglist.add(new SettingListType(SettingListType.SETTING_LIST_TYPE_NORMAL_MORE, mContext.getString(R.string.location_terms_agree_subject), null));
	    }else
	    {
			// Logged out, the account row carries the login prompt as its data text, and an EMPTY
			// row with title "" stands where location consent would be.
			mSettinglist.add(new SettingListType(SettingListType.SETTING_LIST_TYPE_NORMAL_DATA, mContext.getString(R.string.account_info),mContext.getString(R.string.request_login)));
	    	mSettinglist.add(new SettingListType(SettingListType.SETTING_LIST_TYPE_NORMAL_MORE, mContext.getString(R.string.favorite_backup),null));
			mSettinglist.add(new SettingListType(SettingListType.SETTING_LIST_TYPE_EMPTY, "",null));
	    }

        mSettinglist.add(new SettingListType(SettingListType.SETTING_LIST_TYPE_SUBJECT, mContext.getString(R.string.customer_support),null));
		mSettinglist.add(new SettingListType(SettingListType.SETTING_LIST_TYPE_NORMAL_MORE, mContext.getString(R.string.help),null));
		mSettinglist.add(new SettingListType(SettingListType.SETTING_LIST_TYPE_NORMAL_MORE, mContext.getString(R.string.question),null));

        mSettinglist.add(new SettingListType(SettingListType.SETTING_LIST_TYPE_SUBJECT, mContext.getString(R.string.terms),null));
		mSettinglist.add(new SettingListType(SettingListType.SETTING_LIST_TYPE_NORMAL_MORE, mContext.getString(R.string.service_terms), null));
		mSettinglist.add(new SettingListType(SettingListType.SETTING_LIST_TYPE_NORMAL_MORE, mContext.getString(R.string.private_terms), null));
		mSettinglist.add(new SettingListType(SettingListType.SETTING_LIST_TYPE_NORMAL_MORE, mContext.getString(R.string.location_terms), null));
		mSettinglist.add(new SettingListType(SettingListType.SETTING_LIST_TYPE_NORMAL_MORE, mContext.getString(R.string.info_provider), null));
		mSettinglist.add(new SettingListType(SettingListType.SETTING_LIST_TYPE_NORMAL_MORE, mContext.getString(R.string.open_source_info), null));

        mSettinglist.add(new SettingListType(SettingListType.SETTING_LIST_TYPE_SUBJECT, mContext.getString(R.string.app_info),null));

        // Latest versions known from the server, stored elsewhere; an empty value means none is
        // known yet and no status text is added.
        String serverDBVersion = PreferenceManager.getString("latestDBVersion" + DeviceInfoUtil.getCityCode(), "");
        String serverAppVersion = PreferenceManager.getString("latestAppVersion", "");
        
		// Shows the local data version followed by " " and either the recent or the update-needed
		// label; with an empty server version it is just mDBVersion.
		mSettinglist.add(new SettingListType(SettingListType.SETTING_LIST_TYPE_NORMAL_VERSION, mContext.getString(R.string.data_info), mDBVersion + (serverDBVersion.isEmpty() ? "" : " " + (isLatestDBVersion(serverDBVersion)? mContext.getString(R.string.recent_version) : mContext.getString(R.string.need_update)))));
		// The same pattern for the app: for example, with mAppVersion "3.1.0" and no stored server
		// version the row reads "3.1.0".
		mSettinglist.add(new SettingListType(SettingListType.SETTING_LIST_TYPE_NORMAL_VERSION, mContext.getString(R.string.version_info), mAppVersion + (serverAppVersion.isEmpty() ? "" : " " + (DeviceInfoUtil.isLatestAppVersion(mAppVersion, serverAppVersion)? mContext.getString(R.string.recent_version) : mContext.getString(R.string.need_update)))));
        mSettinglist.add(new SettingListType(SettingListType.SETTING_LIST_TYPE_FOOTER, null,null));

        // Null on the first call from onCreateViewImpl, because the adapter is built after init()
        // runs.
        if(mSettingAdapter != null)
			mSettingAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns true only when a local data version exists and either the server version is empty or
	 * the server number is not greater than the local one.
	 */
	private boolean isLatestDBVersion(String serverDBVersion)
	{
		boolean result = false;
		if(!mDBVersion.isEmpty())
		{
			if(serverDBVersion.isEmpty())
			{
				result = true;
			}
			else
			{
				// Drops the first 8 characters of both strings and compares the rest as integers:
				// for server "abcdefgh7" and local "abcdefgh9", 7 <= 9 gives true.
				serverDBVersion = serverDBVersion.substring(8,serverDBVersion.length());
				String curVersion = mDBVersion.substring(8,mDBVersion.length());
				if(Integer.parseInt(serverDBVersion) <= Integer.parseInt(curVersion))
					result = true;
			}
		}
		return result;
	}
    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener reference and clears the listener held by SessionUtil, so no session
        // callback reaches a detached fragment.
        mSessionListener = null;
        SessionUtil.getInstance(mContext).setListener(null);
    }
	
	@Override public void onResume ()
	{
		super.onResume();
		// Reports a Settings screen view to analytics on every resume.
		KinsightHelper.tagScreen("Settings");
	}
}
