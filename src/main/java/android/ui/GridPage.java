/*
 * Builds the welcome grid for an activity. It inflates the grid layout, fills a GridAdapter with
 * two or three GridItems depending on locale, and attaches GridItemClickListener, which starts the
 * matching activity. The caller shows the result through the public view field; adText is exposed
 * as well.
 */
package android.ui;

import android.app.Activity;
import android.content.Context;
import android.common.log.Logger;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import remote.facenet.R;

public final  class GridPage {
	/**
	 * Package-visible so that GridItemClickListener can start activities from it.
	 */
	Activity activity = null;
	private GestureDetector gestureDetector = null;
	public FrameLayout view = null;
	public TextView adText = null;

	private GridView gridView = null;
	private List items = null;
	private GridAdapter adapter = null;


	public GridPage(Activity inputActivity) {
		Logger.log("info", "GridPage","GridPage create");


		// This must run before the activity sets its content, so the GridPage has to be built
		// before that happens.
		inputActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.activity = inputActivity;
		
		LayoutInflater inflater = (LayoutInflater) this.activity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);   		
		FrameLayout layout=(FrameLayout) inflater.inflate(R.layout.gridview, null);
   
		gridView=(GridView) layout.findViewById(R.id.welcomegrids);
		Logger.log("info", "GridPage", gridView.toString());

		adText= (TextView)layout.findViewById(R.id.adtext1);
		Logger.log("info", "GridPage", adText.toString());
		
		items = new ArrayList();

		String language = Locale.getDefault().getLanguage();


		Logger.log("error","GridPage", "111"+Locale.getDefault().getLanguage().toString());
		
		
		// Item order is also the click position GridItemClickListener switches on. The third item,
		// which opens TvCtl, is added only when the language code contains "zh".
		if (language.indexOf("zh") >= 0) {
		items.add(new GridItem((String)activity.getResources().getText(R.string.yuanchengzhuomian),R.drawable.yuanchengkongzhi));
		items.add(new GridItem((String)activity.getResources().getText(R.string.diannaojianshu),R.drawable.jianshu));
		items.add(new GridItem((String)activity.getResources().getText(R.string.dianshiyaokong),R.drawable.yaokongqi));
		}
		else{
			items.add(new GridItem((String)activity.getResources().getText(R.string.yuanchengzhuomian),R.drawable.yuanchengkongzhi));
			items.add(new GridItem((String)activity.getResources().getText(R.string.diannaojianshu),R.drawable.jianshu));
		}
		
   		
   		//grid adapter
	    adapter = new GridAdapter(gridView.getContext());
		// setItems comes before setAdapter because the grid may query the adapter as soon as it is
		// attached.
		adapter.setItems(items);
		gridView.setAdapter(adapter);	
	
		
		Logger.log("info", "GridPage","create stub "+gridView.getCount());

	
		//bulid grid touch listener
		Logger.log("info", "GridPage","bulidGridListen");
		gridView.setOnItemClickListener(new GridItemClickListener(this));
		
		view = layout;
		

	}


}
