/*
 * Both public requests go through send, which opens the connection, writes a body only when given
 * a form, and reads the whole reply as UTF-8 text. A null form means GET, and a non-null one, even
 * empty, means POST. Bad encoding, a status outside 2xx and any IOException all give the same
 * empty string, so a caller cannot tell these cases apart.
 */
package com.galredor.lib.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP requests; call them off the main thread. Each returns the reply body, or an
 * empty string when the request fails, e.g. with no network (JsonAsyncTask takes an unreadable
 * reply as no data).
 */
public class SendRequest {
    /**
     * This is used as both the connect timeout and the read timeout. The read timeout limits each
     * wait for data, not the whole reply, so a slow but steady reply can take longer than 15
     * seconds in total.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * A null form makes send leave the method at its default, GET, and write no body.
     */
    public static String sendHttpGetRequest(String url) {
        return send(url, null);
    }

    /** Posts the fields as an url-encoded form. */
    public static String sendHttpPostRequest(String url, Map<String, String> fields) {
        // Pairs are joined in the map's iteration order, and only pairs after the first get an
        // ampersand. For example, {token=a b} becomes token=a+b, and an empty map posts an empty
        // body.
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> field : fields.entrySet()) {
                form.append(form.length() == 0 ? "" : "&")
                        .append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            // URLEncoder.encode declares UnsupportedEncodingException, which is an IOException,
            // and in that case no request is sent.
            return "";
        }
        return send(url, form.toString());
    }

    private static String send(String url, String form) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // The method and doOutput must be set before getOutputStream, because opening the
            // stream starts the request.
            if (form != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            // Integer division groups status codes by hundreds. 200 and 204 give 2 and are read,
            // while 304 gives 3 and 404 gives 4, and both return empty without reading the body.
            if (connection.getResponseCode() / 100 != 2) {
                return "";
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                body.write(buffer, 0, n);
            }
            in.close();
            // All bytes are collected before decoding, so a multi-byte character split across two
            // 4096-byte reads still decodes correctly.
            return body.toString("UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
