/*
 * Holds three public strings, set directly or through the three-argument constructor.
 */
package com.valvatro.second.secondui.bean;

public class AttenPersonBean {

    public String s1;
    public String s2;
    public String s3;

    public AttenPersonBean() {
    }

    public AttenPersonBean(String s1, String s2, String s3) {
        this.s1 = s1;
        this.s2 = s2;
        this.s3 = s3;
    }
}
