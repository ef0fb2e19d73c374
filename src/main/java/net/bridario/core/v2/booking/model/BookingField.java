/*
 * Plain holder for one booking form field: its name, type, current value, whether it is required
 * or fixed, and a list of string parameters.
 */
package net.bridario.core.v2.booking.model;

import java.util.ArrayList;

/** Campo del formulario de reserva (textbox, textarea, combobox, datepicker, timepicker, datetimepicker). */
public class BookingField {
    private String name, type, value;
    private boolean required, fixed;
    /**
     * Starts as an empty list, so getmParams returns a non-null list unless setmParams is given
     * null. The getter hands out this same list, and the setter keeps the caller's list rather
     * than a copy.
     */
    private ArrayList<String> mParams = new ArrayList<>();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public boolean isRequired() { return required; }
    public void setRequired(boolean required) { this.required = required; }
    public boolean isFixed() { return fixed; }
    public void setFixed(boolean fixed) { this.fixed = fixed; }
    public ArrayList<String> getmParams() { return mParams; }
    public void setmParams(ArrayList<String> params) { this.mParams = params; }
}
