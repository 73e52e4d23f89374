/*
 * Models a user profile reply: the wrapper holds an int code, a message and one result. The result
 * carries id, nickname, display name, portrait address, phone, an int sex, miaoyin_num, signature,
 * an int status and a nested area of province, city, county and town. The result and area are both
 * Serializable, so a profile can be serialized with its area while the wrapper cannot.
 */
package com.valvatro.second.server.response;

import android.net.Uri;
import java.io.Serializable;

public class GetUserInfoByIdResponse {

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

    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape; changing
     * fields here or in AreaBean breaks reading earlier serialized copies.
     */
    public static class ResultBean implements Serializable {

        private String id;
        private String nickname;
        /**
         * Kept beside nickname as its own field; the two can differ, and either may be null.
         */
        private String displayName;
        private String portraitUri;
        private String phone;
        /**
         * An int with no coding defined here; unset reads 0, the same as an explicit 0.
         */
        private int sex;
        /**
         * A String named as written, so any leading zeros stay intact.
         */
        private String miaoyin_num;
        private String signature;
        private int status;
        /**
         * Null when unset, so calling getCity on the result of getArea throws NullPointerException
         * unless area was set.
         */
        private AreaBean area;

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

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getPortraitUri() {
            return portraitUri;
        }

        public void setPortraitUri(String portraitUri) {
            this.portraitUri = portraitUri;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getMiaoyin_num() {
            return miaoyin_num;
        }

        public void setMiaoyin_num(String miaoyin_num) {
            this.miaoyin_num = miaoyin_num;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public AreaBean getArea() {
            return area;
        }

        public void setArea(AreaBean area) {
            this.area = area;
        }

        /**
         * Must remain Serializable because ResultBean holds it as a field; serializing a
         * ResultBean with a non-serializable area throws NotSerializableException.
         */
        public static class AreaBean implements Serializable {

            private String province;
            private String city;
            /**
             * County and town are kept apart from city, and each is null until set.
             */
            private String county;
            private String town;

            public String getProvince() {
                return province;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getCounty() {
                return county;
            }

            public void setCounty(String county) {
                this.county = county;
            }

            public String getTown() {
                return town;
            }

            public void setTown(String town) {
                this.town = town;
            }
        }
    }
}
