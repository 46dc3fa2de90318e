// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: year / month / day
// wheels (NumberPickers) shown in the decor view, within the range; submit reports the date, both buttons dismiss.
package com.bigkoo.pickerview.view;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;

import java.util.Calendar;

public class TimePickerView {
    private final TimePickerBuilder builder;
    private final LinearLayout root;
    /**
     * There are only year, month and day wheels, so the hour, minute and second flags in type and
     * their labels are ignored; the library builds those wheels too.
     */
    private final NumberPicker[] wheels = new NumberPicker[3];
    private OnDismissListener onDismissListener;

    public TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
        root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(builder.bgColor);
        LinearLayout bar = new LinearLayout(builder.context);
        bar.addView(button(builder.cancelText, builder.cancelColor, false));
        bar.addView(button(builder.submitText, builder.submitColor, true));
        root.addView(bar);
        LinearLayout row = new LinearLayout(builder.context);
        row.setGravity(Gravity.CENTER);
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH};
        // Day runs 1 to 31 for every month, and the range limits only the years. The library
        // narrows each wheel to valid values, while this stub corrects the date only on submit.
        int[][] ranges = {{year(builder.startDate, 1900), year(builder.endDate, 2100)}, {1, 12}, {1, 31}};
        for (int i = 0; i < 3; i++) {
            NumberPicker wheel = new NumberPicker(builder.context);
            wheel.setMinValue(ranges[i][0]);
            wheel.setMaxValue(ranges[i][1]);
            wheel.setValue(builder.date.get(fields[i]) + (i == 1 ? 1 : 0));
            wheel.setTextColor(builder.textColorCenter);
            wheel.setTextSize(builder.contentTextSize * builder.context.getResources().getDisplayMetrics().scaledDensity);
            wheels[i] = wheel;
            if (builder.type[i]) {
                row.addView(wheel);
                TextView label = new TextView(builder.context);
                label.setText(builder.labels[i]);
                label.setTextColor(builder.textColorCenter);
                row.addView(label);
            }
        }
        root.addView(row);
    }

    private static int year(Calendar calendar, int otherwise) {
        return calendar != null ? calendar.get(Calendar.YEAR) : otherwise;
    }

    private Button button(String text, int color, boolean submit) {
        Button button = new Button(builder.context);
        button.setText(text);
        button.setTextColor(color);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        button.setOnClickListener(v -> {
            if (submit) {
                builder.listener.onTimeSelect(selectedDate().getTime(), v);
            }
            dismiss();
        });
        return button;
    }

    /** The wheels' date, the day kept within its month and the whole within the range. */
    private Calendar selectedDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(wheels[0].getValue(), wheels[1].getValue() - 1, 1);
        c.set(Calendar.DAY_OF_MONTH, Math.min(wheels[2].getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (builder.startDate != null && c.before(builder.startDate)) {
            c.setTimeInMillis(builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null && c.after(builder.endDate)) {
            c.setTimeInMillis(builder.endDate.getTimeInMillis());
        }
        return c;
    }

    public void show() {
        if (root.getParent() == null) {
            builder.decorView.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void dismiss() {
        builder.decorView.removeView(root);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(this);
        }
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
}
