/*
 * Turns the evaluation-request JSON into a list of rating items. The list is built once, in the
 * constructor, and read through the getter. Each object in the "evaList" array that has a score
 * becomes one item holding the score, the description and the label strings.
 */
package com.valvatro.second;

import com.valvatro.second.model.SealCSEvaluateItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The rating choices a customer-service agent sends when asking for an evaluation:
 * {"evaList":[{"score":5,"description":"非常满意","labels":["...", ...]}, ...]}.
 * Entries without a score are skipped; the list keeps the order of the JSON.
 */
public class SealCSEvaluateInfo {

    /**
     * Only the constructor fills this list, and the getter returns this same list, so a change
     * made by one caller is seen by every later caller.
     */
    private final List<SealCSEvaluateItem> mSealCSEvaluateInfoList = new ArrayList<>();

    public SealCSEvaluateInfo(JSONObject jsonObject) {
        // A null object, or an "evaList" that is missing or is not an array, leaves the list empty
        // instead of throwing.
        if (jsonObject == null) {
            return;
        }
        JSONArray array = jsonObject.optJSONArray("evaList");
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            // Array elements that are not objects are skipped as well. has("score") checks only
            // that the key is present, so a score that is not a number still passes and optInt
            // turns it into 0.
            if (object == null || !object.has("score")) {
                continue;
            }
            SealCSEvaluateItem item = new SealCSEvaluateItem();
            item.setScore(object.optInt("score"));
            // A missing description becomes "", never null.
            item.setDescription(object.optString("description", ""));
            JSONArray labelArray = object.optJSONArray("labels");
            List<String> labels = new ArrayList<>();
            if (labelArray != null) {
                for (int j = 0; j < labelArray.length(); j++) {
                    // Each element is read as text with null as the fallback, and only elements
                    // that come back null are dropped, so the label list never holds null.
                    String label = labelArray.optString(j, null);
                    if (label != null) {
                        labels.add(label);
                    }
                }
            }
            // Every item gets a list, which is empty when "labels" is absent.
            item.setLabels(labels);
            mSealCSEvaluateInfoList.add(item);
        }
    }

    public List<SealCSEvaluateItem> getSealCSEvaluateInfoList() {
        return mSealCSEvaluateInfoList;
    }
}
