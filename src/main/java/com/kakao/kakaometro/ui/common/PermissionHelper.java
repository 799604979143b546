/*
 * Checks and requests the permissions behind location features and the get-off alarm. Permission
 * state is read from MainActivity, while dialogs and settings screens use the passed context.
 * checkPermission only reports; checkAndRequestPermission also asks the system or shows a dialog
 * whose settings button runs one of the Open...Action objects, which call back into the
 * open...Settings methods here. Each check returns false as soon as one requirement fails. Callers
 * reach it through the singleton INSTANCE.
 */
package com.kakao.kakaometro.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import app.res.ids.StringResources;
import app.util.AlarmNotifier;
import app.util.AlertDialogHelper;
import app.util.ResourceUtils;

import com.kakao.kakaometro.ui.main.MainActivity;

import java.util.List;

public final class PermissionHelper {
   /**
    * Check codes. checkAndRequestPermission also passes the code as the requestCode of
    * requestPermissions, so the activity's permission result callback receives it back.
    */
   public static final int PERMISSION_LOCATION = 0;
   public static final int PERMISSION_LOCATION_NEAR_STATION = 1;
   public static final int PERMISSION_LOCATION_NEAR_STATIONS = 2;
   public static final int PERMISSION_READY_FOR_ALARM = 3;
   public static final PermissionHelper INSTANCE = new PermissionHelper();

   private PermissionHelper() {
   }

   /**
    * Only reports state and never requests a permission. Codes 0 to 2 need fine location. On API
    * 33 and up, code 3 needs fine location, notification permission and every get-off alarm
    * channel enabled. Below 33, code 3 needs notifications and those channels enabled, then fine
    * location.
    * Notification and channel failures open a settings dialog; a denied location permission does
    * not. Unknown codes return true.
    */
   public final boolean checkPermission(Context context, int permission) {
      MainActivity activity = MainActivity.getInstance();
      switch(permission) {
      case PERMISSION_LOCATION:
      case PERMISSION_LOCATION_NEAR_STATION:
      case PERMISSION_LOCATION_NEAR_STATIONS:
         if (INSTANCE.isPermissionDenied(activity, "android.permission.ACCESS_FINE_LOCATION")) {
            return false;
         }
         break;
      case PERMISSION_READY_FOR_ALARM:
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (INSTANCE.isPermissionDenied(activity, "android.permission.ACCESS_FINE_LOCATION")) {
               return false;
            }

            if (INSTANCE.isPermissionDenied(activity, "android.permission.POST_NOTIFICATIONS")) {
               return false;
            }

            // Only the list of disabled channels is read here; its first id decides which channel
            // settings page the dialog opens.
            List<String> disabledChannelIds = AlarmNotifier.INSTANCE.getDisabledChannelIdListAboutGetOffAlarm(context);
            if (!disabledChannelIds.isEmpty()) {
               INSTANCE.showChannelRationale(context, CollectionsKt.first(disabledChannelIds));
               return false;
            }
         } else {
            if (!NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
               INSTANCE.showNotificationRationale(context);
               return false;
            }

            // Below 33 the all-enabled check comes first, and the list is read only to pick the
            // first disabled channel for the dialog.
            AlarmNotifier alarmNotifier = AlarmNotifier.INSTANCE;
            if (!alarmNotifier.isAllChannelEnabledAboutGetOffAlarm(context)) {
               String channelId = CollectionsKt.first(alarmNotifier.getDisabledChannelIdListAboutGetOffAlarm(context));
               INSTANCE.showChannelRationale(context, channelId);
               return false;
            }

            if (INSTANCE.isPermissionDenied(activity, "android.permission.ACCESS_FINE_LOCATION")) {
               return false;
            }
         }
         break;
      }

      return true;
   }

   /**
    * Like checkPermission, but tries to fix the first failing requirement: it shows a dialog when
    * a rationale is due, otherwise requests the permission, and returns false. The grant arrives
    * later through the permission result, not in this return value. Unknown codes return true.
    */
   public final boolean checkAndRequestPermission(Context context, int permission) {
      boolean granted = false;
      Activity activity = MainActivity.getInstance();
      switch(permission) {
      case PERMISSION_LOCATION:
      case PERMISSION_LOCATION_NEAR_STATION:
      case PERMISSION_LOCATION_NEAR_STATIONS:
         if (INSTANCE.isPermissionDenied(activity, "android.permission.ACCESS_FINE_LOCATION")) {
            // True after an earlier denial the user can still reverse, and then a dialog points to
            // app settings; otherwise the system prompt is used, which also covers a first
            // request.
            if (activity.shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION")) {
               INSTANCE.showLocationRationale(context);
            } else {
               // From API 31, fine location has to be requested together with coarse, so both are
               // listed.
               ActivityCompat.requestPermissions(activity, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, permission);
            }

            return false;
         }
         break;
      case PERMISSION_READY_FOR_ALARM:
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Either missing permission leads here. A location rationale takes priority over a
            // notification one, and when neither is due all three permissions are requested
            // together.
            if (INSTANCE.isPermissionDenied(activity, "android.permission.ACCESS_FINE_LOCATION") || INSTANCE.isPermissionDenied(activity, "android.permission.POST_NOTIFICATIONS")) {
               if (activity.shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION")) {
                  INSTANCE.showLocationRationale(context);
               } else if (activity.shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
                  INSTANCE.showNotificationRationale(context);
               } else {
                  ActivityCompat.requestPermissions(activity, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.POST_NOTIFICATIONS"}, permission);
               }

               return false;
            }

            List<String> disabledChannelIds = AlarmNotifier.INSTANCE.getDisabledChannelIdListAboutGetOffAlarm(context);
            if (!disabledChannelIds.isEmpty()) {
               INSTANCE.showChannelRationale(context, CollectionsKt.first(disabledChannelIds));
               return false;
            }
         } else {
            // Below 33, notifications are a settings toggle rather than a runtime permission, so
            // only a dialog can help, and granted stays false.
            if (!NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
               INSTANCE.showNotificationRationale(context);
            } else {
               AlarmNotifier alarmNotifier = AlarmNotifier.INSTANCE;
               if (!alarmNotifier.isAllChannelEnabledAboutGetOffAlarm(context)) {
                  String channelId = CollectionsKt.first(alarmNotifier.getDisabledChannelIdListAboutGetOffAlarm(context));
                  INSTANCE.showChannelRationale(context, channelId);
               } else {
                  // notifications are fine, the location permission is still needed
                  granted = INSTANCE.checkAndRequestPermission(context, PERMISSION_LOCATION);
               }
            }
            // Only the location step can make this true; each dialog path leaves it false.
            return granted;
         }
         break;
      }

      // Reached for location codes with the permission held, on 33 and up with everything in
      // place, and for unknown codes.
      return true;
   }

   private final void showLocationRationale(Context context) {
      this.showSettingsDialog("앱 설정에서 정확한 위치 사용 권한을 허용해주세요", new OpenAppDetailsAction(context));
   }

   private final void showNotificationRationale(Context context) {
      this.showSettingsDialog("앱 설정에서 알림을 허용해주세요", new OpenNotificationSettingsAction(context));
   }

   private final void showChannelRationale(Context context, String channelId) {
      this.showSettingsDialog("앱 설정에서 알림을 허용해주세요", new OpenChannelSettingsAction(context, channelId));
   }

   /**
    * The confirm button, labeled with the settings string, runs moveSettings; cancel only
    * dismisses the dialog.
    */
   private final void showSettingsDialog(String message, Function0 moveSettings) {
      AlertDialogHelper.getInstance().show(ResourceUtils.getString(StringResources.setting), ResourceUtils.getString(StringResources.cancel), message,
            (dialog, which) -> moveToSettings(moveSettings, dialog, which),
            (dialog, which) -> dismissDialog(dialog, which));
   }

   private static final void moveToSettings(Function0 moveSettings, DialogInterface dialog, int which) {
      moveSettings.invoke();
   }

   private static final void dismissDialog(DialogInterface dialog, int which) {
      dialog.dismiss();
   }

   /**
    * Any result other than PERMISSION_GRANTED counts as denied.
    */
   private final boolean isPermissionDenied(Context context, String permission) {
      return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
   }

   final void openNotificationSettings(Context context) {
      // Per-app notification settings exist from API 26; older versions fall back to the app
      // details page.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         // NEW_TASK lets a non-activity context start the screen; with CLEAR_TASK, any task it
         // would join is cleared first.
         context.startActivity((new Intent("android.settings.APP_NOTIFICATION_SETTINGS")).putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
      } else {
         this.openAppDetailsSettings(context);
      }

   }

   final void openChannelSettings(Context context, String channelId) {
      // Channel settings pages also start at API 26, and the channel id extra selects which one
      // opens.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         context.startActivity((new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS")).putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName()).putExtra("android.provider.extra.CHANNEL_ID", channelId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
      } else {
         this.openAppDetailsSettings(context);
      }

   }

   final void openAppDetailsSettings(Context context) {
      // The package URI selects this app's page in system settings.
      context.startActivity((new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + context.getPackageName()))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
   }
}
