package com.quamedex.zhw.lite.vo

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * An ad of a position (1 login, 2 home middle, 3 home float, 4 home bottom, 5 pay banner).
 * show_rule: 0 hidden once clicked, 1 once a day, 2 always; hide_rule: "0" tap outside closes,
 * "1" closes after 10 s. localShow and localTime are kept on the device only.
 */
data class AdsDataVO(
    var id: String? = null,
    var position: Int = 0,
    var title: String? = null,
    var img_path: String? = null,
    var url: String? = null,
    var show_rule: Int = 0,
    var hide_rule: String? = null,
    @get:JvmName("isLocalShow")
    var localShow: Boolean = false,
    var localTime: Long = 0L
) : Parcelable, Serializable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeInt(position)
        dest.writeString(title)
        dest.writeString(img_path)
        dest.writeString(url)
        dest.writeInt(show_rule)
        dest.writeString(hide_rule)
        dest.writeInt(if (localShow) 1 else 0)
        dest.writeLong(localTime)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AdsDataVO> {
            override fun createFromParcel(source: Parcel) = AdsDataVO(
                source.readString(), source.readInt(), source.readString(), source.readString(),
                source.readString(), source.readInt(), source.readString(), source.readInt() == 1,
                source.readLong()
            )

            override fun newArray(size: Int): Array<AdsDataVO?> = arrayOfNulls(size)
        }
    }
}
