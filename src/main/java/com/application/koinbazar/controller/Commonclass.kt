/*
 * Shared helpers that screens call on an instance of this activity subclass: Retrofit service
 * factories, a signed short-lived token, a loading overlay and a no-internet overlay, date and
 * number formatting, input checks, keyboard control and network watching. Each factory builds its
 * own OkHttpClient and Retrofit instance on every call and returns null if building throws. The
 * two overlays each pair a Dialog field with a Boolean flag, so a show call must come before its
 * matching close call for the close to act. networkCheck drives the no-internet overlay from
 * connectivity callbacks. Session handles log-out by clearing the stored login status.
 */
package com.application.koinbazar.controller

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.application.koinbazar.R
import com.application.koinbazar.ui.LoginActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.snackbar.Snackbar
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm
import java.math.BigDecimal
import java.math.RoundingMode
import java.security.SecureRandom
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.Format
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import java.util.regex.Pattern
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class Commonclass : AppCompatActivity() {
    /**
     * Current loading overlay; only valid while boolean is true, and replaced each time
     * loaderViewdd creates a new one.
     */
    var dialog: Dialog? = null
    /**
     * Set when loaderViewdd starts showing the overlay and cleared by clossDialogue or
     * dismisDialogue, so repeated loader calls do not stack dialogs.
     */
    var boolean = false
    /**
     * Holds the 18-character value from the latest getJToken call, overwritten on each call.
     */
    var randomString: String? = null
    var randomString1: String? = null
    /**
     * No-internet overlay and its guard flag, managed like dialog and boolean but kept separate so
     * both overlays can be open together.
     */
    var netdialog: Dialog? = null
    var netboolean = false

    /**
     * Formats with English symbols and FLOOR rounding, then strips grouping commas, so 1234.5678
     * with 2 places gives "1,234.56" and then "1234.56". FLOOR rounds toward negative infinity, so
     * -1.231 with 2 places gives "-1.24", not "-1.23".
     */
    fun trimDecimals(number: Double, decimalPlace: Int, locale: Locale): String {
        val formatter = NumberFormat.getInstance(Locale.ENGLISH)
        formatter.roundingMode = RoundingMode.FLOOR
        formatter.maximumFractionDigits = decimalPlace
        var number1 = formatter.format(number)
        number1 = number1.replace(",", "")
        number1 = formatter.format(number)
        number1 = number1.replace(",", "")
        return number1
    }

    /**
     * Logs full request and response bodies, allows 1 minute to connect and 30 seconds per read or
     * write. Scalars is registered before Gson, so String and primitive bodies are handled as
     * plain text and everything else goes to Gson. Any exception while building is printed and
     * turned into a null return, so callers must null-check.
     */
    fun createRestAdaptorForMyAppStr(): RemoteApis? {
        try {

            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.BODY
            val okClientBuilder = OkHttpClient.Builder()
            okClientBuilder.connectTimeout(1, TimeUnit.MINUTES).readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
            okClientBuilder.addInterceptor(interceptor)
            val client = okClientBuilder.build()
            val retrofit = Retrofit.Builder()
                .baseUrl("google.com")
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            return retrofit.create(RemoteApis::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    fun toast(cont: Context, msg: String) {
        Toast.makeText(cont, msg, Toast.LENGTH_LONG).show()
    }

    /**
     * Picks 18 characters from a 62-character pool with SecureRandom and uses that string as both
     * the claim name and its value. The expiry is the current time plus ms milliseconds, so 60000
     * gives a token that expires one minute after it is made. The token is signed with HS256 using
     * the bytes of the string returned by WCCipher.decryptKey. Each call replaces randomString.
     */
    fun getJToken(ms: Int): String {
        val charPool: List<Char> = ('a'..'z') + ('A'..'Z') + ('0'..'9')

        val secureRandom = SecureRandom()
        randomString = (1..18)
            .map { secureRandom.nextInt(charPool.size) }
            .map(charPool::get)
            .joinToString("")

        val date1 = Date()
        Log.d("JWT ", "date1  $date1")
        val t1 = date1.time
        Log.d("JWT ", "t1  $t1")
        val expirationTime = Date(t1 + ms)
        Log.d("JWT ", "expirationTime  $expirationTime")
        val toen = Jwts.builder()
            .claim(randomString, randomString).setExpiration(expirationTime)
            .signWith(
                SignatureAlgorithm.HS256,
                WCCipher.decryptKey("fiRg1oD3q0edKBTbaa8xZgEHq8KRgmVqMw3ECHGLGqM=").toByteArray()
            )
            .compact()
        return toen
    }

    /**
     * Same client setup and converters as the other factories, but aimed at a fixed https base URL
     * instead of a constant from Api.
     */
    fun createDigiLockerForMulti(): RemoteApis? {
        try {
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.BODY
            val okClientBuilder = OkHttpClient.Builder()
            okClientBuilder.connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
            okClientBuilder.addInterceptor(interceptor)
            val client = okClientBuilder.build()
            val retrofit = Retrofit.Builder()
                .baseUrl("https://sandbox.surepass.io/")
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            return retrofit.create(RemoteApis::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Builds against Api.NODE_PROFILEBASE with the shared timeout and logging setup. userModal
     * produces an equivalent service, and each call returns a fresh instance.
     */
    fun createRestAdaptorForMulti(): RemoteApis? {
        try {
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.BODY
            val okClientBuilder = OkHttpClient.Builder()
            okClientBuilder.connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
            okClientBuilder.addInterceptor(interceptor)
            val client = okClientBuilder.build()
            val retrofit = Retrofit.Builder()
                .baseUrl(Api.NODE_PROFILEBASE)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            return retrofit.create(RemoteApis::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Targets Api.NODE_WALLET with the same configuration as nodewallet, so the two return
     * equivalent services.
     */
    fun streaming(): RemoteApis? {
        try {
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.BODY
            val okClientBuilder = OkHttpClient.Builder()
            okClientBuilder.connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
            okClientBuilder.addInterceptor(interceptor)
            val client = okClientBuilder.build()
            val retrofit = Retrofit.Builder()
                .baseUrl(Api.NODE_WALLET)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            return retrofit.create(RemoteApis::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    fun nodewallet(): RemoteApis? {
        try {
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.BODY
            val okClientBuilder = OkHttpClient.Builder()
            okClientBuilder.connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
            okClientBuilder.addInterceptor(interceptor)
            val client = okClientBuilder.build()
            val retrofit = Retrofit.Builder()
                .baseUrl(Api.NODE_WALLET)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            return retrofit.create(RemoteApis::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Same client and converter setup, pointed at Api.REACT_BASE.
     */
    fun reactbase(): RemoteApis? {
        try {
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.BODY
            val okClientBuilder = OkHttpClient.Builder()
            okClientBuilder.connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
            okClientBuilder.addInterceptor(interceptor)
            val client = okClientBuilder.build()
            val retrofit = Retrofit.Builder()
                .baseUrl(Api.REACT_BASE)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            return retrofit.create(RemoteApis::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    fun userModal(): RemoteApis? {
        try {
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.BODY
            val okClientBuilder = OkHttpClient.Builder()
            okClientBuilder.connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
            okClientBuilder.addInterceptor(interceptor)
            val client = okClientBuilder.build()
            val retrofit = Retrofit.Builder()
                .baseUrl(Api.NODE_PROFILEBASE)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            return retrofit.create(RemoteApis::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }


    /**
     * Picks the suffix from the base-1000 logarithm: 1500 gives exp 1, 1500/1000 = 1.5, and the
     * result is "1.5 k". 2,500,000 gives exp 2 and "2.5 M". Values under 1000, including
     * negatives, return Double.toString, so 999 gives "999.0". The decimal separator follows the
     * default locale.
     */
    fun compressDigits(`val`: Double): String {
        if (`val` < 1000) {
            return "" + `val`
        }
        val exp = (Math.log(`val`) / Math.log(1000.0)).toInt()
        return String.format(
            "%.1f %c",
            `val` / Math.pow(1000.0, exp.toDouble()),
            "kMBTP"[exp - 1]
        )
    }

    /**
     * isFinishing checks this activity's own state, not the state of the context passed in. The
     * flag is set before the dialog is built, so a second call while one is showing does nothing.
     * Glide skips both caches and reloads the animation each time, and a Glide failure is caught
     * on its own so the dialog still shows without the image.
     */
    fun loaderViewdd(context: Context) {
        try {
            if (!isFinishing) {
                if (!boolean) {
                    boolean = true
                    dialog = Dialog(context)
                    dialog!!.setCancelable(false)
                    dialog!!.setCanceledOnTouchOutside(false)
                    dialog!!.setContentView(R.layout.loader)
                    try {
                        Glide.with(context)
                            .load(R.drawable.koin_loading_final_02)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(dialog!!.findViewById<ImageView>(R.id.binan_loader))
                    } catch (e: Exception) {
                    }
                    dialog!!.window
                        ?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    dialog!!.show()
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Dismisses only when the flag says an overlay was shown, then clears the flag so the next
     * loaderViewdd call can create a new one.
     */
    fun clossDialogue(context: Context) {
        try {
            if (boolean) {
                dialog!!.dismiss()
                boolean = false
            }
        } catch (e: Exception) {
        }
    }


    /**
     * Dismisses without checking the flag. If no overlay was ever created, the !! throws, the
     * catch swallows it and the flag is left as it was.
     */
    fun dismisDialogue() {
        try {
            dialog!!.dismiss()
            boolean = false
        } catch (e: Exception) {
        }
    }


    /**
     * The branch is chosen by content, checked in order: any "/" means month/day/year, otherwise
     * any "T" means ISO with milliseconds and a Z read as GMT, otherwise a space-separated
     * year-first form. Only the ISO branch reads the input as GMT, while the others read it in the
     * device zone. Output uses the device zone with a 24-hour hour plus an AM/PM marker, so 14:05
     * prints as "14:05:00 PM". Unparseable input throws ParseException to the caller.
     */
    @SuppressLint("SimpleDateFormat")
    fun getDateTime(date: String): String {

        val outputFormat = SimpleDateFormat("dd/MM/yyyy HH:mm:ss aa")
        val utcZone: TimeZone = TimeZone.getTimeZone("GMT")
        return if (date.contains("/")) {
            val inputFormat = SimpleDateFormat("MM/dd/yyyy HH:mm:ss")
            val inputDate = inputFormat.parse(date)
            val outputDate = outputFormat.format(inputDate)
            outputDate
        } else if (date.contains("T")) {
            val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            inputFormat.timeZone = utcZone
            val inputDate = inputFormat.parse(date)
            val outputDate = outputFormat.format(inputDate)
            outputDate
        } else {
            val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val inputDate = inputFormat.parse(date)
            val outputDate = outputFormat.format(inputDate)
            outputDate
        }
    }

    /**
     * The color argument does not change the bar: its background is always red, with white 14sp
     * text that wraps to at most 5 lines. setDuration(5000) overrides LENGTH_LONG.
     */
    fun onSNACK1(view: View, message: String, color: Int) {
        Snackbar.make(
            view, message, Snackbar.LENGTH_LONG
        )
            .setAction("Close", null)
            .setActionTextColor(Color.BLUE).setDuration(5000)
            .apply {
                this.view.setBackgroundColor(Color.RED)
                val textView =
                    this.view.findViewById<TextView>(R.id.snackbar_text)
                textView.setTextColor(Color.WHITE)
                textView.textSize = 14f
                textView.maxLines = 5
                show()
            }

    }

    /**
     * Requires at least one digit, one lowercase letter, one uppercase letter and one of @#$%^&+=,
     * no whitespace, and at least 4 characters. "Ab1@" passes, while "ab1@" fails for lack of an
     * uppercase letter. password must be non-null, because Pattern.matcher needs text to match.
     */
    fun isValidPassword(password: String?): Boolean {
        val pattern: Pattern
        val matcher: Matcher
        val PASSWORD_PATTERN = "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%^&+=])(?=\\S+$).{4,}$"
        pattern = Pattern.compile(PASSWORD_PATTERN)
        matcher = pattern.matcher(password)
        return matcher.matches()
    }

    /**
     * Only lengths 6 to 13 inclusive reach the platform PHONE pattern, so "12345" is rejected
     * before any pattern check.
     */
    fun isValidPhoneNumber(target: CharSequence?): Boolean {
        return if (target != null && target.length >= 6 && target.length <= 13) {
            android.util.Patterns.PHONE.matcher(target).matches()
        } else {
            false
        }
    }

    /**
     * Null and empty input return false without running the platform email pattern.
     */
    fun isValidEmail(target: CharSequence?): Boolean {
        return if (TextUtils.isEmpty(target)) {
            false
        } else {
            android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches()
        }
    }

    /**
     * Parses the wall-clock text in the device zone, prints it, then reparses that printed text as
     * UTC and formats it in the device zone. The net effect reads the input as UTC and shifts it
     * to local time, so T10:00:00 on a device at UTC+5:30 gives 15:30:00 followed by ":PM".
     */
    fun changeDateTime(time: String): String {
        val format: DateFormat =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        val originalFormat1: DateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm:ss:aa")
        val ft1: String = originalFormat1.format(format.parse(time))
        val format1: DateFormat =
            SimpleDateFormat("dd.MM.yyyy HH:mm:ss:aa", Locale.ENGLISH)
        format1.timeZone = TimeZone.getTimeZone("UTC")
        val DATE: Date = format1.parse(ft1)
        format1.timeZone = TimeZone.getDefault()
        return format1.format(DATE)
    }

    /**
     * Same UTC-to-local shift for space-separated input. The parse pattern stops at seconds, so
     * the trailing ":aa" text from the intermediate string is ignored, and the result has no AM/PM
     * marker.
     */
    fun changeHistryTime(time: String): String {
        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val originalFormat1: DateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm:ss:aa")
        val ft1: String = originalFormat1.format(format.parse(time))
        val format1: DateFormat =
            SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.ENGLISH)
        format1.timeZone = TimeZone.getTimeZone("UTC")
        val DATE: Date = format1.parse(ft1)
        format1.timeZone = TimeZone.getDefault()
        return format1.format(DATE)
    }

    /**
     * Reads the input as UTC and prints it in the device zone with day first, so 10:00:00 on a
     * device at UTC+5:30 becomes 15:30:00. The cast is needed because format is typed as Format,
     * which has no timeZone setter.
     */
    fun changeOrdersTime(time: String): String? {
        val format: Format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        (format as SimpleDateFormat).setTimeZone(TimeZone.getTimeZone("UTC"))
        val date = format.parse(time) // Parsing the date
        val format1: SimpleDateFormat =
            SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
        return format1.format(date).toString()
    }

    /**
     * Keeps the input pattern and only converts from UTC to device-zone wall time.
     */
    fun changeProOrdersTime(time: String): String? {
        val format: Format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        (format as SimpleDateFormat).setTimeZone(TimeZone.getTimeZone("UTC"))
        val date = format.parse(time) // Parsing the date
        val format1: SimpleDateFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return format1.format(date).toString()
    }

    /**
     * Treats the input as seconds since the epoch, so "60" becomes 60000 ms, and formats in the
     * device zone. Non-numeric input throws NumberFormatException.
     */
    fun timeStampConverter(time: String): String {
        val timeStamp = time.toLong()
        val sfd = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
        return sfd.format(Date(timeStamp * 1000))
    }

    /**
     * Same seconds-to-milliseconds conversion, printed with a 12-hour clock and abbreviated month
     * names in the default locale.
     */
    fun timeStampConverterNew(time: String): String {
        val timeStamp = time.toLong()
        val sfd = SimpleDateFormat("dd MMM, yyyy h:mm a")
        return sfd.format(Date(timeStamp * 1000))
    }


    /**
     * A null argument throws at the !!. The double becomes its exact BigDecimal value, and the
     * en-IN currency formatter handles the symbol, digit grouping and rounding to the currency's
     * decimals.
     */
    fun getIndianRupee(d: Double?): String? {
        val locale = Locale("en", "in")
        val fmt = NumberFormat.getCurrencyInstance(locale)
        return fmt.format(BigDecimal(d!!))
    }

    /**
     * Minute-precision version of the UTC-to-local shift. Parsing and formatting the intermediate
     * string both use English, so the AM/PM text round-trips, and the result ends in an AM/PM
     * marker after the minutes.
     */
    fun changeTime(time: String): String {
        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm")
        val originalFormat1: DateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm:aa", Locale.ENGLISH)
        val ft1: String = originalFormat1.format(format.parse(time))
        val format1: DateFormat =
            SimpleDateFormat("dd.MM.yyyy HH:mm:aa", Locale.ENGLISH)
        format1.timeZone = TimeZone.getTimeZone("UTC")
        val DATE: Date = format1.parse(ft1)
        format1.timeZone = TimeZone.getDefault()
        return format1.format(DATE)
    }


    /**
     * Always 8 fraction digits, with DecimalFormat's default HALF_EVEN rounding and default-locale
     * separators, so 0.1 gives "0.10000000".
     */
    fun changeCryptoFormat(str: Double): String? {
        return DecimalFormat("0.00000000").format(str)
    }

    /**
     * RoundingMode.DOWN truncates toward zero, so 1.999 gives "1.99" and -1.999 gives "-1.99".
     */
    fun cutDown2(str: Double): String? {
        val df = DecimalFormat("0.00")
        df.roundingMode = RoundingMode.DOWN
        return df.format(str)
    }

    /**
     * Eight-digit version of the same truncation: 0.123456789 gives "0.12345678".
     */
    fun cutDown8(str: Double): String? {
        val df = DecimalFormat("0.00000000")
        df.roundingMode = RoundingMode.DOWN
        return df.format(str)
    }

    /**
     * US symbols keep "." as the separator, so the "0.00" comparison holds in any locale. Values
     * too small to show at 2 places fall back to 8, so 0.004 gives "0.00400000" while 1.5 gives
     * "1.50".
     */
    fun changeFiatFormat(str: Double): String? {
        val fiat = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))
        val mcrpto = DecimalFormat("0.00000000", DecimalFormatSymbols(Locale.US))
        var fiatprice = fiat.format(str)
        if (fiatprice == "0.00") {
            fiatprice = mcrpto.format(str)
        }
        return fiatprice
    }


    /**
     * Two fraction digits with HALF_EVEN rounding and default-locale separators.
     */
    fun changePercentage(str: Double): String? {
        return DecimalFormat("0.00").format(str)
    }

    fun changeCommFormat(str: Double): String {
        return DecimalFormat("0.0000").format(str)
    }

    /**
     * Shows the dialog at once and returns the builder. Calling create or show on the returned
     * builder makes a second dialog rather than reopening this one.
     */
    fun alertBox(context: Context, tittle: String, mes: String): AlertDialog.Builder {
        val builder = AlertDialog.Builder(context).setTitle(tittle).setMessage(mes).setIcon(R.drawable.logo)
        val alertDialog: AlertDialog = builder.create()
        alertDialog.show()
        return builder
    }

    /**
     * Mirrors loaderViewdd with its own flag and dialog. The clickdone view closes the dialog
     * directly through dismiss.
     */
    fun netcheckview(context: Context) {
        try {
            if (!isFinishing) {
                if (!netboolean) {
                    netboolean = true
                    netdialog = Dialog(context)
                    netdialog!!.setCancelable(false)
                    netdialog!!.setCanceledOnTouchOutside(false)
                    netdialog!!.setContentView(R.layout.internetlay)
                    netdialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    Glide.with(context).load(R.drawable.nointernetconnection)
                        .into(netdialog!!.findViewById<ImageView>(R.id.gifimj))
                    val da = netdialog!!.findViewById<TextView>(R.id.clickdone)
                    da.setOnClickListener { netdialog!!.dismiss() }
                    netdialog!!.show()
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Closes only if netboolean says the overlay is up, then clears the flag so a later outage can
     * show it again.
     */
    fun netcheckclose(context: Context) {
        try {
            if (netboolean) {
                netdialog!!.dismiss()
                netboolean = false
            }
        } catch (e: Exception) {
        }
    }

    /**
     * A null field is ignored. Flag 0 asks the input method to show without forcing.
     */
    fun showSoftKeyboard(context: Context, editText: EditText?) {
        if (editText == null) {
            return
        }
        val imm = context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, 0)
    }

    /**
     * Hides using the field's window token, so the field must be attached to a window for this to
     * take effect.
     */
    fun showHideKeyboard(context: Context, editText: EditText?) {
        if (editText == null) {
            return
        }
        val imm = context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    /**
     * Returns the string form of Connectivity.getConnectionStrength for the given context.
     */
    fun checkInternetSpeed(context: Context): String {
        Connectivity.isConnectedFast(context)
        return Connectivity.getConnectionStrength(context).toString()
    }

    /**
     * Returns Connectivity.isConnectedFast for the given context.
     */
    fun checkInternetConnetion(context: Context): Boolean? {
        val connectedFast = Connectivity.isConnectedFast(context)
        Connectivity.getConnectionStrength(context)
        return connectedFast
    }

    /**
     * Only registers the result callback; the monitor goes back to the caller. Callbacks are moved
     * onto this activity's UI thread, because the dialogs they touch are views. Availability over
     * Wifi or Cellular closes the no-internet overlay, any other available type leaves it as is,
     * and loss of connectivity shows it.
     */
    fun networkCheck(context: Context) : NetworkMonitorUtil{
        val networkMonitoring = NetworkMonitorUtil(context)
        networkMonitoring.setResult{ isAvailable, type ->
            runOnUiThread() {
                if (isAvailable) {
                    when (type) {
                        ConnectionType.Wifi -> {
                            netcheckclose(context)
                        }
                        ConnectionType.Cellular -> {
                            netcheckclose(context)
                        }
                        else -> {}
                    }
                } else {
                    netcheckview(context)
                }
            }
        }
       return networkMonitoring
    }

    /** The signed-in session on this device: logoutUser ends it, as a log-out does, and opens the log-in screen. */
    class Session(private val context: Context) {
        /**
         * Stores the string "false", not a Boolean, under "loginstatus". NEW_TASK lets a
         * non-activity context start the screen, and CLEAR_TASK removes the existing back stack so
         * Back cannot return to signed-in screens.
         */
        fun logoutUser() {
            SharedPreference(context).setloginstatus("loginstatus", "false")
            context.startActivity(
                Intent(context, LoginActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        }
    }
}
