package com.application.koinbazar.ui.markettrades

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cafe.adriel.kbus.KBus
import com.application.koinbazar.Adapter.MarketPairsAdapter
import com.application.koinbazar.R
import com.application.koinbazar.model.MarketModelItem
import com.application.koinbazar.model.TickerModel
import com.google.gson.Gson

/**
 * One page of MarketFragment's pager (HomepagerAdapter makes one per tab): the pairs of [data], the
 * user's favourites on the first tab and one quote currency's pairs on each other, in
 * MarketPairsAdapter rows; a tap on a row opens that pair's trade screen. As the home lists, the
 * rows follow the pairs' tickers (TickerModel).
 */
class TestFragment() : Fragment(), MarketPairsAdapter.OnDialogCloseListener {

    // The page's arguments go in the fragment's Bundle, so that a recreated page (after a theme
    // change or a restart) is rebuilt with them through the constructor without arguments.
    constructor(data: MarketModelItem, position: Int, title: ArrayList<String>) : this() {
        arguments = Bundle().apply {
            putString("data", Gson().toJson(data))
            putInt("position", position)
        }
    }

    /**
     * This is decoded from the Bundle's JSON on every read, so each access builds a new
     * MarketModelItem.
     */
    val data: MarketModelItem get() = Gson().fromJson(requireArguments().getString("data"), MarketModelItem::class.java)
    val position: Int get() = requireArguments().getInt("position")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.test_fragment, container, false)
        val list = view.findViewById<RecyclerView>(R.id.market_pairs_recycle)
        list.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        // The rows open the trade screen over the activity, so the adapter gets the activity.
        val adapter = MarketPairsAdapter(ArrayList(data.data), this, requireActivity(), "MarketFragment")
        list.adapter = adapter
        // Each ticker replaces only the rows whose pair_name matches, copying just the price
        // fields; a ticker for a pair not on this page changes nothing.
        KBus.subscribe<TickerModel>(this) { t ->
            adapter.pairlist.replaceAll { if (it.pair_name != t.pair_name) it else it.copy(lastprice = t.lastprice, perchange = t.perchange,
                high = t.high, low = t.low, volume = t.volume, price_inr = t.price_inr, price_usd = t.price_usd) }
            adapter.notifyDataSetChanged()
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unsubscribing here stops tickers from reaching an adapter whose views are gone; the next
        // onCreateView subscribes again.
        KBus.unsubscribe(this)
    }

    override fun onDialogClose() {}
}
