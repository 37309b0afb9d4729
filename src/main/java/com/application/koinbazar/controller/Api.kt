/*
 * Builds every server address the app calls. A few roots each pass once through host, so one
 * system property can redirect all of them, and the endpoint URLs are formed by appending a path
 * to one of those roots. All of them are object-level values, so the property is read when Api is
 * first used, and setting it later has no effect. Trade calls sit on REACT_BASE, account and
 * support calls on NODE_PROFILEBASE, and balance and transfer calls on NODE_WALLET, while
 * headermap supplies the common header map.
 */
package com.application.koinbazar.controller

object Api {
    /**
     * The system property koinbazar.server, a root such as http://127.0.0.1:8080/, takes the place
     * of every host below, paths kept, so that runs and tests reach one local stand-in
     * (stubs/server); unset, each host stays as written.
     */
    private fun host(url: String) =
        System.getProperty("koinbazar.server")?.let { url.replaceFirst(Regex("^https://[^/]+/"), it) } ?: url
    val REACT_BASE = host("https://trade-api.exchange.example/")
    val NODE_PROFILEBASE = host("https://profile-api.exchange.example/")
    val NODE_WALLET = host("https://wallet-api.exchange.example/")
    /**
     * Unlike the other roots, this one and the next are var and can be reassigned at runtime. No
     * entry in this object is built from them, so a new value reaches only code that reads them
     * after the change.
     */
    var P2P_SOCKETURL = host("https://trade-socket.exchange.example/")
    var L2UPDATE_SOCKET = host("https://orderbook.exchange.example/")
    val OPEN_SOCKETURL = host("https://fill.exchange.example/")
    val TRADECHART = host("https://www.exchange.example/chartTest/")
    val NEW_CHART = host("https://chart.exchange.example/mm/chartNew/history_New?symbol=")
    /**
     * A const relative path that never passes through host. It carries no host, so whoever uses it
     * must join it to a base URL.
     */
    const val RETRO_MARKET_PAIRS = "trade/marketPairs"
    /**
     * Ends in "referral=", so a referral value is appended to form the link.
     */
    val REFERLINK = host("https://www.exchange.example/register?referral=")
    /**
     * The IFSC look-up (RemoteApis.getIFSC); ends in "code=", so the IFSC code is appended.
     */
    val IFSC = host("https://ifsc.exchange.example/ifsc?code=")
    val NEW_LISTING = REACT_BASE + "trade/newrecentlist"
    val BANNERS = NODE_PROFILEBASE + "user/banner_list"
    val GAINERS_LOSERS = REACT_BASE + "trade/newprftloss"
    val SEARCH = REACT_BASE + "trade/search"
    val SIGNUP_SEND_MOBILE_OTP = NODE_PROFILEBASE + "auth/send_reg_mbl_otp"
    val VERIFY_MOBILE_OTP = NODE_PROFILEBASE + "auth/register_otp"
    val LOGIN = NODE_PROFILEBASE + "auth/login"
    val LOGIN_NEW = NODE_PROFILEBASE + "auth/login_new"
    val RESET_PASWORD = NODE_PROFILEBASE + "auth/forgotpassword"
    val VERIFY_PASSWORD = NODE_PROFILEBASE + "auth/verify_password"
    val CHANGE_PASWORD = NODE_PROFILEBASE + "user/change_password"
    val SEND_MAIL = NODE_PROFILEBASE + "user/mail_verify_send_code"
    val VERIFY_MAIL = NODE_PROFILEBASE + "user/mail_verify_check_code"
    val PROFILE_UPDATE = NODE_PROFILEBASE + "user/profileUpdate"
    val INFO = NODE_PROFILEBASE + "user/blogList"
    val TRADE_HISTORY = REACT_BASE + "trade/tradehistory"
    val LIQ2_TRADE_HISTORY = REACT_BASE + "trade/lp_tradehistory"
    val ORDER_BOOK = REACT_BASE + "trade/orderbook"
    val LIQ2_ORDER_BOOK = REACT_BASE + "trade/lp_orderbook"
    val p2p_ORDER_BOOK = REACT_BASE + "trade/p2porderbook"
    /**
     * BUY and SEll resolve to the same URL, so nothing in the address tells a buy from a sell.
     */
    val BUY = REACT_BASE + "trade/place_order"
    val SEll = REACT_BASE + "trade/place_order"
    /** The headers of a call that reads no preference: its type, as the app sends with every call. */
    fun headermap(): MutableMap<String, String> = hashMapOf("kb-type" to "android")
    val OPENORDERS = REACT_BASE + "trade/get_orders"
    val COINLIST = NODE_PROFILEBASE + "auth/defaultCurrencyDetail"
    val SAVECOIN = NODE_PROFILEBASE + "user/defaultCurrencyUpdate"
    val ACTIVITY_LOG = NODE_PROFILEBASE + "user/userhistory"
    val LOGOUT = NODE_PROFILEBASE + "user/logout"
    val DELETE_ACCOUNT = NODE_PROFILEBASE + "auth/delete_account_request"
    val CANCEL = REACT_BASE + "trade/cancel_order"
    val VERIFY_TFA = NODE_PROFILEBASE + "user/twofactor"
    val VERIFY_MOBIESMS = NODE_PROFILEBASE + "user/verify_mobile_sms"
    val VERIFY_OTP = NODE_PROFILEBASE + "user/verify_otp"
    val MOBILE_SMSLOGIN = NODE_PROFILEBASE + "auth/mobile_smslogin"
    val NOTIFICATIONS = NODE_PROFILEBASE + "user/changeNotificationsapi"
    val GET_ADDRESS = NODE_WALLET + "account/find_address_tds"
    val GET_CURRENCY_INFO = NODE_WALLET + "account/currency_info"
    val LOGIN_TFA_NEW = NODE_PROFILEBASE + "auth/tfalogin_new"
    val DEVICE_TFALOGIN = NODE_PROFILEBASE + "auth/device_tfalogin"
    val COMPLETE_ORDERS = REACT_BASE + "trade/get_history"
    val ADDBANK = NODE_PROFILEBASE + "user/add_bank"
    val ADD_MULTI_BANK = NODE_PROFILEBASE + "user/add_multi_bank"
    val BANK_LIST = NODE_PROFILEBASE + "user/list_multi_bank"
    val DELETE_BANK = NODE_PROFILEBASE + "user/delete_multi_bank"
    val WITHDRAW_CRYPTO = NODE_WALLET + "account/cryptoapiwithdrawal_password"
    val WITHDRAW_FIAT = NODE_WALLET + "account/inrapiwithdrawal_password"
   val NICK_NAME = NODE_WALLET + "account/find_domain_user"
    /**
     * WITHDRAWHISTROY and DEPOSITHISTROY are the same URL, as are QR_DEPOSIT and MANUAL_DEPOSIT.
     * Each is a separate string, so changing one path leaves its twin unchanged.
     */
    val WITHDRAWHISTROY = NODE_WALLET + "account/transaction_history"
    val DEPOSITHISTROY = NODE_WALLET + "account/transaction_history"
    val CREATEPIN = NODE_PROFILEBASE + "user/createPasscode"
    val QR_DEPOSIT = NODE_WALLET + "account/inr_deposit_form"
    val MANUAL_DEPOSIT = NODE_WALLET + "account/inr_deposit_form"
    val TRADEFEE = NODE_WALLET + "account/get_dynamic_fees"
    /**
     * Same URL as OPENORDERS. The two pagination entries that follow use paths of their own.
     */
    val AllopenOrders = REACT_BASE + "trade/get_orders"
    val AllopenOrders_Pagination = REACT_BASE + "trade/get_orders_new_test" //open order with pagination
    val AllcompleteOrders_Pagination = REACT_BASE + "trade/get_history_new" //trade history with pagination
    val CHANGEPASSCODE = NODE_PROFILEBASE + "user/change_passcode"
    val WITHDRAW_OTP = NODE_PROFILEBASE + "user/resend_2fa_verify"
    val FORGETPASSCODE = NODE_PROFILEBASE + "user/forgotPasscode"
    val getCountry = NODE_PROFILEBASE + "user/getCountry"
    val VERIFYPIN = NODE_PROFILEBASE + "user/verifyPasscode"
    val VERSIONUPDATE = NODE_PROFILEBASE + "user/apiversionsCall"
    val PRIMARY_BANK_STATUS = NODE_PROFILEBASE + "user/enable_defalut_bank"
    val PRIVACY = NODE_PROFILEBASE + "user/cmsList"
    val ADD_UPI = NODE_PROFILEBASE + "user/add_upi"
    val REMOVE_UPI = NODE_PROFILEBASE + "user/delete_upi"
    val GET_INR_INFO = NODE_WALLET + "account/inr_deposit_details"
    val FINGERPRINT = NODE_PROFILEBASE + "user/verify_finger"
    val REFERRAL_COMMISION = NODE_PROFILEBASE + "user/referraltradecomission"
    val REFERRAL_FRIENDS = NODE_PROFILEBASE + "user/referfriendslist"
    val TRADE_CONTEST_LIST = NODE_PROFILEBASE + "user/get_tradecontest_list"
    val JOIN_API = NODE_PROFILEBASE + "user/join_tradecontest"
    val LEADERBOARD = NODE_PROFILEBASE + "user/tradecontest_view"
    val UPLOAD_PAN = NODE_PROFILEBASE + "user/kyc_pan_new"
    val UPLOAD_AADHAAR = NODE_PROFILEBASE + "user/kyc_adhaar_new"
    val UPLOAD_AADHAAR_OLD = NODE_PROFILEBASE + "user/kyc_adhaar"
    val UPLOAD_SELFIE = NODE_PROFILEBASE + "user/kyc_selfie_new"
    val KYC_INFO = NODE_PROFILEBASE + "user/kyc_new"
    val TFA_DETAILS = NODE_PROFILEBASE + "user/user_tfadetails"
    val STATUS_CHECK = NODE_PROFILEBASE + "user/userStatus_new"
    val PROFILE_DETAILS = NODE_PROFILEBASE + "user/user_profile_new"
    val REFERAL_DETAILS = NODE_PROFILEBASE + "user/referral_details"

    val NON_INDIAN_KYC_SUBMIT = NODE_PROFILEBASE + "user/kycIdentity_new"
    val GETDETAILS_CORP = NODE_PROFILEBASE + "user/corporate_kyc_details"
    val SUBMIT_CORPORATE_KYC = NODE_PROFILEBASE + "user/corporate_kyc_submit"
    /**
     * Passes through host by itself, so the property redirects it just as it redirects the roots,
     * though no other entry is built from it.
     */
    val PROXY = host("https://ipinfo.exchange.example/getipinfo/")
    val CHECK_AADHAAR = NODE_PROFILEBASE + "user/adhaar_api_verification"
    val VERIFY_PAN = NODE_PROFILEBASE + "user/pan_api_submit"
    val VERIFY_AADHAAR_OTP = NODE_PROFILEBASE + "user/adhaar_submit_otp"
    /**
     * Uses the wallet root like the other account calls, so it follows NODE_WALLET wherever the
     * property points it.
     */
    val CHECK_ADDRESS = NODE_WALLET+ "account/find_inter_addr"
    val FIO_CHECK = NODE_WALLET+"account/fiocryptohandle"
    val USER_BALANCE_SINGLE_PAIR=REACT_BASE+"trade/getpairbalance"
    val GET_PAIR=REACT_BASE+"trade/tradepair_details"
    val MARKET_FAV=REACT_BASE+"trade/allmarketpairs_favourites"
    val ORDERPRICES=REACT_BASE+"trade/openorder"
    val NETWORKS=NODE_WALLET+"account/get_networks"
    val ADDFAV = NODE_PROFILEBASE + "user/addremove_favourite"
    val FUNDS = NODE_WALLET + "account/user_balance"
    val GET_S3KEY = NODE_PROFILEBASE + "user/get_s3key"
    /**
     * The support calls from here to the end share the profile root, and only VIEWREPLY expects a
     * value appended to its URL.
     */
    val TICKET_CATEGORY = NODE_PROFILEBASE + "support/ticket_category"
    val CREATE_TICKET = NODE_PROFILEBASE + "support/create_ticket"
    val TICKET_LISTING = NODE_PROFILEBASE + "support/ticket_list"
    val REPLYCHAT = NODE_PROFILEBASE + "support/reply"
    /**
     * Ends in "refNo=", so the caller appends the ticket's reference number.
     */
    val VIEWREPLY = NODE_PROFILEBASE + "support/view_reply?refNo="
}
