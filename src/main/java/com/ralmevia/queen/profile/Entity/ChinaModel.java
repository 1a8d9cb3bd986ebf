/*
 * Gson-mapped root of a location tree: the "state" JSON array becomes StateModel entries, which
 * each carry cities.
 */
package com.ralmevia.queen.profile.Entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ChinaModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("state")
    public ArrayList<StateModel> state;

}
