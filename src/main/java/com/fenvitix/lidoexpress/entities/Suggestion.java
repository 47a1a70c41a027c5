/*
 * Holds a name, phone and suggestion set once by the constructor; the private fields have no
 * accessors.
 */
package com.fenvitix.lidoexpress.entities;

public class Suggestion {
    private String name;
    private String phone;
    private String suggestion;

    public Suggestion(String name, String phone, String suggestion) {
        this.name = name;
        this.phone = phone;
        this.suggestion = suggestion;
    }
}
