/*
 * Shows a list of wallet entries, and each row binds a title, a content line and a logo.
 */
package com.valvatro.second.secondui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.wallet.WalletBean;

import java.util.List;

public class WalletAdapter extends BaseQuickAdapter<WalletBean, BaseViewHolder> {

    public WalletAdapter(@Nullable List<WalletBean> data) {
        super(R.layout.item_wallet_root, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WalletBean item) {
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_content, item.getContent());
        // getImgUrl is passed to setImageResource, so it must hold a drawable resource id rather
        // than a URL.
        helper.setImageResource(R.id.iv_logo, item.getImgUrl());

    }
}
