// Stand-in for the Intercom SDK (io.intercom.android:intercom-sdk-base 10.6.0). The served AAR
// does not start alone: its runtime closure (Jetpack Compose 1.0.2, coil, Intercom's twig, nexus
// and composer modules, kotlinx-serialization) is named in its POM without AAR types, and
// Intercom.initialize fails without it (NoClassDefFoundError com/intercom/twig/Twig); the
// messenger itself needs Intercom's service. It keeps what the app sets and opens nothing.
package io.intercom.android.sdk;

import java.util.HashMap;
import java.util.Map;

public class UserAttributes {

    private final Map<String, Object> attributes;

    private UserAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    public static class Builder {

        private final Map<String, Object> attributes = new HashMap<>();

        public Builder withUserId(String userId) {
            attributes.put("user_id", userId);
            return this;
        }

        public Builder withEmail(String email) {
            attributes.put("email", email);
            return this;
        }

        public Builder withName(String name) {
            attributes.put("name", name);
            return this;
        }

        public Builder withPhone(String phone) {
            attributes.put("phone", phone);
            return this;
        }

        public Builder withCustomAttributes(Map<String, ?> customAttributes) {
            attributes.putAll(customAttributes);
            return this;
        }

        public UserAttributes build() {
            return new UserAttributes(new HashMap<>(attributes));
        }
    }
}
