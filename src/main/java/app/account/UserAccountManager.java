package app.account;

import android.content.Context;
import android.widget.Toast;

import com.kakao.sdk.user.UserApiClient;
import com.kakao.sdk.user.model.Account;
import com.kakao.sdk.user.model.Profile;
import com.kakao.sdk.user.model.User;

import app.res.ids.StringResources;
import app.terms.TermsRepository;
import kotlin.Unit;
import prefs.Prefs;

/**
 * Process-wide singleton that loads the signed-in Kakao user, copies the account into preferences
 * and reports the outcome to one listener: needSignup when the server has no terms agreement for
 * the user yet, onSucceed otherwise, onFailed when the user cannot be read.
 * (Also imported as KakaoUserManager.)
 */
public class UserAccountManager {

    private static UserAccountManager instance;
    private final Context context;

    private UserAccountManager(Context context) {
        this.context = context;
    }

    /**
     * Only the context from the first call is kept.
     */
    public static UserAccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserAccountManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * checkExtraTerms is handed on to onSucceed: true right after a login, so the listener looks for
     * terms added since the user last agreed.
     */
    public void requestMe(AuthListener listener, boolean checkExtraTerms) {
        UserApiClient.getInstance().me((User user, Throwable error) -> {
            if (user == null) {
                Toast.makeText(context, context.getString(StringResources.no_network), Toast.LENGTH_SHORT).show();
                if (listener != null) {
                    listener.onFailed(error);
                }
                return Unit.INSTANCE;
            }

            Prefs.putString("userId", String.valueOf(user.getId()));
            Account account = user.getKakaoAccount();
            Profile profile = account == null ? null : account.getProfile();
            // Null nickname or thumbnail URL is stored as an empty string.
            String nickname = profile == null ? null : profile.getNickname();
            String thumbnail = profile == null ? null : profile.getThumbnailImageUrl();
            Prefs.putString("userNickname", nickname == null ? "" : nickname);
            Prefs.putString("userProfile", thumbnail == null ? "" : thumbnail);
            Prefs.putBoolean("isNotLoginUser", false);
            Prefs.putBoolean("needMovieSplash", false);

            TermsRepository.INSTANCE.getNeedToSignup(isNew -> {
                if (listener == null) {
                    return;
                }
                if (isNew) {
                    listener.needSignup();
                } else {
                    listener.onSucceed(checkExtraTerms);
                }
            });
            return Unit.INSTANCE;
        });
    }

    public interface AuthListener {
        void needSignup();

        void onSucceed(boolean needSignup);

        void onFailed(Throwable error);
    }
}
