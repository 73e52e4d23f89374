/*
 * Provides one eagerly created shared instance whose getSelling passes the string straight to the
 * parser of the same name in the server pinyin package and returns that result.
 */
package com.valvatro.second.secondui.view;

/**
 * 汉字转拼音（用于好友列表按拼音排序和搜索）。转换本身交给 server.pinyin.CharacterParser。
 */
public class CharacterParser {

    private static final CharacterParser INSTANCE = new CharacterParser();

    private CharacterParser() {
    }

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /**
     * 把字符串里的汉字换成拼音（小写、不带声调），其他字符不变。
     */
    public String getSelling(String chs) {
        return com.valvatro.second.server.pinyin.CharacterParser.getInstance().getSelling(chs);
    }
}
