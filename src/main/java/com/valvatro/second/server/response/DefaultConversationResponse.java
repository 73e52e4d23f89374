/*
 * A reply listing conversation entries, each with an id, name, portrait address and type, all held
 * as strings, beside the usual int code and message.
 */
package com.valvatro.second.server.response;

import android.net.Uri;
import java.util.List;

public class DefaultConversationResponse {

    private int code;
    private String message;
    /**
     * Null until set, and an empty list is distinct from null; getResult returns this same list
     * object, so edits through it change the response.
     */
    private List<ResultEntity> result;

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

    public List<ResultEntity> getResult() {
        return result;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    public static class ResultEntity {

        private String id;
        private String name;
        private String portraitUri;
        /**
         * A String here, unlike the int type fields in the group responses, so compare it with
         * equals rather than ==.
         */
        private String type;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
