// Stand-in for the Android-PickerView library (com.bigkoo.pickerview), which cannot be had here.
// Written from the app's caller, PickerFilterDialogFragment.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Told the selected index of each wheel when submit is tapped. */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
