/*
 * A callback that runs when a dialog closes; it takes no arguments.
 */
package com.application.koinbazar.controller

interface OnDialogCloseListener {
    fun onDialogClose()
}
