package com.toptoche.searchablespinner

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSpinner

/**
 * Stand-in for the searchable spinner library, which no registry serves: a Spinner whose title
 * names its picker (the prompt), with only the member that the project calls besides Spinner's.
 */
class SearchableSpinner(context: Context, attrs: AttributeSet? = null) : AppCompatSpinner(context, attrs) {

    /**
     * Sets only the prompt; the library's spinner also opens a searchable list dialog titled with
     * it.
     */
    fun setTitle(strTitle: String) {
        prompt = strTitle
    }
}
