// Stand-in for the Survicate SDK (com.survicate:survicate-sdk), which no registry serves here; in-app
// surveys that need Survicate's service. It keeps the traits and shows no survey.
package com.survicate.surveys.traits;

public class UserTrait {

    private final String name;
    private final String value;

    public UserTrait(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public static class UserId extends UserTrait {

        public UserId(String userId) {
            super("user_id", userId);
        }
    }
}
