package com.quamedex.zhw.lite.vo

/** The categories with the first category's articles, posted together. */
data class DfhyInfoLiveDataVO(
    val categoryList: ArrayList<InfoCategoryVO>,
    val informationList: ArrayList<InformationDataVO>
)
