package com.dorvalia.wmcamera.sp

import com.dorvalia.wmcamera.util.PreferencesUtil

/** The app's persisted settings. */
object SPManager {
    var agreePolicy: Boolean
        get() = PreferencesUtil.getBoolean("agree_policy")
        set(value) = PreferencesUtil.saveValue("agree_policy", value)

    var saveOriginImg: Boolean
        get() = PreferencesUtil.getBoolean("save_origin_img")
        set(value) = PreferencesUtil.saveValue("save_origin_img", value)

    var mirror: Boolean
        get() = PreferencesUtil.getBoolean("mirror")
        set(value) = PreferencesUtil.saveValue("mirror", value)

    var removeWaterMark: Boolean
        get() = PreferencesUtil.getBoolean("remove_water_mark")
        set(value) = PreferencesUtil.saveValue("remove_water_mark", value)

    var fetchADTime: String
        get() = PreferencesUtil.getString("fetch_ad_time")
        set(value) = PreferencesUtil.saveValue("fetch_ad_time", value)
}
