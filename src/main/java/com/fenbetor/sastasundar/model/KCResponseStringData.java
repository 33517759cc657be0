/*
 * Wraps a response: Gson fills message, error_no and long_message into private fields, while the
 * data list of KCData is public and read directly.
 */
package com.fenbetor.sastasundar.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class KCResponseStringData {

    @SerializedName("message")
    private String message;
    @SerializedName("error_no")
    private String error_no;
    @SerializedName("long_message")
    private String long_message;

    @SerializedName("data")
    public ArrayList<KCData> data;

}
