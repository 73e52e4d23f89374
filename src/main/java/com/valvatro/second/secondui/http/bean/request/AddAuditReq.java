/*
 * Request body for a group audit call, holding a group id, member ids, a count, two integer flags
 * and an inviter id. With the default Gson behind the Retrofit clients, each field name becomes
 * the JSON key exactly as written, so renaming a field changes the wire format.
 */
package com.valvatro.second.secondui.http.bean.request;

import java.util.List;

public class AddAuditReq {
    /**
     * groupId : 1
     * memberIds : ["365","366"]
     * count : 2
     */

    private String groupId;
    private List<String> memberIds;
    /**
     * Kept as text, so it serializes quoted, e.g. "2", not as a number.
     */
    private String count;

    private int is_exceed;
    private int is_alone;
    private String invite_user_id;

    /**
     * Full form: sets every field, including the exceed flag and the inviter id.
     */
    public AddAuditReq(String groupId, List<String> memberIds, String count, int is_exceed, int is_alone, String invite_user_id) {
        this.groupId = groupId;
        this.memberIds = memberIds;
        this.count = count;
        this.is_exceed = is_exceed;
        this.invite_user_id = invite_user_id;
        this.is_alone = is_alone;
    }

    /**
     * Short form: is_exceed stays 0 and invite_user_id stays null; the int is still sent as 0,
     * while default Gson leaves the null inviter out of the JSON.
     */
    public AddAuditReq(String groupId, List<String> memberIds, String count,int is_alone) {
        this.groupId = groupId;
        this.memberIds = memberIds;
        this.count = count;
        this.is_alone = is_alone;
    }

    public int getIs_exceed() {
        return is_exceed;
    }

    public void setIs_exceed(int is_exceed) {
        this.is_exceed = is_exceed;
    }

    public int getIs_alone() {
        return is_alone;
    }

    public void setIs_alone(int is_alone) {
        this.is_alone = is_alone;
    }

    public String getInvite_user_id() {
        return invite_user_id;
    }

    public void setInvite_user_id(String invite_user_id) {
        this.invite_user_id = invite_user_id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public List<String> getMemberIds() {
        return memberIds;
    }

    public void setMemberIds(List<String> memberIds) {
        this.memberIds = memberIds;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
