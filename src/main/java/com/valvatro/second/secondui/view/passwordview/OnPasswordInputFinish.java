/*
 * Callbacks for password input: completion plus two further actions.
 */
package com.valvatro.second.secondui.view.passwordview;

/**
 *作用：密码输入完成的接口
 */
public interface OnPasswordInputFinish {
    /**
     * 密码输入完成后调用
     */
    void inputFinish();

    void forgetPwd();

    void outfo();
}
