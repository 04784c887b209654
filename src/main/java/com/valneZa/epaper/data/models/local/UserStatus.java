package com.valneZa.epaper.data.models.local;

/**
 * Login state of the user at one moment; handed to UserStatusChangeListener on each change.
 */
public class UserStatus {

    private final boolean userLoggedIn;

    public UserStatus(boolean userLoggedIn) {
        this.userLoggedIn = userLoggedIn;
    }

    public boolean isUserLoggedIn() {
        return userLoggedIn;
    }

    @Override
    public String toString() {
        return "UserStatus{userLoggedIn=" + userLoggedIn + "}";
    }
}
