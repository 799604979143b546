package com.kakao.kakaometro.util;

import android.content.Context;

import com.kakao.auth.AuthType;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.kakaometro.storage.pref.PreferenceManager;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.util.exception.KakaoException;

/**
 * 카카오 미터로 이용 시, 로그인 API 호출하는 클래스입니다.
 */
public class SessionUtil {
    private static SessionUtil mInstance = null;
    private Context mContext;
    private SessionCallback mCallback;
    private OnSessionListener mListener;

    /**
     * 로그인 관련 콜백 관련된 부분입니다.
     */
    public interface OnSessionListener {
        void onSessionState(boolean status);
    }

    public void removeListener() {
        if (mListener != null) {
            mListener = null;
        }
    }

    /**
     * 세션 리스너를 바인딩합니다.
     * @param listener : 콜백을 돌려줄 리스너
     */
    public void setListener(OnSessionListener listener) {
        // Only one listener is held, and setting a new one replaces the old one.
        this.mListener = listener;
    }

    /**
     * The constructor is public, and every instance made directly registers its own callback with
     * the current session.
     */
    public SessionUtil(Context context) {
        mContext = context;
        if (mCallback == null) {
            mCallback = new SessionCallback();
            // Skip check this code when use app in library.
            if (!MainActivity.IS_LIB) {
                Session.getCurrentSession().addCallback(mCallback);
            }
        }
    }

    /**
     * 싱글톤을 가지고 옵니다.
     */
    public static SessionUtil getInstance(Context context) {
        // Only the first caller's context is kept. Later contexts are ignored.
        if (mInstance == null) {
            mInstance = new SessionUtil(context);
        }

        return mInstance;
    }

    /**
     * 라이브러리로 사용 중이면 항상 false, 아니면 저장된 로그인 여부를 반환합니다.
     */
    public boolean kakaoSessionOpened() {
        if (!MainActivity.IS_LIB) {
            // A missing preference defaults to true, so a user with no stored value counts as not
            // logged in. The live session is not checked here; isLogin does that.
            return !PreferenceManager.getBoolean("isNotLoginUser", true);
        }
        return false;
    }

    /**
     * 카카오로 로그인 시, 발급된 토큰을 가지고 옵니다.
     */
    public String getAccessToken() {
        Session.getCurrentSession().checkAndImplicitOpen();
        return Session.getCurrentSession().getTokenInfo().getAccessToken();
    }

    /**
     * 카카오로 로그인하기 위함.
     * */
    public void connectLogin() {
        // Requires the MainActivity instance to exist when login starts.
        Session.getCurrentSession().open(AuthType.KAKAO_TALK_EXCLUDE_NATIVE_LOGIN, MainActivity.getInstance());
    }


    /**
     * 카카오가 로그인 된 상태 유무를 반환합니다.
     */
    public boolean isLogin() {
        Session session = Session.getCurrentSession();
        // Counts as logged in only when the session is open and also has a non-null access token.
        boolean _is_login = session.isOpened() && session.getAccessToken() != null;
        return _is_login;
    }

    /**
     * 세션을 받아오는 콜백 클래스입니다.
     *
     * 즉, 로그인 시 결과값을 출력할 수 있게 됩니다.
     */
    public class SessionCallback implements ISessionCallback {

        @Override
        public void onSessionOpened() {
            // The listener gets true on open and false on failure. Nothing is delivered when no
            // listener is set.
            if (mListener != null) {
                mListener.onSessionState(true);
            }
        }

        @Override
        public void onSessionOpenFailed(KakaoException exception) {
            if (mListener != null) {
                mListener.onSessionState(false);
            }
        }
    }
}
