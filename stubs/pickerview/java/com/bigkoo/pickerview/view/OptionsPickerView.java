// Stand-in for com.bigkoo.pickerview.view.OptionsPickerView (Android-PickerView 4.x): a dialog with one
// wheel over the items given to setPicker (shown by toString); confirm hands the picked position to the
// OnOptionsSelectListener.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private List<T> items = new ArrayList<>();
    private int selected;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        selected = options.option1;
    }

    /** The items of the wheel. */
    public void setPicker(List<T> optionsItems) {
        items = optionsItems == null ? new ArrayList<T>() : optionsItems;
    }

    @Override
    void createWheels(LinearLayout row) {
        if (items.isEmpty()) {
            return;
        }
        if (selected < 0 || selected >= items.size()) {
            selected = 0;
        }
        String[] shown = new String[items.size()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = String.valueOf(items.get(i));
        }
        NumberPicker wheel = newWheel(row.getContext());
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(shown.length - 1);
        wheel.setDisplayedValues(shown);
        wheel.setValue(selected);
        wheel.setWrapSelectorWheel(options.cyclic);
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selected = newVal;
            }
        });
        row.addView(wheel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    void onSubmit(View v) {
        if (options.optionsSelectListener != null && selected >= 0 && selected < items.size()) {
            options.optionsSelectListener.onOptionsSelect(selected, 0, 0, v);
        }
    }
}
