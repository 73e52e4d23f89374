/*
 * Models a response with an integer code, a message and a nested data object about a red packet:
 * amounts, counts, type, remark and sender details. Only the nested DataBean is Parcelable; the
 * outer class is not, so only the nested object can be put into a Parcel. DataBean writes its nine
 * fields in a fixed order and reads them back in the same order through CREATOR and its protected
 * constructor.
 */
package com.valvatro.second.secondui.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

public class GetRedPckInfoResponse {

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
     * Amounts and text stay strings while counts and the type are ints, which decides writeString
     * or writeInt for each field below.
     */
    public static class DataBean implements Parcelable {

        private String total_money;
        private String balance;
        private int total_num;
        private int remaining_number;
        private int packet_type;
        private String remark;
        private String send_im_id;
        private String send_user_name;
        private String send_user_portrait_uri;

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

        public String getSend_im_id() {
            return send_im_id;
        }

        public void setSend_im_id(String send_im_id) {
            this.send_im_id = send_im_id;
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

        @Override
        public int describeContents() {
            // Returns 0 because no field is a file descriptor, so no special contents flag
            // applies.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order is the layout: total_money, balance, three ints, then four strings; the
            // constructor below must read in exactly this sequence.
            dest.writeString(this.total_money);
            dest.writeString(this.balance);
            // A Parcel carries no field names, so swapping two writeInt calls here without the
            // matching reads would silently exchange the counts.
            dest.writeInt(this.total_num);
            dest.writeInt(this.remaining_number);
            dest.writeInt(this.packet_type);
            dest.writeString(this.remark);
            dest.writeString(this.send_im_id);
            dest.writeString(this.send_user_name);
            dest.writeString(this.send_user_portrait_uri);
        }

        /**
         * Reads values back in write order; for example, after total_money then balance were
         * written, the first readString returns total_money and the second balance.
         */
        protected DataBean(Parcel in) {
            this.total_money = in.readString();
            this.balance = in.readString();
            this.total_num = in.readInt();
            this.remaining_number = in.readInt();
            this.packet_type = in.readInt();
            this.remark = in.readString();
            this.send_im_id = in.readString();
            this.send_user_name = in.readString();
            this.send_user_portrait_uri = in.readString();
        }

        /**
         * Lets the platform build DataBean instances and arrays from a Parcel; createFromParcel
         * delegates to the protected constructor.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                // Returns an array of nulls of the given size for the platform to fill.
                return new DataBean[size];
            }
        };
    }
}
