package net.synero.fjoceaninfo.typhoon;

public class GeoOffsetUtil {
    /**
     * Distance is in kilometres and bearing is in degrees from north (0 north, 90 east). For example,
     * 111 km north of the equator adds about 1° of latitude.
     */
    public static GeoPoint offset(GeoPoint point, double distance, double bearing) {
        double x = distance * 1000 * Math.sin(bearing * Math.PI / 180);
        double y = distance * 1000 * Math.cos(bearing * Math.PI / 180);
        double longitude = point.radLongitude() + x/point.parallelRadius();
        double latitude = point.radLatitude() + y/point.earthRadius();
        double lng = longitude * 180/Math.PI;
        double lat = latitude * 180/Math.PI;
        return new GeoPoint(lat, lng);
    }
}
