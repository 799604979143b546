/*
 * Copies files and unpacks the bundled route map archive. generateLocalRouteMapInfo compares the
 * version stored in Prefs for a language with the first entry of an integer-array resource. When
 * the stored version is lower, it calls updateByAsset, which streams the language's asset archive
 * through unzip into the app files directory and then records the new version or resets it to "1".
 * The stored value is kept per language under a key built from the asset name.
 */
package app.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.util.Log;

import prefs.Prefs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

	/**
	 * Writes the asset to dir_path/filename in 1 KB chunks; any failure is only logged.
	 */
	public static void assetCopy(Context context, String filename, String dir_path) {
		AssetManager assetManager = context.getAssets();
		try {
			InputStream is = assetManager.open(filename);

			String out_path = dir_path + "/" + filename;

			FileOutputStream fos = new FileOutputStream(out_path);

			Logger2.d("copied:"+out_path);

			byte[] buffer = new byte[1024];
			int read;
			while((read = is.read(buffer)) != -1) {
				fos.write(buffer, 0, read);
			}

			is.close();
			fos.flush();
			fos.close();
		} catch(Exception e) {
			Log.e("tag", e.getMessage());
		}
	}

	/**
	 * Synchronized on the class, so two copies never run at once; errors are printed and the
	 * method returns normally.
	 */
	public static synchronized void fileCopy(String sourcePath, String destPath)
	{
		try
		{
			FileInputStream fis = new FileInputStream(sourcePath);
			FileOutputStream fos = new FileOutputStream(destPath);
			
			byte[] buf = new byte[1024];
			
			int readlen = 0;
			
			while((readlen = fis.read(buf)) > 0)
				fos.write(buf, 0, readlen);
				
			fis.close();
			fos.close();
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}


	public static void generateLocalRouteMapInfo(Context context, String language) {
		int versions = AppUtils.getDBVersionIdFromAsset();
		int latestVersion = context.getResources().getIntArray(versions)[0];
		// Defaults to "1" when nothing is stored, so any resource version above 1 triggers the
		// first unpack.
		int current_version_of_major = Integer.parseInt(Prefs.getString("station_route_map.jet_"+language, "1"));

		if (current_version_of_major < latestVersion) {
			// The third argument carries eight leading spaces, the same prefix width that
			// isLatestDBVersion skips.
			updateByAsset(context, language,
					String.valueOf(context.getResources().getIntArray(versions)[0]),
					"        "+context.getResources().getIntArray(versions)[0]);
		}

		Logger2.d("currentVersion(station_route_map.jet) : "+Prefs.getString("station_route_map.jet_"+ language, "1"));

	}

	/**
	 * Both strings must carry an eight-character prefix before the number. For example, latest "
	 * 5" and current "        3" give 5 > 3, so the result is false. An empty current returns
	 * false and an empty latest returns true.
	 */
	public static boolean isLatestDBVersion(String current_version_str, String latest_version_str) {
		if(current_version_str.isEmpty()) {
			return false;
		} else {
			if(latest_version_str.isEmpty()) {
				return true;
			} else {
				String latestVersionStr = latest_version_str.substring(8);
				String currentVersionStr = current_version_str.substring(8);

				int latestVersionInt = Integer.parseInt(latestVersionStr);
				int currentVerionsInt = Integer.parseInt(currentVersionStr);

				if(latestVersionInt > currentVerionsInt) {
					return false;
				} else {
					return true;
				}
			}
		}
	}


	public synchronized static boolean unzip(FileInputStream in, String targetLocation) {
		byte[] buffer = new byte[1024];
		try {
			// A trailing slash is added before the folder is created.
			if (!targetLocation.endsWith("/")) targetLocation += "/";
			File folder = new File(targetLocation);
			if (!folder.isDirectory()) {
				folder.mkdirs();
			}
		} catch (Exception e) {
			return false;
		}

		try (final ZipInputStream stream = new ZipInputStream(new BufferedInputStream(in, 1024))) {
			while (true) {
				try {
					final ZipEntry entry = stream.getNextEntry();
					if (entry == null) break;
					File file = new File(targetLocation, entry.getName());
					// 압축 해제 대상 폴더 밖을 가리키는 항목은 거부한다.
					if (!file.getCanonicalPath().startsWith(new File(targetLocation).getCanonicalPath())) {
						// Caught by the handler below, which closes both streams and makes unzip
						// return false.
						throw new Exception();
					}
					if (entry.isDirectory()) {
						if (!file.isDirectory()) {
							file.mkdirs();
						}
						continue;
					}

					File parentDir = file.getParentFile();
					if (parentDir != null && !parentDir.isDirectory()) {
						parentDir.mkdirs();
					}

					// Existing files are overwritten, not appended to.
					try (final BufferedOutputStream bos =
								 new BufferedOutputStream(new FileOutputStream(file, false), buffer.length)
					) {
						int length = 0;
						while ((length = stream.read(buffer, 0, buffer.length)) != -1) {
							bos.write(buffer, 0, length);
						}

						stream.closeEntry();
						bos.flush();
					} catch (Exception e) {
						// Any failure while reading or writing an entry closes both streams and
						// returns false; files already written stay in place.
						stream.close();
						in.close();
						return false;
					}
				} catch (Exception e) {
					stream.close();
					in.close();
					return false;
				}
			}
		} catch (Exception e) {
			return false;
		}

		// Returns true only after getNextEntry returns null with every entry written.
		return true;
	}

	public static void updateByAsset(Context context, String language, String version, String major) {


		AssetManager assetManager = context.getAssets();
		AssetFileDescriptor afd = null;
		try {
			afd = assetManager.openFd(language+"/"+"station_route_map.jet");

			FileInputStream is = afd.createInputStream();


			boolean isSuccessUnzip = unzip(is,context.getFilesDir().getPath());
			if(isSuccessUnzip){
				Prefs.putString("station_route_map.jet_"+language, version);
			}else{
				// On failure the stored version goes back to "1", so the next
				// generateLocalRouteMapInfo call tries again when the resource version is above 1.
				Prefs.putString("station_route_map.jet_"+language, "1");
			}
		} catch (IOException e) {
			// An IOException while opening the asset leaves the stored version unchanged.
			e.printStackTrace();
		}
	}

}
