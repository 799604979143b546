/*
 * Shows a titled page in an embedded browser, taking the subject, the url and optional data from
 * the launching intent, and closes at once if the subject or url is missing. A header shadow
 * follows the scroll position. Page alerts go through the app's dialog helper, and image file
 * picks go through the system content chooser, with the result returned in onActivityResult.
 * Session cookies are set before loading, but only for two exact hosts. onResume sends an
 * analytics screen tag that depends on which localized subject opened the page.
 */
package com.kakao.kakaometro.ui.webview;

import app.res.ids.LayoutIds;
import app.res.ids.ResourceIds;
import app.res.ids.StringResources;

import app.advertising.Analytics;

import app.util.AlertDialogHelper;
import app.util.ResourceUtils;

import app.web.MetroWebViewClient;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.kakao.kakaometro.ui.common.BaseActivity;
import com.kakao.kakaometro.ui.common.CompleteCallback;

import java.util.ArrayList;
import java.util.List;

import app.util.LoginHelper;
public class WebViewActivity extends BaseActivity {

  public static final int REQUEST_SELECT_FILE = 100;

  String subject;
  String data;
  ObservableWebView webView;
  private View shadowView;
  /**
   * At most one chooser callback is held. A new request first answers the old one with null, and
   * onActivityResult answers and clears the current one.
   */
  public ValueCallback<Uri[]> uploadMessage;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.fragment_webview);
    subject = getIntent().getStringExtra("subject");
    String url = getIntent().getStringExtra("url");
    data = getIntent().getStringExtra("data");

    // The subject and url are both required. data may be null and is passed on to the web client
    // unchanged.
    if (subject == null || url == null) {
      finish();
      return;
    }

    // 헤더 생성
    View layoutHeader = findViewById(ResourceIds.fragment_webview_header);
    TextView textSubject = layoutHeader.findViewById(ResourceIds.fragment_gnb_text);
    textSubject.setText(subject);
    // 뒤로가기 버튼
    layoutHeader.findViewById(ResourceIds.fragment_gnb_back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    shadowView = findViewById(ResourceIds.fragment_webview_shadow);
    webView = findViewById(ResourceIds.fragment_webview_body);
    // Each scroll updates the header shadow from the new vertical offset only.
    webView.setOnScrollChangeListener((ObservableWebView.OnScrollChangeListener) (wv, l, t, oldL, oldT) -> updateShadowVisibility(wv, l, t, oldL, oldT));

    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setDomStorageEnabled(true);
    webSettings.setAllowContentAccess(true);
    webSettings.setAllowFileAccess(false);
    webSettings.setTextZoom(100);

    // The client receives the intent data and a callback that closes this screen when the client
    // reports completion.
    webView.setWebViewClient(new MetroWebViewClient(this, data, new CompleteCallback() {
      @Override
      public void onComplete() {
        finish();
      }
    }));
    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

        AlertDialogHelper.getInstance().show(
            ResourceUtils.getString(StringResources.confirm),
            ResourceUtils.getString(StringResources.cancel),
            message,
                (dialog, which) -> result.confirm(),
                (dialog, which) -> result.cancel()
        );
        return true;
      }
      @TargetApi(Build.VERSION_CODES.LOLLIPOP)
      @Override
      //for Android 5.0+
      public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (uploadMessage != null) {
          uploadMessage.onReceiveValue(null);
          uploadMessage = null;
        }

        uploadMessage = filePathCallback;

        Intent intent = new Intent(android.content.Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Only image types are offered in the chooser, whatever the page's file input requests.
        intent.setType("image/*");
        try {
          startActivityForResult(intent, REQUEST_SELECT_FILE);
        } catch (ActivityNotFoundException e) {
          // No app can handle the request, so the callback is dropped and false is returned, which
          // tells WebView the request was not handled.
          uploadMessage = null;
          Toast.makeText(getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
          return false;
        }
        return true;
      }
    });

    // 허용된 도메인일 때만 세션 쿠키를 넘겨준다.
    Uri uri = Uri.parse(url);
    // Cookies are set only when the host matches one of the two names exactly. Subdomains and all
    // other hosts load without them.
    if(uri != null && uri.getHost() != null) {
      String host = uri.getHost();
      if(host.equals("dev.service.example") || host.equals("service.example")) {
        setSessionCookies(url, buildCookieList());
      }
    }

    webView.loadUrl(url);
  }

  /**
   * Builds name=value cookie strings: an access-token entry only while logged in, then a flag
   * entry that is always Y. The list therefore has two entries when logged in and one otherwise.
   */
  private ArrayList buildCookieList() {

    ArrayList list = new ArrayList<String>() {{
      if(LoginHelper.INSTANCE.isLogin()) {
        add(String.format("_gmakaat=%s", LoginHelper.INSTANCE.getAccessToken()));
      }

      add(String.format("_gmathi=%s", "Y"));
    }};

    return list;
  }

  private void updateShadowVisibility(WebView v, int l, int t, int oldL, int oldT) {
    // The shadow is hidden only at vertical offset 0, the top of the page. Any downward scroll,
    // even by one pixel, shows it.
    if(t == 0) {
      shadowView.setVisibility(View.INVISIBLE);
    } else {
      shadowView.setVisibility(View.VISIBLE);
    }
  }

  private void setSessionCookies(String url, List<String> cookies) {
    CookieManager cookieManager = CookieManager.getInstance();
    cookieManager.setAcceptCookie(true);
    cookieManager.setAcceptThirdPartyCookies(webView, true);

    Uri uri = Uri.parse(url);
    String baseHost = uri.getScheme() + "://" + uri.getAuthority();

    for(String cookie : cookies) {
      cookieManager.setCookie(baseHost, cookie);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // parseResult turns the chooser's result code and intent into a Uri array, or null when the
    // pick was canceled. The pending callback is answered once and then cleared. A result that
    // arrives with no pending callback is ignored.
    if (requestCode == REQUEST_SELECT_FILE) {
      if (uploadMessage == null)
        return;
      uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
      uploadMessage = null;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    // The screen tag is chosen by comparing the subject with localized strings. A subject that
    // matches none of the three sends no tag.
    if (this.subject.equals(getString(StringResources.report))) {
      Analytics.tagScreen("WrongInfoReport");
    } else if (this.subject.equals(getString(StringResources.question))) {
      Analytics.tagScreen("Settings.Question");
    } else if (this.subject.equals(getString(StringResources.service_terms))) {
      Analytics.tagScreen("Settings.TermsAgreement");
    }
  }

  @Override
  public int getScreenHeight() {
    return 0;
  }
}
