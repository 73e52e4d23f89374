/*
 * Has no fields, so it serializes to an empty JSON object, {}.
 */
package com.valvatro.second.secondui.http.bean.request;

public class CancelallCartRequest {
//    shop_ids：店铺id拼接，示例：1|1|3|4
}
