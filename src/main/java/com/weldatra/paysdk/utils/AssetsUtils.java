/*
 * Reads a JSON object from the app asset xggameinfo.txt and hands out its values by key through a
 * lazily created shared instance. All value getters go through getParam, which reads the asset
 * once and parses it once, then keeps both the text and the parsed object for later calls. A
 * lookup that fails yields an empty string rather than an exception, which getZhongxuId turns into
 * 0.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏参数读取类，从 assets 下的 xggameinfo.txt（JSON 格式）中读取游戏信息
 */
public class AssetsUtils {


    /**
     * Set on the first getInstance call and returned on every later one.
     */
    private static AssetsUtils instance;

    public static AssetsUtils getInstance() {
        if (instance == null) {
            instance = new AssetsUtils();
        }
        return instance;
    }

    /**
     * Raw asset text, read at most once; after a failed read it holds an empty string, which is
     * not null, so the asset is not opened again.
     */
    private String gameInfoText;
    /**
     * Parsed form of gameInfoText; it stays null while parsing fails, so each later lookup retries
     * the parse on the same cached text.
     */
    private JSONObject gameInfoJson;

    /**
     * Returns the string stored under key, or an empty string when the key is absent or the cached
     * text is not valid JSON. For example, after a failed asset read the text is empty, the parse
     * throws JSONException, the failure is logged and the result is empty.
     */
    private String getParam(Context context, String key) {
        if (gameInfoText == null) {
            gameInfoText = readGameInfo(context);
            LogUtils.log("AssetsUtils", "读取信息：" + gameInfoText);
        }
        try {
            if (gameInfoJson == null) {
                gameInfoJson = new JSONObject(gameInfoText);
                return gameInfoJson.getString(key);
            } else {
                return gameInfoJson.getString(key);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.log("AssetsUtils", "游戏参数读取失败");
        }
        return "";
    }

    /**
     * Reads the whole asset as UTF-8 and appends a newline after every line, so a one-line file
     * comes back with a trailing newline. It returns an empty string if opening or reading fails,
     * and getParam then caches that empty text.
     */
    private String readGameInfo(Context context) {
        AssetManager assetManager = context.getResources().getAssets();
        InputStream is = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bf = null;
        String line;
        StringBuilder result = new StringBuilder();
        try {
            is = assetManager.open("xggameinfo.txt");
            inputStreamReader = new InputStreamReader(is, "UTF-8");
            bf = new BufferedReader(inputStreamReader);

            while ((line = bf.readLine()) != null) {
                result.append(line + "\n");
            }
            bf.close();
            inputStreamReader.close();
            is.close();
            return result.toString();

        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.log("AssetsUtils", "游戏参数文件读取失败，请参阅对接文档，检查参数文件路径配置是否正确");
        }

        return "";
    }

    /**
     * 游戏APPID
     *
     * @param context 上下文
     * @return 成功返回 APPID ，失败或未找到返回空字符串
     */
    public String getGameAppId(Context context) {

        return getParam(context, "gameappid");
    }

    /**
     * 返回游戏的ID
     */
    public String getGameId(Context context) {
        return getParam(context, "gameid");
    }

    /**
     * 返回游戏的 access_key
     */
    public String getAccessKey(Context context) {

        return getParam(context, "access_key");
    }

    /**
     * 游戏名字
     * String
     */
    public String getGameName(Context context) {

        return getParam(context, "gamename");
    }

    /**
     * 游戏地址
     * String
     */
    public String getGameUrl(Context context) {

        return getParam(context, "gameurl");
    }

    /**
     * 聚量ID
     * String
     */
    public String getJuliangId(Context context) {
        return getParam(context, "juliangid");
    }

    /**
     * 友盟ID
     * String
     */
    public String getUmengId(Context context) {
        return getParam(context, "umengid");
    }

    /**
     * 中序域名
     * String
     */
    public String getZhongxuDomain(Context context) {
        return getParam(context, "zhongxudomain");
    }

    /**
     * 中序ID
     * int
     */
    public int getZhongxuId(Context context) {
        // 0 when the key is missing or the file failed to load, since getParam then returns an
        // empty string.
        String id = getParam(context, "zhongxuid");
        // A value that is present but not a decimal integer makes parseInt throw
        // NumberFormatException to the caller.
        return id.isEmpty() ? 0 : Integer.parseInt(id);
    }

    /**
     * 中序key
     * String
     */
    public String getZhongxuKey(Context context) {
        return getParam(context, "zhongxukey");
    }

    /**
     * 中序平台名称
     * String
     */
    public String getZhongxuPlatform(Context context) {
        return getParam(context, "zhongxuplatform");
    }

    /**
     * 中序secret
     * String
     */
    public String getZhongxuSecret(Context context) {
        return getParam(context, "zhongxusecret");
    }
}
