package com.quamedex.zhw.lite.vo

import java.io.Serializable

/** The game of an order, with the package the device must have to start it. */
data class GameInfoVO(
    var game_package_info: GamePackageInfoVO? = null
) : Serializable {

    data class GamePackageInfoVO(
        var bao_name: String? = null,
        var game_name: String? = null
    ) : Serializable
}
