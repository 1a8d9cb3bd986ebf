/*
 * Groups the profile feature's callback contracts inside one holder interface. Some nested
 * interfaces extend BasePresenter, and the rest are plain listeners for upload progress and
 * results, face-verification outcomes, and the liked, topic and balance loads. The nested
 * interfaces hold no state and declare no call order, so results reach implementers only through
 * these methods.
 */
package com.ralmevia.queen.profile;

import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.queen.base.BasePresenter;
import com.ralmevia.queen.entity.BeLikedEntity;
import com.ralmevia.queen.profile.Entity.VerifyResultEntity;
import com.ralmevia.queen.topic.entity.TopicMylistEntity;
import com.ralmevia.queen.withdraw.Entity.BalanceRspEntity;
import com.quavatro.ingkee.network.upload.UploadError;

import java.util.ArrayList;
import java.util.List;

public interface ProfileCallbacks {


    public interface ProfileEditCallback extends BasePresenter {

        void onTextChanged(String text);

        void onGenderChanged(int gender);

        void onAgeChanged(int age);

        /**
         * Returns a list, so an implementation may hand back a filtered or reordered list rather
         * than the one passed in.
         */
        List<UserInfoEntity.MediaEntity> processMediaList(List<UserInfoEntity.MediaEntity> mediaList);

        void onFieldChanged(String field);

        void onSaveClicked();

        void showHobbyEditor(UserInfoEntity.HobbyEntity hobby);

    }

    public interface ProfileMediaCallback {

        void uploadPhotoProgress(float percent);

        void showInterestDialog(ArrayList<String> hobbiesList, UserInfoEntity.HobbyEntity hobbyEntity);

        /**
         * Has the same signature as in ProfileVerifyCallback, so a class implementing both
         * interfaces supplies one method that serves both.
         */
        void uploadPhotoError(UploadError errors, String string, Exception extra);

        void uploadPhotoSuccess(String Url);

        /**
         * Takes a String here but a media list in ProfileVerifyCallback, so a class implementing
         * both must provide both overloads.
         */
        void savaMediaSuccess(String sig);

        void saveMediaFail();

        void updateHeightSuccess();

        void updateWeightSuccess();

    }

    public interface ProfileUploadCallback extends BasePresenter {

        void onMediaListLoaded(List<UserInfoEntity.MediaEntity> mediaList);

        void onUploadFailed(String photoUrl);

        void onUploadSuccess(String filePath);
    }

    public interface ProfileLoadingCallback extends BasePresenter {

        void showLoading();

        void hideLoading();

        void onLoadFailed();
    }

    public interface ProfileVerifyCallback {

        void uploadPhotoError(UploadError errors, String string, Exception extra);

        void uploadPhotoSuccess(String Url);

        void verifyResult(VerifyResultEntity entity, String pic_url);

        void verifyFail(String tip);

        void savaMediaSuccess(List<UserInfoEntity.MediaEntity> mediaList);
    }


    public interface BeLikedCallback {
        void onBeLikedLoaded(BeLikedEntity entity);

        void onTopicMylistLoaded(TopicMylistEntity itemEntity);

        void onBalanceLoaded(BalanceRspEntity.BalanceEntity balance);
    }
}
