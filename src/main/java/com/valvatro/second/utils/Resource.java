package com.valvatro.second.utils;

import android.net.Uri;

/**
 * An image to show, given by its Uri (a portrait, for example).
 */
public class Resource {

    private final Uri uri;

    public Resource(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
