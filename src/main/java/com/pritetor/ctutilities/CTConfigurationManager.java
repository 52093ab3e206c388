/*
 * Reads named JSON files, preferring a copy in the app's files directory to the asset of the same
 * name, and parses them into a JSONObject or JSONArray; any read or parse failure is logged and
 * returns null. downloadConfigurationFromUrl fills that directory in the background, so later
 * reads pick up the download with no other change. Both paths read their streams in full through
 * readAll, which closes them.
 */
package com.pritetor.ctutilities;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the app's JSON configuration files: the copy last downloaded into the app's files, else
 * the copy that ships in the assets.
 */
public class CTConfigurationManager {

    private Context context;

    public CTConfigurationManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Fetches baseUrl + fileName off the main thread and keeps it in the app's files. A failed
     * fetch keeps the copy there was.
     */
    public void downloadConfigurationFromUrl(final String fileName, final String baseUrl) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // The file name is appended to the base as it is, so the base must end with a
                    // slash.
                    HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + fileName).openConnection();
                    try {
                        // Any status other than 200 is thrown as an IOException, so it ends in the
                        // same log line as network errors.
                        if (connection.getResponseCode() != 200) {
                            throw new IOException("Status " + connection.getResponseCode());
                        }
                        byte[] content = readAll(connection.getInputStream());
                        // The body is written to a .tmp file first and renamed into place
                        // afterwards, so read does not pick up a half-written download.
                        File tmp = new File(context.getFilesDir(), fileName + ".tmp");
                        try (FileOutputStream out = new FileOutputStream(tmp)) {
                            out.write(content);
                        }
                        tmp.renameTo(new File(context.getFilesDir(), fileName));
                    } finally {
                        // Runs whether the fetch succeeded or threw.
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    // Failures are only logged; nothing reports back to the caller.
                    Log.e("Configuration", "Download of " + fileName + " failed: " + e);
                }
                return null;
            }
        }.execute();
    }

    public JSONObject JSONConfigurationFileAsObject(String name) {
        try {
            // Returns null on failure, so callers must check the result before using it.
            return new JSONObject(read(name));
        } catch (IOException | JSONException e) {
            Log.e("Configuration", "Cannot read " + name + ": " + e);
            return null;
        }
    }

    public JSONArray JSONConfigurationFileAsArray(String name) {
        try {
            return new JSONArray(read(name));
        } catch (IOException | JSONException e) {
            Log.e("Configuration", "Cannot read " + name + ": " + e);
            return null;
        }
    }

    private String read(String name) throws IOException {
        File downloaded = new File(context.getFilesDir(), name);
        // A downloaded file wins; the asset is opened only when no such file exists.
        InputStream in = downloaded.exists() ? new FileInputStream(downloaded) : context.getAssets().open(name);
        return new String(readAll(in), "UTF-8");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Stops at the end of the stream, when read returns -1.
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
