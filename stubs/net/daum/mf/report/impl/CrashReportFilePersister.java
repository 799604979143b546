/*
 * Stores a report as a properties file in the app's files directory, writing a null value as an
 * empty string, which loads back as an empty string. Load gives null when the file is missing or
 * cannot be read.
 */
package net.daum.mf.report.impl;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Stand-in for the mobile report library's report file store: one report per file name in the
 * app's files directory, written as properties (field name = value).
 */
public class CrashReportFilePersister {
    private final Context context;

    public CrashReportFilePersister(Context context) {
        this.context = context;
    }

    public void store(CrashReportInfo info, String fileName) {
        Properties properties = new Properties();
        for (ReportField field : info.keySet()) {
            String value = info.get(field);
            properties.setProperty(field.name(), value == null ? "" : value);
        }
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName))) {
            properties.store(out, null);
        } catch (IOException e) {
            Logger.error("Cannot store crash report: " + e.getMessage());
        }
    }

    public CrashReportInfo load(String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            return null;
        }
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(file)) {
            properties.load(in);
        } catch (IOException e) {
            Logger.error("Cannot load crash report: " + e.getMessage());
            return null;
        }
        CrashReportInfo info = new CrashReportInfo();
        for (String name : properties.stringPropertyNames()) {
            info.put(ReportField.valueOf(name), properties.getProperty(name));
        }
        return info;
    }

    public void clear(String fileName) {
        new File(context.getFilesDir(), fileName).delete();
    }
}
