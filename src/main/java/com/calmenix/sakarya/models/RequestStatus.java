/*
 * Enrollment record whose three strings each hold uids joined by commas; the database client reads
 * it by field name, and toMap gives the key-value form for writing.
 */
package com.calmenix.sakarya.models;

import java.util.HashMap;
import java.util.Map;

/**
 * The enrollment record under students/<subject>: comma-joined uid lists.
 */
public class RequestStatus {

    public String accepted;
    public String rejected;
    /**
     * A new request adds a comma and then the uid, as LessonsActivityTest checks with endsWith.
     */
    public String requested;

    public RequestStatus() {
        // Default constructor required for calls to DataSnapshot.getValue(RequestStatus.class)
    }

    public RequestStatus(String accepted, String rejected, String requested) {
        this.accepted = accepted;
        this.rejected = rejected;
        this.requested = requested;
    }

    public Map<String, Object> toMap() {
        // Key order does not matter here, unlike Post.toMap.
        Map<String, Object> result = new HashMap<>();
        result.put("accepted", accepted);
        result.put("rejected", rejected);
        result.put("requested", requested);
        return result;
    }
}
