/*
 * Checks, through the app's own Api object, that the replacement server's answers follow from its
 * state. A wrong SMS code fails, while the right one gives a token. That token then fetches the
 * profile, one order succeeds as the user's first, the same account is refused once taken, and a
 * quick-pay user is told the amount still owed. The server is started fresh first, so the seed
 * accounts and balances are in force, and every order form is built by order().
 */
package com.quamedex.zhw.lite

import com.quamedex.zhw.lite.net.Api
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's own Api against the replacement server: answers follow the server's state. */
@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    /**
     * Builds the form the order call takes; hongbao is always "0" and the hours are sent as text,
     * so order(t, "h1003", 3, ...) sends rentHours "3".
     */
    private fun order(token: String, account: String, hours: Int, pay: String, password: String) =
        hashMapOf("token" to token, "actId" to account, "rentHours" to "$hours", "paymoney" to pay,
            "password" to password, "hongbao" to "0")

    @Test
    fun loginDetailAndOrdersComeBackAsTheStateImplies() = runBlocking {
        val server = TestSupport.startServer()
        val api = Api.service
        TestSupport.call("api/user/sms_code?phone=13800000001")
        val wrongCode = api.loginByPhone(hashMapOf("phone" to "13800000001", "code" to "000000x"))
        assertTrue(!wrongCode.isSuccess())
        // smsCode reads the code that the sms_code request above created on the server; it is
        // nullable, so without that request the !! would throw here.
        val user = api.loginByPhone(hashMapOf("phone" to "13800000001", "code" to server.smsCode("13800000001")!!)).data!!
        val token = user.token!!
        assertEquals("13800000001", api.requestPersonInfo(token).data?.jkx_userphone)

        val detail = api.requestRenterDetailSuspend(hashMapOf("id" to "h1003")).data!!
        assertEquals(1.2, detail.pmoney, 0.001)
        assertEquals(3, detail.szq)

        // The same order with password 000000 is answered with this status, and the retry with
        // 123456 is still reported as a first order, so the refused call placed none.
        assertEquals(2019021101, api.requestAddOrderSuspend(order(token, "h1003", 3, "3.60", "000000")).status)
        val placed = api.requestAddOrderSuspend(order(token, "h1003", 3, "3.60", "123456"))
        assertEquals(1, placed.status)
        assertEquals(1, placed.data?.is_first)
        // The account is now taken.
        assertEquals(2011, api.requestAddOrderSuspend(order(token, "h1003", 3, "3.60", "123456")).status)
        // 12 hours at 4.00 against a wallet of 20.00 leaves 28.00 to pay.
        val quickPayUser = TestSupport.login("13800000002")
        val short = api.requestAddOrderSuspend(order(quickPayUser, "h1002", 12, "48.00", ""))
        assertEquals(2029, short.status)
        assertEquals("28.00", short.data?.need_pay_money)
    }
}
