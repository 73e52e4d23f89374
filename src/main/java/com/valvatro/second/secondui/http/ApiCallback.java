/*
 * Callback contract: typed success, failure with an int type and message, completion.
 */
package com.valvatro.second.secondui.http;

public interface ApiCallback<T>{
    void onSuccess(T t);

    void onFailure(int type, String msg);

    void onCompleted();


}
