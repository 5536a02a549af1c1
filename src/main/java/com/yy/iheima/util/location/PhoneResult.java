package com.yy.iheima.util.location;

/** Where the phone is: latitude and longitude in millionths of a degree, and the city's name. */
public class PhoneResult {
    public int latitude;
    public int longitude;
    /** Null until the city is known. */
    public String city;
}
