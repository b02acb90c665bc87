package com.obrorel;

import android.content.SharedPreferences;

/**
 * Counts the quiz's right and wrong answers in the preferences it is given, so the score lasts
 * across launches.
 */
public class DataManager {
    private static DataManager instance;
    private SharedPreferences preferences;

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public void setPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void recordCorrect() {
        add("rightCount");
    }

    public void recordWrong() {
        add("wrongCount");
    }

    public String getScoreText() {
        return "答对：" + preferences.getInt("rightCount", 0) + "  答错：" + preferences.getInt("wrongCount", 0);
    }

    private void add(String key) {
        preferences.edit().putInt(key, preferences.getInt(key, 0) + 1).commit();
    }
}
