/*
 * Runs WifiConnect.Connect against Robolectric's WifiManager shadow and reads back the
 * configuration it added and enabled. It checks that WiFi is turned on and which key fields WPA,
 * WEP and open networks set. SlowWifi makes WiFi take 300 ms to come on and refuse networks until
 * then, so Connect must wait for it. A forced addNetwork failure must make Connect return false
 * and enable nothing.
 */
package com.torsato.scanning.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
public class WifiConnectTest {

	private final WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication()
			.getSystemService(Context.WIFI_SERVICE);

	/** Connects and returns the configuration that was added and enabled. */
	private WifiConfiguration connect(String ssid, String password, String type) {
		// The configuration is found by the network id last enabled, so this also proves that
		// Connect enabled the network it added. The SSID is stored in quotes.
		assertTrue(new WifiConnect(wifi).Connect(ssid, password, type));
		int id = shadowOf(wifi).getLastEnabledNetwork().first;
		for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
			if (c.networkId == id) {
				assertEquals("\"" + ssid + "\"", c.SSID);
				return c;
			}
		}
		throw new AssertionError("not added: " + ssid);
	}

	@Test
	public void addsTheConfigurationTheTypeSaysAndTurnsWifiOn() {
		// Starts with WiFi off, so the check after the first connect shows that Connect turns it
		// on.
		wifi.setWifiEnabled(false);
		WifiConfiguration wpa = connect("Home", "secret123", "WPA");
		assertTrue(wifi.isWifiEnabled());
		assertEquals("\"secret123\"", wpa.preSharedKey);
		assertTrue(wpa.allowedKeyManagement.get(KeyMgmt.WPA_PSK));
		WifiConfiguration wep = connect("Lab", "0123456789", "wep");
		assertEquals("0123456789", wep.wepKeys[0]); // 10 hex digits: a hex key, unquoted
		assertTrue(wep.allowedKeyManagement.get(KeyMgmt.NONE));
		// Nine digits is not a hex key length, so the key is stored quoted as text, and the same
		// happens for the ten non-hex letters below.
		assertEquals("\"012345678\"", connect("Lab", "012345678", "WEP").wepKeys[0]);
		assertEquals("\"abcdefghij\"", connect("Lab", "abcdefghij", "WEP").wepKeys[0]);
		// "nopass" gives an open network: key management NONE and no preshared key.
		WifiConfiguration open = connect("Cafe", null, "nopass");
		assertTrue(open.allowedKeyManagement.get(KeyMgmt.NONE));
		assertNull(open.preSharedKey);
		// "WIFI:S:Old;T:WEP;;" has no password: zxing gives null
		assertEquals("\"\"", connect("Old", null, "WEP").wepKeys[0]);
	}

	/** A device's WiFi: it is on some time after it is turned on, and takes no network before. */
	@Implements(WifiManager.class)
	public static class SlowWifi extends ShadowWifiManager {
		/**
		 * 0 means never turned on; any call, whatever its argument, sets WiFi to be on 300 ms
		 * later.
		 */
		private long onAt;

		@Implementation
		protected boolean setWifiEnabled(boolean enabled) {
			onAt = System.currentTimeMillis() + 300;
			return true;
		}

		@Implementation
		protected int getWifiState() {
			// For example, if turned on at time t, the state is ENABLING until t+300 and ENABLED
			// from then on.
			return onAt == 0 ? WifiManager.WIFI_STATE_DISABLED : System.currentTimeMillis() < onAt
					? WifiManager.WIFI_STATE_ENABLING : WifiManager.WIFI_STATE_ENABLED;
		}

		@Implementation
		protected boolean isWifiEnabled() {
			return getWifiState() == WifiManager.WIFI_STATE_ENABLED;
		}

		@Implementation
		protected int addNetwork(WifiConfiguration config) {
			// -1 is addNetwork's failure value, so a Connect that adds the network before WiFi is
			// fully on fails.
			return isWifiEnabled() ? super.addNetwork(config) : -1;
		}
	}

	@Test
	@Config(shadows = SlowWifi.class)
	public void waitsForWifiToBeOnBeforeAddingTheNetwork() {
		assertFalse(wifi.isWifiEnabled());
		// This passes only if Connect waits for the ENABLED state before adding the network.
		assertEquals("\"Home\"", connect("Home", "secret123", "WPA").SSID);
	}

	@Test
	public void failsWhenTheNetworkCannotBeAdded() {
		// Makes addNetwork fail, so Connect must report false and never reach enableNetwork, which
		// leaves no last-enabled network.
		shadowOf(wifi).setAddNetworkFailure();
		assertFalse(new WifiConnect(wifi).Connect("Home", "secret123", "WPA"));
		assertNull(shadowOf(wifi).getLastEnabledNetwork());
	}
}
