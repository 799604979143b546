/*
 * Web view client that treats navigations to a few special paths as commands from the loaded page
 * instead of loads. "/onFinish" shows a dialog with the page's message and, on success, fires the
 * completion callback when it is confirmed. "/getMetroRouteInfo" sends the stored route string
 * back into the page as a JavaScript call, and "/close" completes at once. Load errors reported
 * through either error overload end in a network alert dialog.
 */
package app.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.res.ids.StringResources;
import app.util.AlertDialogHelper;
import app.util.ResourceUtils;

import com.kakao.kakaometro.ui.common.CompleteCallback;

public class MetroWebViewClient extends WebViewClient {
    Context context;
    CompleteCallback completionListener;

    /**
     * May be null, in which case "/getMetroRouteInfo" is not intercepted and falls through to
     * default handling.
     */
    String subwayRoute;

    public MetroWebViewClient(Context context, String subwayRoute, CompleteCallback completionListener) {
        this.context = context;
        this.completionListener = completionListener;
        this.subwayRoute = subwayRoute;
    }

    /**
     * Builds and runs a javascript: URL. Example: name "f" with args ("a'b", 3) gives
     * javascript:try{f('a\'b',3)}catch(error){console.error(error.message);}; non-string args go
     * in through their toString, unquoted.
     */
    private void callJavaScript(WebView webView, String functionName, Object... args) {
        StringBuilder call = new StringBuilder();
        call.append("javascript:try{");
        call.append(functionName);
        call.append("(");
        String delim = "";
        for (Object arg : args) {
            call.append(delim);
            if (arg instanceof String) {
                call.append("'");
            }
            // String arguments are escaped so they stay inside the quoted JS literal
            call.append(arg instanceof String ? ((String) arg).replace("\\", "\\\\").replace("'", "\\'") : arg);
            if (arg instanceof String) {
                call.append("'");
            }
            // The empty first delimiter keeps a leading comma out; every later argument is
            // preceded by ",".
            delim = ",";
        }
        call.append(")}catch(error){console.error(error.message);}");

        String callString = call.toString();
        Log.i("KakaoMetro", "callJavaScript: call=" + callString);
        webView.loadUrl(callString);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Uri.parse(url);
    }

    @Override
    @TargetApi(23)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Forwards to the four-argument overload so both error paths share the same alert.
        onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return false;
        }

        // Only the path is compared, so the scheme and host of the command URL do not matter.
        if ("/onFinish".equals(uri.getPath())) {
            String succeeded = uri.getQueryParameter("succeeded");
            String msg = uri.getQueryParameter("msg");

            // Without a "succeeded" parameter, false lets the web view load the URL normally.
            if (succeeded != null == false) {
                return false;
            }

            // Only the exact string "true" counts as success; any other value shows the same
            // message with no completion callback.
            if (succeeded.equals("true")) {
                AlertDialogHelper.getInstance().show(ResourceUtils.getString(StringResources.confirm), "", msg,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                completionListener.onComplete();
                            }
                        }, null);
            } else {
                AlertDialogHelper.getInstance().show(ResourceUtils.getString(StringResources.confirm), "", msg,
                        null, null);
            }

            // Returning true stops the web view from loading the command URL itself.
            return true;
        }

        if ("/getMetroRouteInfo".equals(uri.getPath())) {
            if (subwayRoute != null) {
                callJavaScript(view, "mf.callback.subwayRoute", subwayRoute);
                return true;
            }
        }

        if ("/close".equals(uri.getPath())) {
            completionListener.onComplete();
            return true;
        }

        // Any URL that is not a recognised command keeps the default loading behaviour.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (errorCode != 200) {
            AlertDialogHelper.getInstance().show(ResourceUtils.getString(StringResources.confirm), "", ResourceUtils.getString(StringResources.no_network2),
                    null, null);
        }
    }
}
