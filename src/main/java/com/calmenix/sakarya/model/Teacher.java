/*
 * Filled by the database client by field name, so Id and Lesson must match the capitalised keys
 * AppDriver.writeTeacher writes.
 */
package com.calmenix.sakarya.model;

/**
 * The record under teachers/<userName>: the teacher's uid and the lesson they teach.
 */
public class Teacher {

    public String Id;
    public String Lesson;

    public Teacher() {
        // Default constructor required for calls to DataSnapshot.getValue(Teacher.class)
    }
}
