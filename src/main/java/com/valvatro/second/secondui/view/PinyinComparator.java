/*
 * Orders contact entries by their sort letters, then by name. A rank puts "@" entries first,
 * lettered entries in the middle and "#" entries last, before the letters themselves are compared.
 */
package com.valvatro.second.secondui.view;

import com.valvatro.second.secondui.bean.SortModel;

import java.util.Comparator;

/**
 * 按首字母排序："@"（置顶）最前，然后 A 到 Z，"#"（非字母开头）最后；首字母相同按名字排。
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        String l1 = letters(o1);
        String l2 = letters(o2);
        // Rank decides first: "@" is 0, "#" is 2 and anything else is 1. The difference is
        // negative when o1's group comes earlier.
        int r = rank(l1) - rank(l2);
        if (r != 0) {
            return r;
        }
        // Same rank: plain String order on the letters, e.g. "B" before "C".
        int c = l1.compareTo(l2);
        if (c != 0) {
            return c;
        }
        // Names are the last tiebreak. A null name counts as empty, so it sorts before any other
        // name.
        String n1 = o1.getName() == null ? "" : o1.getName();
        String n2 = o2.getName() == null ? "" : o2.getName();
        return n1.compareTo(n2);
    }

    private static String letters(SortModel model) {
        String l = model.getSortLetters();
        // Null or empty letters fall into the "#" group.
        return l == null || l.isEmpty() ? "#" : l;
    }

    private static int rank(String letters) {
        if ("@".equals(letters)) {
            return 0;
        }
        if ("#".equals(letters)) {
            return 2;
        }
        return 1;
    }
}
