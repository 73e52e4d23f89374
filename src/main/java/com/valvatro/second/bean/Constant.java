package com.valvatro.second.bean;

import com.valvatro.second.server.BaseAction;

/**
 * The app-server addresses of the old screens. The server is the one the current server layer
 * uses (BaseAction.DOMAIN), so a run or test that maps that host to this machine reaches it here too.
 */
public class Constant {

    /** The app server, ending in "/". */
    public static final String SERVER = BaseAction.DOMAIN;

    /** {region, phone, password} -> {code, result:{id, token}} */
    public static final String LOGIN = SERVER + "user/login";

    /** {region, phone} -> {code, result}: whether the phone has no account yet */
    public static final String CHECK_PHONE = SERVER + "user/check_phone_available";

    /** {region, phone} -> {code}: sends an SMS code to the phone */
    public static final String RONG_YUN_SEND_CODE = SERVER + "user/send_code";

    /** {region, phone, code} -> {code, result:{verification_token}} */
    public static final String VERIFY_CODE = SERVER + "user/verify_code";
}
