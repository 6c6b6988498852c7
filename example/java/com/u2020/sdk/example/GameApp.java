package com.u2020.sdk.example;

import com.u2020.sdk.logging.InitConfig;
import com.u2020.sdk.logging.event.ComberSdk;
import com.weldatra.open.MCApplication;
import com.weldatra.paysdk.utils.AssetsUtils;
import com.weldatra.paysdk.utils.PromoteUtils;

/**
 * The example game's Application: it initializes the SDK from its game parameters
 * (assets/xggameinfo.txt) and its promotion channel (META-INF/mch.properties).
 */
public class GameApp extends MCApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        AssetsUtils game = AssetsUtils.getInstance();
        ComberSdk.init(new InitConfig(this)
                .setAppId(game.getZhongxuId(this))
                .setAppKey(game.getZhongxuKey(this))
                .setAppSecret(game.getZhongxuSecret(this))
                .setDomain(game.getZhongxuDomain(this))
                .setPlatform(game.getZhongxuPlatform(this))
                .setChannel(Integer.parseInt(new PromoteUtils().getChannel()))
                .setAgent(1)
                .setSessionTime(20)
                .setIntervalTime(5));
    }
}
