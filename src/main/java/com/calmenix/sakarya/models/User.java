/*
 * Profile record with a username and an email, built by the two-argument constructor for writing
 * and filled by the database client through the public fields when read.
 */
package com.calmenix.sakarya.models;

/**
 * The record under users/<uid>.
 */
public class User {

    public String username;
    public String email;

    public User() {
        // Default constructor required for calls to DataSnapshot.getValue(User.class)
    }

    public User(String username, String email) {
        this.username = username;
        this.email = email;
    }
}
