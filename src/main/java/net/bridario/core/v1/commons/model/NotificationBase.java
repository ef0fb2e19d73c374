/*
 * Parcelable record of one news item, filled through setters or read back from a Parcel. Fields
 * are written and read in one fixed order, so writeToParcel and the Parcel constructor must always
 * change together. getEndDate is the only member that transforms data: it returns either the raw
 * millisecond value or a formatted local date.
 */
package net.bridario.core.v1.commons.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.NotificationBaseCreator;
import unnamed.TimeFormat;

/**
 * Datos de una noticia tal como llegan del servidor (Gson, con "id" renombrado a "_id") o de la base
 * de datos. Las fechas van en milisegundos.
 */
public class NotificationBase implements Parcelable {

    private String _id;
    private int versionCode;
    private int category;
    private long startDate;
    private long endDate;
    private long creationDate;
    private String title;
    private String description;
    private String dateCalendar;
    private String coverImage;
    /**
     * Defaults to new unless told otherwise, and travels through the Parcel as 1 or 0.
     */
    private boolean isNew = true;
    private List<String> images;
    private List<String> videos;
    private List<NotificationLocation> locations;

    public NotificationBase() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any mismatch shifts every
     * later value. The creator argument only selects this constructor and is never read.
     */
    public NotificationBase(Parcel in, NotificationBaseCreator creator) {
        _id = in.readString();
        versionCode = in.readInt();
        category = in.readInt();
        startDate = in.readLong();
        endDate = in.readLong();
        creationDate = in.readLong();
        title = in.readString();
        description = in.readString();
        dateCalendar = in.readString();
        coverImage = in.readString();
        isNew = in.readInt() == 1;
        // After a round trip, a null image or video list comes back empty, because writeToParcel
        // writes null as an empty list.
        images = in.createStringArrayList();
        videos = in.createStringArrayList();
        // locations is written without that substitution, so a null list is written as null and
        // read back as null.
        locations = in.createTypedArrayList(NotificationLocation.CREATOR);
    }

    public String get_id() { return _id; }
    public void set_id(String id) { _id = id; }
    public int getVersionCode() { return versionCode; }
    public void setVersionCode(int versionCode) { this.versionCode = versionCode; }
    public int getCategory() { return category; }
    public void setCategory(int category) { this.category = category; }
    public long getStartDate() { return startDate; }
    public void setStartDate(long startDate) { this.startDate = startDate; }
    /**
     * This setter has no plain getter; the value is read through getEndDate(TimeFormat).
     */
    public void setEndDate(long endDate) { this.endDate = endDate; }
    public long getCreationDate() { return creationDate; }
    public void setCreationDate(long creationDate) { this.creationDate = creationDate; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getDateCalendar() { return dateCalendar; }
    public void setDateCalendar(String dateCalendar) { this.dateCalendar = dateCalendar; }
    public String getCoverImage() { return coverImage; }
    public void setCoverImage(String coverImage) { this.coverImage = coverImage; }
    public boolean isNew() { return isNew; }
    public void isNew(boolean isNew) { this.isNew = isNew; }
    public List<String> getURIImages() { return images; }
    public List<String> getVideos() { return videos; }
    public List<NotificationLocation> getLocations() { return locations; }

    /**
     * La fecha de fin en milisegundos (Long) o como texto corto o largo de la fecha local (String).
     */
    public Object getEndDate(TimeFormat format) {
        // Returned boxed as a Long.
        if (format == TimeFormat.MILISECONDS) return endDate;
        // Any other value, including null, falls through to the long style.
        int style = format == TimeFormat.SHORT_REPRESENTATION ? DateFormat.SHORT : DateFormat.LONG;
        // Formatting uses the default locale and time zone at call time, so the same millisecond
        // value can show as different days on different devices.
        return DateFormat.getDateInstance(style).format(new Date(endDate));
    }

    public static final Parcelable.Creator<NotificationBase> CREATOR = new NotificationBaseCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeInt(versionCode);
        dest.writeInt(category);
        dest.writeLong(startDate);
        dest.writeLong(endDate);
        dest.writeLong(creationDate);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(dateCalendar);
        dest.writeString(coverImage);
        dest.writeInt(isNew ? 1 : 0);
        dest.writeStringList(images == null ? new ArrayList<String>() : images);
        dest.writeStringList(videos == null ? new ArrayList<String>() : videos);
        dest.writeTypedList(locations);
    }
}
