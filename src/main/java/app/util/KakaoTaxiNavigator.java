package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the Kakao T app (taxi), or its store page when it is not installed.
 */
public final class KakaoTaxiNavigator {
    public static final KakaoTaxiNavigator INSTANCE = new KakaoTaxiNavigator();

    private static final String KAKAO_T_PACKAGE = "com.kakao.taxi";

    private KakaoTaxiNavigator() {}

    public void navigateKakaoT(Context context) {
        try {
            context.startActivity(newViewIntent("kakaot://launch?referrer=kakaometro"));
        } catch (ActivityNotFoundException e) {
            navigateForInstall(context, KAKAO_T_PACKAGE);
        }
    }

    /** The store app's page for the package, else the store's web page. */
    public void navigateForInstall(Context context, String packageName) {
        try {
            context.startActivity(newViewIntent("market://details?id=" + packageName));
        } catch (ActivityNotFoundException e) {
            context.startActivity(newViewIntent("https://play.google.com/store/apps/details?id=" + packageName));
        }
    }

    private static Intent newViewIntent(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
