// Stand-in for the Android-PickerView library (com.bigkoo.pickerview), which cannot be had here.
// Written from the app's caller, PickerFilterDialogFragment: setPicker and getDialogContainerLayout.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Two linked wheels under a title bar with cancel and submit. The second wheel shows the options
 * of the item picked on the first. Submit reports both indexes to the builder's listener.
 */
public class OptionsPickerView<T> {

    private final OptionsPickerBuilder.Config config;
    private final LinearLayout root;
    private final NumberPicker wheel1, wheel2;
    private List<T> items1 = Collections.emptyList();
    private List<List<T>> items2 = Collections.emptyList();

    public OptionsPickerView(OptionsPickerBuilder.Config config) {
        this.config = config;
        Context ctx = config.context;
        float dp = ctx.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * dp);

        root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(config.bgColor);

        LinearLayout bar = new LinearLayout(ctx);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = button(ctx, config.cancelText, config.cancelColor, pad);
        TextView title = new TextView(ctx);
        title.setText(config.titleText);
        title.setTextColor(config.titleColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.titleSizeSp);
        title.setGravity(Gravity.CENTER);
        TextView submit = button(ctx, config.submitText, config.submitColor, pad);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(ctx);
        wheel1 = new NumberPicker(ctx);
        wheel2 = new NumberPicker(ctx);
        for (NumberPicker w : new NumberPicker[] {wheel1, wheel2}) {
            w.setWrapSelectorWheel(false);
            w.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheels.addView(w, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        wheel1.setOnValueChangedListener((picker, oldVal, newVal) -> fillWheel2(newVal, 0));
        root.addView(wheels, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        submit.setOnClickListener(v -> {
            if (config.listener != null) {
                // There is no third wheel, so its index is always 0.
                config.listener.onOptionsSelect(wheel1.getValue(), wheel2.getValue(), 0, v);
            }
        });
        cancel.setOnClickListener(v -> selectInitial());
    }

    /** Fills the wheels: the first with options1, the second with options2[index picked on the first]. */
    public void setPicker(List<T> options1, List<List<T>> options2) {
        items1 = options1 != null ? options1 : Collections.emptyList();
        items2 = options2 != null ? options2 : Collections.emptyList();
        fill(wheel1, items1);
        selectInitial();
    }

    /** The picker's whole view; it has no parent, so the caller can add it to its own layout. */
    public ViewGroup getDialogContainerLayout() {
        return root;
    }

    /** Puts the wheels back on the builder's setSelectOptions positions. */
    private void selectInitial() {
        int first = clamp(config.option1, items1.size());
        wheel1.setValue(first);
        fillWheel2(first, config.option2);
    }

    private void fillWheel2(int index1, int select) {
        List<T> list = index1 < items2.size() && items2.get(index1) != null
                ? items2.get(index1) : Collections.emptyList();
        fill(wheel2, list);
        wheel2.setValue(clamp(select, list.size()));
    }

    /** Shows the items on the wheel; an empty list shows one blank entry at index 0. */
    private static <E> void fill(NumberPicker wheel, List<E> items) {
        List<String> labels = new ArrayList<>();
        for (E item : items) labels.add(String.valueOf(item));
        if (labels.isEmpty()) labels.add("");
        wheel.setDisplayedValues(null); // must be cleared before the range shrinks
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.size() - 1);
        wheel.setDisplayedValues(labels.toArray(new String[0]));
    }

    private static int clamp(int index, int size) {
        return Math.max(0, Math.min(index, size - 1));
    }

    private static TextView button(Context ctx, String text, int color, int pad) {
        TextView b = new TextView(ctx);
        b.setText(text);
        b.setTextColor(color);
        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        b.setPadding(pad, pad, pad, pad);
        return b;
    }
}
