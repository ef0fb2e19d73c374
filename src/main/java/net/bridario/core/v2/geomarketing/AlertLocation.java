/*
 * Holds a latitude and longitude pair as strings and makes it Parcelable, writing lat and then lon
 * and reading them back in that same order. CREATOR is an AlertLocationCreator instance. The
 * public constructor taking a Parcel and a creator delegates to the private Parcel constructor,
 * which lets code outside the class rebuild an instance from a Parcel.
 */
package net.bridario.core.v2.geomarketing;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.AlertLocationCreator;

public class AlertLocation implements Parcelable{
  
	// Campos persistentes
	// -----------------------------------------------------------------------------------------------------------------
	/** Latitud */
	private String lat;
	/** Longitud */
	private String lon;
	// -----------------------------------------------------------------------------------------------------------------
	
	/** Constructor usado por el Creator para reconstruir la instancia desde un Parcel */
	public AlertLocation(Parcel in, AlertLocationCreator creator) {
		// The creator argument is ignored; the extra parameter gives this public constructor a
		// signature distinct from the private one.
		this(in);
	}
	
	/** Constructor a secas */
	public AlertLocation(){}
  
	/**
	 * Constructor con los datos de la localización; solo se conservan la latitud y la longitud.
	 */
	public AlertLocation(String id, String alertId, String name, String latitude, String longitude, String address) {
		// id, alertId, name and address are discarded, so only the coordinates survive a Parcel
		// round trip or a save.
		lat = latitude;
		lon = longitude;
	}
  
	// Getter y Setter
	// -----------------------------------------------------------------------------------------------------------------
	public String getLatitude() {
		return lat;
	}
	
	public void setLatitude(String latitude) {
		lat = latitude;
	}
	
	public String getLongitude() {
		return lon;
	}
	
	public void setLongitude(String longitude) {
		lon = longitude;
	}
	
	public String getStringLatLon() {
		// Joins the values without spaces, so "40.4" and "-3.7" give "40.4,-3.7"; a null field
		// shows as "null".
		return lat+","+lon;
	}
	// -----------------------------------------------------------------------------------------------------------------

	// Serialización de clases
	// -----------------------------------------------------------------------------------------------------------------
	public static final Parcelable.Creator<AlertLocation> CREATOR = new AlertLocationCreator(); 

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Reads must follow the write order in writeToParcel, lat first and then lon; changing the
	 * order on either side swaps the coordinates.
	 */
	private void readFromParcel(Parcel in) {
		lat = in.readString();
		lon = in.readString();
	}
	
	private AlertLocation(Parcel in) {
		readFromParcel(in);
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(lat);
		dest.writeString(lon);
	}
	// -----------------------------------------------------------------------------------------------------------------
	
	@Override
	public String toString() {
		return "LocationInfo [lat=" + lat + ", lon=" + lon + "]";
	}
}
