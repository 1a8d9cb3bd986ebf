/*
 * In-memory model for the letter list: it holds the latest page response and one running list that
 * pages are appended to, editing entries in place for read marks and removals. getLastLetterId
 * reads the final entry's id, or 0 if there is none.
 */
package com.ralmevia.queen.notes.model;

import com.ralmevia.queen.notes.contract.LetterContract;
import com.ralmevia.queen.notes.entity.SmallLetterEntity;
import com.ralmevia.queen.notes.entity.SmallLetterListEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LetterListStore implements LetterContract.LetterListModel {

    private SmallLetterListEntity listEntity;

    private List<SmallLetterEntity> letters = new ArrayList<>();

    public LetterListStore() {

    }

    @Override
    public SmallLetterListEntity getListEntity() {
        return listEntity;
    }

    @Override
    public void setListEntity(SmallLetterListEntity listEntity) {
        this.listEntity = listEntity;
    }

    @Override
    public void setLetters(List<SmallLetterEntity> letters) {
        if (letters != null) {
            // Keeps the caller's list itself, not a copy, so later edits here show up in that list
            // too.
            this.letters = letters;
        }
    }

    @Override
    public void clearLetters() {
        this.letters.clear();
    }

    @Override
    public void addLetters(List<SmallLetterEntity> letters) {
        if (letters != null) {
            this.letters.addAll(letters);
        }
    }

    @Override
    public void markReadAt(int pos) {
        // Indexes at or past the end are ignored: with 3 letters, pos 3 returns with no change.
        if (letters == null || letters.size() <= pos) {
            return;
        }

        SmallLetterEntity entity = letters.get(pos);
        if (entity.letter != null) {
            // Edits the shared LetterEntity in place, so any other holder of it also sees
            // read_status 1.
            entity.letter.read_status = 1;
        }
    }

    @Override
    public void markAllRead() {
        if (letters == null) {
            return;
        }

        for (SmallLetterEntity entity : letters) {
            if (entity.letter != null) {
                entity.letter.read_status = 1;
            }
        }
    }

    @Override
    public void removeLetterAt(int pos) {
        if (letters == null || letters.size() <= pos) {
            return;
        }

        letters.remove(pos);
    }

    @Override
    public void removeLetterByUid(int uid) {
        if (letters == null || letters.size() <= 0) {
            return;
        }

        Iterator<SmallLetterEntity> iterator = letters.iterator();
        while (iterator.hasNext()) {
            SmallLetterEntity entity = iterator.next();
            // Removal goes through the iterator so the loop does not throw
            // ConcurrentModificationException; every matching entry is dropped, not just the
            // first.
            if (entity != null && entity.user_info != null && entity.user_info.uid == uid) {
                iterator.remove();
            }
        }
    }

    @Override
    public long getLastLetterId() {
        if (letters == null || letters.size() == 0) {
            return 0;
        }

        // The final entry is the one addLetters appended last; 0 comes back when the list is empty
        // or that entry has no letter.
        SmallLetterEntity entity = letters.get(letters.size() - 1);
        if (entity != null && entity.letter != null) {
            return entity.letter.letter_id;
        }
        return 0;
    }

    @Override
    public List<SmallLetterEntity> getLetters() {
        return letters;
    }

    @Override
    public void resetLetters() {
        if (letters == null) {
            return;
        }

        letters.clear();
    }
}
