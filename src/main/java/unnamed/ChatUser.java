/*
 * Holds one chat contact's fields and orders contacts by last message time, newest first.
 * compareTo parses lastMsgTime from fixed character positions each time it is called, so every
 * compared user needs a well-formed time string.
 */
package unnamed;

import java.util.Calendar;

/**
 * Raw Comparable: compareTo casts its argument, so comparing with anything but a ChatUser throws
 * ClassCastException.
 */
public final class ChatUser implements Comparable {

    private String userDeviceId;
    private String name;
    private String surname;
    private String email;
    private String banned;
    private String lastMsgTime;
    /**
     * Starts at 0; only setUnreadCount changes it here.
     */
    private int unreadCount;
    private String platform;
    private String genre;
    private String category;

    public final String getCategory() {
        return category;
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    public final String getUserDeviceId() {
        return userDeviceId;
    }

    public final void setUserDeviceId(String userDeviceId) {
        this.userDeviceId = userDeviceId;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getSurname() {
        return surname;
    }

    public final void setSurname(String surname) {
        this.surname = surname;
    }

    public final String getEmail() {
        return email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final String getBanned() {
        return banned;
    }

    public final void setBanned(String banned) {
        this.banned = banned;
    }

    public final String getLastMsgTime() {
        return lastMsgTime;
    }

    public final void setLastMsgTime(String lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public final int getUnreadCount() {
        return unreadCount;
    }

    public final void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public final String getPlatform() {
        return platform;
    }

    public final void setPlatform(String platform) {
        this.platform = platform;
    }

    public final String getGenre() {
        return genre;
    }

    public final void setGenre(String genre) {
        this.genre = genre;
    }

    private static long parseTimestamp(ChatUser chatUser) {
        Calendar calendar = Calendar.getInstance();
        String time = chatUser.lastMsgTime;
        // Reads year from characters 0-3, month 5-6, day 8-9, hour 11-12, minute 14-15 and second
        // 17-18, skipping the characters between as separators; a shorter string or non-digits
        // there throw. The month is reduced by one because Calendar months start at 0, so 03
        // becomes 2.
        calendar.set(Integer.valueOf(time.substring(0, 4)),
                Integer.valueOf(time.substring(5, 7)) - 1,
                Integer.valueOf(time.substring(8, 10)),
                Integer.valueOf(time.substring(11, 13)),
                Integer.valueOf(time.substring(14, 16)),
                Integer.valueOf(time.substring(17, 19)));
        return calendar.getTimeInMillis();
    }

    @Override
    public final int compareTo(Object obj) {
        ChatUser other = (ChatUser) obj;
        long otherTimestamp = parseTimestamp(other);
        long thisTimestamp = parseTimestamp(this);
        // Returns 1 when this user's time is earlier, so Collections.sort places later times
        // first: a user at 09:00 compared with one at 10:00 gives 1 and sorts after it.
        return (thisTimestamp < otherTimestamp) ? 1
                : ((thisTimestamp == otherTimestamp) ? 0 : -1);
    }
}
