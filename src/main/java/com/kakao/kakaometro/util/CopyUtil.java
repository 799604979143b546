package com.kakao.kakaometro.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.util.Log;

import com.kakao.kakaometro.R;
import com.kakao.kakaometro.model.net.DBDownload;
import com.kakao.kakaometro.storage.pref.PreferenceManager;
import app.util.Logger2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CopyUtil {

    /**
     * Maps a one-letter type code to the data file name, which is used both as a file name and as
     * the preference-key prefix; R maps to a name without an extension, and an unknown code maps
     * to an empty string.
     */
    public static String getType(String type) {
        return type.equals("M")
                ? "station_route_map.jet"
                : type.equals("T")
                ? "station_route_search.jet"
                : type.equals("R")
                ? "subway_resource"
                : type.equals("D")
                ? "station_detail.jet"
                : type.equals("P")
                ? "subway_platform.jet"
                : type.equals("F")
                ? "subway_transfer.jet"
                : type.equals("N")
                ? "station_name.jet"
                : type.equals("L")
                ? "subway_lost.jet"
                : type.equals("H")
                ? "subway_holiday.jet"
                : "";
    }

    /**
     * Takes a file name as returned by getType, not a code; only the two route files get their own
     * label, and every other name falls back to the subway detail string.
     */
    public static String getHint(Context context, String type) {
        return type.equals("station_route_search.jet")
                ? context.getString(R.string.time_table)
                : type.equals("station_route_map.jet")
                ? context.getString(R.string.route_map)
                : context.getString(R.string.subway_detail);
    }

    /**
     * Position of a type code in the version arrays; codes other than the eight listed, H
     * included, give -1.
     */
    public static int getIndex(String type) {
        return type.equals("M")
                ? 0
                : type.equals("T")
                ? 1
                : type.equals("R")
                ? 2
                : type.equals("D")
                ? 3
                : type.equals("P")
                ? 4
                : type.equals("F")
                ? 5
                : type.equals("N")
                ? 6
                : type.equals("L")
                ? 7
                : -1;
    }

    // 패키지에서 보여지는 타입이 서버에서 업데이트되고 있는지 여부
    // 그렇다면 이 업데이트 타입이 패키지 타입보다 우선되어야 한다.
    private static boolean hasMoreUpgrade(String asset, ArrayList<DBDownload> databaseManagementInfoList) {
        String tmp = getType(asset);
        boolean result = false;
        // Scans the whole list without stopping early; one DBDownload whose type equals the mapped
        // file name makes the result true, and an empty list gives false.
        for (int i = 0; i < databaseManagementInfoList.size(); i++) {
            if (databaseManagementInfoList.get(i).getType().equals(tmp)) {
                result = true;
            }
        }
        return result;
    }

    public static void packUnzip(Context context, String file, String localPath, String destPathRoot, ArrayList<DBDownload> databaseManagementInfoList, String drmDBVersion) {
        // 패키지 zip 파일 풀기
        try {
            // The archive at localPath is first extracted into destPathRoot, where the loop below
            // looks for one <version>.zip or <version>.sqlite per entry; a missing archive is only
            // printed, and the loop still runs.
            unzip(new FileInputStream(localPath), destPathRoot, "");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        String dbFullName = "";
        // Drops everything up to the last slash and the last four characters (the extension), then
        // splits on underscores; for example 'pack/M-12_D-30.zip' gives ['M-12', 'D-30'].
        String dataList[] = file.substring(file.lastIndexOf("/") + 1, file.length() - 4).split("_");
        for (int i = 0; i < dataList.length; i++) {
            // data[0] is the type code and data[1] the version, so 'D-30' yields code D and
            // version 30; each token needs a dash and a numeric version, or indexing and parseInt
            // throw.
            String data[] = dataList[i].split("-");

            // An entry is installed only when no server download of the same type is pending and
            // the stored version, defaulting to 1, is not above the packaged one; with stored 25
            // and packaged 30, the D entry above is copied.
            if (!hasMoreUpgrade(data[0], databaseManagementInfoList)
                    && Integer.parseInt(PreferenceManager.getString(getType(data[0]) + "_" + DeviceInfoUtil.getCityCode(), "1")) <= Integer.parseInt(data[1])) {
                try {
                    boolean unzipResult;
                    if (data[0].equals("M")) {
                        // Route-map archives unpack into the app files directory, while T archives
                        // below go to the databases directory.
                        unzipResult = unzip(new FileInputStream(destPathRoot + "/" + data[1] + ".zip"), context.getFilesDir().getPath(), "");
                        PreferenceManager.putString("station_route_map.jet_" + DeviceInfoUtil.getCityCode(), unzipResult ? data[1] : "1");

                    } else if (data[0].equals("T")) {
                        unzipResult = unzip(new FileInputStream(destPathRoot + "/" + data[1] + ".zip"), context.getDatabasePath("db").getParentFile().getPath(), "");
                        PreferenceManager.putString("station_route_search.jet_" + DeviceInfoUtil.getCityCode(), unzipResult ? data[1] : "1");

                    } else if (data[0].equals("R")) {
                        unzipResult = unzip(new FileInputStream(destPathRoot + "/" + data[1] + ".zip"), context.getFilesDir().getPath(), "");
                        PreferenceManager.putString("subway_resource_" + DeviceInfoUtil.getCityCode(), unzipResult ? data[1] : "1");

                    } else if (data[0].equals("D")) {
                        // Plain databases are copied into databases/<city code>/. A failed copy
                        // stores "1", as a failed extraction does.
                        unzipResult = fileCopy(destPathRoot + "/" + data[1] + ".sqlite", context.getDatabasePath("db").getParentFile().getPath() + "/" + DeviceInfoUtil.getCityCode() + "/station_detail.jet");
                        PreferenceManager.putString("station_detail.jet_" + DeviceInfoUtil.getCityCode(), unzipResult ? data[1] : "1");

                    } else if (data[0].equals("P")) {
                        unzipResult = fileCopy(destPathRoot + "/" + data[1] + ".sqlite", context.getDatabasePath("db").getParentFile().getPath() + "/" + DeviceInfoUtil.getCityCode() + "/subway_platform.jet");
                        PreferenceManager.putString("subway_platform.jet_" + DeviceInfoUtil.getCityCode(), unzipResult ? data[1] : "1");

                    } else if (data[0].equals("F")) {
                        unzipResult = fileCopy(destPathRoot + "/" + data[1] + ".sqlite", context.getDatabasePath("db").getParentFile().getPath() + "/" + DeviceInfoUtil.getCityCode() + "/subway_transfer.jet");
                        PreferenceManager.putString("subway_transfer.jet_" + DeviceInfoUtil.getCityCode(), unzipResult ? data[1] : "1");

                    } else if (data[0].equals("N")) {
                        unzipResult = fileCopy(destPathRoot + "/" + data[1] + ".sqlite", context.getDatabasePath("db").getParentFile().getPath() + "/" + DeviceInfoUtil.getCityCode() + "/station_name.jet");
                        PreferenceManager.putString("station_name.jet_" + DeviceInfoUtil.getCityCode(), unzipResult ? data[1] : "1");

                    } else if (data[0].equals("L")) {
                        unzipResult = fileCopy(destPathRoot + "/" + data[1] + ".sqlite", context.getDatabasePath("db").getParentFile().getPath() + "/" + DeviceInfoUtil.getCityCode() + "/subway_lost.jet");
                        PreferenceManager.putString("subway_lost.jet_" + DeviceInfoUtil.getCityCode(), unzipResult ? data[1] : "1");
                    } else if (data[0].equals("H")) {
                        unzipResult = fileCopy(destPathRoot + "/" + data[1] + ".sqlite", context.getDatabasePath("db").getParentFile().getPath() + "/" + DeviceInfoUtil.getCityCode() + "/subway_holiday.jet");
                        PreferenceManager.putString("subway_holiday.jet_" + DeviceInfoUtil.getCityCode(), unzipResult ? data[1] : "1");
                    }

                    if (Logger2.isEnabled()) Log.e("KakaoMetro", "##" + data[0] + "," + data[1]);

                    // The stored full version does not change during the loop, so when several
                    // entries are newer than it, the last such entry's drmDBVersion plus version
                    // is the value saved after the loop.
                    if (!isLatestDBVersion(PreferenceManager.getString("currentDBVersion" + DeviceInfoUtil.getCityCode(), ""), drmDBVersion + data[1])) {
                        dbFullName = drmDBVersion + data[1];
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                if (Logger2.isEnabled()) Log.e("KakaoMetro", "## update pass " + data[0]);
            }
        }

        // An empty dbFullName means no entry was newer, so the stored value is left as it is.
        if (!dbFullName.isEmpty()) {
            PreferenceManager.putString("currentDBVersion" + DeviceInfoUtil.getCityCode(), dbFullName);
        }
    }

    /**
     * Extracts every entry of the zip stream under _location; when _fileName is non-empty, each
     * file entry is written to that single name instead of its own. On the normal path the stream
     * is closed here, so callers hand over fis. Returns false if an entry fails.
     */
    public synchronized static boolean unzip(FileInputStream fis, String _location, String _fileName) {
        boolean bSuccess = true;
        try {
            int size;
            byte[] buffer = new byte[1024];

            String location = _location;
            // The trailing slash matters because entry names are appended by plain string
            // concatenation.
            if (!location.endsWith("/")) {
                location += "/";
            }
            File f = new File(location);
            if (!f.isDirectory()) {
                f.mkdirs();
            }
            // Canonical base path, used to reject entries whose resolved path lands outside the
            // target; for base /data/files, an entry '../x' resolves to /data/x and fails the
            // check.
            String basePath = f.getCanonicalPath();
            ZipInputStream zin = new ZipInputStream(new BufferedInputStream(fis, 1024));
            try {
                ZipEntry ze = null;
                while ((ze = zin.getNextEntry()) != null) {
                    String path = location + (_fileName.isEmpty() ? ze.getName() : _fileName);
                    File unzipFile = new File(path);
                    String unzipPath = unzipFile.getCanonicalPath();
                    // Comparing against basePath plus the separator keeps a sibling such as
                    // /data/files2 from passing as a prefix match. The thrown exception is caught
                    // below and turns into false.
                    if (!unzipPath.equals(basePath) && !unzipPath.startsWith(basePath + File.separator)) {
                        throw new IOException("Entry is outside of the target dir: " + ze.getName());
                    }

                    if (ze.isDirectory()) {
                        if (!unzipFile.isDirectory()) {
                            unzipFile.mkdirs();
                        }
                    } else {
                        // check parent directory
                        File parentDir = unzipFile.getParentFile();
                        // Parent directories are created because an archive need not list a
                        // directory entry before its files.
                        if (null != parentDir) {
                            if (!parentDir.isDirectory()) {
                                parentDir.mkdirs();
                            }
                        }

                        // unzip the file
                        FileOutputStream out = new FileOutputStream(unzipFile, false);
                        BufferedOutputStream fout = new BufferedOutputStream(out, 1024);
                        try {
                            // Copies the current entry in 1024-byte chunks; read returns -1 at the
                            // end of this entry, not of the whole archive. An existing file is
                            // overwritten because the stream was opened with append false.
                            while ((size = zin.read(buffer, 0, 1024)) != -1) {
                                fout.write(buffer, 0, size);
                            }

                            zin.closeEntry();
                            fout.flush();
                            fout.close();
                        } catch (Exception ex) {
                            fout.flush();
                            fout.close();
                            // A write failure returns false at once, leaving any later entries
                            // unextracted.
                            return false;
                        }
                    }
                }
                zin.close();
                fis.close();
            } catch (Exception ex) {
                zin.close();
                fis.close();
                bSuccess = false;
            }
        } catch (Exception e) {
            // Reached by failures before the entry loop, such as getCanonicalPath or opening the
            // zip stream, or by a failure while closing in the inner handler.
            if (Logger2.isEnabled()) Log.e("KakaoMetro", "## Unzip exception", e);
            bSuccess = false;
        }

        return bSuccess;
    }

    // destPathRoot 아래에 asset 파일을 같은 이름으로 복사한다.
    // Returns false when the copy failed.
    public static boolean assetCopy(Context context, String filename, String destPathRoot) {
        AssetManager assetManager = context.getAssets();
        InputStream in;
        OutputStream out;
        try {
            in = assetManager.open(filename);
            // filename may carry a subfolder, as updateByAsset passes '<city code>/<path>', so the
            // destination mirrors that folder under destPathRoot, and that folder must already
            // exist.
            String newFileName = destPathRoot + "/" + filename;
            out = new FileOutputStream(newFileName);

            if (Logger2.isEnabled()) Log.e("KakaoMetro", "copied:" + newFileName);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            // Every failure, including a missing asset, ends here and yields false.
            Log.e("tag", e.getMessage());
            return false;
        }
    }

    /**
     * Copies byte for byte, overwriting destPaths, and returns false when the copy failed. It
     * shares the class lock with unzip.
     */
    public synchronized static boolean fileCopy(String srcPaths, String destPaths) {
        try {
            FileInputStream is = new FileInputStream(srcPaths);
            FileOutputStream os = new FileOutputStream(destPaths);
            byte[] buf = new byte[1024];
            int len;
            // Loops while read returns a positive count; at the end of the file read returns -1,
            // which stops the loop.
            while ((len = is.read(buf)) > 0)
                os.write(buf, 0, len);
            is.close();
            os.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // All three handlers only print the trace, so any failure to open, read or write falls
        // through to false.
        return false;
    }

    /**
     * Returns true when the downloaded full version is not newer than the stored one. An empty
     * stored version counts as not latest, so the first version is always stored, and an empty
     * candidate counts as latest. Otherwise both strings need at least eight characters and an int
     * after them: '        30' against '        25' tests 30 <= 25 and returns false.
     */
    public static boolean isLatestDBVersion(String dbVersion, String dbFullVersion) {
        boolean result = false;
        if (!dbVersion.isEmpty()) {
            if (dbFullVersion.isEmpty()) {
                // dbFullVersion이 비어있는 경우
                result = true;
            } else {
                String downloadDBVersion = dbFullVersion.substring(8, dbFullVersion.length());
                String localDBVersion = dbVersion.substring(8, dbVersion.length());
                result = Integer.parseInt(downloadDBVersion) <= Integer.parseInt(localDBVersion);
            }
        }
        return result;
    }

    public static void generateLocalFileInfo(Context context, String path, String cityCode) {
        // Finds which slot of the version arrays this file name occupies; -1 means the name is not
        // a known data file, and nothing is installed.
        int arrayIndex = DeviceInfoUtil.getDBArrayIndex(context, path);
        if (arrayIndex == -1) {
            Log.e("KakaoMetro", "unknown data format");
            return;
        }

        int id = DeviceInfoUtil.getDBVersionIdFromAsset();
        // Version shipped with the app for this file, read from an int array resource chosen by
        // DeviceInfoUtil.
        int assetDBVersion = context.getResources().getIntArray(id)[arrayIndex];
        int localVersion = Integer.parseInt(PreferenceManager.getString(path + "_" + cityCode, "1"));

        // The packaged file is installed only when it is strictly newer than the stored version,
        // which defaults to 1; asset 30 over stored 25 installs, and equal versions do not.
        if (localVersion < assetDBVersion) {
            // The version date is the version padded with eight leading spaces, so the substring
            // from index 8 in isLatestDBVersion recovers the bare number.
            updateByAsset(context, path, cityCode, arrayIndex, String.valueOf(context.getResources().getIntArray(id)[arrayIndex]), "        " + context.getResources().getIntArray(id)[arrayIndex]);
        }

        if (Logger2.isEnabled()) Log.e("dev", "## currentVersion(" + path + ") : " + Integer.parseInt(PreferenceManager.getString(path + "_" + cityCode, "1")));
    }

    public static void updateByAsset(Context context, String path, String cityCode, int arrayIndex, String version, String versionDate) {
        boolean unzipResult;
        AssetManager assetManager = context.getAssets();
        AssetFileDescriptor afd;
        try {
            // Index 0 unzips into the files directory, 1 into the databases directory, and 2 does
            // no file work but counts as success; every other index copies the asset into
            // databases/<city code>/.
            switch (arrayIndex) {
                case 0:
                    afd = assetManager.openFd(cityCode + "/" + path);
                    unzipResult = unzip(afd.createInputStream(), context.getFilesDir().getPath(), "");
                    break;
                case 1:
                    afd = assetManager.openFd(cityCode + "/" + path);
                    unzipResult = unzip(afd.createInputStream(), context.getDatabasePath("db").getParentFile().getPath(), "");
                    break;
                case 2:
                    unzipResult = true;
                    break;
                default:
                    unzipResult = assetCopy(context, cityCode + "/" + path, context.getDatabasePath("db").getParent());
                    break;
            }
            // A failed step stores 1, so the next call installs again whenever the asset version
            // is above 1.
            PreferenceManager.putString(path + "_" + cityCode, unzipResult == false ? "1" : version);
            // The global version moves only after a successful step, and only forward.
            if (unzipResult && !isLatestDBVersion(PreferenceManager.getString("currentDBVersion" + cityCode, ""), versionDate)) {
                PreferenceManager.putString("currentDBVersion" + cityCode, versionDate);
            }
        } catch (IOException e) {
            // An IOException from openFd or from reading the asset skips both preference writes.
            e.printStackTrace();
        }
    }

}
