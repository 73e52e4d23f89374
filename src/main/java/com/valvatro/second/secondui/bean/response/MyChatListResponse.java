/*
 * Holds a code, a message and a result list of chat entries, each with an int type, a creation
 * time and a content part made of name, title and url. Each entry implements MultiItemEntity from
 * the list adapter library, so a multi-type adapter can ask it for a view type. getItemType
 * returns the same int as getType, so calling setType also changes the view type the entry
 * reports.
 */
package com.valvatro.second.secondui.bean.response;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

public class MyChatListResponse {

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

    public static class ResultBean implements MultiItemEntity {

        /**
         * Doubles as the view type returned by getItemType. It is 0 until set, so entries built
         * without a type all report view type 0.
         */
        private int type;
        private long create_time;
        /**
         * Null until set, so code that renders an entry must check it before reading name, title
         * or url.
         */
        private ContentBean content;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public ContentBean getContent() {
            return content;
        }

        public void setContent(ContentBean content) {
            this.content = content;
        }

        @Override
        public int getItemType() {
            return type;
        }

        public static class ContentBean {

            private String name;
            private String title;
            private String url;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
