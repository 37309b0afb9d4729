/*
 * Fragment base that stores its host activity in onCreate so subclasses can read it through
 * mcontext.
 */
package com.application.koinbazar.controller

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

open class BaseFragment : Fragment() {
    /**
     * Null until onCreate runs, and also null if no activity is attached then.
     */
    var mcontext: FragmentActivity? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mcontext = activity
    }
}
