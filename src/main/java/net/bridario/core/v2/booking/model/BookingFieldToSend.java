/*
 * Immutable label/value pair, set once in the constructor and never read back by this class.
 */
package net.bridario.core.v2.booking.model;

/** Par etiqueta/valor que se envia (serializado con Gson) en el parametro "reservation". */
public class BookingFieldToSend {
    private final String label, value;

    public BookingFieldToSend(String label, String value) {
        this.label = label;
        this.value = value;
    }
}
