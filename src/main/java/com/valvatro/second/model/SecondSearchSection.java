/*
 * Lets the search list mix header rows with SecondSearchResult rows through the adapter library's
 * SectionEntity.
 */
package com.valvatro.second.model;

import com.chad.library.adapter.base.entity.SectionEntity;

public class SecondSearchSection extends SectionEntity<SecondSearchResult> {

    public SecondSearchSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public SecondSearchSection(SecondSearchResult result) {
        super(result);
    }
}
