/*
 * Wraps one int sex value. No range check is applied, so any int is stored.
 */
package com.valvatro.second.secondui.bean.request;

public class ChangeSexRequest {

    private int sex;

    public ChangeSexRequest(int sex) {
        this.sex = sex;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
