/*
 * Shows an ad image taken from an AdsDataVO argument and keeps the ad record in the app PrefsStore
 * under one key. initData reads hide_rule to allow an outside tap or a 10-second timer to close
 * the dialog, then loads the image with Glide. Each load outcome installs its own image click:
 * after a failure it goes to the auth screen or VerifyActivity depending on login, after success
 * it routes the ad's url. Both outcomes stamp localTime and save the record, and a click sets
 * localShow and saves again.
 */
package com.quamedex.zhw.lite.widget.dialog

import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.baidu.mobstat.StatService
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.util.UrlRouter
import com.quamedex.zhw.lite.ui.personinfo.VerifyActivity
import com.quamedex.zhw.lite.vo.AdsDataVO

class IndexAdDialog :BaseDialogFragment(){
    private var adsData:AdsDataVO?=null


    override fun getThemeStyle(): Int {
        return R.style.popup_dialog_style
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_index_ad
    }

    override fun applyWindowLayout() {
        dialog!!.window!!.apply {
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }
    }

    override fun initData() {
        // Missing arguments or a null parcel fall back to an empty AdsDataVO, so the code below
        // can treat adsData as present.
        adsData= arguments?.getParcelable(KEY_ADS_DATA)
        if (adsData==null){
            adsData=AdsDataVO()
        }
        val hideRule=adsData?.hide_rule
        // With a null or empty rule, neither the outside tap nor the timer below is set up here.
        if (!hideRule.isNullOrEmpty()){
            if (hideRule.contains("0")){
                dialog?.setCanceledOnTouchOutside(true)
            }
            if (hideRule.contains("1")){
                // Counts ten seconds with one-second ticks that do nothing; onFinish closes the
                // dialog through dismissIfShowing, which does nothing if it is already closed.
                object : CountDownTimer(10000L, 1000L){
                    override fun onTick(millisUntilFinished: Long) {

                    }

                    override fun onFinish() {
                        dismissIfShowing()
                    }
                }.start()
            }
        }
        // If img_path fails to load, the error drawable is shown and onLoadFailed still runs, so
        // the failure path works with the local fallback image.
        Glide.with(this)
            .load(adsData?.img_path)
            .transition(DrawableTransitionOptions.withCrossFade())
            .error(R.drawable.img_index_middle_ad)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // A failed load always allows closing by an outside tap, whatever hide_rule
                    // says.
                    dialog?.setCanceledOnTouchOutside(true)
                    adsData?.localTime=System.currentTimeMillis()
                    requireView().findViewById<ImageView>(R.id.iv_ad).setOnClickListener(object :View.OnClickListener{
                        override fun onClick(v: View?) {
                            StatService.onEvent(requireAppContext(),"zhwadindexmiddle","success")
                            adsData?.localShow=true
                            adsData?.let {
                                getAppPrefs().put("app_ad_index_middle", it)
                            }
                            dismissIfShowing()
                            // Login is checked at click time, not at load time.
                            if (!isUserLoggedIn()){
                                openAuthActivity()
                            }else{
                                startActivity(Intent(requireAppContext(),VerifyActivity::class.java))
                            }
                        }
                    })
                    adsData?.let {
                        getAppPrefs().put("app_ad_index_middle", it)
                    }
                    // Returning false lets Glide go on and show the error drawable.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // This callback stamps the time and saves the record the same way. Its click
                    // handler opens the ad's own url through UrlRouter.
                    adsData?.localTime=System.currentTimeMillis()
                    requireView().findViewById<ImageView>(R.id.iv_ad).setOnClickListener(object :View.OnClickListener{
                        override fun onClick(v: View?) {
                            StatService.onEvent(requireAppContext(),"zhwadindexmiddle","success")
                            adsData?.localShow=true
                            adsData?.let {
                                getAppPrefs().put("app_ad_index_middle", it)
                            }
                            val uri= Uri.parse(adsData?.url)
                            UrlRouter.route(requireAppContext(),uri)
                            // Unlike the failure path, routing comes before dismissing.
                            dismissIfShowing()
                        }
                    })
                    adsData?.let {
                        getAppPrefs().put("app_ad_index_middle", it)
                    }
                    // Returning false lets Glide put the loaded image into the view.
                    return false
                }


            })
            .into(requireView().findViewById<ImageView>(R.id.iv_ad))
    }

    /**
     * Returns the record as updated so far, or null before initData has run.
     */
    fun getAdsData():AdsDataVO?{
        return this.adsData
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun dismissIfShowing(){
        val dialog=dialog
        // Identity check against null; dismisses only a dialog still on screen, so repeated calls
        // do nothing.
        if (dialog!==null && dialog.isShowing){
            dialog.dismiss()
        }
    }
    companion object IndexAdFactory {
        const val KEY_ADS_DATA="data"
        /**
         * vo may be null; initData then uses an empty AdsDataVO.
         */
        fun newInstance(vo:AdsDataVO?): IndexAdDialog {
            val args=Bundle().apply {
                putParcelable(KEY_ADS_DATA,vo)
            }
            val dialog=IndexAdDialog()
            dialog.arguments=args
            return dialog
        }
    }
}
