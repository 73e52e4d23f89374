/*
 * Types keys one at a time into an EditText whose only filter is CashierInputFilter and compares
 * the text the field keeps.
 */
package com.valvatro.second.secondui.util;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The amount field of the withdrawal screen: money with at most two decimals. */
@RunWith(RobolectricTestRunner.class)
public class CashierInputFilterTest {

    /**
     * Every call builds a fresh field, so keys typed in one case never carry into the next.
     * Appending to the field's Editable runs its InputFilters, as typed text would.
     */
    private String type(String... keys) {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setFilters(new android.text.InputFilter[]{new CashierInputFilter()});
        for (String key : keys) {
            field.getText().append(key);
        }
        return field.getText().toString();
    }

    @Test
    public void keepsTwoDecimalsAndOnePoint() {
        // The sixth key would make a third decimal, so it is dropped, leaving 12.34.
        assertEquals("12.34", type("1", "2", ".", "3", "4", "5"));
        // The second point is dropped, so only one point survives: 1.5.
        assertEquals("1.5", type("1", ".", ".", "5"));
        // Letters and the minus sign are dropped.
        assertEquals("8", type("8", "a", "-"));
    }

    @Test
    public void refusesLeadingPointAndLeadingZero() {
        assertEquals("", type("."));
        // The 5 typed after a lone leading 0 is dropped. The point and the second 5 then make 0.5.
        assertEquals("0.5", type("0", "5", ".", "5"));
    }
}
