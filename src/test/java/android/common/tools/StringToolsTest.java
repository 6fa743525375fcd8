/*
 * Checks, under Robolectric, how StringTools.splitIpList splits pipe-separated text into fields.
 */
package android.common.tools;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringToolsTest {

	@Test
	public void splitIpListGivesTheFieldsBetweenPipesOrOneBlank() {
		// The leading and trailing pipes yield no empty fields, so only the two inner fields come
		// back.
		assertArrayEquals(new CharSequence[] { "pc 127.0.0.1", "<R>重搜(Restart)" },
				StringTools.splitIpList("|pc 127.0.0.1|<R>重搜(Restart)|"));
		// Without a closing pipe, the result is one blank entry instead of the field.
		assertArrayEquals(new CharSequence[] { " " }, StringTools.splitIpList("|pc 127.0.0.1"));
	}
}
