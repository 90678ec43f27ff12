package analytics;

/**
 * Location reported in each event, stored as strings.
 */
class LocationInfo {
    String city, country, latitude, longitude, speed;

    LocationInfo(String city, String country, String latitude, String longitude, String speed) {
        this.city = city;
        this.country = country;
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
    }
}
