/*
 * Compares two values, each cast to Data, by from_symbol using compareValues, so a null symbol
 * ranks first; an argument that is not a Data throws ClassCastException.
 */
package com.application.koinbazar.ui.markettrades

import com.application.koinbazar.model.Data

/**
 * Orders [Data] objects by their [Data.from_symbol] property.
 */
internal class DataFromSymbolComparator1<T> : Comparator<Any> {

    override fun compare(first: Any, second: Any): Int {
        return compareValues(((first as Data).from_symbol), ((second as Data).from_symbol) )
    }

}
