/*
 * Declares an empty class with no fields, so it carries no data.
 */
package com.valvatro.second.secondui.bean.request;

public class getAuthRequest {

}
