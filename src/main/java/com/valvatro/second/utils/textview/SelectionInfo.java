/*
 * Holds the start, end and content of one text selection.
 */
package com.valvatro.second.utils.textview;

public class SelectionInfo {
    //起始位置
    public int mStart;
    //结束位置
    public int mEnd;
    //当前选中的文本内容
    public String mSelectionContent;
}
