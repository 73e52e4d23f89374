/*
 * Wraps either a friend or a group for the search list. The constructor chosen sets type, and only
 * the matching entity field is filled while the other stays null.
 */
package com.valvatro.second.model;

import com.valvatro.second.secondui.entity.SecondGroupEntity;
import com.valvatro.second.secondui.entity.SecondUserEntity;

/**
 * One hit of the local search: a friend (type 1) or a group (type 2).
 */
public class SecondSearchResult {

    public static final int TYPE_USER = 1;
    public static final int TYPE_GROUP = 2;

    private int type;
    private SecondUserEntity userEntity;
    private SecondGroupEntity groupEntity;

    public SecondSearchResult(SecondUserEntity userEntity) {
        this.type = TYPE_USER;
        this.userEntity = userEntity;
    }

    public SecondSearchResult(SecondGroupEntity groupEntity) {
        this.type = TYPE_GROUP;
        this.groupEntity = groupEntity;
    }

    /**
     * Check this before choosing a getter: getGroupEntity returns null for TYPE_USER, and
     * getUserEntity returns null for TYPE_GROUP.
     */
    public int getType() {
        return type;
    }

    public SecondUserEntity getUserEntity() {
        return userEntity;
    }

    public SecondGroupEntity getGroupEntity() {
        return groupEntity;
    }
}
