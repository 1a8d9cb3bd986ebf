/*
 * Middle level of the ChinaModel tree: Gson maps this object's "name" and its nested "city" array
 * of CityModel entries.
 */
package com.ralmevia.queen.profile.Entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class StateModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("city")
    public ArrayList<CityModel> city;

    @SerializedName("name")
    public String name;

}
