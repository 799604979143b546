/*
 * Fetches the signed-in user's account profile and then their talk profile, copies the ID, consent
 * flags and display data into PreferenceManager, and reports the outcome through an
 * OnLoginCompleteListener. The first getInstance call creates one shared instance, which holds the
 * context used for toasts. It also holds the listener from the latest requestMe call. Control runs
 * from requestMe into the account callback and then into the nested talk-profile request. A
 * missing account gives needSignup, and onSucceed comes only from a talk-profile success.
 */
package com.kakao.kakaometro.ui.login;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.storage.pref.PreferenceManager;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaotalk.KakaoTalkService;
import com.kakao.kakaotalk.callback.TalkResponseCallback;
import com.kakao.kakaotalk.response.KakaoTalkProfile;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;

public class LoginHelper {

    /**
     * Created on the first getInstance call; the context given then is kept for every later
     * caller, and any later context arguments are ignored.
     */
    private static LoginHelper mInstance = null;
    Context mContext;
    /**
     * Replaced on every requestMe call, so callbacks from an earlier request still in flight
     * report to the newest listener.
     */
    private OnLoginCompleteListener mListener;

    private LoginHelper(Context con) {
        mContext = con;
    }

    public static LoginHelper getInstance(Context con) {

        if (mInstance == null) {
            mInstance = new LoginHelper(con);
        }

        return mInstance;
    }

    public void requestMe(final OnLoginCompleteListener listener) {
        mListener = listener;

        UserManagement.getInstance().requestMe(new MeResponseCallback() {

            @Override
            public void onSessionClosed(final ErrorResult errorResult) {
                if(MainActivity.IS_DEBUG) Log.e("Alex", "## requestMe : onSessionClosed");
                // A closed session shows the same no-network toast as onFailure and is reported as
                // a failure.
                Toast.makeText(mContext, R.string.no_network, Toast.LENGTH_SHORT).show();

                if(mListener != null) {
                    mListener.onFailed(errorResult);
                }
            }

            @Override
            public void onNotSignedUp() {
                // No preferences are written on this path; the caller is only told that signup is
                // needed.
                if(MainActivity.IS_DEBUG) Log.e("Alex", "## requestMe : onNotSignedUp");

                if(mListener != null) {
                    mListener.needSignup();
                }
            }

            @Override
            public void onSuccess(UserProfile userProfile) {
                if(MainActivity.IS_DEBUG) Log.e("Alex", "## requestMe : onSuccess");

                // The numeric account ID is stored as its decimal string, e.g. 1234 is stored as
                // "1234".
                PreferenceManager.putString("userId", String.valueOf(userProfile.getId()));
                // Each consent property arrives as a string. A present value stores true only when
                // it is exactly "true", so "TRUE" or "yes" store false. An absent value leaves the
                // stored preference unchanged.
                if (((String)userProfile.getProperties().get("agree_service")) != null) {
                    PreferenceManager.putBoolean("agree_service", ((String) userProfile.getProperties().get("agree_service")).equals("true"));
                }
                if(((String)userProfile.getProperties().get("agree_location")) != null) {
                    PreferenceManager.putBoolean("agree_location", ((String)userProfile.getProperties().get("agree_location")).equals("true"));
                }

                // Only the presence of new_agree_location matters, not its value, and nothing in
                // this class clears the marker once it is set.
                if(((String)userProfile.getProperties().get("new_agree_location")) != null) {
                    PreferenceManager.putBoolean("new_agree_location_process", true);
                }

                // Both writes happen before the talk-profile request, so they stay in place even
                // if that request later fails.
                PreferenceManager.putBoolean("isNotLoginUser", false);
                PreferenceManager.putBoolean("needMovieSplash", false);

                // The listener hears of success only after this second request succeeds; its
                // failure or closed session reports onFailed, and its other outcomes notify nothing.
                KakaoTalkService.requestProfile(new TalkResponseCallback<KakaoTalkProfile>() {
                    @Override
                    public void onNotKakaoTalkUser() {
                        if(MainActivity.IS_DEBUG) Log.e("Alex", "## requestProfile : onNotKakaoTalkUser");
                    }

                    @Override
                    public void onSessionClosed(ErrorResult errorResult) {
                        if(MainActivity.IS_DEBUG) Log.e("Alex", "## requestProfile : onSessionClosed");

                        if(mListener != null) {
                            mListener.onFailed(errorResult);
                        }
                    }

                    @Override
                    public void onNotSignedUp() {
                        if(MainActivity.IS_DEBUG) Log.e("Alex", "## requestProfile : onNotSignedUp");
                    }

                    @Override
                    public void onSuccess(KakaoTalkProfile result) {
                        if(MainActivity.IS_DEBUG) Log.e("Alex", "## requestProfile : onSuccess");

                        // A null nickname or thumbnail URL is stored as an empty string rather
                        // than null.
                        PreferenceManager.putString("userNickname", (result.getNickName() == null ? "" : result.getNickName()));
                        PreferenceManager.putString("userProfile", (result.getThumbnailUrl() == null ? "" : result.getThumbnailUrl()));

                        if(mListener != null) {
                            // The flag is true only when location consent was stored true and the
                            // new-location marker was never set. For example, agree_location
                            // "true" with new_agree_location present gives false.
                            mListener.onSucceed(PreferenceManager.getBoolean("agree_location", false) && !PreferenceManager.getBoolean("new_agree_location_process", false));
                        }
                    }

                    @Override
                    public void onFailure(ErrorResult errorResult) {
                        super.onFailure(errorResult);
                        if(MainActivity.IS_DEBUG) Log.e("Alex", "## requestProfile : onFailure");
                        Toast.makeText(mContext, R.string.no_network, Toast.LENGTH_SHORT).show();

                        if(mListener != null) {
                            mListener.onFailed(errorResult);
                        }
                    }

                });
            }

            @Override
            public void onFailure(final ErrorResult errorResult) {
                if(MainActivity.IS_DEBUG) Log.e("Alex", "## requestMe : onFailure");
                Toast.makeText(mContext, R.string.no_network, Toast.LENGTH_SHORT).show();

                if(mListener != null) {
                    mListener.onFailed(errorResult);
                }
            }
        });
    }

    /**
     * needSignup comes only from the account request, onSucceed only from the talk-profile
     * request, and onFailed can come from either.
     */
    public interface OnLoginCompleteListener {
        void needSignup();
        void onSucceed(boolean isBeaconNoti);
        void onFailed(ErrorResult result);
    }
}
