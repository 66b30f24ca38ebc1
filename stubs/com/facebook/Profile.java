// Stand-in for the Facebook login SDK: only the members this project calls.
package com.facebook;

public class Profile {
    private static Profile current;

    private final String name;

    public Profile(String name) {
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    /** Sets the current profile and tells every tracking ProfileTracker. */
    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        ProfileTracker.notifyAll(old, profile);
    }

    public String getName() {
        return name;
    }
}
