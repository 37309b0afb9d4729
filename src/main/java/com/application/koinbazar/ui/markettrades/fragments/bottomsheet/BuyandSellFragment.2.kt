/*
 * A bottom sheet for entering a trade amount. It inflates its layout, reads a stored percentage,
 * and sets up an eight-decimal formatter. It then attaches a text watcher to the amount field that
 * cleans the input, caps the decimal places and fills the total as price times amount. A global
 * layout listener hides the close button while the soft keyboard is open. Cancelling makes the
 * host activity's buy/sell controls clickable again, and the handler methods schedule a runnable
 * that reposts itself every 3000 ms until removeHandler is called.
 */
package com.application.koinbazar.ui.markettrades.fragments.bottomsheet

import android.content.Context
import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.TradeorderBuyModel
import com.application.koinbazar.model.TradeorderSellModel
import com.application.koinbazar.ui.MarketTradeHomeFragment
import com.application.koinbazar.ui.markettrades.activity.MarketTradeHomepage
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.android.synthetic.main.buy_sellbottomsheet.view.*
import java.text.DecimalFormat

class BuyandSellFragment : BottomSheetDialogFragment() {
	/**
	 * The pattern "0.00000000" always yields exactly eight decimals, e.g. 1.5 formats as
	 * "1.50000000".
	 */
	var precision: DecimalFormat? = null
	var amount: String? = null
	var total: Double? = null
	var pricevalue: Double? = null
	private var settag: Int? = null

	var mview: View? = null
	private var tradeorderBuylist: ArrayList<TradeorderBuyModel>? = null
	private var tradeorderSelllist: ArrayList<TradeorderSellModel>? = null
	var buyamplitudes: ArrayList<Double>? = null
	var sellamplitudes: ArrayList<Double>? = null

	private var tds_percentage: String? = null
	/**
	 * Maximum digits allowed after the decimal point, as text; afterTextChanged dereferences it
	 * with !!, so it has to be set before the user types.
	 */
	var amount_length: String? = null
	private var isKeyboardShowing = false
	private var sharedPref: SharedPreference? = null
	private var handler = Handler()
	private var runnable: Runnable? = null
	private var tradetypeslist = ArrayList<String>()
	var commonclass: Commonclass? = null
	private var beforeText: String? = null
	var toPrice: String? = null
	var finalamount: Double? = null

	/**
	 * The activity casts assume the host is MarketTradeHomepage; any exception from clossDialogue
	 * is swallowed.
	 */
	override fun onCancel(dialog: DialogInterface) {
		super.onCancel(dialog)
		(activity as MarketTradeHomepage).findViewById<ImageView>(R.id.buysellimg).isClickable = true
		(activity as MarketTradeHomepage).findViewById<ConstraintLayout>(R.id.buysell_cons).isClickable = true
		try {
			commonclass!!.clossDialogue(requireActivity())
		} catch (e: Exception) {
		}

	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		mview = inflater.inflate(R.layout.buy_sellbottomsheet, container, false)
		commonclass = Commonclass()
		sharedPref = SharedPreference(activity)
		// The stored value is dereferenced with !!; when it is empty, tds_percentage stays null.
		if (sharedPref!!.getuserinfo("u_tds_percentage")!!.isNotEmpty()){
			tds_percentage = sharedPref!!.getuserinfo("u_tds_percentage")
		}
		precision = DecimalFormat("0.00000000")
		settag = 0
		getIntentData()
		passingParams()
		buyamplitudes = ArrayList()
		tradeorderBuylist = ArrayList()
		tradeorderSelllist = ArrayList()
		sellamplitudes = ArrayList()

		tradetypeslist = MarketTradeHomeFragment.choose_market_list

		loadSpinnerData()

		try {
			if (mview!!.buy.getBackgroundTintList()!! == requireActivity().resources.getColorStateList(
					R.color.buttonbackground
				)
			) {
				mview?.balance?.text = ""
			} else {
				mview?.balance?.text = ""
			}
		} catch (ex: java.lang.Exception) {
		}


		// The scale-down animation is started but dismiss() runs right away, without waiting for
		// it to end.
		mview?.closepage?.setOnClickListener { view ->
			val myAnim: Animation =
				AnimationUtils.loadAnimation(requireActivity(), R.anim.scale_down)
			mview!!.closepage.startAnimation(myAnim)
			if (MarketTradeHomeFragment.pro_trade.equals("1")) {
			}
			dismiss()
		}

		calculateTotal()



		// Keyboard height is the root view height minus the bottom of the visible frame, e.g. 2000
		// - 1400 = 600, which is over 2000 * 0.15 = 300, so the keyboard counts as open;
		// isKeyboardShowing makes visibility change only on open/close transitions.
		mview?.getViewTreeObserver()
			?.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
				// [0]: We create a new Rect object
				val r = Rect()
				// [1]: Get the window visible view
				mview!!.getWindowVisibleDisplayFrame(r)
				// [2]: Get screen height
				val screenHeight: Int = mview?.getRootView()!!.height
				// [3]: Calculate the keyboard height
				val keypadHeight = screenHeight - r.bottom
				// [4]: Check keyboard visible or not
				if (keypadHeight > screenHeight * 0.15) {
					// Keyboard is opened
					if (!isKeyboardShowing) {
						isKeyboardShowing = true
						mview?.closepage?.isVisible =
							false
					}
				} else {
					// Keyboard is closed
					if (isKeyboardShowing) {
						isKeyboardShowing = false
						mview?.closepage?.isVisible = true
					}
				}
			})
		return mview
	}

	private fun closeSoftKeyboard(context: Context, v: View) {
		val inputMethodManager =
			context.getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager
		inputMethodManager.hideSoftInputFromWindow(v.windowToken, 0)
		v.clearFocus()
	}

	private fun closeKeyBoard() {
		val view: View? = (activity as MarketTradeHomepage).currentFocus
		if (view != null) {
			val imm: InputMethodManager =
				requireActivity().getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager
			imm.hideSoftInputFromWindow(view.windowToken, 0)
		}
	}

	fun initbuyhandler() {
		try {
			// The runnable does nothing but post itself again, so it ticks every 3000 ms until
			// removeHandler removes the runnable currently stored in the field.
			runnable = Runnable { handler.postDelayed(runnable!!, 3000) }
			handler.postDelayed(runnable!!, 3000)
		} catch (ex: java.lang.Exception) {

		}
	}

	fun initsellhandler() {
		try {
			runnable = Runnable { handler.postDelayed(runnable!!, 3000) }
			handler.postDelayed(runnable!!, 3000)
		} catch (ex: java.lang.Exception) {
		}
	}

	fun removeHandler() {
		try {
			if (runnable != null) {
				handler.removeCallbacks(runnable!!)
			}
		} catch (ex: java.lang.Exception) {
		}
	}


	/**
	 * Walks the string from the right, counting only digit characters until
	 * digitCountToRightOfCursor digits are passed, and returns the offset left of them; e.g.
	 * "1,234" with 2 gives reversed "432,1", stops after '4' and '3', index 2, returns 5 - 2 = 3,
	 * just before "34". With a count of 0 it returns the string length.
	 */
	private fun getNewCursorPosition(
		digitCountToRightOfCursor: Int,
		numberString: String
	): Int {
		var digitsLeftToCount = digitCountToRightOfCursor
		val numberStringLength = numberString.length
		val reversedIndexedNumberString = numberString.reversed()
		var j = 0
		var index = 0
		while (j < numberStringLength) {
			val ch = reversedIndexedNumberString[j]
			if (digitsLeftToCount == 0) {
				break
			}
			digitsLeftToCount -= if (Character.isDigit(ch)) {
				1
			} else {
				0 // Skip this char because it doesn't represent a digit
			}
			index++
			j++
		}
		return numberStringLength - index
	}

	/**
	 * Counts digit characters only, e.g. "1,234.5" gives 5.
	 */
	private fun getNumberOfDigits(s: String): Int {
		var count = 0
		for (element in s) {
			if (Character.isDigit(element)) {
				count++
			}
		}
		return count
	}

	fun calculateTotal() {
		mview!!.amount_edit.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
				beforeText = s.toString()

			}

			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
				try {
					// The total is recomputed only while the amount field has focus.
					if (mview?.amount_edit!!.hasFocus()) {
						mview?.closepage?.isVisible =
							false
						// Collapsing ".." with setText fires this watcher again with the corrected
						// text.
						if (s.toString().contains("..")) {
							val q: String = s.toString().replace("..", ".")
							requireView().amount_edit.setText(q)
						}
						// A leading "." becomes "0." and the cursor is moved to the end.
						if (requireView().amount_edit.text.toString().startsWith(".")) {
							requireView().amount_edit.setText("0.")
							requireView().amount_edit.setSelection(requireView().amount_edit.text.toString().length)
						}
						if (mview?.amount_edit!!.text.length == 0) {
						} else {
							amount = mview?.amount_edit!!.text.toString()
							// Format then parse rounds the amount to eight decimals, e.g.
							// "0.123456789" becomes 0.12345679; an empty or non-numeric price
							// field throws here, the outer catch swallows it, and the total field
							// keeps its old text.
							val dec = precision!!.parse(precision!!.format(amount!!.toDouble()))!!.toDouble()
							pricevalue = mview?.price_edit!!.text.toString().toDouble()
							total = pricevalue!!.times(dec)
							// equals on a nullable String returns false for null, so a null
							// toPrice takes the eight-decimal branch.
							val temp = if (toPrice.equals("INR", false)) {
								commonclass!!.changeFiatFormat(total!!)
							} else {
								precision!!.format(total!!)
							}
							mview?.total_edit!!.setText(temp)
						}
					}
					// finalamount tracks the parsed amount; the amount alert is shown only when
					// the field is empty, and the total is cleared in that case.
					if (s != null && s.isNotEmpty()) {
						val str = s.toString().toDouble()
						finalamount = str
						mview?.amountalert?.isVisible =
							false
					} else {
						mview?.amountalert?.isVisible =
							true
					}
					if (s == null || s.isEmpty()) {
						mview?.total_edit!!.setText("")
					}

					if (s == "Infinity" || s == "NaN" || s == "-NaN" || s == "\u221e") {
						mview?.amount_edit!!.setText("0")
					}
				} catch (exception: Exception) {
				}

			}

			override fun afterTextChanged(s: Editable?) {

				// Only the text after the first "." is measured; if it is longer than
				// amount_length, the last character is dropped, e.g. limit "2" turns "1.234" into
				// "1.23", and the cursor goes to the end.
				if (mview?.amount_edit!!.text.toString().contains(".")) {


					var str: String =
						mview?.amount_edit!!.text.toString()
							.substring(mview?.amount_edit!!.text.toString().indexOf(".") + 1)

					if (str.length > amount_length!!.toDouble()) {
						mview?.amount_edit!!.setText(mview?.amount_edit!!.text.toString().substring(
							0,
							mview?.amount_edit!!.text.toString().length - 1
						))
						mview?.amount_edit!!.setSelection(mview?.amount_edit!!.text.length)
					}
				}
				// A limit of "0" means whole numbers only: every "." is removed, e.g. "12."
				// becomes "12".
				if (amount_length!! == "0") {
					if (mview?.amount_edit!!.text.toString().contains(".")) {
						val s2 = s.toString().replace(".", "")

						mview?.amount_edit!!.setText(s2)
						mview?.amount_edit!!.setSelection(mview?.amount_edit!!.text.length)
					}
				}
			}

		})
	}




}
