/*
 * Polls the arrival endpoint for one station every 15 seconds and hands each result to a callback
 * on the main thread. The station, the mode, the callbacks and the running interval's Disposable
 * all live in static fields behind the INSTANCE singleton, so every caller shares one poll.
 * fetchArrivalInfo stores its arguments and restarts the interval. refresh and
 * refreshWithStateChange restart it from the stored values. pause stops it, and dispose also
 * resets the stored values.
 */
package app.network;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public final class ArrivalPoller {

    public static final class RefreshEvent {}

    public static final ArrivalPoller INSTANCE = new ArrivalPoller();

    private static String stationId;
    private static boolean realtime = true;
    private static Disposable disposable;
    private static Consumer after;
    private static Consumer error;

    private ArrivalPoller() {}

    public final void dispose() {
        this.pause();
        stationId = null;
        realtime = true;
        after = null;
        error = null;
    }

    /**
     * Any running poll is disposed first, so at most one interval is kept in disposable. A null
     * stationId stops polling and leaves the stored fields as they were, which is how refresh()
     * ends after dispose().
     */
    public final void fetchArrivalInfo(String stationId, boolean realtime, Consumer after, Consumer error) {
        Disposable disposable = ArrivalPoller.disposable;
        if (disposable != null) {
            disposable.dispose();
        }
        if (stationId == null) return;

        ArrivalPoller.stationId = stationId;
        ArrivalPoller.realtime = realtime;
        ArrivalPoller.after = after;
        ArrivalPoller.error = error;

        // The first tick fires at once (delay 0), then every 15000 ms, so requests go out at 0 s,
        // 15 s, 30 s and so on.
        ArrivalPoller.disposable = Observable.interval(0, 15000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    KakaoApi.fetchArrivalInfo(stationId, realtime)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(result -> {
                                // RefreshEvent goes to EventBus subscribers on every successful
                                // response, before the after callback runs.
                                EventBus.getDefault().post(new RefreshEvent());
                                if (after != null) {
                                    after.accept(result);
                                }
                            }, throwable -> {
                                if (error != null) {
                                    error.accept(null);
                                }
                            });
                }, ErrorPrinter.INSTANCE);
    }

    public final Consumer getAfter() {
        return after;
    }

    public final Disposable getDisposable() {
        return disposable;
    }

    public final Consumer getError() {
        return error;
    }

    public final boolean getRealtime() {
        return realtime;
    }

    public final String getStationId() {
        return stationId;
    }

    /**
     * Only disposes the interval; the stored fields stay, so refresh() restarts the same poll.
     */
    public final void pause() {
        Disposable disposable = ArrivalPoller.disposable;
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public final void refresh() {
        this.fetchArrivalInfo(stationId, realtime, after, error);
    }

    /**
     * Stores the new mode and restarts through fetchArrivalInfo, while setRealtime only changes
     * the field.
     */
    public final void refreshWithStateChange(boolean realtime) {
        this.fetchArrivalInfo(stationId, realtime, after, error);
    }

    public final void setAfter(Consumer after) {
        ArrivalPoller.after = after;
    }

    public final void setDisposable(Disposable disposable) {
        ArrivalPoller.disposable = disposable;
    }

    public final void setError(Consumer error) {
        ArrivalPoller.error = error;
    }

    public final void setRealtime(boolean realtime) {
        ArrivalPoller.realtime = realtime;
    }

    public final void setStationId(String stationId) {
        ArrivalPoller.stationId = stationId;
    }

    static final class ErrorPrinter implements Consumer<Throwable> {

        static final ErrorPrinter INSTANCE = new ErrorPrinter();

        @Override
        public void accept(Throwable throwable) {
            throwable.printStackTrace();
        }
    }

}
