/*
 * Decrypts Base64 text with AES/CBC under a fixed key and IV, returning the plaintext read as
 * UTF-8.
 */
package com.application.koinbazar.controller

import android.util.Base64

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

internal val CIPHER_ALGORITHM = "AES/CBC/PKCS7Padding"
internal val IV = "<AES_IV_PLACEHOLDER>"
internal val SECRETKEY = "<AES_SECRET_KEY_PLACEHOLDER>"

object WCCipher {

    fun decryptKey(key: String): String {
        val keyEnc = Base64.decode(key, Base64.DEFAULT)
        // Both strings become UTF-8 bytes, and init throws unless the IV is 16 bytes and the key
        // 16, 24 or 32.
        val ivParameterSpec = IvParameterSpec(IV.toByteArray())
        val k = SecretKeySpec(SECRETKEY.toByteArray(), "AES")
        val cipher = Cipher.getInstance(CIPHER_ALGORITHM)
        cipher.init(Cipher.DECRYPT_MODE, k, ivParameterSpec)
        val decryptedValue = cipher.doFinal(keyEnc)
        return String(decryptedValue) // Ensure charset is consistent with encryption
    }
}
