package com.valvatro.second.secondui.http.bean.request;

/**
 * 空请求
 * */
public class RE_NULL {
}
