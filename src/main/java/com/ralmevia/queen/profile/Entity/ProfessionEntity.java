/*
 * Gson-mapped root whose "state" array becomes ProfessionStateEntity groups, each pairing one area
 * with its job names.
 */
package com.ralmevia.queen.profile.Entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ProfessionEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("state")
    public ArrayList<ProfessionStateEntity> state;
}
