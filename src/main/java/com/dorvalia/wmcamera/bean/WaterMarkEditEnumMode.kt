/*
 * Edit modes that a WaterMarkEditBaseBean receives when it is constructed.
 */
package com.dorvalia.wmcamera.bean

/**
 * 水印编辑页面
 */
enum class WaterMarkEditEnumMode {
    DATE_MODE,
    LOCATION,
    NAME,
    ICON,
    SELECT_TIME,
    SWITCH_NAME,
    SWITCH_NO_EDIT,
    ATTESTATION,
}
