/*
 * Both readFromURL and postData go through requisicao, which uses POST when given a body and GET
 * otherwise, and reads the whole response as UTF-8 text. Failures are logged and returned as null
 * rather than thrown, so callers must test for null. isConnect checks the device's active network
 * on its own and is not consulted by the requests.
 */
package com.priralor.sports.estadual.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP access of the app. Reads and posts give the response body, or null on any failure or
 * non-2xx answer.
 */
public class HttpUtil {

    private static final String TAG = HttpUtil.class.getSimpleName();

    public static boolean isConnect(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, hence the check before
        // isConnected.
        return info != null && info.isConnected();
    }

    public static String readFromURL(String url) {
        return requisicao(url, null);
    }

    /**
     * Posts data form-encoded (UTF-8).
     */
    public static String postData(Map<String, String> data, String url) {
        StringBuilder corpo = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                // The separator goes before every pair but the first, so {a=1, b="x y"} gives
                // "a=1&b=x+y". Pair order is the map's iteration order.
                if (corpo.length() > 0) corpo.append('&');
                corpo.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            // An encoding failure, including a null key or value, aborts before any connection is
            // opened.
            Log.e(TAG, "Erro ao montar os dados");
            return null;
        }
        return requisicao(url, corpo.toString());
    }

    /**
     * GET when corpo is null, otherwise POST of corpo.
     */
    private static String requisicao(String url, String corpo) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            if (corpo != null) {
                con.setRequestMethod("POST");
                // setDoOutput must come before getOutputStream so that the body can be written.
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream os = con.getOutputStream();
                os.write(corpo.getBytes("UTF-8"));
                os.close();
            }
            // getResponseCode sends the request; on a 404 or 500 the body is never read.
            int status = con.getResponseCode();
            if (status < 200 || status > 299) {
                Log.w(TAG, "Resposta " + status + " de " + url);
                return null;
            }
            InputStream is = con.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int lidos;
            while ((lidos = is.read(buffer)) != -1) {
                bos.write(buffer, 0, lidos);
            }
            is.close();
            // Bytes are collected first and decoded once, so a multi-byte character split across
            // two 4096-byte reads stays whole.
            return bos.toString("UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "Erro ao acessar " + url);
            return null;
        } finally {
            // disconnect runs on every path, including the early null returns.
            if (con != null) con.disconnect();
        }
    }
}
