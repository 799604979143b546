/*
 * Declares a source of advertising id and tracking-limit info, with an early-start hook.
 */
package app.advertising;

public interface AdInfoProvider {

    public interface AdInfo {
        public String getId();
        public boolean isLimitAdTrackingEnabled();
    }

    public AdInfoProvider.AdInfo getInfo();

    public void prepareLoading();

}
