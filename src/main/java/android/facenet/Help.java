/*
 * Shows the help layout and wires its exit button to a HelpExitListener that closes this activity.
 */
package android.facenet;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import remote.facenet.R;

public class Help extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		Button help_exit = (Button) findViewById(R.id.help_exit);
		help_exit.setOnClickListener(new HelpExitListener(Help.this));
	}
}
