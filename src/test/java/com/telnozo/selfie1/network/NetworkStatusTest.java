/*
 * Checks NetworkStatus.isOnline against the active network that Robolectric's connectivity shadow
 * reports. Only a connected wifi network marked available counts as online; an unavailable one, a
 * disconnected one, or no network gives false. One status object sees each change on its next
 * call, so the answer is not kept from an earlier call.
 */
package com.telnozo.selfie1.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkStatusTest {

	private static NetworkInfo wifi(DetailedState state, boolean available) {
		// The final isConnected flag follows the state, so CONNECTED alone is connected, and
		// availability varies on its own.
		return ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, available, state.equals(DetailedState.CONNECTED));
	}

	@Test
	public void onlineOnlyWithAConnectedAvailableNetwork() throws Exception {
		Context context = TestSupport.freshContext();
		NetworkStatus status = NetworkStatus.getInstance(context);

		TestSupport.setActiveNetwork(context, wifi(DetailedState.CONNECTED, true));
		assertTrue(status.isOnline());
		// A connected network that is not available still counts as offline.
		TestSupport.setActiveNetwork(context, wifi(DetailedState.CONNECTED, false));
		assertFalse(status.isOnline());
		TestSupport.setActiveNetwork(context, wifi(DetailedState.DISCONNECTED, true));
		assertFalse(status.isOnline());
		TestSupport.setActiveNetwork(context, null);
		assertFalse(status.isOnline());
	}
}
