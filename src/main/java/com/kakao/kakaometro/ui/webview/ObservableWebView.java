/*
 * A WebView that forwards every scroll-offset change to at most one listener, after the base class
 * has handled it. The listener receives the view itself plus the new and old horizontal and
 * vertical offsets. Setting a listener replaces the previous one, and setting null turns
 * forwarding off.
 */
package com.kakao.kakaometro.ui.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ObservableWebView extends android.webkit.WebView {
  private OnScrollChangeListener scrollChangeListener;

  public interface OnScrollChangeListener {
    void onScrollChange(WebView webView, int l, int t, int oldl, int oldt);
  }

  public ObservableWebView(Context context) {
    super(context);
  }

  public ObservableWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    if(scrollChangeListener != null) {
      scrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
    }
  }

  public void setOnScrollChangeListener(OnScrollChangeListener listener) {
    this.scrollChangeListener = listener;
  }
}
