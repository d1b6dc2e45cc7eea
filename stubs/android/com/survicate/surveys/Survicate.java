// Stand-in for the Survicate SDK (com.survicate:survicate-sdk), which no registry serves here; in-app
// surveys that need Survicate's service. It keeps the traits and shows no survey.
package com.survicate.surveys;

import android.content.Context;

import com.survicate.surveys.traits.UserTrait;

import java.util.ArrayList;
import java.util.List;

public class Survicate {

    private static final List<UserTrait> userTraits = new ArrayList<>();

    public static void init(Context context) {
    }

    public static void enterScreen(String screenKey) {
    }

    public static void invokeEvent(String eventName) {
    }

    public static synchronized void setUserTraits(List<UserTrait> traits) {
        userTraits.addAll(traits);
    }

    public static synchronized void reset() {
        userTraits.clear();
    }
}
