/*
 * One group inside ProfessionEntity: Gson maps "area" to a single string and "job" to a list of
 * strings.
 */
package com.ralmevia.queen.profile.Entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ProfessionStateEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("area")
    public String area;
    @SerializedName("job")
    public ArrayList<String> job;
}
