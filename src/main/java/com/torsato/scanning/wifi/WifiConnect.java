/*
 * Joins a WiFi network from a scanned SSID, password and type. It switches WiFi on if needed and
 * waits until it is enabled. It then builds a WifiConfiguration for WEP, WPA or an open network,
 * adds it and enables it.
 */
package com.torsato.scanning.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * 按扫描到的账号、密码和加密类型连接WiFi
 */
public class WifiConnect {

	private final WifiManager wifiManager;

	public WifiConnect(WifiManager wifiManager) {
		this.wifiManager = wifiManager;
	}

	/**
	 * @param type WEP、WPA，其它为无密码
	 * @return 是否连接成功
	 */
	public boolean Connect(String ssid, String password, String type) {
		// Fails at once if WiFi is off and cannot be switched on.
		if (!wifiManager.isWifiEnabled() && !wifiManager.setWifiEnabled(true)) {
			return false;
		}
		// 打开WiFi是异步的，打开之前添加不了网络：最多等4秒
		for (int i = 0; i < 40 && wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED; i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// An interrupted wait gives up and reports failure.
				return false;
			}
		}
		if (password == null) {
			// 码中没有P:字段时zxing给出null
			password = "";
		}
		WifiConfiguration config = new WifiConfiguration();
		// SSIDs are passed to WifiConfiguration in double quotes.
		config.SSID = "\"" + ssid + "\"";
		if ("WEP".equalsIgnoreCase(type)) {
			// 10、26、58位十六进制的WEP密钥不加引号
			config.wepKeys[0] = password.matches("([0-9A-Fa-f]{10}|[0-9A-Fa-f]{26}|[0-9A-Fa-f]{58})")
					? password : "\"" + password + "\"";
			config.wepTxKeyIndex = 0;
			// WEP uses no key management, with both open and shared authentication allowed.
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		} else if ("WPA".equalsIgnoreCase(type)) {
			// A quoted preSharedKey is taken as an ASCII passphrase.
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		} else {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		int id = wifiManager.addNetwork(config);
		// addNetwork returns -1 when it rejects the configuration. Passing true to enableNetwork
		// disables the other networks.
		return id != -1 && wifiManager.enableNetwork(id, true);
	}
}
