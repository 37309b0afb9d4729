/*
 * Shows a bottom sheet with the details of one deposit or withdrawal, built entirely from string
 * arguments passed to the fragment. onCreateView reads those arguments into the nullable fields,
 * then decides row visibility from the coin name, transaction type, status and download flag
 * before filling in the texts and click handlers. The download button sends a Retrofit request
 * with the stored login id and token, and the response body is streamed into a PDF in the public
 * Downloads folder. Copy actions put the transaction id or address on the clipboard, and the
 * explorer button opens the link in another app.
 */
package com.application.koinbazar.ui.markettrades.fragments.bottomsheet

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.UserData
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.math.BigDecimal
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Transaction_View_Bottom : BottomSheetDialogFragment() {

    /**
     * Created in onCreateView; downloadFile reads the login id and token from it, so it must not
     * be called before the view exists.
     */
    var sharedPref: SharedPreference? = null
    var commonclass: Commonclass?=null

    /**
     * The transaction fields stay null until onCreateView copies them from the arguments;
     * transac_date is read from the "trans_date" key, not a key of its own name.
     */
    var trans_id:String?=null
    var coin_name_:String?=null
    var trans_amount:String?=null
    var trans_type:String?=null
    var trans_status:String?=null
    var transac_date:String?=null
    var explore_link:String?=null

    var mview: View? = null

    var currencyType: String?=null
    var download_status: String?=null

    var trans_account_number:String?=null
    var trans_bank_name:String?=null
    var bank_ifsc:String?=null
    var address:String?=null

    /**
     * trans_fee and tds are read only inside the Withdraw and Deposit branches, so they stay null
     * for any other transaction type.
     */
    var trans_fee:String?=null
    var tds:String?=null
    var _id:String?=null
    var final_amount:String?=null

    /**
     * The Material container view exists only once the dialog is shown, which is why its
     * background is cleared in the show listener rather than here.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.setOnShowListener {
            // design_bottom_sheet is the Material library's sheet container; making it transparent
            // lets the inflated layout's own background show through.
            val parentLayout = dialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
            parentLayout.setBackgroundResource(android.R.color.transparent)
        }

        return dialog
    }





    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mview = inflater.inflate(R.layout.transaction_view, container, false)

        sharedPref= SharedPreference(requireActivity())
        commonclass=Commonclass()

        // Every argument is read as a String; a missing bundle or key leaves the field null.
        _id= arguments?.getString("_id")
        trans_id= arguments?.getString("trans_id")
        trans_amount= arguments?.getString("trans_amount")
        trans_type= arguments?.getString("trans_type")
        trans_status= arguments?.getString("trans_status")
        transac_date= arguments?.getString("trans_date")
        coin_name_= arguments?.getString("coin_name")
        explore_link= arguments?.getString("explore_link")
        currencyType= arguments?.getString("currencyType")
        download_status= arguments?.getString("download_status")

        trans_account_number= arguments?.getString("trans_account_number")
        trans_bank_name= arguments?.getString("trans_bank_name")
        bank_ifsc= arguments?.getString("bank_ifsc")
        address= arguments?.getString("address")
        final_amount= arguments?.getString("final_amount")

        // A final amount row appears for any status except Cancelled when the value is present.
        // BigDecimal needs a plain numeric string and throws NumberFormatException otherwise;
        // toPlainString drops exponent notation, so "1E+3" shows as "1000".
        if(!final_amount.isNullOrEmpty() && trans_status!="Cancelled"){
            if(trans_status=="Completed"){
                mview!!.findViewById<TextView>(R.id.final_amount_label).text="You recieved"
            }else{
                mview!!.findViewById<TextView>(R.id.final_amount_label).text="You will get"
            }
            mview!!.findViewById<TextView>(R.id.final_amount).text="${BigDecimal(final_amount!!).toPlainString()} $coin_name_"
            mview!!.findViewById<RelativeLayout>(R.id.trans_final_amount_lay).visibility=View.VISIBLE
            mview!!.findViewById<View>(R.id.final_amount_viu).visibility=View.VISIBLE
        }else{
            mview!!.findViewById<RelativeLayout>(R.id.trans_final_amount_lay).visibility=View.GONE
            mview!!.findViewById<View>(R.id.final_amount_viu).visibility=View.GONE
        }



        // INR deposits hide the bank rows, INR withdrawals show bank name, account number and
        // IFSC, and every other coin shows the address row instead. For INR the address row is
        // never touched here, so it keeps the visibility set in the layout.
        if(coin_name_=="INR"){
            if(trans_type=="Deposit"){
                mview!!.findViewById<RelativeLayout>(R.id.trans_banknamelay).visibility=View.GONE
                mview!!.findViewById<RelativeLayout>(R.id.trans_accnumlay).visibility=View.GONE
                mview!!.findViewById<RelativeLayout>(R.id.trans_ifsclay).visibility=View.GONE

                mview!!.findViewById<View>(R.id.trans_bank_viu).visibility=View.GONE
                mview!!.findViewById<View>(R.id.trans_accno_viu).visibility=View.GONE
                mview!!.findViewById<View>(R.id.trans_ifsc_viu).visibility=View.GONE
            }else{
                mview!!.findViewById<TextView>(R.id.trans_bank_txt).text=trans_bank_name
                mview!!.findViewById<TextView>(R.id.trans_accno_txt).text=trans_account_number
                mview!!.findViewById<TextView>(R.id.ifsc_no_txt).text=bank_ifsc

                mview!!.findViewById<RelativeLayout>(R.id.trans_banknamelay).visibility=View.VISIBLE
                mview!!.findViewById<RelativeLayout>(R.id.trans_accnumlay).visibility=View.VISIBLE
                mview!!.findViewById<RelativeLayout>(R.id.trans_ifsclay).visibility=View.VISIBLE

                mview!!.findViewById<View>(R.id.trans_bank_viu).visibility=View.VISIBLE
                mview!!.findViewById<View>(R.id.trans_accno_viu).visibility=View.VISIBLE
                mview!!.findViewById<View>(R.id.trans_ifsc_viu).visibility=View.VISIBLE
            }
        }else{
            mview!!.findViewById<RelativeLayout>(R.id.trans_address_lay).visibility=View.VISIBLE

            mview!!.findViewById<RelativeLayout>(R.id.trans_banknamelay).visibility=View.GONE
            mview!!.findViewById<RelativeLayout>(R.id.trans_accnumlay).visibility=View.GONE
            mview!!.findViewById<RelativeLayout>(R.id.trans_ifsclay).visibility=View.GONE

            mview!!.findViewById<View>(R.id.trans_bank_viu).visibility=View.GONE
            mview!!.findViewById<View>(R.id.trans_accno_viu).visibility=View.GONE
            mview!!.findViewById<View>(R.id.trans_ifsc_viu).visibility=View.GONE

            mview!!.findViewById<View>(R.id.trans_address_viu).visibility=View.VISIBLE
            mview!!.findViewById<TextView>(R.id.trans_address).text=address
        }

        // The title, fee row and TDS row depend on the type; a type other than Withdraw or Deposit
        // skips both blocks and leaves those rows as the layout defines them.
        if(trans_type=="Withdraw"){
            mview!!.findViewById<TextView>(R.id.trans_title).text="Withdraw Details"
            trans_fee= arguments?.getString("trans_fee")

            // The fee is treated as missing when it is empty or the literal text "null", as well
            // as when the transaction was cancelled.
            if(trans_status=="Cancelled" || trans_fee.isNullOrEmpty() || trans_fee=="null"){
                mview!!.findViewById<RelativeLayout>(R.id.trans_feelay).visibility=View.GONE
                mview!!.findViewById<View>(R.id.trans_fee_viu).visibility=View.GONE
            }else{
                mview!!.findViewById<TextView>(R.id.trans_fee).text="${trans_fee!!} ${coin_name_!!}"
                mview!!.findViewById<RelativeLayout>(R.id.trans_feelay).visibility=View.VISIBLE
                mview!!.findViewById<View>(R.id.trans_fee_viu).visibility=View.VISIBLE
            }

            // TDS is shown only for non-INR withdrawals that were not cancelled, and its argument
            // "tds_fee_amt" is read only on that path.
            if(coin_name_!="INR"){
                if(trans_status=="Cancelled"){
                    mview!!.findViewById<RelativeLayout>(R.id.trans_tdslay).visibility=View.GONE
                    mview!!.findViewById<View>(R.id.tds_viu).visibility=View.GONE
                }else{
                    tds= arguments?.getString("tds_fee_amt")

                    mview!!.findViewById<RelativeLayout>(R.id.trans_tdslay).visibility=View.VISIBLE
                    mview!!.findViewById<View>(R.id.tds_viu).visibility=View.VISIBLE
                    mview!!.findViewById<TextView>(R.id.tds).text="$tds $coin_name_"
                }
            }
        }
        // Both coin branches hide the fee row under the same three conditions and otherwise show
        // "<fee> <coin>", for example "10 INR".
        if(trans_type=="Deposit"){
            mview!!.findViewById<TextView>(R.id.trans_title).text="Deposit Details"
            trans_fee= arguments?.getString("trans_fee")

            if(coin_name_=="INR"){
                if(trans_status=="Cancelled" || trans_fee.isNullOrEmpty() || trans_fee=="null"){
                    mview!!.findViewById<RelativeLayout>(R.id.trans_feelay).visibility=View.GONE
                    mview!!.findViewById<View>(R.id.trans_fee_viu).visibility=View.GONE
                }else{
                    mview!!.findViewById<TextView>(R.id.trans_fee).text="${trans_fee!!} ${coin_name_!!}"
                    mview!!.findViewById<RelativeLayout>(R.id.trans_feelay).visibility=View.VISIBLE
                    mview!!.findViewById<View>(R.id.trans_fee_viu).visibility=View.VISIBLE
                }
            } else{
                if(trans_status=="Cancelled" || trans_fee.isNullOrEmpty() || trans_fee=="null"){
                    mview!!.findViewById<RelativeLayout>(R.id.trans_feelay).visibility=View.GONE
                    mview!!.findViewById<View>(R.id.trans_fee_viu).visibility=View.GONE
                }else{
                    mview!!.findViewById<TextView>(R.id.trans_fee).text="${trans_fee!!} ${coin_name_!!}"
                    mview!!.findViewById<RelativeLayout>(R.id.trans_feelay).visibility=View.VISIBLE
                    mview!!.findViewById<View>(R.id.trans_fee_viu).visibility=View.VISIBLE
                }
            }
        }

        // The download row appears only when all three hold: coin is INR, status is Completed and
        // download_status is exactly "1"; any other combination hides it.
        if(coin_name_!="INR" || trans_status!="Completed" || download_status!="1"){
            mview!!.findViewById<LinearLayout>(R.id.download_lay).visibility=View.GONE
            mview!!.findViewById<LinearLayout>(R.id.trans_lay).visibility=View.GONE

        }else{
            mview!!.findViewById<LinearLayout>(R.id.download_lay).visibility=View.VISIBLE
            mview!!.findViewById<LinearLayout>(R.id.trans_lay).visibility=View.VISIBLE

        }

        // The explorer button needs a completed crypto transaction whose id does not contain
        // "internal". When the link is empty in that case, the row keeps its layout visibility.
        // trans_id and explore_link must be non-null here.
        if(currencyType=="Crypto" && trans_status=="Completed"){
            if(!trans_id!!.contains("internal")){
                if(explore_link!!.isNotEmpty()){
                    mview!!.findViewById<LinearLayout>(R.id.explore_lay).visibility=View.VISIBLE
                }
            }else{
                mview!!.findViewById<LinearLayout>(R.id.explore_lay).visibility=View.GONE
            }
        }else{
            mview!!.findViewById<LinearLayout>(R.id.explore_lay).visibility=View.GONE
        }

        // This runs after the download block and sets trans_lay again, so its final visibility
        // depends only on the status being Completed.
        if(trans_status=="Completed" && trans_status!!.isNotEmpty() && trans_status !="null"){
            mview!!.findViewById<LinearLayout>(R.id.trans_lay).visibility=View.VISIBLE
        }else{
            mview!!.findViewById<LinearLayout>(R.id.trans_lay).visibility=View.GONE
        }

        // Completed is drawn green; every other status, including null, is drawn red.
        if(trans_status=="Completed") {
            mview!!.findViewById<TextView>(R.id.trans_status).setTextColor(resources.getColor(R.color.green))
            mview!!.findViewById<TextView>(R.id.trans_status).setBackgroundResource(R.drawable.lite_green_back)
        }else{
            mview!!.findViewById<TextView>(R.id.trans_status).setTextColor(resources.getColor(R.color.red))
            mview!!.findViewById<TextView>(R.id.trans_status).setBackgroundResource(R.drawable.lite_red_back)
        }


        mview!!.findViewById<TextView>(R.id.trans_action_id).text=trans_id
        // trans_amount must be non-null and numeric for the same BigDecimal reason as the final
        // amount.
        mview!!.findViewById<TextView>(R.id.trans_amount).text="${BigDecimal(trans_amount!!).toPlainString()} $coin_name_"
        mview!!.findViewById<TextView>(R.id.trans_type).text=trans_type
        mview!!.findViewById<TextView>(R.id.trans_status).text=trans_status
        // The raw date string is passed to the shared converter and its result is shown;
        // transac_date must be non-null.
        mview!!.findViewById<TextView>(R.id.trans_date).text=commonclass!!.timeStampConverterNew(transac_date!!)

        // The id can be copied from either the copy icon or the id text itself; both read the text
        // currently displayed.
        mview!!.findViewById<ImageView>(R.id.copy_trans_id).setOnClickListener {
            copyText(mview!!.findViewById<TextView>(R.id.trans_action_id).text.toString())
        }
        mview!!.findViewById<TextView>(R.id.trans_address).setOnClickListener {
            copyText(mview!!.findViewById<TextView>(R.id.trans_address).text.toString())
        }
        mview!!.findViewById<TextView>(R.id.trans_action_id).setOnClickListener {
            copyText(mview!!.findViewById<TextView>(R.id.trans_action_id).text.toString())
        }
        mview!!.findViewById<ImageView>(R.id.trans_close).setOnClickListener {
            this.dismiss()
        }
        mview!!.findViewById<Button>(R.id.download_btn).setOnClickListener {
           downloadFile()
        }
        // ACTION_VIEW hands the link to whichever installed app handles its URI; taps do nothing
        // when the link is null or empty.
        mview!!.findViewById<Button>(R.id.explore_btn).setOnClickListener {
            if(!explore_link.isNullOrEmpty()){
                startActivity(Intent(
                    Intent.ACTION_VIEW,Uri.parse(explore_link)
                ))
            }
        }
        return mview
    }


    /**
     * Puts the value on the clipboard under the label "note_copy" and confirms with a long toast;
     * it needs the fragment to be attached to an activity.
     */
    fun copyText(value:String){
        val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip: ClipData = ClipData.newPlainText("note_copy", value)
        clipboard.setPrimaryClip(clip)

        Toast.makeText(requireActivity(),"Text copied to clipboard", Toast.LENGTH_LONG).show()
    }

    /**
     * Shows the loader, sends the request and closes the loader in whichever callback fires, so
     * the loader never stays open after a response or failure.
     */
    private fun downloadFile() {

        commonclass!!.loaderViewdd(requireActivity())
        // The activity is captured up front so the callbacks never call requireActivity, which
        // throws once the fragment is detached.
        val act = requireActivity()
        // A fresh Commonclass instance supplies the request interface, separate from the one that
        // shows the loader.
        val apiRequest=Commonclass().streaming()!!

        // Login id, token, transaction id and type must all be non-null, or the request is never
        // built.
        val sentData=  UserData(
            sharedPref!!.getID("loginId")!!,
            sharedPref!!.getToken("token")!!,
            trans_id!!,
            trans_type!!
        )

        apiRequest.downloadFile(sentData).enqueue(object : Callback<ResponseBody> {
            // Retrofit on Android delivers these callbacks on the main thread, so the file is
            // written on the main thread too.
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // The loader is closed on every response and on a failure.
                commonclass!!.clossDialogue(act)
                if (response.isSuccessful) {
                    // The toast reports the Boolean returned by writeResponseBodyToDisk.
                    if (writeResponseBodyToDisk(response.body()!!)) {
                        Toast.makeText(act, "Download Completed", Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(act, "Download failed", Toast.LENGTH_LONG).show()
                    }

                } else {
                    Toast.makeText(act, "Download failed", Toast.LENGTH_LONG).show()
                }
            }
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                commonclass!!.clossDialogue(act)
                Toast.makeText(act, "Download failed", Toast.LENGTH_LONG).show()
            }
        })
    }
    /**
     * Returns true only when the whole body has been copied and flushed to the file. The file sits
     * in the public Downloads folder, and its name is a fixed prefix, the type, the id, the
     * current time in milliseconds and ".pdf", so repeated downloads of the same transaction never
     * share a name.
     */
    private fun writeResponseBodyToDisk(body: ResponseBody): Boolean {
        try {
            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null
            try {
                val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), File.separator + "KoinBX_" + "${trans_type!!}" + "_" + "${trans_id!!}" + "_" + System.currentTimeMillis() + ".pdf")
                // The body is copied in 4096-byte chunks. For a 10000-byte body, read returns
                // 4096, 4096 and 1808, then -1.
                val fileReader = ByteArray(4096)
                body.contentLength()
                inputStream = body.byteStream()
                outputStream = FileOutputStream(file)
                while (true) {
                    val read = inputStream.read(fileReader)
                    if (read == -1) {
                        break
                    }
                    // Only the bytes actually read are written, because the last chunk usually
                    // fills just part of the buffer.
                    outputStream.write(fileReader, 0, read)
                }
                outputStream.flush()
                return true
            } catch (e: IOException) {
                return false
            } finally {
                // Both streams are closed whether the copy succeeded or failed; the safe calls
                // cover a failure before either stream was opened.
                inputStream?.close()
                outputStream?.close()
            }
        } catch (e: IOException) {
            // a failure while closing the streams also counts as a failed write
            return false
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog already exists here because a DialogFragment builds it in onCreateDialog
        // before the view; this sets the enter and exit animation of its window.
        dialog!!.window!!.attributes.windowAnimations = R.style.BottomSheetDialogAnimation

    }

    /**
     * The style returned here is the one the dialog is built with in super.onCreateDialog.
     */
    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }
}
