package com.seltenex.clockinout.tool;

import com.google.android.gms.maps.model.LatLng;

/**
 * WGS-84 to BD-09 for a fix read from the system LocationManager, as {latitude, longitude}.
 */
public class CoordConverter {

    public static double[] wgs84ToBd09(double lat, double lng) {
        LatLng bd09 = GeoCoordUtils.wgs84ToBd09(lng, lat);
        return new double[]{bd09.latitude, bd09.longitude};
    }
}
