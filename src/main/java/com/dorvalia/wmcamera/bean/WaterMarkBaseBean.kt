/*
 * Base for watermark beans: observable, with a selection flag that starts false and an attestation
 * flag that starts true.
 */
package com.dorvalia.wmcamera.bean

import com.dorvalia.wmcamera.base.BaseObservableBean

abstract class WaterMarkBaseBean : BaseObservableBean() {
    var isSelect = false
    var attestation = true
}
