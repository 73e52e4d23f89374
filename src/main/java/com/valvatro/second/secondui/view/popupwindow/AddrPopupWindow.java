/*
 * Takes the level flag from the second extra once at construction and hands the resulting level
 * count to the inherited two-argument initAddressData on each call.
 */
package com.valvatro.second.secondui.view.popupwindow;

import android.view.View;

import java.util.List;

/**
 * 省市区（镇）地址选择器，和 AgentAddrPopupWindow 用同一份本地地址数据和同一套界面（R.layout.addr_popup）。
 * 构造参数 obj 依次为：当前地址（各级名称用空格隔开）、选择的级数标志、SealAction。
 * 级数标志为 1 时选到区县（三级，用于收货地址），其他值选到街道/乡镇（四级）。
 */
public class AddrPopupWindow extends AgentAddrPopupWindow {

    private final int levels;

    public AddrPopupWindow(View contentView, int width, int height,
                           boolean isBackgroundColor, List list, Object... obj) {
        super(contentView, width, height, isBackgroundColor, list, obj);
        // A missing or non-Integer second extra counts as 0, so four levels; e.g. flag 1 gives 3,
        // flag 2 gives 4.
        int flag = obj.length > 1 && obj[1] instanceof Integer ? (Integer) obj[1] : 0;
        levels = flag == 1 ? 3 : 4;
    }

    /**
     * 按当前地址初始化各级标签和列表；还没有地址数据时去服务器取（取到后发事件 32）。
     */
    public void initAddressData(String address) {
        initAddressData(address, levels);
    }
}
