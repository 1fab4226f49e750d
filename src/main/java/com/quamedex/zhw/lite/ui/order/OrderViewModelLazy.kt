/*
 * Supplies the OrderVM scoped to the given activity, so repeated calls return the same instance
 * while that activity lives.
 */
package com.quamedex.zhw.lite.ui.order

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class OrderViewModelLazy(private val activity: FragmentActivity) : () -> ViewModel {
    override fun invoke(): ViewModel = ViewModelProvider(activity).get(OrderVM::class.java)
}
