package com.kakao.tiara;

/** Stand-in for a Tiara tracker's settings: user, token and ad id that would go with each log. */
public final class TiaraSettings {
    private final String deployment;
    private final int batchInterval;
    private final int batchSize;
    private final String kakaoAppKey;
    private String appUserId;
    private String accessToken;
    private String adid;
    private boolean limitAdTrackingEnabled;

    private TiaraSettings(Builder builder) {
        this.deployment = builder.deployment;
        this.batchInterval = builder.batchInterval;
        this.batchSize = builder.batchSize;
        this.kakaoAppKey = builder.kakaoAppKey;
    }

    public String getDeployment() {
        return deployment;
    }

    public int getBatchInterval() {
        return batchInterval;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public String getKakaoAppKey() {
        return kakaoAppKey;
    }

    public String getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public boolean isLimitAdTrackingEnabled() {
        return limitAdTrackingEnabled;
    }

    public void setLimitAdTrackingEnabled(boolean limitAdTrackingEnabled) {
        this.limitAdTrackingEnabled = limitAdTrackingEnabled;
    }

    public static final class Builder {
        private String deployment;
        private int batchInterval;
        private int batchSize;
        private String kakaoAppKey;

        public Builder deployment(String deployment) {
            this.deployment = deployment;
            return this;
        }

        public Builder batchInterval(int seconds) {
            this.batchInterval = seconds;
            return this;
        }

        public Builder batchSize(int size) {
            this.batchSize = size;
            return this;
        }

        public Builder kakaoAppKey(String kakaoAppKey) {
            this.kakaoAppKey = kakaoAppKey;
            return this;
        }

        public TiaraSettings build() {
            return new TiaraSettings(this);
        }
    }
}
