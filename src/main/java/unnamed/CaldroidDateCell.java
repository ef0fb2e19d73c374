/*
 * Value type for calendar days; ordering, equality and hashing all go through one packed integer
 * key, so two cells of the same day are equal and hash alike.
 */
package unnamed;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.List;

/**
 * Dia de una celda del calendario de eventos (año, mes 1-12, dia), tomado de los DateTime de
 * caldroid. Es igual a otra celda, o a un DateTime de caldroid, del mismo dia.
 */
public final class CaldroidDateCell {
    private final int year, month, day;

    public CaldroidDateCell(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** null si dateTime es null. */
    public static CaldroidDateCell from(DateTime dateTime) {
        return dateTime == null ? null : new CaldroidDateCell(dateTime.getYear(), dateTime.getMonth(), dateTime.getDay());
    }

    /** null si la lista es null. */
    public static ArrayList<CaldroidDateCell> fromAll(List<DateTime> dateTimes) {
        if (dateTimes == null) return null;
        ArrayList<CaldroidDateCell> cells = new ArrayList<CaldroidDateCell>(dateTimes.size());
        // Null entries in the input stay null in the result.
        for (DateTime dateTime : dateTimes) cells.add(from(dateTime));
        return cells;
    }

    public Integer getYear() { return year; }
    public Integer getMonth() { return month; }
    public Integer getDay() { return day; }

    private int key() {
        // Packs the day as decimal digits year, month, day: year 10, month 12, day 31 gives (1000
        // + 12) * 100 + 31 = 101231. Numeric order matches calendar order while month and day stay
        // below 100.
        return (year * 100 + month) * 100 + day;
    }

    public boolean isBefore(CaldroidDateCell other) {
        return key() < other.key();
    }

    public boolean isAfter(CaldroidDateCell other) {
        return key() > other.key();
    }

    @Override
    public boolean equals(Object o) {
        // A DateTime is converted first, so a cell equals the caldroid DateTime of its own day.
        if (o instanceof DateTime) o = from((DateTime) o);
        return o instanceof CaldroidDateCell && ((CaldroidDateCell) o).key() == key();
    }

    @Override
    public int hashCode() {
        return key();
    }
}
