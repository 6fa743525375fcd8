/*
 * Adapter that feeds GridItem labels and icons to a grid. setItems must run before the grid asks
 * for anything, because it supplies both the list and the inflater that getCount and getView rely
 * on. getView reuses recycled cells through a ViewHolder kept in each cell's tag, so the child
 * views are looked up only once per inflated cell.
 */
package android.ui;

import android.content.Context;
import android.common.log.Logger;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import remote.facenet.R;

public final class GridAdapter extends BaseAdapter {
	public GridAdapter(Context context){
		Logger.log("verbose", "GridAdapter","GridAdapter");	
		this.context=context;
	}	
	
	private Context context=null;	
	private List items=null;
	private LayoutInflater inflater=null;
	
	public final void setItems(List input){
		items=input;		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   		 	// construct inflator		
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int index) {
		return items.get(index);
	}

	public final long getItemId(int index) {
		return index;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		
		View view=null;
		ViewHolder holder=null;		
		
		
		// Only a freshly inflated cell gets a new holder; a recycled cell must already carry the
		// holder stored in its tag here.
		if (convertView == null) {
			//init inflater
			view = inflater.inflate(R.layout.imageview, null);
			//construct the view holder 
			holder = new ViewHolder(this);
			
			holder.icon= (ImageView) view.findViewById(R.id.itemImage1);
			holder.label= (TextView) view.findViewById(R.id.itemText1);	
			view.setTag(holder);		
		} else { 
			// get saved holder
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
			
		
		GridItem item = (GridItem) items.get(position);	//get grid item data
		
		// A null entry leaves the cell untouched, so a recycled cell keeps the label and icon it
		// showed before.
		if(item!=null){
			//set label Attribute	
			holder.label.setGravity(Gravity.CENTER);
			holder.label.setText(item.getLabel());
			
			//set image Attribute
			holder.icon.setMaxHeight(80);
			holder.icon.setMaxHeight(80);
			holder.icon.setMinimumWidth(60);
			holder.icon.setMinimumHeight(60);
			holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);					
			holder.icon.setImageResource(item.getIcon());								
			holder.icon.setAdjustViewBounds(true);
		}
		
		return view;
	}
}
