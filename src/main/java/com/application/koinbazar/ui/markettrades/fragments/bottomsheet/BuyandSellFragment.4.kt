/*
 * Bottom sheet logic that keeps a trading form's stop price, price, amount and total fields tidy
 * and consistent while the user types. Each field's watcher fixes malformed starts such as a
 * leading dot, parses the value into a field of the fragment, and caps decimal places at
 * price_length in afterTextChanged. Editing price recomputes total as price × amount, and editing
 * total while it has focus recomputes amount as total ÷ price. mview, toPrice, price_length,
 * precision and commonclass must be set before showAlerts runs and input arrives. Every setText
 * inside a watcher re-enters that same watcher.
 */
package com.application.koinbazar.ui.markettrades.fragments.bottomsheet

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.text.DecimalFormat

class BuyandSellFragment : BottomSheetDialogFragment() {
    /**
     * Root view that showAlerts and the watchers search for the fields. The many !! uses mean it
     * must be non-null before showAlerts is called.
     */
    var mview: View? = null
    var amount: String? = null
    /**
     * Last stop price that parsed. When the text fails to parse, the exception is caught, so the
     * previous value stays.
     */
    var finalstopprice: Double? = 0.0
    var finaltotal = 0.0
    var finalprice: Double? = 0.0
    /**
     * Product of the price and amount fields, set by the price watcher. It is the unformatted
     * value behind total_edit's text.
     */
    var total: Double? = null
    var pricevalue: Double? = null
    /**
     * Text of the price and total fields just before each edit, captured in beforeTextChanged.
     */
    var pricebeforeText: String? = null
    var totalbeforeText: String? = null
    /**
     * Formats derived totals and amounts whenever toPrice is not "INR", so it must be set before
     * either watcher computes a value.
     */
    var precision: DecimalFormat? = null

    /**
     * Compared with "INR" to choose between commonclass.changeFiatFormat and precision when
     * formatting derived values.
     */
    var toPrice: String? = null

    var price_length: String? = null

    /**
     * Needed only on the "INR" path, where it formats derived totals and amounts.
     */
    var commonclass: Commonclass? = null

    // Watches the stop price, price and total fields: trims extra decimal places,
    // fixes leading dots and zeros, and keeps the amount and total fields in step.
    fun showAlerts() {
        // Stop price watcher. It only cleans the text and records finalstopprice, and never
        // updates another field.
        mview!!.findViewById<EditText>(R.id.stopprice_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    // This handler reads through the fragment's view rather than mview. If that
                    // view is null, the !! throws and the catch below ends the handler quietly. A
                    // leading dot becomes "0.", so ".5" typed from empty starts as "0." instead.
                    if (view!!.findViewById<EditText>(R.id.stopprice_edit).text.toString().startsWith(".")) {
                        view!!.findViewById<EditText>(R.id.stopprice_edit).setText("0.")
                    }
                    // Runs on every change, not only after a rewrite. The cursor is pinned to the
                    // end, so a later setText does not leave it in the middle.
                    view!!.findViewById<EditText>(R.id.stopprice_edit).setSelection(view!!.findViewById<EditText>(R.id.stopprice_edit).text.toString().length)
                    // "1..5" becomes "1.5". The setText re-enters this watcher, which then parses
                    // the corrected text.
                    if (s.toString().contains("..")) {
                        val finalvalue = s.toString().replace("..", ".")
                        view!!.findViewById<EditText>(R.id.stopprice_edit).setText(finalvalue)
                    }
                    // An empty field shows the stop alert. Any other text hides it only if it
                    // parses, because a parse failure such as "1.2.3" jumps to the catch first.
                    if (s == null || s.isEmpty()) {
                        mview!!.findViewById<TextView>(R.id.stopalert).visibility = View.VISIBLE
                    } else {
                        finalstopprice = s.toString().toDouble()
                        mview!!.findViewById<TextView>(R.id.stopalert).visibility = View.GONE
                    }
                } catch (ex: Exception) {

                }
            }

            override fun afterTextChanged(s: Editable?) {
                // Both branches apply the same trim. Example with price_length "2": "12.345" has
                // three fractional digits, 3 > 2.0, so it becomes "12.34". That setText re-enters
                // the watcher, which stops trimming once the field is within the limit. A longer
                // paste is therefore cut one character per pass until it fits.
                if (toPrice.equals("INR")) {
                    if (mview!!.findViewById<EditText>(R.id.stopprice_edit).text.toString().contains(".")) {
                        // Counts the characters after the first dot and compares them with
                        // price_length as a Double.
                        if (mview!!.findViewById<EditText>(R.id.stopprice_edit).text.toString()
                                .substring(mview!!.findViewById<EditText>(R.id.stopprice_edit).text.toString().indexOf(".") + 1).length > price_length!!.toDouble()
                        ) {
                            mview!!.findViewById<EditText>(R.id.stopprice_edit).setText(
                                mview!!.findViewById<EditText>(R.id.stopprice_edit).text.toString().substring(
                                    0,
                                    mview!!.findViewById<EditText>(R.id.stopprice_edit).text.toString().length - 1
                                )
                            )
                            mview!!.findViewById<EditText>(R.id.stopprice_edit).setSelection(mview!!.findViewById<EditText>(R.id.stopprice_edit).text.length)
                        }
                    }
                } else {
                    if (mview!!.findViewById<EditText>(R.id.stopprice_edit).text.toString().contains(".")) {
                        if (mview!!.findViewById<EditText>(R.id.stopprice_edit).text.toString()
                                .substring(mview!!.findViewById<EditText>(R.id.stopprice_edit).text.toString().indexOf(".") + 1).length > price_length!!.toDouble()
                        ) {
                            mview!!.findViewById<EditText>(R.id.stopprice_edit).setText(
                                mview!!.findViewById<EditText>(R.id.stopprice_edit).text.toString().substring(
                                    0,
                                    mview!!.findViewById<EditText>(R.id.stopprice_edit).text.toString().length - 1
                                )
                            )
                            mview!!.findViewById<EditText>(R.id.stopprice_edit).setSelection(mview!!.findViewById<EditText>(R.id.stopprice_edit).text.length)
                        }
                    }
                }

            }
        })
        // Price watcher. Besides cleaning its own text, it recomputes total_edit from the current
        // amount.
        mview!!.findViewById<EditText>(R.id.price_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                pricebeforeText = s.toString()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    val pricedit = view!!.findViewById<EditText>(R.id.price_edit).text.toString()
                    // Only a leading ".." is handled here. "..5" loses its first character and
                    // becomes ".5". Unlike the other two fields, there is no "0." rewrite.
                    if (pricedit.startsWith("..")) {
                        view!!.findViewById<EditText>(R.id.price_edit).setText(pricedit.substring(1))
                    }
                    // Empty price shows the price alert. The check at 132 also clears total_edit,
                    // so no stale total remains once the price is gone.
                    if (s == null || s.isEmpty()) {
                        mview!!.findViewById<TextView>(R.id.pricealert).visibility = View.VISIBLE
                    } else {
                        // A parse failure here, such as "1.2.3", skips the total update and the
                        // alert change, and finalprice keeps its old value.
                        finalprice = s.toString().toDouble()
                        // The total is recomputed only when amount has text. With an empty amount,
                        // total_edit keeps whatever it showed.
                        if (!mview!!.findViewById<EditText>(R.id.amount_edit).text.isNullOrEmpty()) {
                            val a1 = mview!!.findViewById<EditText>(R.id.amount_edit).text.toString()
                            amount = a1
                            pricevalue = mview!!.findViewById<EditText>(R.id.price_edit).text.toString().toDouble()
                            // Example: price 250 and amount "2" give total 500.0. An amount that
                            // does not parse throws, and the catch leaves total_edit unchanged.
                            total = (pricevalue!! * amount!!.toDouble())
                            val res: String = if (toPrice.equals("INR")) {
                                commonclass!!.changeFiatFormat(total!!)
                            } else {
                                precision!!.format(total!!)
                            }
                            // Writing total_edit fires the total watcher. Its amount recomputation
                            // is gated on total_edit having focus, so this write does not feed
                            // back into amount_edit while focus is elsewhere.
                            mview!!.findViewById<EditText>(R.id.total_edit).setText(res)
                        }
                        mview!!.findViewById<TextView>(R.id.pricealert).visibility = View.GONE
                    }
                    if (s == null || s.isEmpty()) {
                        mview!!.findViewById<EditText>(R.id.total_edit).setText("")
                    }
                } catch (ex: Exception) {

                }

            }

            override fun afterTextChanged(s: Editable?) {
                // Same decimal cap as the stop price field, applied to price_edit. Each trim
                // re-enters this watcher and so also re-runs the total computation above.
                if (toPrice.equals("INR")) {
                    if (mview!!.findViewById<EditText>(R.id.price_edit).text.toString().contains(".")) {
                        if (mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
                                .substring(mview!!.findViewById<EditText>(R.id.price_edit).text.toString().indexOf(".") + 1).length > price_length!!.toDouble()
                        ) {
                            mview!!.findViewById<EditText>(R.id.price_edit).setText(
                                mview!!.findViewById<EditText>(R.id.price_edit).text.toString().substring(
                                    0,
                                    mview!!.findViewById<EditText>(R.id.price_edit).text.toString().length - 1
                                )
                            )
                            mview!!.findViewById<EditText>(R.id.price_edit).setSelection(mview!!.findViewById<EditText>(R.id.price_edit).text.length)
                        }
                    }
                } else {
                    if (mview!!.findViewById<EditText>(R.id.price_edit).text.toString().contains(".")) {
                        if (mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
                                .substring(mview!!.findViewById<EditText>(R.id.price_edit).text.toString().indexOf(".") + 1).length > price_length!!.toDouble()
                        ) {
                            mview!!.findViewById<EditText>(R.id.price_edit).setText(
                                mview!!.findViewById<EditText>(R.id.price_edit).text.toString().substring(
                                    0,
                                    mview!!.findViewById<EditText>(R.id.price_edit).text.toString().length - 1
                                )
                            )
                            mview!!.findViewById<EditText>(R.id.price_edit).setSelection(mview!!.findViewById<EditText>(R.id.price_edit).text.length)
                        }
                    }
                }
            }
        })
        // Total watcher. While it has focus, it derives amount from total and price. In
        // afterTextChanged it caps decimals and rejects negatives.
        mview!!.findViewById<EditText>(R.id.total_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                totalbeforeText = s.toString()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    // A leading dot becomes "0.". The re-entrant call handles the rest, and the
                    // cursor is then moved to the end.
                    if (view!!.findViewById<EditText>(R.id.total_edit).text.toString().startsWith(".")) {
                        view!!.findViewById<EditText>(R.id.total_edit).setText("0.")
                        view!!.findViewById<EditText>(R.id.total_edit).setSelection(view!!.findViewById<EditText>(R.id.total_edit).text.toString().length)
                    }
                    // The nine checks through 221 each replace the whole text with the single
                    // digit after a leading zero. "05" becomes "5", and "012" becomes "1" with the
                    // trailing characters dropped. Each check rereads the field, so it sees the
                    // result of the one before.
                    if (view!!.findViewById<EditText>(R.id.total_edit).text.toString().startsWith("01")) {
                        view!!.findViewById<EditText>(R.id.total_edit).setText("1")
                        view!!.findViewById<EditText>(R.id.total_edit).setSelection(view!!.findViewById<EditText>(R.id.total_edit).text.toString().length)
                    }
                    if (view!!.findViewById<EditText>(R.id.total_edit).text.toString().startsWith("02")) {
                        view!!.findViewById<EditText>(R.id.total_edit).setText("2")
                        view!!.findViewById<EditText>(R.id.total_edit).setSelection(view!!.findViewById<EditText>(R.id.total_edit).text.toString().length)
                    }
                    if (view!!.findViewById<EditText>(R.id.total_edit).text.toString().startsWith("03")) {
                        view!!.findViewById<EditText>(R.id.total_edit).setText("3")
                        view!!.findViewById<EditText>(R.id.total_edit).setSelection(view!!.findViewById<EditText>(R.id.total_edit).text.toString().length)
                    }
                    if (view!!.findViewById<EditText>(R.id.total_edit).text.toString().startsWith("04")) {
                        view!!.findViewById<EditText>(R.id.total_edit).setText("4")
                        view!!.findViewById<EditText>(R.id.total_edit).setSelection(view!!.findViewById<EditText>(R.id.total_edit).text.toString().length)
                    }
                    if (view!!.findViewById<EditText>(R.id.total_edit).text.toString().startsWith("05")) {
                        view!!.findViewById<EditText>(R.id.total_edit).setText("5")
                        view!!.findViewById<EditText>(R.id.total_edit).setSelection(view!!.findViewById<EditText>(R.id.total_edit).text.toString().length)
                    }
                    if (view!!.findViewById<EditText>(R.id.total_edit).text.toString().startsWith("06")) {
                        view!!.findViewById<EditText>(R.id.total_edit).setText("6")
                        view!!.findViewById<EditText>(R.id.total_edit).setSelection(view!!.findViewById<EditText>(R.id.total_edit).text.toString().length)
                    }
                    if (view!!.findViewById<EditText>(R.id.total_edit).text.toString().startsWith("07")) {
                        view!!.findViewById<EditText>(R.id.total_edit).setText("7")
                        view!!.findViewById<EditText>(R.id.total_edit).setSelection(view!!.findViewById<EditText>(R.id.total_edit).text.toString().length)
                    }
                    if (view!!.findViewById<EditText>(R.id.total_edit).text.toString().startsWith("08")) {
                        view!!.findViewById<EditText>(R.id.total_edit).setText("8")
                        view!!.findViewById<EditText>(R.id.total_edit).setSelection(view!!.findViewById<EditText>(R.id.total_edit).text.toString().length)
                    }
                    if (view!!.findViewById<EditText>(R.id.total_edit).text.toString().startsWith("09")) {
                        view!!.findViewById<EditText>(R.id.total_edit).setText("9")
                        view!!.findViewById<EditText>(R.id.total_edit).setSelection(view!!.findViewById<EditText>(R.id.total_edit).text.toString().length)
                    }
                    if (view!!.findViewById<EditText>(R.id.total_edit).text.toString().startsWith("..")) {
                        view!!.findViewById<EditText>(R.id.total_edit).setText(view!!.findViewById<EditText>(R.id.total_edit).text.toString() + ".")
                        view!!.findViewById<EditText>(R.id.total_edit).setSelection(view!!.findViewById<EditText>(R.id.total_edit).text.toString().length)
                    }
                    // The focus gate limits this to edits made while total_edit is focused, not
                    // writes made by the price watcher.
                    if (mview!!.findViewById<EditText>(R.id.total_edit).hasFocus()) {
                        if (s == null || s.isEmpty()) {
                            // An empty total is replaced with "0". Re-entry then divides 0 by the
                            // price, which sets amount to 0 for a non-zero price.
                            mview!!.findViewById<EditText>(R.id.total_edit).setText("0")
                            view!!.findViewById<EditText>(R.id.total_edit).setSelection(view!!.findViewById<EditText>(R.id.total_edit).text.toString().length)
                        } else {
                            finaltotal = s.toString().toDouble()
                            val res: String =
                                if (toPrice.equals("INR")) {
                                    commonclass!!.changeFiatFormat((finaltotal / mview!!.findViewById<EditText>(R.id.price_edit).text.toString().toDouble()))
                                } else {
                                    precision!!.format(((finaltotal) / mview!!.findViewById<EditText>(R.id.price_edit).text.toString().toDouble()))
                                }
                            mview!!.findViewById<EditText>(R.id.amount_edit).setText(res)
                        }
                    }
                    // A zero price makes the division produce infinity (500/0) or not-a-number
                    // (0/0). These four checks catch the textual forms of those results and show
                    // "0" in amount_edit instead.
                    if (mview!!.findViewById<EditText>(R.id.amount_edit).text.toString() == "Infinity") {
                        mview!!.findViewById<EditText>(R.id.amount_edit).setText("0")
                    }
                    if (mview!!.findViewById<EditText>(R.id.amount_edit).text.toString() == "NaN") {
                        mview!!.findViewById<EditText>(R.id.amount_edit).setText("0")
                    }
                    if (mview!!.findViewById<EditText>(R.id.amount_edit).text.toString() == "-NaN") {
                        mview!!.findViewById<EditText>(R.id.amount_edit).setText("0")
                    }
                    if (mview!!.findViewById<EditText>(R.id.amount_edit).text.toString() == "\u221e") {
                        mview!!.findViewById<EditText>(R.id.amount_edit).setText("0")
                    }
                } catch (ex: Exception) {

                }


            }

            override fun afterTextChanged(s: Editable?) {
                // Same decimal cap as the other fields, applied to total_edit. Each trim re-enters
                // onTextChanged, which recomputes amount if total_edit has focus.
                if (toPrice.equals("INR")) {
                    if (mview!!.findViewById<EditText>(R.id.total_edit).text.toString().contains(".")) {
                        if (mview!!.findViewById<EditText>(R.id.total_edit).text.toString()
                                .substring(mview!!.findViewById<EditText>(R.id.total_edit).text.toString().indexOf(".") + 1).length > price_length!!.toDouble()
                        ) {
                            mview!!.findViewById<EditText>(R.id.total_edit).setText(
                                mview!!.findViewById<EditText>(R.id.total_edit).text.toString().substring(
                                    0,
                                    mview!!.findViewById<EditText>(R.id.total_edit).text.toString().length - 1
                                )
                            )
                            mview!!.findViewById<EditText>(R.id.total_edit).setSelection(mview!!.findViewById<EditText>(R.id.total_edit).text.length)
                        }
                    }
                } else {
                    if (mview!!.findViewById<EditText>(R.id.total_edit).text.toString().contains(".")) {
                        if (mview!!.findViewById<EditText>(R.id.total_edit).text.toString()
                                .substring(mview!!.findViewById<EditText>(R.id.total_edit).text.toString().indexOf(".") + 1).length > price_length!!.toDouble()
                        ) {
                            mview!!.findViewById<EditText>(R.id.total_edit).setText(
                                mview!!.findViewById<EditText>(R.id.total_edit).text.toString().substring(
                                    0,
                                    mview!!.findViewById<EditText>(R.id.total_edit).text.toString().length - 1
                                )
                            )
                            mview!!.findViewById<EditText>(R.id.total_edit).setSelection(mview!!.findViewById<EditText>(R.id.total_edit).text.length)
                        }
                    }
                }
                // A negative total is reset to "0". Text that does not parse, such as a lone "-",
                // counts as 0.0 and is left as typed. Example: "-5" becomes "0", but "-" stays.
                if ((mview!!.findViewById<EditText>(R.id.total_edit).text.toString().toDoubleOrNull() ?: 0.0) < 0) {
                    mview!!.findViewById<EditText>(R.id.total_edit).setText("0")
                }

            }
        })

    }


}
