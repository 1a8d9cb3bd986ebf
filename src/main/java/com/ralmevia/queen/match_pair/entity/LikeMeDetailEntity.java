/*
 * Holds one list entry: a uid, a token, user info, a timestamp and distance text.
 */
package com.ralmevia.queen.match_pair.entity;

import com.ralmevia.common.user.entity.UserInfoEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.util.Objects;

public class LikeMeDetailEntity implements ProguardKeep {
    public int uid;
    public String token;
    public UserInfoEntity info;
    public long beliked_timestamp;
    public String distance;

    /**
     * Equality and hash depend only on uid. Entries that share a uid but differ in other fields
     * count as duplicates in sets and maps.
     */
    @Override
    public boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(!(other instanceof LikeMeDetailEntity)) {
            return false;
        }
        LikeMeDetailEntity that = (LikeMeDetailEntity) other;
        return uid == that.uid;
    }

    @Override
    public int hashCode() {
        return Objects.hash(uid);
    }
}
