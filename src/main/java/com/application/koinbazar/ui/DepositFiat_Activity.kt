/*
 * inrDetails runs once from onCreate and fills both lists before the two adapters are attached.
 * The adapters report taps back through getClickPosition and getPayClickPosition, which store the
 * chosen bank in adminBank and the chosen type in selected_pay_position. submit validates those
 * choices and the two fields in a fixed order and stops at the first problem. Both requests show
 * the loader, and their success and error listeners close it.
 */
package com.application.koinbazar.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.application.koinbazar.Adapter.AdminBankAdapter
import com.application.koinbazar.Adapter.PaymentTypeAdapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.AdminBankModel
import com.application.koinbazar.model.PaymentType
import org.json.JSONObject

/**
 * Rupee deposit: shows the exchange's bank accounts and the payment types with their limits
 * (account/inr_deposit_details), then sends the amount and the payment's reference for the chosen
 * account and type (account/inr_deposit_form): a type named "qr" through DepositFiatQrRequest, the
 * others through DepositFiatManualRequest. The deposit history opens once it is accepted.
 */
class DepositFiat_Activity : AppCompatActivity(), PaymentTypeAdapter.getPaymentPosition, AdminBankAdapter.getPosition {
    var sharedPref: SharedPreference? = null
    var commonclass: Commonclass? = null
    /**
     * Both lists are only appended to, by inrDetails; they are never cleared.
     */
    val payTypeList = ArrayList<PaymentType>()
    val adminBankList = ArrayList<AdminBankModel>()
    /** The chosen payment type, 1-based as PaymentTypeAdapter reads it; "0" while none is chosen. */
    private var selected_pay_position = "0"
    /**
     * This stays null until a bank row is tapped, and submit refuses to send while it is null.
     */
    private var adminBank: AdminBankModel? = null

    /**
     * Exposes the current choice as the same 1-based text.
     */
    fun getSelected_pay_position() = selected_pay_position

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deposit_fiat)
        sharedPref = SharedPreference(this)
        commonclass = Commonclass()
        findViewById<View>(R.id.deposit_back).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.admin_bank_recycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.pay_type_recycler).layoutManager = LinearLayoutManager(this)
        findViewById<TextView>(R.id.deposit_submit).setOnClickListener { submit() }
        inrDetails()
    }

    override fun getPayClickPosition(position: Int) {
        // The adapter's 0-based position is stored 1-based; tapping the first type stores "1".
        selected_pay_position = (position + 1).toString()
    }

    override fun getClickPosition(position: Int) {
        // The position indexes adminBankList, the same list the adapter was built from.
        adminBank = adminBankList[position]
        // The chosen account's name, number and IFSC are shown so the user knows where to pay.
        findViewById<TextView>(R.id.admin_acc_name).text = adminBank!!.bank_account_name
        findViewById<TextView>(R.id.admin_acc_number).text = adminBank!!.bank_account_number
        findViewById<TextView>(R.id.admin_ifsc).text = adminBank!!.ifsc
    }

    /**
     * A new object is built on each call, so each request gets its own body.
     */
    private fun session() = JSONObject().put("user_id", sharedPref!!.getID("loginId")).put("token", sharedPref!!.getToken("token"))

    fun inrDetails() {
        commonclass!!.loaderViewdd(this)
        val request = DepositFiatInrDetailRequest(session().put("currency", "INR").toString(), this, Api.GET_INR_INFO, Response.Listener { response ->
            commonclass!!.clossDialogue(this)
            // Without a data object the lists stay empty and no adapter is attached.
            val data = JSONObject(response).optJSONObject("data") ?: return@Listener
            val banks = data.getJSONArray("admin_bank")
            for (i in 0 until banks.length()) banks.getJSONObject(i).run {
                // optString turns each missing field into an empty string instead of failing the
                // row.
                adminBankList.add(AdminBankModel(optString("bank_account_number"), optString("bank_swift"), optString("bank_account_name"),
                    optString("bank_name"), optString("bank_city"), optString("bank_type"), optString("ifsc"), optString("bank_logo")))
            }
            val types = data.getJSONArray("payment_type")
            for (i in 0 until types.length()) types.getJSONObject(i).run {
                payTypeList.add(PaymentType(optString("status"), optString("type_name"), optString("type"), optString("min_amount"), optString("max_amount")))
            }
            // The adapters are attached only after both arrays are read, so each one sees its full
            // list.
            findViewById<RecyclerView>(R.id.admin_bank_recycler).adapter = AdminBankAdapter(adminBankList, this, this)
            findViewById<RecyclerView>(R.id.pay_type_recycler).adapter = PaymentTypeAdapter(payTypeList, this, this)
        }, Response.ErrorListener { commonclass!!.clossDialogue(this) })
        Volley.newRequestQueue(this).add(request)
    }

    private fun refuse(field: Int, message: String) {
        findViewById<EditText>(field).error = message
        findViewById<EditText>(field).requestFocus()
    }

    fun submit() {
        val amount = findViewById<EditText>(R.id.deposit_amount).text.toString().trim()
        val reference = findViewById<EditText>(R.id.deposit_reference).text.toString().trim()
        // The stored text is turned back into an index; the starting "0" gives -1, and getOrNull
        // returns null for it.
        val payType = payTypeList.getOrNull(selected_pay_position.toInt() - 1)
        // The first true branch wins, in this order: bank, type, amount is a number, amount within
        // limits, reference present.
        when {
            adminBank == null -> Toast.makeText(this, R.string.select_admin_bank, Toast.LENGTH_LONG).show()
            payType == null -> Toast.makeText(this, R.string.select_pay_type, Toast.LENGTH_LONG).show()
            amount.toDoubleOrNull() == null -> refuse(R.id.deposit_amount, getString(R.string.enteramount))
            // Both bounds are inclusive. With min "100" and max "50000", an amount of "99.5" is
            // refused, while "100" and "50000" pass.
            amount.toDouble() < payType.min_amount.toDouble() || amount.toDouble() > payType.max_amount.toDouble() ->
                refuse(R.id.deposit_amount, getString(R.string.deposit_limits, payType.min_amount, payType.max_amount))
            reference.isEmpty() -> refuse(R.id.deposit_reference, getString(R.string.enter_field, findViewById<EditText>(R.id.deposit_reference).hint))
            else -> {
                commonclass!!.loaderViewdd(this)
                // payment_type carries the type's type_name, and admin_account carries the chosen
                // account's number.
                val body = session().put("amount", amount).put("currency", "INR").put("payment_type", payType.type_name)
                    .put("admin_account", adminBank!!.bank_account_number).put("reference_no", reference)
                val listener = Response.Listener<JSONObject> { response ->
                    commonclass!!.clossDialogue(this)
                    Toast.makeText(this, response.optString("message"), Toast.LENGTH_LONG).show()
                    // This answer counts as accepted on the text "true", not on "1".
                    if (response.optString("status") == "true") {
                        // The history screen is opened with the extra withdraw set to "deposit".
                        startActivity(Intent(this, Withdraw_DepositHistroy::class.java).putExtra("withdraw", "deposit"))
                        finish()
                    }
                }
                val error = Response.ErrorListener { commonclass!!.clossDialogue(this) }
                // Only a type_name of exactly "qr" uses the QR request. The body is passed both as
                // text and as the object.
                val request = if (payType.type_name == "qr") DepositFiatQrRequest(body.toString(), this, Api.QR_DEPOSIT, body, listener, error)
                else DepositFiatManualRequest(body.toString(), this, Api.MANUAL_DEPOSIT, body, listener, error)
                // The request uses 0 ms as the initial timeout and allows one retry.
                request.retryPolicy = DefaultRetryPolicy(0, 1, 1f)
                Volley.newRequestQueue(this).add(request)
            }
        }
    }
}
