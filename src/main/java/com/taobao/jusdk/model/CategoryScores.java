/*
 * Keeps per-category click counts and last-click times in a map keyed by category name,
 * round-tripped as a JSON string with fastjson. loadScores turns stored text into an instance,
 * falling back to one with an empty map when the text is empty or cannot be parsed, and
 * getScoresStr turns an instance back into text. Between the two, updateScore adds clicks to the
 * map and get reads them back.
 */
package com.taobao.jusdk.model;

import com.alibaba.fastjson.JSON;
import com.taobao.jusdk.util.StringUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CategoryScores implements Serializable {

    public Map<String, CategoryItemScore> mCategoryScores;
    private static final long serialVersionUID = 7908805206341962964L;

    /**
     * get category scores
     */
    public CategoryItemScore get(final String categoryName) {
        // Returns null for an empty name, a missing map, or a category not yet scored.
        if (StringUtil.isEmpty(categoryName) || mCategoryScores == null) {
            return null;
        }
        return mCategoryScores.get(categoryName);
    }

    /**
     * Clicks add onto an existing entry and the time is overwritten: an entry with 3 clicks
     * updated with 2 ends at 5 with the new time. Nothing happens for an empty name or when the
     * map is null.
     */
    public void updateScore(String categoryName, int clickTimes,
            long currentTime) {
        if (StringUtil.isEmpty(categoryName) || mCategoryScores == null) {
            return;
        }
        if (mCategoryScores.containsKey(categoryName)) {
            CategoryItemScore ci = mCategoryScores.get(categoryName);
            ci.clickTimes += clickTimes;
            ci.time = currentTime;
        } else {
            CategoryItemScore ci = new CategoryItemScore();
            ci.clickTimes = clickTimes;
            ci.time = currentTime;
            mCategoryScores.put(categoryName, ci);
        }

    }

    public static class CategoryItemScore implements Serializable {
        private static final long serialVersionUID = 5171890554260451691L;
        public long clickTimes;
        public long time;
    }

    public static CategoryScores loadScores(String scoresStr) {
        CategoryScores scores = null;
        if (!StringUtil.isEmpty(scoresStr)) {
            try {
                scores = JSON.parseObject(scoresStr, CategoryScores.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Covers both empty input and a failed parse, so the caller gets an instance with a usable
        // map in those cases.
        if (scores == null) {
            scores = new CategoryScores();
            scores.mCategoryScores = new HashMap<String, CategoryScores.CategoryItemScore>();
        }
        return scores;
    }

    /**
     * Returns null for a null argument instead of serializing it.
     */
    public static String getScoresStr(CategoryScores scores) {
        if (scores != null) {
            return JSON.toJSONString(scores);
        }
        return null;

    }
}
