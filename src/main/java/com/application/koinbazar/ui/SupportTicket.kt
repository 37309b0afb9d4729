/*
 * Lets a signed-in user file a support ticket. On start it fetches the ticket categories with an
 * authorized GET and fills the spinner, whose TicketItemSelectedListener writes the chosen id back
 * into this activity's public fields. The create button checks the subject and description, then
 * POSTs them as JSON with that category id, the user id and any uploaded image URL. The photo
 * button checks storage permission before opening the gallery or camera. The AWSUtil callback
 * onImageUploaded stores the image URL that the next submit sends. Each request shows the
 * Commonclass loader first, and its listeners close it.
 */
package com.application.koinbazar.ui

import android.Manifest
import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.controller.AWSUtil
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.bumptech.glide.Glide
import java.io.ByteArrayOutputStream
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

@Suppress("UNUSED_VARIABLE")
class SupportTicket : AppCompatActivity(), AWSUtil.AWSAction {
    var sharedPref: SharedPreference? = null
    var commonclass: Commonclass? = null
    var category: String? = null
    var id: String? = null
    /**
     * Set by openCamera to a new MediaStore row, and passed as an extra when the gallery is
     * opened.
     */
    var image_uri: Uri? = null
    /**
     * categ_list and id_list are parallel: ticketCategory appends to both in the same loop, so
     * index i of one matches index i of the other.
     */
    var categ_list: ArrayList<String>? = null
    var id_list: ArrayList<String>? = null
    /**
     * Category id sent with the ticket. It stays null until the categories load, and org.json
     * drops a key put with a null value, so categoryId is then left out of the body.
     */
    var catid: String? = null
    var description: String? = null
    var problem: String? = null
    /**
     * Written by the spinner listener as the selected position, such as "2".
     */
    var selected_ticket: String? = null
    /**
     * Filled only by onImageUploaded; CreteTicket sends an empty string while it is null.
     */
    var suport_image: String? = null
    /**
     * Camera results use this code; the gallery pick and the permission request both use 1000.
     */
    private val IMAGE_CAPTURE_CODE = 1001
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_support_ticket)
        sharedPref = SharedPreference(this)
        commonclass = Commonclass()
        categ_list = ArrayList()
        id_list = ArrayList()
        // Must run after sharedPref and commonclass are created, since the request reads the token
        // and shows the loader. The response arrives asynchronously, so the spinner is filled
        // later.
        ticketCategory()
        commonclass!!.networkCheck(this)

        findViewById<ImageView>(R.id.settingsback).setOnClickListener(View.OnClickListener {
            finish()
        })

        findViewById<TextView>(R.id.crete_ticket).setOnClickListener(View.OnClickListener {
            problem = findViewById<EditText>(R.id.prob_edt).text.toString()
            description = findViewById<EditText>(R.id.desc_edt).text.toString()
            // Only empty text is rejected; input of just spaces passes.
            if (problem.isNullOrEmpty() || description.isNullOrEmpty()) {
                Toast.makeText(baseContext, "Please enter subject and description", Toast.LENGTH_SHORT).show()
            } else {
                CreteTicket()
            }
        })

        findViewById<ImageView>(R.id.uploadimj).setOnClickListener(View.OnClickListener {
            showpic()
        })
    }

    override fun onResume() {
        super.onResume()
        // networkCheck is also called in onCreate; here the returned object's register() runs on
        // every resume.
        commonclass!!.networkCheck(this).register()
    }

    /**
     * Each option proceeds only if permission is already granted. Otherwise the permission flow
     * starts and the user must pick the option again.
     */
    fun showpic() {
        val pictureDialog = AlertDialog.Builder(this)
        pictureDialog.setTitle("Choose Your Option")
        val pictureDialogItems = arrayOf(
            "Gallery",
            "Camera"
        )
        pictureDialog.setItems(pictureDialogItems, DialogInterface.OnClickListener { dialogInterface, i ->
            when (i) {
                // Index 0 and 1 follow the order of pictureDialogItems, Gallery then Camera.
                0 -> if (askForPermissions()) {
                    openGalleryForImage()
                }
                1 -> if (askForPermissions()) {
                    openCamera()
                }
            }
        })
        pictureDialog.show()
    }

    /**
     * Returns true only when READ_EXTERNAL_STORAGE is granted. If not, it shows the settings
     * dialog when a rationale is due, or else requests storage and camera permissions under code
     * 1000. Both paths return false without resuming the pending action.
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
                    this, arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
                    ),
                    1000
                )
            }
            return false
        }
        return true
    }

    /**
     * Only READ_EXTERNAL_STORAGE is checked; CAMERA is not checked here.
     */
    fun isPermissionsAllowed(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun showPermissionDeniedDialog() {

        val builder = AlertDialog.Builder(this)
        builder.setTitle("Permission Denied")
            .setMessage("Permission is denied, Please allow permissions from App Settings.")
            .setPositiveButton("App Settings"
            ) { dialogInterface, i ->
                val intent = Intent()
                intent.action =
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // A package: URI with this app's name opens this app's own details page in system
                // settings.
                val uri = Uri.fromParts("package", packageName, null)
                intent.data = uri
                startActivity(intent)
            }
            .setNegativeButton("Cancel", null)
            .show()

    }

    /**
     * The picked image comes back through onActivityResult with request code 1000.
     */
    private fun openGalleryForImage() {
        val galleryIntent = Intent(Intent.ACTION_PICK)
        galleryIntent.type = "image/*"
        galleryIntent.putExtra(MediaStore.EXTRA_OUTPUT, image_uri)
        startActivityForResult(galleryIntent, 1000)
    }


    private fun openCamera() {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.TITLE, "New Picture")
        values.put(MediaStore.Images.Media.DESCRIPTION, "From the Camera")
        // Inserts an empty image row in shared external media; insert may return null.
        image_uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        startActivityForResult(cameraIntent, IMAGE_CAPTURE_CODE)
    }

    /**
     * Saves the bitmap into MediaStore with insertImage and parses the returned content string
     * into a Uri.
     */
    fun getImageUri(applicationContext: Context, photo: Bitmap): Uri {
        val bytes = ByteArrayOutputStream()
        photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val path = MediaStore.Images.Media.insertImage(applicationContext.contentResolver, photo, "Title", null)
        // insertImage returns null when the insert fails; an empty Uri is returned then.
        return if (path != null) Uri.parse(path) else Uri.EMPTY
    }

    /**
     * Turns a content URI into a file path by reading the MediaStore DATA column of the first row.
     * If the query gives no cursor, it falls back to the URI's own path. A null URI yields null,
     * which makes the gallery branch return early.
     */
    fun getRealPathFromURI(uri: Uri?): String? {
        if (uri == null) {
            return null
        }
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        val cursor: Cursor? = contentResolver.query(uri, projection, null, null, null)
        if (cursor != null) {
            val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            return cursor.getString(columnIndex)
        }
        return uri.path
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == IMAGE_CAPTURE_CODE) {
            // The camera puts its result bitmap in the extras under "data".
            val bitmap = data?.extras!!["data"] as Bitmap
            val imageUri = getImageUri(this, bitmap)
            // The resolved path is not used any further here.
            val path = getRealPathFromURI(imageUri)
        }
        // Gallery result: the picked URI must resolve to a real file path, or the result is
        // ignored.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            val imageUri: Uri = data!!.data!!
            val file = File(getRealPathFromURI(imageUri) ?: return)
            // The multipart part is built but not sent anywhere.
            val requestFile = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
            val imagePart = MultipartBody.Part.createFormData("images", file.name, requestFile)
        }
    }


    /**
     * The body is serialized to a string before the request is built, so fields edited after this
     * call are not sent. On success it shows a toast and closes the activity; otherwise a snackbar
     * is anchored to the upload image view.
     */
    private fun CreteTicket() {
        commonclass!!.loaderViewdd(this)
        val jsonBody = JSONObject()
        jsonBody.put("categoryId",catid)
        jsonBody.put("subject",problem)
        jsonBody.put("token","cbsj")
        jsonBody.put("description",description)
        jsonBody.put("supportImage",suport_image ?: "")
        // The user id and bearer token both come from SharedPreference, which is set during
        // onCreate.
        jsonBody.put("userId",sharedPref!!.getUserid("userid"))
        val requestBody = jsonBody.toString()

        // Passed only to satisfy the constructor; getBody below returns requestBody instead.
        var requestJson = JSONObject()
        val jsonObjRequest = object : JsonObjectRequest(
            Method.POST,
            Api.CREATE_TICKET,
            requestJson,
            Response.Listener { response ->
                System.out.print(response)
                if (response != null) {
                    // The loader closes before the response is parsed, so it is dismissed whatever
                    // the success flag says.
                    commonclass!!.clossDialogue(this)
                    try {
                        val resp = response.getBoolean("success")
                        if (resp) {
                            Toast.makeText(this,getString(R.string.support_created),Toast.LENGTH_LONG).show()
                            finish()
                        } else {
                            commonclass!!.onSNACK1(findViewById<ImageView>(R.id.uploadimj), getString(R.string.notcreated), resources.getColor(R.color.rose))
                        }
                    } catch (e: Exception) {
                        // Reached if "success" is missing or not a boolean; only the loader is
                        // closed, and the user gets no message.
                        commonclass!!.clossDialogue(this)
                    }

                }
            },
            Response.ErrorListener { error ->
                commonclass!!.clossDialogue(this)
            }
        ) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["Authorization"] = "Bearer " + sharedPref!!.getToken("token")
                return headers
            }
            // Overriding getBody and getBodyContentType makes Volley send the prebuilt JSON string
            // as UTF-8.
            override fun getBody(): ByteArray {
                return requestBody.toByteArray(Charsets.UTF_8)
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }

        jsonObjRequest.setRetryPolicy(
            DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
        // A new request queue is created for each call.
        Volley.newRequestQueue(this).add(jsonObjRequest)
    }

    /**
     * Expects a JSON array of objects with "id" and "category". For example,
     * [{"id":"5","category":"Wallet"},{"id":"7","category":"Trade"}] gives categ_list [Wallet,
     * Trade], id_list [5, 7] and catid "5".
     */
    private fun ticketCategory() {
        commonclass!!.loaderViewdd(this)
        val stringRequest = object : StringRequest(
            Request.Method.GET,
            Api.TICKET_CATEGORY,
            Response.Listener { response ->
                System.out.print(response)
                if (response != null) {
                    commonclass!!.clossDialogue(this)
                    try {
                        val json = JSONArray(response)
                        var y = 0
                        while (y < json.length()) {
                            val errorObject = json.getJSONObject(y)
                            // The id and category fields are overwritten on each pass, so they end
                            // up holding the last element.
                            id = errorObject.getString("id")
                            category = errorObject.getString("category")
                            // Both lists are appended to and never cleared, so a second load would
                            // duplicate entries.
                            categ_list!!.add(category.toString())
                            id_list!!.add(id.toString())
                            y++
                        }
                        if (findViewById<Spinner>(R.id.suport_spin) != null) {
                            val adapterState =
                                ArrayAdapter(this, android.R.layout.simple_spinner_item, categ_list!!)
                            findViewById<Spinner>(R.id.suport_spin).adapter = adapterState
                            // Default for the first item, used until the listener fires. An empty
                            // array makes get(0) throw after the adapter is set; the catch below
                            // only closes the loader again.
                            catid = id_list!!.get(0)
                            findViewById<Spinner>(R.id.suport_spin).onItemSelectedListener =
                                TicketItemSelectedListener(this)
                        }
                    } catch (e: Exception) {
                        commonclass!!.clossDialogue(this)
                    }
                }
            },
            Response.ErrorListener { error ->
                commonclass!!.clossDialogue(this)
            }
        ) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["Authorization"] = "Bearer " + sharedPref!!.getToken("token")
                return headers
            }
        }
        stringRequest.setRetryPolicy(
            DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
        Volley.newRequestQueue(this).add(stringRequest)
    }

    /**
     * Stores the uploaded URL for the next CreteTicket call, previews it in the selfie view and
     * closes the loader.
     */
    override fun onImageUploaded(imageUrl: String, filename: String) {
         suport_image = imageUrl
        Glide.with(this)
            .load(suport_image)
            .into(findViewById<ImageView>(R.id.selfie))
        commonclass!!.clossDialogue(this)
    }


}
