/*
 * Keeps at most one wake lock in a static field: acquireCpuWakeLock does nothing while one is
 * held, and releaseCpuLock releases it and clears the field so it can be taken again.
 * requireScreenOn takes and drops a separate screen lock in one step.
 */
package app.util;

import android.content.Context;
import android.os.PowerManager;

public class WakeLocks {
    private static PowerManager.WakeLock cpuWakeLock;

    public static void acquireCpuWakeLock(Context context) {
        if (cpuWakeLock != null) {
            return;
        }
        // Created with level 1 and acquired without a timeout, so it stays held until
        // releaseCpuLock is called.
        cpuWakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(1, "TransitApp");
        cpuWakeLock.acquire();
    }

    public static void releaseCpuLock() {
        if (cpuWakeLock != null) {
            cpuWakeLock.release();
            cpuWakeLock = null;
        }
    }

    public static void requireScreenOn(Context context){
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and the lock is
        // released immediately after.
        PowerManager.WakeLock wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "ScreenOn");
        wakeLock.acquire();
        wakeLock.release();
    }
}
