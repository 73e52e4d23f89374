/*
 * Response listing pending group join requests. Its result is a flat list, and each entry names
 * the applicant, the inviter, a message, a count, a status and two int flags. The member fields
 * match InviteDesResp's InviteMemderBean, with invite_user_id added because the inviter here is a
 * plain id on each entry rather than one shared object.
 */
package com.valvatro.second.secondui.http.bean.response;

import java.util.List;

/**
 * 入群审核列表
 */
public class MemberAuditResp {

    private int code;
    private String message;
    private List<ResultBean> result;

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

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {

        /**
         * The field is named id here, not user_id. There is no nested user object, so nickname and
         * portrait_uri sit directly on the entry.
         */
        private String id;
        /**
         * The inviter comes as a bare id only; no nickname or avatar for the inviter comes with
         * it.
         */
        private String invite_user_id;
        private String nickname;
        private String portrait_uri;
        private String message;
        private int count;
        private int status;
        /**
         * These are int flags, 0 when absent. Compare them with numbers, since Java will not read
         * an int as a boolean.
         */
        private int is_alone;
        private int is_exceed;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getInvite_user_id() {
            return invite_user_id;
        }

        public void setInvite_user_id(String invite_user_id) {
            this.invite_user_id = invite_user_id;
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

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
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
    }
}
