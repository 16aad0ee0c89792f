package com.evnovel.fit24;

/**
 * Server setting: the system property "fit24.server" (e.g. http://127.0.0.1:8089) replaces the
 * scheme and host of every server address; unset, the addresses stay as written.
 */
public final class Constants {
    public static String url(String address) {
        String server = System.getProperty("fit24.server");
        if (server == null || server.length() == 0) {
            return address;
        }
        return server + address.substring(address.indexOf('/', address.indexOf("//") + 2));
    }
}
