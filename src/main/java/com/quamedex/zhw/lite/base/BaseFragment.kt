/*
 * Base fragment that inflates its layout without attaching it, hands control to observeData once
 * the view exists, and keeps per-instance handles on the user and app preference files.
 */
package com.quamedex.zhw.lite.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.quamedex.zhw.lite.e.PrefsScope
import com.quamedex.zhw.lite.e.PrefsStore

/** Base of the fragments: inflates getLayoutId and calls observeData once the view exists. */
abstract class BaseFragment : Fragment() {
    private val mUserPrefs = PrefsStore(PrefsScope.USER)
    private val mAppPrefs = PrefsStore(PrefsScope.APP)

    abstract fun getLayoutId(): Int
    abstract fun observeData()
    open fun clearViewCache() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeData()
    }

    fun getHostContext(): Context = requireContext()

    fun getUserPrefs(): PrefsStore = mUserPrefs

    fun getAppCache(): PrefsStore = mAppPrefs

    /** Removes this fragment from its host. */
    fun closeSelf() {
        // Without isAdded the fragment has no FragmentManager and parentFragmentManager would
        // throw; commitAllowingStateLoss lets the removal run even after the host saved its state.
        if (isAdded) {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }
}
