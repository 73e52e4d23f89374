/*
 * Callback that a step screen or the step bar fires to switch the wizard to the given step.
 */
package com.valvatro.second.secondui.shop;

import com.valvatro.second.secondui.bean.CreateShopRequest;

public interface OnStepCompleteListener {
    /**
     * 完成当前步骤
     *
     * @param mRequest 参数
     */
    void onComplete(CreateShopRequest mRequest,int step);
}
