/*
 * Mutable record of one booking: the booking id, the user id and name, the date and time as text,
 * and the date as a long. It also holds a current status code, a previous status code and a list
 * of key/value entries.
 */
package net.bridario.core.v2.booking.model;

import java.util.ArrayList;

/** Una reserva: usuario, fecha/hora, estado (0 pendiente, 1 aceptada, 2 rechazada, 3 anulada, 4 caducada) y sus campos. */
public class UserBooking {
    private String id, idUser, userBooking, date, time;
    /**
     * Both codes default to 0, which the class comment lists as pending. oldCodeStatus is only
     * stored here; nothing in this class compares it with codeStatus.
     */
    private int codeStatus, oldCodeStatus;
    private long dateUnix;
    /**
     * Starts empty, so a new booking has no entries rather than a null list. setmInfoReservation
     * replaces the list reference; getmInfoReservation returns the live list, so callers can add
     * entries in place.
     */
    private ArrayList<InfoReservation> mInfoReservation = new ArrayList<>();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getIdUser() { return idUser; }
    public void setIdUser(String idUser) { this.idUser = idUser; }
    public String getUserBooking() { return userBooking; }
    public void setUserBooking(String userBooking) { this.userBooking = userBooking; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public int getCodeStatus() { return codeStatus; }
    public void setCodeStatus(int codeStatus) { this.codeStatus = codeStatus; }
    public int getOldCodeStatus() { return oldCodeStatus; }
    public void setOldCodeStatus(int oldCodeStatus) { this.oldCodeStatus = oldCodeStatus; }
    public long getDateUnix() { return dateUnix; }
    public void setDateUnix(long dateUnix) { this.dateUnix = dateUnix; }
    public ArrayList<InfoReservation> getmInfoReservation() { return mInfoReservation; }
    public void setmInfoReservation(ArrayList<InfoReservation> info) { this.mInfoReservation = info; }
}
