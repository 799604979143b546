/*
 * Speaks short texts aloud on a single background worker. speak queues a SpeakTask, which checks
 * the useTTS preference and the output device, takes transient audio focus, gets an mp3 for the
 * text and plays it with MediaPlayer. The audio is fetched as SSML from SpeechApi and cached under
 * a hash of text, voice and rate, so repeated phrases and preload calls reuse the file. The worker
 * blocks twice on the shared latch: once for the download callback and once for playback
 * completion. stopSpeech counts that latch down, while resetQueue and stopSpeech flag pending
 * tasks as canceled.
 */
package app.util

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.audiofx.LoudnessEnhancer
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import core.AppContext
import app.network.SpeechApi
import prefs.Prefs
import okhttp3.MediaType
import okhttp3.RequestBody
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object TtsUtil {

    enum class CacheResult {
        TTS_FAILED, TTS_CACHE, TTS_DOWNLOADED
    }

    /**
     * SpeakTask reads the flag only at its start and after the file has loaded, so setting it does
     * not interrupt a step that is already running.
     */
    abstract class CancelableTask : Runnable {
        var isCanceled: Boolean = false
    }

    /**
     * resetQueue replaces this executor, so tasks submitted before that point stay on the old
     * executor, which has been shut down.
     */
    private var executor: ExecutorService =
        Executors.newSingleThreadExecutor(NamedThreadFactory("TTS-Thread"))
    private var currentPlayer: MediaPlayer? = null
    private val cacheDir = File(AppContext.getApplication().cacheDir, "tts")
    private var speaking = false
    /**
     * The running SpeakTask and stopSpeech share this latch, and a new count-1 latch is created
     * before each wait.
     */
    private var latch: CountDownLatch? = null
    var mute = false

    /**
     * Holds submitted tasks until they finish or are stopped; access goes through synchronized
     * blocks on the list object.
     */
    private var pendingTasks = arrayListOf<CancelableTask>()

    /**
     * Transient focus that lets other audio duck; SpeakTask requests it before loading and
     * abandons it when done.
     */
    var focusRequest = run {
        val builder = AudioFocusRequestCompat.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
        builder.setAudioAttributes(
            AudioAttributesCompat.Builder().apply {
                setUsage(AudioAttributesCompat.USAGE_MEDIA)
                setContentType(AudioAttributesCompat.CONTENT_TYPE_SPEECH)
            }.build()
        ).setOnAudioFocusChangeListener { focusChange ->
            // 음원 포커스 변화 시 처리할 작업을 입력합니다.
        }.build()
    }

    /**
     * Evaluates to 2.0 and is passed as both channel volumes in playFile.
     */
    val stepPresetVolume get() = 10f / 5f

    val speechVoice get() = "Summer"
    val speechSpeed get() = "1.0"

    private val audioManager by lazy {
        AppContext.getApplication().getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * True when any output is a wired headset or headphones, a USB headset or Bluetooth A2DP;
     * otherwise speech plays only when forced.
     */
    val headSetConnected: Boolean
        get() {
            val devices: Array<AudioDeviceInfo> =
                audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
            for (device: AudioDeviceInfo in devices) {
                if (device.type == AudioDeviceInfo.TYPE_WIRED_HEADSET || device.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || device.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || device.type == AudioDeviceInfo.TYPE_USB_HEADSET) {
                    return true
                }
            }
            return false
        }


    // Deletes cached files older than seven days
    private fun cleanOldCache() {
        if (!cacheDir.exists()) return

        // The cutoff is 604,800,000 ms, so a file last modified eight days ago is selected and a
        // file from six days ago is kept.
        val oldMp3 = cacheDir.listFiles()
            ?.filter { File -> File.lastModified() + 1000 * 60 * 60 * 24 * 7 < System.currentTimeMillis() }
        oldMp3?.takeIf { it.isNotEmpty() }?.run {

            Logger2.d("TTS", "delete:" + this.joinToString("\n"))

        }
        oldMp3?.forEach { it.delete() }

        cacheDir.listFiles()?.takeIf { it.isNotEmpty() }?.run {

            Logger2.d("TTS", "alive:" + cacheDir.listFiles()?.joinToString("\n"))

        }
    }

    /**
     * Deletes every file in the cache folder but keeps the folder itself.
     */
    fun removeAllCache() {
        if (!cacheDir.exists()) return

        cacheDir.listFiles()?.forEach {
            Logger2.d("TTS", "delete:" + it.absolutePath)
            it.delete()
        }
    }

    /**
     * Only downloads into the cache, with the default voice and rate and no callback; nothing is
     * played.
     */
    fun preload(words: ArrayList<String>) {
        words.forEach {
            fetchSpeech(it, speechVoice)
        }
    }

    /**
     * Prepares synchronously and returns once playback has started; the callback runs only from
     * the completion listener.
     */
    @Throws(IOException::class)
    fun playFile(fileDescriptor: FileDescriptor, callback: (() -> Unit)?) {

        MediaPlayer().run {
            setOnCompletionListener { _: MediaPlayer? ->
                callback?.invoke()

                try {
                    release()
                } catch (e: Exception) {
                }
                currentPlayer = null

                // After each finished playback, files older than the seven-day limit are removed
                // from the cache.
                cleanOldCache()
            }
            setOnPreparedListener {
                // The target gain is in millibels, so 500 boosts the output by 5 dB.
                val loudnessEnhancer = LoudnessEnhancer(audioSessionId)
                loudnessEnhancer.setTargetGain(500)
                loudnessEnhancer.setEnabled(true)
            }
            setVolume(stepPresetVolume, stepPresetVolume)
            try {
                setDataSource(fileDescriptor)
                prepare()
                start()
            } catch (e: Exception) {
                // The player is released before rethrowing, so SpeakTask's catch can count down
                // the latch without leaking the player.
                release()
                throw e
            }
            // Stored so stopSpeech and the next SpeakTask can stop or release it.
            currentPlayer = this
        }
    }

    /**
     * Returns silently when mute is set. The task is registered before it is submitted, so a stop
     * issued before it runs still finds it.
     */
    fun speak(
        text: String,
        forceBluetoothHeadset: Boolean = false,
        clearQueue: Boolean = false
    ) {
        if (mute) return

        if (clearQueue) {
            resetQueue()
        }

        SpeakTask(forceBluetoothHeadset, text).apply {
            addTask(this)
            executor.submit(this)
        }

    }

    private fun removeTask(task: CancelableTask) {
        synchronized(pendingTasks) {
            pendingTasks.remove(task)
        }
    }

    private fun addTask(task: CancelableTask) {
        synchronized(pendingTasks) {
            pendingTasks.add(task)
        }
    }

    private fun resetQueue() {
        // shutdownNow interrupts a worker that may be blocked on the latch; its await catch
        // absorbs the interruption and the task ends.
        executor.shutdownNow()
        executor = Executors.newSingleThreadExecutor(NamedThreadFactory("TTS-Thread"))

        synchronized(pendingTasks) {
            pendingTasks.forEach { it.isCanceled = true }
            pendingTasks = arrayListOf()
        }
    }

    fun finalize() {
    }

    /**
     * Releasing the player skips its completion listener, so counting down the latch is what
     * unblocks a worker waiting on playback or download.
     */
    fun stopSpeech() {
        try {
            currentPlayer?.stop()
            currentPlayer?.release()
        } catch (e: Exception) {
        }
        currentPlayer = null
        synchronized(pendingTasks) {
            // Only the most recently added task is canceled; earlier queued tasks still run.
            // removeTask relocks the same monitor, which is allowed because Java monitors are
            // reentrant.
            pendingTasks.lastOrNull()?.let {
                it.isCanceled = true
                removeTask(it)
            }
        }
        latch?.countDown()
    }

    class SpeakTask(private val forceBluetoothHeadset: Boolean, val text: String) :
        CancelableTask() {

        override fun run() {
            speaking = true

            val stepVolume = stepPresetVolume
            val useTTS = Prefs.getBoolean("useTTS", false)

            // This early exit returns before audio focus is requested, so nothing needs to be
            // abandoned.
            if (!useTTS || isCanceled || !headSetConnected && !forceBluetoothHeadset) {
                speaking = false
                removeTask(this)
                return
            }


            AudioManagerCompat.requestAudioFocus(audioManager, focusRequest)

            try {
                currentPlayer?.release()
            } catch (e: Exception) {
            }
            currentPlayer = null

            // The latch must exist before loadSpeechFile is called, because on a cache hit the
            // callback fires synchronously on this thread and the await then returns at once.
            latch = CountDownLatch(1)
            if (useTTS && !isCanceled && (headSetConnected || forceBluetoothHeadset)) {
                var ttsMp3File: File? = null
                loadSpeechFile(text, speechVoice, callback = {
                    ttsMp3File = it
                    latch?.countDown()
                })
                // Wait until the speech file is loaded or the task is stopped
                try {
                    latch?.await()
                } catch (e: Exception) {
                }

                latch = CountDownLatch(1)
                val file = ttsMp3File

                if (file != null && !isCanceled && useTTS) {

                    if (headSetConnected || forceBluetoothHeadset) {

                        try {
                            playFile(FileInputStream(file).fd) {
                                latch?.countDown()
                            }
                        } catch (e: Exception) {
                            // Counting down on a setup failure keeps the await below from blocking
                            // forever.
                            latch?.countDown()
                        }

                        // Wait until playback completes or the task is stopped
                        try {
                            latch?.await()
                        } catch (e: Exception) {
                        }
                    }
                }
            }


            speaking = false
            AudioManagerCompat.abandonAudioFocusRequest(audioManager, focusRequest)

            removeTask(this)
        }
    }

    /**
     * A cached file answers TTS_CACHE synchronously. Otherwise the result arrives on the main
     * thread. With the default retry of 2, there are up to three attempts, and each retry uses
     * speechSpeed instead of the passed rate.
     */
    fun fetchSpeech(
        text: String,
        voiceName: String,
        speakingRate: String = speechSpeed,
        callback: Consumer<CacheResult>? = null,
        retry: Int = 2
    ) {

        Logger2.d("TTS", text)

        val cacheFileName = cacheFileName(text, voiceName, speakingRate)
        val ttsFile = File(cacheDir, cacheFileName)

        if (ttsFile.exists()) {
            callback?.accept(CacheResult.TTS_CACHE)
            return
        }

        val ssml =
            """
             <speak>
             <voice name="$voiceName"><prosody rate="${speakingRate}" volume="+4.1dB">$text</prosody></voice>
             </speak>
             """.trimIndent()
        SpeechApi.speak(
            RequestBody.create(MediaType.parse("application/xml"), ssml)
        ).observeOn(AndroidSchedulers.mainThread()).subscribe({ responseBody ->
            Logger2.d("TTS", "speak responseBody=" + responseBody)

            try {
                FileOutputStream(ttsFile).use {
                    it.write(responseBody.bytes())
                }
            } catch (e: Exception) {
                // The partial file is removed so that the exists check does not later treat it as
                // a complete cache entry.
                ttsFile.delete()
                throw e
            }
            callback?.accept(CacheResult.TTS_DOWNLOADED)
        }, { throwable ->
            Logger2.d("TTS", "speak throwable=" + throwable)
            if (retry > 0) {
                fetchSpeech(text, voiceName, speechSpeed, callback, retry - 1)
                Logger2.d("TTS", "retry($retry)" + text)
            } else {
                callback?.accept(CacheResult.TTS_FAILED)
            }
        })
    }

    /**
     * Creates the cache folder, then maps the fetch result: the cached path on a cache hit or
     * download, and null on failure.
     */
    fun loadSpeechFile(
        text: String,
        voiceName: String,
        speakingRate: String = speechSpeed,
        callback: ((file: File?) -> Unit)?
    ) {
        cacheDir.mkdirs()

        val cacheFileName = cacheFileName(text, voiceName, speakingRate)
        val cacheFile = File(cacheDir, cacheFileName)

        fetchSpeech(text, voiceName, callback = { result ->
            if (result == CacheResult.TTS_FAILED) {
                callback?.invoke(null)
            } else {
                callback?.invoke(cacheFile)
            }
        })

    }

    /**
     * For example, "Hi", "Summer" and "1.0" hash "HiSummer/1.0", giving 128 hex characters plus
     * ".mp3".
     */
    private fun cacheFileName(
        text: String,
        voiceName: String,
        speakingRate: String
    ): String = text.plus(voiceName).plus("/").plus(speakingRate).getSHA512Hash().plus(".mp3")

}

/** SHA-512 of the text as lower-case hex: the speech cache file name. */
private fun String.getSHA512Hash(): String =
    java.security.MessageDigest.getInstance("SHA-512").digest(toByteArray()).joinToString("") { "%02x".format(it) }
