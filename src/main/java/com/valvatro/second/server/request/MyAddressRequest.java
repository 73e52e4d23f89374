/*
 * Has no fields, so an instance carries no values.
 */
package com.valvatro.second.server.request;

public class MyAddressRequest {

    public MyAddressRequest() {
    }
}
