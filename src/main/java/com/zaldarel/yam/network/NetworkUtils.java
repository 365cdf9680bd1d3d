package com.zaldarel.yam.network;

/**
 * Where the beach back-end is: the "hofim.baseUrl" system property, by default this machine.
 */
public class NetworkUtils {
    public static String baseUrl = System.getProperty("hofim.baseUrl", "http://localhost:8080/");
}
