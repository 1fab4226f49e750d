/*
 * Stand-in for the app's backend, which cannot be had here. A small working replacement of it:
 * an HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver), whose in-memory state is seeded from
 * the one data file /server/seed.json (stubs/server/seed.json), answering every endpoint that
 * com.quamedex.zhw.lite.net.Api declares. Each answer is computed from the request and the state.
 * Answers are {"status", "message", "data"}; status 1 is success, -99 a missing or unknown token.
 * Besides Api it serves the APK download (download/...), article pages (article/<id>) and
 * stub/pay?trade_no=..., which stands for the payment provider confirming a recharge.
 * An ad url may hold "{apk}", replaced by the download URL of the current APK; an ad image path
 * may hold "{img}", replaced by the server's img/ path, where every image is the placeholder
 * /server/ad.png (stubs/server/ad.png).
 * Start: StubServer.start(port) (0 = any free port), or main(port) which prints the URL.
 */
package stubserver

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.Period
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.Random

class StubServer private constructor(private val http: HttpServer, seed: Seed) {

    // ---- seed file shape; every field has a default so that Gson fills what the file gives ----
    class Seed(
        var users: ArrayList<User> = arrayListOf(), var redPackets: ArrayList<Packet> = arrayListOf(),
        var newUserRedPackets: ArrayList<Packet> = arrayListOf(), var games: ArrayList<Game> = arrayListOf(),
        var accounts: ArrayList<Account> = arrayListOf(), var hotKeywords: ArrayList<String> = arrayListOf(),
        var categories: ArrayList<Category> = arrayListOf(), var ads: ArrayList<Ad> = arrayListOf(),
        var timeLimitRp: TimeRp = TimeRp(), var app: AppInfo = AppInfo(), var config: Config = Config()
    )

    class User(
        var id: String = "", var phone: String = "", var name: String = "", var sex: String = "",
        var birthday: String = "", var avatar: String = "", var payPassword: String = "", var money: Double = 0.0,
        var quickPay: Boolean = false, var payLine: Double = 0.0, var realName: String = "", var idCard: String = "",
        var qqOpenid: String = "", var wxOpenid: String = "", var alipayNum: String = "", var closed: Boolean = false
    )

    class Packet(
        var owner: String = "", var id: String = "", var name: String = "", var balance: Double = 0.0,
        var rent_fee: Double = 0.0, var days: Int = 7, var end: String = "", var used: Boolean = false,
        var unannounced: Boolean = false
    )

    class Game(var id: Int = 0, var title: String = "", var `package`: String = "")
    class Give(var rent: Int = 0, var give: Int = 0, var remark: String = "")
    class Account(
        var id: String = "", var gameId: Int = 0, var title: String = "", var server: String = "", var price: Double = 0.0,
        var minHours: Int = 1, var maxHours: Int = 24, var deposit: Double = 0.0, var shfs: Int = 1, var health: Int = 100,
        var img: String = "", var rentGive: ArrayList<Give> = arrayListOf(), var showBalance: Boolean = false,
        var shopId: String = "", var gameCode: String = "", var serverCode: String = "", var ghzh: String = "",
        var extend: String = "", var gameBalance: Double? = null, var balanceUnit: String = ""
    )

    class Category(var id: Int = 0, var name: String = "", var count: Int = 0)
    class Ad(
        var id: String = "", var position: Int = 0, var title: String = "", var img_path: String = "", var url: String = "",
        var show_rule: Int = 0, var hide_rule: String = "", var loginOnly: Boolean = false, var guestOnly: Boolean = false
    )

    class TimeRp(var money: Double = 0.0, var rent_fee: Double = 0.0, var seconds: Int = 0, var days: Int = 3)
    class AppInfo(
        var versionCode: Int = 1, var versionName: String = "", var minVersionCode: Int = 0, var apkSize: Int = 1024,
        var content: String = ""
    )

    class Config(
        var livenessAmount: Double = 500.0, var healthWarnBelow: Int = 60, var smsIntervalSeconds: Int = 60,
        var repairPolls: Int = 3, var rechargeTypes: Map<String, Int> = mapOf(), var alipayText: String = "",
        var huabeiText: String = "", var wxpayText: String = "", var verifyGuideText: String = "",
        var verifyGuideUrl: String = "", var quickLoginHints: ArrayList<String> = arrayListOf()
    )

    // ---- state ----
    private class Order(
        val id: String, val userId: String, val accountId: String, var hours: Int, val start: Long, var end: Long,
        var paid: Double
    )

    private class Trade(val no: String, val userId: String, val amount: Double, var paid: Boolean = false, var refunded: Boolean = false)
    private class Sms(val code: String, val sentAt: Long)
    private class Job(var polls: Int = 0)
    private class Res(val status: Int, val message: String?, val data: Any? = null)
    private class Req(val path: String, val params: Map<String, String>, val headerToken: String?) {
        fun text(k: String) = params[k] ?: ""
        fun int(k: String, def: Int) = params[k]?.toIntOrNull() ?: def
        fun double(k: String) = params[k]?.toDoubleOrNull()
    }

    private val cfg = seed.config
    private val appInfo = seed.app
    private val timeRp = seed.timeLimitRp
    private val users = seed.users
    private val packets = seed.redPackets.onEach { it.end = it.end.ifEmpty { LocalDate.now().plusDays(it.days.toLong()).toString() } }
    private val newUserPackets = seed.newUserRedPackets
    private val games = seed.games
    private val accounts = seed.accounts
    private val hotKeywords = seed.hotKeywords
    private val categories = seed.categories
    private val ads = seed.ads
    private val tokens = HashMap<String, String>()
    private val sms = HashMap<String, Sms>()
    private val orders = ArrayList<Order>()
    private val trades = HashMap<String, Trade>()
    private val pwdRepairs = HashMap<String, Job>()
    private val quickRepairs = HashMap<String, Job>()
    private val adActions = HashMap<String, Int>()
    private val antiIndulgeShown = HashSet<String>()
    private val timeRpTaken = HashSet<String>()
    private val timeRpDeadline = System.currentTimeMillis() + timeRp.seconds * 1000L
    private val random = Random()
    private var counter = 1000
    private val gson = GsonBuilder().disableHtmlEscaping().create()

    val url: String = "http://127.0.0.1:${http.address.port}/"

    init {
        http.createContext("/") { ex -> synchronized(this) { handle(ex) } }
        http.start()
    }

    fun stop() = http.stop(0)

    /** The SMS code last sent to [phone] (what the phone would receive), or null. */
    @Synchronized
    fun smsCode(phone: String): String? = sms[phone]?.code

    /** The payment provider's confirmation of a recharge trade: the money goes to the wallet. */
    @Synchronized
    fun payTrade(tradeNo: String): Boolean {
        val t = trades[tradeNo] ?: return false
        if (t.paid) return false
        t.paid = true
        users.first { it.id == t.userId }.money += t.amount
        return true
    }

    // ---- transport ----
    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path.trimStart('/')
            val params = HashMap<String, String>()
            parseForm(ex.requestURI.rawQuery, params)
            parseForm(InputStreamReader(ex.requestBody, Charsets.UTF_8).readText(), params)
            val req = Req(path, params, ex.requestHeaders.getFirst("token"))
            when {
                path.startsWith("download/") -> download(ex, path.removePrefix("download/"))
                path.startsWith("img/") -> send(ex, 200, "image/png", StubServer::class.java.getResourceAsStream("/server/ad.png")!!.readBytes())
                path.startsWith("article/") -> article(ex, path.removePrefix("article/").toIntOrNull() ?: -1)
                else -> {
                    val res = if (path == "stub/pay") {
                        if (payTrade(req.text("trade_no"))) Res(1, "支付成功") else Res(0, "交易不存在或已支付")
                    } else route(req)
                    send(ex, 200, "application/json; charset=utf-8",
                        gson.toJson(mapOf("status" to res.status, "message" to res.message, "data" to res.data)).toByteArray())
                }
            }
        } catch (e: Exception) {
            send(ex, 500, "text/plain", (e.toString()).toByteArray())
        }
    }

    private fun parseForm(raw: String?, into: MutableMap<String, String>) {
        raw?.split('&')?.filter { it.isNotEmpty() }?.forEach {
            val k = URLDecoder.decode(it.substringBefore('='), "UTF-8")
            into[k] = URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
    }

    private fun send(ex: HttpExchange, code: Int, type: String, body: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    private fun apkName() = "zhw-lite-${appInfo.versionName}.apk"

    /** The APK bytes of the current version: a zip magic, then bytes fixed by the version code. */
    fun apkBytes(): ByteArray {
        val b = ByteArray(appInfo.apkSize)
        Random(appInfo.versionCode.toLong()).nextBytes(b)
        byteArrayOf(0x50, 0x4B, 0x03, 0x04).copyInto(b)
        return b
    }

    private fun download(ex: HttpExchange, name: String) {
        if (name == apkName()) send(ex, 200, "application/vnd.android.package-archive", apkBytes())
        else send(ex, 404, "text/plain", "not found".toByteArray())
    }

    private fun article(ex: HttpExchange, id: Int) {
        val cat = categories.firstOrNull { it.id == id / 1000 && id % 1000 in 1..it.count }
        if (cat == null) return send(ex, 404, "text/plain", "not found".toByteArray())
        val html = "<html><head><meta charset='utf-8'><title>${articleTitle(cat, id % 1000)}</title></head>" +
            "<body><h1>${articleTitle(cat, id % 1000)}</h1><p>${cat.name}栏目第${id % 1000}篇文章。</p></body></html>"
        send(ex, 200, "text/html; charset=utf-8", html.toByteArray())
    }

    // ---- helpers ----
    private fun now() = System.currentTimeMillis()
    private fun fmt(v: Double) = String.format(Locale.US, "%.2f", v)
    private fun cents(v: Double) = Math.round(v * 100) / 100.0
    private fun nextId(prefix: String) = prefix + (++counter)
    private fun userOf(q: Req): User? {
        val token = q.params["token"]?.takeIf { it.isNotEmpty() } ?: q.headerToken ?: return null
        return tokens[token]?.let { id -> users.firstOrNull { it.id == id } }
    }

    private fun account(id: String) = accounts.firstOrNull { it.id == id }
    private fun game(id: Int) = games.firstOrNull { it.id == id }
    private fun running(a: Account) = orders.any { it.accountId == a.id && it.end > now() }
    private fun runningOrder(u: User, id: String) = orders.firstOrNull { it.id == id && it.userId == u.id && it.end > now() }
    private fun shfsName(code: Int) = if (code == 3) "快速上号" else "普通上号"

    /** Age from the birth date in an 18-character ID number; null when the number is not valid. */
    private fun idAge(id: String): Int? {
        if (!Regex("\\d{17}[\\dX]").matches(id)) return null
        val w = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
        val sum = (0 until 17).sumOf { (id[it] - '0') * w[it] }
        if ("10X98765432"[sum % 11] != id[17]) return null
        val birth = try {
            LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE)
        } catch (e: Exception) {
            return null
        }
        if (birth.year < 1900 || birth.isAfter(LocalDate.now())) return null
        return Period.between(birth, LocalDate.now()).years
    }

    private fun age(u: User) = if (u.idCard.isEmpty()) 0 else idAge(u.idCard) ?: 0
    private fun minor(u: User) = u.idCard.isNotEmpty() && age(u) < 18
    private fun antiIndulge(u: User) = when {
        u.idCard.isEmpty() -> mapOf("status" to 2, "message" to "根据国家规定，租号前需完成实名认证")
        minor(u) -> mapOf("status" to 3, "message" to "未成年人不可使用租号服务")
        else -> mapOf("status" to 1, "message" to "已实名认证")
    }

    private fun usablePackets(u: User, amount: Double) = packets.filter {
        it.owner == u.id && !it.used && it.end >= LocalDate.now().toString() && it.rent_fee <= amount
    }

    private fun packetMap(p: Packet) = mapOf("id" to p.id, "name" to p.name, "balance" to p.balance, "rent_fee" to p.rent_fee, "end_time" to p.end)

    private fun accountMap(a: Account) = mapOf(
        "id" to a.id, "gameId" to a.gameId, "gname" to game(a.gameId)?.title, "pn" to a.title, "gameServerName" to a.server,
        "imgurl2" to a.img, "pmoney" to a.price, "szq" to a.minHours, "hzq" to a.maxHours, "bzmoney" to a.deposit,
        "shfs" to shfsName(a.shfs), "haoRentGiveList" to a.rentGive, "showBalance" to a.showBalance,
        "shopId" to a.shopId, "gameCode" to a.gameCode, "serverCode" to a.serverCode, "ghzh" to a.ghzh,
        "extend" to a.extend, "zt" to if (running(a)) 1 else 0
    )

    private fun articleTitle(c: Category, n: Int) = "${c.name}第${n}期"

    /** Channels offered when the wallet is short: every recharge form of the order sheet. */
    private fun shortOf(u: User, need: Double) = mapOf(
        "need_pay_money" to fmt(need), "add_message" to "余额不足，还需支付<font color='#FF5A5A'>${fmt(need)}</font>元",
        "alipayType" to 1, "alipay_text" to cfg.alipayText, "huabeiType" to 1, "huabei_text" to cfg.huabeiText,
        "wxpayType" to 1, "wxpay_text" to cfg.wxpayText, "ali_user_active_type" to activeType(u)
    )

    private fun activeType(u: User) = if (u.alipayNum.isNotEmpty()) 1 else 2

    // ---- endpoints ----
    private fun route(q: Req): Res {
        val u = userOf(q)
        val expired = Res(-99, "登录已过期，请重新登录")
        return when (q.path) {
            // login and user
            "api/user/sms_code" -> {
                val phone = q.text("phone")
                val last = sms[phone]
                when {
                    !Regex("1\\d{10}").matches(phone) -> Res(0, "请输入正确的手机号")
                    last != null && now() - last.sentAt < cfg.smsIntervalSeconds * 1000L ->
                        Res(0, "请${cfg.smsIntervalSeconds - (now() - last.sentAt) / 1000}秒后再试")
                    else -> {
                        sms[phone] = Sms(String.format("%06d", random.nextInt(1000000)), now())
                        println("[stub server] SMS code for $phone: ${sms[phone]!!.code}") // the phone's inbox
                        Res(1, "验证码已发送")
                    }
                }
            }
            "api/user/login/phone" -> {
                // The phone number is read straight out of a token of the form oneclick:<phone>. A
                // carrier's one-click login hands over an opaque token that a server must exchange
                // with the carrier, and nothing here does that.
                val oneClick = q.text("loginToken").removePrefix("oneclick:")
                val phone = if (q.text("loginToken").startsWith("oneclick:")) oneClick else q.text("phone")
                val sent = sms[phone]
                when {
                    q.text("loginToken").isNotEmpty() && !Regex("1\\d{10}").matches(oneClick) -> Res(0, "一键登录失败，请使用验证码登录")
                    q.text("loginToken").isEmpty() && (sent == null || sent.code != q.text("code") || now() - sent.sentAt > 300_000) ->
                        Res(0, "验证码错误或已过期")
                    else -> {
                        sms.remove(phone)
                        users.firstOrNull { it.phone == phone }?.let { login(it, false) } ?: login(register { it.phone = phone }, true)
                    }
                }
            }
            "api/user/login/qq", "api/user/login/wx" -> {
                // The openid sent by the app is taken as proof of identity, and nothing is checked
                // with QQ or WeChat.
                val openid = q.text("openid")
                if (openid.isEmpty()) return Res(0, "授权失败")
                val qq = q.path.endsWith("qq")
                users.firstOrNull { if (qq) it.qqOpenid == openid else it.wxOpenid == openid }?.let { login(it, false) }
                    ?: login(register { if (qq) it.qqOpenid = openid else it.wxOpenid = openid }, true)
            }
            "api/user/info" -> u?.let {
                Res(1, "ok", mapOf(
                    "jkx_ll" to it.avatar, "jkx_username" to it.name, "sex" to it.sex, "birthday" to it.birthday,
                    "jkx_userphone" to it.phone, "jkx_rname" to it.realName, "jkx_usercard" to it.idCard,
                    "jkx_usermoney" to fmt(it.money), "jkx_userjymm" to if (it.payPassword.isEmpty()) "" else "******",
                    "rent_verify" to if (it.quickPay) 0 else 1, "pay_line" to it.payLine, "close" to if (it.closed) 1 else 0,
                    "antiIndulge" to antiIndulge(it), "antiIndulgeYoungShow" to if (minor(it)) 1 else 0,
                    "alipayNum" to it.alipayNum, "user_id_age" to age(it)
                ))
            } ?: expired
            "api/user/anti_indulge_msg" -> when {
                u == null -> expired
                !minor(u) -> Res(0, "无防沉迷提示")
                else -> Res(1, "ok", mapOf(
                    "isFirstMessage" to if (antiIndulgeShown.add(u.id)) 1 else 2, "title" to "防沉迷提示",
                    "message" to "您未满18周岁（${age(u)}岁），根据防沉迷规定不可租号"
                ))
            }
            "api/user/quick_pay_info" -> when {
                u == null -> expired
                u.quickPay -> Res(1, "ok", mapOf("phone" to u.phone))
                else -> Res(1, "您还未开通快速支付，请先实名认证后设置支付密码")
            }
            // real-name verification
            "api/user/verify" -> {
                if (u == null) return expired
                val name = q.text("IDName").trim()
                val card = q.text("IDCardNo").trim().uppercase()
                // Only the number's form, check digit and birth date are tested. No real-name
                // service is asked whether the name belongs to the number, so any name of 2 to 20
                // characters passes.
                val a = idAge(card)
                when {
                    u.idCard.isNotEmpty() && !minor(u) -> Res(0, "您已完成实名认证")
                    name.length !in 2..20 -> Res(0, "请输入正确的姓名")
                    a == null -> Res(0, "身份证号格式错误")
                    a < 18 && q.text("checkAge") == "1" -> Res(2, "身份证未满18岁，认证失败")
                    else -> {
                        u.realName = name
                        u.idCard = card
                        Res(1, "实名认证成功", name.first() + "*".repeat(name.length - 1))
                    }
                }
            }
            "api/user/fact_name_status" -> when {
                u == null -> expired
                u.idCard.isEmpty() -> Res(20181220, "请先完成实名认证", mapOf("status" to 20181220, "message" to "请先完成实名认证", "modify_authname" to 0))
                minor(u) -> Res(20181222, "实名信息为未成年人", mapOf("status" to 20181222, "message" to "实名信息为未成年人，可重新填写", "modify_authname" to 1))
                else -> Res(1, "已实名认证", mapOf("status" to 1, "message" to "已实名认证", "modify_authname" to 0))
            }
            "api/user/verify_guide" -> u?.let { Res(1, "ok", mapOf("text" to cfg.verifyGuideText, "url" to cfg.verifyGuideUrl)) } ?: expired
            // home
            "api/game/list" -> Res(1, "ok", games.map { mapOf("id" to it.id, "title" to it.title) })
            "api/game/filters" -> {
                val list = accounts.filter { it.gameId == q.int("gameId", -1) }
                if (list.isEmpty()) return Res(0, "游戏不存在")
                Res(1, "ok", FILTERS.filter { f -> list.any { f.test(it) } }
                    .map { mapOf("item_code" to it.code, "item_name" to it.name, "item_value" to it.value) })
            }
            "api/game/accounts" -> {
                val chosen = FILTERS.filter { q.params[it.code] == it.value }
                val list = accounts.filter { a -> a.gameId == q.int("gameId", -1) && chosen.all { it.test(a) } }
                val page = q.int("pageIndex", 1).coerceAtLeast(1)
                Res(1, "ok", list.drop((page - 1) * 10).take(10).map { accountMap(it) })
            }
            "api/search/hot_keywords" -> Res(1, "ok", (orders.groupBy { it.accountId }.entries.sortedByDescending { it.value.size }
                .mapNotNull { e -> account(e.key)?.let { "${game(it.gameId)?.title} ${it.title}" } } + hotKeywords).distinct().take(8))
            "api/order/ing" -> {
                if (u == null) return expired
                val o = orders.filter { it.userId == u.id && it.end > now() }.maxByOrNull { it.end }
                    ?: return Res(0, "暂无进行中的订单")
                val a = account(o.accountId)!!
                Res(1, "ok", mapOf("id" to o.id, "gname" to game(a.gameId)?.title, "pn" to a.title,
                    "remain_time" to (o.end - now()) / 1000, "shfs" to a.shfs))
            }
            "api/ads" -> {
                val positions = q.text("position").split(',').mapNotNull { it.trim().toIntOrNull() }
                val list = ads.filter { it.position in positions && (!it.loginOnly || u != null) && (!it.guestOnly || u == null) }
                if (list.isEmpty()) Res(0, "暂无广告") else Res(1, "ok", list.map {
                    mapOf("id" to it.id, "position" to it.position, "title" to it.title, "img_path" to it.img_path.replace("{img}", url + "img/"),
                        "url" to it.url.replace("{apk}", url + "download/" + apkName()), "show_rule" to it.show_rule, "hide_rule" to it.hide_rule)
                })
            }
            "api/ads/report" -> {
                val ad = ads.firstOrNull { it.id == q.text("id") } ?: return Res(0, "广告不存在")
                val key = "${ad.id}:${q.int("action", 0)}"
                adActions[key] = (adActions[key] ?: 0) + 1
                Res(1, "ok", mapOf("count" to adActions[key]))
            }
            "api/hongbao/time_limit" -> {
                val left = (timeRpDeadline - now()) / 1000
                when {
                    left <= 0 -> Res(0, "活动已结束")
                    u != null && u.id in timeRpTaken -> Res(0, "您已领取过")
                    else -> Res(1, "ok", mapOf("id" to "trp", "money" to timeRp.money, "count_down" to left))
                }
            }
            "api/hongbao/time_limit/receive" -> when {
                u == null -> expired
                timeRpDeadline <= now() -> Res(0, "活动已结束")
                !timeRpTaken.add(u.id) -> Res(0, "您已领取过")
                else -> {
                    val p = Packet(u.id, nextId("hb"), "限时红包", timeRp.money, timeRp.rent_fee, timeRp.days,
                        LocalDate.now().plusDays(timeRp.days.toLong()).toString())
                    packets.add(p)
                    Res(1, "领取成功", mapOf("id" to p.id, "name" to p.name, "money" to p.balance, "rent_fee" to p.rent_fee.toInt(), "end_time" to p.end))
                }
            }
            // app update
            "api/app/version" -> if (q.int("versionCode", 0) >= appInfo.versionCode) Res(0, "已是最新版本") else Res(1, "ok", mapOf(
                "url" to url + "download/" + apkName(), "force" to if (q.int("versionCode", 0) < appInfo.minVersionCode) 1 else 0,
                "version_code" to appInfo.versionCode, "version_name" to appInfo.versionName, "content" to appInfo.content,
                "size" to appInfo.apkSize
            ))
            // account detail and order sheet
            "api/account/detail" -> account(q.text("id"))?.let { Res(1, "ok", accountMap(it)) } ?: Res(0, "账号不存在或已下架")
            "api/hongbao/count_use", "api/hongbao/usable" -> {
                if (u == null) return expired
                val usable = usablePackets(u, q.double("amount") ?: 0.0).sortedWith(compareBy({ -it.balance }, { it.rent_fee }))
                if (q.path.endsWith("usable")) Res(1, "ok", usable.map { packetMap(it) })
                else Res(1, "ok", mapOf("count" to usable.size, "redPacket" to usable.firstOrNull()?.let { packetMap(it) }))
            }
            "api/order/anti_indulge" -> when {
                u == null -> expired
                minor(u) -> Res(1021, "根据防沉迷规定，未成年人不可租号", antiIndulge(u))
                else -> Res(1, "ok", antiIndulge(u))
            }
            "api/account/game_balance" -> {
                val a = accounts.firstOrNull { it.shopId.isNotEmpty() && it.shopId == q.text("shopId") && it.gameCode == q.text("gameCode") && it.serverCode == q.text("serverCode") && it.ghzh == q.text("nickname") }
                when {
                    a == null -> Res(0, "参数错误")
                    a.gameBalance == null -> Res(2, "游戏余额查询失败，请稍后重试")
                    else -> Res(1, "ok", mapOf("balance" to a.gameBalance, "unit" to a.balanceUnit))
                }
            }
            "api/order/liveness_check" -> when {
                u == null -> expired
                account(q.text("hid")) == null -> Res(2, "账号不存在或已下架")
                u.idCard.isEmpty() -> Res(3, "请先完成实名认证")
                (q.double("amount") ?: 0.0) >= cfg.livenessAmount -> Res(1, "请完成人脸验证", mapOf("verify_id" to nextId("V")))
                else -> Res(0, "无需验证")
            }
            "api/account/health" -> {
                val a = account(q.text("hid")) ?: return Res(2, "账号不存在或已下架")
                if (a.health < cfg.healthWarnBelow) Res(1, "该账号健康度为${a.health}，近期可能出现登录异常，是否继续租用？") else Res(0, "账号状态良好")
            }
            "api/order/add" -> addOrder(q, u ?: return expired)
            "api/order/relet" -> relet(q, u ?: return expired)
            "api/order/take_status" -> {
                if (u == null) return expired
                if (q.text("orderId").isNotEmpty()) {
                    if (runningOrder(u, q.text("orderId")) != null) Res(0, "可以续租") else Res(1, "订单已结束，无法续租")
                } else {
                    val a = account(q.text("takeOrderId")) ?: return Res(1, "账号不存在或已下架")
                    if (running(a)) Res(1, "该账号已被租用，请选择其他账号") else Res(0, "可以下单")
                }
            }
            // wallet
            "api/wallet/money" -> u?.let { Res(1, "ok", mapOf("money" to fmt(it.money))) } ?: expired
            "api/wallet/recharge" -> {
                if (u == null) return expired
                val amount = q.double("money") ?: 0.0
                val type = cfg.rechargeTypes[q.text("type")]
                when {
                    amount <= 0 -> Res(0, "充值金额错误")
                    type == null -> Res(0, "请选择支付方式")
                    else -> {
                        val t = Trade(nextId("T"), u.id, cents(amount))
                        trades[t.no] = t
                        // For any type but 101, the string handed back imitates an Alipay order
                        // string but carries no sign parameter. The Alipay SDK requires one of a
                        // real order string.
                        val data = if (type == 101) "${url}stub/pay?trade_no=${t.no}"
                        else "app_id=stub&out_trade_no=${t.no}&total_amount=${fmt(t.amount)}&subject=余额充值"
                        Res(1, "ok", mapOf("trade_no" to t.no, "type" to type, "data" to data))
                    }
                }
            }
            "api/wallet/trade_status" -> {
                val t = trades[q.text("trade_no")]
                when {
                    u == null -> expired
                    t == null || t.userId != u.id -> Res(2, "交易不存在")
                    t.paid -> Res(1, "支付成功", mapOf("money" to fmt(t.amount)))
                    else -> Res(0, "等待支付")
                }
            }
            "api/wallet/refund" -> {
                val t = trades[q.text("trade_no")]
                when {
                    u == null -> expired
                    t == null || t.userId != u.id -> Res(0, "交易不存在")
                    !t.paid -> Res(0, "该笔充值未支付，无需退款")
                    t.refunded -> Res(0, "该笔充值已退款")
                    u.money < t.amount -> Res(0, "余额已使用，无法退款")
                    else -> {
                        t.refunded = true
                        u.money = cents(u.money - t.amount)
                        Res(1, "退款成功，${fmt(t.amount)}元将原路退回")
                    }
                }
            }
            // order detail: quick start and repair
            "api/order/quick_start", "api/order/qq_auto_login", "api/order/wx_quick_login", "api/repair/start" -> {
                if (u == null) return expired
                val o = runningOrder(u, q.text("orderId")) ?: return Res(0, "订单不存在或已结束")
                val a = account(o.accountId)!!
                val g = game(a.gameId)!!
                when (q.path) {
                    "api/order/quick_start" -> Res(1, "ok", mapOf("orderid" to o.id, "unlock_code" to unlockCode(o),
                        "gameInfo" to mapOf("game_package_info" to mapOf("bao_name" to g.`package`, "game_name" to g.title))))
                    "api/order/qq_auto_login" -> Res(1, "ok", mapOf("openid" to "acc-${a.id}", "access_token" to unlockCode(o)))
                    "api/order/wx_quick_login" -> if (q.text("packageName") != g.`package`) Res(0, "游戏包名不匹配")
                    else Res(1, "ok", listOf("正在登录${a.title}") + cfg.quickLoginHints)
                    else -> nextId("R").let { pwdRepairs[it] = Job(); Res(1, "修复已开始", it) }
                }
            }
            "api/repair/pwd_status" -> {
                if (u == null) return expired
                val job = pwdRepairs[q.text("id")] ?: return Res(0, "修复任务不存在")
                if (++job.polls >= cfg.repairPolls) Res(1, "修复成功") else Res(2, "修复中(${job.polls}/${cfg.repairPolls})")
            }
            "api/repair/quick_status" -> {
                if (u == null) return expired
                val o = orders.firstOrNull { it.id == q.text("orderId") && it.userId == u.id } ?: return Res(0, "订单不存在")
                if (o.end <= now()) return Res(2, "订单已结束")
                val job = quickRepairs.getOrPut(o.id) { Job() }
                if (++job.polls >= cfg.repairPolls) Res(1, "修复成功") else Res(3, "修复中(${job.polls}/${cfg.repairPolls})")
            }
            // information
            "api/info/categories" -> if (q.headerToken != null && u == null) expired
            else Res(1, "ok", categories.map { mapOf("id" to it.id, "name" to it.name) })
            "api/info/list" -> {
                if (q.headerToken != null && u == null) return expired
                val c = categories.firstOrNull { it.id == q.int("pid", -1) } ?: return Res(0, "分类不存在")
                val page = q.int("pageIndex", 1).coerceAtLeast(1)
                val items = ((page - 1) * 10 + 1..minOf(page * 10, c.count)).map { n ->
                    val id = c.id * 1000 + n
                    mapOf("id" to id, "information_title" to articleTitle(c, n), "information_imgpath" to "//img.zhw.test/info/$id.png",
                        "information_views" to (id * 37) % 1000 + 100, "information_time" to LocalDate.now().minusDays(n.toLong()).toString(),
                        "information_link" to "${url}article/$id")
                }
                Res(1, "ok", mapOf("list" to items, "total" to c.count))
            }
            else -> Res(404, "接口不存在: ${q.path}")
        }
    }

    private fun unlockCode(o: Order) = String.format("%06d", Math.abs((o.id + o.start).hashCode()) % 1000000)

    private fun register(init: (User) -> Unit): User {
        val u = User(id = nextId(""), money = 0.0).also(init)
        u.name = "用户" + (u.phone.takeLast(4).ifEmpty { u.id })
        users.add(u)
        newUserPackets.forEach {
            packets.add(Packet(u.id, nextId("hb"), it.name, it.balance, it.rent_fee, it.days, LocalDate.now().plusDays(it.days.toLong()).toString(), unannounced = true))
        }
        return u
    }

    private fun login(u: User, isNew: Boolean): Res {
        if (u.closed) return Res(1004, "该账号已被封禁，请联系客服")
        val token = java.lang.Long.toHexString(random.nextLong()) + java.lang.Long.toHexString(random.nextLong())
        tokens[token] = u.id
        // Packets never announced (a new user's, or given since the last login) are announced once.
        val fresh = packets.filter { it.owner == u.id && !it.used && it.unannounced }.onEach { it.unannounced = false }
        return Res(1, "登录成功", mapOf(
            "id" to u.id, "userid" to u.name, "token" to token, "is_new" to if (isNew) 1 else 0,
            "must_bind_phone" to if (u.phone.isEmpty()) 1 else 0, "authname" to if (u.idCard.isEmpty()) 0 else 1,
            "rent_verify" to if (u.quickPay) 0 else 1, "antiIndulge" to antiIndulge(u),
            "new_hongbao_status" to if (fresh.isEmpty()) 0 else 1,
            "new_hongbao_message" to if (fresh.isEmpty()) "" else "新人红包已到账",
            "hb_info" to mapOf("hb_info" to mapOf("hb_list" to fresh.map {
                mapOf("id" to it.id, "name" to it.name, "money" to it.balance, "rent_fee" to it.rent_fee.toInt(), "end_time" to it.end)
            }))
        ))
    }

    /** Pays [total] from the wallet, after the password rule; null when paid, else the answer. */
    private fun pay(q: Req, u: User, total: Double, checkPassword: Boolean): Res? {
        if (checkPassword && !(u.quickPay && total <= u.payLine)) {
            val pwd = q.text("password")
            when {
                u.payPassword.isEmpty() -> return Res(0, "请先设置支付密码")
                pwd.isEmpty() && u.quickPay -> return Res(2019021103, "超过免密支付额度", mapOf("pay_line" to fmt(u.payLine), "ali_user_active_type" to activeType(u)))
                pwd != u.payPassword -> return Res(2019021101, "支付密码错误", mapOf("ali_user_active_type" to activeType(u)))
            }
        }
        if (u.money + 0.0001 < total) return Res(if (checkPassword) 2029 else 2030, "余额不足", shortOf(u, cents(total - u.money)))
        u.money = cents(u.money - total)
        return null
    }

    /** Total = hours × price − red packet + deposit, paid from the wallet. */
    private fun addOrder(q: Req, u: User): Res {
        val a = account(q.text("actId")) ?: return Res(0, "账号不存在或已下架")
        val hours = q.int("rentHours", 0)
        val trade = trades[q.text("trade_no")]
        val refundable = if (trade != null && trade.userId == u.id && trade.paid && !trade.refunded) 1 else 0
        if (minor(u)) return Res(20412, "未成年人不可租号", mapOf("data" to mapOf("msg" to "根据防沉迷规定，未成年人不可租号")))
        if (hours !in a.minHours..a.maxHours) return Res(0, "租赁时长需在${a.minHours}到${a.maxHours}小时之间")
        if (running(a)) return Res(2011, "该账号已被租用，请选择其他账号", mapOf("allowRefund" to refundable))
        val rent = cents(a.price * hours)
        var packet: Packet? = null
        var discount = 0.0
        if (q.text("hongbao") == "1") {
            packet = usablePackets(u, rent).firstOrNull { it.id == q.text("hongbao_id") } ?: return Res(0, "红包不可用，请重新选择")
            discount = minOf(packet.balance, rent)
        }
        val total = cents(rent - discount + a.deposit)
        val shown = q.double("paymoney")
        if (shown != null && Math.abs(shown - total) > 0.005) return Res(0, "订单金额有误(应付${fmt(total)}元)，请刷新后重试")
        pay(q, u, total, true)?.let { return it }
        packet?.used = true
        val first = orders.none { it.userId == u.id }
        val give = a.rentGive.firstOrNull { it.rent == hours }?.give ?: 0
        val o = Order(nextId("O"), u.id, a.id, hours, now(), now() + (hours + give) * 3_600_000L, total)
        orders.add(o)
        return Res(1, "下单成功", mapOf("orderId" to o.id, "hid" to a.id, "is_first" to if (first) 1 else 0, "ali_user_active_type" to activeType(u)))
    }

    /** Renewal: hours × price more, no red packet, deposit or password. */
    private fun relet(q: Req, u: User): Res {
        val o = runningOrder(u, q.text("orderId")) ?: return Res(0, "订单不存在或已结束")
        val a = account(o.accountId)!!
        val hours = q.int("rentHours", 0)
        if (hours !in 1..a.maxHours) return Res(0, "续租时长需在1到${a.maxHours}小时之间")
        pay(q, u, cents(a.price * hours), false)?.let { return it }
        o.hours += hours
        o.end += hours * 3_600_000L
        o.paid = cents(o.paid + a.price * hours)
        return Res(1, "续租成功", mapOf("orderId" to o.id, "hid" to a.id, "is_first" to 0))
    }

    private class Filter(val code: String, val name: String, val value: String, val test: (Account) -> Boolean)

    companion object {
        /** Filter groups of the account lists; a game offers only the items some account matches. */
        private val FILTERS = listOf(
            Filter("shfs", "快速上号", "quick") { it.shfs == 3 },
            Filter("shfs", "普通上号", "normal") { it.shfs != 3 },
            Filter("price", "2元以下", "lt2") { it.price < 2 },
            Filter("price", "2-5元", "2to5") { it.price >= 2 && it.price <= 5 },
            Filter("price", "5元以上", "gt5") { it.price > 5 },
            Filter("deposit", "免押金", "none") { it.deposit == 0.0 }
        )

        @JvmStatic
        fun start(port: Int): StubServer {
            val text = StubServer::class.java.getResourceAsStream("/server/seed.json")!!.reader(Charsets.UTF_8).readText()
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            return StubServer(http, Gson().fromJson(text, Seed::class.java))
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val server = start(args.firstOrNull()?.toIntOrNull() ?: 0)
            println(server.url)
        }
    }
}
