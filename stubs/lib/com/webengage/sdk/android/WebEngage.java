// Stand-in for WebEngage's Android SDK (no registry serves it): the current user's attributes,
// kept in memory instead of being sent to WebEngage.
package com.webengage.sdk.android;

import java.util.HashMap;
import java.util.Map;

public final class WebEngage {
    private static final WebEngage INSTANCE = new WebEngage();
    private final User user = new User();

    public static WebEngage get() { return INSTANCE; }

    public User user() { return user; }

    public static final class User {
        public final Map<String, Object> attributes = new HashMap<>();

        public void setAttribute(String key, String value) { attributes.put(key, value); }
        public void setAttribute(String key, Integer value) { attributes.put(key, value); }
        public void setAttribute(String key, Double value) { attributes.put(key, value); }
        public void setAttribute(String key, Boolean value) { attributes.put(key, value); }
    }
}
