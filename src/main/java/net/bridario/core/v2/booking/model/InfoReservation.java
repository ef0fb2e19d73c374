/*
 * Mutable key/value pair for one piece of reservation data. Both fields stay null until they are
 * set.
 */
package net.bridario.core.v2.booking.model;

/** Un dato de una reserva: etiqueta del campo y valor introducido. */
public class InfoReservation {
    private String key, value;

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
