// Stand-in for the Facebook login SDK: only the members this project calls.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {
    private static final List<ProfileTracker> TRACKERS = new ArrayList<>();

    public ProfileTracker() {
        synchronized (TRACKERS) {
            TRACKERS.add(this);
        }
    }

    public void stopTracking() {
        synchronized (TRACKERS) {
            TRACKERS.remove(this);
        }
    }

    public boolean isTracking() {
        synchronized (TRACKERS) {
            return TRACKERS.contains(this);
        }
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    /**
     * Trackers run at once on the caller's thread; the SDK notifies them by local broadcast.
     */
    static void notifyAll(Profile oldProfile, Profile currentProfile) {
        List<ProfileTracker> copy;
        synchronized (TRACKERS) {
            copy = new ArrayList<>(TRACKERS);
        }
        for (ProfileTracker tracker : copy) {
            if (tracker.isTracking()) {
                tracker.onCurrentProfileChanged(oldProfile, currentProfile);
            }
        }
    }
}
