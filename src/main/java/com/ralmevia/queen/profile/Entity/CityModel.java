/*
 * Leaf of the location tree, where Gson fills name from each city object's "name" key.
 */
package com.ralmevia.queen.profile.Entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CityModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("name")
    public String name;

}
