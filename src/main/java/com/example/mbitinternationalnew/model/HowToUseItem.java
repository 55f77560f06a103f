/*
 * Holds a question, a picture, a version and a list of steps. setThemeName writes the question and
 * setThemeList replaces the steps, so theme-style setter names fill this page's fields.
 */
package com.example.mbitinternationalnew.model;

import java.util.ArrayList;

/**
 * One question of the how-to-use page with its answer steps.
 */
public class HowToUseItem {

    private String question = "";
    private String image = "";
    private String appVersion = "";
    /**
     * setThemeList stores the caller's list itself, so the caller's later changes show through
     * getSteps. Starting empty keeps getSteps non-null until then.
     */
    private ArrayList<String> steps = new ArrayList<>();

    public void setThemeName(String question) {
        this.question = question;
    }

    public String getQuestion() {
        return question;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setThemeList(ArrayList<String> steps) {
        this.steps = steps;
    }

    public ArrayList<String> getSteps() {
        return steps;
    }

}
