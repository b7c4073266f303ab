// Replacement of the picker library's OptionsPickerView, written for this app: a bottom dialog with
// up to three linked android.widget.NumberPicker columns (level 2 follows level 1, level 3 follows
// both); OK hands the chosen indexes to the listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.NumberPicker;

import java.util.List;

public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title = "";
        private int cancelColor = Color.BLACK;
        private int submitColor = Color.BLACK;
        private int textColorCenter = Color.BLACK;
        private int textSize = 18;
        private int option1;
        private int option2;
        private int option3;
        private boolean outsideCancelable = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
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

        public Builder setDividerColor(int color) {
            // NumberPicker has no public divider colour; the platform's divider is kept.
            return this;
        }

        public Builder setTextColorCenter(int color) {
            this.textColorCenter = color;
            return this;
        }

        public Builder setContentTextSize(int size) {
            this.textSize = size;
            return this;
        }

        public Builder setSelectOptions(int option1, int option2, int option3) {
            this.option1 = option1;
            this.option2 = option2;
            this.option3 = option3;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            this.outsideCancelable = cancelable;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Builder builder;
    private final PickerDialog dialog;
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private final NumberPicker wheel3;
    private List<?> items1;
    private List<?> items2;
    private List<?> items3;

    private OptionsPickerView(Builder b) {
        this.builder = b;
        dialog = new PickerDialog(b.context, b.title, b.cancelColor, b.submitColor, b.textColorCenter,
                b.textSize, b.outsideCancelable, new PickerDialog.OnSubmit() {
            @Override
            public void onSubmit() {
                // With no level-1 items (data not loaded yet) there is nothing to hand back.
                if (builder.listener != null && items1 != null && !items1.isEmpty()) {
                    builder.listener.onOptionsSelect(wheel1.getValue(),
                            wheel2.getVisibility() == View.VISIBLE ? wheel2.getValue() : 0,
                            wheel3.getVisibility() == View.VISIBLE ? wheel3.getValue() : 0, null);
                }
            }
        });
        wheel1 = dialog.addColumn();
        wheel2 = dialog.addColumn();
        wheel3 = dialog.addColumn();
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillLevel2(wheel2.getValue());
            }
        });
        wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillLevel3(wheel3.getValue());
            }
        });
        setPicker(null, null, null);
    }

    public void setPicker(List options1Items, List options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    /**
     * options1Items holds the level-1 items; options2Items.get(i) the level-2 list of item i;
     * options3Items.get(i).get(j) the level-3 list of item (i, j). Later levels may be null.
     */
    public void setPicker(List options1Items, List options2Items, List options3Items) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
        wheel2.setVisibility(items2 == null ? View.GONE : View.VISIBLE);
        wheel3.setVisibility(items3 == null ? View.GONE : View.VISIBLE);
        PickerDialog.fill(wheel1, texts(items1), builder.option1);
        fillLevel2(builder.option2);
        fillLevel3(builder.option3);
    }

    private void fillLevel2(int index) {
        PickerDialog.fill(wheel2, texts(child(items2, wheel1.getValue())), index);
        fillLevel3(wheel3.getValue());
    }

    private void fillLevel3(int index) {
        PickerDialog.fill(wheel3, texts(child(child(items3, wheel1.getValue()), wheel2.getValue())), index);
    }

    private static List<?> child(List<?> list, int index) {
        if (list == null || index < 0 || index >= list.size() || !(list.get(index) instanceof List)) {
            return null;
        }
        return (List<?>) list.get(index);
    }

    private static String[] texts(List<?> list) {
        if (list == null) {
            return new String[0];
        }
        String[] texts = new String[list.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = PickerDialog.textOf(list.get(i));
        }
        return texts;
    }

    public void show() {
        dialog.dialog.show();
    }
}
