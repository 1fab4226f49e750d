/*
 * Loads category and information data on the IO dispatcher and publishes the results through
 * LiveData with postValue, because the coroutines run off the main thread. loadMergeData chains
 * two requests: it gets the categories first, then the first page of the first category, and emits
 * both together only when both succeed. loadInformationList fetches a single page for a given
 * category. A status of 1 is success; a status of -99 also raises loginExpired before the message
 * goes to showError.
 */
package com.quamedex.zhw.lite.ui.dfhy

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quamedex.zhw.lite.base.BaseViewModel
import com.quamedex.zhw.lite.net.ApiResponse
import com.quamedex.zhw.lite.vo.DfhyInfoLiveDataVO
import com.quamedex.zhw.lite.vo.InfoCategoryVO
import com.quamedex.zhw.lite.vo.InformationDataVO
import com.quamedex.zhw.lite.vo.InformationVO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DfhyVM : BaseViewModel() {
    val loading = MutableLiveData<Boolean>()
    val mergeData = MutableLiveData<DfhyInfoLiveDataVO>()
    /**
     * Each value holds one page only; the activity decides whether to replace its list or append
     * to it.
     */
    val informationData = MutableLiveData<ArrayList<InformationDataVO>>()
    val loginExpired = MutableLiveData<Boolean>()

    //分类列表及第一个分类的资讯列表
    fun loadMergeData() {
        viewModelScope.launch(Dispatchers.IO) {
            loading.postValue(true)
            val categoryListResponse: ApiResponse<ArrayList<InfoCategoryVO>> =
                request { getApi().getInformationCategory() }
            if (categoryListResponse.status != 1) {
                if (categoryListResponse.status == -99) {
                    loginExpired.postValue(true)
                }
                showError(categoryListResponse.message)
                loading.postValue(false)
                return@launch
            }
            val categoryList = categoryListResponse.data
            // A null or empty category list ends the load quietly, with no error shown and nothing
            // posted to mergeData.
            if (categoryList == null || categoryList.size <= 0) {
                loading.postValue(false)
                return@launch
            }
            val result: ApiResponse<InformationVO> =
                request { getApi().getInformationList(pid = categoryList[0].id) }
            // If this second request fails, no error is shown and mergeData is not posted; only
            // the loading flag is cleared below.
            if (result.status == 1) {
                result.data?.list?.let { list ->
                    mergeData.postValue(DfhyInfoLiveDataVO(categoryList, list))
                }
            }
            loading.postValue(false)
        }
    }

    //分类数据列表
    fun loadInformationList(pid: Int, pageIndex: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // The activity passes pageIndex 1 on refresh and higher numbers on load-more.
            val result: ApiResponse<InformationVO> = request { getApi().getInformationList(pid = pid, pageIndex = pageIndex) }
            if (result.status == 1) {
                // When data or its list is null, nothing is posted, so the activity's
                // informationData observer does not run for this request.
                result.data?.list?.let {
                    informationData.postValue(it)
                }
            } else {
                if (result.status == -99) {
                    loginExpired.postValue(true)
                }
                showError(result.message)
            }
        }
    }
}
