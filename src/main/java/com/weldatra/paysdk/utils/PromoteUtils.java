/*
 * Loads promotion settings from the classpath resource /META-INF/mch.properties, whose text is
 * parsed as a JSON object, into fields that keep their defaults when the resource or a key is
 * absent. The constructor does all the reading, and most getters only return fields. getChannel
 * asks HumeSDK for the channel first and falls back to the promote_id value.
 */
package com.weldatra.paysdk.utils;

import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.weldatra.open.MCApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/** 推广渠道数据读取 **/
public class PromoteUtils {
    /**
     * Each default here survives when the resource is missing or its key is absent, except
     * launchId, which any parse failure resets to 0.
     */
    private String promoteId = "0"; //渠道ID
    private String launchId = "0"; //投放计划ID
    private String position = "1";
    private int sourceVersion = 0;



    public PromoteUtils() {
        String metaInfo = readMetaInfo(); // 返回 mch.properties 的内容
        if (!TextUtils.isEmpty(metaInfo)) {
            // Keys are applied one at a time in this order, with promote_account last: if it is
            // missing, its failure resets launchId to 0 even after launch_id was read
            // successfully.
            parseValue(metaInfo, "source_version");
            parseValue(metaInfo, "promote_id");
            parseValue(metaInfo, "launch_id");
            parseValue(metaInfo, "position");
            parseValue(metaInfo, "promote_account");
        }
    }

    /**
     * 解析需要使用的值
     */
    private void parseValue(String metaInfo,String data){
        try {
            // The whole text is parsed again for each key, so invalid JSON makes every one of the
            // five calls fail, leaving all fields at their defaults.
            JSONObject jsonObject = new JSONObject(metaInfo);
            if (data.equals("source_version")){
                sourceVersion = jsonObject.getInt("source_version");
            }
            if (data.equals("promote_id")){
                promoteId = jsonObject.getString("promote_id");
            }
            if (data.equals("launch_id")){
                launchId = jsonObject.getString("launch_id");
            }
            if (data.equals("position")){
                position = jsonObject.getString("position");
            }
            if (data.equals("promote_account")){
                // 只校验字段是否存在，缺失时会进入异常处理
                jsonObject.getString("promote_account");
            }
        }  catch (JSONException e) {
            LogUtils.log("MCPromoteUtils Exception", e.toString());
            // Runs for a missing key, a source_version that is not an int, or unparseable text,
            // whichever key was being read.
            launchId = "0";
        }
    }
    /**
     * 读取 MCH 渠道数据
     *
     * @return String
     */
    private String readMetaInfo() {
        InputStream is = null;
        StringBuilder result = new StringBuilder();
        try {
            is = getClass().getResourceAsStream("/META-INF/mch.properties");
            String line;
            // Uses the platform default charset. When the resource is absent, getResourceAsStream
            // returns null, the reader constructor throws, and the catch below turns that into an
            // empty string.
            BufferedReader bf = new BufferedReader(new InputStreamReader(is));
            while ((line = bf.readLine()) != null) {
                result.append(line + "\n");
            }
            return result.toString();

        } catch (Exception e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return "";
    }

    /**
     * 获取聚量投放计划 ID
     *
     * @return 聚量投放计划 ID
     */
    public String getLaunchId(){
        return launchId;
    }

    /**
     * 获取位置
     *
     * @return position position
     */
    public String getPosition() {
        return position;
    }

    /**
     * 获取渠道
     *
     */
    public String getChannel(){
        try {
            String channel = HumeSDK.getChannel(MCApplication.getContext());
            // Both null and empty channels fall back to promoteId; calling equals on the literal
            // keeps the null case from throwing.
            if ("".equals(channel)||channel == null){
                channel = promoteId;
            }
            return channel;
        }catch (Exception e){
            // Any failure from HumeSDK or from the context lookup also yields promoteId.
            return promoteId;
        }
    }

    public int getSourceVersion() {
        return sourceVersion;
    }


}
