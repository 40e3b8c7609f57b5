// Stand-in for the data-binding mapper of kunminx architecture (com.kunminx.architecture), which no registry here serves.
// The app binds none of that library's layouts, so this mapper maps nothing.
package com.kunminx.architecture;

public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
}
