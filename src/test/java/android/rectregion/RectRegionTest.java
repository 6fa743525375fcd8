/*
 * Drives a RectRegion with 300 seeded random operations on a 24 × 24 grid and mirrors each one in
 * a boolean model. check counts how many rects cover each cell. A count of 2 shows an overlap and
 * a count of 0 where the model is set shows a gap, so both failures are caught by the same
 * comparison.
 */
package android.rectregion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Rect;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * RectRegion against a pixel model: after each add, subtract or retainIntersecting the rects
 * cover exactly the model's cells and never overlap.
 */
@RunWith(RobolectricTestRunner.class)
public class RectRegionTest {
	private static final int N = 24;

	private static void check(RectRegion region, boolean[][] model, String step) {
		// The coverage counts are indexed as [y][x], matching the model.
		int[][] hits = new int[N][N];
		for (int i = 0; i < region.size(); i++) {
			Rect r = region.getRect(i);
			// Empty rects are rejected even though they would not change the counts.
			assertFalse(step + " empty " + r, r.isEmpty());
			for (int y = r.top; y < r.bottom; y++)
				for (int x = r.left; x < r.right; x++)
					hits[y][x]++;
		}
		for (int y = 0; y < N; y++)
			for (int x = 0; x < N; x++)
				assertEquals(step + " at " + x + "," + y + " in " + region, model[y][x] ? 1 : 0, hits[y][x]);
	}

	@Test
	public void addSubtractRetainMatchModel() {
		RectRegion region = new RectRegion(new RectFactory());
		boolean[][] model = new boolean[N][N];
		// The fixed seed 7 repeats the same 300 steps on every run, so a failing step message can
		// be reproduced.
		Random random = new Random(7);
		for (int step = 0; step < 300; step++) {
			// left and top fall in 0..22. The width is 1 + nextInt(min(12, 24 − l)), so right
			// never passes 24. For example, l = 20 gives widths 1 to 4.
			int l = random.nextInt(N - 1), t = random.nextInt(N - 1);
			Rect r = new Rect(l, t, l + 1 + random.nextInt(Math.min(12, N - l)),
					t + 1 + random.nextInt(Math.min(12, N - t)));
			// Steps 9, 19, 29 and so on always retain; the other steps add or subtract at random.
			int op = step % 10 == 9 ? 2 : random.nextInt(2);
			if (op == 0)
				region.add(r);
			else if (op == 1)
				region.subtract(r);
			else
				region.retainIntersecting(r);
			for (int y = 0; y < N; y++)
				for (int x = 0; x < N; x++) {
					boolean in = r.contains(x, y);
					// The model applies the same operation per cell: union, difference or
					// intersection with r.
					model[y][x] = op == 0 ? model[y][x] || in : op == 1 ? model[y][x] && !in : model[y][x] && in;
				}
			check(region, model, step + " op " + op + " " + r);
		}
	}
}
