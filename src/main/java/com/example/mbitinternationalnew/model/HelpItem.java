/*
 * Each setter returns this, and setImage and setText forward to setImageResource and setDetails.
 * Either pair of names builds the same item in one chained expression.
 */
package com.example.mbitinternationalnew.model;

/**
 * One page of the saver help lists: a picture, a title and its text. The setters chain.
 */
public class HelpItem {

    /**
     * image is 0 and the strings are empty until set, so the getters never return null unless a
     * setter was given null.
     */
    private int image;
    private String title = "";
    private String description = "";

    public HelpItem setImageResource(int image) {
        this.image = image;
        return this;
    }

    public HelpItem setImage(int image) {
        return setImageResource(image);
    }

    public HelpItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public HelpItem setDetails(String description) {
        this.description = description;
        return this;
    }

    public HelpItem setText(String description) {
        return setDetails(description);
    }

    public int getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
