package com.kakao.common;

import android.content.Context;

import com.kakao.util.helper.Utility;

/**
 * Stand-in for the Kakao SDK v1 KakaoContextService: keeps the application context and a phase
 * (production, app key from the manifest's com.kakao.sdk.AppKey meta-data).
 */
public class KakaoContextService {
    private static final KakaoContextService INSTANCE = new KakaoContextService();
    private Context context;

    public static KakaoContextService getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public PhaseInfo phaseInfo() {
        return new PhaseInfo() {
            @Override
            public KakaoPhase phase() {
                return KakaoPhase.PRODUCTION;
            }

            @Override
            public String appKey() {
                return context == null ? null : Utility.getMetadata(context, "com.kakao.sdk.AppKey");
            }

            @Override
            public String clientSecret() {
                return null;
            }
        };
    }
}
