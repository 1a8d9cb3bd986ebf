package com.ralmevia.queen.profile.activity;

/**
 * A letter opened from its push: the sender and the letter text, marked read on opening.
 */
public class LetterActivity extends UserHomePageActivity {
}
