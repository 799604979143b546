/*
 * Downloads and installs the per-city subway route-map archive when the server reports a version
 * newer than the one recorded in preferences. download() parses a pipe-delimited descriptor,
 * stores the reported version and compares it with currentCachedSubwayMapVersion. If it is newer,
 * download() starts MapDownloadTask, which streams the file into a per-city cache directory. The
 * task then unzips it on the io scheduler into filesDir, records the new version only after a
 * successful unzip, and reports the outcome on the main thread. The shared cancelled flag is reset
 * by each download() call and read only after the transfer ends. fetchAllInfo() is a separate
 * pass-through that hands the API result, or null on error, to its consumer.
 */
package app.network

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import android.os.AsyncTask
import core.AppContext
import prefs.Prefs
import app.res.ids.StringResources
import app.util.AppUtils
import app.util.FileUtils
import app.util.ToastUtils
import com.kakao.kakaometro.model.netModel.allinfo.AllInfoResult
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean

object SubwayMapDownloader {

    /**
     * Set by cancel() and cleared at the start of every download(). It is only checked in
     * onPostExecute, so cancelling lets the transfer finish but turns the outcome into false.
     */
    private val cancelled = AtomicBoolean()


    fun cancel() {
        cancelled.set(true)
    }

    /**
     * The consumer runs on the main thread and receives null instead of a result when the request
     * fails.
     */
    fun fetchAllInfo(after: Consumer<AllInfoResult?>) {
        KakaoApi.fetchAllInfo(
            AppUtils.getCityCode()
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ accept ->
                after.accept(accept)
            }) { th ->
                after.accept(null)
                th?.printStackTrace()
            }
    }

    /**
     * Expects at least four "|"-separated fields: id, numeric version, download link and route
     * link. For example, "m|5|u|r" with a cached version of 3 starts a download, while a cached
     * version of 5 reports false without touching the network.
     */
    fun download(routeMapUrl: String?, callback: Consumer<Boolean>) {
        cancelled.set(false)


        if (routeMapUrl.isNullOrEmpty()) {
            callback.accept(false)
            return
        }
        val split = routeMapUrl.split("|")
        val mapId = split[0]

        val version = split[1]
        val downloadLink = split[2]
        val subwayRouteLink = split[3]
        // The reported version is stored per city before the comparison, so it is recorded even
        // when no download follows.
        Prefs.putString(
            "latestAppVersion" + AppUtils.getCityCode(), version
        )


        if (version.toInt() > currentCachedSubwayMapVersion) {

            // The callback gets true only after both the transfer and the unzip succeed. Any
            // failure also shows a network toast.
            MapDownloadTask(object : CompletionListener {
                override fun onComplete(success: Boolean) {
                    if (success) {
                        callback.accept(true)
                    } else {
                        callback.accept(false)
                        ToastUtils.show(
                            StringResources.no_network2
                        )
                    }
                }

            }).execute(downloadLink, version, AppUtils.getCityCode())
        } else {

            // An up-to-date map reports false, like a failure, but with no toast.
            callback.accept(false)
        }
    }

    /**
     * Takes params in the order link, version, city code. Its result is the downloaded file's
     * path, or null on a non-200 response.
     */
    private class MapDownloadTask(
        var mListener: CompletionListener?
    ) : AsyncTask<String, Long, String?>() {
        /**
         * Parsed here in the background and read later by unzipArchive, which records it as the
         * cached version.
         */
        var version = 0
        var downloadedSize: Long = 0
        lateinit var con: HttpURLConnection
        override fun doInBackground(vararg params: String?): String? {

            downloadedSize = 0
            try {


                val url = URL(params[0])
                version = params[1]!!.toInt()
                con = url.openConnection() as HttpURLConnection
                con.requestMethod = "GET"
                con.useCaches = true
                con.doInput = true
                // Timeouts are in milliseconds: 10 s to connect and 18 s per read.
                con.connectTimeout = 10000
                con.readTimeout = 18000
                return if (con.responseCode == 200) {
                    val sb = StringBuilder()
                    sb.append(AppContext.getApplication()?.applicationContext?.cacheDir?.path)
                    sb.append('/')
                    sb.append(params[2])
                    // Builds <cacheDir>/<cityCode>. The archive always lands in a file named
                    // "routemap" there, which replaces the previous download.
                    val targetDirPath = sb.toString()
                    val targetDir = File(targetDirPath)
                    if (!targetDir.exists()) {
                        targetDir.mkdirs()
                    }
                    val targetFile = File(targetDirPath, "routemap")
                    if (targetFile.exists()) {
                        targetFile.delete()
                    }
                    val inputStream = BufferedInputStream(con.inputStream)
                    val bufferedOutputStream =
                        BufferedOutputStream(FileOutputStream(targetFile))

                    val bytes = ByteArray(1024)
                    while (true) {


                        val count = inputStream.read(bytes)
                        if (count == -1) {
                            break
                        }
                        // The running total is published as progress after every chunk of up to
                        // 1024 bytes.
                        downloadedSize += count.toLong()

                        bufferedOutputStream.write(bytes, 0, count)
                        publishProgress(
                            downloadedSize
                        )
                    }
                    bufferedOutputStream.flush()
                    inputStream.close()
                    bufferedOutputStream.close()
                    targetFile.path

                } else {
                    null
                }

            } catch (e: Exception) {
                // Marking the task cancelled makes AsyncTask call onCancelled instead of
                // onPostExecute, so the listener hears false from there.
                cancel(true)
                return null
            } finally {
                // The lateinit connection is checked because an exception can occur before
                // openConnection assigns it.
                if (::con.isInitialized) {
                    con.disconnect()
                }
            }
        }

        override fun onCancelled(s: String?) {
            mListener?.onComplete(false)
        }

        /**
         * A cancelled task, a cancel() call or a null path yields false. Otherwise the unzip runs
         * off the main thread. The listener is cleared after the first result so that it is
         * notified at most once.
         */
        override fun onPostExecute(s: String?) {

            super.onPostExecute(s)
            if (isCancelled || cancelled.get() || s == null) {

                if (mListener != null) {
                    mListener!!.onComplete(false)
                }
            } else {
                Observable.create<Boolean> { emitter -> unzipArchive(s, this@MapDownloadTask, emitter) }
                    .subscribeOn(
                        Schedulers.io()
                    )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { result ->
                        if (mListener != null) {
                            mListener!!.onComplete(result)
                        }
                        mListener = null
                    }
            }
        }
    }

    /**
     * Extracts the downloaded archive into the app's files directory. The cached version advances
     * only when FileUtils.unzip reports success, so a failed extraction keeps the old version and
     * a later download() retries.
     */
    private fun unzipArchive(objPath: String, task: MapDownloadTask, emitter: ObservableEmitter<Boolean>) {
        try {
            val inputStream = FileInputStream(
                File(objPath).path
            )
            val unzipped = FileUtils.unzip(
                inputStream,
                AppContext.getApplication()?.applicationContext?.filesDir?.path
            )
            if (unzipped) {
                setCurrentCachedSubwayMapVersion(task.version)
            }
            emitter.onNext(unzipped)
        } catch (e: FileNotFoundException) {
        }
    }

    interface CompletionListener {
        fun onComplete(success: Boolean)
    }

    // 지하철 맵 파일의 버전을 지속 기록하는 키
    val currentCachedSubwayMapVersion: Int
        get() {
            // With nothing stored this defaults to 1, so a server version must exceed 1 to trigger
            // the first download for a city.
            val string =
                Prefs.getString("station_route_map.jet_" + AppUtils.getCityCode(), "1")
            return string?.toInt() ?: 1
        }

    /**
     * Uses the same per-city key as the getter. It is called from the io thread after a successful
     * unzip.
     */
    fun setCurrentCachedSubwayMapVersion(i: Int) {
        Prefs.putString(
            "station_route_map.jet_" + AppUtils.getCityCode(), i.toString()
        )
    }
}
