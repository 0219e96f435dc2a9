/*
 * Feeds one GPS fix through Robolectric's location service shadow and checks what the app's
 * LocationManager makes of it. The fix and the geocoder's addresses must become one LocationBO.
 * That object must reach listeners on the main looper and be stored in GlobalConstants. The order
 * matters: grant permissions, init the manager, give its mGeocoder results, add the listener,
 * start location, then simulate the fix. Because the result arrives asynchronously, the test polls
 * the main looper until the listener has run.
 */
package com.dorvalia.wmcamera.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.os.Looper;

import com.dorvalia.wmcamera.constants.GlobalConstants;
import com.dorvalia.wmcamera.orm.bo.location.LocationBO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest {

    @Test
    public void fixBecomesLocationBoOnMainThreadAndGlobal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted up front so the manager's location calls are
        // permitted under the shadow.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = LocationManager.getInstance(app);
        manager.init();
        // The shadow geocoder returns this list for any lookup. The first address supplies
        // province, city, district and POI name, and both addresses make up the POI list.
        shadowOf(manager.mGeocoder).setFromLocation(Arrays.asList(
                address("天安门", "东长安街", "东城区"), address("故宫博物院", "景山前街4号", "东城区")));
        List<LocationBO> received = new ArrayList<>();
        manager.addListener(bo -> {
            // Delivery must be on the main looper; a listener called from any other thread fails
            // here.
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            received.add(bo);
        });
        manager.startLocation();

        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        fix.setAltitude(44.5);
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Up to 500 rounds of 10 ms; each idle runs whatever delivery the manager has posted to
        // the main looper.
        for (int i = 0; i < 500 && received.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // One fix gives exactly one callback.
        assertEquals(1, received.size());
        LocationBO bo = received.get(0);
        assertSame(bo, GlobalConstants.sLocationBo);
        assertEquals(39.9087, bo.getLat(), 1e-9);
        assertEquals(116.3975, bo.getLon(), 1e-9);
        assertEquals(44.5, bo.getAltitude(), 1e-9);
        // Province comes from the admin area, city from the locality, district from the
        // sub-locality, and the POI name from the first address's feature name.
        assertEquals("北京市", bo.getProvince());
        assertEquals("北京市", bo.getCity());
        assertEquals("东城区", bo.getDistrict());
        assertEquals("天安门", bo.getPoiname());
        assertEquals(2, bo.getPoiList().size());
        // Each POI's title is an address's feature name and its snippet is that address's first
        // address line.
        assertEquals("故宫博物院", bo.getPoiList().get(1).getTitle());
        assertEquals("景山前街4号", bo.getPoiList().get(1).getSnippet());
    }

    private static Address address(String feature, String line, String district) {
        // Every test address shares one province and city and differs only in feature, line and
        // district.
        Address a = new Address(Locale.CHINA);
        a.setFeatureName(feature);
        a.setAddressLine(0, line);
        a.setAdminArea("北京市");
        a.setLocality("北京市");
        a.setSubLocality(district);
        return a;
    }
}
