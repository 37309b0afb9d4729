/*
 * Wires the 25, 50, 75 and 100 percent buttons of a trade bottom sheet so that a tap fills the
 * amount and total fields from a share of the balance. calculatePercentage reads the balance once
 * and then attaches four listeners. Each listener picks a price, computes its share, writes the
 * formatted amount and total, and highlights its own button. The type flag decides whether the
 * balance is treated as money to spend or as units held. mview, lastprice, selectedType, toPrice
 * and the formatters are read with !! when a button is tapped, so they must be set before then.
 */
package com.application.koinbazar.ui.markettrades.fragments.bottomsheet

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.text.DecimalFormat

// The four percentage buttons fill in the amount and total fields from the balance
// and the market or entered price.
class BuyandSellFragment : BottomSheetDialogFragment()
{

 /**
  * Used only to format values when toPrice is "INR".
  */
 private var commonclass: Commonclass? = null
 /**
  * Root view of the sheet. Every field and button lookup goes through it, so it must be non-null
  * before calculatePercentage runs.
  */
 private var mview: View? = null

 /**
  * Balance share from the latest tap. For example, it is 500 after tapping 50% with a balance of
  * 1000.
  */
 private var calculatedpercentage: Double? = null
 /**
  * Share divided by price. It is written on every tap but only shown when type is true.
  */
 private var calculatedamount: Double? = null



 /**
  * "market" makes every listener use lastprice and ignore the price field. Any other value,
  * including the initial "", reads the price field instead.
  */
 private var selectedType:String? = ""
 private var lastprice:String?=null
 /**
  * Parsed once per calculatePercentage call, so a later change only reaches the buttons after
  * another call.
  */
 private var totalBalance:String?=null
 /**
  * Written only by the 50% listener. The other listeners keep their price in a local variable.
  */
 private var price:String?=null
 private var toPrice:String?=null
 /**
  * Formats totals when toPrice is not "INR".
  */
 private var precision:DecimalFormat?=null
 /**
  * Formats amounts whenever amount_length is not "0".
  */
 private var amount_totalprecision:DecimalFormat?=null
 /**
  * "0" selects whole-unit amounts, produced by rounding instead of by amount_totalprecision.
  */
 private var amount_length:String?=null


 /**
  * Last formatted amounts and totals. They are written on each tap and read only right after being
  * set.
  */
 private var formatedpercentttz: String? = null
 private var formatedpercenzz: String? = null
 private var totalformatedpercen:String?=null
 private var selltotalformatedpercen:String?=null

 /**
  * type true divides the share by the price to get an amount. type false uses the share itself as
  * the amount and multiplies it by the price for the total. Calling this again replaces the four
  * listeners with new ones that capture the new type and balance.
  */
 fun calculatePercentage(type:Boolean){
  // Throws if totalBalance is null or not numeric, and it does so before any listener is attached.
  val totalBalancedot= totalBalance!!.toDouble()
  var entity = fun (view: View) {
   var mlastprice=""
   when(selectedType!!){
    "market"->{
     mlastprice=lastprice!!
    }else->{
    // An empty limit price is seeded with the last price, and the cursor is moved to the end.
    // Later taps then reuse whatever the field holds.
    if(mview!!.findViewById<EditText>(R.id.price_edit).text.toString().isEmpty()){
     mlastprice=lastprice!!
     mview!!.findViewById<EditText>(R.id.price_edit).setText(mlastprice)
     mview!!.findViewById<EditText>(R.id.price_edit).setSelection(mview!!.findViewById<EditText>(R.id.price_edit).text.length)
    }else{
    mlastprice =mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
   }
    }
   }

   // A price that is no positive number, such as "0" or a lone ".", leaves the form as it is.
   if ((mlastprice.toDoubleOrNull() ?: 0.0) <= 0) return
   // For example, a balance of 1000 gives 250.
   val one_percenntage=(totalBalancedot*25)/100;
   calculatedpercentage = one_percenntage;
   // This is the quantity the share buys at mlastprice. For example, 250 / 50 = 5.
   calculatedamount = one_percenntage / mlastprice.toDouble();
   if (type) {
    // Math.round gives the nearest whole unit here. For example, 250 / 300 ≈ 0.83 shows as 1.
    if (amount_length.equals("0")) {
     formatedpercentttz = Math.round(calculatedamount!!).toString();
    } else {
     formatedpercentttz = amount_totalprecision!!.format(calculatedamount!!).toString()

    }
    mview!!.findViewById<EditText>(R.id.amount_edit).setText(formatedpercentttz);
    // The comparison is case-sensitive, so only the exact text "INR" uses the fiat formatter.
    if (toPrice.equals("INR")) {
     totalformatedpercen = commonclass!!.changeFiatFormat(calculatedpercentage!!);
    } else {
     totalformatedpercen = precision!!.format(calculatedpercentage!!).toString()

    }
    mview!!.findViewById<EditText>(R.id.total_edit).setText(totalformatedpercen.toString());
   } else {
    if (amount_length.equals("0")) {
     formatedpercenzz = Math.round(calculatedpercentage!!).toString();
    } else {
     formatedpercenzz = amount_totalprecision!!.format(calculatedpercentage!!).toString()

    }
    mview!!.findViewById<EditText>(R.id.amount_edit).setText(formatedpercenzz.toString());
    // The total is computed from the text just written, so it matches the rounded amount. For
    // example, 25% of 9 units is 2.25, which shows as 2, and at price 50 the total is 100 rather
    // than 112.5.
    val totalamount=mview!!.findViewById<EditText>(R.id.amount_edit).text.toString()
    // This shadows the outer price. For non-market orders it re-reads the price field, which by
    // now holds either the user's value or the seeded last price.
    var mlastprice=""
    when(selectedType!!){
     "market"->{
      mlastprice=lastprice!!
     }else->{
     mlastprice =mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
    }
    }
    val priceinamount=totalamount.toDouble()*mlastprice.toDouble()



    if (toPrice.equals("INR")) {
     selltotalformatedpercen = commonclass!!.changeFiatFormat(priceinamount);
    } else {
     selltotalformatedpercen = precision!!.format(priceinamount)!!

    }
    mview!!.findViewById<EditText>(R.id.total_edit).setText(selltotalformatedpercen.toString());

   }
   // Only the tapped button turns green. The other three are reset, so one choice at a time is
   // highlighted.
   mview!!.findViewById<TextView>(R.id.per25).setTextColor(resources.getColor(R.color.green))
   mview!!.findViewById<TextView>(R.id.per50).setTextColor(resources.getColor(R.color.colortransblack))
   mview!!.findViewById<TextView>(R.id.per75).setTextColor(resources.getColor(R.color.colortransblack))
   mview!!.findViewById<TextView>(R.id.per100).setTextColor(resources.getColor(R.color.colortransblack))
  }
  // Each listener captures type and totalBalancedot from this call.
  mview!!.findViewById<TextView>(R.id.per25).setOnClickListener(entity);
  // Same flow as the 25% listener, but the chosen price is kept in the price field so it outlasts
  // the tap.
  var fifty =fun (view: View){

   when(selectedType!!){
    "market"->{
     price=lastprice
    }else->{
    if(mview!!.findViewById<EditText>(R.id.price_edit).text.toString().isEmpty()){
     price=lastprice
     mview!!.findViewById<EditText>(R.id.price_edit).setText(price)
     mview!!.findViewById<EditText>(R.id.price_edit).setSelection(mview!!.findViewById<EditText>(R.id.price_edit).text.length)
    }else{
     price =mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
    }
   }
   }


   // A price that is no positive number, such as "0" or a lone ".", leaves the form as it is.
   if ((price?.toDoubleOrNull() ?: 0.0) <= 0) return
   // For example, a balance of 1000 gives 500, and at price 50 the amount is 10.
   val two_percenntage = (totalBalancedot * 50) / 100;
   calculatedpercentage = two_percenntage;
   calculatedamount = two_percenntage / price!!.toDouble();
   if (type) {
    if (amount_length.equals("0")) {
     formatedpercentttz = Math.round(calculatedamount!!).toString()
    } else {
     formatedpercentttz = amount_totalprecision!!.format(calculatedamount!!).toString()

    }
    mview!!.findViewById<EditText>(R.id.amount_edit).setText(formatedpercentttz);
    val fiftytotal: String?
    if (toPrice.equals("INR")) {
     fiftytotal = commonclass!!.changeFiatFormat(calculatedpercentage!!);
    } else {
     fiftytotal = precision!!.format(calculatedpercentage!!).toString()

    }
    mview!!.findViewById<EditText>(R.id.total_edit).setText(fiftytotal.toString());
   } else {
    if (amount_length.equals("0")) {
     formatedpercenzz = Math.round(calculatedpercentage!!).toString()
    } else {
     formatedpercenzz = amount_totalprecision!!.format(calculatedpercentage!!).toString()

    }
    mview!!.findViewById<EditText>(R.id.amount_edit).setText(formatedpercenzz.toString());
    val totalamount=mview!!.findViewById<EditText>(R.id.amount_edit).text.toString()
    when(selectedType!!){
     "market"->{
      price=lastprice
     }else->{
     price =mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
    }
    }

    // price was set just above from lastprice or the price field. A non-numeric value throws here.
    val priceinamount=totalamount.toDouble()*price!!.toDouble()




    if (toPrice.equals("INR")) {
     selltotalformatedpercen = commonclass!!.changeFiatFormat(priceinamount);
    } else {
     selltotalformatedpercen = precision!!.format(priceinamount)!!

    }
    mview!!.findViewById<EditText>(R.id.total_edit).setText(selltotalformatedpercen.toString());
   }
   mview!!.findViewById<TextView>(R.id.per50).setTextColor(resources.getColor(R.color.green))
   mview!!.findViewById<TextView>(R.id.per25).setTextColor(resources.getColor(R.color.colortransblack))
   mview!!.findViewById<TextView>(R.id.per75).setTextColor(resources.getColor(R.color.colortransblack))
   mview!!.findViewById<TextView>(R.id.per100).setTextColor(resources.getColor(R.color.colortransblack))
  }
  mview!!.findViewById<TextView>(R.id.per50).setOnClickListener(fifty);
  // Same flow as the 25% listener, at 75% of the balance.
  var seventyfive=fun(view: View){

   var mlastprice=""
   when(selectedType!!){
    "market"->{
     mlastprice=lastprice!!
    }else->{
    if(mview!!.findViewById<EditText>(R.id.price_edit).text.toString().isEmpty()){
     mlastprice=lastprice!!
     mview!!.findViewById<EditText>(R.id.price_edit).setText(mlastprice)
     mview!!.findViewById<EditText>(R.id.price_edit).setSelection(mview!!.findViewById<EditText>(R.id.price_edit).text.length)
    }else{
     mlastprice =mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
    }
   }
   }

   // A price that is no positive number, such as "0" or a lone ".", leaves the form as it is.
   if ((mlastprice.toDoubleOrNull() ?: 0.0) <= 0) return
   // For example, a balance of 1000 gives 750.
   val three_percenntage = (totalBalancedot * 75) / 100;
   calculatedpercentage = three_percenntage;
   calculatedamount = three_percenntage / mlastprice.toDouble();
   if (type) {
    if (amount_length.equals("0")) {
     formatedpercentttz = Math.round(calculatedamount!!).toString()
    } else {
     formatedpercentttz = amount_totalprecision!!.format(calculatedamount).toString()

    }
    mview!!.findViewById<EditText>(R.id.amount_edit).setText(formatedpercentttz.toString());
    if (toPrice.equals("INR")) {
     totalformatedpercen = commonclass!!.changeFiatFormat(calculatedpercentage!!);
    } else {
     totalformatedpercen = precision!!.format(calculatedpercentage).toString()

    }
    mview!!.findViewById<EditText>(R.id.total_edit).setText(totalformatedpercen.toString());
   } else {
    if (amount_length.equals("0")) {
     formatedpercenzz = Math.round(calculatedpercentage!!).toString()
    } else {
     formatedpercenzz = amount_totalprecision!!.format(calculatedpercentage).toString()

    }
    mview!!.findViewById<EditText>(R.id.amount_edit).setText(formatedpercenzz.toString());
    val totalamount=mview!!.findViewById<EditText>(R.id.amount_edit).text.toString()
    var mlastprice=""
    when(selectedType!!){
     "market"->{
      mlastprice=lastprice!!
     }else->{
     mlastprice =mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
    }
    }

    // Same readback as the other listeners: the displayed amount times the price.
    val priceinamount=totalamount.toDouble()*mlastprice.toDouble()



    if (toPrice.equals("INR")) {
     selltotalformatedpercen = commonclass!!.changeFiatFormat(priceinamount);
    } else {
     selltotalformatedpercen = precision!!.format(priceinamount)!!

    }
    mview!!.findViewById<EditText>(R.id.total_edit).setText(selltotalformatedpercen.toString());
   }
   mview!!.findViewById<TextView>(R.id.per75).setTextColor(resources.getColor(R.color.green))
   mview!!.findViewById<TextView>(R.id.per25).setTextColor(resources.getColor(R.color.colortransblack))
   mview!!.findViewById<TextView>(R.id.per50).setTextColor(resources.getColor(R.color.colortransblack))
   mview!!.findViewById<TextView>(R.id.per100).setTextColor(resources.getColor(R.color.colortransblack))
  }
  mview!!.findViewById<TextView>(R.id.per75).setOnClickListener(seventyfive)

  // Uses the full balance. Whole-unit amounts are rounded down here, where the other three
  // listeners round to the nearest unit.
  var hundred=fun(view: View){
   var mlastprice=""
   when(selectedType!!){
    "market"->{
     mlastprice=lastprice!!
    }else->{
    if(mview!!.findViewById<EditText>(R.id.price_edit).text.toString().isEmpty()){
     mlastprice=lastprice!!
     mview!!.findViewById<EditText>(R.id.price_edit).setText(mlastprice)
     mview!!.findViewById<EditText>(R.id.price_edit).setSelection(mview!!.findViewById<EditText>(R.id.price_edit).text.length)
    }else{
     mlastprice =mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
    }
   }
   }
   // A price that is no positive number, such as "0" or a lone ".", leaves the form as it is.
   if ((mlastprice.toDoubleOrNull() ?: 0.0) <= 0) return
   val four_percenntage = (totalBalancedot * 100) / 100;
   calculatedpercentage = four_percenntage;
   calculatedamount = four_percenntage / mlastprice.toDouble();
   if (type) {
    // Flooring keeps the amount within the balance. For example, 1000 at price 400 is 2.5, which
    // shows as 2 (cost 800), while Math.round would give 3 (cost 1200).
    if (amount_length.equals("0")) {
     formatedpercentttz = Math.floor(calculatedamount!!).toLong().toString()
    } else {
     formatedpercentttz = amount_totalprecision!!.format(calculatedamount).toString()

    }
    mview!!.findViewById<EditText>(R.id.amount_edit).setText(formatedpercentttz);
    if (toPrice.equals("INR")) {
     totalformatedpercen = commonclass!!.changeFiatFormat(calculatedpercentage!!);
    } else {
     totalformatedpercen = precision!!.format(calculatedpercentage)!!

    }
    mview!!.findViewById<EditText>(R.id.total_edit).setText(totalformatedpercen.toString());
   } else {
    // With whole units, a sell of the full balance of 2.6 shows 2, because the amount is
    // rounded down so it never exceeds what is held.
    if (amount_length.equals("0")) {
     formatedpercenzz = Math.floor(calculatedpercentage!!).toLong().toString()
    } else {
     formatedpercenzz = amount_totalprecision!!.format(calculatedpercentage).toString()

    }
    mview!!.findViewById<EditText>(R.id.amount_edit).setText(formatedpercenzz.toString());
    // The total is based on the floored amount, so the 2.6-unit example with price 50 gives a
    // total of 100.
    val totalamount=mview!!.findViewById<EditText>(R.id.amount_edit).text.toString()
    var mlastprice=""
    when(selectedType!!){
     "market"->{
      mlastprice=lastprice!!
     }else->{
     mlastprice =mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
    }
    }


    val priceinamount=totalamount.toDouble()*mlastprice.toDouble()



    if (toPrice.equals("INR")) {
     selltotalformatedpercen = commonclass!!.changeFiatFormat(priceinamount);
    } else {
     selltotalformatedpercen = precision!!.format(priceinamount)!!

    }
    mview!!.findViewById<EditText>(R.id.total_edit).setText(selltotalformatedpercen.toString());
   }
   mview!!.findViewById<TextView>(R.id.per100).setTextColor(resources.getColor(R.color.green))
   mview!!.findViewById<TextView>(R.id.per25).setTextColor(resources.getColor(R.color.colortransblack))
   mview!!.findViewById<TextView>(R.id.per50).setTextColor(resources.getColor(R.color.colortransblack))
   mview!!.findViewById<TextView>(R.id.per75).setTextColor(resources.getColor(R.color.colortransblack))
  }
  // Attaching this listener completes the setup. Until calculatePercentage runs, the four buttons
  // have no listener from this code.
  mview!!.findViewById<TextView>(R.id.per100).setOnClickListener(hundred)


 }


}
