package com.example.mycompany.mytracker;

/**
 * Immutable pair of a display name and a phone number, set once in the constructor and read
 * through two getters.
 */
public class User {
    private String userName;
    private String phoneNumber;

    public User(String userName, String phoneNumber) {
        this.userName = userName;
        this.phoneNumber = phoneNumber;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
