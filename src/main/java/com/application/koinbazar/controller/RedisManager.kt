/*
 * Keeps a server IP and port given at construction; no members use them.
 */
package com.application.koinbazar.controller

class RedisManager(private val serverIp: String, private val port: Int) {

}
