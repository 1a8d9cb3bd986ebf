/*
 * Accumulates recommendations across pages, appending only entities whose uid is not yet held and
 * reporting whether a merge added nothing.
 */
package com.ralmevia.queen.recommend;

import com.ralmevia.queen.entity.RecommendEntity;
import com.ralmevia.queen.entity.RecommendListEntity;

import java.util.ArrayList;
import java.util.List;

public class RecommendCache {

    private List<RecommendEntity> recommendations = new ArrayList<>();

    public List<RecommendEntity> getRecommendations() {
        return recommendations;
    }

    /**
     * Replaces the backing list; later merges scan and append to the list passed in.
     */
    public void setRecommendations(List<RecommendEntity> recommendations) {
        this.recommendations = recommendations;
    }

    public boolean addRecommendations(RecommendListEntity listEntity){
       return mergeRecommendations(listEntity);
    }

    //返回true表示没有新增的推荐
    private boolean mergeRecommendations(RecommendListEntity listEntity){
        // A null page counts as nothing new.
        if(listEntity==null){
            return true;
        }
        boolean alreadyHasAll = true;
        // The page's recommendation list must be non-null. New entities join the list being
        // scanned, so a uid repeated within one page is also added only once.
        for (RecommendEntity entity : listEntity.recommendation) {
            boolean existed = false;
            for (RecommendEntity old : recommendations) {
                if (entity.uid == old.uid) {
                    existed = true;
                    break;
                }
            }
            if (!existed) {
                recommendations.add(entity);
                alreadyHasAll = false;
            }
        }
        return  alreadyHasAll;
    }
}
