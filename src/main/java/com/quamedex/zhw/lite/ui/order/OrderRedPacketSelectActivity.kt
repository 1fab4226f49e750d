/*
 * Requests the red packets usable for one account and rent amount, then builds a list of clickable
 * text rows. The first row means "none" and each later row is one packet; the currently chosen
 * packet is drawn in a highlight color. Tapping any row posts a RenterHongBaoVO on the event bus
 * and closes the screen. That object carries the packet count and the tapped packet, which is null
 * for the "none" row.
 */
package com.quamedex.zhw.lite.ui.order

import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.jeremyliao.liveeventbus.LiveEventBus
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.base.BaseAppCompatActivity
import com.quamedex.zhw.lite.vo.HongBaoVO
import com.quamedex.zhw.lite.vo.RenterHongBaoVO
import kotlinx.coroutines.launch

/**
 * Lists the red packets usable for the order's rent (extras renterHaoId, defaultMoney) with the
 * current one (redPacketId) marked. The choice goes back to the order sheet through
 * "order_red_package_selected_success".
 */
class OrderRedPacketSelectActivity : BaseAppCompatActivity() {
    /**
     * Obtained lazily through ViewModelProvider, so it is the instance scoped to this activity.
     */
    private val orderVm by lazy { ViewModelProvider(this).get(OrderVM::class.java) }

    override fun getContentViewId(): Int = R.layout.activity_order_red_packet_select

    override fun initView() {
        // The amount is sent as the Double's string form, e.g. 30.0 becomes "30.0". A missing
        // extra sends "0.0", and a missing account id sends an empty string.
        val params = hashMapOf(
            "token" to getUserPrefs().get("user_token", "") as String,
            "hao_id" to intent.getStringExtra("renterHaoId").orEmpty(),
            "amount" to intent.getDoubleExtra("defaultMoney", 0.0).toString()
        )
        // Runs on the lifecycle scope, so the request is cancelled if the activity is destroyed
        // before it answers.
        lifecycleScope.launch {
            val result = orderVm.requestUsableRedPackets(params)
            // A success whose data is null still builds the list, showing only the "none" row.
            if (result.isSuccess()) showPackets(result.data.orEmpty()) else showToast(result.message)
        }
    }

    override fun initEvent() {}

    private fun showPackets(packets: List<HongBaoVO>) {
        val container = findViewById<LinearLayout>(R.id.ll_red_packets)
        val chosenId = intent.getStringExtra("redPacketId")
        // count is always the full list size, whichever row is tapped; e.g. three packets give 3,
        // even for "none".
        container.addView(row(getString(R.string.red_packet_none), false) { select(packets.size, null) })
        packets.forEach { packet ->
            val text = getString(R.string.red_packet_item, packet.name.orEmpty(), packet.balance ?: 0.0, packet.rent_fee ?: 0.0)
            // Only a packet whose id equals the redPacketId extra is colored as chosen.
            container.addView(row(text, packet.id == chosenId) { select(packets.size, packet) })
        }
    }

    private fun row(text: String, chosen: Boolean, onClick: () -> Unit) = TextView(this).apply {
        this.text = text
        setPadding(32, 32, 32, 32)
        setTextColor(if (chosen) Color.parseColor("#FF5A2C") else Color.parseColor("#333333"))
        setOnClickListener { onClick() }
    }

    /**
     * The result is posted before finish, so any observer on the order sheet receives it while
     * this screen closes.
     */
    private fun select(count: Int, packet: HongBaoVO?) {
        LiveEventBus.get("order_red_package_selected_success", RenterHongBaoVO::class.java)
            .post(RenterHongBaoVO(count, packet))
        finish()
    }
}
