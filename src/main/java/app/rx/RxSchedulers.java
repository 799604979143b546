package app.rx;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/** The app's RxJava schedulers: mainThread runs work on the main looper. */
public final class RxSchedulers {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Scheduler MAIN_THREAD = Schedulers.from(MAIN::post);

    public static Scheduler mainThread() {
        return MAIN_THREAD;
    }
}
