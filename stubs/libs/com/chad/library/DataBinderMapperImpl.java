// Stand-in for the data-binding mapper of BaseRecyclerViewAdapterHelper (com.chad.library), which no registry here serves.
// The app binds none of that library's layouts, so this mapper maps nothing.
package com.chad.library;

public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
}
