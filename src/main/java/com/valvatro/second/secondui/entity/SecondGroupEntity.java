/*
 * Stores one group's id, creator id, name, portrait URI string and an int type, and turns that
 * into the IM kit's Group. toRongGroup builds the Group from the id, name and parsed portrait, and
 * refreshRongGroupInfo pushes it into the kit's cache. A changed name or portrait therefore shows
 * in the kit only after the refresh call.
 */
package com.valvatro.second.secondui.entity;

import android.net.Uri;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

/**
 * 本地保存的群组: one row of the greenDAO table SECOND_GROUP_ENTITY, keyed by groupId.
 */
public class SecondGroupEntity {

    private String groupId;
    private String creatorId;
    private String name;
    private String portraitUri;
    private int type;

    public SecondGroupEntity() {
    }

    public SecondGroupEntity(String groupId, String creatorId, String name, String portraitUri, int type) {
        this.groupId = groupId;
        this.creatorId = creatorId;
        this.name = name;
        this.portraitUri = portraitUri;
        this.type = type;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The group as the IM kit shows it. */
    public Group toRongGroup() {
        // A null portrait becomes an empty string because Uri.parse throws on null, so the Group
        // always gets a Uri; the creator id and type are not passed on.
        return new Group(groupId, name, Uri.parse(portraitUri == null ? "" : portraitUri));
    }

    /** Puts this group's name and portrait into the IM kit's group cache. */
    public void refreshRongGroupInfo() {
        RongIM.getInstance().refreshGroupInfoCache(toRongGroup());
    }
}
