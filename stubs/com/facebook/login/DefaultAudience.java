// Stand-in for the Facebook login SDK: only the members this project calls.
package com.facebook.login;

public enum DefaultAudience {
    FRIENDS
}
