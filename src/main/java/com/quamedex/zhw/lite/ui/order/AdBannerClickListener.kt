package com.quamedex.zhw.lite.ui.order

import android.net.Uri
import android.view.View
import com.baidu.mobstat.StatService
import com.quamedex.zhw.lite.util.UrlOpener
import com.quamedex.zhw.lite.vo.AdsDataVO

class AdBannerClickListener(private val vo: AdsDataVO, private val activity: OrderDialogNewActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        UrlOpener.open(activity, Uri.parse(vo.url))
        // The event is logged on every click, after the URL is handed to UrlOpener.
        StatService.onEvent(activity, "zhwlitepayalibanner2", "success")
    }
}
