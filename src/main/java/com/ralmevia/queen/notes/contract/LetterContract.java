/*
 * Declares the model of the letter list: it holds the list entity and its letters, appends, clears
 * and resets them, marks one or all read, removes by position or by user id, and exposes the last
 * letter's id.
 */
package com.ralmevia.queen.notes.contract;

import com.ralmevia.queen.notes.entity.SmallLetterEntity;
import com.ralmevia.queen.notes.entity.SmallLetterListEntity;

import java.util.List;

/**
 * Contract of the letter list.
 */
public interface LetterContract {

    interface LetterListModel {
        SmallLetterListEntity getListEntity();

        void setListEntity(SmallLetterListEntity listEntity);

        void setLetters(List<SmallLetterEntity> letters);

        void clearLetters();

        void addLetters(List<SmallLetterEntity> letters);

        void markReadAt(int pos);

        void markAllRead();

        void removeLetterAt(int pos);

        void removeLetterByUid(int uid);

        long getLastLetterId();

        List<SmallLetterEntity> getLetters();

        void resetLetters();
    }
}
