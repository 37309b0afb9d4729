/*
 * Checks that a picture over 4 MiB chosen through the profile's upload dialog is compressed into
 * cacheDir/luban before it is uploaded. NATIVE graphics mode makes Bitmap.compress write real PNG
 * bytes, so file sizes can be compared.
 */
package com.application.koinbazar.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import com.application.koinbazar.Backend
import com.application.koinbazar.R
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.util.Random

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileImageTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun aPictureOverFourMegabytesIsCompressedBeforeItsUpload() {
        Backend.signedIn("picture@example.com")
        // Seeded random pixels barely compress. 1400 × 1400 pixels at 4 bytes each is 7,840,000
        // bytes, so the PNG stays above 4 × 1024 × 1024 = 4,194,304 bytes; OR-ing -0x1000000 makes
        // every pixel opaque.
        val random = Random(7)
        val picture = File(app.cacheDir, "large.png")
        Bitmap.createBitmap(IntArray(1400 * 1400) { random.nextInt() or -0x1000000 }, 1400, 1400, Bitmap.Config.ARGB_8888)
            .compress(Bitmap.CompressFormat.PNG, 100, picture.outputStream())
        assertTrue(picture.length() > 4 * 1024 * 1024)
        // The permissions are granted up front, so the picker path runs without a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        profile.findViewById<View>(R.id.uploadImg).performClick()
        // Picks the first item in the chooser, then returns the file's URI as the result of the
        // activity it started.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        shadowOf(profile).apply { receiveResult(nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture))) }
        // The compressed copy goes to the upload, which signs kb-token: with WCCipher's key withheld it fails before sending.
        val failure = assertThrows(Exception::class.java) { Backend.await<Boolean> { false } }
        assertTrue("getJToken" in failure.stackTraceToString())
        // Exactly one compressed file must exist, and it must be non-empty and smaller than the
        // original.
        val compressed = File(app.cacheDir, "luban").listFiles()!!.single()
        assertTrue(compressed.length() in 1 until picture.length())
    }
}
