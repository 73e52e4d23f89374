package com.valvatro.second.secondui.http;

import rx.Subscriber;

public abstract class HttpSubscriber<T> extends Subscriber<T> {

    public static String TOKEN_ERROR="545";


    @Override
    public void onError(Throwable e) {
        // The check matches the start of the message, so ApiException's "545|..." form triggers
        // tokenError. Every other error stops here unless a subclass overrides this method.
        if (e.getMessage() != null && e.getMessage().startsWith(HttpSubscriber.TOKEN_ERROR + "|")) {
            tokenError();
        }

    }

    public abstract void tokenError();
}
