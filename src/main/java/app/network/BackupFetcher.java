package app.network;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;

public class BackupFetcher {
    /**
     * Empty or null data downloads the backup and non-empty data uploads it. Both callbacks run on
     * the main thread.
     */
    public static void fetchBackup(String data, Consumer next, Consumer error) {
        KakaoApi.doBackup(data)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> next.accept(result), error);
    }

    public static void fetchFavoriteUploadTime(Consumer next, Consumer error) {
        KakaoApi.getFavoriteUploadTime()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> next.accept(result), error);
    }
}
