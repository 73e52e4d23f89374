/*
 * Models a ranking reply: after the status code and message, one result object holds the whole
 * ranking list and the caller's own entry. The list entries and the own entry are separate types
 * that share four fields: ranking, nickname, portrait and amount. Only list entries add a
 * miaoyin_num field.
 */
package com.valvatro.second.secondui.http.bean.response;

import java.util.List;

/**
 * 排行榜：全部排名和我的排名
 */
public class RankResp {

    private int code;
    private String message;
    /**
     * Nothing here creates result, all_rank or my_rank, so each may be null and should be checked
     * before use.
     */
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

        /**
         * Nothing here sorts this list, so it is shown in whatever order it was filled.
         */
        private List<AllRankBean> all_rank;
        private MyRankBean my_rank;

        public List<AllRankBean> getAll_rank() {
            return all_rank;
        }

        public void setAll_rank(List<AllRankBean> all_rank) {
            this.all_rank = all_rank;
        }

        public MyRankBean getMy_rank() {
            return my_rank;
        }

        public void setMy_rank(MyRankBean my_rank) {
            this.my_rank = my_rank;
        }

        public static class AllRankBean {

            /**
             * Rank and amount are Strings, so ordering or arithmetic needs parsing first; compared
             * as text, "10" sorts before "9".
             */
            private String ranking;
            private String nickname;
            private String portrait_uri;
            private String amount;
            /**
             * Also a String, and code that treats both entry types alike cannot read it from
             * MyRankBean.
             */
            private String miaoyin_num;

            public String getRanking() {
                return ranking;
            }

            public void setRanking(String ranking) {
                this.ranking = ranking;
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

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public String getMiaoyin_num() {
                return miaoyin_num;
            }

            public void setMiaoyin_num(String miaoyin_num) {
                this.miaoyin_num = miaoyin_num;
            }
        }

        /**
         * Not a subtype of AllRankBean, so an adapter typed for list entries cannot bind this one
         * without copying its four fields over.
         */
        public static class MyRankBean {

            private String ranking;
            private String nickname;
            private String portrait_uri;
            private String amount;

            public String getRanking() {
                return ranking;
            }

            public void setRanking(String ranking) {
                this.ranking = ranking;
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

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }
        }
    }
}
