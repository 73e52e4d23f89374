package com.valvatro.second.frag;

/** The old main screen's tab "群组". */
public class FragBrand extends BaseFragment {
}
