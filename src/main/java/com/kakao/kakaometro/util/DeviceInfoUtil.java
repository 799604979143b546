/*
 * Maps between the region index stored under the "curLocation" preference (0 to 4), three-letter
 * city ids, city codes, localized city and line names, and per-city version array resources. It
 * also reads the device language, network state and the order of two app versions. Most city
 * lookups read the stored index, and needReload is the one method here that writes it. The
 * wifi-scan methods take the user through location consent, location settings, permission and
 * scan-always settings, and call the listener only when everything is ready at once.
 */
package com.kakao.kakaometro.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.kakao.kakaometro.R;
import com.kakao.kakaometro.storage.pref.PreferenceManager;
import com.kakao.kakaometro.ui.common.OnCompleteListener;
import com.kakao.kakaometro.ui.common.PermissionHelper;
import com.kakao.kakaometro.ui.main.MainActivity;
import app.settings.LocationDisagreementFragment;
import app.util.AlertDialogHelper;
import app.util.LoginHelper;
import app.util.Logger2;

import java.util.Locale;

/**
 * overview
 * Device 정보를 반환하는 Util 클래스
 */
public class DeviceInfoUtil {

    // 지도에 표시할 언어를 구한다.
    public static String getMapLanguage() {
        // Reads the stored map language and falls back to the device language; getLanguage yields
        // only "ko" or "en", so that fallback is one of those two.
        String deviceLang = DeviceInfoUtil.getLanguage();
        String language = PreferenceManager.getString("map_language", DeviceInfoUtil.getLanguage());

        // When Logger2 reports logging disabled, a Korean device always gets "ko" whatever was
        // stored; e.g. a Korean device with "en" stored returns "en" only while logging is
        // enabled.
        if (!Logger2.isEnabled()) {
            if (deviceLang.equals("ko")) {
                return deviceLang;
            }
        }

        return language;
    }

    // 단말의 시스템 언어를 구한다.
    public static String getLanguage() {
        // Collapses every locale to two answers: Korean stays "ko", and any other language, such
        // as "ja", becomes "en".
        String language = Locale.getDefault().getLanguage();

        String returnCode = "en";

        if (language.equals("ko")) {
            returnCode = "ko";
        }

        return returnCode;
    }

    // 단말의 시스템 언어를 변경한다.
    public static void setLanguage(Context context, String lang) {
        // Also changes the process default locale, so getLanguage reflects this call afterwards:
        // setLanguage(context, "ko") makes getLanguage return "ko".
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    // 지역 index에 해당하는 도시 코드를 리턴한다.
    public static String getCityCode(int location) {
        // Region indexes 1 to 4 each map to a fixed code; index 0, negatives and anything above 4
        // all reach the default and give "01".
        String cityCode = "";
        switch (location) {
            case 1:
                cityCode = "21";
                break;
            case 2:
                cityCode = "22";
                break;
            case 3:
                cityCode = "24";
                break;
            case 4:
                cityCode = "25";
                break;
            case 0:
                // fall - through
                default:
                cityCode = "01";
                break;
        }
        return cityCode;
    }

    public static String getCityCode() {
        // Uses the stored region index, 0 when none has been saved, so a fresh install gets the
        // default city's code.
        int location = PreferenceManager.getInt("curLocation", 0);
        return getCityCode(location);
    }

    public static String getCityId() {
        // A stored index of 0, or none saved, gives "SES"; getCityId(int) holds the full mapping.
        int location = PreferenceManager.getInt("curLocation", 0);
        return getCityId(location);
    }

    public static boolean needReload(String cityId) {
        // Compares the stored index with the one for cityId and, when they differ, saves the new
        // index before returning true, so a second call with the same id returns false.
        int curCity = PreferenceManager.getInt("curLocation", 0);
        // getCityIndex maps any unrecognized id to 0, so an unknown id while 2 is stored saves 0
        // and reports a change.
        int paramCity = getCityIndex(cityId);
        boolean isDBChanged = false;

        if (curCity != paramCity) {
            isDBChanged = true;
            PreferenceManager.putInt("curLocation", paramCity);
        }

        return isDBChanged;
    }

    public static int getRegionIndex(String regionCode) {
        int region;

        // Prefix tests let full line ids resolve to their region, e.g. "PSS10" gives 1 and "DGS2"
        // gives 2; plain city ids such as "SES" match too.
        if (regionCode.startsWith("SES")) {
            region = 0;
        } else if (regionCode.startsWith("PSS")) {
            region = 1;
        } else if (regionCode.startsWith("DGS")) {
            region = 2;
        } else if (regionCode.startsWith("KJS")) {
            region = 3;
        } else if (regionCode.startsWith("DJS")) {
            region = 4;
        } else {
            // Unlike getCityIndex, an unmatched code keeps the stored region instead of falling
            // back to 0, e.g. "XYZ" with 3 stored returns 3.
            region = PreferenceManager.getInt("curLocation", 0);
        }

        return region;
    }

    public static int getCityIndex(String cityId) {
        // Exact, case-sensitive match against the four non-default ids; everything else, including
        // "SES" and "pss", gives 0. For indexes 0 to 4 this is the inverse of getCityId(int).
        int cityIndex = 0;

        if (cityId.equals("PSS")) {
            cityIndex = 1;
        } else if (cityId.equals("DGS")) {
            cityIndex = 2;
        } else if (cityId.equals("KJS")) {
            cityIndex = 3;
        } else if (cityId.equals("DJS")) {
            cityIndex = 4;
        }
        return cityIndex;
    }

    public static String getCityId(int location) {
        String cityCode = "";
        // Index order 0 to 4 is SES, PSS, DGS, KJS, DJS and must stay in step with getCityIndex,
        // getCityCode, getCityName and getDBVersionIdFromAsset, which all use the same numbering.
        switch (location) {
            case 1:
                cityCode = "PSS";
                break;
            case 2:
                cityCode = "DGS";
                break;
            case 3:
                cityCode = "KJS";
                break;
            case 4:
                cityCode = "DJS";
                break;
            // As in getCityCode, index 0 and any out-of-range index fall through to the default
            // "SES".
            case 0:
                // fall - through
            default:
                cityCode = "SES";
                break;
        }
        return cityCode;
    }

    public static String getCityName(Context context) {
        // Resolves the stored region index, then delegates to the index overload for the localized
        // name.
        int location = PreferenceManager.getInt("curLocation", 0);
        return getCityName(context, location);
    }

    public static String getCityName(Context context, int location) {
        String cityName;
        // Same index mapping as getCityCode, so index 1 reads city21 and 0 or any unknown index
        // reads city01.
        switch (location) {
            case 1:
                cityName = context.getString(R.string.city21);
                break;
            case 2:
                cityName = context.getString(R.string.city22);
                break;
            case 3:
                cityName = context.getString(R.string.city24);
                break;
            case 4:
                cityName = context.getString(R.string.city25);
                break;
            case 0:
                // fall - through
            default:
                cityName = context.getString(R.string.city01);
                break;
        }
        return cityName;
    }

    public static String getCityName(Context context, String cityId) {
        String cityName;

        // String-keyed twin of the index overload: "DGS" gives the city22 string, and any
        // unmatched id, such as "SES" or lower-case "dgs", gives city01.
        if (cityId.equals("PSS")) {
            cityName = context.getString(R.string.city21);
        } else if (cityId.equals("DGS")) {
            cityName = context.getString(R.string.city22);
        } else if (cityId.equals("KJS")) {
            cityName = context.getString(R.string.city24);
        } else if (cityId.equals("DJS")) {
            cityName = context.getString(R.string.city25);
        } else {
            cityName = context.getString(R.string.city01);
        }
        return cityName;
    }

    // 노선명으로 노선 아이디를 리턴하는 함수, 실패시 공백 리턴
    public static String getLineId(Context context, String lineName) {
        // Names are compared with strings read from this context's resources, so a match depends
        // on the current locale; only the SES lines listed here and PSS10 and PSS11 are
        // recognized.
        String id = "";

        // 서울선
        if(lineName.equals(context.getString(R.string.ses1_name)))
            id = "SES1";
        else if(lineName.equals(context.getString(R.string.ses2_name)))
            id = "SES2";
        else if(lineName.equals(context.getString(R.string.ses3_name)))
            id = "SES3";
        else if(lineName.equals(context.getString(R.string.ses4_name)))
            id = "SES4";
        else if(lineName.equals(context.getString(R.string.ses5_name)))
            id = "SES5";
        else if(lineName.equals(context.getString(R.string.ses6_name)))
            id = "SES6";
        else if(lineName.equals(context.getString(R.string.ses7_name)))
            id = "SES7";
        else if(lineName.equals(context.getString(R.string.ses8_name)))
            id = "SES8";
        else if(lineName.equals(context.getString(R.string.ses9_name)))
            id = "SES9";
        else if(lineName.equals(context.getString(R.string.ses22_name)))
            id = "SES22";
        else if(lineName.equals(context.getString(R.string.ses23_name)))
            id = "SES23";
        else if(lineName.equals(context.getString(R.string.ses26_name)))
            id = "SES26";
        else if(lineName.equals(context.getString(R.string.ses27_name)))
            id = "SES27";
        else if(lineName.equals(context.getString(R.string.ses33_name)))
            id = "SES33";
        else if(lineName.equals(context.getString(R.string.ses34_name)))
            id = "SES34";
        else if(lineName.equals(context.getString(R.string.ses35_name)))
            id = "SES35";
        else if(lineName.equals(context.getString(R.string.ses36_name)))
            id = "SES36";
        else if(lineName.equals(context.getString(R.string.ses37_name)))
            id = "SES37";
        else if(lineName.equals(context.getString(R.string.ses38_name)))
            id = "SES38";
        else if(lineName.equals(context.getString(R.string.ses39_name)))
            id = "SES39";
        else if(lineName.equals(context.getString(R.string.ses40_name)))
            id = "SES40";
        else if(lineName.equals(context.getString(R.string.pss10_name)))  // 부산선
            id = "PSS10";
        else if(lineName.equals(context.getString(R.string.pss11_name)))
            id = "PSS11";

        // Empty when nothing matches; getLineName also knows PSS1 to PSS4 and the DGS, KJS and DJS
        // lines, so turning those names back into ids here yields "".
        return id;
    }

    /**
     * 노선id로 노선명을 리턴하는 함수
     * @param id (UpperCase)
     * @return lineName
     */
    public static String getLineName(Context context, String id) {

        // Upper-casing first lets "ses2" match "SES2"; a null id throws here.
        id = id.toUpperCase();

        String lineName = "";
        if(id.equals("SES1"))
            lineName = context.getString(R.string.ses1_name);
        else if(id.equals("SES2"))
            lineName = context.getString(R.string.ses2_name);
        else if(id.equals("SES3"))
            lineName = context.getString(R.string.ses3_name);
        else if(id.equals("SES4"))
            lineName = context.getString(R.string.ses4_name);
        else if(id.equals("SES5"))
            lineName = context.getString(R.string.ses5_name);
        else if(id.equals("SES6"))
            lineName = context.getString(R.string.ses6_name);
        else if(id.equals("SES7"))
            lineName = context.getString(R.string.ses7_name);
        else if(id.equals("SES8"))
            lineName = context.getString(R.string.ses8_name);
        else if(id.equals("SES9"))
            lineName = context.getString(R.string.ses9_name);
        else if(id.equals("SES22"))
            lineName = context.getString(R.string.ses22_name);
        else if(id.equals("SES23"))
            lineName = context.getString(R.string.ses23_name);
        else if(id.equals("SES26"))
            lineName = context.getString(R.string.ses26_name);
        else if(id.equals("SES27"))
            lineName = context.getString(R.string.ses27_name);
        else if(id.equals("SES33"))
            lineName = context.getString(R.string.ses33_name);
        else if(id.equals("SES34"))
            lineName = context.getString(R.string.ses34_name);
        else if(id.equals("SES35"))
            lineName = context.getString(R.string.ses35_name);
        else if(id.equals("SES36"))
            lineName = context.getString(R.string.ses36_name);
        else if(id.equals("SES37"))
            lineName = context.getString(R.string.ses37_name);
        else if(id.equals("SES38"))
            lineName = context.getString(R.string.ses38_name);
        else if(id.equals("SES39"))
            lineName = context.getString(R.string.ses39_name);
        else if(id.equals("SES40"))
            lineName = context.getString(R.string.ses40_name);
        else if(id.equals("PSS1"))  // 부산선
            lineName = context.getString(R.string.pss1_name);
        else if(id.equals("PSS2"))
            lineName = context.getString(R.string.pss2_name);
        else if(id.equals("PSS3"))
            lineName = context.getString(R.string.pss3_name);
        else if(id.equals("PSS4"))
            lineName = context.getString(R.string.pss4_name);
        else if(id.equals("PSS10"))
            lineName = context.getString(R.string.pss10_name);
        else if(id.equals("PSS11"))
            lineName = context.getString(R.string.pss11_name);
        else if(id.equals("DGS1"))  // 대구선
            lineName = context.getString(R.string.dgs1_name);
        else if(id.equals("DGS2"))
            lineName = context.getString(R.string.dgs2_name);
        else if(id.equals("DGS3"))
            lineName = context.getString(R.string.dgs3_name);
        else if(id.equals("KJS1"))  // 광주선
            lineName = context.getString(R.string.kjs1_name);
        else if(id.equals("DJS1"))  // 대전선
            lineName = context.getString(R.string.djs1_name);

        // An id outside the list returns an empty string rather than null.
        return lineName;
    }

    /**
     * 최초 DB 생성 및 업데이트를 위해 android asset에 저장된 DB 버전정보를 가져온다.
     * @return version
     * */
    public static int getDBVersionIdFromAsset() {
        // Starts at the default city's array, so index 0 and any out-of-range index keep it; the
        // result is an array resource id, not a version number, and the caller reads the array
        // itself.
        int verId = R.array.city01_version;
        // Holds the stored region index (0 to 4, numbered as in getCityId), which picks the array
        // below.
        int version = PreferenceManager.getInt("curLocation", 0);
        switch (version) {
            case 1:
                verId = R.array.city21_version;
                break;
            case 2:
                verId = R.array.city22_version;
                break;
            case 3:
                verId = R.array.city24_version;
                break;
            case 4:
                verId = R.array.city25_version;
                break;
            default:
                break;
        }
        return verId;
    }

    // Network 연결상태를 관리
    public static int checkNetworkStatus(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // Wi-Fi takes priority: with both Wi-Fi and mobile connected the result is 0, mobile gives
        // 1 only without Wi-Fi, and neither gives -1.
        if (!wifi.isConnected()) { // wifi 가 안잡혀있는 경우
            if ((mobile != null) && mobile.isConnected()) { // wifi 는 없지만 mobile 가 잡혀있는 경우
                return 1; // result = mobile
            } else {
                return -1; // result = none
            }
        }
        return 0; // result = wifi
    }

    /**
     * 앱버전이 최신인지 확인하는 함수
     * @param curAppVersion : 실제로 설치되어있는 앱 버젼 (ex: 0.20.15)
     * @param versionFromServer : 서버에서 받아온 최신 앱 버전 (ex: 0.20.19)
     * @return boolean
     */
    public static boolean isLatestAppVersion(String curAppVersion, String versionFromServer) {
        boolean check = false;

        // An empty string on either side returns false, so the app is treated as not up to date.
        if(versionFromServer.isEmpty() || curAppVersion.isEmpty()) {
            return check;
        }

        // Splits on literal dots; each side needs at least three numeric parts, or parsing throws
        // ArrayIndexOutOfBoundsException or NumberFormatException. Parts after the third are
        // ignored.
        String[] parseVersionFromServer = versionFromServer.split("\\.");
        String[] parseVersionFromApp = curAppVersion.split("\\.");

        // Compares major, then minor, then patch as integers, so app "0.20.9" against server
        // "0.20.15" gives false because 15 > 9, though a plain string comparison would order them
        // the other way.
        if (Integer.parseInt(parseVersionFromServer[0]) > Integer.parseInt(parseVersionFromApp[0])) {
            check = false;
        } else {
            if (Integer.parseInt(parseVersionFromServer[0]) < Integer.parseInt(parseVersionFromApp[0])) {
                check = true;
            } else { // 메이저 버젼이 같은 경우
                // check minor version
                if (Integer.parseInt(parseVersionFromServer[1]) > Integer.parseInt(parseVersionFromApp[1])) { // 마이너 버젼만 비교
                    check = false;
                } else {
                    if (Integer.parseInt(parseVersionFromServer[1]) < Integer.parseInt(parseVersionFromApp[1])) {
                        check = true;
                    } else { // 마이너 버젼마저 같은 경우
                        // At the patch level an equal or lower server number counts as latest, so
                        // identical versions return true, as does an app ahead of the server.
                        if (Integer.parseInt(parseVersionFromServer[2]) > Integer.parseInt(parseVersionFromApp[2])) {
                            check = false;
                        } else {
                            check = true;
                        }
                    }
                }
            }
        }
        return check;
    }

    /**
     * DB 파일 타입에 해당하는 배열 index를 리턴한다.
     * @param type
     * @return DB 타입에 대한 index, 해당 없으면 -1
     */
    public static int getDBArrayIndex(Context context, String type) {
        // Fixed positions 0 to 8 in the order checked below; the type must match exactly,
        // including the ".jet" suffix that "subway_resource" lacks, and anything else gives -1.
        int index = -1;

        if (type.equals("station_route_map.jet")) {
            index = 0;
        }else if(type.equals("station_route_search.jet")) {
            index = 1;
        }else if(type.equals("subway_resource")) {
            index = 2;
        }else if(type.equals("station_detail.jet")) {
            index = 3;
        }else if(type.equals("subway_platform.jet")) {
            index = 4;
        }else if(type.equals("subway_transfer.jet")) {
            index = 5;
        }else if(type.equals("station_name.jet")) {
            index = 6;
        }else if(type.equals("subway_lost.jet")) {
            index = 7;
        }else if(type.equals("subway_holiday.jet")) {
            index = 8;
        }

        return index;
    }

    // wifi 스캔이 가능한 상태인지 확인하고, 불가능하면 필요한 설정을 요청한다.
    public static boolean enableWifiScan(final Context context, boolean checkScanAlwaysAvailable) {
        boolean isEnabled = true;
        // Branches on platform level: 23 and up checks location providers and permission, 18 to 22
        // checks only scan-always, and older releases check only whether Wi-Fi is on.
        if (Build.VERSION.SDK_INT >= 23) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Scanning here needs the network or GPS location provider on; with both off the user
            // is offered location settings and false is returned at once, without waiting for the
            // dialog.
            if (!lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                AlertDialogHelper.getInstance().show(context.getString(R.string.setting), context.getString(R.string.cancel), context.getString(R.string.gps_enable_message),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Launched from the main activity instance rather than the passed
                                // context, so that instance must exist when the button is tapped.
                                MainActivity.getInstance().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                isEnabled = false;
            } else {
                WifiManager wifiManager = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
                // The permission helper decides the result here; when it returns false the caller
                // gets false and the scan-always check below is skipped.
                isEnabled = PermissionHelper.INSTANCE.checkAndRequestPermission(context, PermissionHelper.PERMISSION_LOCATION);
                // Scan-always is demanded only when the caller asks for it; if unavailable, the
                // system request screen opens and false is returned even if the user later
                // accepts.
                if (isEnabled && checkScanAlwaysAvailable && wifiManager.isScanAlwaysAvailable() == false) {
                    Intent intent = new Intent(WifiManager.ACTION_REQUEST_SCAN_ALWAYS_AVAILABLE);
                    // Started from the MainActivity instance, so that activity receives the result.
                    MainActivity.getInstance().startActivityForResult(intent, MainActivity.REQ_ALWAY_WIFI_SCAN);
                    isEnabled = false;
                }
            }
        } else if (Build.VERSION.SDK_INT >= 18) { // jelly bean mr2
            WifiManager wifiManager = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
            // On these levels the checkScanAlwaysAvailable argument is not consulted; scan-always
            // availability is required every time.
            if (wifiManager.isScanAlwaysAvailable() == false) {
                try {
                    Intent intent = new Intent(WifiManager.ACTION_REQUEST_SCAN_ALWAYS_AVAILABLE);
                    MainActivity.getInstance().startActivityForResult(intent, MainActivity.REQ_ALWAY_WIFI_SCAN);
                } catch (ActivityNotFoundException e) {
                    // When no activity handles this request a toast is shown instead; false is
                    // returned either way.
                    Toast.makeText(context,context.getString(R.string.not_support_alarm),Toast.LENGTH_SHORT).show();
                }
                isEnabled = false;
            }
        }else { //old version
            final WifiManager wifiManager = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
            // Below level 18 a disabled Wi-Fi prompts the user to switch it on, but isEnabled is
            // not cleared, so true is returned while the prompt is still showing.
            if (wifiManager.isWifiEnabled() == false) {
                AlertDialogHelper.getInstance().show(context.getString(R.string.confirm), context.getString(R.string.cancel), context.getString(R.string.wifi_enable),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming turns Wi-Fi on directly through the manager captured
                                // above.
                                wifiManager.setWifiEnabled(true);
                            }
                        }, null);
            }
        }
        // True means scanning can start now; false means a dialog, toast or settings screen was
        // shown, or the permission helper returned false.
        return isEnabled;
    }

    public static void enableWifiScan(final Context context, final boolean checkScanAlwaysAvailable, final OnCompleteListener listener) {
        // Consent is tracked per login state: signed-in users use "agree_location", signed-out
        // users "agree_location_logout".
        if (LoginHelper.INSTANCE.isLogin()) {
            if (!PreferenceManager.getBoolean("agree_location", false)) {
                // Without consent the disagreement screen is shown and the listener is not called
                // from here.
                LocationDisagreementFragment.show("ROUTE_RESULT", LocationDisagreementFragment.REQUEST_ALARM, null);
            } else {
                if (enableWifiScan(context, checkScanAlwaysAvailable)) {
                    // The listener runs only when the scan check succeeds immediately; paths that
                    // end in a dialog or settings screen never call it back from this method.
                    listener.onComplete();
                }
            }
        } else {
            if (!PreferenceManager.getBoolean("agree_location_logout", false)) {
                String strTitle = context.getString(R.string.confirm_location_info2);
                AlertDialogHelper.getInstance().show(context.getString(R.string.grant), context.getString(R.string.cancel), strTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Consent is stored before the check, so the next call skips this dialog
                        // even if the scan check then fails.
                        PreferenceManager.putBoolean("agree_location_logout", true);
                        if (enableWifiScan(context, checkScanAlwaysAvailable)) {
                            listener.onComplete();
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    // Declining stores nothing, so the consent dialog appears again on the next
                    // call.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            } else {
                // Consent already given, so the scan check runs straight away.
                if (enableWifiScan(context, checkScanAlwaysAvailable)) {
                    listener.onComplete();
                }
            }
        }
    }


}
