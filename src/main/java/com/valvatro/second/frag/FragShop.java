package com.valvatro.second.frag;

/** The old main screen's tab "发现". */
public class FragShop extends BaseFragment {
}
