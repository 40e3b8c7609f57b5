// Stand-in for the data-binding mapper of kunminx binding_state (com.kunminx.binding_state), which no registry here serves.
// The app binds none of that library's layouts, so this mapper maps nothing.
package com.kunminx.binding_state;

public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
}
