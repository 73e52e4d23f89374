/*
 * Holds one display item made of an int image value, a title and a content string, all given to
 * the constructor.
 */
package com.valvatro.second.secondui.bean.wallet;

public class WalletBean {

    /**
     * An int, not a URL string despite its name; the shown code only stores and returns it.
     */
    private int imgUrl;
    private String title;
    private String content;

    public WalletBean(int imgUrl, String title, String content) {
        this.imgUrl = imgUrl;
        this.title = title;
        this.content = content;
    }

    public int getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(int imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
