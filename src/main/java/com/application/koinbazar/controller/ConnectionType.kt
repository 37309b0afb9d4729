/*
 * The two network kinds a connection is labeled as: Wi-Fi or cellular.
 */
package com.application.koinbazar.controller

enum class ConnectionType {
    Wifi, Cellular
}
