/*
 * Wraps a list of filter groups; fromApiResponse passes the list straight to the constructor.
 */
package com.ixtevo.lib.network.model

data class FilterOptionsData(
    val filterGroups: List<FilterGroup>
) {
    companion object {
        fun fromApiResponse(groups: List<FilterGroup>): FilterOptionsData {
            return FilterOptionsData(groups)
        }
    }
}
