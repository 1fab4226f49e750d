/*
 * Gives the app's dialogs a shared lifecycle: subclasses supply theme, layout, window setup and
 * initData, and this class calls them in order, with the theme and no title in onCreate, the
 * layout in onCreateView, loading observation then initData in onViewCreated, and window layout in
 * onStart. It also hands subclasses a loading LiveData, user and app PrefsStore objects, a login
 * check and helpers for toasts and the auth screen.
 */
package com.quamedex.zhw.lite.widget.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import com.quamedex.zhw.lite.e.PrefsScope
import com.quamedex.zhw.lite.e.PrefsStore
import com.quamedex.zhw.lite.observer.LoadingObserver
import com.quamedex.zhw.lite.ui.main.JVAuthActivity
import com.hjq.toast.ToastUtils

abstract class BaseDialogFragment :DialogFragment(){
    /**
     * Values posted here reach a LoadingObserver only while the dialog's view is alive, because
     * observation is tied to the view lifecycle.
     */
    private val mLoadingState=MutableLiveData<Boolean>()
    private val mUserPrefs:PrefsStore = PrefsStore(PrefsScope.USER)
    private val mAppPrefs:PrefsStore = PrefsStore(PrefsScope.APP)
    /**
     * Set in onAttach; reading it earlier throws, since it is lateinit.
     */
    protected lateinit var mContext:Context
    protected fun getAppPrefs(): PrefsStore {
        return mAppPrefs
    }

    protected fun getLoadingState(): MutableLiveData<Boolean> {
        return mLoadingState
    }

    /**
     * Returns the context from onAttach, which is not necessarily the application context.
     */
    protected fun requireAppContext(): Context {
        return mContext
    }

    protected fun getUserPrefs(): PrefsStore {
        return mUserPrefs
    }
    protected fun openAuthActivity(){
        startActivity(Intent(mContext,JVAuthActivity::class.java))
    }
    protected fun isUserLoggedIn():Boolean{
        // A missing flag counts as logged out.
        return mUserPrefs.get("user_login_state",false) as Boolean
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext=context
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE,getThemeStyle())
    }
    abstract fun getThemeStyle():Int
    abstract fun getLayoutId():Int
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }
    fun showDialog(manager: FragmentManager){
        val transaction=manager.beginTransaction()
        // A shown dialog is removed in its own transaction, at once, so that it can be added anew.
        if (isAdded){
            manager.beginTransaction().remove(this).commitNowAllowingStateLoss()
        }
        // The tag is the current time in milliseconds, so each showing gets a fresh tag.
        transaction.add(this,System.currentTimeMillis().toString())
        transaction.commitAllowingStateLoss()
    }
    override fun onStart() {
        super.onStart()
        applyWindowLayout()
    }
    abstract fun applyWindowLayout()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observation starts before initData, so values that initData posts are delivered once the
        // view starts.
        mLoadingState.observe(viewLifecycleOwner, LoadingObserver(mContext))
        initData()
    }

    abstract fun initData()

    override fun onDestroyView() {
        super.onDestroyView()
    }
    protected fun showToast(message:String){
        ToastUtils.show(message)
    }
}
