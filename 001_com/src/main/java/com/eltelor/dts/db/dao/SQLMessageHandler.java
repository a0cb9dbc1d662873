package com.eltelor.dts.db.dao;

/**
 * Turns the constraint named in a database error into a message for the user. A null
 * constraint (one that could not be parsed) gives the generic message.
 */
public class SQLMessageHandler {

    public static String handleUniqueConstraint(String constraint) {
        if (constraint == null)
            return "The object already exists.";
        return "The object already exists (constraint " + constraint + ").";
    }

    public static String handleForeignKeyConstraint(String constraint) {
        if (constraint == null)
            return "The object refers to, or is referred to by, another object.";
        return "The object refers to, or is referred to by, another object (constraint " + constraint + ").";
    }
}
