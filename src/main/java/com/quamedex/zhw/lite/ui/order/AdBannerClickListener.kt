package com.quamedex.zhw.lite.ui.order

import android.net.Uri
import android.view.View
import com.baidu.mobstat.StatService
import com.quamedex.zhw.lite.util.UrlRouter
import com.quamedex.zhw.lite.vo.AdsDataVO

open class AdBannerClickListener(private val vo: AdsDataVO, private val activity: OrderDialogNewActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        UrlRouter.route(activity, Uri.parse(vo.url))
        // The event is logged on every click, after the URL is handed to UrlRouter.
        StatService.onEvent(activity, "zhwlitepayalibanner2", "success")
    }
}
