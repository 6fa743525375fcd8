/*
 * Runs the app for a set time instead of asserting. It binds DataService and launches RemoteFace
 * as Launched does, but without its cleanup, and prints each grid label. Then, for start.seconds,
 * it repeats a 100 ms real sleep and 100 ms of looper time, printing a toast's text whenever the
 * shown count grows.
 */
package remote.facenet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.service.DataService;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start of the app in its host: does what Android would (creates DataService and hands its
 * binder to bindService), launches RemoteFace, runs the main looper for start.seconds (default
 * 10) and prints the grid and each toast. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		DataService service = Robolectric.buildService(DataService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, DataService.class), service.onBind(null));

		RemoteFace face = Robolectric.buildActivity(RemoteFace.class).setup().get();
		GridView grid = face.findViewById(R.id.welcomegrids);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			TextView label = grid.getAdapter().getView(i, null, grid).findViewById(R.id.itemText1);
			System.out.println("screen: grid item " + i + ": " + label.getText());
		}

		int toasts = 0;
		// This is wall time, not Robolectric's clock. For example, -Dstart.seconds=3 ends after
		// about 3 s, or roughly 30 rounds.
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 10);
		while (System.currentTimeMillis() < end) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Only the latest toast's text is read, so if two toasts show in one round, only the
			// last is printed.
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
		}
	}
}
