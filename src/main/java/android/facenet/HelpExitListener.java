/*
 * Click handler that finishes the Help activity given to its constructor.
 */
package android.facenet;

import android.view.View;

final class HelpExitListener implements View.OnClickListener {
	
	private Help help;
	
	HelpExitListener(Help help){
		this.help = help;
	}

	@Override
	public final void onClick(View v) {
		help.finish();
	}

}
