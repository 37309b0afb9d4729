/*
 * Shows the signed-in user's profile and lets them edit it. mGetprofile posts the stored id and
 * token and fills the form. Each pencil icon unlocks one field, and Submit checks the fields and
 * then sends them with mUpdateprofile; on success that reloads the profile and moves on to
 * SettingsActivity. A new picture comes from the gallery or the camera: showpic and
 * checkAndRequestPermissions start it, onRequestPermissionsResult resumes the source saved in
 * select_from, and onActivityResult uploads the file, compressing it first when it is over 4 MiB.
 * The returned hash becomes the profile value. onResume locks the form unless the stored
 * u_kycVerifiedText is Unverified or Rejected.
 */
package com.application.koinbazar.ui

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.controller.AWSUtil
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.ImageResponse
import com.application.koinbazar.model.countryModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

import java.io.ByteArrayOutputStream
import java.io.File

import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response as RetrofitResponse

/**
 * Each network call opens a loader through commonclass before it is sent and closes it in its own
 * callbacks, so every new request path needs a matching clossDialogue on success, failure and
 * exception.
 */
class ProfileActivity : AppCompatActivity(), AWSUtil.AWSAction {
    var sharedPref: SharedPreference? = null
    var commonclass: Commonclass? = null
    /**
     * Profile value from the last mGetprofile response; mUpdateprofile sends it back unchanged
     * when no picture has been uploaded in this session, that is, when profile_hash is null or
     * empty.
     */
    var prof: String? = null
    /**
     * Kept as the server's text and compared as a string in mGetprofile, not parsed to a number.
     */
    var profile_count: String? = null
    /**
     * Cleared each time the picture is tapped and set to the returned image url in the upload
     * callbacks.
     */
    var mProf_image: String? = null
    /**
     * Hash from the upload response; it is loaded into uploadImg as the image url and wins over
     * prof as the profile field of the update request.
     */
    var profile_hash: String? = null
    var mCountry: String? = null
    /**
     * Set only after a successful update, so that the mGetprofile it triggers opens
     * SettingsActivity and finishes; a first load at startup leaves it false and stays on screen.
     */
    var update_status: Boolean = false
    /**
     * Passed to getJToken: the number stored under an_ex_t, or 50000 when that preference is null
     * or empty; a non-numeric stored value makes toInt throw.
     */
    var ex_ms: Int = 0
    /**
     * Absolute path of the file the camera app is asked to write; onActivityResult reads it back
     * to find the captured picture.
     */
    var photoLink: String? = null
    var isProfileupload:String? = "1"
    private var adapter: ArrayAdapter<String>? = null
    private var adapter1: ArrayAdapter<String>? = null
    /**
     * Used for both the permission requests and the gallery pick; the two arrive through different
     * callbacks, so sharing the number does not mix them up.
     */
    val REQUEST_CODE = 100
    /**
     * Request code that marks the camera result in onActivityResult.
     */
    private val IMAGE_CAPTURE_CODE = 1001
    var countrylist: List<countryModel> = ArrayList<countryModel>()
    val countrynamelist = ArrayList<String>()
    var image_uri: Uri? = null
    /**
     * Either "Gallery" or "Camera", written in showpic before permissions are checked;
     * onRequestPermissionsResult dereferences it with !!, so it must be set before any request
     * with REQUEST_CODE is made.
     */
    var select_from: String? = null
    /**
     * Starts true; onResume sets it from the KYC state, but onCreate reads it before onResume
     * runs.
     */
    var imageClick: Boolean = true
    /**
     * Permission set picked once per API level: API 33 and up asks for READ_MEDIA_IMAGES, lower
     * levels ask for the two external-storage permissions, and camera is in both.
     */
    private val PERMISSIONS: Array<out String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES
            )
        } else {
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }

    /**
     * Returns true only when every entry of PERMISSIONS is already granted. Otherwise it either
     * shows the settings dialog or starts a request, and returns false; the answer to that request
     * arrives later in onRequestPermissionsResult.
     */
    fun askForPermissions(context: Activity): Boolean {
        if (!isPermissionsAllowed(context, *PERMISSIONS)) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                // S_V2 is API 32, so this branch covers the same API 33+ range in which
                // READ_MEDIA_IMAGES exists.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        context,
                        Manifest.permission.READ_MEDIA_IMAGES
                    ) &&
                    ActivityCompat.shouldShowRequestPermissionRationale(
                        context,
                        Manifest.permission.CAMERA
                    )
                ) {
                    // The dialog is shown only when the rationale flag is set for both the media
                    // permission and camera; if only one is set, the request is made again.
                    showPermissionDeniedDialog()
                } else {
                    ActivityCompat.requestPermissions(context, PERMISSIONS, REQUEST_CODE)
                }
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                    ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.CAMERA)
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

    /**
     * Stops at the first permission that is not granted; an empty argument list returns true.
     */
    fun isPermissionsAllowed(context: Context, vararg permissions: String): Boolean {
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
     * Sends the user to the system detail page for this app, where denied permissions can be
     * turned on by hand; Cancel just closes the dialog.
     */
    private fun showPermissionDeniedDialog() {
        AlertDialog.Builder(this)
            .setTitle("Permission Denied")
            .setMessage("Permission is denied, Please allow permissions from App Settings.")
            .setPositiveButton("App Settings") { dialog, which ->
                val intent = Intent().apply {
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    // A package: URI built from this app's package name picks which app's settings
                    // page opens.
                    data = Uri.fromParts("package", packageName, null)
                    startActivity(this)
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only answers to this activity's own REQUEST_CODE are handled; they come from
        // checkAndRequestPermissions or askForPermissions.
        if (requestCode == REQUEST_CODE) {
            // On API 33 and up grantResults is not read. The gallery opens whatever was answered,
            // while the camera branch re-checks both camera and READ_MEDIA_IMAGES and shows a
            // toast for the first one missing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (select_from!! == "Gallery"){
                    openGalleryForImage()
                }
                if (select_from!! == "Camera"){
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED
                    ){
                        Toast.makeText(applicationContext, "Requires Access to Camara.", Toast.LENGTH_SHORT).show()

                    }else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) !=
                        PackageManager.PERMISSION_GRANTED
                    ){
                        Toast.makeText(applicationContext, "Requires Access to Your Storage.", Toast.LENGTH_SHORT).show()

                    }else{
                        openCamera()
                    }
                }
            } else if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (select_from!! == "Gallery"){
                    openGalleryForImage()
                }
                if (select_from!! == "Camera"){
                    openCamera()

                }
            } else {
                // Access denied
                showPermissionDeniedDialog()
            }
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The camera app can run while this activity is destroyed; restoring the path in onCreate
        // lets onActivityResult in the new instance find the captured file.
        outState.putString("photoLink", photoLink)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null bundle means the activity is being recreated, so the camera path is read back
        // before anything uses it.
        if (savedInstanceState != null) {
            photoLink = savedInstanceState.getString("photoLink")
        }
        // Leaves rotation to the system, so the activity can be recreated on rotation and lose
        // fields such as select_from; photoLink is kept in the saved state.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        setContentView(R.layout.activity_profile_new)
        sharedPref = SharedPreference(this)
        commonclass = Commonclass()
        commonclass!!.networkCheck(this)
        // A light status bar is used when no theme is stored or when the stored theme is "light";
        // any other stored value keeps the default bar.
        if (sharedPref!!.getthme("theme").isNullOrEmpty()) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            if (sharedPref!!.getthme("theme") == "light") {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }

        var currencyspinner = findViewById<Spinner>(R.id.currencyspinner)
        var referalcurrnspinner = findViewById<Spinner>(R.id.referalcurrnspinner)

        // The two spinners are filled from fixed string arrays in resources and share the same
        // item and dropdown layouts.
        adapter = ArrayAdapter<String>(this, R.layout.spinner_text, R.id.tv_spinner, resources.getStringArray(R.array.defaultcurrn_list))
        adapter!!.setDropDownViewResource(R.layout.dropdown_spinnertext)
        currencyspinner.adapter = adapter

        adapter1 = ArrayAdapter<String>(this, R.layout.spinner_text, R.id.tv_spinner, resources.getStringArray(R.array.referalcurrn_list))
        adapter1!!.setDropDownViewResource(R.layout.dropdown_spinnertext)
        referalcurrnspinner.adapter = adapter1


        // imageClick is still its initial true here, because onResume has not run yet, so the
        // listener is always attached; onResume instead disables the view when the profile is
        // locked.
        if (imageClick) {
            findViewById<ImageView>(R.id.uploadImg).setOnClickListener {
                // Clears the previous upload's image url before a new source is chosen.
                mProf_image = ""
                showpic()
            }
        }
        findViewById<ImageView>(R.id.security_back).setOnClickListener {
            overridePendingTransition(R.anim.exit_left_to_right, R.anim.exit_left_to_right)
            finish()
        }
        // This runs before mGetprofile has filled the form, so it sees only the layout's initial
        // address text.
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.address_edt).text)){
            findViewById<ImageView>(R.id.address_editz).visibility = View.GONE
        }

        // Each pencil icon follows the same pattern: it hides itself and enables its one field, so
        // only the fields the user opened become editable.
        findViewById<ImageView>(R.id.f_name_editz).setOnClickListener {
            findViewById<ImageView>(R.id.f_name_editz).visibility =View.GONE
            findViewById<EditText>(R.id.firstname_edt).isEnabled = true
        }

        findViewById<ImageView>(R.id.l_name_editz).setOnClickListener {
            findViewById<ImageView>(R.id.l_name_editz).visibility =View.GONE
            findViewById<EditText>(R.id.lastname_edt).isEnabled = true
        }

        findViewById<ImageView>(R.id.address_editz).setOnClickListener {
            findViewById<ImageView>(R.id.address_editz).visibility =View.GONE
            findViewById<EditText>(R.id.address_edt).isEnabled = true
        }

        findViewById<ImageView>(R.id.state_edtz).setOnClickListener {
            findViewById<ImageView>(R.id.state_edtz).visibility =View.GONE
            findViewById<EditText>(R.id.state_edt).isEnabled = true
        }

        findViewById<ImageView>(R.id.city_edtz).setOnClickListener {
            findViewById<ImageView>(R.id.city_edtz).visibility =View.GONE
            findViewById<EditText>(R.id.city_edt).isEnabled = true
        }

        findViewById<ImageView>(R.id.pincode_edtz).setOnClickListener {
            findViewById<ImageView>(R.id.pincode_edtz).visibility =View.GONE
            findViewById<EditText>(R.id.pincode_edt).isEnabled = true
        }



        // Fields are checked in the order first name, last name, address, pincode, city, state;
        // the first empty one gets a snackbar and nothing is sent, and only when all six have text
        // does mUpdateprofile run.
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            findViewById<TextView>(R.id.tvSubmit).startAnimation(
                AnimationUtils.loadAnimation(this, R.anim.scale_down)
            )
            if (findViewById<EditText>(R.id.firstname_edt).text.toString().isEmpty()) {
                commonclass!!.onSNACK1(findViewById<ConstraintLayout>(R.id.mProfileview), getString(R.string.firstname_need), resources.getColor(R.color.rose))
            } else if (findViewById<EditText>(R.id.lastname_edt).text.toString().isEmpty()) {
                commonclass!!.onSNACK1(findViewById<ConstraintLayout>(R.id.mProfileview), getString(R.string.lastname_need), this?.resources!!.getColor(R.color.rose))
            }  else if (findViewById<EditText>(R.id.address_edt).text.toString().isEmpty()) {
                commonclass!!.onSNACK1(findViewById<ConstraintLayout>(R.id.mProfileview), getString(R.string.address_need), this?.resources!!.getColor(R.color.rose))
            } else if (findViewById<EditText>(R.id.pincode_edt).text.toString().isEmpty()) {
                commonclass!!.onSNACK1(findViewById<ConstraintLayout>(R.id.mProfileview), getString(R.string.pincode_need), this?.resources!!.getColor(R.color.rose))
            } else if (findViewById<EditText>(R.id.city_edt).text.toString().isEmpty()) {
                commonclass!!.onSNACK1(findViewById<ConstraintLayout>(R.id.mProfileview), getString(R.string.city_need), this?.resources!!.getColor(R.color.rose))
            } else if (findViewById<EditText>(R.id.state_edt).text.toString().isEmpty()) {
                commonclass!!.onSNACK1(findViewById<ConstraintLayout>(R.id.mProfileview), getString(R.string.state_need), this?.resources!!.getColor(R.color.rose))
            } else {
                mUpdateprofile()
            }
        }

        // The profile request is sent asynchronously, and its response is handled on the main
        // thread after onCreate returns, by which time the city watcher below is registered.
        mGetprofile()


        callListeners()
    }

    fun callListeners() {

        // Collapses any run of whitespace in the city field into one space while the user types or
        // while the text is set from code.
        findViewById<EditText>(R.id.city_edt).addTextChangedListener(object : TextWatcher {
            var isReplacing = false
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}


            override fun afterTextChanged(s: Editable) {
                if (!isReplacing) {
                    // setText inside this callback fires afterTextChanged again; the flag makes
                    // that nested call do nothing, so the field is rewritten once instead of
                    // recursing.
                    isReplacing = true

                    // Replace multiple spaces with a single space
                    val originalText = s.toString()
                    // The \s+ pattern matches tabs and line breaks as well as spaces, so
                    // "New\tYork" also becomes "New York".
                    val modifiedText = originalText.replace("\\s+".toRegex(), " ")

                    // Check if the text has changed
                    if (originalText != modifiedText) {
                        // Preserve the cursor position
                        val cursorStart = findViewById<EditText>(R.id.city_edt).selectionStart
                        val cursorEnd = findViewById<EditText>(R.id.city_edt).selectionEnd

                        // Update the EditText with the modified text
                        findViewById<EditText>(R.id.city_edt).setText(modifiedText)

                        // Restore the cursor position
                        val newStart = originalText.substring(0, cursorStart).replace("\\s+".toRegex(), " ").length
                        val newEnd = originalText.substring(0, cursorEnd).replace("\\s+".toRegex(), " ").length
                        // The cursor is mapped by collapsing the text before it. For example, "New
                        // York" with the cursor at 5 gives "New " of length 4, so the caret stays
                        // right after the single remaining space.
                        findViewById<EditText>(R.id.city_edt).setSelection(newStart, newEnd)
                    }

                    // Reset after the rewrite so that the next user edit is checked again.
                    isReplacing = false
                }
            }
        })
    }

    /**
     * Loads a remote image into the given view with a green spinner as placeholder. Both Glide
     * outcomes close the commonclass loader, because the upload callbacks leave it to this load to
     * finish; any exception while building the request is swallowed.
     */
    fun loadImage(url: String, imageview: ImageView) {

        try {
            val circularProgressDrawable = CircularProgressDrawable(this)
            circularProgressDrawable.strokeWidth = 5f
            circularProgressDrawable.centerRadius = 30f
            circularProgressDrawable.setColorSchemeColors(resources.getColor(R.color.green))
            circularProgressDrawable.start()
            // centerCrop plus an override of 2000 by 2000 limits the decoded size instead of
            // keeping the image at full resolution.
            Glide.with(this)
                .load(url)
                .placeholder(circularProgressDrawable)
                .centerCrop()
                .apply(RequestOptions().override(2000, 2000))
                .listener(object : RequestListener<Drawable?> {
                    override fun onLoadFailed(
                        e: GlideException?, model: Any?, target: Target<Drawable?>, isFirstResource: Boolean
                    ): Boolean {
                        commonclass!!.clossDialogue(this@ProfileActivity)

                        // Returning false lets Glide go on with its normal handling, so the view
                        // still gets the error state or the loaded drawable.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?, model: Any?, target: Target<Drawable?>?,
                        dataSource: DataSource?, isFirstResource: Boolean
                    ): Boolean {
                        commonclass!!.clossDialogue(this@ProfileActivity)
                        return false
                    }
                }).into(imageview)
        } catch (ignored: java.lang.Exception) {
        }

    }

    /**
     * The picked item comes back to onActivityResult under REQUEST_CODE with its content Uri in
     * data.
     */
    private fun openGalleryForImage() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        intent.putExtra(MediaStore.EXTRA_OUTPUT, image_uri)
        startActivityForResult(intent, REQUEST_CODE)
    }

    /**
     * Offers Gallery or Camera and records the choice in select_from before asking for
     * permissions, so that a grant arriving later in onRequestPermissionsResult can resume the
     * same source.
     */
    fun showpic() {
        val optionsMenu = arrayOf<CharSequence>("Gallery", "Camera")
        // create a dialog for showing the optionsMenu //
        val builder: AlertDialog.Builder = AlertDialog.Builder(this@ProfileActivity)
        // set the items in builder //
        builder.setTitle("Choose Your Option")
        // The choice is matched on the item text, so renaming a menu entry also needs the
        // comparison strings changed.
        builder.setItems(optionsMenu) { dialogInterface, i ->
            if (optionsMenu[i] == "Gallery") {
                select_from = "Gallery"
                if (checkAndRequestPermissions(this@ProfileActivity)) {
                    openGalleryForImage()
                }
            } else if (optionsMenu[i] == "Camera") {
                select_from = "Camera"
                Log.d("showpicPermi", "false")
                if (checkAndRequestPermissions(this@ProfileActivity)) {
                    openCamera()
                }
            }
        }
        builder.show()
    }

    /**
     * Asks only for the permissions still missing and returns true when nothing is missing. Camera
     * and storage are both required for either source; for example, with camera granted and
     * READ_MEDIA_IMAGES not, it requests just READ_MEDIA_IMAGES and returns false.
     */
    fun checkAndRequestPermissions(context: Activity?): Boolean {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            var storagePermission =
                ContextCompat.checkSelfPermission(context!!, Manifest.permission.READ_MEDIA_IMAGES)
            val camerapermission =
                ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
            var listPermissionsNeeded: MutableList<String> = java.util.ArrayList()

            if (camerapermission != PackageManager.PERMISSION_GRANTED) listPermissionsNeeded.add(
                Manifest.permission.CAMERA
            )
            if (storagePermission != PackageManager.PERMISSION_GRANTED) listPermissionsNeeded.add(
                Manifest.permission.READ_MEDIA_IMAGES
            )
            // A false return means a request is now pending, and the picker opens from
            // onRequestPermissionsResult instead of here.
            if (listPermissionsNeeded.isNotEmpty()) {
                ActivityCompat.requestPermissions(
                    context,
                    listPermissionsNeeded.toTypedArray(),
                    REQUEST_CODE
                )
                return false
            }
            return true
        }else{
            // Below API 33 the storage check uses WRITE_EXTERNAL_STORAGE, while PERMISSIONS also
            // lists READ_EXTERNAL_STORAGE.
            var storagePermission =
                ContextCompat.checkSelfPermission(context!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val camerapermission =
                ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
            var listPermissionsNeeded: MutableList<String> = java.util.ArrayList()

            if (camerapermission != PackageManager.PERMISSION_GRANTED) listPermissionsNeeded.add(
                Manifest.permission.CAMERA
            )
            if (storagePermission != PackageManager.PERMISSION_GRANTED) listPermissionsNeeded.add(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            if (listPermissionsNeeded.isNotEmpty()) {
                ActivityCompat.requestPermissions(
                    context,
                    listPermissionsNeeded.toTypedArray(),
                    REQUEST_CODE
                )
                return false
            }
            return true
        }


    }
    var fileUri: Uri? = null
    /**
     * Inserts the bitmap into the MediaStore images collection with the title "Title" and returns
     * the string path it gives back, parsed as a Uri.
     */
    fun getImageUri(applicationContext: Context, photo: Bitmap): Uri {
        val bytes = ByteArrayOutputStream()
        val path = MediaStore.Images.Media.insertImage(applicationContext.contentResolver, photo, "Title", null)
        return Uri.parse(path)
    }

    /**
     * Turns a content Uri into a file path by reading the DATA column of the first row; when the
     * resolver returns no cursor, the Uri's own path is used instead.
     */
    fun getRealPathFromURI(uri: Uri?): String? {
        if (uri == null) {
            return null
        }
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = contentResolver.query(uri, projection, null, null, null)
        if (cursor != null) {
            // getColumnIndexOrThrow throws if the provider has no DATA column, and getString
            // returns the value found in the first row.
            val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            return cursor.getString(columnIndex)
        }
        return uri.path
    }





    var currentPhotoPath: String? = null
    /**
     * Has the camera app write a full-size picture into a file this app names, rather than
     * returning a thumbnail, then waits for IMAGE_CAPTURE_CODE in onActivityResult.
     */
    private fun openCamera() {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // A millisecond timestamp gives each capture its own file name, for example
        // 1700000000000.png.
        val photoFileUri = getPhotoFileUri("${System.currentTimeMillis()}.png")
        photoLink = photoFileUri.absolutePath
        // The authority must equal packageName plus ".provider", which is what a FileProvider
        // entry in the manifest has to declare.
        fileUri = FileProvider.getUriForFile(
            this,
            packageName + ".provider", // Use getPackageName() to dynamically get the package name
            photoFileUri
        )
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
        // On Lollipop and older the write grant for the content Uri is added explicitly as a flag.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        startActivityForResult(cameraIntent, IMAGE_CAPTURE_CODE)
    }

    /**
     * Returns a File that is not created yet; the camera app creates it. The folder is tried in
     * order: KoinBX under Documents on API 30 and up or under the storage root below it, then
     * KoinBX under Pictures, then Pictures itself.
     */
    fun getPhotoFileUri(fileName: String): File{
        var direcDownloaded: File
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            direcDownloaded = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath, "KoinBX")
        }else{
            direcDownloaded = File(Environment.getExternalStorageDirectory().absolutePath, "KoinBX")
        }

        // mkdirs can fail without throwing, so each fallback checks exists again instead of
        // trusting the return value.
        if (!direcDownloaded.exists()) {
            direcDownloaded.mkdirs()
        }

        if (!direcDownloaded.exists()){
            direcDownloaded = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath, "KoinBX")
            direcDownloaded.mkdirs()
        }

        if (!direcDownloaded.exists()){
            direcDownloaded = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath)
            direcDownloaded.mkdirs()
        }

        // Joins the chosen folder and the file name with the platform separator.
        val mediaFile =
            File(direcDownloaded.getPath() + File.separator + fileName)
        return mediaFile
    }



    /**
     * Handles the two picture sources separately: the camera result is read from photoLink, and
     * the gallery result from the returned Uri. Both send files over the limit to compression and
     * the rest straight to upload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == IMAGE_CAPTURE_CODE) {
            val imagefile = File(photoLink)
            val fileSizeInBytes = imagefile.length()
            // The size is divided by 1024 twice, so the value is in mebibytes: 5,242,880 bytes
            // gives 5.0, which is above 4.0 and is compressed, while 3,145,728 bytes gives 3.0 and
            // is uploaded as is.
            val finalimage_KB = fileSizeInBytes / (1024.0 * 1024.0)
            val filekb = finalimage_KB.toDouble()
            if (filekb > 4.0) {
                compressImage(photoLink.toString())
            } else {
                callUploadImage("file-to-upload", photoLink.toString())
            }
        }
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            // A gallery result is expected to carry the picked item's Uri in data.
            val imageUri: Uri = data!!.data!!
            val path: String? = getRealPathFromURI(imageUri)
            val imagefile = File(path)
            val fileSizeInBytes = imagefile.length()
            val finalimage_KB = fileSizeInBytes / (1024.0 * 1024.0)
            val filekb = finalimage_KB.toDouble()
            if (filekb > 4.0) {
                compressImage(path!!)
            } else {
                callUploadImage("file-to-upload", path.toString())
            }
        }
    }
    /**
     * Compresses the picture with Luban before upload. onStart shows the loader, success hands the
     * result to compressCall, and an error only closes the loader.
     */
    private fun compressImage(path: String) {
        Luban.compress(this, File(path)).putGear(1)
            .launch(object : OnCompressListener {
                override fun onStart() {
                    commonclass!!.loaderViewdd(this@ProfileActivity)
                }

                // A null result file leaves the flow here without an upload.
                override fun onSuccess(file: File?) {
                    if (file != null) {
                        compressCall("file-to-upload", file)

                    }
                }

                override fun onError(e: Throwable?) {
                    commonclass!!.clossDialogue(this@ProfileActivity)
                }

            })
    }

    /**
     * Uploads the file at the given path as a multipart part named file with the image/jpeg type,
     * calling uploadImage with a token from getJToken, "android" and "profile". The folder
     * argument is not used in the body.
     */
    fun callUploadImage(folder: String, image: String) {
        commonclass!!.loaderViewdd(this@ProfileActivity)
        // Same timing rule as the request headers: an_ex_t when set, otherwise 50000.
        val getEXT = sharedPref!!.getPreferenz("an_ex_t")
        if (getEXT.isNullOrEmpty()) {
            ex_ms = 50000
        } else {
            ex_ms = getEXT.toInt()
        }


        val file = File(image)
        val requestBody = RequestBody.create("image/jpeg".toMediaTypeOrNull(), file)
        val docs = MultipartBody.Part.createFormData("file", file.name, requestBody)
        val call = Commonclass().createRestAdaptorForMulti()!!
            .uploadImage(commonclass!!.getJToken(ex_ms), "android", "profile", docs)
        // The callback runs after the loader was opened above, so every outcome has to close it.
        call.enqueue(object : Callback<ImageResponse> {
            override fun onResponse(call: Call<ImageResponse>, response: RetrofitResponse<ImageResponse>) {
                try {
                    val data = response.body()
                    // The loader is closed before the body is read, so a null body still closes it
                    // before the exception is caught and printed.
                    commonclass!!.clossDialogue(this@ProfileActivity)
                    profile_hash = data!!.message.hash.toString()
                    mProf_image = data!!.message.imageurl.toString()
                    // The returned hash is used as the url of the new picture, and loadImage
                    // closes the loader a second time when Glide finishes.
                    loadImage(profile_hash!!, findViewById(R.id.uploadImg))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // A network failure only closes the loader; profile_hash keeps its earlier value.
            override fun onFailure(call: Call<ImageResponse>, t: Throwable) {
                try {
                    commonclass!!.clossDialogue(this@ProfileActivity)
                } catch (e: Exception) {
                }
            }
        })
    }


    /**
     * Takes the compressed File from Luban directly but otherwise repeats callUploadImage step for
     * step, so a change to the upload request has to be made in both.
     */
    fun compressCall(folder: String, file: File) {
        commonclass!!.loaderViewdd(this@ProfileActivity)
        val getEXT = sharedPref!!.getPreferenz("an_ex_t")
        if (getEXT.isNullOrEmpty()) {
            ex_ms = 50000
        } else {
            ex_ms = getEXT.toInt()
        }
        val requestBody = RequestBody.create("image/jpeg".toMediaTypeOrNull(), file)
        val docs = MultipartBody.Part.createFormData("file", file.name, requestBody)
        val call = Commonclass().createRestAdaptorForMulti()!!
            .uploadImage(commonclass!!.getJToken(ex_ms), "android", "profile", docs)
        call.enqueue(object : Callback<ImageResponse> {
            override fun onResponse(call: Call<ImageResponse>, response: RetrofitResponse<ImageResponse>) {
                try {
                    val data = response.body()
                    commonclass!!.clossDialogue(this@ProfileActivity)
                    profile_hash = data!!.message.hash.toString()
                    mProf_image = data!!.message.imageurl.toString()
                    loadImage(profile_hash!!, findViewById(R.id.uploadImg))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ImageResponse>, t: Throwable) {
                try {
                    commonclass!!.clossDialogue(this@ProfileActivity)
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * Posts the form as JSON to PROFILE_UPDATE. Text is trimmed before sending, and profile_type
     * is always 1. On status "1" it sets update_status and reloads the profile, which then leaves
     * for SettingsActivity.
     */
    fun mUpdateprofile() {
        commonclass!!.loaderViewdd(this@ProfileActivity)
        val jsonBody = JSONObject()
        jsonBody.put("user_id", sharedPref!!.getID("loginId"))
        jsonBody.put("token", sharedPref!!.getToken("token"))
        jsonBody.put("address", findViewById<EditText>(R.id.address_edt).text.toString().trim())
        jsonBody.put("first_name", findViewById<EditText>(R.id.firstname_edt).text.toString().trim())
        jsonBody.put("last_name", findViewById<EditText>(R.id.lastname_edt).text.toString().trim())
        jsonBody.put("postal_code", findViewById<EditText>(R.id.pincode_edt).text.toString().trim())
        // A fresh upload's hash replaces the stored profile value; without one, the value read by
        // mGetprofile is sent back.
        if (profile_hash.isNullOrEmpty()){
            jsonBody.put("profile", prof)
        }else{
            jsonBody.put("profile", profile_hash)

        }
        jsonBody.put("state", findViewById<EditText>(R.id.state_edt).text.toString().trim())
        jsonBody.put("city", findViewById<EditText>(R.id.city_edt).text.toString().trim())
        jsonBody.put("profile_type", 1)

        val requestBody = jsonBody.toString()
        val Config: String = Api.PROFILE_UPDATE
        val parmas: JSONObject = JSONObject()
        // The empty parmas object is given only to satisfy the constructor; getBody below replaces
        // the body with the JSON built above.
        val request: JsonObjectRequest = object : JsonObjectRequest(Method.POST, Config, parmas, Response.Listener { response ->
            System.out.print(response)
            if (response != null) {
                commonclass!!.clossDialogue(this@ProfileActivity)
                try {
                    val responseCode = response.optString("responseCode")
                    val responseText = response.optString("success")
                    val mess = response.optString("message")
                    val status = response.optString("status")
                    // status is compared as text, so "1" means success; any other value shows the
                    // server's message in a snackbar and keeps the form open.
                    if (status == "1") {
                        // Must be set before mGetprofile is called, because that reload's success
                        // handler reads it to decide whether to leave the screen.
                        update_status = true
                        mGetprofile()
                        sharedPref!!.setuserinfo("u_firstname", findViewById<EditText>(R.id.firstname_edt).text.toString())
                        Toast.makeText(this@ProfileActivity, mess, Toast.LENGTH_LONG).show()
                    } else {
                        commonclass!!.onSNACK1(findViewById<EditText>(R.id.city_edt),mess, this@ProfileActivity.resources!!.getColor(R.color.rose))

                    }
                } catch (e: Exception) {
                    commonclass!!.clossDialogue(this@ProfileActivity)
                }
            }
        }, Response.ErrorListener { error ->
            commonclass!!.clossDialogue(this@ProfileActivity)
            Toast.makeText(this@ProfileActivity, "Server Error", Toast.LENGTH_LONG).show()
        }) {

            // Sends the JSON built before the request, encoded as UTF-8.
            override fun getBody(): ByteArray {
                return requestBody.toByteArray(Charsets.UTF_8)
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }

            // kb-type is always "android"; kb-token is added only when the stored an_jt_status is
            // "1", with its timing from an_ex_t or 50000.
            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                if (sharedPref!!.getPreferenz("an_jt_status")!!.length>0) {
                    var an_jt_status = sharedPref!!.getPreferenz("an_jt_status")
                    if (an_jt_status!! == "1"){
                        val getEXT = sharedPref!!.getPreferenz("an_ex_t")
                        if (getEXT.isNullOrEmpty()) {
                            params["kb-token"] = commonclass!!.getJToken(50000)
                            params["kb-type"] = "android"
                        } else {
                            val ex_ms: Int = getEXT.toInt()
                            params["kb-token"] = commonclass!!.getJToken(ex_ms)
                            params["kb-type"] = "android"
                        }
                    }else{
                        params["kb-type"] = "android"
                    }
                }else{
                    params["kb-type"] = "android"
                }

                return params
            }
        }
        // A timeout of 0 and one retry with the default backoff are given to Volley's
        // DefaultRetryPolicy.
        val socketTimeout: Int = 0
        val policy: RetryPolicy = DefaultRetryPolicy(
            socketTimeout,
            1,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        request.retryPolicy = policy
        // A new request queue is built for each call rather than shared.
        val requestQueue = Volley.newRequestQueue(this@ProfileActivity)
        requestQueue.add(request)

    }

    /**
     * Loads the profile and fills the form. Any missing key in data.detail makes getString throw,
     * and the catch only closes the loader, so fields after that key stay as they were.
     */
    fun mGetprofile() {
        commonclass!!.loaderViewdd(this@ProfileActivity)
        val jsonBody = JSONObject()
        jsonBody.put("user_id", sharedPref!!.getID("loginId"))
        jsonBody.put("token", sharedPref!!.getToken("token"))

        val requestBody = jsonBody.toString()
        val Config: String = Api.PROFILE_DETAILS
        val parmas: JSONObject = JSONObject()
        val request: JsonObjectRequest = object : JsonObjectRequest(Method.POST, Config, parmas, Response.Listener { response ->
            System.out.print(response)
            if (response != null) {
                commonclass!!.clossDialogue(this@ProfileActivity)
                try {

                    // The loader is closed twice on this path, once before parsing and once after
                    // data is found.
                    val data = response.getJSONObject("data")
                    commonclass!!.clossDialogue(this@ProfileActivity)
                    val detail = data.getJSONObject("detail")
                    val first_name = detail.getString("firstname")
                    // The first name and profileStatus are also stored in shared preferences for
                    // other screens to read.
                    sharedPref!!.setuserinfo("u_firstname", first_name)
                    val last_name = detail.getString("lastname")
                    val country = detail.getString("country")
                    val address = detail.getString("address")
                    val state = detail.getString("state")
                    val city = detail.getString("city")
                    val zipcode = detail.getString("zipcode")
                    prof = detail.getString("profile")
                     profile_count = detail.getString("profile_count")
                    val profileStatus = detail.optString("profileStatus")

                    sharedPref!!.setuserinfo("u_profileStatus", profileStatus)

                    // This is a string comparison done character by character: "3" and "5" pass
                    // and "2" does not. When it passes, the name pencils are hidden so the names
                    // cannot be unlocked.
                    if (profile_count!! >= "3"){
                        findViewById<ImageView>(R.id.f_name_editz).visibility = View.GONE
                        findViewById<ImageView>(R.id.l_name_editz).visibility = View.GONE
                    }
                    findViewById<EditText>(R.id.firstname_edt).setText(first_name)
                    findViewById<EditText>(R.id.lastname_edt).setText(last_name)
                    findViewById<TextView>(R.id.mUpload).setText(first_name+" "+last_name)

                    findViewById<EditText>(R.id.country_edt).setText(country)
                    findViewById<EditText>(R.id.address_edt).setText(address)
                    findViewById<EditText>(R.id.state_edt).setText(state)
                    // Setting the city here passes through the watcher from callListeners, so runs
                    // of spaces in the stored value collapse to one.
                    findViewById<EditText>(R.id.city_edt).setText(city)
                    findViewById<EditText>(R.id.pincode_edt).setText(zipcode)
                    // An empty profile value shows the default settings drawable; otherwise the
                    // value itself is loaded as an image url, both with a circular crop.
                    if (prof!!.isEmpty()) {
                        Glide.with(this@ProfileActivity).load(R.drawable.home_settings).circleCrop().into(findViewById<ImageView>(R.id.uploadImg))

                    }else{
                        Glide.with(this@ProfileActivity).load(prof).circleCrop().into(findViewById<ImageView>(R.id.uploadImg))

                    }
                    // Only true after a successful mUpdateprofile, so a plain load stays on this
                    // screen.
                    if (update_status == true){
                        startActivity(Intent(this@ProfileActivity,SettingsActivity::class.java))
                        finish()
                    }
                } catch (e: Exception) {

                    // Parsing errors are swallowed after closing the loader; no message is shown.
                    commonclass!!.clossDialogue(this@ProfileActivity)
                }
            }
        }, Response.ErrorListener { error ->
            commonclass!!.clossDialogue(this@ProfileActivity)
            Toast.makeText(this@ProfileActivity, "Server Error", Toast.LENGTH_LONG).show()
        }) {

            override fun getBody(): ByteArray {
                return requestBody.toByteArray(Charsets.UTF_8)
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }

            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()

                if (sharedPref!!.getPreferenz("an_jt_status")!!.length>0) {
                    var an_jt_status = sharedPref!!.getPreferenz("an_jt_status")
                    if (an_jt_status!! == "1"){
                        val getEXT = sharedPref!!.getPreferenz("an_ex_t")
                        if (getEXT.isNullOrEmpty()) {
                            params["kb-token"] = commonclass!!.getJToken(50000)
                            params["kb-type"] = "android"
                        } else {
                            val ex_ms: Int = getEXT.toInt()
                            params["kb-token"] = commonclass!!.getJToken(ex_ms)
                            params["kb-type"] = "android"
                        }
                    }else{
                        params["kb-type"] = "android"
                    }
                }else{
                    params["kb-type"] = "android"
                }

                return params
            }
        }
        val socketTimeout: Int = 0
        val policy: RetryPolicy = DefaultRetryPolicy(
            socketTimeout,
            1,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        request.retryPolicy = policy
        val requestQueue = Volley.newRequestQueue(this@ProfileActivity)
        requestQueue.add(request)

    }



    /**
     * Plays the same exit animation as the back icon in the header so both ways out look the same.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.exit_left_to_right, R.anim.exit_left_to_right)
        finish()
    }

    /**
     * Runs on every return to the screen. Only the stored values Unverified and Rejected keep
     * Submit visible; any other value, including a missing one, locks every field, hides the name
     * pencils and disables the picture.
     */
    override fun onResume() {
        super.onResume()
        if (sharedPref!!.getuserinfo("u_kycVerifiedText")=="Unverified"){
            findViewById<TextView>(R.id.tvSubmit).visibility = View.VISIBLE
            imageClick = true
        }else if (sharedPref!!.getuserinfo("u_kycVerifiedText")=="Rejected") {
            findViewById<TextView>(R.id.tvSubmit).visibility = View.VISIBLE
            imageClick = true
        } else{
            // When locked, the address, state, city and pincode pencils stay visible; their
            // listeners still enable their fields, but Submit is hidden.
            imageClick = false
            findViewById<TextView>(R.id.tvSubmit).visibility = View.GONE
            findViewById<ImageView>(R.id.f_name_editz).visibility = View.GONE
            findViewById<ImageView>(R.id.l_name_editz).visibility = View.GONE
            findViewById<EditText>(R.id.firstname_edt).isEnabled = false
            findViewById<EditText>(R.id.lastname_edt).isEnabled = false
            findViewById<EditText>(R.id.address_edt).isEnabled = false
            findViewById<EditText>(R.id.pincode_edt).isEnabled = false
            findViewById<EditText>(R.id.city_edt).isEnabled = false
            findViewById<EditText>(R.id.state_edt).isEnabled = false
            findViewById<ImageView>(R.id.uploadImg).isEnabled = false
        }
    }


    /**
     * Required by AWSUtil.AWSAction and left empty; this screen's uploads finish in the Retrofit
     * callbacks of callUploadImage and compressCall.
     */
    override fun onImageUploaded(imageUrl: String, filename: String) {
    }

}
