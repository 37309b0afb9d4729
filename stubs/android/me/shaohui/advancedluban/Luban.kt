// Stand-in for me.shaohui.advancedluban.Luban (AdvancedLuban, an image compression library that no
// registry serves). Only the members that the project calls: the image file is decoded at a reduced
// size and re-encoded as a JPEG in the cache folder, off the main thread; the listener hears
// onStart at once, then onSuccess with the new file or onError, on the main thread.
package me.shaohui.advancedluban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.IOException

class Luban private constructor(private val context: Context, private val file: File) {
    private var gear = THIRD_GEAR

    fun putGear(gear: Int) = apply { this.gear = gear }

    fun launch(listener: OnCompressListener) {
        listener.onStart()
        val main = Handler(Looper.getMainLooper())
        Thread {
            try {
                val out = compress()
                main.post { listener.onSuccess(out) }
            } catch (e: Exception) {
                main.post { listener.onError(e) }
            }
        }.start()
    }

    // FIRST_GEAR: longest side at most 1280 px, quality 60; THIRD_GEAR: 1920 px, quality 75.
    private fun compress(): File {
        val (maxSide, quality) = if (gear == FIRST_GEAR) 1280 to 60 else 1920 to 75
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        decode(bounds)
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > maxSide) sample *= 2
        val bitmap = decode(BitmapFactory.Options().apply { inSampleSize = sample })
            ?: throw IOException("not an image: $file")
        val out = File(File(context.cacheDir, "luban").apply { mkdirs() }, "${System.currentTimeMillis()}_${file.nameWithoutExtension}.jpg")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
        bitmap.recycle()
        return out
    }

    private fun decode(options: BitmapFactory.Options) = file.inputStream().buffered().use { BitmapFactory.decodeStream(it, null, options) }

    companion object {
        const val FIRST_GEAR = 1
        const val THIRD_GEAR = 3

        @JvmStatic
        fun compress(context: Context, file: File) = Luban(context, file)
    }
}
