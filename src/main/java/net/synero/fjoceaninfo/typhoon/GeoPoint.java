/*
 * Holds a latitude and longitude in degrees and derives the radians and radii that
 * GeoOffsetUtil.offset uses to shift a point by metres.
 */
package net.synero.fjoceaninfo.typhoon;

public class GeoPoint {
    public double latitude;
    public double longitude;

    public GeoPoint(){}
    public GeoPoint(double latitude, double longitude){
        this.latitude = latitude;
        this.longitude = longitude;
    }
    //经纬度转弧度
    public double radLatitude() {return latitude * Math.PI/180.0;}

    public double radLongitude(){return longitude * Math.PI/180.0;}

    //地球半径
    public double earthRadius() {
        // Varies linearly from 6356725 m at latitude 90 to 6378137 m at latitude 0.
        return 6356725 + 21412.0*(90 - latitude)/90.0;
    }

    //平行圈半径
    public double parallelRadius() {
        return earthRadius() * Math.cos(radLatitude());
    }
}
