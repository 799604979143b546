/*
 * Collects crash reports and monitoring data and posts them over HTTP, and keeps one crash report
 * in a local file when it cannot be sent. A single shared instance must be set up by init first:
 * the crash-handler switches do nothing before that, and the send and save methods use the context
 * and file persister that init creates. sendCrashReportIfCrashedBefore checks connectivity, takes
 * the given report or loads the stored one, and hands it to a background task that posts it as a
 * URL-encoded form. Any response other than 200 stores the report again for a later attempt.
 * sendMonitoringData likewise posts a gzipped string in the background, but never retries.
 */
package net.daum.mf.report.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import net.daum.mf.report.impl.n.NativeCrashHandler;
import net.daum.mf.report.impl.n.NativeReportLibraryLoader;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public final class ReportHandlerManager {
	/**
	 * The crash upload endpoint is this base with the report's SERVICE value appended.
	 */
	public final static String REPORT_URL = "https://reports.example/api/put/"; 	
	/**
	 * The monitoring endpoint is this base with the data factory's service name appended.
	 */
	public final static String MONITORING_URL = "https://reports.example/api/pipeline/";

	/**
	 * Every load, store and clear in this class uses this one file name, so at most this one
	 * pending crash report location is used.
	 */
	private final static String CRASH_INFO_FILE_NAME = "crash_info.xml";
	
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static final ReportHandlerManager _instance = new ReportHandlerManager();
	
	private Context _context = null;
	private boolean _initialized = false;
	private boolean _enableInspection = false;

	private NativeCrashHandler _nativeCrashHandler = null;
	
	private CrashReportDataFactory _crashReportDataFactory = null;
	private CrashReportFilePersister _fileManager;

	public static ReportHandlerManager getInstance() {
		return _instance;
	}
	
	/**
	 * Only the first call with a non-null context takes effect. A null context leaves the manager
	 * uninitialized, so init can be called again later. The moment of this call is recorded as the
	 * app start time for the data factory.
	 */
	public void init(Context context) {
		if (_initialized == true) { return; }
		if (context == null) { return; }
		_context = context;
		Time appStartDate = new Time();
		appStartDate.setToNow();
		this._crashReportDataFactory = new CrashReportDataFactory(_context, appStartDate);
		this._fileManager = new CrashReportFilePersister(_context);
		_initialized = true;
	}

	public void enableInspection() {
		_enableInspection = true;
	}
	
	public boolean isEnableInspection() {
		return _enableInspection;
	}
	
	/**
	 * Before init this returns silently, since there is no context to give the handler.
	 */
	public void enableJavaCrashHandler() {
		if (_initialized == true) {
			JavaCrashHandler crashHandler = JavaCrashHandler.getInstance();
			crashHandler.init(_context);
		}
	}

	/**
	 * If the native library fails to load, no handler is registered. After one registration, later
	 * calls do not register again.
	 */
	public void enableNativeCrashHandler() {
		if (_initialized == false) return;
		NativeReportLibraryLoader.loadLibrary();
		if (NativeReportLibraryLoader.isLoaded() == false) return;
		if (_nativeCrashHandler == null) {
			_nativeCrashHandler = new NativeCrashHandler();
			_nativeCrashHandler.registerHandler();
		}
	}

	/**
	 * Runs on a background thread. SERVICE is taken out of the report so that it travels only in
	 * the URL path and not as a form field. It is put back before a failed report is saved,
	 * because a stored report without SERVICE would never be resent.
	 */
	private void sendCrashReportAsync(final CrashReportInfo crashReportInfo) {
		// Starts at -1 so that any exception below counts as a failed send.
		int retCode = -1;
		final String service = crashReportInfo.getProperty(ReportField.SERVICE);
		try {
			String reportUrl = REPORT_URL + service;
			crashReportInfo.remove(ReportField.SERVICE);
			String referer = crashReportInfo.getProperty(ReportField.REFERER);
			
            // Passing the URL through URI.create and toASCIIString escapes non-ASCII characters in
            // the service name.
            URL url = new URL(URI.create(reportUrl).toASCIIString());

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("connection", "Close");
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.addRequestProperty("User-Agent", getUserAgent());
            if (TextUtils.isEmpty(referer) == false) {
                connection.setRequestProperty("REFERER", crashReportInfo.getProperty(ReportField.REFERER));
            		
            }
            // The Content-Type, Content-Encoding and Content-Length headers are copied from the
            // form entity so that they match the body it writes.
            ArrayList<NameValuePair> params = getParamsAsString(crashReportInfo);
            if (params != null) {
    			HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
                final Header contentType = entity.getContentType();
                if (contentType != null) {
                    connection.addRequestProperty("Content-Type", contentType.getValue());
                }
                final Header contentEncoding = entity.getContentEncoding();
                if (contentEncoding != null) {
                    connection.addRequestProperty("Content-Encoding", contentEncoding.getValue());
                }
                final long contentLength = entity.getContentLength();
                if (contentLength >= 0) {
                    connection.addRequestProperty("Content-Length", Long.toString(contentLength));
                }
    			// A known length that fits an int uses fixed-length streaming. An unknown length
    			// (-1) uses chunked mode, where 0 asks for the default chunk size.
    			if (contentLength != 0) {
    				connection.setDoOutput(true);
    				if (contentLength >= 0 && contentLength <= Integer.MAX_VALUE) {
    	                connection.setFixedLengthStreamingMode((int) contentLength);
    				} else {
    					connection.setChunkedStreamingMode(0);
    				}
    				entity.writeTo(connection.getOutputStream());
    			}
            }
            connection.connect();		
            retCode = connection.getResponseCode();
		} catch (MalformedURLException e) {
			Log.e("MobileReportLib", "[sendCrashReportAsync] MalformedURLException: " + e.getMessage());
		} catch (UnsupportedEncodingException e) {
			Log.e("MobileReportLib", "[sendCrashReportAsync] UnsupportedEncodingException: " + e.getMessage());
		} catch (ProtocolException e) {
			Log.e("MobileReportLib", "[sendCrashReportAsync] ProtocolException: " + e.getMessage());
		} catch (IOException e) {
			Log.e("MobileReportLib", "[sendCrashReportAsync] IOException: " + e.getMessage());
		} catch (NullPointerException  e) {
			Log.e("MobileReportLib", "[sendCrashReportAsync] NullPointerException: " + e.getMessage());
		}
		// Anything but 200 is treated as failure, including other 2xx codes and the -1 left by an
		// exception.
		if (retCode != 200) {
			crashReportInfo.put(ReportField.SERVICE, service);
			getInstance().saveCrashInfo(crashReportInfo);
		}
	}
	
	/**
	 * Needs init to have run first, since it uses the context and the file persister. When
	 * offline, a given report is saved and nothing is sent. When called with null while online,
	 * the stored report is loaded instead.
	 */
	public void sendCrashReportIfCrashedBefore(final CrashReportInfo crashReportInfoParam) {
		ConnectivityManager connectionManager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectionManager.getActiveNetworkInfo();
		if (activeNetwork == null || activeNetwork.isConnected() == false) {
			if (crashReportInfoParam != null) {
				getInstance().saveCrashInfo(crashReportInfoParam);
			}
			return;
		}
		CrashReportInfo tmp = crashReportInfoParam;
		if (tmp == null) {
			tmp = _fileManager.load(CRASH_INFO_FILE_NAME);
			if (tmp == null) {
				return;
			}
			// The file is cleared before the send so that a report is not sent twice. If the send
			// fails, sendCrashReportAsync stores it again.
			_fileManager.clear(CRASH_INFO_FILE_NAME);
		}
		// Without a service name no endpoint URL can be built, so the report is dropped.
		if (tmp.getProperty(ReportField.SERVICE) == null) {
			return;
		}
		final CrashReportInfo crashReportInfo = tmp;
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				sendCrashReportAsync(crashReportInfo);
			}
		});
		return;
	}
	
	/**
	 * The whole payload is gzipped in memory and then written in one go, matching the gzip
	 * Content-Encoding header. Failures are only logged; unlike crash reports, nothing is kept for
	 * a retry.
	 */
	private void sendMonitoringDataAsync(final String monitoringData) {
		try {
			// The service name comes from the data factory, so this also depends on init having
			// run.
			String reportUrl = MONITORING_URL + getCrashReportDataFactory().getServiceName();
            URL url = new URL(URI.create(reportUrl).toASCIIString());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("connection", "Close");
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.addRequestProperty("Content-Encoding", "gzip");
            connection.addRequestProperty("User-Agent", getUserAgent());
            connection.setDoOutput(true);
        	ByteArrayOutputStream baos = new ByteArrayOutputStream();
        	GZIPOutputStream gzip = new GZIPOutputStream(baos);
        	gzip.write(monitoringData.getBytes(Charset.forName("UTF8")));
        	gzip.close();
            connection.getOutputStream().write(baos.toByteArray());
        	int responseCode = connection.getResponseCode();
    		System.out.println("\nSending 'POST' request to URL : " + reportUrl);
    		System.out.println("Response Code : " + responseCode);
		} catch (MalformedURLException e) {
			Log.e("MobileReportLib", "[sendMonitoringDataAsync] MalformedURLException: " + e.getMessage());
		} catch (UnsupportedEncodingException e) {
			Log.e("MobileReportLib", "[sendMonitoringDataAsync] UnsupportedEncodingException: " + e.getMessage());
		} catch (ProtocolException e) {
			Log.e("MobileReportLib", "[sendMonitoringDataAsync] ProtocolException: " + e.getMessage());
		} catch (IOException e) {
			Log.e("MobileReportLib", "[sendMonitoringDataAsync] IOException: " + e.getMessage());
		} catch (NullPointerException   e) {
			Log.e("MobileReportLib", "[sendMonitoringDataAsync] NullPointerException: " + e.getMessage());
		}
	}

	/**
	 * When there is no connected network, the data is discarded rather than queued.
	 */
	public void sendMonitoringData(final String monitoringData) {
		ConnectivityManager connectionManager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectionManager.getActiveNetworkInfo();
		if (activeNetwork == null || activeNetwork.isConnected() == false) {
			return;
		}
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				sendMonitoringDataAsync(monitoringData);
			}
		});
		return;
	}
	
	/**
	 * For example, Android release 10 with an English US locale gives "MobileReportLibrary (Linux;
	 * U; Android 10; en-US)".
	 */
	private static String getUserAgent() {
		String userAgent = String.format("MobileReportLibrary (Linux; U; Android %s; %s-%s)", Build.VERSION.RELEASE, Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
    	return userAgent;
	}
	
	public void clearCrashInfo() {
		_fileManager.clear(CRASH_INFO_FILE_NAME);
	}
	
	/**
	 * Reports without a SERVICE entry are not stored, since a resend could not build its URL.
	 */
	public void saveCrashInfo(CrashReportInfo crashReportInfo) {
		if (crashReportInfo.get(ReportField.SERVICE) != null) {
			_fileManager.store(crashReportInfo, CRASH_INFO_FILE_NAME);
		}
	}
	
	public CrashReportDataFactory getCrashReportDataFactory() {
		return _crashReportDataFactory;
	}

	/**
	 * Each key is the enum constant's string form in lower case. Null values become empty strings,
	 * so every entry in the map is sent as a form field.
	 */
	private static ArrayList<NameValuePair> getParamsAsString(EnumMap<ReportField, String> report) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		for (Map.Entry<ReportField, String> entry : report.entrySet()) {
			final String key = entry.getKey().toString().toLowerCase();
			String preliminaryValue = entry.getValue();
			if (preliminaryValue == null) {
				preliminaryValue = "";
			}
			final String value = preliminaryValue;
			params.add(new BasicNameValuePair(key, value));
		}
		return params;
	}
}
