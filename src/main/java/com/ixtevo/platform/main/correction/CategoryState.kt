/*
 * A sealed state whose only case wraps one FilterGroup category.
 */
package com.ixtevo.platform.main.correction

import com.ixtevo.lib.network.model.FilterGroup

sealed class CategoryState {
    data class CategoryWithOptions(val category: FilterGroup) : CategoryState()
}
