package com.dorvalia.wmcamera.util

/**
 * 宝宝水印的名字、生日与日期格式
 */
object BabyManager {

    private const val KEY_NAME = "key_baby_name"
    private const val KEY_BIRTHDAY = "key_baby_birthday"
    private const val KEY_DATA_FORMAT = "key_baby_data_format"

    fun getBabyName(): String = PreferencesUtil.getString(KEY_NAME, "宝宝")

    fun setBabyName(name: String) = PreferencesUtil.saveValue(KEY_NAME, name)

    fun getBirthday(): Long = PreferencesUtil.getLong(KEY_BIRTHDAY, System.currentTimeMillis())

    fun setBirthday(millis: Long) = PreferencesUtil.saveValue(KEY_BIRTHDAY, millis)

    fun getDataFormat(): String = PreferencesUtil.getString(KEY_DATA_FORMAT, "yyyy.MM.dd")

    fun setDataFormat(format: String) = PreferencesUtil.saveValue(KEY_DATA_FORMAT, format)
}
