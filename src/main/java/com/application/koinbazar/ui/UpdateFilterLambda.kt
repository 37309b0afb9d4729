/*
 * Applies one live ticker update to the search list and redraws it. Each entry with a matching
 * pair_name is replaced by a new Data with the ticker's high, lastprice, low, perchange and
 * volume, and every other field is copied. Then, unless the no-data view is visible, the search
 * RecyclerView gets a new MarketPairsAdapter over the updated list.
 */
package com.application.koinbazar.ui

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.application.koinbazar.Adapter.MarketPairsAdapter
import com.application.koinbazar.R
import com.application.koinbazar.model.Data
import com.application.koinbazar.model.TickerModel

class UpdateFilterLambda(val templist: ArrayList<Data>, private val activity:HomeActivity) : (TickerModel) -> Unit {
  override fun invoke(tickerUpdate: TickerModel) {
    // An empty list skips both the update and the redraw.
    if (!templist.isEmpty()) {
      // The loop does not stop at the first match, so repeated pair names all change; matches at
      // indices 1 and 4 both get the new lastprice.
      for (i in 0 until templist.size) {
        if (templist.get(i).pair_name == tickerUpdate.pair_name) {
          // Arguments are positional, so they must follow Data's constructor order exactly.
          templist[i] = Data(
            templist[i].amount_length,
            templist[i].amount_type,
            templist[i].currency,
            templist[i].from_symbol_id,
            tickerUpdate.high,
            tickerUpdate.lastprice,
            templist[i].liq,
            templist[i].liqname,
            tickerUpdate.low,
            templist[i].maker_fee,
            templist[i].min_amount,
            templist[i].min_trade_amount,
            templist[i].pair_name,
            templist[i].pairfullname,
            tickerUpdate.perchange,
            templist[i].price_length,
            templist[i].price_type,
            templist[i].taker_fee,
            templist[i].to_symbol_id,
            tickerUpdate.volume,
            templist[i].light_icon,
            templist[i].dark_icon,
            templist[i].from_symbol,
            templist[i].to_symbol,
            templist[i].type,
            templist[i].price_inr,
            templist[i].price_usd,
            templist[i].compress_volume,
            templist[i].to_light_icon,
            templist[i].to_darkt_icon,
            templist[i].to_fullname,
            templist[i].favourite_status
          )

        }

      }
      if (activity.findViewById<LinearLayout>(R.id.ll_nodata_found).visibility != View.VISIBLE) {
        val rvSearch = activity.findViewById<RecyclerView>(R.id.rv_search)
        if (rvSearch.layoutManager == null) {
          rvSearch.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false))
        }
        // The adapter is rebuilt even when no pair matched; the activity must implement
        // OnDialogCloseListener, or this cast throws.
        activity.search_Adapter = MarketPairsAdapter(
          templist,
          activity as MarketPairsAdapter.OnDialogCloseListener,
          activity, "HomeActivity"
        )
        // false keeps the current item views rather than removing and recycling them.
        rvSearch.swapAdapter(activity.search_Adapter, false)

      }
    }
  }
}
