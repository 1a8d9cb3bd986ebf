/*
 * Holds a list of option strings and has no logic of its own.
 */
package com.ralmevia.queen.profile.Entity;

import com.ralmevia.common.base.BaseEntity;

import java.util.ArrayList;

public class InterestItemsModel extends BaseEntity {
    public ArrayList<String> options;
}
