/*
 * Flattens hobby labels into one tag entity per tag string, copying the owning label's icon, color
 * and text_color onto each entity.
 */
package com.ralmevia.queen;

import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.queen.entity.TagContentEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns hobby labels into single tags, each tag taking the icon and colours of its label.
 */
public class TagUtils {

    public static List<TagContentEntity> convertLabels(List<UserInfoEntity.HobbyEntity> labels) {
        List<TagContentEntity> tags = new ArrayList<>();
        // A null list gives an empty list, never null.
        if (labels == null) {
            return tags;
        }
        for (UserInfoEntity.HobbyEntity label : labels) {
            // Null labels and labels without tags are skipped; a label with tags ["a","b"] yields
            // two entities, in that order.
            if (label == null || label.tags == null) {
                continue;
            }
            for (String tag : label.tags) {
                TagContentEntity entity = new TagContentEntity();
                entity.content = tag;
                entity.icon = label.icon;
                entity.color = label.color;
                entity.text_color = label.text_color;
                tags.add(entity);
            }
        }
        return tags;
    }
}
