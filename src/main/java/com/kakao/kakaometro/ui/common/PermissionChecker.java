/*
 * Checks runtime permissions for location, storage and a Wi-Fi checker feature, and requests
 * whichever are missing. Each overload returns true when the needed permissions are already held,
 * when the device runs below Android 6.0 (API 23, where permissions are granted at install), or
 * when the code is not one of the four constants. Otherwise it starts a system permission request
 * and returns false. The caller's code is passed on as the request code, so the activity's
 * permission-result callback gets it back and can tell the cases apart. The two overloads differ
 * only in the context used for checks and the activity used for requesting.
 */
package com.kakao.kakaometro.ui.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.widget.Toast;

import com.kakao.kakaometro.ui.main.MainActivity;

public class PermissionChecker {

    /**
     * These constants double as request codes for ActivityCompat.requestPermissions, so they must
     * stay distinct and non-negative.
     */
    public final static int PERMISSION_LOCATION = 0;
    public final static int PERMISSION_WIFI_CHECKER = 1;
    public static final int PERMISSION_LOCATION_NEAR_STATION = 2;
    public static final int PERMISSION_STORAGE = 3;


    /**
     * Checks against the given context but shows the toast and issues the request through
     * MainActivity.getInstance(), so that activity must exist whenever a permission is missing on
     * API 23 or later. A false result only means the dialog was launched, not that the user
     * refused.
     */
    public static boolean checkAndRequestPermission(Context context, final int permission){

        boolean isGranted = true;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            Activity activity = MainActivity.getInstance();
            if(permission ==PERMISSION_LOCATION ||
               permission == PERMISSION_LOCATION_NEAR_STATION) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){

                    // The location prompt toast appears only when the system reports that the user
                    // declined before without choosing to stop being asked.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                        Toast.makeText(activity, "위치 권한을 허용해주세요.", Toast.LENGTH_SHORT).show();
                    }

                    // Coarse location is requested alongside fine so both appear in one dialog;
                    // only fine location decides whether the request is made.
                    ActivityCompat.requestPermissions(
                            activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                            permission);

                    isGranted = false;
                }
            } else if(permission == PERMISSION_WIFI_CHECKER) {
                // Either missing permission triggers a request for all four storage and location
                // permissions; for example, with storage held but fine location missing, storage
                // is requested again too.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){

                    ActivityCompat.requestPermissions(
                            activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                            },
                            permission);

                    isGranted = false;
                }
            } else if(permission == PERMISSION_STORAGE){
                // Only write-storage is checked and requested here; read-storage is not part of
                // this request.
                if (isGranted && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(
                            activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            permission);
                    isGranted = false;
                }
            }
        }

        return isGranted;
    }

    /**
     * Same decision tree as the Context overload, but checks, the toast and the request use the
     * given activity, while the rationale check still consults MainActivity.getInstance().
     */
    public static boolean checkAndRequestPermission(Activity activity, final int permission){

        boolean isGranted = true;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(permission == PERMISSION_LOCATION ||
               permission == PERMISSION_LOCATION_NEAR_STATION) {

                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){

                    if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                        Toast.makeText(activity, "위치 권한을 허용해주세요.", Toast.LENGTH_SHORT).show();
                    }

                    ActivityCompat.requestPermissions(
                            activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION },
                            permission);

                    isGranted = false;
                }
            } else if(permission == PERMISSION_WIFI_CHECKER) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(
                            activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                            },
                            permission);

                    isGranted = false;
                }
            } else if(permission == PERMISSION_STORAGE){
                if (isGranted && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(
                            activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            permission);
                    isGranted = false;
                }
            }
        }

        return isGranted;
    }


}
