/*
 * Stand-in for the Survicate surveys SDK (com.survicate.surveys; own repository only, not
 * served): screen, event and user-trait reports that would trigger surveys. No survey service
 * is reachable here, so nothing is done.
 */
package com.survicate.surveys;

import com.survicate.surveys.traits.UserTrait;

import java.util.List;

public class Survicate {

    public static void enterScreen(String screenName) {
    }

    public static void leaveScreen(String screenName) {
    }

    public static void invokeEvent(String eventName) {
    }

    public static void setUserTraits(List<UserTrait> traits) {
    }
}
