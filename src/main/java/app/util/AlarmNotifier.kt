/*
 * Creates the three notification channels used for the get-off alarm and posts alarm notifications
 * from a running service. Every public entry point first calls createNotificationChannels, so the
 * channels exist before their ids are checked or used. The six-argument showNotification keeps the
 * service in the foreground under id 216. With vibration 2 it hands off to the seven-argument
 * overload, which posts a vibrating alert under id 217. Five seconds later, showDelayedAlarm
 * cancels that alert and calls the six-argument overload again with vibration 3, which shows a
 * silent foreground notification. hideNotification clears only id 217.
 */
package app.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Handler
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.res.ids.ColorIds
import app.res.ids.DrawableRes as DrawableIds
import app.res.ids.StringResources
import com.kakao.kakaometro.ui.main.MainActivity

object AlarmNotifier {

    /**
     * Creates the repeating-alarm channel. The pattern starts with a 0 ms wait and then alternates
     * vibrate and pause durations. Each half of the pattern totals
     * 0+800+100+300+100+300+200+400+200+400 = 2800 ms, so the whole pattern lasts 5600 ms.
     */
    private fun createAlarmChannel(context: Context) {
        val name = ResourceUtils.getString(StringResources.getoff_alarm)
        val channel = NotificationChannel("kakaometro_alarm_vib", name, NotificationManager.IMPORTANCE_HIGH)
        channel.enableLights(true)
        channel.lightColor = Color.GREEN
        channel.enableVibration(true)

        // 진동 패턴 인자 ( 0 - 800 - 100 - 300 - 100 - 300 - 200 - 400 - 200 - 400 - 100 - 800 - 100 - 300 - 100 - 300 - 200 - 400 - 200 - 400 )
        channel.vibrationPattern = longArrayOf(0L, 800L, 100L, 300L, 100L, 300L, 200L, 400L, 200L, 400L, 100L, 800L, 100L, 300L, 100L, 300L, 200L, 400L, 200L, 400L)

        // 잠금화면에서 채널의 Notification을 표시할 것인지 여부를 설정
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        // After a channel exists, the user's settings for it are kept when it is created again
        // with the same id, so this can run on every call.
        getNotificationManager(context).createNotificationChannel(channel)
    }


    private fun createNotificationChannels(context: Context) {
        // NotificationChannel exists only from API 26. Below that, showNotification sets vibration
        // on the builder with setDefaults or setVibrate instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 진동 소리 없이 띄우는 버전
            createNoVibChannel(context)

            // 진동 1회 울리는 버전
            createOnceChannel(context)

            // 5초후 반복 울리는 버전
            createAlarmChannel(context)
        }
    }

    /**
     * Used for vibration 3 and for the silent follow-up after the long alarm. It has high
     * importance but no lights and no vibration.
     */
    private fun createNoVibChannel(context: Context) {
        val name = ResourceUtils.getString(StringResources.wareable_alarm)
        val channel = NotificationChannel("kakaometro_no_vib", name, NotificationManager.IMPORTANCE_HIGH)
        channel.enableLights(false)
        channel.enableVibration(false)

        // 잠금화면에서 채널의 Notification을 표시할 것인지 여부를 설정
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        getNotificationManager(context).createNotificationChannel(channel)
    }

    /**
     * Gives one short buzz: wait 100 ms, vibrate 200 ms, wait 100 ms, vibrate 200 ms, about 600 ms
     * in total. Both builders also use this channel as their default.
     */
    private fun createOnceChannel(context: Context) {
        val name = ResourceUtils.getString(StringResources.etc)
        val channel = NotificationChannel("kakaometro_once_vib", name, NotificationManager.IMPORTANCE_HIGH)
        channel.enableLights(true)
        channel.lightColor = Color.GREEN
        channel.enableVibration(true)

        channel.vibrationPattern = longArrayOf(100L, 200L, 100L, 200L)

        // 잠금화면에서 채널의 Notification을 표시할 것인지 여부를 설정
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        getNotificationManager(context).createNotificationChannel(channel)
    }

    private fun getNotificationManager(context: Context): NotificationManager {
        return context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * Returns the ids whose channel is off, in the fixed order below. If notifications are
     * disabled for the whole app, all three ids are returned. An empty list means every alarm
     * channel is usable.
     */
    fun getDisabledChannelIdListAboutGetOffAlarm(context: Context): List<String> {
        createNotificationChannels(context)

        val channelIdList = listOf(
            "kakaometro_no_vib",
            "kakaometro_once_vib",
            "kakaometro_alarm_vib"
        )

        val disabledChannelIdList = mutableListOf<String>()
        for (channelId in channelIdList) {
            if (!isChannelEnabled(context, channelId)) {
                disabledChannelIdList.add(channelId)
            }
        }
        return disabledChannelIdList
    }

    /**
     * Removes only the alert posted under id 217 by the seven-argument showNotification. The
     * foreground notification under id 216 stays.
     */
    fun hideNotification(context: Context) {
        val notificationManager = getNotificationManager(context)
        // 현재 노티피션을 지워주는 기능
        notificationManager.cancel(217)
    }

    /**
     * A channel counts as enabled only when app notifications are allowed and, on API 26 or later,
     * its importance is not IMPORTANCE_NONE. Below API 26, the app-wide switch alone decides.
     */
    private fun isChannelEnabled(context: Context, channelId: String): Boolean {
        var hasChannelId = false
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            hasChannelId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                    .getNotificationChannel(channelId)
                    .importance != NotificationManager.IMPORTANCE_NONE
            } else {
                true
            }
        }

        return hasChannelId
    }

    /**
     * Runs the same check as getDisabledChannelIdListAboutGetOffAlarm, but returns false at the
     * first disabled channel.
     */
    fun isAllChannelEnabledAboutGetOffAlarm(context: Context): Boolean {
        createNotificationChannels(context)

        val channelIdList = listOf(
            "kakaometro_no_vib",
            "kakaometro_once_vib",
            "kakaometro_alarm_vib"
        )

        if (channelIdList.isNotEmpty()) {
            for (channelId in channelIdList) {
                if (!isChannelEnabled(context, channelId)) {
                    return false
                }
            }
        }

        return true
    }

    /**
     * Runs 5 s after a vibration 2 alert and replaces the vibrating alert with a foreground
     * notification on the no-vibration channel.
     */
    private fun showDelayedAlarm(
        context: Context,
        service: Service,
        title: String,
        message: String,
        messageFull: String,
        depStationId: String
    ) {
        // 진동 알림을 지우고 진동 없이 포그라운드 알림으로 다시 표시
        val notificationManager = getNotificationManager(context)
        notificationManager.cancel(217)

        // Vibration 3 selects the no-vibration channel in the six-argument overload, which calls
        // startForeground again with id 216 and so updates that notification.
        showNotification(service, title, message, messageFull, /*vibration*/3, depStationId)
    }

    /**
     * Posts the user-facing alert under id 217; the foreground overload uses 216, so both can be
     * shown at once. Vibration 1 gives one buzz. Vibration 2 gives the long pattern plus a silent
     * follow-up 5 s later. Any other value uses the once-vibration channel with alert-once set.
     */
    fun showNotification(service: Service, context: Context, title: String, message: String, bigViewMessage: String, vibration: Int, depStationId: String): Notification? {
        createNotificationChannels(service.applicationContext)

        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

        // Tapping the notification opens MainActivity with ACTION_VIEW and a URI whose depid query
        // parameter carries depStationId.
        val notificationIntent = Intent(context, MainActivity::class.java)
        notificationIntent.action = Intent.ACTION_VIEW
        notificationIntent.data =
            Uri.parse("kakaometro://alarm?depid=$depStationId")

        val intent = PendingIntent.getActivity(context, 1, notificationIntent, flags)

        var builder = NotificationCompat.Builder(context, "kakaometro_once_vib")
        builder.setSmallIcon(DrawableIds.notification)
        builder.setTicker(message)
        builder.setWhen(System.currentTimeMillis())
        builder.setContentTitle(title)
        builder.setContentText(message)
        builder.setAutoCancel(true)
        // With alert-once set, a later post under the same id does not alert again. Vibration 1
        // clears the flag so every call buzzes.
        builder.setOnlyAlertOnce(true)
        builder.setContentIntent(intent)
        builder.color = ContextCompat.getColor(context, ColorIds.subway_notification)

        // 우선순위를 최대로 설정...  Android O 에서는 무시
        builder.priority = NotificationCompat.PRIORITY_MAX

        if (vibration > 0) {
            if (vibration == 1) {
                builder.setOnlyAlertOnce(false)

                // Before API 26, vibration is set on the notification itself. From API 26 on, it
                // comes from the channel chosen here.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                    builder.setDefaults(Notification.DEFAULT_VIBRATE)
                else
                    builder.setChannelId("kakaometro_once_vib")
            } else if (vibration == 2) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    builder.setVibrate(longArrayOf(0L, 800L, 100L, 300L, 100L, 300L, 200L, 400L, 200L, 400L, 100L, 800L, 100L, 300L, 100L, 300L, 200L, 400L, 200L, 400L))
                } else {
                    builder.setChannelId("kakaometro_alarm_vib")
                }

                //                  5초후 알람 설정
                Handler().postDelayed({
                    // After 5000 ms, the vibrating alert is cancelled and replaced. The
                    // no-argument Handler binds to the calling thread's Looper, so this method
                    // must run on a thread that has one.
                    showDelayedAlarm(context, service, title, message, bigViewMessage, depStationId)
                }, 5000)
            }
        }

        WakeLocks.requireScreenOn(context)

        // When the notification is expanded it shows bigViewMessage; collapsed, it shows the
        // shorter message set by setContentText.
        val builderFull = NotificationCompat.BigTextStyle(builder)
            .bigText(bigViewMessage)
        val notification = builderFull.build()

        val notificationManager = getNotificationManager(context)
        // Reusing id 217 replaces any earlier alert instead of stacking a new one.
        notificationManager.notify(217, notification)

        return notification
    }

    /**
     * 서비스의 포그라운드 알림으로 메세지를 표시한다.
     * vibration 이 2 이면 진동 알림을 따로 띄우고 요약 알림을 포그라운드로 표시한다.
     */
    fun showNotification(
        service: Service,
        title: String, message: String, bigViewMessage: String,
        vibration: Int, depStationId: String
    ): Notification? {
        // Both the channels and the PendingIntent below use the application context instead of the
        // service itself.
        createNotificationChannels(service.applicationContext)

        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

        val context = service.applicationContext
        val notificationIntent = Intent(context, MainActivity::class.java)
        notificationIntent.action = Intent.ACTION_VIEW
        notificationIntent.data =
            Uri.parse("kakaometro://alarm?depid=$depStationId")

        val intent = PendingIntent.getActivity(
            context,
            1, notificationIntent, flags
        )

        // This channel stays in use when vibration is 0, negative or above 3.
        val CHANNEL_ID = "kakaometro_once_vib"

        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
        builder.setSmallIcon(DrawableIds.notification)
        builder.setTicker(message)
        builder.setWhen(System.currentTimeMillis())
        builder.setContentTitle(title)
        builder.setContentText(message)
        // Not auto-cancelled, because this notification backs the running foreground service.
        builder.setAutoCancel(false)
        builder.setOnlyAlertOnce(true)
        builder.setContentIntent(intent)
        builder.color = ContextCompat.getColor(context, ColorIds.subway_notification)

        // 우선순위를 최대로 설정...  Android O 에서는 무시
        builder.priority = NotificationCompat.PRIORITY_MAX

        if (vibration > 0) {
            if (vibration == 1) {
                // 진동 1회
                builder.setOnlyAlertOnce(false)
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                    builder.setDefaults(Notification.DEFAULT_VIBRATE)
                else
                    builder.setChannelId("kakaometro_once_vib")
            } else if (vibration == 2) {
                // 최대로 진동하는 긴 노티 진동
                getNotificationManager(context).cancel(217)
                // For vibration 2, any earlier alert is cleared first. Then the long-vibration
                // alert is posted under id 217, which also schedules the 5 s follow-up, and the
                // service stays in the foreground with a short summary.
                showNotification(service, context, title, message, bigViewMessage, 2, depStationId)

                WakeLocks.requireScreenOn(service)

                // The summary shows the app title plus title followed by an alarm label. The big
                // text is not attached on this path.
                builder.setContentTitle(
                    ResourceUtils.getString(StringResources.subway_application)
                )
                builder.setContentText(title + " " + ResourceUtils.getString(StringResources.kakaometro_alarm))
                val notiInitial = builder.build()
                // Returns early, so the BigTextStyle step below is skipped when vibration is 2.
                service.startForeground(216, notiInitial)
                return notiInitial
            } else if (vibration == 3) {
                //노티만 출력
                builder.setChannelId("kakaometro_no_vib")
            }
        }

        val builderFull = NotificationCompat.BigTextStyle(builder)
            .bigText(bigViewMessage)
        val notification = builderFull.build()
        // Calling startForeground again with id 216 updates the existing foreground notification.
        // The vibration 3 call from showDelayedAlarm ends here.
        service.startForeground(216, notification)

        return notification
    }
}
