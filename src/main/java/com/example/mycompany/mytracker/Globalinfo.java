package com.example.mycompany.mytracker;

import java.util.HashMap;

/**
 * Values shared by the screens: the logged-in number in its international form ("+33612345678"),
 * its country code, and the followers read from Users/<phoneNumber>/Trackers (number -> name).
 */
public class Globalinfo {
    public static String phoneNumber;
    public static String countryCode;
    public static HashMap<String, String> trackerMap = new HashMap<>();

    /**
     * Keeps digits and '+'; a leading "00" becomes "+".
     */
    public static String FormatPhoneNumber(String number) {
        String formatted = number.replaceAll("[^0-9+]", "");
        return formatted.startsWith("00") ? "+" + formatted.substring(2) : formatted;
    }
}
