/*
 * Parcelable address and coordinates of a news item, with latitude and longitude kept as strings
 * and never parsed. The Parcel constructor reads the six strings in the same order that
 * writeToParcel writes them, so both must always change together.
 */
package net.bridario.core.v1.commons.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.NotificationLocationCreator;

/**
 * Ubicación de una noticia; la latitud y la longitud se guardan como texto, tal como llegan.
 */
public class NotificationLocation implements Parcelable {

    private String country;
    private String city;
    private String address;
    private String alias;
    private String latitude;
    private String longitude;

    public NotificationLocation() {
    }

    /**
     * The creator argument only selects this constructor and is never read.
     */
    public NotificationLocation(Parcel in, NotificationLocationCreator creator) {
        country = in.readString();
        city = in.readString();
        address = in.readString();
        alias = in.readString();
        latitude = in.readString();
        longitude = in.readString();
    }

    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getAlias() { return alias; }
    public void setAlias(String alias) { this.alias = alias; }
    public String getLatitude() { return latitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public String getLongitude() { return longitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    /**
     * Joins the two values with a comma and no space, as in 40.4,-3.7. A null value appears as the
     * text null.
     */
    public String getStringLatLon() { return latitude + "," + longitude; }

    public static final Parcelable.Creator<NotificationLocation> CREATOR = new NotificationLocationCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(country);
        dest.writeString(city);
        dest.writeString(address);
        dest.writeString(alias);
        dest.writeString(latitude);
        dest.writeString(longitude);
    }
}
