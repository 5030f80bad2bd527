/*
 * Comment record the database client reads through the no-argument constructor and public fields,
 * and that the five-argument constructor builds for writing.
 */
package com.calmenix.sakarya.models;

/**
 * A comment under post-comments/<postKey>; image is Base64 JPEG text or null.
 */
public class Comment {

    public String uid;
    public String author;
    public String text;
    public String image;
    public int radio;

    public Comment() {
        // Default constructor required for calls to DataSnapshot.getValue(Comment.class)
    }

    /**
     * Copies each argument unchanged; nothing here is checked.
     */
    public Comment(String uid, String author, String text, String image, int radio) {
        this.uid = uid;
        this.author = author;
        this.text = text;
        this.image = image;
        this.radio = radio;
    }
}
