/*
 * LocationManager calls onChanged only after it has stored the same object in
 * GlobalConstants.sLocationBo.
 */
package com.dorvalia.wmcamera.location;

import com.dorvalia.wmcamera.orm.bo.location.LocationBO;

/**
 * 定位结果回调，在主线程调用
 */
public interface ILocationListener {
    void onChanged(LocationBO locationBO);
}
