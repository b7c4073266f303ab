// Replacement of the picker library's TimePickerView, written for this app: a bottom dialog with
// year / month / day android.widget.NumberPicker columns (labelled, kept within the range); OK hands
// the chosen Date and the view given to show(View) to the listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private String[] labels = {"", "", "", "", "", ""};
        private int cancelColor = Color.BLACK;
        private int submitColor = Color.BLACK;
        private int textSize = 18;
        private Calendar date;
        private Calendar start;
        private Calendar end;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Only year / month / day columns are offered. */
        public Builder setType(Type type) {
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            for (int i = 0; i < labels.length; i++) {
                if (labels[i] == null) {
                    labels[i] = "";
                }
            }
            return this;
        }

        public Builder setDividerColor(int color) {
            // NumberPicker has no public divider colour; the platform's divider is kept.
            return this;
        }

        public Builder setCancelColor(int color) {
            this.cancelColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            this.submitColor = color;
            return this;
        }

        public Builder setContentSize(int size) {
            this.textSize = size;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final Builder builder;
    private final PickerDialog dialog;
    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;
    private final NumberPicker dayWheel;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private final Calendar selected = Calendar.getInstance();
    private View clickView;

    private TimePickerView(Builder b) {
        this.builder = b;
        start.set(1900, Calendar.JANUARY, 1);
        end.set(2100, Calendar.DECEMBER, 31);
        if (b.start != null) {
            start.setTimeInMillis(b.start.getTimeInMillis());
        }
        if (b.end != null) {
            end.setTimeInMillis(b.end.getTimeInMillis());
        }
        if (b.date != null) {
            selected.setTimeInMillis(b.date.getTimeInMillis());
        }
        dialog = new PickerDialog(b.context, "", b.cancelColor, b.submitColor, Color.BLACK, b.textSize, true,
                new PickerDialog.OnSubmit() {
                    @Override
                    public void onSubmit() {
                        if (builder.listener != null) {
                            builder.listener.onTimeSelect(chosen().getTime(), clickView);
                        }
                    }
                });
        yearWheel = dialog.addColumn();
        monthWheel = dialog.addColumn();
        dayWheel = dialog.addColumn();
        yearWheel.setOnValueChangedListener(new Relink(1));
        monthWheel.setOnValueChangedListener(new Relink(2));
    }

    /** After a column moves, the columns after it are refilled (month and day lengths vary). */
    private class Relink implements NumberPicker.OnValueChangeListener {
        private final int firstRefilled;

        Relink(int firstRefilled) {
            this.firstRefilled = firstRefilled;
        }

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            Calendar c = chosen();
            fill(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), firstRefilled);
        }
    }

    /** Shows the dialog at the initial date; v is handed back to the listener on OK. */
    public void show(View v) {
        clickView = v;
        Calendar c = selected;
        if (c.before(start)) {
            c = start;
        } else if (c.after(end)) {
            c = end;
        }
        fill(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0);
        dialog.dialog.show();
    }

    /**
     * Refills the columns from firstRefilled on (0 year, 1 month, 2 day) for the wanted date,
     * clamping each field to what the range allows.
     */
    private void fill(int year, int month, int day, int firstRefilled) {
        int y0 = start.get(Calendar.YEAR);
        int y1 = end.get(Calendar.YEAR);
        year = clamp(year, y0, y1);
        int m0 = year == y0 ? start.get(Calendar.MONTH) : 0;
        int m1 = year == y1 ? end.get(Calendar.MONTH) : 11;
        month = clamp(month, m0, m1);
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month, 1);
        int d0 = year == y0 && month == start.get(Calendar.MONTH) ? start.get(Calendar.DAY_OF_MONTH) : 1;
        int d1 = year == y1 && month == end.get(Calendar.MONTH)
                ? end.get(Calendar.DAY_OF_MONTH) : first.getActualMaximum(Calendar.DAY_OF_MONTH);
        day = clamp(day, d0, d1);
        if (firstRefilled <= 0) {
            PickerDialog.fill(yearWheel, range(y0, y1, 0, builder.labels[0]), year - y0);
            yearWheel.setTag(y0);
        }
        if (firstRefilled <= 1) {
            PickerDialog.fill(monthWheel, range(m0, m1, 1, builder.labels[1]), month - m0);
            monthWheel.setTag(m0);
        }
        PickerDialog.fill(dayWheel, range(d0, d1, 0, builder.labels[2]), day - d0);
        dayWheel.setTag(d0);
    }

    private Calendar chosen() {
        int year = (Integer) yearWheel.getTag() + yearWheel.getValue();
        int month = (Integer) monthWheel.getTag() + monthWheel.getValue();
        int day = (Integer) dayWheel.getTag() + dayWheel.getValue();
        Calendar c = (Calendar) selected.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return c;
    }

    private static String[] range(int from, int to, int shown, String label) {
        String[] texts = new String[to - from + 1];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = (from + i + shown) + label;
        }
        return texts;
    }

    private static int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(v, hi));
    }
}
