package com.kakao.tiara;

/** Stand-in for Tiara's process-wide configuration (kept; the stand-in sends nothing). */
public final class TiaraConfiguration {
    private final int sessionTimeout;
    private final boolean syncTiaraUserToWebview;

    private TiaraConfiguration(Builder builder) {
        this.sessionTimeout = builder.sessionTimeout;
        this.syncTiaraUserToWebview = builder.syncTiaraUserToWebview;
    }

    public int getSessionTimeout() {
        return sessionTimeout;
    }

    public boolean isSyncTiaraUserToWebview() {
        return syncTiaraUserToWebview;
    }

    public static final class Builder {
        private int sessionTimeout = 1800;
        private boolean syncTiaraUserToWebview;

        public Builder sessionTimeout(int seconds) {
            this.sessionTimeout = seconds;
            return this;
        }

        public Builder syncTiaraUserToWebview(boolean sync) {
            this.syncTiaraUserToWebview = sync;
            return this;
        }

        public TiaraConfiguration build() {
            return new TiaraConfiguration(this);
        }
    }
}
