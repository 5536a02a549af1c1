/*
 * Holds a user's business card fields and turns them into the single string the server stores. A
 * card that arrived already as a string passes through unchanged; otherwise the fields are written
 * as JSON.
 */
package com.yy.iheima.contacts;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user's business card: the card columns of contacts_info, and the one string ("data6") the
 * server keeps it as.
 */
public class BusinessCard {

    public String foreignName;
    public String company;
    public String department;
    public String post;
    public String displayEmail;
    public String city;
    /** A card already in its data string form, as the registration hands it on. */
    public String content;

    /**
     * The card as the server stores it: content when the card came as a data string, else the
     * fields as a JSON object keyed like the contacts_info columns.
     */
    public String toDataString() {
        // A card given in string form takes priority over the fields, even if they are set too.
        if (content != null) {
            return content;
        }
        // JSONObject.put with a null value leaves the key out, so unset fields are not written.
        JSONObject json = new JSONObject();
        try {
            json.put("foreign_name", foreignName);
            json.put("company", company);
            json.put("department", department);
            json.put("post", post);
            json.put("display_email", displayEmail);
            json.put("city", city);
        } catch (JSONException e) {
            // If the JSON cannot be built, the result is the empty string rather than a partial
            // object.
            return "";
        }
        return json.toString();
    }
}
