// Stand-in for the Android-PickerView library (com.bigkoo.pickerview), which cannot be had here.
// Written from the app's caller, PickerFilterDialogFragment.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

/** Collects the settings of an {@link OptionsPickerView}; {@link #build()} makes it. */
public class OptionsPickerBuilder {

    /** The settings, read by OptionsPickerView when it is built. */
    public static final class Config {
        public Context context;
        public OnOptionsSelectListener listener;
        public String titleText = "";
        public int titleColor = Color.BLACK;
        public int titleSizeSp = 18;
        public int bgColor = Color.WHITE;
        public int option1, option2;
        public int cancelColor = Color.GRAY;
        public int submitColor = Color.BLUE;
        public String cancelText = "Cancel";
        public String submitText = "OK";
        public boolean outSideCancelable = true;
        public boolean dialog;
    }

    private final Config config = new Config();

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        config.context = context;
        config.listener = listener;
    }

    public OptionsPickerBuilder setTitleText(String text) {
        config.titleText = text;
        return this;
    }

    public OptionsPickerBuilder setTitleColor(int color) {
        config.titleColor = color;
        return this;
    }

    /** Title text size in sp. */
    public OptionsPickerBuilder setTitleSize(int sizeSp) {
        config.titleSizeSp = sizeSp;
        return this;
    }

    public OptionsPickerBuilder setBgColor(int color) {
        config.bgColor = color;
        return this;
    }

    /** The wheel positions selected when the picker is filled. */
    public OptionsPickerBuilder setSelectOptions(int option1, int option2) {
        config.option1 = option1;
        config.option2 = option2;
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int color) {
        config.cancelColor = color;
        return this;
    }

    public OptionsPickerBuilder setSubmitColor(int color) {
        config.submitColor = color;
        return this;
    }

    public OptionsPickerBuilder setCancelText(String text) {
        config.cancelText = text;
        return this;
    }

    public OptionsPickerBuilder setSubmitText(String text) {
        config.submitText = text;
        return this;
    }

    /** Kept for the dialog mode, which the app does not use: it embeds the picker's view. */
    public OptionsPickerBuilder setOutSideCancelable(boolean cancelable) {
        config.outSideCancelable = cancelable;
        return this;
    }

    /** Kept for the dialog mode, which the app does not use: it embeds the picker's view. */
    public OptionsPickerBuilder isDialog(boolean dialog) {
        config.dialog = dialog;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(config);
    }
}
