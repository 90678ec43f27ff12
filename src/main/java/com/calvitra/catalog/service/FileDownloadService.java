/*
 * Runs queued background downloads for three kinds of file, each written under a fixed name in the
 * cache directory: an animation, an icon font and the JSON that maps the icon font. The static
 * start methods put a URL extra on an intent with a matching action and enqueue it under one job
 * id, and onHandleWork routes the work by action. Fetching the mapping can chain a font download
 * named by the mapping. A finished font download then reads that same cached mapping, stores the
 * font name and icon mappings in IcoFontPrefs, and broadcasts success or failure locally.
 */
package com.calvitra.catalog.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.IcoFontPrefs;
import app.analytics.AppUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Silently downloads the animation, the icofont and its mapping into the cache directory.
 */
public class FileDownloadService extends JobIntentService {
    /**
     * JSON key holding the font file name, read both when deciding on a font download and when
     * applying the mapping.
     */
    private String iconFontKey = "icofont_file";

    private void downloadAnimation(String url, String fileName) {
        File outputFile = new File(getCacheDir(), fileName);
        AppUtils.downloadFile(url, outputFile);
    }

    private void downloadIconFont(String url, String fileName) {
        try {
            URL iconFontUrl = new URL(url);
            URLConnection connection = iconFontUrl.openConnection();
            connection.connect();

            File outputFile = new File(getCacheDir(), fileName);
            if (outputFile.exists()) {
                // clear the existing file
                PrintWriter writer = new PrintWriter(outputFile);
                writer.print("");
                writer.close();
            }

            // Copies the response in 1024-byte chunks until read returns -1. Both streams close on
            // exit from this block, even on error.
            try (InputStream input = new BufferedInputStream(connection.getInputStream());
                 OutputStream output = new FileOutputStream(outputFile)) {

                byte data[] = new byte[1024];
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                output.flush();
            }

            // Any exception here other than a JSONException, including one from reading the
            // mapping file, lands in the outer catch and sends the not-found broadcast instead of
            // the complete one.
            applyIconFontMapping();

            Intent intent = new Intent("com.calvitra.intent.action.ICOFONT_DOWNLOAD_COMPLETE");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);


        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent("com.calvitra.intent.action.ICOFONT_NOT_FOUND_ERROR");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
    }

    private void downloadIconFontMapping(String url, String fileName) {
        try {
            URL iconFontUrl = new URL(url);
            URLConnection connection = iconFontUrl.openConnection();
            connection.connect();

            File outputFile = new File(getCacheDir(), fileName);
            if (outputFile.exists()) {
                // clear the existing file
                PrintWriter writer = new PrintWriter(outputFile);
                writer.print("");
                writer.close();
            }

            try (InputStream input = new BufferedInputStream(connection.getInputStream());
                 OutputStream output = new FileOutputStream(outputFile)) {

                byte data[] = new byte[1024];
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                output.flush();
            }

            // The mapping URL is stored only after the whole file has been written.
            IcoFontPrefs.getInstance(getApplicationContext()).setMappingUrl(url);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void enqueueDownload(Context mContext, Intent intent) {
        // JobIntentService requires the same job id for every enqueue of a given service class, so
        // all three kinds of work share 3000.
        JobIntentService.enqueueWork(mContext, FileDownloadService.class, 3000, intent);
    }


    private String parseIconFontName(String jsonString) {
        // Returns an empty string for empty input, a missing key or invalid JSON, which the caller
        // treats as no font to fetch.
        String iconFontName = "";
        if (TextUtils.isEmpty(jsonString))
            return iconFontName;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String iconFontFromJson = jsonObject.getString(iconFontKey);
            iconFontName = iconFontFromJson;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return iconFontName;
    }

    private void applyIconFontMapping() {
        try {
            File mappingFile = new File(getCacheDir(), "server_icofont_mapping.json");
            String jsonString = AppUtils.readFileToString(mappingFile);

            JSONObject jsonObject = new JSONObject(jsonString);
            // The value stored as the font URL is the one under icofont_file in the mapping JSON,
            // not the URL the font was fetched from.
            String typefaceFileName = jsonObject.getString(iconFontKey);
            JSONArray iconFontMappingJson = jsonObject.getJSONArray("icofont_mapping");

            IcoFontPrefs.getInstance(getApplicationContext()).setIcoFontUrl(typefaceFileName);

            IcoFontPrefs.getInstance(getApplicationContext()).saveMappings(iconFontMappingJson);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a url for an image which will be downloaded as an animated gif
     *
     * @param context Context of Application
     * @param url     url of the animation to download
     */
    public static void startAnimationDownload(Context context, String url) {
        Intent intent = new Intent("com.calvitra.intent.action.DOWNLOAD_ANIMATION");
        intent.putExtra("animation_url", url);
        enqueueDownload(context, intent);
    }

    /**
     * Sends a url for the file which will be downloaded as icofont
     *
     * @param context Context of Application
     */
    public static void startIconFontDownload(Context context, String url) {
        Intent intent = new Intent("com.calvitra.intent.action.DOWNLOAD_ICOFONT");
        intent.putExtra("icofont_url", url);
        enqueueDownload(context, intent);
    }

    /**
     * Sends a url for the file which lists the ascii mapping of  the icons in the icofont
     *
     * @param context Context of Application
     */
    public static void startIconFontMappingDownload(Context context, String url) {
        Intent intent = new Intent("com.calvitra.intent.action.DOWNLOAD_ICOFONT_MAPPING");
        intent.putExtra("icofont_mapping_url", url);
        enqueueDownload(context, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {

        // Intents without an action, or with an unknown one, are dropped.
        if (intent.getAction() != null) {
            if ("com.calvitra.intent.action.DOWNLOAD_ICOFONT".equals(intent.getAction())) {
                String url = intent.getStringExtra("icofont_url");
                downloadIconFont(url, "server_icofont.ttf");

            } else if ("com.calvitra.intent.action.DOWNLOAD_ICOFONT_MAPPING".equals(intent.getAction())) {
                String url = intent.getStringExtra("icofont_mapping_url");
                // The download runs to completion before the file is read back below. If it
                // failed, whatever file is already cached is parsed.
                downloadIconFontMapping(url, "server_icofont_mapping.json");

                String jsonString = AppUtils.readFileToString(new File(getCacheDir(), "server_icofont_mapping.json"));
                String iconfontName = parseIconFontName(jsonString);
                if (TextUtils.isEmpty(iconfontName))
                    return;
                // The font is fetched only when AppUtils.isEmailChanged returns true for the
                // parsed name, and that name is passed on as the font URL.
                if (AppUtils.isEmailChanged(getApplicationContext(), iconfontName)) {
                    startIconFontDownload(getApplicationContext(), iconfontName);
                }

            } else if ("com.calvitra.intent.action.DOWNLOAD_ANIMATION".equals(intent.getAction())) {
                String url = intent.getStringExtra("animation_url");
                // Unlike the font, the animation download sends no broadcast and updates no
                // preferences.
                downloadAnimation(url, "server_animation.gif");
            }
        }

    }
}
