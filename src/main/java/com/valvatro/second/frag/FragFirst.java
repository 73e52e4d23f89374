package com.valvatro.second.frag;

/** The old main screen's tab "秒音". */
public class FragFirst extends BaseFragment {
}
