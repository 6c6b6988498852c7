/*
 * Stand-in for the log server that the SDK uploads to, for the tests and the example; not part
 * of the SDK. It serves POST /{platform}/{table}/encrypt_log.jsp (one JSON object) and
 * .../batch_encrypt_log.jsp (a JSON array) on 127.0.0.1, checks the x-zeda-appKey and
 * x-zeda-appToken headers, decrypts the body (Base64 of AES/CBC/PKCS5 under the app secret's bytes
 * and WeaveTask's IV) and keeps each record with its table, in memory and, where a file is given,
 * as a line "table TAB json" in it.
 *
 * Run: java stubs/server/com/u2020/sdk/logging/server/LogServer.java PORT APP_KEY APP_SECRET [RECORDS_FILE]
 */
package com.u2020.sdk.logging.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class LogServer {

    private static final String IV = "YOUR_AES_IV_HERE";

    private final HttpServer server;
    private final String appKey;
    private final String appSecret;
    private final File recordsFile;
    private final List<String[]> records = new ArrayList<>();
    private final List<String> paths = new ArrayList<>();
    private volatile int refusal;

    private LogServer(int port, String appKey, String appSecret, File recordsFile) throws IOException {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.recordsFile = recordsFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts a server on 127.0.0.1; port 0 takes a free one.
     */
    public static LogServer start(int port, String appKey, String appSecret, File recordsFile) throws IOException {
        return new LogServer(port, appKey, appSecret, recordsFile);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * From now on every request gets this status, as a server that is down would answer; 0: serve again.
     */
    public void refuseWith(int status) {
        refusal = status;
    }

    /**
     * The records received so far under this table, each a JSON object's text.
     */
    public List<String> records(String table) {
        List<String> found = new ArrayList<>();
        synchronized (records) {
            for (String[] record : records) {
                if (record[0].equals(table)) {
                    found.add(record[1]);
                }
            }
        }
        return found;
    }

    /**
     * The path of each request served, in order.
     */
    public List<String> paths() {
        synchronized (records) {
            return new ArrayList<>(paths);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            answer(exchange, serve(exchange));
        } catch (RuntimeException e) {
            answer(exchange, 400);
        }
    }

    private int serve(HttpExchange exchange) throws IOException {
        if (refusal != 0) {
            return refusal;
        }
        String[] path = exchange.getRequestURI().getPath().split("/");
        if (path.length != 4 || !("encrypt_log.jsp".equals(path[3]) || "batch_encrypt_log.jsp".equals(path[3]))) {
            return 404;
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            return 405;
        }
        String body = read(exchange.getRequestBody());
        if (!appKey.equals(exchange.getRequestHeaders().getFirst("x-zeda-appKey"))
                || !md5(appKey + appSecret + body).equals(exchange.getRequestHeaders().getFirst("x-zeda-appToken"))) {
            return 401;
        }
        String json;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(appSecret.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            json = new String(cipher.doFinal(Base64.getDecoder().decode(body.trim())), StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            return 400;
        }
        boolean batch = path[3].startsWith("batch");
        List<String> objects = batch ? elements(json) : new ArrayList<>();
        if (!batch) {
            objects.add(json);
        }
        for (String object : objects) {
            if (!object.startsWith("{") || !object.endsWith("}")) {
                return 400;
            }
        }
        synchronized (records) {
            paths.add(exchange.getRequestURI().getPath());
            for (String object : objects) {
                keep(path[2], object);
            }
        }
        return 200;
    }

    private void keep(String table, String json) throws IOException {
        synchronized (records) {
            records.add(new String[]{table, json});
            if (recordsFile != null) {
                try (Writer out = new FileWriter(recordsFile, true)) {
                    out.write(table + "\t" + json + "\n");
                }
            }
        }
    }

    /**
     * The texts of a JSON array's elements.
     */
    private static List<String> elements(String array) {
        if (!array.startsWith("[") || !array.endsWith("]")) {
            throw new IllegalArgumentException("not a JSON array");
        }
        List<String> elements = new ArrayList<>();
        int depth = 0;
        int start = 1;
        boolean inString = false;
        for (int i = 1; i < array.length() - 1; i++) {
            char c = array.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                depth--;
            } else if (c == ',' && depth == 0) {
                elements.add(array.substring(start, i).trim());
                start = i + 1;
            }
        }
        String last = array.substring(start, array.length() - 1).trim();
        if (!last.isEmpty() || !elements.isEmpty()) {
            elements.add(last);
        }
        return elements;
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(HttpExchange exchange, int status) throws IOException {
        byte[] body = ("{\"code\":" + (status == 200 ? 0 : status) + "}").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 3) {
            System.err.println("usage: LogServer PORT APP_KEY APP_SECRET [RECORDS_FILE]");
            System.exit(2);
        }
        LogServer server = start(Integer.parseInt(args[0]), args[1], args[2], args.length > 3 ? new File(args[3]) : null);
        System.out.println("log server on 127.0.0.1:" + server.port());
    }
}
