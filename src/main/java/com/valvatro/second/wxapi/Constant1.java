/*
 * Holds the app ID used to create and register the WeChat API.
 */
package com.valvatro.second.wxapi;

public class Constant1 {

    //微信 appID
    public static String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

}
