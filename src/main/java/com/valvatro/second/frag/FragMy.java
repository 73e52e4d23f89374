package com.valvatro.second.frag;

/** The old main screen's tab "我的". */
public class FragMy extends BaseFragment {
}
