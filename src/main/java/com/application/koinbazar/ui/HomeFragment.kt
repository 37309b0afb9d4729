/*
 * Builds the home screen: a banner list, a marquee announcement, a horizontal strip of trending
 * trading pairs, a New/Gainers/Losers pager and shortcut buttons that send the user to login,
 * profile, KYC, bank, deposit, security, referral, blog, contest and settings screens.
 * onCreateView inflates the layout, queues the banner request, restores the trending list cached
 * as JSON and wires every click handler. onResume fetches fresh pairs over Volley and subscribes
 * to KBus ticker events that patch prices. trendingPairlist is one list shared by the cache, the
 * response, the ticker callback and the adapter, and isAdapterLoaded decides whether a response
 * creates or only notifies the adapter.
 */
package com.application.koinbazar.ui

import android.app.ActivityOptions
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import cafe.adriel.kbus.KBus

import com.airbnb.epoxy.EpoxyRecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.Adapter.Top_Perform_Viewpager_Adapter
import com.application.koinbazar.Adapter.Trending_INR_PairAdapter
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.NewPairModel
import com.application.koinbazar.model.TickerModel
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONException
import org.json.JSONObject

/**
 * Hosted by HomeActivity: several handlers cast activity to HomeActivity, so attaching this
 * fragment to any other activity throws ClassCastException on those taps.
 */
class HomeFragment:Fragment()
{
    /**
     * Root view inflated in onCreateView. Every helper below looks views up through mView!!, so
     * calling loadAdapter, loadTabViewpager, setCountryFeatures or autoScroll before onCreateView
     * throws a NullPointerException.
     */
    var mView:View?=null

    /**
     * Created by loadAdapter and afterwards only refreshed through notifyAdapter; it stays null
     * until the cached list or a successful response is loaded into the strip.
     */
    var trendingPairAdapter:Trending_INR_PairAdapter?=null
    /**
     * The adapter keeps a reference to this list object, so after loadAdapter the network and
     * ticker code change it in place (clear, add, set by index). Reassigning the field after
     * loadAdapter would leave the adapter showing the old list.
     */
    var trendingPairlist : ArrayList<NewPairModel> = ArrayList()
    /**
     * Created in onCreateView from the host activity; routing, request headers and the trending
     * cache all read their stored strings through it.
     */
    var sharedPref: SharedPreference? = null

    /**
     * Epoxy list for the banners. It is assigned in onCreateView after banner_Api is queued, which
     * works because Volley delivers the response on the main thread only after onCreateView has
     * returned.
     */
    lateinit var list: EpoxyRecyclerView
    /**
     * Banner links, appended in the same order as their images go into banners, so a position in
     * banners maps to the link at the same position.
     */
    var redirection_link: ArrayList<String> = ArrayList()


    /**
     * One Gson instance used both to restore trendingPairlist from the cached JSON and to write it
     * back after each successful fetch.
     */
    var gson: Gson?=null

    /**
     * Supplies the loader dialog shown during the first trending fetch and the kb-token header
     * value.
     */
    var commonclass: Commonclass?= null

    /**
     * False until an adapter is attached to the strip. While false, trendingPairsApi shows and
     * closes the loader dialog and a successful response calls loadAdapter; once true, responses
     * only call notifyAdapter and no dialog appears.
     */
    var isAdapterLoaded = false

    /**
     * Scratch fields for trendingPairsApi: each element of trendingpairs overwrites them in turn
     * before they are copied into a new NewPairModel, so between requests they only hold the last
     * parsed pair.
     */
    var price_length : String ?=null
    var amount_length : String ?=null
    var liq : String?=null
    var liqname : String?=null
    var compress_volume : String?=null
    var pair_name : String?=null
    var fromPair : String ?=null
    var toPair : String?=null
    var lastPrice : String?=null
    var percentage : String?=null
    /**
     * The 0.25 defaults hold only until the first parse. optString returns an empty string for a
     * missing key, so a pair without maker_fee or taker_fee gets an empty string, not 0.25.
     */
    var makerFee : String ?="0.25"
    var takerFee : String?="0.25"
    var coinImage : String?=null
    var high : String?=null
    var low : String?=null
    var volume : String?=null
    /**
     * Never assigned in the parse loop, so every NewPairModel built there gets this single space
     * as its pairfullname, and ticker updates copy it unchanged.
     */
    var pairfullname : String ?=" "
    var to_light_icon : String?=null
    var to_fullname : String?=" "
    var favourite_status : String?="none"

    /**
     * Banner image URLs read by the Epoxy builder; starts as a one-element placeholder that the
     * first banner of a successful response replaces.
     */
    var banners: List<String> = listOf("")

    /**
     * Created lazily by requestQueue and stopped and cleared in onDestroy.
     */
    private var volleyQueue: RequestQueue? = null


    companion object {
        /**
         * Holds the most recently inflated HomeFragment. As a lateinit it throws
         * UninitializedPropertyAccessException if read before any instance reaches onCreateView,
         * and it keeps pointing at a destroyed fragment until a newer one overwrites it.
         */
        lateinit var instance: HomeFragment
    }

    /**
     * Returns the shared companion value, not this object, so called on an older fragment it can
     * return a newer one.
     */
    fun getInstance(): HomeFragment {
        return HomeFragment.instance
    }

    /**
     * Order matters here: mView, sharedPref, gson and commonclass are set before anything reads
     * them, and the cached trending list is attached before onResume runs, so the first fetch can
     * skip the loader dialog and just notify the adapter.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        mView=inflater.inflate(R.layout.fragment_home,container,false)
        sharedPref = SharedPreference(activity)
        // From here on HomeFragment.instance and getInstance return this fragment, until another
        // HomeFragment inflates its view.
        HomeFragment.instance = this
        gson = Gson()
        commonclass=Commonclass()


        banner_Api()


        (mView!!.findViewById(R.id.announcez_txtz) as TextView).text = sharedPref!!.getPreferenz(
            "main_announcement_home_a")
        // The marquee only scrolls while the TextView is selected, so MARQUEE ellipsizing is
        // paired with isSelected = true. The text is the stored main_announcement_home_a value.
        mView!!.findViewById<TextView>(R.id.announcez_txtz).requestFocus()
        mView!!.findViewById<TextView>(R.id.announcez_txtz).ellipsize = TextUtils.TruncateAt.MARQUEE
        mView!!.findViewById<TextView>(R.id.announcez_txtz).isSelected = true


        // live_contest picks the contest shortcut look: "0" or an empty value shows the static
        // image, and "1" shows both Lottie animations and hides the image. Any other non-empty
        // value changes nothing here, so the views keep the visibility the layout declares. The
        // live label has leading spaces; the static one does not.
        if (!sharedPref!!.getPreferenz("live_contest").isNullOrEmpty()){
            if (sharedPref!!.getPreferenz("live_contest") == "0"){
                mView!!.findViewById<LottieAnimationView>(R.id.contest_lottie).visibility=View.GONE
                mView!!.findViewById<LottieAnimationView>(R.id.contest_lottie_live).visibility=View.GONE

                mView!!.findViewById<ImageView>(R.id.home_contest_imj).visibility=View.VISIBLE

                (mView!!.findViewById(R.id.contest_lottie_text) as TextView).text="Contest"

            } else if (sharedPref!!.getPreferenz("live_contest")=="1"){
                mView!!.findViewById<LottieAnimationView>(R.id.contest_lottie).visibility=View.VISIBLE
                mView!!.findViewById<LottieAnimationView>(R.id.contest_lottie_live).visibility=View.VISIBLE

                mView!!.findViewById<ImageView>(R.id.home_contest_imj).visibility=View.GONE
                (mView!!.findViewById(R.id.contest_lottie_text) as TextView).text="    Contest"
            }
        } else {
            mView!!.findViewById<LottieAnimationView>(R.id.contest_lottie).visibility=View.GONE
            mView!!.findViewById<LottieAnimationView>(R.id.contest_lottie_live).visibility=View.GONE

            mView!!.findViewById<ImageView>(R.id.home_contest_imj).visibility=View.VISIBLE
            (mView!!.findViewById(R.id.contest_lottie_text) as TextView).text="Contest"
        }

        // Vertical layout manager for the banner list; its models come only from banner_Api.
        list = mView!!.findViewById(R.id.list)
        list.layoutManager = LinearLayoutManager(context)

        // Restores the list saved by the last successful fetch so the strip has data before the
        // network answers. A non-empty cache attaches the adapter at once and sets
        // isAdapterLoaded. The field is reassigned here, before loadAdapter, which is the only
        // point where replacing the list object leaves no adapter holding the old one.
        if(!sharedPref!!.getChart("trend_inr_pairs_listz").isNullOrEmpty())
        {
            val orderBookInString = sharedPref!!.getChart("trend_inr_pairs_listz")!!
            if (orderBookInString != null) {
                // TypeToken keeps the ArrayList<NewPairModel> generic type at runtime, so Gson
                // builds NewPairModel items rather than maps.
                val type = object : TypeToken<ArrayList<NewPairModel>>() {}.type
                trendingPairlist.clear()
                trendingPairlist = gson!!.fromJson(orderBookInString, type)
                if (trendingPairlist.size>0)
                {
                    loadAdapter()
                    isAdapterLoaded = true
                }
            }
        }


        // Meant to run once per inflated view: each call adds three more tabs and another
        // listener.
        loadTabViewpager()

        // Same rules as setCountryFeatures: India hides only the settings layout, and any other
        // non-empty country hides deposit, bank and settings and shows profile and the non-Indian
        // settings layout. An empty country leaves the layout defaults.
        if(!sharedPref!!.getuserinfo("u_country").isNullOrEmpty())
        {
            if(sharedPref!!.getuserinfo("u_country") == "India")
            {
                mView!!.findViewById<LinearLayout>(R.id.home_settings_lay).visibility=View.GONE
            }
            else{

                mView!!.findViewById<LinearLayout>(R.id.home_deposit_lay).visibility=View.GONE
                mView!!.findViewById<LinearLayout>(R.id.home_bank_lay).visibility=View.GONE
                mView!!.findViewById<LinearLayout>(R.id.home_profile_lay).visibility=View.VISIBLE
                mView!!.findViewById<LinearLayout>(R.id.home_non_insdian_settings_lay).visibility=View.VISIBLE
                mView!!.findViewById<LinearLayout>(R.id.home_settings_lay).visibility=View.GONE
            }
        }

        // Each shortcut disables itself before acting and delayClick re-enables it 1000 ms later,
        // so a quick double tap cannot launch the same screen twice. The settings shortcuts
        // further down skip this guard.
        mView!!.findViewById<TextView>(R.id.view_inr).setOnClickListener {
            mView!!.findViewById<TextView>(R.id.view_inr).isEnabled=false
            delayClick(mView!!.findViewById<TextView>(R.id.view_inr))
            (activity as HomeActivity).callMarketfragment()
        }

        mView!!.findViewById<LinearLayout>(R.id.home_funds_lay).setOnClickListener {
            mView!!.findViewById<LinearLayout>(R.id.home_funds_lay).isEnabled=false
            delayClick(mView!!.findViewById<LinearLayout>(R.id.home_funds_lay))
            (activity as HomeActivity).callFundsfragment()
        }

        mView!!.findViewById<ImageView>(R.id.home_funds_imj).setOnClickListener {
            mView!!.findViewById<ImageView>(R.id.home_funds_imj).isEnabled=false
            delayClick(mView!!.findViewById<ImageView>(R.id.home_funds_imj))
            (activity as HomeActivity).callFundsfragment()
        }

        // Bank flow for a logged-in user in India: u_profileStatus not "1" goes to
        // ProfileActivity. Otherwise, KYC not verified goes to IndianKYC when u_kycAdhaar_status
        // is "1" and to IndianKYC_Old otherwise. Otherwise the bank screens open. A logged-in user
        // outside India gets no action. Any loginstatus other than "true" opens LoginActivity.
        mView!!.findViewById<LinearLayout>(R.id.home_bank_lay).setOnClickListener {
            mView!!.findViewById<LinearLayout>(R.id.home_bank_lay).isEnabled=false
            delayClick(mView!!.findViewById<LinearLayout>(R.id.home_bank_lay))
            if(sharedPref!!.getloginstatus("loginstatus")=="true")
            {
                if (sharedPref!!.getuserinfo("u_country") == "India"){
                    if (sharedPref!!.getuserinfo("u_profileStatus") != "1") {
                        Toast.makeText(requireActivity(), "Please verify Your Profile", Toast.LENGTH_LONG).show()
                        startActivity(
                            Intent(
                                requireContext(),
                                ProfileActivity::class.java
                            ), ActivityOptions.makeCustomAnimation(
                                requireContext(),
                                R.anim.slide_in_right,
                                R.anim.slide_out_left
                            ).toBundle()
                        )
                    } else {
                        // KYC counts as done only when u_kycVerifiedText is exactly "Verified";
                        // the toast shows before either KYC screen opens.
                        if (sharedPref!!.getuserinfo("u_kycVerifiedText") != "Verified") {
                            Toast.makeText(requireActivity(), "Please verify your KYC details", Toast.LENGTH_LONG)
                                .show()
                            if (sharedPref!!.getuserinfo("u_kycAdhaar_status") == "1") {
                                startActivity(
                                    Intent(
                                        requireContext(),
                                        IndianKYC::class.java
                                    ), ActivityOptions.makeCustomAnimation(
                                        requireContext(),
                                        R.anim.slide_in_right,
                                        R.anim.slide_out_left
                                    ).toBundle()
                                )
                            } else {
                                startActivity(
                                    Intent(
                                        requireContext(),
                                        IndianKYC_Old::class.java
                                    ), ActivityOptions.makeCustomAnimation(
                                        requireContext(),
                                        R.anim.slide_in_right,
                                        R.anim.slide_out_left
                                    ).toBundle()
                                )
                            }
                        } else {
                            // Only u_bank_counts "0" opens AddBankActivity; any other value,
                            // including an empty one, opens BankListingActivity.
                            if (sharedPref!!.getuserinfo("u_bank_counts") == "0") {
                                startActivity(
                                    Intent(
                                        requireContext(),
                                        AddBankActivity::class.java
                                    ), ActivityOptions.makeCustomAnimation(
                                        requireContext(),
                                        R.anim.slide_in_right,
                                        R.anim.slide_out_left
                                    ).toBundle()
                                )
                            } else {
                                startActivity(
                                    Intent(
                                        requireContext(),
                                        BankListingActivity::class.java
                                    ), ActivityOptions.makeCustomAnimation(
                                        requireContext(),
                                        R.anim.slide_in_right,
                                        R.anim.slide_out_left
                                    ).toBundle()
                                )

                            }
                        }
                    }
                }
            }
            else{
                startActivity(Intent(requireActivity(), LoginActivity::class.java))
            }
        }


        // Same routing as the bank layout above; only the profile toast text differs.
        mView!!.findViewById<ImageView>(R.id.home_bank_imj).setOnClickListener {
            mView!!.findViewById<ImageView>(R.id.home_bank_imj).isEnabled=false
            delayClick(mView!!.findViewById<ImageView>(R.id.home_bank_imj))
            if(sharedPref!!.getloginstatus("loginstatus")=="true")
            {
                if (sharedPref!!.getuserinfo("u_country") == "India"){
                if (sharedPref!!.getuserinfo("u_profileStatus") != "1") {
                    Toast.makeText(requireActivity(), "Please Complete Your Profile", Toast.LENGTH_LONG).show()
                    startActivity(
                        Intent(
                            requireContext(),
                            ProfileActivity::class.java
                        ), ActivityOptions.makeCustomAnimation(
                            requireContext(),
                            R.anim.slide_in_right,
                            R.anim.slide_out_left
                        ).toBundle()
                    )
                } else {
                    if (sharedPref!!.getuserinfo("u_kycVerifiedText") != "Verified") {
                        Toast.makeText(requireActivity(), "Please verify your KYC details", Toast.LENGTH_LONG)
                            .show()
                        if (sharedPref!!.getuserinfo("u_kycAdhaar_status") == "1") {
                            startActivity(
                                Intent(
                                    requireContext(),
                                    IndianKYC::class.java
                                ), ActivityOptions.makeCustomAnimation(
                                    requireContext(),
                                    R.anim.slide_in_right,
                                    R.anim.slide_out_left
                                ).toBundle()
                            )
                        } else {
                            startActivity(
                                Intent(
                                    requireContext(),
                                    IndianKYC_Old::class.java
                                ), ActivityOptions.makeCustomAnimation(
                                    requireContext(),
                                    R.anim.slide_in_right,
                                    R.anim.slide_out_left
                                ).toBundle()
                            )
                        }
                    } else {
                        if (sharedPref!!.getuserinfo("u_bank_counts") == "0") {
                            startActivity(
                                Intent(
                                    requireContext(),
                                    AddBankActivity::class.java
                                ), ActivityOptions.makeCustomAnimation(
                                    requireContext(),
                                    R.anim.slide_in_right,
                                    R.anim.slide_out_left
                                ).toBundle()
                            )
                        } else {
                            startActivity(
                                Intent(
                                    requireContext(),
                                    BankListingActivity::class.java
                                ), ActivityOptions.makeCustomAnimation(
                                    requireContext(),
                                    R.anim.slide_in_right,
                                    R.anim.slide_out_left
                                ).toBundle()
                            )

                        }
                    }
                }
                }
            }
            else{
                startActivity(Intent(requireActivity(), LoginActivity::class.java))
            }
        }


        // The deposit flow has no country check. After the same profile and KYC gates as the bank
        // flow, a bank not marked "Verified" is sent to the bank screens by u_bank_counts. With a
        // verified bank, u_inr_deposit_status must be "1" to open DepositFiat_Activity. Example:
        // profile "1", KYC "Verified", bank "Verified", deposit status "0" ends at the
        // disabled-deposit toast.
        mView!!.findViewById<LinearLayout>(R.id.home_deposit_lay).setOnClickListener {
            mView!!.findViewById<LinearLayout>(R.id.home_deposit_lay).isEnabled=false
            delayClick(mView!!.findViewById<LinearLayout>(R.id.home_deposit_lay))
            if(sharedPref!!.getloginstatus("loginstatus")=="true")
            {
                if (sharedPref!!.getuserinfo("u_profileStatus") != "1") {
                    Toast.makeText(requireActivity(), "Please Complete Your Profile", Toast.LENGTH_LONG).show()
                    startActivity(
                        Intent(
                            requireContext(),
                            ProfileActivity::class.java
                        ), ActivityOptions.makeCustomAnimation(
                            requireContext(),
                            R.anim.slide_in_right,
                            R.anim.slide_out_left
                        ).toBundle()
                    )
                } else {
                    if (sharedPref!!.getuserinfo("u_kycVerifiedText") != "Verified") {
                        Toast.makeText(requireActivity(), "Please verify your KYC details", Toast.LENGTH_LONG).show()
                        if (sharedPref!!.getuserinfo("u_kycAdhaar_status") == "1") {
                            startActivity(
                                Intent(
                                    requireContext(),
                                    IndianKYC::class.java
                                ), ActivityOptions.makeCustomAnimation(
                                    requireContext(),
                                    R.anim.slide_in_right,
                                    R.anim.slide_out_left
                                ).toBundle()
                            )
                        } else {
                            startActivity(
                                Intent(
                                    requireContext(),
                                    IndianKYC_Old::class.java
                                ), ActivityOptions.makeCustomAnimation(
                                    requireContext(),
                                    R.anim.slide_in_right,
                                    R.anim.slide_out_left
                                ).toBundle()
                            )
                        }
                    } else {
                        // Only the deposit paths check u_bankStatus; the bank shortcuts route on
                        // u_bank_counts alone.
                        if (sharedPref!!.getuserinfo("u_bankStatus") != "Verified") {
                            if (sharedPref!!.getuserinfo("u_bank_counts") == "0") {
                                startActivity(
                                    Intent(
                                        requireContext(),
                                        AddBankActivity::class.java
                                    ), ActivityOptions.makeCustomAnimation(
                                        requireContext(),
                                        R.anim.slide_in_right,
                                        R.anim.slide_out_left
                                    ).toBundle()
                                )
                            } else {
                                startActivity(
                                    Intent(
                                        requireContext(),
                                        BankListingActivity::class.java
                                    ), ActivityOptions.makeCustomAnimation(
                                        requireContext(),
                                        R.anim.slide_in_right,
                                        R.anim.slide_out_left
                                    ).toBundle()
                                )

                            }
                        } else {
                            // Any value other than "1", including an empty one, blocks deposit and
                            // only shows the toast.
                            if (sharedPref!!.getuserinfo("u_inr_deposit_status") != "1") {
                                Toast.makeText(
                                    requireActivity(),
                                    "INR deposit are disabled",
                                    Toast.LENGTH_LONG
                                ).show()
                            } else {
                                startActivity(
                                    Intent(
                                        requireContext(),
                                        DepositFiat_Activity::class.java
                                    ), ActivityOptions.makeCustomAnimation(
                                        requireContext(),
                                        R.anim.slide_in_right,
                                        R.anim.slide_out_left
                                    ).toBundle()
                                )
                            }
                        }
                    }
                }
            }
            else{
                startActivity(Intent(requireActivity(), LoginActivity::class.java))
            }

        }

        // Mirrors the deposit layout handler, and also logs the stored u_bankStatus before
        // routing.
        mView!!.findViewById<ImageView>(R.id.home_deposit_imj).setOnClickListener {
            mView!!.findViewById<ImageView>(R.id.home_deposit_imj).isEnabled=false
            delayClick(mView!!.findViewById<ImageView>(R.id.home_deposit_imj))
            Log.d("onCre_u_bankStatus", sharedPref!!.getuserinfo("u_bankStatus").toString())
            if(sharedPref!!.getloginstatus("loginstatus")=="true")
            {
                if (sharedPref!!.getuserinfo("u_profileStatus") != "1") {
                    Toast.makeText(requireActivity(), "Please Complete Your Profile", Toast.LENGTH_LONG).show()
                    startActivity(
                        Intent(
                            requireContext(),
                            ProfileActivity::class.java
                        ), ActivityOptions.makeCustomAnimation(
                            requireContext(),
                            R.anim.slide_in_right,
                            R.anim.slide_out_left
                        ).toBundle()
                    )
                } else {
                    if (sharedPref!!.getuserinfo("u_kycVerifiedText") != "Verified") {
                        Toast.makeText(requireActivity(), "Please verify your KYC details", Toast.LENGTH_LONG).show()
                        if (sharedPref!!.getuserinfo("u_kycAdhaar_status") == "1") {
                            startActivity(
                                Intent(
                                    requireContext(),
                                    IndianKYC::class.java
                                ), ActivityOptions.makeCustomAnimation(
                                    requireContext(),
                                    R.anim.slide_in_right,
                                    R.anim.slide_out_left
                                ).toBundle()
                            )
                        } else {
                            startActivity(
                                Intent(
                                    requireContext(),
                                    IndianKYC_Old::class.java
                                ), ActivityOptions.makeCustomAnimation(
                                    requireContext(),
                                    R.anim.slide_in_right,
                                    R.anim.slide_out_left
                                ).toBundle()
                            )
                        }
                    } else {
                        if (sharedPref!!.getuserinfo("u_bankStatus") != "Verified") {
                            if (sharedPref!!.getuserinfo("u_bank_counts") == "0") {
                                startActivity(
                                    Intent(
                                        requireContext(),
                                        AddBankActivity::class.java
                                    ), ActivityOptions.makeCustomAnimation(
                                        requireContext(),
                                        R.anim.slide_in_right,
                                        R.anim.slide_out_left
                                    ).toBundle()
                                )
                            } else {
                                startActivity(
                                    Intent(
                                        requireContext(),
                                        BankListingActivity::class.java
                                    ), ActivityOptions.makeCustomAnimation(
                                        requireContext(),
                                        R.anim.slide_in_right,
                                        R.anim.slide_out_left
                                    ).toBundle()
                                )

                            }
                        } else{
                            if (sharedPref!!.getuserinfo("u_inr_deposit_status")!="1")
                            {
                                Toast.makeText(requireActivity(), "INR deposit are disabled", Toast.LENGTH_LONG).show()
                            }
                            else{
                                startActivity(
                                    Intent(
                                        requireContext(),
                                        DepositFiat_Activity::class.java
                                    ), ActivityOptions.makeCustomAnimation(
                                        requireContext(),
                                        R.anim.slide_in_right,
                                        R.anim.slide_out_left
                                    ).toBundle()
                                )
                            }
                        }
                    }
                }
            }
            else{
                startActivity(Intent(requireActivity(), LoginActivity::class.java))
            }
        }

        // Profile, security and referral shortcuts only need loginstatus "true". Anything else,
        // including a missing value, opens LoginActivity without the slide animation.
        mView!!.findViewById<LinearLayout>(R.id.home_profile_lay).setOnClickListener {
            mView!!.findViewById<LinearLayout>(R.id.home_profile_lay).isEnabled=false
            delayClick(mView!!.findViewById<LinearLayout>(R.id.home_profile_lay))
            if(sharedPref!!.getloginstatus("loginstatus")=="true")
            {
                startActivity(
                    Intent(
                        requireContext(),
                        ProfileActivity::class.java
                    ), ActivityOptions.makeCustomAnimation(
                        requireContext(),
                        R.anim.slide_in_right,
                        R.anim.slide_out_left
                    ).toBundle()
                )
            }

            else{
                startActivity(Intent(requireActivity(), LoginActivity::class.java))
            }

        }

        mView!!.findViewById<ImageView>(R.id.home_profile_imj).setOnClickListener {
            mView!!.findViewById<ImageView>(R.id.home_profile_imj).isEnabled=false
            delayClick(mView!!.findViewById<ImageView>(R.id.home_profile_imj))
            if(sharedPref!!.getloginstatus("loginstatus")=="true")
            {
                startActivity(
                    Intent(
                        requireContext(),
                        ProfileActivity::class.java
                    ), ActivityOptions.makeCustomAnimation(
                        requireContext(),
                        R.anim.slide_in_right,
                        R.anim.slide_out_left
                    ).toBundle()
                )
            }

            else{
                startActivity(Intent(requireActivity(), LoginActivity::class.java))
            }
        }

        mView!!.findViewById<LinearLayout>(R.id.home_security_lay).setOnClickListener {
            mView!!.findViewById<LinearLayout>(R.id.home_security_lay).isEnabled=false
            delayClick(mView!!.findViewById<LinearLayout>(R.id.home_security_lay))
            if(sharedPref!!.getloginstatus("loginstatus")=="true")
            {
                startActivity(
                    Intent(
                        requireContext(),
                        SecurityActivity::class.java
                    ), ActivityOptions.makeCustomAnimation(
                        requireContext(),
                        R.anim.slide_in_right,
                        R.anim.slide_out_left
                    ).toBundle()
                )
            }
            else{
                startActivity(Intent(requireActivity(), LoginActivity::class.java))
            }

        }

        mView!!.findViewById<ImageView>(R.id.home_security_imj).setOnClickListener {
            mView!!.findViewById<ImageView>(R.id.home_security_imj).isEnabled=false
            delayClick(mView!!.findViewById<ImageView>(R.id.home_security_imj))
            if(sharedPref!!.getloginstatus("loginstatus")=="true")
            {
                startActivity(
                    Intent(
                        requireContext(),
                        SecurityActivity::class.java
                    ), ActivityOptions.makeCustomAnimation(
                        requireContext(),
                        R.anim.slide_in_right,
                        R.anim.slide_out_left
                    ).toBundle()
                )
            }
            else{
                startActivity(Intent(requireActivity(), LoginActivity::class.java))
            }

        }

        mView!!.findViewById<LinearLayout>(R.id.home_referral_lay).setOnClickListener {
            mView!!.findViewById<LinearLayout>(R.id.home_referral_lay).isEnabled=false
            delayClick(mView!!.findViewById<LinearLayout>(R.id.home_referral_lay))
            if(sharedPref!!.getloginstatus("loginstatus")=="true")
            {
                startActivity(
                    Intent(
                        requireContext(),
                        ReferralLinkActivity::class.java
                    ), ActivityOptions.makeCustomAnimation(
                        requireActivity(), R.anim.slide_in_right,
                        R.anim.slide_out_left
                    ).toBundle()
                )
            }
            else{
                startActivity(Intent(requireActivity(), LoginActivity::class.java))
            }
        }

        mView!!.findViewById<ImageView>(R.id.home_referral_imj).setOnClickListener {
            mView!!.findViewById<ImageView>(R.id.home_referral_imj).isEnabled=false
            delayClick(mView!!.findViewById<ImageView>(R.id.home_referral_imj))
            if(sharedPref!!.getloginstatus("loginstatus")=="true")
            {
                startActivity(
                    Intent(
                        requireContext(),
                        ReferralLinkActivity::class.java
                    ), ActivityOptions.makeCustomAnimation(
                        requireActivity(), R.anim.slide_in_right,
                        R.anim.slide_out_left
                    ).toBundle()
                )
            }
            else{
                startActivity(Intent(requireActivity(), LoginActivity::class.java))
            }
        }

        // Blog opens for any user, logged in or not.
        mView!!.findViewById<LinearLayout>(R.id.home_blog_lay).setOnClickListener {
            mView!!.findViewById<LinearLayout>(R.id.home_blog_lay).isEnabled=false
            delayClick(mView!!.findViewById<LinearLayout>(R.id.home_blog_lay))
            startActivity(
                Intent(
                    requireContext(),
                    BlogActivity::class.java
                ), ActivityOptions.makeCustomAnimation(
                    requireContext(),
                    R.anim.slide_in_right,
                    R.anim.slide_out_left
                ).toBundle()
            )
        }

        mView!!.findViewById<ImageView>(R.id.home_blog_imj).setOnClickListener {
            mView!!.findViewById<ImageView>(R.id.home_blog_imj).isEnabled=false
            delayClick(mView!!.findViewById<ImageView>(R.id.home_blog_imj))
            startActivity(
                Intent(
                    requireContext(),
                    BlogActivity::class.java
                ), ActivityOptions.makeCustomAnimation(
                    requireContext(),
                    R.anim.slide_in_right,
                    R.anim.slide_out_left
                ).toBundle()
            )
        }

        // The settings shortcuts start the next screen and then finish the host activity, with the
        // slide running in from the left. A loginstatus of "true" leads to SettingsActivity, and a
        // missing, empty or any other value leads to WithoutLogin. The outer empty check and the
        // inner else reach the same screen.
        mView!!.findViewById<LinearLayout>(R.id.home_settings_lay).setOnClickListener {
            if (!sharedPref!!.getloginstatus("loginstatus").isNullOrEmpty()){
                if(sharedPref!!.getloginstatus("loginstatus")=="true")
                {
                    startActivity(
                        Intent(
                            requireActivity(),
                            SettingsActivity::class.java
                        ),
                        ActivityOptions.makeCustomAnimation(
                            requireActivity(),
                            R.anim.slide_in_left,
                            R.anim.slide_out_right
                        ).toBundle()
                    )
                    // finish() ends the host activity, so pressing back from SettingsActivity does
                    // not return to this HomeActivity instance.
                    requireActivity().finish()
                } else{
                    startActivity(
                        Intent(
                            requireActivity(),
                            WithoutLogin::class.java
                        ),
                        ActivityOptions.makeCustomAnimation(
                            requireActivity(),
                            R.anim.slide_in_left,
                            R.anim.slide_out_right
                        ).toBundle()
                    )
                    requireActivity().finish()
                }
            } else{
                startActivity(
                    Intent(
                        requireActivity(),
                        WithoutLogin::class.java
                    ),
                    ActivityOptions.makeCustomAnimation(
                        requireActivity(),
                        R.anim.slide_in_left,
                        R.anim.slide_out_right
                    ).toBundle()
                )
                requireActivity().finish()
            }
        }

        // Same settings routing, for the layout shown to users outside India.
        mView!!.findViewById<LinearLayout>(R.id.home_non_insdian_settings_lay).setOnClickListener {
            if (!sharedPref!!.getloginstatus("loginstatus").isNullOrEmpty()){
                if(sharedPref!!.getloginstatus("loginstatus")=="true")
                {
                    startActivity(
                        Intent(
                            requireActivity(),
                            SettingsActivity::class.java
                        ),
                        ActivityOptions.makeCustomAnimation(
                            requireActivity(),
                            R.anim.slide_in_left,
                            R.anim.slide_out_right
                        ).toBundle()
                    )
                    requireActivity().finish()
                }
                else{
                    startActivity(
                        Intent(
                            requireActivity(),
                            WithoutLogin::class.java
                        ),
                        ActivityOptions.makeCustomAnimation(
                            requireActivity(),
                            R.anim.slide_in_left,
                            R.anim.slide_out_right
                        ).toBundle()
                    )
                    requireActivity().finish()
                }

            }else{
                startActivity(
                    Intent(
                        requireActivity(),
                        WithoutLogin::class.java
                    ),
                    ActivityOptions.makeCustomAnimation(
                        requireActivity(),
                        R.anim.slide_in_left,
                        R.anim.slide_out_right
                    ).toBundle()
                )
                requireActivity().finish()
            }

        }

        mView!!.findViewById<ImageView>(R.id.home_non_insdian_settings_imj).setOnClickListener {
            if (!sharedPref!!.getloginstatus("loginstatus").isNullOrEmpty()){
                if(sharedPref!!.getloginstatus("loginstatus")=="true")
                {
                    startActivity(
                        Intent(
                            requireActivity(),
                            SettingsActivity::class.java
                        ),
                        ActivityOptions.makeCustomAnimation(
                            requireActivity(),
                            R.anim.slide_in_left,
                            R.anim.slide_out_right
                        ).toBundle()
                    )
                    requireActivity().finish()
                }
                else{
                    startActivity(
                        Intent(
                            requireActivity(),
                            WithoutLogin::class.java
                        ),
                        ActivityOptions.makeCustomAnimation(
                            requireActivity(),
                            R.anim.slide_in_left,
                            R.anim.slide_out_right
                        ).toBundle()
                    )
                    requireActivity().finish()
                }

            } else {
                startActivity(
                    Intent(
                        requireActivity(),
                        WithoutLogin::class.java
                    ),
                    ActivityOptions.makeCustomAnimation(
                        requireActivity(),
                        R.anim.slide_in_left,
                        R.anim.slide_out_right
                    ).toBundle()
                )
                requireActivity().finish()
            }
        }


        // Contest opens TradeContest for a logged-in user and LoginActivity otherwise, with no
        // custom animation.
        mView!!.findViewById<LinearLayout>(R.id.home_contest_lay).setOnClickListener {
            mView!!.findViewById<LinearLayout>(R.id.home_contest_lay).isEnabled=false
            delayClick(mView!!.findViewById<LinearLayout>(R.id.home_contest_lay))
            if (sharedPref!!.getloginstatus("loginstatus")=="true"){
                startActivity(Intent(requireActivity(),TradeContest::class.java))
            }else{
                startActivity(Intent(requireActivity(),LoginActivity::class.java))
            }
        }

        mView!!.findViewById<ImageView>(R.id.home_contest_imj).setOnClickListener {
            mView!!.findViewById<ImageView>(R.id.home_contest_imj).isEnabled=false
            delayClick(mView!!.findViewById<ImageView>(R.id.home_contest_imj))
            if (sharedPref!!.getloginstatus("loginstatus")=="true"){
                startActivity(Intent(requireActivity(),TradeContest::class.java))
            }else{
                startActivity(Intent(requireActivity(),LoginActivity::class.java))
            }
        }


        // Same settings routing as home_settings_lay, from the image button, which the country
        // rules never hide.
        mView!!.findViewById<ImageView>(R.id.home_settings_imj).setOnClickListener {
            if (!sharedPref!!.getloginstatus("loginstatus").isNullOrEmpty()){
                if(sharedPref!!.getloginstatus("loginstatus")=="true")
                {
                    startActivity(
                        Intent(
                            requireActivity(),
                            SettingsActivity::class.java
                        ),
                        ActivityOptions.makeCustomAnimation(
                            requireActivity(),
                            R.anim.slide_in_left,
                            R.anim.slide_out_right
                        ).toBundle()
                    )
                    requireActivity().finish()
                }
                else{
                    startActivity(
                        Intent(
                            requireActivity(),
                            WithoutLogin::class.java
                        ),
                        ActivityOptions.makeCustomAnimation(
                            requireActivity(),
                            R.anim.slide_in_left,
                            R.anim.slide_out_right
                        ).toBundle()
                    )
                    requireActivity().finish()
                }

            } else {
                startActivity(
                    Intent(
                        requireActivity(),
                        WithoutLogin::class.java
                    ),
                    ActivityOptions.makeCustomAnimation(
                        requireActivity(),
                        R.anim.slide_in_left,
                        R.anim.slide_out_right
                    ).toBundle()
                )
                requireActivity().finish()
            }
        }

        // KYC flow: with a complete profile and KYC not verified, users in India go to IndianKYC
        // or IndianKYC_Old by u_kycAdhaar_status. Everyone else goes to KYC_VerificationActivity
        // with the stored u_kycVerifiedText as the kycVerifiedText extra. This layout does nothing
        // for a user whose KYC is already verified.
        mView!!.findViewById<LinearLayout>(R.id.home_kyc_lay).setOnClickListener {
            mView!!.findViewById<LinearLayout>(R.id.home_kyc_lay).isEnabled=false
            delayClick(mView!!.findViewById<LinearLayout>(R.id.home_kyc_lay))
            if (sharedPref!!.getloginstatus("loginstatus")=="true"){

                if(sharedPref!!.getuserinfo("u_profileStatus")!="1")
                {
                    Toast.makeText(requireActivity(), "Please Complete Your Profile", Toast.LENGTH_LONG).show()
                    startActivity(Intent(requireActivity(),ProfileActivity::class.java))
                }
                else{
                    if (sharedPref!!.getuserinfo("u_kycVerifiedText")!="Verified") {
                        // Only the KYC shortcuts send users outside India to
                        // KYC_VerificationActivity; the bank and deposit flows only use the
                        // IndianKYC screens.
                        if (sharedPref!!.getuserinfo("u_country") == "India"){
                            if (sharedPref!!.getuserinfo("u_kycAdhaar_status") == "1") {
                                startActivity(Intent(requireActivity(), IndianKYC::class.java))
                            } else {
                                startActivity(Intent(requireActivity(), IndianKYC_Old::class.java))
                            }
                        }else{
                            val intent = Intent(requireActivity(),KYC_VerificationActivity::class.java)
                            intent.putExtra("kycVerifiedText",sharedPref!!.getuserinfo("u_kycVerifiedText"))
                            startActivity(intent)
                        }
                    }

                }
            }
            else{
                startActivity(Intent(requireActivity(),LoginActivity::class.java))
            }
        }

        // Same KYC routing as the layout, plus a "KYC Verified" toast when the stored text is
        // "Verified". That check sits outside the profile check, so it runs on every tap by a
        // logged-in user.
        mView!!.findViewById<ImageView>(R.id.home_kyc_imj).setOnClickListener {
            mView!!.findViewById<ImageView>(R.id.home_kyc_imj).isEnabled=false
            delayClick(mView!!.findViewById<ImageView>(R.id.home_kyc_imj))
            if (sharedPref!!.getloginstatus("loginstatus")=="true"){

                if(sharedPref!!.getuserinfo("u_profileStatus")!="1")
                {
                    Toast.makeText(requireActivity(), "Please Complete Your Profile", Toast.LENGTH_LONG).show()
                    startActivity(Intent(requireActivity(),ProfileActivity::class.java))
                }
                else{
                    if (sharedPref!!.getuserinfo("u_kycVerifiedText") != "Verified") {
                        if (sharedPref!!.getuserinfo("u_country") == "India") {
                            if (sharedPref!!.getuserinfo("u_kycAdhaar_status") == "1") {
                                startActivity(Intent(requireActivity(), IndianKYC::class.java))
                            } else {
                                startActivity(Intent(requireActivity(), IndianKYC_Old::class.java))
                            }
                        } else {
                            val intent = Intent(requireActivity(), KYC_VerificationActivity::class.java)
                            intent.putExtra("kycVerifiedText", sharedPref!!.getuserinfo("u_kycVerifiedText"))
                            startActivity(intent)
                        }
                        }
                }

                if (sharedPref!!.getuserinfo("u_kycVerifiedText") == "Verified"){
                    Toast.makeText(requireActivity(), "KYC Verified", Toast.LENGTH_LONG).show()
                }
            }
            else{
                startActivity(Intent(requireActivity(),LoginActivity::class.java))
            }
        }


        // The returned view is the same object kept in mView for later lookups.
        return mView
    }

    /**
     * Public entry point for refreshing the trending list. It fetches only when appmaintenance is
     * "0" or empty; any other value skips the request. If getPreferenz returns null, the !! throws
     * here, and nothing in this method catches it.
     */
    fun updateTrendingPairsApi(){
        if (sharedPref!!.getPreferenz("appmaintenance")!!.isNotEmpty()){
            if (sharedPref!!.getPreferenz("appmaintenance")!! == "0") {
                trendingPairsApi()
            }
        } else{
            trendingPairsApi()
        }
    }


    /**
     * Posts user_id, fcm_token and device_type as JSON to Api.NEW_LISTING and parses trendingpairs
     * into NewPairModel items. It caches the result as JSON under trend_inr_pairs_listz, then
     * attaches or refreshes the adapter. The loader dialog is shown and closed only while
     * isAdapterLoaded is false, so it appears at most until the first load of a view. Exceptions
     * fall into empty catch blocks and show the user nothing.
     */
    private fun trendingPairsApi()
    {

        val jsonObject = JSONObject()
        // A missing id or token is sent as an empty string rather than left out, so the body
        // always carries all three keys.
        if (sharedPref!!.getID("loginId").isNullOrEmpty()){
            jsonObject.put("user_id", "")
        }else{
            jsonObject.put("user_id", sharedPref!!.getID("loginId"))
        }

        if (sharedPref!!.getfcmToken("fcm").isNullOrEmpty()){
            jsonObject.put("fcm_token", "")
        }else{
            jsonObject.put("fcm_token", sharedPref!!.getfcmToken("fcm"))
        }
        jsonObject.put("device_type", "Android")
        Log.d("HomezApi", "TRENDING $jsonObject")
        val requestbody = jsonObject.toString()

        try {
            // requireContext throws IllegalStateException if the fragment is detached; the outer
            // catch swallows it and no request is queued.
            if (!isAdapterLoaded) {commonclass!!.loaderViewdd(requireContext())}
            val postRequest = object :
                StringRequest(Method.POST, Api.NEW_LISTING,
                    Response.Listener { response ->
                        Log.d("HomezApi", "TRENDING $response")
                        try {
                            // The dialog is closed before parsing, so a failing parse cannot leave
                            // it open. It uses the same isAdapterLoaded test as the show call,
                            // which keeps the two paired.
                            if (!isAdapterLoaded) {commonclass!!.clossDialogue(requireActivity())}
                            val jsonObj = JSONObject(response)
                            // Any status other than the string "true" leaves trendingPairlist, the
                            // cache and the adapter untouched.
                            if (jsonObj.optString("status") == "true") {
                                // Cleared in place, not replaced, because the adapter holds this
                                // same list object.
                                trendingPairlist.clear()
                                val trendingPair = jsonObj.optJSONArray("trendingpairs")
                                for (i in 0 until trendingPair!!.length()) {

                                    price_length = trendingPair.optJSONObject(i).optString("price_length")
                                    amount_length = trendingPair.optJSONObject(i).optString("amount_length")
                                    liq = trendingPair.optJSONObject(i).optString("liq")
                                    liqname = trendingPair.optJSONObject(i).optString("liqname")
                                    compress_volume = trendingPair.optJSONObject(i).optString("compress_volume")
                                    pair_name = trendingPair.optJSONObject(i).optString("pair_name")
                                    fromPair = trendingPair.optJSONObject(i).optString("fircurr")
                                    toPair = trendingPair.optJSONObject(i).optString("seccurr")
                                    lastPrice = trendingPair.optJSONObject(i).optString("price")
                                    percentage = trendingPair.optJSONObject(i).optString("change")
                                    makerFee = trendingPair.optJSONObject(i).optString("maker_fee")
                                    takerFee = trendingPair.optJSONObject(i).optString("taker_fee")
                                    coinImage = trendingPair.optJSONObject(i).optString("imgurl")
                                    high = trendingPair.optJSONObject(i).optString("high")
                                    low = trendingPair.optJSONObject(i).optString("low")
                                    volume = trendingPair.optJSONObject(i).optString("volume")
                                    to_light_icon = trendingPair.optJSONObject(i).optString("from_light_icon")
                                    to_fullname = trendingPair.optJSONObject(i).optString("to_fullname")
                                    favourite_status = trendingPair.optJSONObject(i).optString("favourite_status")

                                    // pair_name fills two constructor slots, and pairfullname
                                    // supplies its unchanged placeholder. Example: an element with
                                    // change "2.5" becomes percentage 2.5 in the model.
                                    trendingPairlist.add(NewPairModel(price_length!!,
                                        amount_length!!,liq!!,liqname!!,compress_volume!!,
                                        pair_name!!, fromPair!!,toPair!!,lastPrice!!,percentage!!.toDouble(),
                                        makerFee!!,takerFee!!,coinImage!!,pair_name!!, high!!,low!!,volume!!,
                                        pairfullname!!,to_light_icon!!, to_fullname!!,favourite_status!!))

                                }

                                // Saving the whole list lets the next onCreateView show these
                                // pairs before its own fetch returns.
                                val toJson = gson!!.toJson(trendingPairlist)
                                sharedPref!!.setChart("trend_inr_pairs_listz",toJson)

                                // The first data for this view attaches the adapter; later
                                // responses only notify it, so the RecyclerView stays bound to the
                                // same adapter and list.
                                if (isAdapterLoaded) {
                                    notifyAdapter()
                                } else {
                                    loadAdapter()
                                    isAdapterLoaded = true
                                }

                            }
                        } catch (e: Exception) { }
                    },
                    Response.ErrorListener { _ ->
                        try {
                            // On a network failure only the dialog is closed. There is no retry
                            // beyond the retry policy below and no message to the user.
                            if (!isAdapterLoaded) {commonclass!!.clossDialogue(requireContext())}
                        } catch (e: Exception) { }
                    }) {

                /**
                 * Passing some request headers
                 * */
                override fun getHeaders(): MutableMap<String, String> {
                    // kb-type is always "android". kb-token is added only when an_jt_status is
                    // "1". getJToken gets 50000 when an_ex_t is null or empty, and otherwise the
                    // integer parsed from an_ex_t, where toInt throws NumberFormatException for a
                    // non-numeric value. An empty an_jt_status or any value other than "1" sends
                    // no token; a null one throws at !!.
                    val headers = HashMap<String, String>()
                    if (sharedPref!!.getPreferenz("an_jt_status")!!.isNotEmpty()){
                        if (sharedPref!!.getPreferenz("an_jt_status")!! =="1"){

                            if (sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()){
                                headers["kb-token"] = commonclass!!.getJToken(50000)
                                headers["kb-type"] = "android"
                            } else{
                                headers["kb-token"] = commonclass!!.getJToken(sharedPref!!.getPreferenz("an_ex_t")!!.toInt())
                                headers["kb-type"] = "android"
                            }
                        } else{
                            headers["kb-type"] = "android"
                        }
                    } else{
                        headers["kb-type"] = "android"
                    }

                    return headers
                }


                // Declares the body as UTF-8 JSON to match getBody, which sends the string built
                // before the request object was created.
                override fun getBodyContentType(): String {
                    return "application/json; charset=utf-8"
                }

                override fun getBody(): ByteArray {
                    return requestbody.toByteArray(Charsets.UTF_8)
                }

            }
            // Volley's default timeout with one retry and backoff 1 is passed to Volley's
            // DefaultRetryPolicy.
            postRequest.retryPolicy = DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                1,
                1f
            )
            //adding the string request to request queue
            requestQueue().add(postRequest)

        } catch (e: Exception) {
        }
    }


    /**
     * Links the tab strip and the pager both ways: selecting a tab sets the pager's current item,
     * and TabLayoutOnPageChangeListener moves the tab indicator when the user swipes. The adapter
     * receives tabCount, 3 here, read after the addTab calls, so the tabs must exist before it is
     * built. With three pages, offscreenPageLimit 3 keeps all of them created.
     * childFragmentManager makes the page fragments children of this fragment.
     */
    fun loadTabViewpager() {

        mView!!.findViewById<TabLayout>(R.id.top_perform_tab).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // tab!! throws if the TabLayout passes null. Positions 0, 1 and 2 are New, Gainers
                // and Losers, in the order the tabs are added below.
                mView!!.findViewById<ViewPager>(R.id.top_perform_viewpager).currentItem = tab!!.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        mView!!.findViewById<TabLayout>(R.id.top_perform_tab).addTab(
            mView!!.findViewById<TabLayout>(R.id.top_perform_tab).newTab().setText("New")
        )

        mView!!.findViewById<TabLayout>(R.id.top_perform_tab).addTab(
            mView!!.findViewById<TabLayout>(R.id.top_perform_tab).newTab().setText("Gainers")
        )


        mView!!.findViewById<TabLayout>(R.id.top_perform_tab).addTab(
            mView!!.findViewById<TabLayout>(R.id.top_perform_tab).newTab().setText("Losers")
        )

        mView!!.findViewById<TabLayout>(R.id.top_perform_tab).tabGravity = TabLayout.GRAVITY_FILL
        val adapter = Top_Perform_Viewpager_Adapter(
            requireActivity(), childFragmentManager, mView!!.findViewById<TabLayout>(
                R.id.top_perform_tab).tabCount)

        mView!!.findViewById<ViewPager>(R.id.top_perform_viewpager).offscreenPageLimit = 3
        mView!!.findViewById<ViewPager>(R.id.top_perform_viewpager).adapter = adapter
        mView!!.findViewById<ViewPager>(R.id.top_perform_viewpager).addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(mView!!.findViewById(R.id.top_perform_tab))
        )


    }


    /**
     * Reapplies the country-based visibility from onCreateView, so callers can rerun it after
     * u_country changes. Each branch sets only the views it names; views outside a branch keep
     * whatever visibility they already have, and an empty country changes nothing.
     */
    fun setCountryFeatures(){
        if(!sharedPref!!.getuserinfo("u_country").isNullOrEmpty())
        {
            if(sharedPref!!.getuserinfo("u_country") == "India")
            {
                mView!!.findViewById<LinearLayout>(R.id.home_settings_lay).visibility=View.GONE
            }
            else{

                mView!!.findViewById<LinearLayout>(R.id.home_deposit_lay).visibility=View.GONE
                mView!!.findViewById<LinearLayout>(R.id.home_bank_lay).visibility=View.GONE
                mView!!.findViewById<LinearLayout>(R.id.home_profile_lay).visibility=View.VISIBLE
                mView!!.findViewById<LinearLayout>(R.id.home_non_insdian_settings_lay).visibility=View.VISIBLE
                mView!!.findViewById<LinearLayout>(R.id.home_settings_lay).visibility=View.GONE
            }
        }

    }

    /**
     * Builds a new Trending_INR_PairAdapter over trendingPairlist with a horizontal layout
     * manager. Calling it again replaces both, so callers guard it with isAdapterLoaded and it
     * runs once per view.
     */
    fun loadAdapter(){
        mView!!.findViewById<RecyclerView>(R.id.trending_inr_recycle).layoutManager = LinearLayoutManager(requireContext(),LinearLayoutManager.HORIZONTAL,false)
        trendingPairAdapter = Trending_INR_PairAdapter(trendingPairlist,requireContext(),this@HomeFragment)
        mView!!.findViewById<RecyclerView>(R.id.trending_inr_recycle).adapter = trendingPairAdapter
    }

    /**
     * Refreshes the whole list; trendingPairAdapter!! throws if loadAdapter has not run yet.
     */
    fun notifyAdapter(){
        trendingPairAdapter!!.notifyDataSetChanged()

    }

    /**
     * Starts a loop on a Handler bound to the calling thread's Looper that smooth-scrolls the
     * trending strip one position every 9 ms. count starts at 1 and goes back to 0 when it reaches
     * itemCount. The loop stops only when the bound check fails, for example on an empty adapter:
     * count 1 against itemCount 0 posts nothing further.
     */
    fun autoScroll() {

        val speedScroll = 9
        val handler = Handler()
        val runnable: Runnable = object : Runnable {
            var count = 1
            override fun run() {
                // Reset before the bound check, so the next scroll targets position 1 and the
                // strip wraps back to its start.
                if (count == trendingPairAdapter!!.itemCount)
                    count = 0

                if (count < trendingPairAdapter!!.itemCount) {
                    mView!!.findViewById<RecyclerView>(R.id.trending_inr_recycle).smoothScrollToPosition(++count)
                    handler.postDelayed(this, speedScroll.toLong())
                }
            }
        }

        handler.postDelayed(runnable, speedScroll.toLong())
    }

    /**
     * Lets code holding this fragment switch the host HomeActivity to its market fragment; throws
     * ClassCastException if the host is not HomeActivity.
     */
    fun callMarketMethod(){
        (activity as HomeActivity).callMarketfragment()
    }


    /**
     * Lazily creates one Volley queue per fragment, shared by the banner and trending requests.
     * After onDestroy clears it, the next call builds a new queue.
     */
    private fun requestQueue(): RequestQueue {
        if (volleyQueue == null) {
            volleyQueue = Volley.newRequestQueue(requireContext())
        }
        return volleyQueue!!
    }

    /**
     * Stopping the queue halts its dispatcher threads, and clearing the field lets requestQueue
     * start fresh if the object is used again.
     */
    override fun onDestroy() {
        volleyQueue?.stop()
        volleyQueue = null
        super.onDestroy()
    }

    /**
     * Pairs with the subscribe in onResume: ticker events stop updating the list once the fragment
     * is stopped, and each stop-and-resume cycle ends with one subscription.
     */
    override fun onStop() {
        super.onStop()
        KBus.unsubscribe(this@HomeFragment)
    }

    /**
     * Each resume refetches the trending pairs under the same appmaintenance rule as
     * updateTrendingPairsApi, then subscribes to ticker updates. The try silently catches a null
     * appmaintenance at !! and any other setup error; in that case neither the fetch nor the
     * subscription happens.
     */
    override fun onResume() {
        super.onResume()

        try {
            if (sharedPref!!.getPreferenz("appmaintenance")!!.isNotEmpty()){
                if (sharedPref!!.getPreferenz("appmaintenance")!! == "0") {
                    trendingPairsApi()
                }
            } else{
                trendingPairsApi()
            }

            // Apply live ticker updates to the matching trending pairs
            KBus.subscribe<TickerModel>(this@HomeFragment){ tickerModel->

                if (trendingPairlist.isNotEmpty()) {
                    // Every element whose pairname equals the ticker's pair_name is replaced by a
                    // copy with the ticker's lastprice, perchange, high, low and volume; all other
                    // fields come from the old element. Example: a ticker for the pair at index 1
                    // with perchange "-1.2" replaces index 1 with percentage -1.2 and leaves index
                    // 0 alone. The adapter is notified after every event, even when nothing
                    // matched.
                    for (i in 0 until (trendingPairlist.size)) {
                        if (trendingPairlist[i].pairname == tickerModel.pair_name) {
                            val data = NewPairModel(trendingPairlist[i].price_length, trendingPairlist[i].amount_length,
                                trendingPairlist[i].liq, trendingPairlist[i].liqname,
                                trendingPairlist[i].compress_volume, trendingPairlist[i].pairname,
                                trendingPairlist[i].fromPair,
                                trendingPairlist[i].toPair,tickerModel.lastprice,
                                tickerModel.perchange.toDouble(),
                                trendingPairlist[i].makerFee,
                                trendingPairlist[i].takerFee,trendingPairlist[i].coinImage,
                                trendingPairlist[i].pairname,tickerModel.high,
                                tickerModel.low, tickerModel.volume,
                                trendingPairlist[i].pairfullname,trendingPairlist[i].to_light_icon,trendingPairlist[i].to_fullname,trendingPairlist[i].favourite_status)
                            // Replaced by index rather than by rebuilding the list, so the adapter
                            // keeps its reference to trendingPairlist.
                            trendingPairlist[i] = data
                        }
                    }
                    notifyAdapter()
                }
            }

        } catch (e: Exception) { }


    }



    /**
     * Opens url with ACTION_VIEW. An empty string does nothing, url!! throws for null, and
     * exceptions from startActivity, such as ActivityNotFoundException when no app handles the
     * URI, are swallowed.
     */
    internal fun redirecToWeb(url: String?) {
        if (url!!.isNotEmpty()) {
            try {
                val openURL = Intent(Intent.ACTION_VIEW)
                openURL.data = Uri.parse(url)
                startActivity(openURL)
            } catch (e: Exception) { }
        }
    }



    /**
     * GETs Api.BANNERS with the same header rules as trendingPairsApi. When status is "true" it
     * fills banners and redirection_link in response order, then rebuilds the Epoxy list by
     * passing its controller to BannerModelsBuilder. Only JSONException is caught, and no loader
     * dialog is shown.
     */
    private fun banner_Api() {
        val stringRequest = object : StringRequest(
            Method.GET, Api.BANNERS,
            Response.Listener { response ->
                if (response != null) {
                    try {
                        val jsonObject = JSONObject(response)
                        val status = jsonObject.optString("status")
                        if (status == "true") {


                            val Banner = jsonObject.optJSONArray("banners")
                            for (j in 0 until Banner!!.length()) {
                                val `object` = Banner.getJSONObject(j)
                                val banner_id = `object`.optString("banner_id")
                                val banner_image = `object`.optString("banner_image")
                                val banner_link = `object`.optString("banner_link")
                                val status = `object`.optString("status")
                                redirection_link.add(banner_link)
                                // The first banner replaces the placeholder and later ones append;
                                // += on this read-only List builds a new list each time. Example:
                                // images a, b, c give [a], then [a, b], then [a, b, c]. With zero
                                // banners the loop never runs and the placeholder stays.
                                if (j == 0) {
                                    banners = listOf(banner_image)
                                } else {
                                    banners += banner_image
                                }
                            }
                            // withModels rebuilds the Epoxy models from the current banners each
                            // time a successful response arrives.
                            list.withModels {
                                BannerModelsBuilder(this@HomeFragment)(this)
                            }

                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            },
            Response.ErrorListener { error -> error.printStackTrace() }) {
            // Same token rules as trendingPairsApi's getHeaders: kb-type is always set, and
            // kb-token only when an_jt_status is "1".
            override fun getHeaders(): MutableMap<String, String> {
                val params: HashMap<String, String> = HashMap<String, String>()
                if (sharedPref!!.getPreferenz("an_jt_status")!!.isNotEmpty()){
                    if (sharedPref!!.getPreferenz("an_jt_status")!! =="1"){

                        if (sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()){
                            params["kb-token"] = commonclass!!.getJToken(50000)
                            params["kb-type"] = "android"
                        } else{
                            params["kb-token"] = commonclass!!.getJToken(sharedPref!!.getPreferenz("an_ex_t")!!.toInt())
                            params["kb-type"] = "android"
                        }
                    } else{
                        params["kb-type"] = "android"
                    }
                } else{
                    params["kb-type"] = "android"
                }


                return params
            }

        }
        requestQueue().add(stringRequest)

    }

    /**
     * Re-enables the view 1000 ms later through a Handler on the calling thread's Looper; the
     * click handlers call it right after disabling the view. The view is re-enabled even if the
     * user has left the screen in the meantime.
     */
    fun delayClick(view: View) {
        Handler().postDelayed({
            run {
                view.isEnabled=true
            }
        }, 1000)
    }
}
