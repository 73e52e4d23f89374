/*
 * Models a response with an integer code, a message and a nested data object that adds a received
 * amount, a status, a pay type and a list of detail entries to the red packet fields. Both nested
 * levels are Parcelable: DataBean writes its scalar fields, then the details list through
 * writeTypedList, then pay_type, and DetailsBean writes its own eight fields. Each protected
 * constructor reads back in the same order. The outer class itself is not Parcelable.
 */
package com.valvatro.second.secondui.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GetRedPckInfoResponse1 {

    private int code;
    private String message;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Unlike GetRedPckInfoResponse.DataBean, send_im_id is written first here and extra fields
     * follow, so the two parcel layouts are not interchangeable.
     */
    public static class DataBean implements Parcelable {

        private String send_im_id;
        private String total_money;
        private String balance;
        private int total_num;
        private int remaining_number;
        private int packet_type;
        private String remark;
        private String receive_money;
        private String send_user_name;
        private String send_user_portrait_uri;
        /**
         * An int that is written and read right after send_user_portrait_uri and before the
         * details list.
         */
        private int status;


        /**
         * Each element is itself Parcelable, which lets the list be written with writeTypedList
         * and rebuilt with DetailsBean.CREATOR.
         */
        private List<DetailsBean> details;
        /**
         * Declared after details and written after it too, so it is the last value in the parcel.
         */
        private  int pay_type;



        /**
         * Reads in write order: seven values up to remark, then receive_money, the two sender
         * strings, status, the details list and finally pay_type.
         */
        protected DataBean(Parcel in) {
            send_im_id = in.readString();
            total_money = in.readString();
            balance = in.readString();
            total_num = in.readInt();
            remaining_number = in.readInt();
            packet_type = in.readInt();
            remark = in.readString();
            receive_money = in.readString();
            send_user_name = in.readString();
            send_user_portrait_uri = in.readString();
            status = in.readInt();
            // createTypedArrayList first reads the count that writeTypedList wrote, then calls
            // DetailsBean.CREATOR once per element, so it consumes exactly that list's data;
            // pay_type can only be read correctly after it.
            details = in.createTypedArrayList(DetailsBean.CREATOR);
            pay_type = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Values are matched by position only, so any change to this sequence must be mirrored
            // in the Parcel constructor.
            dest.writeString(send_im_id);
            dest.writeString(total_money);
            dest.writeString(balance);
            dest.writeInt(total_num);
            dest.writeInt(remaining_number);
            dest.writeInt(packet_type);
            dest.writeString(remark);
            dest.writeString(receive_money);
            dest.writeString(send_user_name);
            dest.writeString(send_user_portrait_uri);
            dest.writeInt(status);
            // Writes the element count and then each DetailsBean through its own writeToParcel.
            dest.writeTypedList(details);
            dest.writeInt(pay_type);
        }

        @Override
        public int describeContents() {
            // Returns 0 because neither this object nor its details hold file descriptors.
            return 0;
        }





        public String getSend_im_id() {
            return send_im_id;
        }

        public void setSend_im_id(String send_im_id) {
            this.send_im_id = send_im_id;
        }

        public String getTotal_money() {
            return total_money;
        }

        public void setTotal_money(String total_money) {
            this.total_money = total_money;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public int getTotal_num() {
            return total_num;
        }

        public void setTotal_num(int total_num) {
            this.total_num = total_num;
        }

        public int getRemaining_number() {
            return remaining_number;
        }

        public void setRemaining_number(int remaining_number) {
            this.remaining_number = remaining_number;
        }

        public int getPacket_type() {
            return packet_type;
        }

        public void setPacket_type(int packet_type) {
            this.packet_type = packet_type;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getReceive_money() {
            return receive_money;
        }

        public void setReceive_money(String receive_money) {
            this.receive_money = receive_money;
        }

        public String getSend_user_name() {
            return send_user_name;
        }

        public void setSend_user_name(String send_user_name) {
            this.send_user_name = send_user_name;
        }

        public String getSend_user_portrait_uri() {
            return send_user_portrait_uri;
        }

        public void setSend_user_portrait_uri(String send_user_portrait_uri) {
            this.send_user_portrait_uri = send_user_portrait_uri;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Returns the stored list itself, so a caller that changes it changes this object.
         */
        public List<DetailsBean> getDetails() {
            return details;
        }

        public void setDetails(List<DetailsBean> details) {
            this.details = details;
        }
        public int getPay_type() {
            return pay_type;
        }

        public void setPay_type(int pay_type) {
            this.pay_type = pay_type;
        }

        /**
         * One entry of the details list; is_best is its only int field, the other seven are
         * strings.
         */
        public static class DetailsBean implements Parcelable {

            private String id;
            private String receive_im_id;
            private String created_at;
            private String money;
            private String nickname;
            private String portrait_uri;
            private String date;
            private  int is_best;

            /**
             * Reads seven strings from id to date, then the is_best int, matching writeToParcel
             * below.
             */
            protected DetailsBean(Parcel in) {
                id = in.readString();
                receive_im_id = in.readString();
                created_at = in.readString();
                money = in.readString();
                nickname = in.readString();
                portrait_uri = in.readString();
                date = in.readString();
                is_best = in.readInt();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(id);
                dest.writeString(receive_im_id);
                dest.writeString(created_at);
                dest.writeString(money);
                dest.writeString(nickname);
                dest.writeString(portrait_uri);
                dest.writeString(date);
                dest.writeInt(is_best);
            }

            @Override
            public int describeContents() {
                // Returns 0 since all eight fields are strings or an int.
                return 0;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getReceive_im_id() {
                return receive_im_id;
            }

            public void setReceive_im_id(String receive_im_id) {
                this.receive_im_id = receive_im_id;
            }

            public String getCreated_at() {
                return created_at;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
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

            /**
             * Passed to createTypedArrayList in DataBean's Parcel constructor to rebuild each list
             * element.
             */
            public static final Creator<DetailsBean> CREATOR = new Creator<DetailsBean>() {
                @Override
                public DetailsBean createFromParcel(Parcel in) {
                    return new DetailsBean(in);
                }

                @Override
                public DetailsBean[] newArray(int size) {
                    // Allocates an array of nulls of the requested size for the platform to fill.
                    return new DetailsBean[size];
                }
            };

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public int getIs_best() {
                return is_best;
            }

            public void setIs_best(int is_best) {
                this.is_best = is_best;
            }
        }

        /**
         * Builds DataBean instances from a Parcel through the protected constructor, which in turn
         * rebuilds the nested details list.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
