/*
 * Response describing an invitation into a group. Its result holds one inviting user and a list of
 * invited members. Invited members carry more than the inviter: a message, a count and two int
 * flags besides the shared id, nickname, avatar uri and status. MemberAuditResp.ResultBean has the
 * same member fields plus invite_user_id, but the two are separate types with no shared base.
 */
package com.valvatro.second.secondui.http.bean.response;

import java.util.List;

/**
 * 邀请入群的详情：邀请人和被邀请的成员
 */
public class InviteDesResp {

    private int code;
    private String message;
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        private InviteUserBean inviteUser;
        /**
         * Null when the key is absent; an empty list means no members were invited.
         */
        private List<InviteMemderBean> inviteMemder;

        public InviteUserBean getInviteUser() {
            return inviteUser;
        }

        public void setInviteUser(InviteUserBean inviteUser) {
            this.inviteUser = inviteUser;
        }

        public List<InviteMemderBean> getInviteMemder() {
            return inviteMemder;
        }

        public void setInviteMemder(List<InviteMemderBean> inviteMemder) {
            this.inviteMemder = inviteMemder;
        }

        public static class InviteUserBean {

            /**
             * The field is named id here, not user_id as in the feed beans, so code shared with
             * those lists has to call a different getter.
             */
            private String id;
            private String nickname;
            private String portrait_uri;
            /**
             * The int status is 0 when absent, so a 0 cannot be told apart from a missing value.
             */
            private int status;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getPortrait_uri() {
                return portrait_uri;
            }

            public void setPortrait_uri(String portrait_uri) {
                this.portrait_uri = portrait_uri;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }

        public static class InviteMemderBean {

            private String id;
            private String nickname;
            private String portrait_uri;
            /**
             * A per-member message, separate from the response's top-level message field of the
             * same name.
             */
            private String message;
            /**
             * The int count is 0 when the key is absent.
             */
            private int count;
            /**
             * These are int flags, 0 when absent. Java will not read an int as a boolean, so
             * compare them with a number explicitly.
             */
            private int is_alone;
            private int is_exceed;
            private int status;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getPortrait_uri() {
                return portrait_uri;
            }

            public void setPortrait_uri(String portrait_uri) {
                this.portrait_uri = portrait_uri;
            }

            public String getMessage() {
                return message;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public int getIs_alone() {
                return is_alone;
            }

            public void setIs_alone(int is_alone) {
                this.is_alone = is_alone;
            }

            public int getIs_exceed() {
                return is_exceed;
            }

            public void setIs_exceed(int is_exceed) {
                this.is_exceed = is_exceed;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
