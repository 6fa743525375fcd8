/*
 * Runs BitmapTiler.drawTiled over every shift from −4 to 4 on both axes and compares the result
 * with a model copy. The pixels are stored in a plain int array that the canvas override writes
 * into directly, so each piece's order and position can be checked.
 */
package android.rectregion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * CopyRect inside one bitmap: for every shift, overlapping or not, each piece drawn has a source
 * apart from its destination, and the pieces in their order leave the same pixels as a copy
 * through a second buffer. A canvas that copies within its own pixel array stands for the bitmap
 * (native graphics has no Linux Arm build).
 */
@RunWith(RobolectricTestRunner.class)
public class BitmapTilerTest {
	/**
	 * The region spans x 4..10 and y 4..8. With shifts of ±4 it reaches exactly 0..14 and 0..12,
	 * so every destination stays inside the 14 × 12 grid.
	 */
	private static final int W = 14, H = 12;

	private static final class PixelCanvas extends Canvas {
		final int[] pixels;

		PixelCanvas(int[] pixels) {
			this.pixels = pixels;
		}

		@Override
		public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
			// The copy below runs row by row with no buffer, so an overlapping piece would read
			// pixels it had already written. The assertion rejects any such piece.
			assertFalse(src + " overlaps " + dst, Rect.intersects(src, dst));
			for (int y = 0; y < src.height(); y++)
				for (int x = 0; x < src.width(); x++)
					pixels[(dst.top + y) * W + dst.left + x] = pixels[(src.top + y) * W + src.left + x];
		}
	}

	@Test
	public void overlappingCopyMatchesBufferedCopy() {
		RectFactory pool = new RectFactory();
		Rect region = new Rect(4, 4, 10, 8);
		int[] start = new int[W * H];
		// Each pixel starts as its own index, so any pixel moved to the wrong place shows a
		// different value.
		for (int i = 0; i < start.length; i++)
			start[i] = i;
		for (int dx = -4; dx <= 4; dx++) {
			for (int dy = -4; dy <= 4; dy++) {
				// Each shift gets a fresh clone, so earlier shifts leave no pixels behind.
				PixelCanvas canvas = new PixelCanvas(start.clone());
				// The bitmap and paint are null because PixelCanvas never reads them.
				BitmapTiler.drawTiled(null, canvas, null, region, region.left + dx, region.top + dy, pool);
				int[] want = start.clone();
				// want is written from the untouched start array, so it models a copy through a
				// second buffer, including the overlap cases.
				for (int y = region.top; y < region.bottom; y++)
					for (int x = region.left; x < region.right; x++)
						want[(y + dy) * W + x + dx] = start[y * W + x];
				assertArrayEquals("dx " + dx + " dy " + dy, want, canvas.pixels);
			}
		}
	}
}
