/*
 * Shows the reply thread of one support ticket, lets the user post a reply that can also close the
 * ticket, and offers a gallery or camera image picker. onCreate reads the ticket's referralId and
 * status from the intent, then viewchat fetches the replies with an authorized GET and rebuilds
 * the RecyclerView. The send button runs sendrply, which POSTs the reply and calls viewchat again
 * on success. Several fields are shared across these steps: closeticketvalue is set by the
 * checkbox and sent as ticketStatus, status decides whether the reply controls are shown, and
 * uploadedImage is filled by onImageUploaded and sent as the attachment. Image picking runs from
 * showpic through askForPermissions to the gallery or camera intent, and the result comes back in
 * onActivityResult.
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
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.Adapter.ChatAdapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.AWSUtil
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.ChatModel
import com.bumptech.glide.Glide

import java.io.ByteArrayOutputStream
import java.io.File

import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener

import org.json.JSONObject

/**
 * Implements AWSUtil.AWSAction so that onImageUploaded can receive the URL of an uploaded image.
 */
class SupportChat : AppCompatActivity(), AWSUtil.AWSAction {
    /**
     * Used both as the permission request code in askForPermissions and as the gallery pick
     * request code, which onActivityResult checks for.
     */
    val REQUEST_CODE = 100
    var commonclass: Commonclass? = null
    var sharedPref: SharedPreference? = null
    var image_uri: Uri? = null
    private val PERMISSION_CODE = 1000
    /**
     * Marks the camera capture result in onActivityResult.
     */
    private val IMAGE_CAPTURE_CODE = 1001
    var referralId: String? = null

    /**
     * Stays null until onImageUploaded runs. It is sent as the attachment in sendrply and reset to
     * an empty string after each successful send.
     */
    var uploadedImage: String? = null
    /**
     * Comes from the intent. A value of "0" or "1" keeps the reply controls visible and any other
     * value hides them. viewchat sets it to "2" once closeticketvalue is 2.
     */
    var status: String? = null
    /**
     * Holds the replied value of the last row parsed by viewchat.
     */
    var replied: String? = null
    /**
     * Holds 1 while the close checkbox is unchecked and 2 while it is checked. It is sent as
     * ticketStatus and also hides the reply controls after a load or send.
     */
    var closeticketvalue = 1
    /**
     * Backs the chat adapter. viewchat clears it before every fetch, so rows are not duplicated on
     * reload.
     */
    var userchatlist: ArrayList<ChatModel>? = null
    var adminchatlist: ArrayList<ChatModel>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_support_chat)
        commonclass = Commonclass()
        sharedPref = SharedPreference(this)
        commonclass!!.networkCheck(this)
        // Appended to the VIEWREPLY URL and sent as refNo, so every request targets this ticket.
        referralId = intent.getStringExtra("referralId")
        status = intent.getStringExtra("status")

        userchatlist = ArrayList()
        adminchatlist = ArrayList()
        // viewchat is asynchronous, so hideviews first applies the intent's status right away. The
        // response later recomputes visibility. The intent must carry a status extra because
        // hideviews dereferences it with !!.
        viewchat()
        validation()
        hideviews()


        findViewById<ImageView>(R.id.gallery).setOnClickListener {
            showpic()
        }
        findViewById<ImageView>(R.id.settingsback).setOnClickListener {
            finish()
        }
        // The value is only read later, when a reply is sent or a response arrives, so toggling
        // the box alone changes nothing on screen.
        findViewById<CheckBox>(R.id.closeticket).setOnCheckedChangeListener { _, checked ->
            if (checked) {

                closeticketvalue = 2
            } else {

                closeticketvalue = 1
            }

        }
    }


    override fun onResume() {
        super.onResume()
        // Registers the network check again on every resume, not only on the first create.
        commonclass!!.networkCheck(this).register()
    }

    fun validation() {

        findViewById<ImageView>(R.id.send).setOnClickListener {

            // Only a completely empty field is rejected with a snackbar. Text made only of spaces
            // still gets sent.
            if (findViewById<EditText>(R.id.rplytxt).text.toString().isEmpty()) {
                commonclass!!.onSNACK1(
                    findViewById<EditText>(R.id.rplytxt),
                    getString(R.string.enter_message),
                    resources.getColor(R.color.rose)
                )

            } else {
                // Hides the attachment preview before sending, but uploadedImage keeps its value
                // and goes into the request.
                findViewById<ImageView>(R.id.viewImage).visibility = View.GONE
                sendrply()
            }
        }
    }

    fun hideviews() {

        // Statuses "0" and "1" get the same treatment. For example, status "2" hides both the send
        // layout and the close checkbox.
        if (status!! == "0") {

            findViewById<LinearLayout>(R.id.sendlayout).visibility = View.VISIBLE
            findViewById<CheckBox>(R.id.closeticket).visibility = View.VISIBLE
        } else if (status!! == "1") {

            findViewById<LinearLayout>(R.id.sendlayout).visibility = View.VISIBLE
            findViewById<CheckBox>(R.id.closeticket).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.sendlayout).visibility = View.GONE
            findViewById<CheckBox>(R.id.closeticket).visibility = View.GONE
        }
    }

    /**
     * Shows the loader, builds the JSON reply and POSTs it to REPLYCHAT. The success handler
     * closes the loader, clears the input and reloads the thread through viewchat.
     */
    fun sendrply() {
        commonclass!!.loaderViewdd(this)
        val jsonBody = JSONObject()
        jsonBody.put("refNo", referralId)
        jsonBody.put("description", findViewById<EditText>(R.id.rplytxt).text.toString())
        jsonBody.put("replyBy", sharedPref!!.getUserid("userid"))
        // With org.json, putting a null value drops the key, so the attachment field is left out
        // until an image is uploaded. After a successful send it goes out as an empty string.
        jsonBody.put("attachment", uploadedImage)
        jsonBody.put("ticketStatus", closeticketvalue)
        jsonBody.put("replied", 0)


        // The body is turned into a string now, so later changes to the fields or the input box do
        // not alter this request. The empty JSONObject passed to the constructor is replaced by
        // the getBody override below.
        val requestBody = jsonBody.toString()
        val postrequest1: JsonObjectRequest =

            object : JsonObjectRequest(
                Method.POST,
                Api.REPLYCHAT,
                JSONObject(),

                Response.Listener { response ->
                    System.out.print(response)
                    if (response != null) {
                        try {
                            // The loader is closed before parsing, and again in the catch, so a
                            // malformed response still dismisses it.
                            commonclass!!.clossDialogue(this@SupportChat)
                            val suc = response.getBoolean("success")
                            val mesg = response.getString("message")
                            // Only a true success clears the input and refreshes. On false, the
                            // typed text stays for another try.
                            if (suc) {
                                // Starts a new GET that shows its own loader and rebuilds the
                                // list, including the reply just sent.
                                viewchat()
                                uploadedImage = ""
                                findViewById<EditText>(R.id.rplytxt).setText("")
                                Toast.makeText(
                                    this@SupportChat,
                                    "Message Sent Successfully",
                                    Toast.LENGTH_LONG
                                ).show()
                                // A reply sent with the close box checked hides the input
                                // immediately, before viewchat's response also sets status to "2".
                                if (closeticketvalue == 2) {
                                    findViewById<LinearLayout>(R.id.sendlayout).visibility =
                                        View.GONE
                                    findViewById<CheckBox>(R.id.closeticket).visibility =
                                        View.GONE
                                } else {
                                    findViewById<LinearLayout>(R.id.sendlayout).visibility =
                                        View.VISIBLE
                                    findViewById<CheckBox>(R.id.closeticket).visibility =
                                        View.VISIBLE
                                }

                            }


                        } catch (e: Exception) {
                            // Any missing key, such as success or message, ends here. The only
                            // result is that the loader is closed.
                            commonclass!!.clossDialogue(this@SupportChat)
                        }

                    }
                },
                Response.ErrorListener {

                    // Network or HTTP errors close the loader without any message to the user.
                    commonclass!!.clossDialogue(this@SupportChat)

                }
            ) {
                override fun getHeaders(): Map<String, String> {

                    val headers = HashMap<String, String>()
                    // Each request reads the token from shared preferences at send time.
                    headers["Authorization"] = "Bearer " + sharedPref!!.getToken("token")
                    return headers
                }

                override fun getBody(): ByteArray {
                    return requestBody.toByteArray(charset("utf-8"))

                }

                override fun getBodyContentType(): String {
                    return "application/json; charset=utf-8"
                }
            }
        // Sets the initial timeout to 0 and uses Volley's default retry count and backoff
        // multiplier.
        postrequest1.retryPolicy = DefaultRetryPolicy(
            0,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // A new request queue is created for every send.
        Volley.newRequestQueue(this@SupportChat).add(postrequest1)
    }

    /**
     * Clears the list, shows the loader, GETs the ticket, rebuilds the rows from ticket.replies,
     * recomputes the visibility of the reply controls and sets a fresh adapter.
     */
    fun viewchat() {
        userchatlist!!.clear()
        commonclass!!.loaderViewdd(this)
        // No separator is added. For example, a referralId of T12 is appended directly after the
        // VIEWREPLY string.
        val URL: String = Api.VIEWREPLY + referralId
        val jsonBody = JSONObject()

        val stringRequest: JsonObjectRequest = object : JsonObjectRequest(
            Method.GET, URL, jsonBody,
            Response.Listener { response ->
                System.out.print(response)
                if (response != null) {
                    try {

                        commonclass!!.clossDialogue(this@SupportChat)
                        val ticket = response.getJSONObject("ticket")
                        // Every row gets the ticket's single username, whichever reply it is.
                        val username = ticket.getString("username")
                        val chat = ticket.getJSONArray("replies")
                        val arrlength = chat.length()
                        for (i in 0 until arrlength) {
                            val itemval = chat.getJSONObject(i)
                            val description = itemval.getString("description")
                            val attachment = itemval.getString("attachment")
                            // Overwritten on each pass, so the field ends up holding the last
                            // reply's value, while each row gets its own value.
                            replied = itemval.getString("replied")
                            val repliedAt = itemval.getString("repliedAt")
                            userchatlist!!.add(
                                ChatModel(
                                    username, description, repliedAt,

                                    attachment, replied!!
                                )
                            )
                        }
                        // Visibility is decided in two steps. First, closeticketvalue 2 forces
                        // status to "2"; then the status check decides the final state. For
                        // example, with status "1" and the box checked, status becomes "2" and the
                        // controls are hidden. With status "3" and the box unchecked, they are
                        // shown first and then hidden.
                        if (closeticketvalue == 2) {
                            findViewById<LinearLayout>(R.id.sendlayout).visibility =
                                View.GONE
                            findViewById<CheckBox>(R.id.closeticket).visibility = View.GONE
                            status = "2"
                        } else {
                            findViewById<LinearLayout>(R.id.sendlayout).visibility =
                                View.VISIBLE
                            findViewById<CheckBox>(R.id.closeticket).visibility = View.VISIBLE
                        }

                        if (status!! == "0") {

                            findViewById<LinearLayout>(R.id.sendlayout).visibility =
                                View.VISIBLE
                            findViewById<CheckBox>(R.id.closeticket).visibility = View.VISIBLE
                        } else if (status!! == "1") {

                            findViewById<LinearLayout>(R.id.sendlayout).visibility =
                                View.VISIBLE
                            findViewById<CheckBox>(R.id.closeticket).visibility = View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.sendlayout).visibility =
                                View.GONE
                            findViewById<CheckBox>(R.id.closeticket).visibility = View.GONE
                        }

                        // A new layout manager and a new adapter are attached on every load,
                        // replacing the previous ones.
                        findViewById<RecyclerView>(R.id.chatrecyclerview).setLayoutManager(
                            LinearLayoutManager(
                                this@SupportChat,
                                LinearLayoutManager.VERTICAL,
                                false
                            )
                        )
                        val adapter = ChatAdapter(userchatlist!!, this@SupportChat)
                        findViewById<RecyclerView>(R.id.chatrecyclerview).adapter = adapter
                        adapter.notifyDataSetChanged()

                    } catch (e: Exception) {
                        // If a key such as ticket or replies is missing, parsing stops. Rows
                        // already added stay in the list, but no new adapter is attached.
                        commonclass!!.clossDialogue(this@SupportChat)
                    }
                }
            },
            Response.ErrorListener {

                commonclass!!.clossDialogue(this@SupportChat)

            }
        ) {
            override fun getHeaders(): Map<String, String> {

                val headers: MutableMap<String, String> = java.util.HashMap()

                headers["Authorization"] = "Bearer " + sharedPref!!.getToken("token")
                return headers
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }

        }
        stringRequest.retryPolicy = DefaultRetryPolicy(
            0,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        Volley.newRequestQueue(this).add(stringRequest)
    }

    fun showpic() {

        // Index 0 is Gallery and index 1 is Camera, matching the branches of the when below.
        val select_options = arrayOf<CharSequence>("Gallery", "Camera")
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Choose Your Option")
        builder.setItems(select_options, DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                0 -> {
                    // When askForPermissions returns false, it has already shown the rationale
                    // dialog or started the permission request, so the user has to pick the option
                    // again.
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
        }).show()
    }

    /**
     * Returns true only if read-storage permission is already granted. Otherwise it shows the
     * settings dialog when the system asks for a rationale, or requests read, write and camera
     * permissions under REQUEST_CODE. It returns false in both of those cases.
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
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA

                    ), REQUEST_CODE
                )
            }

            return false
        }

        return true
    }

    /**
     * Only READ_EXTERNAL_STORAGE is checked here. The camera and write permissions are not
     * checked.
     */
    fun isPermissionsAllowed(): Boolean {

        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun showPermissionDeniedDialog() {
        AlertDialog.Builder(this)
            .setTitle("Permission Denied")
            .setMessage("Permission is denied, Please allow permissions from App Settings.")
            .setPositiveButton(
                "App Settings",
                DialogInterface.OnClickListener { dialogInterface, i ->
                    val intent = Intent()
                    // Opens this app's details page in system settings, identified by its package
                    // name.
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    val uri = Uri.fromParts("package", packageName, null)
                    intent.data = uri
                    startActivity(intent)
                })
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Saves the bitmap to the MediaStore through insertImage with the title "Title" and returns
     * the content Uri of that new image.
     */
    fun getImageUri(applicationContext: Context, photo: Bitmap): Uri {

        val bytes = ByteArrayOutputStream()
        photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val path = MediaStore.Images.Media.insertImage(applicationContext.contentResolver, photo, "Title", null)
        // insertImage returns null when the insert fails; an empty Uri is returned then.
        return if (path != null) Uri.parse(path) else Uri.EMPTY
    }

    /**
     * Resolves a content Uri to a file path through the MediaStore DATA column. A null Uri returns
     * null, and if the query gives no cursor, the Uri's own path is returned.
     */
    fun getRealPathFromURI(uri: Uri?): String? {
        if (uri == null) {
            return null
        }
        var cursor = contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)
        if (cursor != null) {
            val column_index: Int = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            val fpath: String? = cursor.getString(column_index)
            return fpath
        }
        return uri.path
    }

    private fun openGalleryForImage() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        intent.putExtra(MediaStore.EXTRA_OUTPUT, image_uri)
        startActivityForResult(intent, REQUEST_CODE)
    }

    /**
     * Called through the AWSUtil.AWSAction interface when an upload finishes. It stores the URL
     * for the next send, closes the loader and shows a preview loaded by Glide.
     */
    override fun onImageUploaded(imageUrl: String, filename: String) {
        uploadedImage = imageUrl
        commonclass!!.clossDialogue(this)
        findViewById<ImageView>(R.id.viewImage).visibility = View.VISIBLE
        Glide.with(this)
            .load(imageUrl).into(findViewById<ImageView>(R.id.viewImage))
    }

    private fun openCamera() {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.TITLE, "New Picture")
        values.put(MediaStore.Images.Media.DESCRIPTION, "From the Camera")
        // Creates an empty MediaStore image entry with a title and description before the capture
        // starts.
        image_uri = contentResolver
            .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        //camera intent
        val cintent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The result comes back in onActivityResult under IMAGE_CAPTURE_CODE, where the bitmap is
        // read from the extras.
        startActivityForResult(cintent, IMAGE_CAPTURE_CODE)
    }

    /**
     * Compresses the file at imagePath with Luban's THIRD_GEAR setting. The loader is shown on
     * start and closed on error.
     */
    private fun compressImage(imagePath: String?, data: Intent?) {
        Luban.compress(this, File(imagePath))
            .putGear(Luban.THIRD_GEAR)
            .launch(object : OnCompressListener {
                override fun onStart() {
                    commonclass!!.loaderViewdd(this@SupportChat)
                }

                override fun onSuccess(file: File?) {
                    if (file != null) {
                        File(imagePath!!).name
                    }


                }

                override fun onError(e: Throwable) {
                    commonclass!!.clossDialogue(this@SupportChat)
                }
            })
    }

    /**
     * Only results for PERMISSION_CODE are acted on. Other request codes only reach the superclass
     * call.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            PERMISSION_CODE -> {
                // When the first permission is granted, the check runs again through
                // askForPermissions before the camera opens.
                if (grantResults.size > 0 && grantResults[0] ==
                    PackageManager.PERMISSION_GRANTED
                ) {
                    //permission from popup granted
                    if (askForPermissions()) {
                        openCamera()
                    }
                } else {
                    //permission from popup denied
                    askForPermissions()
                    Toast.makeText(
                        this, "Permission denied", Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not RESULT_OK, such as a cancelled pick or capture, are ignored.
        if (resultCode == RESULT_OK) {

            if (requestCode == IMAGE_CAPTURE_CODE) {
                // The camera returns a bitmap under the data extra. It is saved to the MediaStore
                // so that a file path can be looked up.
                val bitmap = data?.extras!!["data"] as Bitmap
                val imgpath = getRealPathFromURI(
                    getImageUri(
                        this,
                        bitmap
                    )
                )
            }
            if (requestCode == REQUEST_CODE) {
                // The gallery returns a content Uri, which is resolved to a file path and wrapped
                // in a File when a path is found.
                val imageUri = data!!.data!!
                val imgpath = getRealPathFromURI(imageUri)
                val imgfile = imgpath?.let { File(it) }

            }
        }
    }
}
