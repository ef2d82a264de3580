/*
 * Checks that the preferences singleton gives type defaults (0, "" and false), or the caller's own
 * default, for keys never set. It also checks that values set through one instance are read back
 * through a later getInstance call.
 */
package com.telnozo.selfie1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telnozo.selfie1.network.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceManagerTest {

	@Test
	public void storesAndReadsBackEachType() throws Exception {
		// freshContext clears the static instance field, so this getInstance builds a new manager
		// bound to the application context.
		PreferenceManager pm = PreferenceManager.getInstance(TestSupport.freshContext());

		// Nothing has been set yet, so getters without a default return 0, "" and false.
		assertEquals(0, pm.getInt2("count"));
		assertEquals("", pm.getString2("name"));
		assertFalse(pm.getBoolean2("flag"));
		assertEquals(7, pm.getIntOrDefault("count", 7));
		assertEquals("none", pm.getStringOrDefault("name", "none"));
		assertTrue(pm.getBooleanOrDefault("flag", true));

		pm.setInt("count", 42);
		pm.setString("name", "selfie");
		pm.setBoolean("flag", true);

		// A later caller's context does not matter: the one file holds the values.
		PreferenceManager again = PreferenceManager.getInstance(null);
		assertEquals(42, again.getInt2("count"));
		assertEquals("selfie", again.getString2("name"));
		assertTrue(again.getBoolean2("flag"));
		assertEquals(42, again.getIntOrDefault("count", 7));
		assertEquals("selfie", again.getStringOrDefault("name", "none"));
		// "flag2" was never set, so the caller's false comes back even though "flag" holds true.
		assertFalse(again.getBooleanOrDefault("flag2", false));
	}
}
