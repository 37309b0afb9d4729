package com.application.koinbazar.ui

// Pushes the loaded open orders to the adapter; after the first full notify, only newer entries are appended
fun OpenOrdersFragment.notifyOpenOrdersAdapter(length: Int) {
    if (adapterNotified) {
        // A list longer than length, the size before this load, means new entries were added, so
        // only those are pushed; otherwise the full list is pushed.
        if (global_openordersList.size > length)
            openadapter.notifyLatest(global_openordersList)
        else
            openadapter.notify(global_openordersList)
    } else {
        openadapter.notify(global_openordersList)
        adapterNotified = true
    }
}
