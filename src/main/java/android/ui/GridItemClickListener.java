/*
 * Opens an activity for the tapped grid cell, using GridPage's activity as the context: position 0
 * opens androidVNC, 1 opens BoardMouse and 2 opens TvCtl.
 */
package android.ui;

import android.content.Intent;
import android.common.log.Logger;
import android.facenet.BoardMouse;
import android.facenet.TvCtl;
import android.view.View;
import android.vnc.androidVNC;
import android.widget.AdapterView;

final class GridItemClickListener implements AdapterView.OnItemClickListener{
	GridItemClickListener(GridPage page){
		gridPage=page;
	}
	private GridPage gridPage;

	public final void onItemClick(AdapterView parent, View v, int position, long id) {
		Logger.log("error", "GridPage", "onItemClick "+position);
		
		Intent intent ;
		
		// Positions follow the order in which GridPage adds items, so reordering there changes
		// which activity opens. Position 2 exists only in the "zh" locale grid, and any other
		// position does nothing.
		switch (position) {
		    case 0:
		    	intent = new Intent();	
		    	intent.setClass(gridPage.activity, androidVNC.class);
		    	gridPage.activity.startActivity(intent);	
		    	break;
		    case 1:
			    intent = new Intent();			
			    intent.setClass(gridPage.activity, BoardMouse.class);
			    gridPage.activity.startActivity(intent);	
		    	break;

		    case 2:   	
		    	intent = new Intent();			
		    	intent.setClass(gridPage.activity, TvCtl.class);
			    gridPage.activity.startActivity(intent);				
		    	break;
		    default:
		      break;
		}		

		
	}
}
