/*
 * Holds one id string, supplied at construction and replaceable through the setter.
 */
package com.valvatro.second.secondui.bean.request;

public class GetUserExamineRequest {

    private String id;

    public GetUserExamineRequest(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
