package app.advertising;

/**
 * Fixed at construction; the fetcher passes a null id, with tracking false, after
 * GooglePlayServicesNotAvailableException.
 */
public class AdInfoImpl implements AdInfoProvider.AdInfo{
    private String id;
    private boolean limitAdTracking;

    public AdInfoImpl(String id, boolean limitAdTracking){
        this.id = id;
        this.limitAdTracking = limitAdTracking;
    }

    @Override
    public String getId(){
        return  this.id;
    }

    @Override
    public boolean isLimitAdTrackingEnabled() {
        return this.limitAdTracking;
    }
}
