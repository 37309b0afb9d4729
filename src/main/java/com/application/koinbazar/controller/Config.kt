package com.application.koinbazar.controller

/**
 * The keys sent as x-api-key and x-secret-key with the identity-verification uploads. The first
 * commit withholds their values, so they are empty here.
 */
object Config {
    /**
     * These are compile-time constants, so every use inlines the value; callers must be rebuilt
     * after a change.
     */
    const val x_api_key = ""
    const val x_secret_key = ""
}
