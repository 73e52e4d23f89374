package com.valvatro.second.secondui.bean.poster;

import com.valvatro.second.secondui.http.bean.response.PosterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a poster's detail list: the row type, its label and the text (or image URL) shown
 * for it. Image rows also carry a list of URLs; the header row of a poster space carries the
 * whole PosterInfo.
 */
public class PosterModel {

    private int type;
    private String key;
    private CharSequence value;
    private List<String> list = new ArrayList<>();
    private PosterInfo info;

    public PosterModel(int type, String key, CharSequence value) {
        this.type = type;
        this.key = key;
        this.value = value;
    }

    public PosterModel(int type, String key, CharSequence value, List<String> list) {
        this.type = type;
        this.key = key;
        this.value = value;
        if (list != null) {
            this.list = list;
        }
    }

    public PosterModel(int type, String key, PosterInfo info) {
        this.type = type;
        this.key = key;
        this.info = info;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public CharSequence getValue() {
        return value;
    }

    public void setValue(CharSequence value) {
        this.value = value;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public PosterInfo getInfo() {
        return info;
    }

    public void setInfo(PosterInfo info) {
        this.info = info;
    }
}
