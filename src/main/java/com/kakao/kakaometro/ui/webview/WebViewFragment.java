/*
 * Shows one web page inside a fragment with a header title, a back button and a shadow under the
 * header. show() and open() store the title and url before the fragment opens, and
 * onCreateViewImpl reads both when it builds the view. In order, it configures the WebView, sets
 * login cookies for two exact hosts, and shows a notice banner loaded with Glide for one exact
 * path. It then loads the url, with "asset:" urls read from the app assets, and installs a client
 * that sends some links to other apps. onResume tags an analytics screen by matching the title
 * against string resources.
 */
package com.kakao.kakaometro.ui.webview;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import app.advertising.Analytics;
import app.advertising.Analytics2;
import app.advertising.AnalyticsEvents;

import app.res.ids.ColorIds;
import app.res.ids.DrawableRes;
import app.res.ids.LayoutIds;
import app.res.ids.ResourceIds;
import app.res.ids.StringResources;

import prefs.Prefs;

import com.bumptech.glide.Glide;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.kakao.kakaometro.ui.common.BaseFragment;
import com.kakao.kakaometro.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import app.util.ResourceUtils;
import app.util.LoginHelper;
import app.util.AlertDialogHelper;

public class WebViewFragment extends BaseFragment {
    private View rootView;
    private Handler handler;

    private Context context;

    private View shadowView;

    private ObservableWebView webView;

    private String title;
    /**
     * Must be non-null when the view is built, since onCreateViewImpl calls url.contains on it.
     */
    private String url;

    @Override
    public String getFragmentName() {
        return "WEB_VIEW";
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    protected int getRootViewId() {
        return LayoutIds.fragment_webview;
    }

    @Override
    protected View onCreateViewImpl(View rootView, boolean recreate, Bundle savedInstanceState) {
        this.rootView = rootView;

        // Glide.with on the application context ties the banner load to the application lifecycle,
        // not to this fragment.
        context = getActivity().getApplicationContext();
        // The Glide listener callbacks post their view changes through this main-thread handler.
        handler = new Handler(Looper.getMainLooper());
        ((TextView) rootView.findViewById(ResourceIds.fragment_webview_header).findViewById(ResourceIds.fragment_gnb_text)).setText(title);
        rootView.findViewById(ResourceIds.fragment_webview_header).findViewById(ResourceIds.fragment_gnb_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        shadowView = rootView.findViewById(ResourceIds.fragment_webview_shadow);
        webView = rootView.findViewById(ResourceIds.fragment_webview_body);
        webView.setOnScrollChangeListener(new ObservableWebView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(WebView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The header shadow shows only while the page is scrolled away from the top; at
                // scrollY 0 it is hidden.
                if (scrollY == 0) {
                    shadowView.setVisibility(View.INVISIBLE);
                } else {
                    shadowView.setVisibility(View.VISIBLE);
                }
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        // Fixes page text at 100 percent zoom.
        settings.setTextZoom(100);

        // Session cookies are only handed to the service's own hosts
        Uri u = Uri.parse(url);
        if (u != null && u.getHost() != null && (u.getHost().equals("dev.transit-web.example") || u.getHost().equals("transit-web.example"))) {
            setCookies(url, buildCookieList());
        }

        // Path must match exactly, so a trailing slash or an extra segment shows no banner.
        if (u.getPath() != null && u.getPath().equals("/actions/notice/android")) {
            ImageView bannerView = rootView.findViewById(ResourceIds.fragment_webview_banner);
            bannerView.setVisibility(View.VISIBLE);

            final String bannerUrl = Prefs.getString("notice_banner_img", "");
            Glide.with(context).load(bannerUrl).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    // Both callbacks return false, so Glide still handles the result itself; on
                    // success that means it sets the image into bannerView. The posted work only
                    // adds a background and a click action.
                    handler.post(() -> applyDefaultBanner(bannerView));
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    handler.post(() -> applyBannerBackground(bannerView, bannerUrl));
                    return false;
                }

                // Used when the remote banner fails to load: the bundled image and color are
                // shown, and a tap tries to open the bus app.
                private void applyDefaultBanner(ImageView bannerView) {
                    bannerView.setImageDrawable(ContextCompat.getDrawable(context, DrawableRes.default_notice_banner));
                    bannerView.setBackgroundColor(ContextCompat.getColor(context, ColorIds.default_notice_banner_background));
                    bannerView.setOnClickListener(v -> launchKakaoBus(v));
                }

                private void applyBannerBackground(ImageView bannerView, String bannerUrl) {
                    // The stored color has no '#', so one is prepended: a stored "1A2B3C" parses
                    // as "#1A2B3C", and with nothing stored the color is white.
                    bannerView.setBackgroundColor(ResourceUtils.parseColor("#" + Prefs.getString("notice_banner_background_color", "FFFFFF")));
                    bannerView.setOnClickListener(v -> onBannerClick(bannerUrl, v));
                }

                private void launchKakaoBus(View v) {
                    try {
                        AnalyticsEvents.KakaoBusRun_addEvent("Menu");
                        String scheme = String.format("busapp://launch?referrer=%s", "metroapp");
                        MainActivity.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scheme)));
                    } catch (ActivityNotFoundException e) {
                        AnalyticsEvents.KakaoBusStore_addEvent("Android");
                        AlertDialogHelper.getInstance().show(ResourceUtils.getString(StringResources.confirm), ResourceUtils.getString(StringResources.cancel), ResourceUtils.getString(StringResources.need_kakao_bus),
                                (dialog, which) -> {
                                    try {
                                        MainActivity.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.astroframe.seoulbus")));
                                    } catch (ActivityNotFoundException e1) {
                                        MainActivity.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.astroframe.seoulbus")));
                                    }

                                    dialog.dismiss();
                                }, (dialog, which) -> dialog.dismiss());
                    }
                }

                private void onBannerClick(String bannerUrl, View v) {
                    String landingUrl = Prefs.getString("notice_banner_landing", "");
                    // Logged on every tap, even when no landing url is stored.
                    Analytics2.INSTANCE.trackEvent("banner", "notice", "event", "배너_클릭", "공지사항_이미지_클릭", null, null, null, null, landingUrl, bannerUrl, null);
                    // With an empty landing url the tap only logs the event.
                    if (!landingUrl.isEmpty()) {
                        // Store links go through a confirmation dialog first, while other landing
                        // urls open at once.
                        if (landingUrl.startsWith("market://")) {
                            AlertDialogHelper.getInstance().show(ResourceUtils.getString(StringResources.confirm), ResourceUtils.getString(StringResources.cancel), ResourceUtils.getString(StringResources.need_kakao_other),
                                    (dialog, which) -> {
                                        try {
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl));
                                            startActivity(intent);
                                        } catch (ActivityNotFoundException e1) {
                                            String storeUrl = landingUrl.replace("market://", "https://play.google.com/store/apps/");

                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
                                            startActivity(intent);
                                        }

                                        dialog.dismiss();
                                    }, (dialog, which) -> dialog.dismiss());
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl));
                            startActivity(intent);
                        }
                    }
                }
            }).into(bannerView);
            // Lets the ImageView resize to the banner's aspect ratio.
            bannerView.setAdjustViewBounds(true);
        }

        if (url.contains("asset:")) {
            webView.loadUrl("file:///android_asset/" + url.substring(url.indexOf(":") + 1));
        } else {
            webView.loadUrl(url);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // On the notice page, every http or https link opens outside the WebView;
                // returning true stops the WebView from loading it.
                if (url != null && title != null && title.equals(ResourceUtils.getString(StringResources.notice)) && (url.startsWith("http://") || url.startsWith("https://"))) {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                } else if (url != null && url.contains("kcc.go.kr") && url.contains("download")) {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                } else if (url != null && url.startsWith("intent://")) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        // If the named package can be launched, the intent is started. Otherwise
                        // the app's store listing is opened.
                        if (context.getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null) {
                            startActivity(intent);
                        } else {
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                            marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                            startActivity(marketIntent);
                        }
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }

                return false;
            }
        });

        return rootView;
    }

    /**
     * Builds one or two "name=value" cookie strings: the access-token cookie only when logged in,
     * and the flag cookie always.
     */
    private ArrayList buildCookieList() {
        return new ArrayList() {{
            if (LoginHelper.INSTANCE.isLogin()) {
                add(String.format("_gmakaat=%s", LoginHelper.INSTANCE.getAccessToken()));
            }
            add(String.format("_gmathi=%s", "Y"));
        }};
    }

    private void setCookies(String url, List cookieList) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookies are enabled for this WebView only.
        cookieManager.setAcceptThirdPartyCookies(webView, true);

        Uri uri = Uri.parse(url);
        String host = uri.getScheme() + "://" + uri.getAuthority();
        for (String cookie : (List<String>) cookieList) {
            cookieManager.setCookie(host, cookie);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a title no screen is tagged. A title matching none of the strings below is not
        // tagged either.
        if (title == null) {
            return;
        }

        if (title.equals(ResourceUtils.getString(StringResources.help))) {
            Analytics.tagScreen("Settings.Help");
        } else if (title.equals(ResourceUtils.getString(StringResources.question))) {
            Analytics.tagScreen("Settings.Question");
        } else if (title.equals(ResourceUtils.getString(StringResources.service_terms))) {
            Analytics.tagScreen("Settings.ServiceTerms");
        } else if (title.equals(ResourceUtils.getString(StringResources.private_terms))) {
            Analytics.tagScreen("Settings.PrivateTerms");
        } else if (title.equals(ResourceUtils.getString(StringResources.location_terms))) {
            Analytics.tagScreen("Settings.LocationTerms");
        } else if (title.equals(ResourceUtils.getString(StringResources.open_source_info))) {
            Analytics.tagScreen("Settings.OpenSource");
        }
    }

    public static void show(String tag, String title, String url) {
        // A new fragment is created on each call, so each page gets its own instance.
        WebViewFragment webViewFragment = new WebViewFragment();
        webViewFragment.addOptions(1);
        webViewFragment.open(tag, title, url);
    }

    public void open(String tag, String title, String url) {
        this.title = title;
        // Both values are stored before super.open(tag), since onCreateViewImpl reads them when
        // building the view.
        this.url = url;
        super.open(tag);
    }
}
