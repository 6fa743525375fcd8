/*
 * Caches one grid cell's icon and label so GridAdapter looks them up only when the cell is
 * inflated.
 */
package android.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	ImageView icon=null; // 图标
	TextView label=null;		// 文本

	private GridAdapter owner;
	
	ViewHolder(GridAdapter owner) {
		this.owner=owner;
	}
	

}
