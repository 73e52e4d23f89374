// Stand-in for com.bigkoo.pickerview.view.TimePickerView (Android-PickerView 4.x): a dialog with one
// wheel per shown field (year, month, day, hour, minute, second) kept inside the allowed range; confirm
// hands the picked date to the OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;
import java.util.Locale;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Calendar start;
    private final Calendar end;
    private Calendar current;
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];

    public TimePickerView(PickerOptions options) {
        super(options);
        start = copy(options.startDate);
        if (options.startDate == null) {
            start.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        }
        end = copy(options.endDate);
        if (options.endDate == null) {
            end.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        }
        current = copy(options.date);
    }

    private static Calendar copy(Calendar source) {
        Calendar c = Calendar.getInstance();
        if (source != null) {
            c.setTimeInMillis(source.getTimeInMillis());
        }
        return c;
    }

    @Override
    void createWheels(LinearLayout row) {
        Context context = row.getContext();
        current = clamp(current);
        for (int i = 0; i < FIELDS.length; i++) {
            wheels[i] = null;
            if (options.type == null || i >= options.type.length || !options.type[i]) {
                continue;
            }
            final int index = i;
            NumberPicker wheel = newWheel(context);
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    onWheel(index, newVal);
                }
            });
            wheels[i] = wheel;
            row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            String label = label(i);
            if (options.isCenterLabel && !TextUtils.isEmpty(label)) {
                TextView tv = new TextView(context);
                tv.setText(label);
                tv.setTextColor(options.textColorCenter);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.textSizeContent);
                row.addView(tv);
            }
        }
        refreshWheels();
    }

    private String label(int i) {
        return options.labels != null && i < options.labels.length && options.labels[i] != null ? options.labels[i] : "";
    }

    /** Wheel index moved to value: the date follows, the day is kept inside the month, the range is kept. */
    private void onWheel(int index, int value) {
        int[] v = new int[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            v[i] = current.get(FIELDS[i]);
        }
        v[index] = value;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(v[0], v[1], 1, v[3], v[4], v[5]);
        c.set(Calendar.DAY_OF_MONTH, Math.min(v[2], c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        current = clamp(c);
        refreshWheels();
    }

    private Calendar clamp(Calendar c) {
        if (c.before(start)) {
            return copy(start);
        }
        if (c.after(end)) {
            return copy(end);
        }
        return c;
    }

    private void refreshWheels() {
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker wheel = wheels[i];
            if (wheel == null) {
                continue;
            }
            int field = FIELDS[i];
            boolean atStart = true;
            boolean atEnd = true;
            for (int j = 0; j < i; j++) {
                atStart &= current.get(FIELDS[j]) == start.get(FIELDS[j]);
                atEnd &= current.get(FIELDS[j]) == end.get(FIELDS[j]);
            }
            int low = atStart ? start.get(field) : current.getActualMinimum(field);
            int high = atEnd ? end.get(field) : current.getActualMaximum(field);
            if (field == Calendar.YEAR) {
                low = start.get(Calendar.YEAR);
                high = end.get(Calendar.YEAR);
            }
            String suffix = options.isCenterLabel ? "" : label(i);
            String[] shown = new String[high - low + 1];
            for (int k = low; k <= high; k++) {
                int number = field == Calendar.MONTH ? k + 1 : k;
                String text = field == Calendar.YEAR || field == Calendar.MONTH || field == Calendar.DAY_OF_MONTH
                        ? String.valueOf(number) : String.format(Locale.US, "%02d", number);
                shown[k - low] = text + suffix;
            }
            wheel.setDisplayedValues(null);
            wheel.setMinValue(low);
            wheel.setMaxValue(high);
            wheel.setDisplayedValues(shown);
            wheel.setValue(current.get(field));
            wheel.setWrapSelectorWheel(options.cyclic);
        }
    }

    @Override
    void onSubmit(View v) {
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(current.getTime(), v);
        }
    }
}
