package com.kakao.vectormap;

/** Stand-in for the v2 map API's LatLng: an immutable latitude/longitude pair in degrees. */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    private LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public static LatLng from(double latitude, double longitude) {
        return new LatLng(latitude, longitude);
    }

    public static LatLng from(LatLng latLng) {
        return new LatLng(latLng.latitude, latLng.longitude);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LatLng && ((LatLng) o).latitude == latitude && ((LatLng) o).longitude == longitude;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(latitude) * 31 + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return "LatLng(" + latitude + ", " + longitude + ")";
    }
}
