// Stand-in for the Google Sign-In SDK: only the members this project calls.
package com.google.android.gms.common.api;

public class Scope {
    public Scope(String scopeUri) {
    }
}
