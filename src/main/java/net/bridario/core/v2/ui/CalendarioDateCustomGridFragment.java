/*
 * A fragment that inflates a GridView for calendar day cells and applies an adapter plus click and
 * long-click listeners. The setters only store values, and onCreateView applies the non-null ones.
 * Anything set after the view is created does not reach the current grid until the view is built
 * again.
 */
package net.bridario.core.v2.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import net.bridario.packpr2752id4066.R;

import com.roomorama.caldroid.CaldroidGridAdapter;

public class CalendarioDateCustomGridFragment extends Fragment {
	private CaldroidGridAdapter adapter;
	
	private GridView gridView;
	
	private AdapterView.OnItemClickListener itemClickListener;
	
	private AdapterView.OnItemLongClickListener itemLongClickListener;
	
	public final void setOnItemClickListener( AdapterView.OnItemClickListener listener ){
		this.itemClickListener = listener;
	}
	
	public final void setOnItemLongClickListener( AdapterView.OnItemLongClickListener listener ){
		this.itemLongClickListener = listener;
	}
	
	public final void setAdapter( CaldroidGridAdapter adapter ){
		this.adapter = adapter;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// attachToRoot is false, so the caller adds the returned grid to the container.
		gridView = (GridView)inflater.inflate( R.layout.calendario_eventos_custom_date_grid_fragment, container, false );
		
		if( adapter != null ){
			gridView.setAdapter( adapter );
		}
		
		if( itemClickListener != null ){
			gridView.setOnItemClickListener( itemClickListener );
		}
		
		if( itemLongClickListener != null ){
			gridView.setOnItemLongClickListener( itemLongClickListener );
		}
		
		return gridView;
	}
}
