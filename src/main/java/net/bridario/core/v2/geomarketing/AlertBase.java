/*
 * Parcelable model of a geolocated alert: id, version code, title, description, range and
 * insertion date as text, a new/seen flag, and lists of image URIs, video URIs and AlertLocation
 * entries. writeToParcel and the Parcel constructor must read and write the fields in exactly the
 * same order and with the same types, or every later field is read from the wrong position.
 * CREATOR (AlertBaseCreator) rebuilds instances through that constructor.
 */
package net.bridario.core.v2.geomarketing;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlertBaseCreator;

/**
 * Datos de una alerta geolocalizada: rango en metros y fecha de inserción en la base de datos como
 * texto (milisegundos).
 */
public class AlertBase implements Parcelable {

    private String _id;
    private int versionCode;
    private String title;
    private String description;
    private String range;
    private String date_insert_bd;
    /**
     * A freshly built alert counts as new until isNew(false) is called.
     */
    private boolean isNew = true;
    private List<String> images;
    private List<String> videos;
    private List<AlertLocation> locations;

    public AlertBase() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. The creator argument is not
     * used here.
     */
    public AlertBase(Parcel in, AlertBaseCreator creator) {
        _id = in.readString();
        versionCode = in.readInt();
        title = in.readString();
        description = in.readString();
        range = in.readString();
        date_insert_bd = in.readString();
        // The boolean travels as an int; 1 means new and any other value means not new.
        isNew = in.readInt() == 1;
        // Because writeToParcel never writes a null string list, images and videos come back as
        // lists, possibly empty. locations can still be null when a null list was written.
        images = in.createStringArrayList();
        videos = in.createStringArrayList();
        locations = in.createTypedArrayList(AlertLocation.CREATOR);
    }

    public String get_id() { return _id; }
    public void set_id(String id) { _id = id; }
    public int getVersionCode() { return versionCode; }
    public void setVersionCode(int versionCode) { this.versionCode = versionCode; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getRange() { return range; }
    public void setRange(String range) { this.range = range; }
    public String getDate_insert_bd() { return date_insert_bd; }
    public void setDate_insert_bd(String date) { date_insert_bd = date; }
    public boolean isNew() { return isNew; }
    public void isNew(boolean isNew) { this.isNew = isNew; }
    public List<String> getURIImages() { return images; }
    public void setImages(List<String> images) { this.images = images; }
    public List<String> getVideos() { return videos; }
    public List<AlertLocation> getLocations() { return locations; }
    public void setLocations(List<AlertLocation> locations) { this.locations = locations; }

    /**
     * Parcelable requires this static field for Android to recreate alerts from a Parcel.
     */
    public static final Parcelable.Creator<AlertBase> CREATOR = new AlertBaseCreator();

    @Override
    public int describeContents() {
        // 0 because none of the written fields carries a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeInt(versionCode);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(range);
        dest.writeString(date_insert_bd);
        dest.writeInt(isNew ? 1 : 0);
        // Null lists are written as empty ones, so a round trip turns null images or videos into
        // empty lists.
        dest.writeStringList(images == null ? new ArrayList<String>() : images);
        dest.writeStringList(videos == null ? new ArrayList<String>() : videos);
        // writeTypedList marks a null list specially, and createTypedArrayList turns that mark
        // back into null, so null locations survive the round trip.
        dest.writeTypedList(locations);
    }
}
