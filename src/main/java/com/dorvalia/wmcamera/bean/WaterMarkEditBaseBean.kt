/*
 * Observable base bean whose edit mode is fixed at construction and cannot change afterwards.
 */
package com.dorvalia.wmcamera.bean

import com.dorvalia.wmcamera.base.BaseObservableBean

open class WaterMarkEditBaseBean(val editMode: WaterMarkEditEnumMode) : BaseObservableBean()
