package com.valvatro.second.model;

import java.util.List;

/**
 * One choice of the customer-service rating dialog: its score and the text shown for it.
 */
public class SealCSEvaluateItem {

    private int score;
    private String description;
    private List<String> labels;

    public SealCSEvaluateItem() {
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }
}
