/*
 * Shows NotificationLocation rows in the system two-line layout. The first line is the alias, or
 * the joined address when there is no alias. The second line is the joined address, or the
 * location's lat/lon string when address, city and country are all empty.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.bridario.core.v1.commons.model.NotificationLocation;

/**
 * Lista de localizaciones de una notificacion: el alias (o la direccion) y debajo la direccion
 * completa "direccion, ciudad, pais".
 */
public final class LocationsAdapter extends ArrayAdapter<NotificationLocation> {

    public LocationsAdapter(Context context, ArrayList<NotificationLocation> locations) {
        super(context, android.R.layout.simple_list_item_2, locations);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, because both text lines are set again below.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        NotificationLocation location = getItem(position);
        StringBuilder address = new StringBuilder();
        // Empty parts are skipped, and the separator goes only between kept parts. Example:
        // address "A", an empty city and country "C" give "A, C".
        for (String part : new String[]{location.getAddress(), location.getCity(), location.getCountry()}) {
            if (!TextUtils.isEmpty(part)) {
                address.append(address.length() > 0 ? ", " : "").append(part);
            }
        }
        // With no alias and no address parts, the title is an empty string.
        String title = TextUtils.isEmpty(location.getAlias()) ? address.toString() : location.getAlias();
        ((TextView) row.findViewById(android.R.id.text1)).setText(title);
        ((TextView) row.findViewById(android.R.id.text2)).setText(address.length() > 0 ? address.toString() : location.getStringLatLon());
        return row;
    }
}
