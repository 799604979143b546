/*
 * Runs the backup calls of KakaoApi and delivers each result or error to the given consumers on
 * the main thread.
 */
package app.network;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.kakao.kakaometro.model.netModel.backup.BackupResult;

import io.reactivex.functions.Consumer;

public class BackupFetcher {
    /**
     * An empty or null data string downloads the saved backup; any other string is uploaded.
     */
    public static void fetchBackup(String data, Consumer<? super BackupResult> next, Consumer<? super Throwable> error) {
        KakaoApi.doBackup(data)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> next.accept(result), error);
    }

    public static void fetchFavoriteUploadTime(Consumer<? super BackupResult> next, Consumer<? super Throwable> error) {
        KakaoApi.getFavoriteUploadTime()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> next.accept(result), error);
    }
}
