/*
 * Describes the app's HTTP endpoints for Retrofit and builds the single client that serves them. A
 * suspend method returns its ApiResponse directly and throws on connection errors or non-2xx
 * replies, which BaseViewModel.request turns into a NETWORK_ERROR response; a LiveData method is
 * adapted by LiveDataCallAdapterFactory and delivers its result to observers instead. Relative
 * paths resolve against the base URL fixed when service is first used, and one interceptor
 * redirects those requests when the base URL later changes and reads the token from memoryCache on
 * each call. Many calls also pass the token as a query or form field supplied by the caller.
 */
package com.quamedex.zhw.lite.net

import androidx.lifecycle.LiveData
import com.quamedex.zhw.lite.App
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.vo.AdsDataVO
import com.quamedex.zhw.lite.vo.AntiIndulgeBean
import com.quamedex.zhw.lite.vo.AntiIndulgeDialogVO
import com.quamedex.zhw.lite.vo.AppGameVO
import com.quamedex.zhw.lite.vo.AppVersionVO
import com.quamedex.zhw.lite.vo.GameBalanceVO
import com.quamedex.zhw.lite.vo.HongBaoVO
import com.quamedex.zhw.lite.vo.IndexGameFilterVO
import com.quamedex.zhw.lite.vo.InfoCategoryVO
import com.quamedex.zhw.lite.vo.InformationVO
import com.quamedex.zhw.lite.vo.OrderIngVO
import com.quamedex.zhw.lite.vo.OrderSuccessVO
import com.quamedex.zhw.lite.vo.PersonInfoVO
import com.quamedex.zhw.lite.vo.QQAutoLoginVO
import com.quamedex.zhw.lite.vo.RPTimeLimitVO
import com.quamedex.zhw.lite.vo.RedPackageBean
import com.quamedex.zhw.lite.vo.RenterDetailVO
import com.quamedex.zhw.lite.vo.RenterHongBaoVO
import com.quamedex.zhw.lite.vo.RerchargePayVO
import com.quamedex.zhw.lite.vo.UserVO
import com.quamedex.zhw.lite.vo.VerifyGuideVO
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url
import java.util.concurrent.TimeUnit

/**
 * The app's server calls. Suspend methods are run inside BaseViewModel.request { }, LiveData
 * methods are observed. Form maps carry the parameters the callers build; the login token also
 * goes along as the "token" header on every request (see [service]).
 */
interface Api {

    // --- login and user ---

    /** Sends a login SMS code to the phone number. */
    @GET("api/user/sms_code")
    fun getSmsCodeResult(@Query("phone") phone: String): LiveData<ApiResponse<UserVO>>

    /** phone + code (SMS login), or loginToken (one-click login). */
    @FormUrlEncoded
    @POST("api/user/login/phone")
    suspend fun loginByPhone(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): ApiResponse<UserVO>

    /** openid of the QQ sign-in. */
    @FormUrlEncoded
    @POST("api/user/login/qq")
    suspend fun loginByQQ(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): ApiResponse<UserVO>

    /** openid of the WeChat sign-in. */
    @FormUrlEncoded
    @POST("api/user/login/wx")
    suspend fun loginByWX(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): ApiResponse<UserVO>

    /**
     * The token travels here as a query parameter besides the header; an empty token is still sent
     * as an empty value, since Retrofit keeps empty strings.
     */
    @GET("api/user/info")
    suspend fun requestPersonInfo(@Query("token") token: String): ApiResponse<PersonInfoVO>

    /** Status 1 only when there is an anti-indulgence notice for the user. */
    @GET("api/user/anti_indulge_msg")
    suspend fun getAntiIndulgeMsg(@Query("token") token: String): ApiResponse<AntiIndulgeDialogVO>

    /** token; data has "phone" when the user has quick pay. */
    @FormUrlEncoded
    @POST("api/user/quick_pay_info")
    suspend fun getUserQuickPayInfo(@FieldMap params: Map<String, String>): ApiResponse<Map<String, String>>

    // --- real-name verification ---

    /** token, IDName, IDCardNo, checkAge (1 refuses under 18 with status 2), imei. */
    @FormUrlEncoded
    @POST("api/user/verify")
    suspend fun getVerifyResult(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): ApiResponse<String>

    /** token: 1 verified adult, 20181220 not verified, 20181222 verified minor (modify_authname). */
    @FormUrlEncoded
    @POST("api/user/fact_name_status")
    suspend fun requestCheckUserFactName(@FieldMap params: Map<String, String>): ApiResponse<AntiIndulgeBean>

    /**
     * Same query-token pattern as requestPersonInfo; the Gson converter parses the reply straight
     * into VerifyGuideVO, so its field names must match the server's JSON.
     */
    @GET("api/user/verify_guide")
    suspend fun verifyGuide(@Query("token") token: String): ApiResponse<VerifyGuideVO>

    // --- home: games, accounts, hot words, ongoing order, ads, time-limited red packet ---

    @GET("api/game/list")
    fun getGameList(): LiveData<ApiResponse<ArrayList<AppGameVO>>>

    /** Filter items of a game's list; items of one item_code form a single-choice group. */
    @GET("api/game/filters")
    suspend fun requestGameFilters(@Query("gameId") gameId: Int): ApiResponse<ArrayList<IndexGameFilterVO>>

    /** gameId, pageIndex (10 a page), and item_code=item_value of each chosen filter. */
    @FormUrlEncoded
    @POST("api/game/accounts")
    suspend fun requestGameAccounts(@FieldMap params: Map<String, String>): ApiResponse<ArrayList<RenterDetailVO>>

    /**
     * A LiveData result cannot go through BaseViewModel.request, which takes a suspend block, so
     * failures here are handled by LiveDataCallAdapterFactory rather than by the NETWORK_ERROR
     * conversion.
     */
    @GET("api/search/hot_keywords")
    fun getHotKeywords(): LiveData<ApiResponse<ArrayList<String>>>

    /** The user's running order with its remaining seconds; status 0 when there is none. */
    @GET("api/order/ing")
    fun requestOrderIng(@Query("token") token: String, @Query("type") type: String): LiveData<ApiResponse<OrderIngVO>>

    /** position: one or more comma-separated ad positions (1 login, 2 middle, 3 float, 4 bottom, 5 pay banner). */
    @GET("api/ads")
    suspend fun requestAds(
        @Query("token") token: String,
        @Query("position") position: String,
        @Query("version") version: Int
    ): ApiResponse<ArrayList<AdsDataVO>>

    /** action: 1 closed, 3 clicked. */
    @GET("api/ads/report")
    suspend fun reportAdAction(
        @Query("token") token: String,
        @Query("id") id: String,
        @Query("position") position: Int,
        @Query("action") action: Int
    ): ApiResponse<Any>

    /**
     * Fetches the time-limited red packet offer for the token's user; receiveTimeLimitRp then
     * claims one by id and returns it as a RedPackageBean, the type RedPackageAdapter shows.
     */
    @GET("api/hongbao/time_limit")
    suspend fun requestTimeLimitRp(@Query("token") token: String): ApiResponse<RPTimeLimitVO>

    @GET("api/hongbao/time_limit/receive")
    suspend fun receiveTimeLimitRp(@Query("token") token: String, @Query("id") id: String): ApiResponse<RedPackageBean>

    // --- app update ---

    @GET("api/app/version")
    suspend fun checkAppVersion(@Query("versionCode") versionCode: Int): ApiResponse<AppVersionVO>

    @Streaming
    @GET
    suspend fun downloadApk(@Url url: String): ResponseBody

    // --- account detail and order sheet ---

    /** token, uid, id, version. */
    @FormUrlEncoded
    @POST("api/account/detail")
    suspend fun requestRenterDetailSuspend(@FieldMap params: Map<String, String>): ApiResponse<RenterDetailVO>

    /** token, hao_id, amount: the count of usable red packets and the best one. */
    @FormUrlEncoded
    @POST("api/hongbao/count_use")
    fun requestCountUseHongBaoNew(@FieldMap params: Map<String, String>): LiveData<ApiResponse<RenterHongBaoVO>>

    /** token, hao_id, amount: every red packet usable for that amount. */
    @FormUrlEncoded
    @POST("api/hongbao/usable")
    suspend fun requestUsableRedPackets(@FieldMap params: Map<String, String>): ApiResponse<ArrayList<HongBaoVO>>

    /** token: 1 may rent, 1021 refused (minor). */
    @FormUrlEncoded
    @POST("api/order/anti_indulge")
    suspend fun requestAntiIndulgeResult(@FieldMap params: Map<String, String>): ApiResponse<AntiIndulgeBean>

    /** shopId, gameCode, serverCode, nickname, extend: 1 with balance, 0 bad params, 2 failed. */
    @FormUrlEncoded
    @POST("api/account/game_balance")
    suspend fun requestUdQueryBalance(@FieldMap params: Map<String, String>): ApiResponse<GameBalanceVO>

    /** token, hid, type, amount: 0 no check, 1 face check (verify_id), 2 refused, 3 verify first. */
    @FormUrlEncoded
    @POST("api/order/liveness_check")
    suspend fun isNeedLivenessCheck(@FieldMap params: Map<String, String>): ApiResponse<Map<String, String>>

    /** token, hid, rentHours, orderId?: 0 healthy, 1 warning in message. */
    @FormUrlEncoded
    @POST("api/account/health")
    suspend fun requestRenterAccountHealthSuspend(@FieldMap params: Map<String, String>): ApiResponse<Any>

    /** The new order; see the order sheet's getOrderParams for the fields. */
    @FormUrlEncoded
    @POST("api/order/add")
    suspend fun requestAddOrderSuspend(@FieldMap params: Map<String, String>): ApiResponse<OrderSuccessVO>

    /** token, orderId, rentHours. */
    @FormUrlEncoded
    @POST("api/order/relet")
    suspend fun requestReletOrderSuspend(@FieldMap params: Map<String, String>): ApiResponse<OrderSuccessVO>

    /** token, orderId (renewal) or takeOrderId (account id): 0 when it can still go ahead. */
    @FormUrlEncoded
    @POST("api/order/take_status")
    suspend fun requestTakeOrderStatus(@FieldMap params: Map<String, String>): ApiResponse<Any>

    // --- wallet ---

    /** token: data has "money". */
    @FormUrlEncoded
    @POST("api/wallet/money")
    suspend fun requestCheckUserMoneyPoolSuspend(@FieldMap params: Map<String, String>): ApiResponse<Any>

    /** token, money, pay_source, type ("2" Alipay, "4" WeChat): a new recharge trade. */
    @FormUrlEncoded
    @POST("api/wallet/recharge")
    suspend fun requestRechargePaySuspend(@FieldMap params: Map<String, String>): ApiResponse<RerchargePayVO>

    /** 1 paid, 0 waiting for payment. */
    @GET("api/wallet/trade_status")
    suspend fun requestTradeStatus(@Query("token") token: String, @Query("trade_no") tradeNo: String): ApiResponse<Any>

    /** token, trade_no: refunds a paid recharge. */
    @FormUrlEncoded
    @POST("api/wallet/refund")
    suspend fun requestRefund(@FieldMap params: Map<String, String>): ApiResponse<Any>

    // --- order detail: quick start and repair ---

    @GET("api/order/quick_start")
    suspend fun requestQuickStart(@Query("token") token: String, @Query("orderId") orderId: String): ApiResponse<QQAutoLoginVO>

    /** The login ticket that QQ sign-in hands to the game. */
    @GET("api/order/qq_auto_login")
    suspend fun requestQQAutoLogin(@Query("token") token: String, @Query("orderId") orderId: String): ApiResponse<Map<String, String>>

    /** Hints shown while the game starts; status 1 when the order may start. */
    @GET("api/order/wx_quick_login")
    suspend fun requestWxQuickLogin(
        @Query("token") token: String,
        @Query("orderId") orderId: String,
        @Query("packageName") packageName: String
    ): ApiResponse<ArrayList<String>>

    /** Starts a password repair of the order's account; data is the job id. */
    @GET("api/repair/start")
    suspend fun startRepair(@Query("token") token: String, @Query("orderId") orderId: String): ApiResponse<String>

    /** Password repair job: 2 running, 1 done. */
    @GET("api/repair/pwd_status")
    suspend fun repair(@Query("token") token: String, @Query("id") id: String): ApiResponse<Any>

    /** Quick-start repair of an order: 3 running, 1 done, 2 failed. */
    @GET("api/repair/quick_status")
    suspend fun queryRepairStatus(
        @Query("token") token: String,
        @Query("orderId") orderId: String,
        @Query("type") type: Int
    ): ApiResponse<Any>

    // --- information ---

    @GET("api/info/categories")
    suspend fun getInformationCategory(): ApiResponse<ArrayList<InfoCategoryVO>>

    /** 10 articles a page. */
    @GET("api/info/list")
    suspend fun getInformationList(@Query("pid") pid: Int, @Query("pageIndex") pageIndex: Int = 1): ApiResponse<InformationVO>

    /**
     * baseUrl treats an empty system property as unset, so setting the property to an empty string
     * falls back to the resource string.
     */
    companion object {
        /** Resource string base_url, unless the system property zhw.base.url is set. */
        fun baseUrl(): String =
            System.getProperty("zhw.base.url")?.takeIf { it.isNotEmpty() }
                ?: App.instance.getString(R.string.base_url)

        // Built once on first access; Kotlin's default lazy is synchronized, so parallel first
        // calls still share one instance. It reads resources through App.instance, so it must not
        // be touched before App.onCreate.
        val service: Api by lazy {
            // The base URL at creation time: Retrofit resolves every relative path against it and
            // the interceptor compares later values with it. HttpUrl.get throws
            // IllegalArgumentException on a malformed URL, which then surfaces from the first
            // access to service.
            val built = HttpUrl.get(baseUrl())
            // Connecting may take 15 s and each read 30 s; a timeout throws an IOException
            // subclass, which request { } reports as NETWORK_ERROR.
            val client = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor { chain ->
                    var request = chain.request()
                    // A base URL changed after the first call (a test's server) still applies.
                    val now = HttpUrl.get(baseUrl())
                    if (request.url().host() == built.host() && request.url().port() == built.port() && now != built) {
                        request = request.newBuilder().url(
                            request.url().newBuilder().scheme(now.scheme()).host(now.host()).port(now.port()).build()
                        ).build()
                    }
                    // Read on every request, so a token written after login applies to the next
                    // call without rebuilding the client; App.onCreate and LoginDataInitializer
                    // fill it.
                    val token = App.memoryCache.userToken
                    // header() replaces any token header already present; with an empty token the
                    // request goes without one.
                    if (token.isNotEmpty()) request = request.newBuilder().header("token", token).build()
                    chain.proceed(request)
                }
                .build()
            // Gson turns JSON bodies into the declared ApiResponse types; the LiveData adapter
            // serves methods returning LiveData, while Retrofit runs suspend methods itself.
            Retrofit.Builder()
                .baseUrl(built)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(LiveDataCallAdapterFactory())
                .build()
                .create(Api::class.java)
        }
    }
}
