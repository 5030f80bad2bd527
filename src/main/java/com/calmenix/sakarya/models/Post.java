/*
 * Post record the database client fills by field name and that toMap turns into a key-value map
 * for writing. A new post starts with starCount at zero and an empty stars map, which the
 * constructor leaves alone.
 */
package com.calmenix.sakarya.models;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A post under subjects/ and user-posts/, and in the same shape a group under users/group/ and a
 * student's record under users/student/.
 */
public class Post {

    // Declared with title first and author last, the order toMap keeps: GroupListListener reads a
    // group's text form as one "...title=..., author=<user>}" block.
    public String title;
    public String uid;
    public String body;
    public String image;
    public String ttime;
    public int radio;
    public int starCount = 0;
    public Map<String, Boolean> stars = new HashMap<>();
    public String author;

    public Post() {
        // Default constructor required for calls to DataSnapshot.getValue(Post.class)
    }

    public Post(String uid, String author, String title, String body, String image, String ttime, int radio) {
        this.uid = uid;
        this.author = author;
        this.title = title;
        this.body = body;
        this.image = image;
        this.ttime = ttime;
        this.radio = radio;
    }

    public Map<String, Object> toMap() {
        // A LinkedHashMap keeps insertion order, which is what holds the title-first, author-last
        // order; a HashMap would give no fixed order.
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("title", title);
        result.put("uid", uid);
        result.put("body", body);
        result.put("image", image);
        result.put("ttime", ttime);
        // Stored as a number; read back untyped it comes as a Long, as the 1L in
        // NewPostActivityTest shows.
        result.put("radio", radio);
        result.put("starCount", starCount);
        result.put("stars", stars);
        result.put("author", author);
        return result;
    }
}
