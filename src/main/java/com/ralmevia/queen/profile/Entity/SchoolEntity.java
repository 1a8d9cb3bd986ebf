/*
 * Gson-mapped holder whose "state" key is a flat list of strings, not nested models like the
 * location tree.
 */
package com.ralmevia.queen.profile.Entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SchoolEntity implements Serializable{
    private static final long serialVersionUID = 1L;
    @SerializedName("state")
    public ArrayList<String> state;
}
