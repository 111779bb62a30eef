/*
 * Maps a WGS-84 fix into GCJ-02 using a polynomial-and-sine offset scaled through the ellipsoid's
 * radii, then into BD-09 using a small polar perturbation plus a constant shift. It also measures
 * spherical distance between two points. All methods are static and stateless. Argument order
 * differs between methods: isOutOfChina takes (lat, lng), the two converters take (lng, lat), and
 * every LatLng is built as (lat, lng).
 */
package com.seltenex.clockinout.tool;

import com.google.android.gms.maps.model.LatLng;

/**
 * Conversions between the GPS datum (WGS-84) and the two datums used by maps in China: GCJ-02
 * (national) and BD-09 (Baidu, GCJ-02 with a further offset). Outside China the GPS fix is
 * returned unchanged. Distances are great-circle distances in metres.
 */
public class GeoCoordUtils {
    private static final double PI = Math.PI;
    private static final double X_PI = PI * 3000.0 / 180.0;
    // Krasovsky 1940 ellipsoid, which GCJ-02 is defined on
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    private static final double EARTH_RADIUS = 6371000.0;

    /**
     * A rectangle test with strict bounds: (lat 40.0, lng 116.4) is inside, lat 0.5 is outside,
     * and lng exactly 72.004 still counts as inside.
     */
    public static boolean isOutOfChina(double lat, double lng) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    public static LatLng wgs84ToGcj02(double lng, double lat) {
        if (isOutOfChina(lat, lng)) {
            return new LatLng(lat, lng);
        }
        // Both offsets are computed around a centre at lng 105, lat 35, so x and y are degrees
        // from that point.
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Converts the metre-scale offsets to degrees. magic is 1 - e²·sin²(lat); dLat is divided
        // by the meridian radius A(1-e²)/magic^1.5 times π/180, and dLng by the prime-vertical
        // radius A/√magic times cos(lat) times π/180.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new LatLng(lat + dLat, lng + dLng);
    }

    public static LatLng wgs84ToBd09(double lng, double lat) {
        LatLng gcj = wgs84ToGcj02(lng, lat);
        double x = gcj.longitude;
        double y = gcj.latitude;
        // Outside China the GCJ step returns the point unchanged, but the perturbation and the
        // 0.006/0.0065 shift below still apply, so the result is shifted from its input even
        // there.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    /**
     * Haversine distance in metres.
     */
    public static double distance(LatLng p1, LatLng p2) {
        double lat1 = Math.toRadians(p1.latitude);
        double lat2 = Math.toRadians(p2.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(p2.longitude - p1.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // Clamping sqrt(h) to 1 keeps asin defined when rounding lifts it just above 1 near
        // antipodal points. For two equator points 1° of longitude apart, h ≈ 7.615e-5, sqrt ≈
        // 0.0087266, and the distance is 2·6371000·0.0087266 ≈ 111195 m.
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }
}
