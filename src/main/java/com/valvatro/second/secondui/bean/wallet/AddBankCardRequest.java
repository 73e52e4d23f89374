package com.valvatro.second.secondui.bean.wallet;

/**
 * 绑定银行卡 (customer/bank/addbank)。
 * The card details arrive in this order (GetBankCodeActivity → HttpMethods.addBankCard →
 * RequestBodyHelper.addBankCard): bank name, bank code, card type, holder's real name, card number,
 * the phone the card is reserved with, the SMS code sent to that phone, and the ID number when the
 * user has no real-name record yet.
 */
public class AddBankCardRequest {

    private String bank_name;
    private String bank_code;
    private String card_type;
    private String real_name;
    private String card_num;
    private String phone;
    private String sms_code;
    private String id_card;

    public AddBankCardRequest(String bank_name, String bank_code, String card_type, String real_name, String card_num, String phone, String sms_code) {
        this.bank_name = bank_name;
        this.bank_code = bank_code;
        this.card_type = card_type;
        this.real_name = real_name;
        this.card_num = card_num;
        this.phone = phone;
        this.sms_code = sms_code;
    }

    public AddBankCardRequest(String bank_name, String bank_code, String card_type, String real_name, String card_num, String phone, String sms_code, String id_card) {
        this(bank_name, bank_code, card_type, real_name, card_num, phone, sms_code);
        this.id_card = id_card;
    }
}
