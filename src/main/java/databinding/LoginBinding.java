/*
 * Binds the login intro layout: a FrameLayout root holding a login view, a SurfaceView, a skip
 * LinearLayout and a welcome view, each required. inflate and bind either return an object with
 * all four fields set or throw a NullPointerException naming the absent view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.ixtetra.subway.R;
import app.res.ids.ResourceIds;

/**
 * View binding of layout/login: the intro screen of LoginActivity.
 */
public final class LoginBinding implements ViewBinding {

  private final FrameLayout rootView;

  public final View comKakaoLogin;

  public final SurfaceView comKakaoLoginMovie;

  public final LinearLayout comKakaoLoginSkip;

  public final View comKakaoLoginWelcome;

  /**
   * Called only from bind, once all four lookups have succeeded.
   */
  private LoginBinding(FrameLayout rootView, View comKakaoLogin, SurfaceView comKakaoLoginMovie,
      LinearLayout comKakaoLoginSkip, View comKakaoLoginWelcome) {
    this.rootView = rootView;
    this.comKakaoLogin = comKakaoLogin;
    this.comKakaoLoginMovie = comKakaoLoginMovie;
    this.comKakaoLoginSkip = comKakaoLoginSkip;
    this.comKakaoLoginWelcome = comKakaoLoginWelcome;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static LoginBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated unattached and added to parent only when asked, so bind gets the layout
   * root. attachToParent true with a null parent throws.
   */
  public static LoginBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LoginBinding bind(View rootView) {
    int id;
    // Lookups run in field order, and each sets id first. A break after a null result carries that
    // ID to the message below the block.
    missingId: {
      id = ResourceIds.com_kakao_login;
      View comKakaoLogin = ViewBindings.findChildViewById(rootView, id);
      if (comKakaoLogin == null) {
        break missingId;
      }

      id = ResourceIds.com_kakao_login_movie;
      // The generic findChildViewById returns the receiving variable's type. A view with this ID
      // that is not a SurfaceView fails here with ClassCastException, not with the missing-view
      // error.
      SurfaceView comKakaoLoginMovie = ViewBindings.findChildViewById(rootView, id);
      if (comKakaoLoginMovie == null) {
        break missingId;
      }

      id = ResourceIds.com_kakao_login_skip;
      LinearLayout comKakaoLoginSkip = ViewBindings.findChildViewById(rootView, id);
      if (comKakaoLoginSkip == null) {
        break missingId;
      }

      id = ResourceIds.com_kakao_login_welcome;
      View comKakaoLoginWelcome = ViewBindings.findChildViewById(rootView, id);
      if (comKakaoLoginWelcome == null) {
        break missingId;
      }

      // The root cast requires a FrameLayout.
      return new LoginBinding((FrameLayout) rootView, comKakaoLogin, comKakaoLoginMovie,
          comKakaoLoginSkip, comKakaoLoginWelcome);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
