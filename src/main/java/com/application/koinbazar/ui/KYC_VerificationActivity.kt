/*
 * Runs the identity-verification screen: it loads the user's stored verification record, lets the
 * user photograph an ID front, ID back, selfie and PAN image, uploads each photo, and posts the
 * collected image hashes and document numbers. onCreate wires the buttons and calls mGetprofile,
 * whose response fills the stored hashes, statuses and document number and decides which controls
 * stay editable. Each upload button sets the shared field type and calls showpic, which opens the
 * camera at once or waits for onRequestPermissionsResult; the capture comes back through
 * onActivityResult to callUploadImage, whose callback reads type to pick the fields that receive
 * the URL and hash. The submit button checks the phone, document number and the front, back and
 * selfie image fields in that order before KYC_VerifyApi sends the hashes. Loaders opened through
 * commonclass are closed in each request's success, failure and parse-error paths.
 */
package com.application.koinbazar.ui

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.provider.Settings
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.Config
import com.application.koinbazar.controller.RemoteApis
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.ImageResponse
import com.application.koinbazar.model.countryModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.ArrayList
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_k_y_c__verification.*
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback

/**
 * All form state lives in mutable fields shared by the click handlers, the activity-result and
 * permission callbacks and the network callbacks. A value set on one path, such as type or
 * photoLink, is read later on another.
 */
class KYC_VerificationActivity : AppCompatActivity() {
    /**
     * Content URI from FileProvider that openCamera hands to the camera app as EXTRA_OUTPUT; the
     * upload itself reads the file path in photoLink instead.
     */
    var fileUri: Uri? = null
    var gendervalue: String? = null
    /**
     * selfieimage, panimage and the two adhaar image fields hold either an uploaded image URL from
     * callUploadImage or a proof value from mGetprofile; submit only tests whether the front, back
     * and selfie ones are empty.
     */
    var selfieimage: String? = null
    var panimage: String? = null
    var adhaarback_image: String? = null
    var adhaarfront_image: String? = null
    var selectedcityId: String? = null
    var selectedstateId: String? = null
    var selectedcountryId: String? = null
    var image_uri: Uri? = null
    var countryList: ArrayList<String>? = null
    var stateList: ArrayList<String>? = null
    var cityList: ArrayList<String>? = null
    var idList: ArrayList<String>? = null
    var cityidList: ArrayList<String>? = null
    var stateidList: ArrayList<String>? = null
    private var ImgPic_Front: Uri? = null
    private var ImgPic_back: Uri? = null
    var front_pic: MultipartBody.Part? = null
    var back_pic: MultipartBody.Part? = null
    var getdocumentType: String? = null
    var getstate: String? = null
    var mCountry: String? = null
    var document_type: String? = null
    var phone: String? = null
    var firstname: String? = null
    var middlename: String? = null
    var lastname: String? = null
    var gender: String? = null
    var address: String? = null
    var city: String? = null
    var state: String? = null
    var zipcode: String? = null
    var country: String? = null
    var countryvalue: String? = null
    /**
     * Absolute path of the file the camera is told to write. onActivityResult uploads from this
     * path, so it must stay set between openCamera and the capture result.
     */
    var photoLink: String? = null
    var getUsermobile: String? = null
    var mobile: String? = null
    var username: String? = null
    var dateOfBirth: String? = null
    var email: String? = null
    var detail_email: String? = null
    var documentNo: String? = null
    /**
     * Raw idProofStatus and selfieProofStatus values from the KYC_INFO response, sent back
     * unchanged by KYC_VerifyApi; they stay null if the profile response never parses.
     */
    var idProofStatus: String? = null
    /**
     * userIdProofStatus and userSelfieStatus hold the idProofMsg and selfieProofMsg texts, which
     * mGetprofile compares with Rejected and Unverified to decide whether re-upload is allowed.
     */
    var userIdProofStatus: String? = null
    var selfieProofStatus: String? = null
    var userSelfieStatus: String? = null
    var panProofStatus: String? = null
    var frontProof: String? = null
    var backProof: String? = null
    var selfieProof: String? = null
    var panNO: String? = null
    var kycstatus: String? = null
    var kycverified: String? = null
    var sharedPref: SharedPreference? = null
    /**
     * Set to Camera by showpic before any permission request, and read with !! in
     * onRequestPermissionsResult, which opens the camera or gallery based on it.
     */
    var select_from: String? = null
    /**
     * Slot that the next upload fills: 0 uploadimage with pancard_image, 1 ID front, 2 ID back, 3
     * selfie, 4 PAN image. callUploadImage reads it when the response arrives, so tapping another
     * upload button before then sends the result to the new slot.
     */
    var type = 0
    var tag = 0
    /**
     * Hashes returned by the upload service. KYC_VerifyApi sends the front, back, selfie and PAN
     * ones, and mGetprofile pre-fills the first three from stored proofs.
     */
    var adhaarfront_image_hash: String? = null
    var adhaarback_image_hash: String? = null
    var selfieimage_hash: String? = null
    var pancard_image: String? = null
    var pancard_image_hash: String? = null
    var panimage_hash: String? = null
    var cal = Calendar.getInstance()
    var commonclass: Commonclass? = null
    private val PERMISSION_CODE = 1000
    /**
     * Shared by the gallery pick in startActivityForResult and by every runtime permission
     * request; the two answers arrive through different callbacks, so they do not collide.
     */
    val REQUEST_CODE = 100
    var myRunnable: Runnable? = null
    var handler: Handler? = null
    var handlerr: Handler? = null
    /**
     * Request code of the camera intent, matched in onActivityResult to upload the file at
     * photoLink.
     */
    private val IMAGE_CAPTURE_CODE = 1001
    /**
     * Value passed to getJToken for each upload: 50000 unless the an_ex_t preference holds a
     * number.
     */
    var ex_ms = 0
    /**
     * Document type adapter. mGetprofile also uses it to map the stored id_type back to a spinner
     * position, so it must be set before the profile response is handled.
     */
    private var adapter: ArrayAdapter<String>? = null
    /**
     * Overall KYC state read from preferences in onCreate, not from the KYC_INFO response;
     * mGetprofile's layout switch on Pending, Rejected and Verified uses this value.
     */
    var kycVerifiedText: String? = null

    var countrylist: List<countryModel?> = ArrayList()
    /**
     * Full permission set used by askForPermissions: media images and camera from TIRAMISU on,
     * otherwise read storage, write storage and camera.
     */
    private val PERMISSIONS = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        arrayOf(
            android.Manifest.permission.READ_MEDIA_IMAGES,
            android.Manifest.permission.CAMERA
        )
    } else {
        arrayOf(
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_k_y_c__verification)
        // sharedPref and commonclass are created first because every later step, mGetprofile
        // included, dereferences them with !!.
        sharedPref = SharedPreference(this)
        commonclass = Commonclass()
        // networkCheck is called here without registering; onResume registers the object it
        // returns.
        commonclass!!.networkCheck(this@KYC_VerificationActivity)
        // Dark status bar icons for the light theme and when no theme is stored
        if (!sharedPref!!.getthme("theme").isNullOrEmpty()) {
            if ("light" == sharedPref!!.getthme("theme")) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        handler = Handler()
        kycVerifiedText = sharedPref!!.getuserinfo("u_kycVerifiedText")
        stateList = ArrayList()
        stateidList = ArrayList()
        cityList = ArrayList()
        cityidList = ArrayList()
        // The request is only queued here. Volley delivers its response on the main thread after
        // onCreate returns, so the adapter and click handlers set below already exist when it is
        // handled, and its layout choices override the kyc_lay hiding further down.
        mGetprofile()
        // Step indicator: Verified alone gives Step 2/3, and Verified with a security type other
        // than None moves it to Step 3/3. Anything else shows Step 1/3. A missing security type
        // also counts as not None.
        if ("Verified" == sharedPref!!.getuserinfo("u_kycVerifiedText")) {
            stepcount.text = "Step 2/3"
            step_view.setImageResource(R.drawable.lay2)
        } else {
            stepcount.text = "Step 1/3"
            step_view.setImageResource(R.drawable.lay1)
        }
        if ("Verified" == sharedPref!!.getuserinfo("u_kycVerifiedText") && "None" != sharedPref!!.getuserinfo(
                "u_main_securityType"
            )
        ) {
            stepcount.text = "Step 3/3"
            step_view.setImageResource(R.drawable.lay3)
        }
        // mCountry decides in mGetprofile whether the PAN fields are shown; both the value 91 and
        // India count.
        mCountry = sharedPref!!.getuserinfo("u_country")
        // Back leaves with the exit animation; overridePendingTransition is called before finish.
        kycverifyback.setOnClickListener {
            overridePendingTransition(
                R.anim.exit_left_to_right,
                R.anim.exit_left_to_right
            )
            finish()
        }
        // Read from the launching intent. profile_submit declares its own local mobile, so this
        // field is not what that check uses.
        mobile = intent.getStringExtra("phone")
        // The document section stays hidden until profile_submit passes or the profile response
        // switches to it.
        kyc_lay.visibility = View.GONE

        val document_spinner = resources.getStringArray(R.array.states)

        val docu_spinner = resources.getStringArray(R.array.documenttype)
        val indian_doc_spinner = resources.getStringArray(R.array.indiandocumenttype)
        // A stored phone fills the field and locks it; with none the user must type one, which
        // profile_submit and submit then require.
        getUsermobile = sharedPref!!.getuserinfo("u_phone")
        if (getUsermobile.isNullOrEmpty()) {
            kyc_mobil.isClickable = true
            kyc_mobil.isEnabled = true
        } else {
            kyc_mobil.setText(sharedPref!!.getuserinfo("u_phone"))
            kyc_mobil.isClickable = false
            kyc_mobil.isEnabled = false
        }

        // Any failure while wiring the spinner is swallowed, leaving adapter null.
        if (doc_type_spinner != null) {
            try {
                adapter =
                    ArrayAdapter<String>(this, R.layout.spinner_text, R.id.tv_spinner, docu_spinner)
                adapter!!.setDropDownViewResource(R.layout.dropdown_spinnertext)
                doc_type_spinner!!.adapter = adapter
                doc_type_spinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // document_type keeps the text of the last selected item. The hint switch
                        // below matches exact strings, and every other item gets the adhaar number
                        // hint.
                        document_type = parent.getItemAtPosition(position).toString()

                        if (document_type == "Driving Licence") {
                            adhaarnum_edt.hint = resources.getString(R.string.licencsenum)
                            readhaar_edit.hint = resources.getString(R.string.licencsenum)
                        } else if (document_type == "Passport") {
                            adhaarnum_edt.hint = resources.getString(R.string.passportnum)
                            readhaar_edit.hint = resources.getString(R.string.passportnum)
                        } else {
                            adhaarnum_edt.hint = resources.getString(R.string.adhaarnum)
                            readhaar_edit.hint = resources.getString(R.string.adhaarnum)
                        }
                        doc_type_spinner!!.setSelection(position)
                    }

                    override fun onNothingSelected(parent: AdapterView<*>) {}
                }
            } catch (ignored: Exception) {
            }
        }
        // Each upload button only records its slot in type and starts the same capture path; the
        // slot is applied when the upload answers.
        uploadimage.setOnClickListener {
            type = 0
            showpic()
        }
        uploadadhaarimage!!.setOnClickListener {
            type = 1
            showpic()
        }
        uploadadhaarbackimage!!.setOnClickListener {
            type = 2
            showpic()
        }
        uploadselfie!!.setOnClickListener {
            type = 3
            showpic()
        }
        uploadpanimage!!.setOnClickListener {
            type = 4
            showpic()
        }
        skip_now!!.setOnClickListener {
            overridePendingTransition(
                R.anim.exit_left_to_right,
                R.anim.exit_left_to_right
            )
            finish()
        }
        completekyc.setOnClickListener {
            kyclayout.visibility = View.GONE
            kyc_view.visibility = View.VISIBLE
        }
        // Only checks that the phone field is not empty before moving from the profile section to
        // the document section; the value is not stored.
        profile_submit.setOnClickListener {
            val mobile = kyc_mobil.text.toString()
            if (mobile.isEmpty()) {
                commonclass!!.onSNACK1(
                    uploadimage, getString(R.string.enternum),
                    resources.getColor(R.color.rose)
                )
            } else {
                profile_lay.visibility = View.GONE
                kyc_lay.visibility = View.VISIBLE
            }
        }

        // Checks run in order and stop at the first failure: phone, document number, then the
        // front, back and selfie image fields. For example, with a front upload but no back
        // upload, the adhaar_back message is shown. The PAN number and PAN image are not required
        // here.
        submit.setOnClickListener {
            submit.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_down))
            if (kyc_mobil.getText().toString() == "") {
                commonclass!!.onSNACK1(
                    uploadimage,
                    getString(R.string.mob_need),
                    resources.getColor(R.color.rose)
                )
            } else {
                val aadhaar_num = readhaar_edit!!.getText().toString()
                if (aadhaar_num.isEmpty()) {
                    commonclass!!.onSNACK1(uploadimage,"Enter your "+document_type+" Number" , resources.getColor(R.color.rose))
                } else {

                    // mGetprofile empties these fields for a rejected or unverified proof and
                    // refills them from stored proofs otherwise, so only rejected parts demand a
                    // new upload.
                    if (adhaarfront_image.isNullOrEmpty()) {
                        commonclass!!.onSNACK1(
                            uploadimage, getString(R.string.adhaar_front),
                            resources.getColor(R.color.rose)
                        )
                    } else {

                        if (adhaarback_image.isNullOrEmpty()) {
                            commonclass!!.onSNACK1(
                                uploadimage, getString(R.string.adhaar_back),
                                resources.getColor(R.color.rose)
                            )
                        } else {
                            if (selfieimage.isNullOrEmpty()) {
                                commonclass!!.onSNACK1(
                                    uploadimage, getString(R.string.selfie_img),
                                    resources.getColor(R.color.rose)
                                )
                            } else {
                                // The profile flag is saved before the request is sent, so it is
                                // set even if the submission later fails.
                                sharedPref!!.setprofile("profile", "completed")
                                KYC_VerifyApi()
                            }
                        }
                    }
                }
            }
        }
        // Tapping the selfie view opens a larger preview of whatever it currently shows.
        selfie!!.setOnClickListener { imagePreview() }
    }

    /**
     * Shows the selfie's current picture in a cancelable, untitled dialog with a transparent
     * window.
     */
    fun imagePreview() {
        val builder = Dialog(this)
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE)
        builder.setCancelable(true)
        builder.setContentView(R.layout.image_preview)
        if (builder.window != null) {
            builder.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        builder.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        builder.show()
        // newDrawable creates a separate instance from the same state, so the dialog does not
        // share the on-screen drawable. It is null if selfie has no drawable yet.
        val drawable = selfie!!.drawable?.constantState?.newDrawable()
        // Glide loads the copied drawable into the dialog's preview_image view.
        Glide.with(this).load(drawable).into(builder.findViewById<ImageView>(R.id.preview_image))
    }

    /**
     * Entry point of every upload button. When checkAndRequestPermissions returns true, the camera
     * opens at once. Otherwise the missing permissions are requested, and
     * onRequestPermissionsResult opens the camera using select_from. Exceptions, such as one from
     * openCamera, are swallowed and nothing is shown.
     */
    fun showpic() {
        try {
            select_from = "Camera"
            if (checkAndRequestPermissions(this)) {
                openCamera()
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Opens a gallery picker for images under REQUEST_CODE; onActivityResult resolves the picked
     * URI to a file path before uploading. It is called only from onRequestPermissionsResult when
     * select_from is Gallery.
     */
    private fun openGalleryForImage() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        intent.putExtra(MediaStore.EXTRA_OUTPUT, image_uri)
        startActivityForResult(intent, REQUEST_CODE)
    }

    /**
     * Shows url in imageview with a spinning green placeholder and closes commonclass's dialog
     * once Glide fails or succeeds. Both listener methods return false, so Glide still applies the
     * image or error to the view itself.
     */
    fun loadImage(url: String, imageview: ImageView) {
        try {
            val circularProgressDrawable = CircularProgressDrawable(this)
            circularProgressDrawable.strokeWidth = 5f
            circularProgressDrawable.centerRadius = 30f
            circularProgressDrawable.setColorSchemeColors(resources.getColor(R.color.green))
            circularProgressDrawable.start()
            Glide.with(this).load(url).placeholder(circularProgressDrawable)
                .listener(object : RequestListener<Drawable?> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable?>,
                        isFirstResource: Boolean
                    ): Boolean {
                        commonclass!!.clossDialogue(this@KYC_VerificationActivity)
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable?>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        commonclass!!.clossDialogue(this@KYC_VerificationActivity)
                        return false
                    }
                }).into(imageview)
        } catch (e: Exception) {
        }
    }

    /**
     * Creates a timestamp-named target file and exposes it through the FileProvider authority
     * packageName plus .provider, which a manifest provider must declare. It then starts the
     * capture under IMAGE_CAPTURE_CODE.
     */
    private fun openCamera() {
        val intent = Intent("android.media.action.IMAGE_CAPTURE")
        val photoFileUri: File = getPhotoFileUri(System.currentTimeMillis().toString() + ".png")
        // The path is kept because onActivityResult uploads the file from here rather than from
        // the returned intent.
        photoLink = photoFileUri.absolutePath
        fileUri = FileProvider.getUriForFile(
            this@KYC_VerificationActivity,
            packageName + ".provider",
            photoFileUri
        )
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
        // On API 21 and lower the write grant is added explicitly so the camera app can write to
        // the content URI.
        if (Build.VERSION.SDK_INT <= 21) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        startActivityForResult(intent, IMAGE_CAPTURE_CODE)
    }

    /**
     * Picks the first directory that exists or can be created. On API 30 and above that is a
     * folder under public Documents, and below that a folder at the external storage root. The
     * fallbacks are a folder under public Pictures and then Pictures itself. The file name is
     * appended to the chosen directory; the file itself is not created here.
     */
    fun getPhotoFileUri(fileName: String): File {
        var file: File?
        file = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val dir: File = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath, "KoinBX")
            dir
        } else {
            val dir: File = File(Environment.getExternalStorageDirectory().absolutePath, "KoinBX")
            dir
        }
        if (!file.exists()) {
            file.mkdirs()
        }
        if (!file.exists()) {
            file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath(), "KoinBX")
            file.mkdirs()
        }
        if (!file.exists()) {
            file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath())
            file.mkdirs()
        }
        return File(file!!.path + File.separator + fileName)
    }

    /**
     * Inserts the bitmap into the MediaStore image collection with the title Title and returns the
     * content URI string it gets back, parsed as a Uri.
     */
    fun getImageUri(applicationContext: Context, photo: Bitmap): Uri {
        val bytes = ByteArrayOutputStream()
        photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val path =
            MediaStore.Images.Media.insertImage(applicationContext.contentResolver, photo, "Title", null)
        return Uri.parse(path)
    }
    /**
     * Cancelled results are ignored. A camera result uploads the file at photoLink; a gallery
     * result resolves the picked URI to a path first. Any exception is swallowed without a
     * message.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_CANCELED) {

            try {
                if (resultCode == Activity.RESULT_OK && requestCode == IMAGE_CAPTURE_CODE) {
                    callUploadImage("file-to-upload", photoLink.toString())
                } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
                    // data!!.data!! throws when the picker returns no URI, and the catch below
                    // drops it silently.
                    val selectedImage = data!!.data!!
                    val realPathFromURI = getRealPathFromURI(selectedImage)
                    val file = File(realPathFromURI)
                    callUploadImage("file-to-upload", realPathFromURI.toString())
                }
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Looks up the MediaStore DATA column for the URI and returns the first row's value. When the
     * query yields no cursor, the URI's own path is returned, and null input gives null. An empty
     * cursor makes getString throw, which the caller's catch absorbs.
     */
    fun getRealPathFromURI(contentUri: Uri?): String? {
        if (contentUri == null) {
            return null
        }
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = contentResolver.query(contentUri, proj, null, null, null)
        if (cursor != null) {
            val column_index: Int = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            return cursor.getString(column_index)
        }
        return contentUri.path
    }

    /**
     * Sends the KYC form. The same hash goes into both the *_id and *_hash fields for front, back
     * and selfie. The hashes come from this session's uploads or, if none, from mGetprofile's
     * stored proofs. The PAN number and the PAN image's hash go as pan_number and pan_hash.
     */
    private fun KYC_VerifyApi() {
        // The PAN field is read whether or not it is visible; for non-India users it is hidden,
        // and whatever text it holds is still sent.
        val pan_num = repancard_edt.getText().toString()
        val aadhaar_num = readhaar_edit.getText().toString()
        // document_type must already be set by the spinner listener. If it is null, the !! below
        // throws before any request is made.
        val doc_typee = document_type?.trim()
        // The loader opened here is closed by the response, parse-error and network-error paths
        // below.
        commonclass!!.loaderViewdd(this)
        val params = JSONObject()
        params.put("user_id", sharedPref!!.getID("loginId"))
        params.put("id_number", aadhaar_num.trim())
        params.put("front_id", adhaarfront_image_hash)
        params.put("front_hash", adhaarfront_image_hash)
        params.put("back_id", adhaarback_image_hash)
        params.put("back_hash", adhaarback_image_hash)
        // image_upload is sent as the integer 1, not as a string.
        params.put("image_upload", "1".toInt())
        params.put("token", sharedPref!!.getToken("token"))
        params.put("selfie_id", selfieimage_hash)
        params.put("selfie_hash", selfieimage_hash)
        params.put("id_name", doc_typee!!.trim())
        params.put("idProofStatus", idProofStatus)
        params.put("selfieProofStatus", selfieProofStatus)
        params.put("pan_number", pan_num.trim())
        params.put("pan_hash", panimage_hash)

        // The body is serialized once here. The empty jsonRequest passed to the constructor is
        // replaced by getBody, which returns this string's bytes.
        val jsonrequest = params.toString()
        val url: String = Api.NON_INDIAN_KYC_SUBMIT

        val jsonRequest = JSONObject()
        // Volley delivers the response on the main thread, which lets the listener touch views and
        // start activities.
        val stringRequest: JsonObjectRequest = object : JsonObjectRequest(Request.Method.POST, url, jsonRequest, Response.Listener<JSONObject> { response ->
            System.out.print(response)
            try {
                if (response != null) {
                    commonclass!!.clossDialogue(this@KYC_VerificationActivity)
                }
                // A missing responseCode or message throws from getString, which lands in the
                // catch and only closes the loader.
                val code = response?.getString("responseCode")
                val msg = response?.getString("message")
                // Only the exact code success counts: it shows the message, opens SettingsActivity
                // and finishes this screen. Any other code shows the message in a snackbar; a null
                // message throws at msg!! and is absorbed by the catch.
                if (code == "success") {
                    Toast.makeText(this@KYC_VerificationActivity, msg, Toast.LENGTH_LONG).show()
                    startActivity(Intent(this@KYC_VerificationActivity, SettingsActivity::class.java))
                    overridePendingTransition(
                        R.anim.exit_left_to_right,
                        R.anim.exit_left_to_right
                    )
                    finish()
                } else {
                    commonclass!!.onSNACK1(
                        select_title_tit,
                        msg!!,
                        resources.getColor(R.color.rose)
                    )
                }
                // Checked after the branch above, so for this message key the raw key is shown
                // first and then the pleaseupload text.
                if (msg == "idproof.front.back.not.blank") {
                    commonclass!!.onSNACK1(
                        uploadimage,
                        getString(R.string.pleaseupload),
                        resources.getColor(R.color.rose)
                    )
                }
            } catch (ex: java.lang.Exception) {
                commonclass!!.clossDialogue(this@KYC_VerificationActivity)
            }
        }, Response.ErrorListener { error: VolleyError? -> commonclass!!.clossDialogue(this@KYC_VerificationActivity)
        }) {
            var mDialog: Dialog? = null
            override fun getBodyContentType(): String {
                if (mDialog != null) mDialog!!.dismiss()
                return "application/json; charset=utf-8"
            }

            @Throws(AuthFailureError::class)
            override fun getBody(): ByteArray {
                return jsonrequest.toByteArray()
            }

            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["x-api-key"] = Config.x_api_key
                headers["x-secret-key"] = Config.x_secret_key
                return headers
            }
        }
        // The first argument is the timeout in milliseconds, the second allows one retry and the
        // third keeps the backoff at 1. With Volley's HurlStack, a 0 timeout reaches
        // HttpURLConnection, where 0 means no timeout.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            0,
            1, 1f
        )
        // A new request queue is created for each submission.
        val requestQueue = Volley.newRequestQueue(this@KYC_VerificationActivity)
        requestQueue.add(stringRequest)
    }

    /**
     * Returns false on the first permission not granted and true when all are granted, so an empty
     * list yields true.
     */
    fun isPermissionsAllowed(
        context: Context,
        vararg permissions: String
    ): Boolean {

        for (permission in permissions) {
            if (ActivityCompat.checkSelfPermission(
                    context,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }

    /**
     * Checks the camera plus the storage permission for the platform: READ_MEDIA_IMAGES above API
     * 32, WRITE_EXTERNAL_STORAGE otherwise. It returns true only when both are already granted. If
     * either is missing, it requests only the missing ones and returns false, and the camera then
     * opens from onRequestPermissionsResult.
     */
    fun checkAndRequestPermissions(context: Activity?): Boolean {
        if (Build.VERSION.SDK_INT > 32) {
            val ext_storage = ContextCompat.checkSelfPermission(
                context!!,
                android.Manifest.permission.READ_MEDIA_IMAGES
            )
            val camera = ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA)
            val listPermission: MutableList<String> = java.util.ArrayList()
            // The camera goes into the list first, and onRequestPermissionsResult below TIRAMISU
            // looks only at grantResults[0]. For example, with the camera already granted and
            // storage missing, the single entry is storage, and denying it gives Permission
            // denied.
            if (camera != PackageManager.PERMISSION_GRANTED) {
                listPermission.add(android.Manifest.permission.CAMERA)
            }
            if (ext_storage != PackageManager.PERMISSION_GRANTED) {
                listPermission.add(android.Manifest.permission.READ_MEDIA_IMAGES)
            }
            if (listPermission.isNotEmpty()) {
                ActivityCompat.requestPermissions(
                    context,
                    listPermission.toTypedArray(),
                    REQUEST_CODE
                )
                return false
            }
        } else {
            val ext_storage = ContextCompat.checkSelfPermission(
                context!!,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            val camera = ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA)
            val listPermission: MutableList<String> = java.util.ArrayList()
            if (camera != PackageManager.PERMISSION_GRANTED) {
                listPermission.add(android.Manifest.permission.CAMERA)
            }
            if (ext_storage != PackageManager.PERMISSION_GRANTED) {
                listPermission.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (listPermission.isNotEmpty()) {
                ActivityCompat.requestPermissions(
                    context,
                    listPermission.toTypedArray(),
                    REQUEST_CODE
                )
                return false
            }
        }
        return true
    }

    /**
     * Returns true only when every entry of PERMISSIONS is granted. Otherwise, if the system says
     * a rationale should be shown for the storage or camera permission, it shows the dialog
     * pointing to App Settings; if not, it requests the whole set under REQUEST_CODE. Both of
     * those paths return false.
     */
    fun askForPermissions(context: Activity): Boolean {
        if (!isPermissionsAllowed(context, *PERMISSIONS)) {
            if (Build.VERSION.SDK_INT > 32) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        context,
                        android.Manifest.permission.READ_MEDIA_IMAGES
                    ) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(
                        context,
                        android.Manifest.permission.CAMERA
                    )
                ) {
                    showPermissionDeniedDialog()
                } else {
                    ActivityCompat.requestPermissions(context, PERMISSIONS, REQUEST_CODE)
                }
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        context,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE
                    ) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(
                        context,
                        android.Manifest.permission.CAMERA
                    )
                ) {
                    showPermissionDeniedDialog()
                } else {
                    ActivityCompat.requestPermissions(context, PERMISSIONS, REQUEST_CODE)
                }
            }
            return false
        }
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only answers to this screen's own requests are handled; any other request code is left
        // to the superclass.
        if (requestCode == REQUEST_CODE) {
            // On TIRAMISU and above, the grant array is ignored and the camera permission is
            // checked directly, followed by the READ_MEDIA_IMAGES permission that set requests.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The gallery opens here whatever the grant outcome.
                if (select_from!! == "Gallery") {
                    openGalleryForImage()
                }
                if (select_from!! == "Camera") {
                    // The camera is checked first, so with both permissions missing the user sees
                    // only the camera message.
                    if (ContextCompat.checkSelfPermission(
                            this@KYC_VerificationActivity,
                            android.Manifest.permission.CAMERA
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        Toast.makeText(
                            applicationContext,
                            "Requires Access to Camara.",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else if (ContextCompat.checkSelfPermission(
                            this@KYC_VerificationActivity,
                            android.Manifest.permission.READ_MEDIA_IMAGES
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        Toast.makeText(
                            applicationContext,
                            "Requires Access to Your Storage.",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        openCamera()
                    }
                }
            } else {
                // Only the first result is inspected. It is the camera when the camera was
                // requested, otherwise the storage permission.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (select_from!! == "Gallery") {
                        openGalleryForImage()
                    }
                    if (select_from!! == "Camera") {
                        openCamera()
                    }
                } else {
                    Toast.makeText(this@KYC_VerificationActivity, "Permission denied", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
    }

    /**
     * Offers a shortcut to this app's details page in system settings, built from a package-scheme
     * URI with packageName; Cancel just closes the dialog. Failures while building or showing it
     * are swallowed.
     */
    private fun showPermissionDeniedDialog() {
        try {
            AlertDialog.Builder(this)
                .setTitle("Permission Denied")
                .setMessage("Permission is denied, Please allow permissions from App Settings.")
                .setPositiveButton("App Settings") { dialogInterface, i ->
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    val uri = Uri.fromParts(
                        "package",
                        packageName, null
                    )
                    intent.data = uri
                    startActivity(intent)
                }
                .setNegativeButton("Cancel", null)
                .show()
        } catch (ignored: Exception) {
        }
    }
    override fun onResume() {
        super.onResume()
        // On every resume the object returned by networkCheck is registered again.
        commonclass!!.networkCheck(this@KYC_VerificationActivity).register()
    }


    /**
     * Fetches the stored KYC record with user_id and token. The response copies stored proofs into
     * the hash fields and fills the document number, document type and PAN number. It also
     * decides, for each proof, whether the user may upload it again.
     */
    fun mGetprofile() {
        // The loader is closed in the response callback, inside the parsing when that fails, and
        // in the error listener.
        commonclass!!.loaderViewdd(this@KYC_VerificationActivity)
        val params = JSONObject()
        params.put("user_id", sharedPref!!.getID("loginId"))
        params.put("token", sharedPref!!.getToken("token"))
        val jsonrequest = params.toString()
        val url: String = Api.KYC_INFO
        val jsonRequest = JSONObject()
        val jobreq: JsonObjectRequest = object : JsonObjectRequest(
            Request.Method.POST,
            url,
            jsonRequest,
            Response.Listener<JSONObject> { response ->
                System.out.print(response)
                if (response != null) {
                    commonclass!!.clossDialogue(this@KYC_VerificationActivity)
                    try {
                        // data.detail must exist. A missing object throws into the catch, which
                        // closes the loader before any view is changed.
                        val jsonObject2 = response.getJSONObject("data")
                        val jsonObject = jsonObject2.getJSONObject("detail")
                        // kyc_text, selfie_ref_image and selfie_ref_content_new are read from the
                        // top level of the response, not from detail; optString yields an empty
                        // string when a key is absent.
                        val kycText: String = response.optString("kyc_text")
                        val selfieImage: String = response.optString("selfie_ref_image")
                        val selfie_ref_content_new: String = response.optString("selfie_ref_content_new")
                        val frontProof = jsonObject.optString("frontProof")
                        val backProof = jsonObject.optString("backProof")
                        val selfieProof = jsonObject.optString("selfieProof")
                        // Stored proofs replace the hash fields only when non-empty, so a
                        // resubmission can reuse them without a new upload. If an upload in this
                        // session also writes a hash, whichever write comes last wins.
                        if (frontProof.length>0) {
                            adhaarfront_image_hash = frontProof
                        }
                        if (backProof.length>0) {
                            adhaarback_image_hash = backProof
                        }
                        if (selfieProof.length>0) {
                            selfieimage_hash = selfieProof
                        }
                        // Uses fromHtml with FROM_HTML_MODE_COMPACT from API 24 on, and the
                        // single-argument form below that.
                        selfie_notes.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Html.fromHtml(
                                selfie_ref_content_new,
                                Html.FROM_HTML_MODE_COMPACT
                            )
                        } else {
                            Html.fromHtml(selfie_ref_content_new)
                        }
                        // The reference selfie is shown first. For an accepted selfie, the stored
                        // selfieProof is loaded into the same view further down, and Glide's newer
                        // request for that view replaces this one.
                        Glide.with(this@KYC_VerificationActivity).load(selfieImage).into(selfie)
                        commonclass!!.clossDialogue(this@KYC_VerificationActivity)
                        val remarks = jsonObject.optString("idProofMsg")
                        val panProofMsg = jsonObject.optString("panProofMsg")
                        val selfieProofMsg = jsonObject.optString("selfieProofMsg")
                        val idReason = jsonObject.optString("idRejectReason")
                        val selfieReason = jsonObject.optString("selfieRejectReason")
                        val panReason = jsonObject.optString("panRejectReason")
                        val documentNo = jsonObject.optString("documentNumber")
                        val panNumber = jsonObject.optString("pan_number")
                        idProofStatus = jsonObject.optString("idProofStatus")
                        selfieProofStatus = jsonObject.optString("selfieProofStatus")
                        val id_type = jsonObject.optString("id_type")
                        readhaar_edit.setText(documentNo)
                        userIdProofStatus = remarks
                        userSelfieStatus = selfieProofMsg

                        // getPosition compares id_type with the adapter's document type strings,
                        // so the stored value must match one of them exactly.
                        doc_type_spinner.setSelection(adapter!!.getPosition(id_type))
                        val imagefront = jsonObject.optString("img")
                        country_spinner.text = mCountry
                        if ("91" == mCountry || "India" == mCountry) {
                            repancard_edt.visibility = View.VISIBLE
                            pan_title.visibility = View.VISIBLE
                            pan_img.visibility = View.VISIBLE
                            // optString returns the text null for a JSON null, which is shown as
                            // an empty PAN field.
                            if ("null" == panNumber) {
                                repancard_edt.setText("")
                            } else {
                                repancard_edt.setText(panNumber)
                            }
                        } else {
                            repancard_edt.visibility = View.GONE
                            pan_title.visibility = View.GONE
                            pan_img.visibility = View.GONE
                        }

                        // The ID branch keys on the idProofMsg text, not on idProofStatus.
                        // Rejected or Unverified shows the reason when present, unlocks the
                        // document controls and empties both image fields, so submit demands new
                        // front and back uploads. The hashes copied from stored proofs above are
                        // kept until those uploads replace them.
                        if ("Rejected" == userIdProofStatus || "Unverified" == userIdProofStatus) {
                            if (idReason != "") {
                                idreason_cons.visibility = View.VISIBLE
                                idreason.text = idReason
                            }
                            proof_status.text = userIdProofStatus
                            selfy_status.text = userSelfieStatus
                            kycstatustxt.text = kycVerifiedText
                            proof_status.text = userIdProofStatus
                            proof_status.setTextColor(getResources().getColor(R.color.rose))
                            doc_type_spinner.setVisibility(View.VISIBLE)
                            documentdata.setVisibility(View.GONE)
                            documentdataview.setVisibility(View.GONE)
                            doc_type_spinner.setEnabled(true)
                            uploadadhaarimage.setEnabled(true)
                            uploadadhaarimage.setClickable(true)
                            uploadadhaarbackimage.setEnabled(true)
                            uploadadhaarbackimage.setClickable(true)
                            adhaarfront_image = ""
                            adhaarback_image = ""

                        }else{
                            // Any other idProofMsg, including an empty one, locks the ID controls
                            // and refills both image fields from the stored proofs, so submit's
                            // front and back checks pass without new uploads.
                            proof_status.text = userIdProofStatus
                            selfy_status.text = userSelfieStatus
                            kycstatustxt.text = kycVerifiedText
                            if (kycVerifiedText == "Verified") {
                                kycstatustxt.setTextColor(getResources().getColor(R.color.green))
                            } else {
                                kycstatustxt.setTextColor(getResources().getColor(R.color.rose))
                            }
                            proof_status.setTextColor(getResources().getColor(R.color.green))
                            uploadadhaarimage.setEnabled(false)
                            uploadadhaarbackimage.setEnabled(false)
                            doc_type_spinner.setEnabled(false)
                            readhaar_edit.setEnabled(false)
                            adhaarfront_image = jsonObject.optString("frontProof")
                            adhaarback_image = jsonObject.optString("backProof")
                            Glide.with(this@KYC_VerificationActivity).load(adhaarfront_image).into(uploadadhaarimage)
                            Glide.with(this@KYC_VerificationActivity).load(adhaarback_image).into(uploadadhaarbackimage)
                        }
                        // The same rule for the selfie, keyed on selfieProofMsg: Rejected or
                        // Unverified empties selfieimage and enables uploadselfie. Otherwise the
                        // stored selfieProof fills selfieimage and is shown in the selfie view.
                        if ("Rejected" == userSelfieStatus || "Unverified" == userSelfieStatus) {
                            if (selfieReason!= "") {
                                slefiereason_cons.visibility = View.VISIBLE
                                selfy_reason.text = selfieReason
                            }
                            selfieimage = ""
                            proof_status.text = userIdProofStatus
                            selfy_status.text = userSelfieStatus
                            kycstatustxt.text = kycVerifiedText
                            uploadselfie.setEnabled(true)
                            selfy_status.setTextColor(getResources().getColor(R.color.rose))
                        }else{
                            proof_status.text = userIdProofStatus
                            selfy_status.text = userSelfieStatus
                            kycstatustxt.text = kycVerifiedText
                            selfy_status.setTextColor(getResources().getColor(R.color.green))
                            selfy_status.text = userSelfieStatus
                            uploadselfie.setEnabled(false)
                            selfieimage = jsonObject.optString("selfieProof")
                            Glide.with(this@KYC_VerificationActivity).load(selfieimage).into(selfie)
                        }

                        // The overall layout follows kycVerifiedText from preferences. Pending and
                        // Verified hide submit and lock the text fields. Rejected shows submit and
                        // unlocks the document fields only when the ID proof itself needs redoing.
                        // Any other value, including null, shows submit without changing the
                        // locks.
                        if (kycVerifiedText == "Pending") {
                            submit.visibility = View.GONE
                            uploadselfie.visibility = View.GONE
                            profile_lay.visibility = View.GONE
                            kyc_lay.visibility = View.VISIBLE
                            repancard_edt.isEnabled = false
                            doc_type_spinner.isEnabled = false
                            readhaar_edit.isEnabled = false
                            kycstatustxt.setTextColor(resources.getColor(R.color.rose))
                        } else if (kycVerifiedText == "Rejected") {
                            submit.visibility = View.VISIBLE
                            profile_lay.visibility = View.GONE
                            kyc_lay.visibility = View.VISIBLE
                            if ("Rejected" == userIdProofStatus || "Unverified" == userIdProofStatus) {
                                doc_type_spinner.isEnabled = true
                                readhaar_edit.isEnabled = true
                            } else {

                                doc_type_spinner.isEnabled = false
                                readhaar_edit.isEnabled = false
                            }
                            kycstatustxt.setTextColor(resources.getColor(R.color.rose))
                        } else if (kycVerifiedText == "Verified") {
                            submit.visibility = View.GONE
                            profile_lay.visibility = View.GONE
                            kyc_lay.visibility = View.VISIBLE
                            kyc_mobil.isEnabled = false
                            repancard_edt.isEnabled = false
                            doc_type_spinner.isEnabled = false
                            readhaar_edit.isEnabled = false
                            kycstatustxt.setTextColor(resources.getColor(R.color.green))
                        } else {
                            submit.visibility = View.VISIBLE
                            profile_lay.visibility = View.GONE
                            kyc_lay.visibility = View.VISIBLE
                            kycstatustxt.setTextColor(resources.getColor(R.color.rose))
                        }
                        // The kyc_text note appears only for India users whose state is Pending or
                        // Rejected.
                        if ("91" == mCountry || "India" == mCountry) {
                            if (kycVerifiedText == "Pending" || kycVerifiedText == "Rejected") {
                                note_txt.visibility = View.VISIBLE
                                note_txt.text = kycText
                            }
                        }
                    } catch (ex: java.lang.Exception) {
                        commonclass!!.clossDialogue(this@KYC_VerificationActivity)
                    }
                }
            },
            Response.ErrorListener { error: VolleyError? -> commonclass!!.clossDialogue(this@KYC_VerificationActivity)
                Toast.makeText(this@KYC_VerificationActivity, "Connection in progress",
                    Toast.LENGTH_LONG).show()
            }) {
            // The JSON body, headers and retry policy here match the KYC_VerifyApi request.
            var mDialog: Dialog? = null
            override fun getBodyContentType(): String {
                if (mDialog != null) mDialog!!.dismiss()
                return "application/json; charset=utf-8"
            }

            @Throws(AuthFailureError::class)
            override fun getBody(): ByteArray {
                return jsonrequest.toByteArray()
            }

            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["x-api-key"] = Config.x_api_key
                headers["x-secret-key"] = Config.x_secret_key
                return headers
            }
        }
        jobreq.retryPolicy = DefaultRetryPolicy(
            0,
            1, 1f
        )
        val requestQueue = Volley.newRequestQueue(this@KYC_VerificationActivity)
        requestQueue.add(jobreq)
    }


    /**
     * Uploads the file at image as multipart part file with type image/jpeg through uploadImage.
     * It passes a token from getJToken(ex_ms) and the fixed values android and kyc. The callback
     * stores the result according to type.
     */
    fun callUploadImage(folder: String, image: String) {
        commonclass!!.loaderViewdd(this)
        // An an_ex_t preference that is not a number makes toInt throw here, before the request is
        // built.
        if (sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()) {
            ex_ms = (50000).toInt()
        } else {
            ex_ms = sharedPref!!.getPreferenz("an_ex_t")!!.toInt()
        }
        val file = File(image)
        val reqFile: RequestBody = RequestBody.create("image/jpeg".toMediaTypeOrNull(), file)
        val body = MultipartBody.Part.createFormData("file", file.getName(), reqFile)
        // A fresh Commonclass builds the multipart service. The call is enqueued, so the callback
        // runs later.
        val service: RemoteApis? = Commonclass().createRestAdaptorForMulti()
        val call = service!!.uploadImage(commonclass!!.getJToken(ex_ms),"android","kyc",body)
        call.enqueue(object : Callback<ImageResponse?> {
            override fun onResponse(call: retrofit2.Call<ImageResponse?>, response: retrofit2.Response<ImageResponse?>) {
                try {
                    // The loader is closed before the body is dereferenced, so a null body, for
                    // example from an error status, still closes it; the exception from res!! is
                    // then printed and no field changes.
                    val res = response.body()
                    commonclass!!.clossDialogue(this@KYC_VerificationActivity)
                    val hash = res!!.message.hash
                    val imageurl = res.message.imageurl
                    // Each branch stores the URL and hash for its slot. When the hash is
                    // non-empty, it then passes the hash string to loadImage as the address to
                    // display. Any other type value stores nothing.
                    if (type==0) {
                        pancard_image = imageurl
                        pancard_image_hash = hash
                        if (!TextUtils.isEmpty(pancard_image_hash)) {
                            loadImage(pancard_image_hash!!, uploadimage)
                        }
                    }else if (type == 1) {
                        adhaarfront_image = imageurl
                        adhaarfront_image_hash = hash
                        if (!TextUtils.isEmpty(adhaarfront_image_hash)) {
                            loadImage(adhaarfront_image_hash!!, uploadadhaarimage)
                        }
                    } else if (type == 2) {
                        adhaarback_image = imageurl
                        adhaarback_image_hash = hash
                        if (!TextUtils.isEmpty(adhaarback_image_hash)) {
                            loadImage(adhaarback_image_hash!!, uploadadhaarbackimage)
                        }
                    } else if (type == 3) {
                        selfieimage = imageurl
                        selfieimage_hash = hash
                        if (!TextUtils.isEmpty(selfieimage_hash)) {
                            loadImage(selfieimage_hash!!, selfie)
                        }
                    }else if (type == 4) {
                        panimage = imageurl
                        panimage_hash = hash
                        if (!TextUtils.isEmpty(panimage_hash)) {
                            loadImage(panimage_hash!!, uploadpanimage)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Transport failures only close the loader; nothing is shown and no field changes.
            override fun onFailure(call: Call<ImageResponse?>, t: Throwable) {
                try {
                    commonclass!!.clossDialogue(this@KYC_VerificationActivity)
                } catch (e: java.lang.Exception) {
                }
            }
        })
    }
}
