/*
 * Extends the update library's bean with a list of release notes, set through a setter that
 * returns the same object for chaining.
 */
package com.valvatro.second.secondui.update;

import com.vector.update_app.UpdateAppBean;

import java.util.List;

public class UpdateAppResp extends UpdateAppBean {
    private List<String> notes;

    public List<String> getNotes() {
        return notes;
    }

    public UpdateAppResp setNotes(List<String> notes) {
        this.notes = notes;
        return this;
    }
}
