package com.ralmevia.queen.setting;

import com.ralmevia.queen.setting.entity.SettingEntity;

/**
 * Search settings (distance, age range): the view shows them, the presenter loads and saves them.
 */
public interface SettingContract {
    interface SettingView {
        void refresh(SettingEntity settingEntity);

        void finishThis(int code);
    }

    interface SettingPresenter {
        void loadSettingData(String type);

        void updateMaxRange(int maxRange);

        void updateAgeRange(int minAge, int maxAge);

        /**
         * Drops the view and cancels pending requests. Call it when the view goes away.
         */
        void release();
    }
}
