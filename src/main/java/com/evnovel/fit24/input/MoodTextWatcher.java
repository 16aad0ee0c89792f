package com.evnovel.fit24.input;

import android.text.Editable;
import android.text.TextWatcher;

import com.evnovel.fit24.records.DailyRecord;
import com.evnovel.fit24.records.MoodRecord;

/**
 * Copies the typed mood text into the diary fragment's note record and marks it (and its day) as
 * changed, so DiaryFragment.onPause saves it.
 */
class MoodTextWatcher implements TextWatcher {
    final DiaryFragment fragment;

    MoodTextWatcher(DiaryFragment f) {
        this.fragment = f;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The note is read on every change, so a fragment that swaps diaryRecord gets its new note
        // updated.
        MoodRecord note = fragment.diaryRecord;
        String text = s.toString();
        // setText of the stored note also lands here; an unchanged text is not marked dirty.
        if (text.equals(note.value == null ? "" : note.value))
            return;
        note.value = text;
        // owner must still hold its DailyRecord, since the next line dereferences get().
        note.dirty = true;
        ((DailyRecord) note.owner.get()).hasData = true;
    }
}
