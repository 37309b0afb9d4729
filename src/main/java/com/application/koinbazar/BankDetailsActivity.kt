/*
 * Activity for the bank details screen. onCreate inflates its layout and creates the preference
 * and helper objects. It can also turn a Bitmap into a Uri by inserting the Bitmap into the
 * device's shared image media store. It receives AWSUtil upload callbacks through onImageUploaded.
 * The sharedPref and commonclass fields stay null until onCreate runs.
 */
package com.application.koinbazar

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import com.application.koinbazar.controller.AWSUtil
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import java.io.ByteArrayOutputStream

/**
 * AWSUtil.AWSAction lets this activity be handed the uploaded image's URL and file name when an
 * upload finishes.
 */
class BankDetailsActivity : AppCompatActivity(), AWSUtil.AWSAction {
    var sharedPref: SharedPreference? = null
    var currency: String? = null
    var commonclass: Commonclass? = null
    val coinlist = ArrayList<String>()
    val REQUEST_CODE = 100
    var image_uri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The system chooses the orientation, so rotating the device can recreate this activity,
        // and that resets its fields.
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_bank_details)
        sharedPref = SharedPreference(this)
        commonclass = Commonclass()
        val pay_list = resources.getStringArray(R.array.pay_list)

    }




    /**
     * The image is stored in the media store under the title "Title" with no description, and the
     * returned path string is parsed into a Uri.
     */
    fun getImageUri(applicationContext: Context, photo: Bitmap): Uri {
        val bytes = ByteArrayOutputStream()
        photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        // insertImage returns null when the insert fails, and an empty Uri is returned
        // in that case.
        val path = MediaStore.Images.Media.insertImage(applicationContext.contentResolver, photo, "Title", null)
        return if (path != null) Uri.parse(path) else Uri.EMPTY
    }

    override fun onImageUploaded(imageUrl: String, filename: String) {

    }
}
