/*
 * Gathers the fixed names and numeric codes that logging calls share: string action names, integer
 * codes grouped under annotation types for registration method, order status and game action,
 * string keys for event parameters, and integer codes for SDK screens and clicks. Every group is a
 * plain constant holder with no state or methods, so callers read the values directly. A value's
 * meaning has to stay the same once events carrying it have been sent. The @Keep marks ask the
 * Android shrinker to keep these classes and their names in release builds.
 */
package com.u2020.sdk.logging;

import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class CottonParam {

    /**
     * Each constant is a method-style event name string; callers pass the string value, so only
     * the value matters to whatever receives the event, not the Java field name.
     */
    @Keep
    public static class Action {

        public static final String CHECKOUT = "onCheckout";
        public static final String REGISTER = "onRegister";
        public static final String LOGIN = "onLogin";
        public static final String VIEW_PAYMENT = "onViewPayment";
        public static final String PURCHASE = "onPurchase";
        /**
         * The field name and the sent string differ here: PLAY sends "onGameAction", so code that
         * matches received strings must use the value, not the field name.
         */
        public static final String PLAY = "onGameAction";
        public static final String BIND = "onBind";
        public static final String START = "onStart";
        public static final String VIEW = "onView";
        public static final String ADD_PAYMENT_CHANNEL = "onAddPaymentChannel";
    }

    /**
     * The annotation serves as a typed group of int codes: CLASS retention keeps it in the class
     * file but not at runtime, so reflection cannot see it, while its fields are ordinary
     * compile-time int constants usable anywhere.
     */
    @Retention(RetentionPolicy.CLASS)
    @Keep
    public @interface RegType {

        /**
         * Codes run from 1 to 8 with no gaps, and no type uses 0.
         */
        int NORMAL = 1;
        int RANDOM = 2;
        int PHONE = 3;
        int DEVICE = 4;
        int TEXT_MSG = 5;
        int WECHAT = 6;
        int QQ = 7;
        int WEIBO = 8;
    }

    /**
     * The declaration order does not follow the values: success is 1, while creation, payment
     * view, payment channel and failure use 11, 12, 13 and 14 but are declared as 13, 12, 11, 14.
     */
    @Retention(RetentionPolicy.CLASS)
    @Keep
    public @interface OrdStat {
        // 支付成功
        int SUCCESS = 1;
        // 创建支付渠道界面
        int PAY_CHANNEL = 13;
        // 创建支付界面
        int PAY_VIEW = 12;
        // 创建订单
        int CREATION = 11;
        // 支付失败
        int FAILURE = 14;
    }

    /**
     * Codes run from 1 to 6; the first five are fixed steps and the last is open to any
     * caller-defined event, so its meaning comes from the other parameters sent with it.
     */
    @Retention(RetentionPolicy.CLASS)
    @Keep
    public @interface GameAction {
        int SELECT_SERVER = 1;
        int CREATE_ROLE = 2;
        int ENTER_GAME = 3;
        int LEVEL_UP = 4;
        int EXIT_GAME = 5;
        /**
         * 自定义事件
         */
        int DEFINED_EVENT = 6;
    }

    /**
     * These are the parameter names sent with events, and several field names differ from their
     * strings: ACCOUNT is "user_name", PHONE is "phone_number" and VIP is "vip_level". Renaming a
     * field leaves the sent data unchanged, but editing a string changes the key that the receiver
     * gets.
     */
    @Keep
    public static final class Key {
        /** 角色性别 */
        public static final String ROLE_SEX = "role_sex";
        /** 事件类型 */
        public static final String EVENT_TYPE = "event_type";
        /** 角色名称 */
        public static final String ROLE_NAME = "role_name";
        /** 游戏UID */
        public static final String UID = "uid";
        /** 渠道订单号 */
        public static final String ORDER_ID = "order_id";
        /** 游戏服区 */
        public static final String SERVER_NAME = "server_name";
        /** 游戏角色等级 */
        public static final String ROLE_LEVEL = "role_level";
        /** 游戏角色ID */
        public static final String ROLE_ID = "role_id";
        /** 实名姓名 */
        public static final String TRUE_NAME = "true_name";
        /** 商品描述 */
        public static final String PRODUCT_DESC = "product_desc";
        /** 商品名称 */
        public static final String PRODUCT_NAME = "product_name";
        /** 游戏账号 */
        public static final String ACCOUNT = "user_name";
        /** 游戏服务器ID */
        public static final String SERVER_ID = "server_id";
        /** 角色职业 */
        public static final String ROLE_CAREER = "role_career";
        /** cp交易流水号 */
        public static final String CP_ORDER_ID = "cp_order_id";
        /** 游戏服务器ID str*/
        public static final String SERVER_ID_STR = "server_id_str";
        /** 商品ID */
        public static final String PRODUCT_ID = "product_id";
        /** 账号当前的游戏币数量 */
        public static final String REMAIN_CURRENCY = "remain_currency";
        /** 手机号码 */
        public static final String PHONE = "phone_number";
        /** 邮箱 */
        public static final String EMAIL = "email";
        /** 身份证号码 */
        public static final String ID_CARD = "id_card";
        /** QQ */
        public static final String QQ = "qq";
        /** vip等级 */
        public static final String VIP = "vip_level";
        /** 战力 */
        public static final String FIGHT = "fight";
        /** 支付金额 */
        public static final String PAY_MONEY = "pay_money";
        /** 角色创建时间 */
        public static final String ROLE_CREATE_TIME = "role_create_time";
        /** 行为ID */
        public static final String ACTION_ID = "action_id";
        /** 行为参数 */
        public static final String ACTION_PARAM = "action_param";
    }

    /**
     * Each code is a multiple of ten and no two are equal, but declaration order does not follow
     * value: SDK_ACTION_CLICK_EXISTED_ACCOUNT is 100 while the next field, LOGIN, is 90, and the
     * account upgrade fields are declared as 230, 210, 220. A new code must be checked against the
     * whole list, not just its neighbours.
     */
    @Keep
    public static final class Value {
        /** 初始化 */
        public static final int SDK_START = 10;
        /** 打开注册页 */
        public static final int SDK_VIEW_OPEN_REGISTER = 20;
        /** 打开登录页 */
        public static final int SDK_VIEW_OPEN_LOGIN = 30;
        /** 登录界面 关闭 */
        public static final int SDK_VIEW_CLOSE_LOGIN = 40;
        /** 随机账号 */
        public static final int SDK_ACTION_CLICK_RANDOM_ACCOUNT = 50;
        /** 注册 */
        public static final int SDK_ACTION_CLICK_REGISTER = 60;
        /** 前往手机登录 */
        public static final int SDK_ACTION_CLICK_LOGIN_PHONE = 70;
        /** 获取验证码 */
        public static final int SDK_ACTION_CLICK_GET_AUTH_CODE = 80;
        /** 已存在账号 */
        public static final int SDK_ACTION_CLICK_EXISTED_ACCOUNT = 100;
        /** 登录 */
        public static final int SDK_ACTION_CLICK_LOGIN = 90;
        /** 忘记密码 */
        public static final int SDK_ACTION_CLICK_FORGET_PASSWORD = 110;
        /** 重置密码 */
        public static final int SDK_ACTION_CLICK_FORGET_PASSWORD_OK = 120;
        /** 打开强制实名认证界面 */
        public static final int SDK_VIEW_OPEN_MANDATORY_REAL_NAME = 130;
        /** 打开强制绑定界面 */
        public static final int SDK_VIEW_OPEN_MANDATORY_BIND_PHONE = 140;
        /** 点击悬浮按钮 */
        public static final int SDK_ACTION_CLICK_FLOAT_BUTTON = 150;
        /** 打开个人信息窗口 */
        public static final int SDK_VIEW_OPEN_INFO_DIALOG = 160;
        /** 点击充值记录 */
        public static final int SDK_ACTION_CLICK_RECHARGE_RECORD = 170;
        /** 打开充值记录 */
        public static final int SDK_VIEW_OPEN_RECHARGE_RECORD = 180;
        /** 点击账号中心 */
        public static final int SDK_ACTION_CLICK_CENTER_ACCOUNT = 190;
        /** 打开账号中心 */
        public static final int SDK_VIEW_OPEN_ACCOUNT = 200;
        /** 打开账号升级界面 */
        public static final int SDK_VIEW_OPEN_ACCOUNT_UPGRADE = 230;
        /** 点击账号升级 */
        public static final int SDK_ACTION_CLICK_ACCOUNT_UPGRADE = 210;
        /** 引导绑定手机 */
        public static final int SDK_VIEW_OPEN_GUIDE_BIND_PHONE_FROM_ACCOUNT_UPGRADE = 220;
        /** 发送验证码 */
        public static final int SDK_ACTION_CLICK_ACCOUNT_UPGRADE_GET_AUTH_CODE = 240;
        /** 升级账号 */
        public static final int SDK_ACTION_CLICK_ACCOUNT_UPGRADE_UPGRADE_ACCOUNT = 250;
        /** 修改密码 */
        public static final int SDK_ACTION_CLICK_MODIFY_PASSWORD = 260;
        /** 引导绑定手机 */
        public static final int SDK_VIEW_OPEN_GUIDE_BIND_PHONE_FROM_MODIFY_PASSWORD = 270;
        /** 打开修改密码 */
        public static final int SDK_VIEW_OPEN_MODIFY_PASSWORD = 280;
        /** 确定修改密码 */
        public static final int SDK_ACTION_CLICK_OK_MODIFY_PASSWORD = 290;
        /** 点击绑定 */
        public static final int SDK_ACTION_CLICK_BIND_PHONE = 300;
        /** 打开绑定页  */
        public static final int SDK_VIEW_OPEN_BIND_PHONE = 310;
        /** 获取验证码 */
        public static final int SDK_ACTION_CLICK_BIND_PHONE_GET_AUTH_CODE = 320;
        /** 绑定手机 */
        public static final int SDK_ACTION_CLICK_BIND_PHONE_BINDING = 330;
        /** 点击实名认证 */
        public static final int SDK_ACTION_CLICK_REAL_NAME = 340;
        /** 打开实名认证页 */
        public static final int SDK_VIEW_OPEN_REAL_NAME = 350;
        /** 确定实名认证 */
        public static final int SDK_ACTION_CLICK_OK_REAL_NAME = 360;
        /** 登出 */
        public static final int SDK_ACTION_CLICK_LOGOUT = 370;
        /** 官网 */
        public static final int SDK_ACTION_CLICK_OFFICIAL_WEBSITE = 380;
        /** 打开官网 */
        public static final int SDK_VIEW_OPEN_OFFICIAL_WEBSITE = 390;
        /** 打开礼包 */
        public static final int SDK_ACTION_CLICK_GIFT_BAG = 400;
        /**  打开礼包窗口*/
        public static final int SDK_VIEW_OPEN_GIFT_BAG = 410;
        /**  礼包详情*/
        public static final int SDK_ACTION_CLICK_GIFT_BAG_DETAIL = 420;
        /**  领取 */
        public static final int SDK_ACTION_CLICK_GIFT_BAG_GET = 430;
        /**  保存 */
        public static final int SDK_ACTION_CLICK_GIFT_BAG_SAVE = 440;
        /**  打开领取成功窗口 */
        public static final int SDK_VIEW_OPEN_GIFT_BAG_SAVE = 450;
        /**  点击公告 */
        public static final int SDK_ACTION_CLICK_ANNOUNCEMENT = 460;
        /**  点击最新动态 */
        public static final int SDK_ACTION_CLICK_ANNOUNCEMENT_NEW_NEWS = 470;
        /**  打开最新动态 */
        public static final int SDK_VIEW_OPEN_ANNOUNCEMENT_NEW_NEWS = 480;
        /**  点击历史新闻 */
        public static final int SDK_ACTION_CLICK_ANNOUNCEMENT_HISTORY_NEWS = 490;
        /**  打开历史新闻 */
        public static final int SDK_VIEW_OPEN_ANNOUNCEMENT_HISTORY_NEWS = 500;
        /**  点击游戏圈 */
        public static final int SDK_ACTION_CLICK_GAME_HUB = 510;
        /**  打开游戏圈 */
        public static final int SDK_VIEW_OPEN_GAME_HUB = 520;
        /**  客服 */
        public static final int SDK_ACTION_CLICK_CUSTOMER_SERVICE = 530;
        /**  客服 */
        public static final int SDK_VIEW_OPEN_CUSTOMER_SERVICE = 540;
        /**  点击拨打电话 */
        public static final int SDK_ACTION_CLICK_CUSTOMER_SERVICE_CALL_PHONE = 550;
        /**  打开拨打电话窗口 */
        public static final int SDK_VIEW_OPEN_CUSTOMER_SERVICE_CALL_PHONE = 560;
        /**  在线QQ客服 */
        public static final int SDK_ACTION_CLICK_CUSTOMER_SERVICE_ADD_QQ = 570;
        /**  在线QQ客服 */
        public static final int SDK_VIEW_OPEN_CUSTOMER_SERVICE_ADD_QQ = 580;
        /**  加官方QQ群 */
        public static final int SDK_ACTION_CLICK_CUSTOMER_SERVICE_ADD_QQ_GROUP = 590;
        /**  在线客服 */
        public static final int SDK_ACTION_CLICK_CUSTOMER_SERVICE_ONLINE = 610;
        /**  打开在线客服 */
        public static final int SDK_VIEW_OPEN_CUSTOMER_SERVICE_ONLINE = 620;
        /**  退出游戏 */
        public static final int SDK_ACTION_CLICK_EXIT_SDK = 630;
        /**  退出游戏窗口 */
        public static final int SDK_VIEW_OPEN_EXIT_SDK = 640;
        /**  点击退出游戏取消 */
        public static final int SDK_ACTION_CLICK_EXIT_SDK_CANCEL = 650;
        /**  点击退出游戏确定 */
        public static final int SDK_ACTION_CLICK_EXIT_SDK_OK = 660;
        /**  点击退出游戏关闭 */
        public static final int SDK_ACTION_CLICK_EXIT_SDK_CLOSE = 670;
    }
}
