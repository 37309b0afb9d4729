/*
 * Drives a four-step corporate KYC screen: panels for personal details, PAN pictures, identity
 * pictures and selfies, switched by the step icons. Each of twelve picture tiles stores its slot
 * number in type and opens a gallery-or-camera chooser. The chosen file's path comes back through
 * onActivityResult to callUploadImage, whose Retrofit multipart response puts an image URL in the
 * field for that slot and shows it with Glide. The personal form and the four PAN URLs go out as
 * JSON bodies in Volley POSTs, and submit_key records which of them was last answered. Because
 * type is read only when an upload's response arrives, choosing a second tile before the first
 * response lands stores that first image in the second slot. Each of the four request methods
 * calls commonclass.loaderViewdd first and clossDialogue in both its success and failure
 * callbacks.
 */
package com.application.koinbazar.ui

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.DatePickerDialog.OnDateSetListener
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.ImageResponse
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback

class IndianCorporate : AppCompatActivity() {
    /**
     * Created in onCreate and dereferenced with !! wherever it is used, so no method that uses it
     * may run before onCreate.
     */
    var commonclass: Commonclass? = null
    var image_uri: Uri? = null
    /**
     * Shared by the gallery pick and the permission request. onActivityResult tells a gallery
     * result from a camera one by comparing the request code against this value and
     * IMAGE_CAPTURE_CODE (1001).
     */
    val REQUEST_CODE = 100
    /**
     * Content URI that FileProvider makes for the camera's target file; it is handed to the camera
     * app as EXTRA_OUTPUT so the picture is written there.
     */
    var fileUri: Uri? = null
    /**
     * Absolute path of that same target file. It is kept in a field because the camera result is
     * uploaded from this path rather than from the returned intent.
     */
    var photoLink: String? = null
    // document slot (0..11) that the next uploaded image belongs to
    var type = 0
    /**
     * Recomputed at the start of each upload from the stored "an_ex_t" preference, falling back to
     * 50000 when that is null or empty, and then passed to getJToken.
     */
    var ex_ms = 0
    var sharedPref: SharedPreference? = null
    private val IMAGE_CAPTURE_CODE = 1001
    /**
     * Each of the twelve slot fields holds the image URL from the last successful upload for its
     * slot. An empty string means nothing has been uploaded yet, and pan_submit tests this for the
     * first four.
     */
    var companyPanImage = ""
    var panLLPImage = ""
    var panPartnerImage = ""
    var panHufImage = ""
    var idCompanyImage = ""
    var idLLPImage = ""
    var idPartnerImage = ""
    var idHufImage = ""
    var selfiCompanyImage = ""
    var selfiLLPImage = ""
    var selfiPartnerImage = ""
    var selfiHufImage = ""
    /**
     * Set to "personal" or "pan" once the matching submission's reply has parsed as JSON;
     * otherwise it keeps its starting value.
     */
    var submit_key: String? = "nothing"
    /**
     * One shared Calendar acts as the picker's starting date, so changes to it carry over from one
     * opening of the picker to the next.
     */
    var cal = Calendar.getInstance()
    var document_type : String? = null

    private var spinnertypeArray: ArrayAdapter<String>? = null
    private var adapter: ArrayAdapter<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
        setContentView(R.layout.activity_indian_corporate)
        // commonclass and sharedPref must be created before getInfo, which dereferences both with
        // !!.
        commonclass = Commonclass()
        commonclass!!.networkCheck(this)
        sharedPref = SharedPreference(this)
        getInfo()
        // Writes the picked year, month (0-based) and day into the shared cal, then refreshes
        // dob_edt from it.
        val date =
            OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                cal[Calendar.YEAR] = year
                cal[Calendar.MONTH] = monthOfYear
                cal[Calendar.DAY_OF_MONTH] = dayOfMonth
                updateDateInView()
            }
        // Slot numbers set by the tiles: 0-3 are the company, LLP, partner and HUF PAN pictures,
        // 4-7 the identity pictures and 8-11 the selfies, in the same order. The when in
        // callUploadImage uses the same numbers to pick the field and the ImageView.
        findViewById<RelativeLayout>(R.id.pan_companypan).setOnClickListener {
            type = 0
            showpic()
        }

        findViewById<RelativeLayout>(R.id.llp_lay).setOnClickListener{

            type= 1
            showpic()
        }

        findViewById<RelativeLayout>(R.id.pan_patner_lay).setOnClickListener{
            type = 2
            showpic()
        }


        findViewById<RelativeLayout>(R.id.pan_huf_lay).setOnClickListener{
            type = 3
            showpic()
        }


        findViewById<RelativeLayout>(R.id.id_company_im_lay).setOnClickListener{
            type = 4
            showpic()
        }


        findViewById<RelativeLayout>(R.id.id_llp_im_lay).setOnClickListener{
            type = 5
            showpic()
        }


        findViewById<RelativeLayout>(R.id.partner_im_lay).setOnClickListener{
            type = 6
            showpic()
        }


        findViewById<RelativeLayout>(R.id.huf_im_lay).setOnClickListener{
            type = 7
            showpic()
        }


        findViewById<RelativeLayout>(R.id.selfie_cm_lay).setOnClickListener{

            type = 8
            showpic()
        }


        findViewById<RelativeLayout>(R.id.selfie_llp_lay).setOnClickListener{
            type =9
            showpic()
        }
        findViewById<RelativeLayout>(R.id.selfie_partner_lay).setOnClickListener{

            type = 10
            showpic()
        }
        findViewById<RelativeLayout>(R.id.selfie_huf_lay).setOnClickListener{

            type = 11
            showpic()
        }

        findViewById<TextView>(R.id.dob_edt).setOnClickListener{
            val dialogue = DatePickerDialog(this, date, cal[Calendar.YEAR], cal[Calendar.MONTH], cal[Calendar.DAY_OF_MONTH])
            // The cap is the current date and cal is not moved here, so opening the picker again
            // starts from the last picked date and never caps below today.
            dialogue.getDatePicker().setMaxDate(System.currentTimeMillis())
            dialogue.show()
        }


        // Each step icon shows its own panel and hides the other three, whether or not the earlier
        // steps were submitted.
        findViewById<ImageView>(R.id.step_one).setOnClickListener {

            findViewById<LinearLayout>(R.id.personal_layout).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.pan_layout).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.identity_layout).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.selfie_layout).setVisibility(View.GONE)
        }

        findViewById<ImageView>(R.id.step_two).setOnClickListener{

            findViewById<LinearLayout>(R.id.personal_layout).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.pan_layout).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.identity_layout).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.selfie_layout).setVisibility(View.GONE)
        }

        findViewById<ImageView>(R.id.step_three).setOnClickListener{

            findViewById<LinearLayout>(R.id.personal_layout).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.pan_layout).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.identity_layout).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.selfie_layout).setVisibility(View.GONE)
        }

        findViewById<ImageView>(R.id.step_four).setOnClickListener{

            findViewById<LinearLayout>(R.id.personal_layout).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.pan_layout).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.identity_layout).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.selfie_layout).setVisibility(View.VISIBLE)
        }

        // Checks first name, DOB and address in that order and stops at the first empty one, so
        // only one message shows per tap. uploadPersonalDetails runs only when all three are
        // filled.
        findViewById<TextView>(R.id.personal_submit_btn).setOnClickListener{

            if (TextUtils.isEmpty(findViewById<EditText>(R.id.firstname_edt).text.toString())) {
                // Every message on this screen, whatever field it concerns, is passed
                // firstname_edt as its view.
                commonclass!!.onSNACK1(
                    findViewById<EditText>(R.id.firstname_edt),
                    "Enter First Name",
                    resources.getColor(R.color.rose)
                )
            } else if (TextUtils.isEmpty(findViewById<TextView>(R.id.dob_edt).text.toString())) {
                commonclass!!.onSNACK1(
                    findViewById<EditText>(R.id.firstname_edt),
                    "Select your DOB",
                    resources.getColor(R.color.rose)
                )
            } else if (TextUtils.isEmpty(findViewById<EditText>(R.id.address_edt).text.toString())) {
                commonclass!!.onSNACK1(
                    findViewById<EditText>(R.id.firstname_edt),
                    "Enter Address",
                    resources.getColor(R.color.rose)
                )
            } else {
                uploadPersonalDetails()
            }
        }



        // Requires the company, LLP, partner and HUF PAN slots in that order; the identity and
        // selfie slots are not checked here.
        findViewById<TextView>(R.id.pan_submit).setOnClickListener{

            if (TextUtils.isEmpty(companyPanImage)) {
                commonclass!!.onSNACK1(
                    findViewById<EditText>(R.id.firstname_edt),
                    "Upload Company Image",
                    resources.getColor(R.color.rose)
                )
            } else if (TextUtils.isEmpty(panLLPImage)) {
                commonclass!!.onSNACK1(
                    findViewById<EditText>(R.id.firstname_edt),
                    "Upload LLP Image",
                    resources.getColor(R.color.rose)
                )
            } else if (TextUtils.isEmpty(panPartnerImage)) {
                commonclass!!.onSNACK1(
                    findViewById<EditText>(R.id.firstname_edt),
                    "Upload Partner Image",
                    resources.getColor(R.color.rose)
                )
            } else if (TextUtils.isEmpty(panHufImage)) {
                commonclass!!.onSNACK1(
                    findViewById<EditText>(R.id.firstname_edt),
                    "Upload HUF Image",
                    resources.getColor(R.color.rose)
                )
            } else {
                uploadPanDetails()
            }
        }
    }



    /**
     * Locale.US keeps the digits Western whatever the device language. A picked 5 March 2001
     * (month index 2 in cal) shows as 2001-03-05, and that text is what personal_submit_btn checks
     * and uploadPersonalDetails sends.
     */
    private fun updateDateInView() {
        val myFormat = "yyyy-MM-dd"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        val in_date = findViewById<TextView>(R.id.dob_edt)
        in_date.text = sdf.format(cal.time)
    }



    /**
     * Posts the stored login id, as both user_id and request_id, together with the token to
     * Api.GETDETAILS_CORP as a JSON body; it is called once from onCreate.
     */
    private fun getInfo() {
        commonclass!!.loaderViewdd(this)
        val j_obj = JSONObject()
        j_obj.put("user_id", sharedPref!!.getID("loginId"))
        j_obj.put("request_id", sharedPref!!.getID("loginId"))
        j_obj.put("token", sharedPref!!.getToken("token"))
        j_obj.put("country_id", "personal_details")
        j_obj.put("query_type", "select")
        j_obj.put("device_type", "mobile")
        val requestBody = j_obj.toString()
        val stringRequest: StringRequest = object : StringRequest(
            Method.POST, Api.GETDETAILS_CORP,
            Response.Listener { s ->
                System.out.print(s)
                commonclass!!.clossDialogue(this)
                JSONObject(s)

            }, Response.ErrorListener {
                commonclass!!.clossDialogue(this)
            })
         {
            // StringRequest would otherwise send no body here, so this override supplies the JSON
            // text as UTF-8 bytes.
            override fun getBody(): ByteArray {
                return requestBody.toByteArray(Charsets.UTF_8)
            }
        }
        // Sets an initial timeout of 0 ms with Volley's default retry count and backoff
        // multiplier; the same policy is set on all three Volley requests.
        stringRequest.setRetryPolicy(
            DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
        // A new RequestQueue is built on every call rather than shared.
        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.add(stringRequest)
    }

    /**
     * Sends the trimmed first name, DOB and address with form_type personal_details and a fixed
     * personal_status of "2". It runs only after the click handler's checks pass.
     */
    private fun uploadPersonalDetails() {
        commonclass!!.loaderViewdd(this)
        val j_obj = JSONObject()
        j_obj.put("user_id", sharedPref!!.getID("loginId"))
        j_obj.put("request_id", sharedPref!!.getID("loginId"))
        j_obj.put("token", sharedPref!!.getToken("token"))
        j_obj.put("form_type", "personal_details")
        j_obj.put("personal_first_name", findViewById<EditText>(R.id.firstname_edt).text.toString().trim().toString())
        j_obj.put("personal_dob", findViewById<TextView>(R.id.dob_edt).text.toString().trim().toString())
        j_obj.put("personal_address", findViewById<EditText>(R.id.address_edt).text.toString().trim().toString())
        j_obj.put("personal_status", "2")
        j_obj.put("device_type", "mobile")
        val requestBody = j_obj.toString()
        val stringRequest: StringRequest = object : StringRequest(
            Method.POST, Api.SUBMIT_CORPORATE_KYC,
            Response.Listener { s ->
                System.out.print(s)
                commonclass!!.clossDialogue(this)
                // The reply is parsed before submit_key is set, so submit_key changes only when
                // the body is valid JSON.
                JSONObject(s)
                    submit_key = "personal"

            }, Response.ErrorListener {
                commonclass!!.clossDialogue(this)
            })
         {
            override fun getBody(): ByteArray {
                return requestBody.toByteArray(Charsets.UTF_8)
            }
        }
        stringRequest.setRetryPolicy(
            DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.add(stringRequest)
    }

    /**
     * Sends the four PAN picture URLs under form_type pan_details, with every *_status key fixed
     * to "mobile". pan_submit calls it only when all four are non-empty.
     */
    private fun uploadPanDetails() {
        commonclass!!.loaderViewdd(this)
        val j_obj = JSONObject()
        j_obj.put("user_id", sharedPref!!.getID("loginId"))
        j_obj.put("request_id", sharedPref!!.getID("loginId"))
        j_obj.put("token", sharedPref!!.getToken("token"))
        j_obj.put("form_type", "pan_details")
        // The screen takes no PAN numbers, only the four PAN pictures that callUploadImage keeps.
        j_obj.put("pan_company", "")

        j_obj.put("pan_company_img", companyPanImage)

        j_obj.put("pan_llp", "")
        j_obj.put("pan_llp_img", panLLPImage)
        j_obj.put("pan_huf", "")
        j_obj.put("pan_huf_img", panHufImage)
        j_obj.put("pan_partnership", "")
        j_obj.put("pan_partnership_img", panPartnerImage)
        j_obj.put("pan_status", "mobile")
        j_obj.put("company_status", "mobile")
        j_obj.put("partnership_status", "mobile")
        j_obj.put("llp_status", "mobile")
        j_obj.put("huf_status", "mobile")
        j_obj.put("update_status", "mobile")
        val requestBody = j_obj.toString()
        val stringRequest: StringRequest = object : StringRequest(
            Method.POST, Api.SUBMIT_CORPORATE_KYC,
            Response.Listener { s ->
                System.out.print(s)
                commonclass!!.clossDialogue(this)
                JSONObject(s)
                submit_key = "pan"

            }, Response.ErrorListener {
                commonclass!!.clossDialogue(this)
            })
        {
            override fun getBody(): ByteArray {
                return requestBody.toByteArray(Charsets.UTF_8)
            }
        }
        stringRequest.setRetryPolicy(
            DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.add(stringRequest)
    }
    /**
     * Item index 0 opens the gallery and 1 the camera, each only if askForPermissions returns
     * true. When it has to ask, it returns false, so after granting the user must tap the tile
     * again. Errors while building the dialog are swallowed.
     */
    fun showpic() {

        try {
            val builder = AlertDialog.Builder(this@IndianCorporate)
            builder.setTitle("Choose Your Option")
            val items = arrayOf<CharSequence>(
                "Gallery",
                "Camera",
            )
            builder.setItems(items, DialogInterface.OnClickListener { dialogInterface, i ->
                when (i) {
                    0 -> {
                        if (askForPermissions()) {
                            openGalleryForImage()
                        }
                    }

                    1 -> {
                        if (askForPermissions()) {
                            openCamera()
                        }
                    }
                }
            })
            builder.show()
        } catch (s: Exception) {
        }
    }
    /**
     * The target file is named from the current milliseconds plus ".png", so each capture gets a
     * new name. photoLink and fileUri are set before the camera starts and are read back in
     * onActivityResult.
     */
    private fun openCamera() {
        val m = Intent(MediaStore.ACTION_IMAGE_CAPTURE)


        // create a file to save the image
        val photoFileUri = getPhotoFileUri(System.currentTimeMillis().toString() + ".png")

        photoLink = photoFileUri.absolutePath
        // getUriForFile resolves the file only if a provider with the authority packageName +
        // ".provider" is declared and its paths cover the chosen directory; otherwise it throws.
        fileUri = FileProvider.getUriForFile(this, this.getPackageName() + ".provider", photoFileUri)
        m.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        // Only on API 21 and below is the write grant flag added to the intent explicitly.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            m.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        startActivityForResult(m, IMAGE_CAPTURE_CODE)
    }

    /**
     * Returns a File despite the name, and does not create it; the camera app writes it. The
     * directory is chosen in up to three tries, each taken only if the previous one still does not
     * exist after mkdirs. The first try is a fixed subfolder of Documents (API 30+) or of the
     * external storage root, the second is the same subfolder of Pictures, and the third is
     * Pictures itself.
     */
    fun getPhotoFileUri(fileName: String): File {
        var mediaStorageDir: File? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mediaStorageDir = File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS
                ).absolutePath, "KoinBX"
            )
        } else {
            mediaStorageDir = File(
                Environment.getExternalStorageDirectory().absolutePath, "KoinBX"
            )
        }
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs()
        }
        if (!mediaStorageDir.exists()) {
            mediaStorageDir = File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES
                ).absolutePath, "KoinBX"
            )
            mediaStorageDir.mkdirs()
        }
        if (!mediaStorageDir.exists()) {
            mediaStorageDir = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    .absolutePath
            )
            mediaStorageDir.mkdirs()
        }

        // Return the file target for the photo based on filename
        return File(mediaStorageDir.path + File.separator + fileName)
    }

    private fun openGalleryForImage() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        intent.putExtra(MediaStore.EXTRA_OUTPUT, image_uri)
        startActivityForResult(intent, REQUEST_CODE)
    }


    /**
     * Judges access by READ_EXTERNAL_STORAGE alone. If the system says a rationale should be
     * shown, it opens the settings dialog instead of asking; otherwise it asks for read, write and
     * camera permissions under REQUEST_CODE. Either way it returns false until read access is
     * granted.
     */
    fun askForPermissions(): Boolean {
        if (!isPermissionsAllowed()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                showPermissionDeniedDialog()
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                    ),
                    REQUEST_CODE
                )
            }
            return false
        }
        return true
    }

    /**
     * The positive button opens this app's details page in system settings, built from a package:
     * URI with packageName; Cancel just closes the dialog.
     */
    private fun showPermissionDeniedDialog() {
        try {
            AlertDialog.Builder(this)
                .setTitle("Permission Denied")
                .setMessage("Permission is denied, Please allow permissions from App Settings.")
                .setPositiveButton(
                    "App Settings"
                ) { dialogInterface, i ->
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    val uri = Uri.fromParts("package", packageName, null)
                    intent.data = uri
                    startActivity(intent)
                }
                .setNegativeButton("Cancel", null)
                .show()
        } catch (s: Exception) {
        }
    }

    fun isPermissionsAllowed(): Boolean {
        return ContextCompat.checkSelfPermission(
            this, Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Looks up the DATA column for the URI and reads the first row. A null URI gives null, and a
     * null cursor falls back to the URI's own path. With an empty cursor, getString throws and the
     * catch in onActivityResult ends the attempt without an upload.
     */
    fun getRealPathFromURI(contentUri: Uri?): String? {
        return if (contentUri == null) {
            null
        } else {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            val cursor = contentResolver.query(contentUri, proj, null, null, null)
            if (cursor != null) {
                val column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                cursor.moveToFirst()
                cursor.getString(column_index)
            } else contentUri.path
        }
    }

    /**
     * A cancelled result returns at once. Camera results are uploaded from photoLink because the
     * target was fixed before launch. Gallery results need both data and data.data; a missing one
     * throws inside the try, which swallows it, so no upload starts.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_CANCELED) {
            return
        } else {
            try {
                if (resultCode == RESULT_OK && requestCode == IMAGE_CAPTURE_CODE) {
                    // photoLink holds the path set by the most recent openCamera call.
                    callUploadImage("file-to-upload", photoLink.toString())
                }
                if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
                    val path = data!!.data!!
                    callUploadImage("file-to-upload", getRealPathFromURI(path).toString())
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Both listener methods call clossDialogue and return false, so Glide still puts the image, or
     * its failure handling, into the view itself. Errors thrown while starting the load are
     * swallowed.
     */
    fun loadImage(url: String, imageview: ImageView) {
        try {
            Glide.with(this).load(url).listener(object : RequestListener<Drawable?> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>,
                    isFirstResource: Boolean,
                ): Boolean {
                    commonclass!!.clossDialogue(this@IndianCorporate)
                    return false
                }
                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean,
                ): Boolean {
                    commonclass!!.clossDialogue(this@IndianCorporate)
                    return false
                }
            }).into(imageview)
        } catch (s: Exception) {
        }
    }
    /**
     * Uploads the file at the image path as a multipart part and, in the callback, stores the
     * returned URL in the slot chosen by type.
     */
    fun callUploadImage(folder: String, image: String) {
        commonclass!!.loaderViewdd(this)

        // A non-numeric "an_ex_t" makes parseInt throw before any request is built. That exception
        // reaches the try in onActivityResult, after loaderViewdd has already been called.
        if (sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()
        ) ex_ms = 50000 else {
            ex_ms = Integer.parseInt(
                sharedPref!!.getPreferenz("an_ex_t")!!
            )
        }
        val file = File(image)
        // The part is labelled image/jpeg and keeps the file's own name under the form field
        // "file".
        val requestFile = RequestBody.create(
            "image/jpeg".toMediaTypeOrNull(),
            file
        )
        val body = MultipartBody.Part.createFormData(
            "file",
            file.name,
            requestFile
        )
        // A fresh Commonclass builds the multipart Retrofit adaptor; the call carries
        // getJToken(ex_ms) along with the fixed values "android" and "kyc".
        val call = Commonclass().createRestAdaptorForMulti()!!
            .uploadImage(
                commonclass!!.getJToken(ex_ms),
                "android",
                "kyc",
                body
            )
        // Retrofit on Android runs these callbacks on the main thread, which lets onResponse look
        // up and update views directly.
        call.enqueue(object : Callback<ImageResponse?> {
            override fun onResponse(
                call: Call<ImageResponse?>,
                response: retrofit2.Response<ImageResponse?>,
            ) {
                try {
                    val model = response.body()
                    // clossDialogue runs before model!!, so a null body still reaches it before
                    // the resulting exception is caught below.
                    commonclass!!.clossDialogue(this@IndianCorporate)
                    // After the two assignments in each branch, the slot field holds
                    // message.imageurl. That URL is what loadImage shows and what uploadPanDetails
                    // sends.
                    val hash = model!!.message.hash
                    val file = model.message.imageurl
                    // type is read now, not when the upload began. For example, a reply that
                    // arrives after tapping selfie_partner_lay (10) fills selfiPartnerImage and
                    // partner_selfie_image.
                    when (type) {
                        0 -> {
                            companyPanImage = hash
                            companyPanImage = file
                            // An empty imageurl leaves the slot empty, so for PAN slots pan_submit
                            // keeps refusing.
                            if (!TextUtils.isEmpty(companyPanImage)) {
                                val panimage = findViewById<ImageView>(R.id.panimage)
                                loadImage(companyPanImage, panimage)
                            }
                        }
                        1 -> {
                            panLLPImage = hash
                            panLLPImage = file
                            if (!TextUtils.isEmpty(panLLPImage)) {
                                val panimage = findViewById<ImageView>(R.id.llp_image)
                                loadImage(panLLPImage, panimage)
                            }
                        }
                        2 -> {
                            panPartnerImage = hash
                            panPartnerImage = file
                            if (!TextUtils.isEmpty(panPartnerImage)) {
                                val panimage = findViewById<ImageView>(R.id.partnership_image)
                                loadImage(panPartnerImage, panimage)
                            }
                        }
                        3 -> {
                            panHufImage = hash
                            panHufImage = file
                            if (!TextUtils.isEmpty(panHufImage)) {
                                val panimage = findViewById<ImageView>(R.id.huf_image)
                                loadImage(panHufImage, panimage)
                            }
                        }
                        4 -> {
                            idCompanyImage = hash
                            idCompanyImage = file
                            if (!TextUtils.isEmpty(idCompanyImage)) {
                                val panimage = findViewById<ImageView>(R.id.company_id_image)
                                loadImage(idCompanyImage, panimage)
                            }
                        }
                        5 -> {
                            idLLPImage = hash
                            idLLPImage = file
                            if (!TextUtils.isEmpty(idLLPImage)) {
                                val panimage = findViewById<ImageView>(R.id.llp_id_image)
                                loadImage(idLLPImage, panimage)
                            }
                        }
                        6 -> {
                            idPartnerImage = hash
                            idPartnerImage = file
                            if (!TextUtils.isEmpty(idPartnerImage)) {
                                val panimage = findViewById<ImageView>(R.id.partner_id_image)
                                loadImage(idPartnerImage, panimage)
                            }
                        }
                        7 -> {
                            idHufImage = hash
                            idHufImage = file
                            if (!TextUtils.isEmpty(idHufImage)) {
                                val panimage = findViewById<ImageView>(R.id.huf_id_image)
                                loadImage(idHufImage, panimage)
                            }
                        }
                        8 -> {
                            selfiCompanyImage = hash
                            selfiCompanyImage = file
                            if (!TextUtils.isEmpty(selfiCompanyImage)) {
                                val panimage = findViewById<ImageView>(R.id.company_selfie_image)
                                loadImage(selfiCompanyImage, panimage)
                            }
                        }
                        9 -> {
                            selfiLLPImage = hash
                            selfiLLPImage = file
                            if (!TextUtils.isEmpty(selfiLLPImage)) {
                                val panimage = findViewById<ImageView>(R.id.llp_selfie_image)
                                loadImage(selfiLLPImage, panimage)
                            }
                        }
                        10 -> {
                            selfiPartnerImage = hash
                            selfiPartnerImage = file
                            if (!TextUtils.isEmpty(selfiPartnerImage)) {
                                val panimage = findViewById<ImageView>(R.id.partner_selfie_image)
                                loadImage(selfiPartnerImage, panimage)
                            }
                        }
                        11 -> {
                            selfiHufImage = hash
                            selfiHufImage = file
                            if (!TextUtils.isEmpty(selfiHufImage)) {
                                val panimage = findViewById<ImageView>(R.id.huf_selfie_image)
                                loadImage(selfiHufImage, panimage)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // A failed call only calls clossDialogue; the slot keeps its earlier value and type
            // stays as last set.
            override fun onFailure(call: Call<ImageResponse?>, t: Throwable) {
                try {
                    commonclass!!.clossDialogue(this@IndianCorporate)
                } catch (s: Exception) {
                }
            }
        })
    }

}
