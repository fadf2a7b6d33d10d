package com.zenbefen.android.util;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceUtils {

    /**
     * The Wi-Fi MAC address; Android hands apps none since version 6, so it is "".
     */
    public static String getMacAddress() {
        return "";
    }

    /**
     * The device's IPv4 address on its network (not the loopback), or "".
     */
    public static String getPhoneIP(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no network interface to read
        }
        return "";
    }
}
