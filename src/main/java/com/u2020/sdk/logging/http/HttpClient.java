/*
 * Sends blocking GET or POST requests over HttpURLConnection and turns every outcome into one
 * string for the caller. A 200 response is read, unzipped when it is gzip-encoded, and wrapped as
 * JSON with http_code, http_response_message and http_response_content. Other status codes give
 * JSON with only the code and message, and a thrown error gives JSON holding its stack trace under
 * err_message. The public post and get methods only log and pick the method index before calling
 * sendRequest.
 */
package com.u2020.sdk.logging.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.u2020.sdk.logging.util.ComberLog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpClient {

    /**
     * These are indexes into methodNames, and sendRequest compares against them to choose the
     * output mode and the verb.
     */
    private static int methodGetIndex = 0;
    private static int methodPostIndex = 1;
    private static String[] methodNames = {"GET", "POST"};

    @WorkerThread
    @NonNull
    @SuppressWarnings("ConstantConditions")
    private static String sendRequest(int methodIndex, String url, Map<String, String> headers, byte[] data) {
        HttpURLConnection con = null;
        DataOutputStream dos = null;
        BufferedReader reader = null;
        String result = null;
        try {
            con = (HttpURLConnection) (new URL(url)).openConnection();
            // GET sends no body, while POST turns on output and marks the body as plain text.
            if (methodIndex == methodGetIndex)
                con.setDoOutput(false);
            else if (methodIndex == methodPostIndex) {
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "text/plain");
            }
            con.setRequestMethod(methodNames[methodIndex]);

            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // Entries with an empty key or value are logged and left out of the request.
                    if (!TextUtils.isEmpty(header.getKey()) && !TextUtils.isEmpty(header.getValue())) {
                        con.addRequestProperty(header.getKey(), header.getValue());
                        ComberLog.logDebug("header key:" + header.getKey() + " value:" + header.getValue());
                    } else {
                        ComberLog.logDebug("the key and value of http headers should not be empty");
                    }
                }
            }

            // This is set after the caller's headers, so setRequestProperty replaces any
            // Accept-Encoding the caller supplied.
            con.setRequestProperty("Accept-Encoding", "gzip");

            // A null or empty body is not written, so such a POST opens no output stream.
            if (data != null && data.length > 0) {
                dos = new DataOutputStream(con.getOutputStream());
                dos.write(data);
                dos.flush();
                dos.close();
            }

            // getResponseCode sends the request and blocks until the status line arrives.
            int resCode = con.getResponseCode();
            String resMsg = con.getResponseMessage();

            if (resCode == HttpURLConnection.HTTP_OK) {
                // The body is read only when the declared length is under 10240 bytes; an unknown
                // length reports -1 and is read as well.
                if (con.getContentLength() < (1024 * 10)) {
                    InputStream is = con.getInputStream();
                    if ("gzip".equalsIgnoreCase(con.getContentEncoding()))
                        reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(is)));
                    else
                        reader = new BufferedReader(new InputStreamReader(is));

                    // available() only sets the starting buffer size. Each line is appended with a
                    // newline, so non-empty content always ends with one.
                    StringBuilder sb = new StringBuilder(is.available());
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                        sb.append("\n");
                    }
                    JSONObject jsonRes = new JSONObject();
                    jsonRes.put("http_code", resCode);
                    jsonRes.put("http_response_message", resMsg);
                    jsonRes.put("http_response_content", sb.toString());
                    result = jsonRes.toString();
                } else {
                    ComberLog.logDebug("The data size of http response is more than 10m\n");
                    // This branch returns plain text, not JSON, so callers that parse the result
                    // with JSONObject throw on it.
                    result = "The data size of http response is more than 10m\n";
                }
            } else {
                ComberLog.logInfo("HttpServer ResponseCode: " + resCode);
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("http_code", resCode);
                // putOpt skips a null message, so this JSON may hold only http_code.
                jsonRes.putOpt("http_response_message", resMsg);
                result = jsonRes.toString();
            }
        } catch (Throwable t) {
            // The error JSON carries no http_code, so callers reading it with optInt get 0 and
            // treat it as a failure.
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                t.printStackTrace(new PrintStream(baos));
                String errMsg = baos.toString();
                JSONObject jsonErr = new JSONObject();
                jsonErr.put("err_message", errMsg);
                result = jsonErr.toString();
            } catch (JSONException e) {
                // If building the error JSON fails, result stays null and null is returned.
                ComberLog.logInfoWithError("HttpServer", e);
            }
        } finally {
            // Closing here also covers the paths that threw before the close inside the try block.
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException ignore) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignore) {
                }
            }
        }
        ComberLog.logDebug("http response: " + result);
        return result;
    }

    @WorkerThread
    @NonNull
    public static String post(String url, @Nullable Map<String, String> headers, @NonNull byte[] data) {
        ComberLog.logDebug("http url: " + url);
        ComberLog.logDebug("length of the data: " + data.length);
        return sendRequest(methodPostIndex, url, headers, data);
    }

    @WorkerThread
    @SuppressWarnings("ConstantConditions")
    public static String get(String url, @Nullable Map<String, String> headers) {
        ComberLog.logDebug("http url: " + url);
        return sendRequest(methodGetIndex, url, headers, null);
    }

}
