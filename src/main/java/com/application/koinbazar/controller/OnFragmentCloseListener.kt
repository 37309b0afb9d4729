/*
 * A callback that runs when a fragment closes; it takes no arguments.
 */
package com.application.koinbazar.controller

interface OnFragmentCloseListener {
    fun onFragmentClose()
}
