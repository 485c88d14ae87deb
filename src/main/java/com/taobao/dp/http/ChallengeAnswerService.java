/*
 * Parses a server challenge from JSON into a ResAnswerData. The challenge's algorithm field is
 * JSON array text, which becomes a list of StrategyData entries. Both parsers catch every
 * exception and return null on failure, so callers must check for null. The getInstance singleton
 * holds no state.
 */
package com.taobao.dp.http;

import com.taobao.dp.bean.ResAnswerData;
import com.taobao.dp.strategy.StrategyData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChallengeAnswerService {
    private static ChallengeAnswerService changeAnswer = null;
    private static String TAG = "Challenge";

    public static ChallengeAnswerService getInstance() {
        if (changeAnswer == null) {
            changeAnswer = new ChallengeAnswerService();
        }
        return changeAnswer;
    }

    /**
     * Every key is optional, and an absent key leaves the bean's default. The method returns null
     * if jsonData is not valid JSON or a present value has the wrong type.
     */
    public static ResAnswerData answerDataJsonParse(String jsonData) {
        try {
            JSONObject answerJson = new JSONObject(jsonData);
            ResAnswerData answerData = new ResAnswerData();
            if(answerJson.has("answer")) {
                answerData.setAnswer(answerJson.getString("answer"));
            }
            if(answerJson.has("sid")) {
                answerData.setSid(answerJson.getString("sid"));
            }
            if(answerJson.has("verified")) {
                answerData.setVerified(answerJson.getBoolean("verified"));
            }
            if(answerJson.has("algorithm")) {
                // The value is read as a string and parsed again as a JSON array. If that inner
                // parse fails, null is stored as the algorithm.
                answerData.setAlgorithm(jsonParse(answerJson.getString("algorithm")));
            }
            return answerData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static List<StrategyData> jsonParse(String jsonData) {
        List<StrategyData> list = new ArrayList<StrategyData>();
        try {
            JSONArray array = new JSONArray(jsonData);
            // Each array element becomes one StrategyData, appended in array order, which is the
            // order handed to Calculator.calculateReversePolish.
            for(int i = 0; i < array.length(); i++) {
                StrategyData strategyData = new StrategyData();
                JSONObject strategyJson = array.getJSONObject(i);
                if(strategyJson.has("type")) {
                    strategyData.setType(strategyJson.getString("type"));
                }
                if(strategyJson.has("name")) {
                    strategyData.setName(strategyJson.getString("name"));
                }
                if(strategyJson.has("value")) {
                    strategyData.setValue(strategyJson.getString("value"));
                }
                list.add(strategyData);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any malformed element discards the whole list rather than returning a partial one.
        return null;
    }
}
