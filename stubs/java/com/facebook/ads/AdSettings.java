/* Stand-in for Facebook Audience Network AdSettings: only the members the app calls. */
package com.facebook.ads;

public class AdSettings {
    private static TestAdType testAdType = TestAdType.DEFAULT;

    public static void setTestAdType(TestAdType type) {
        testAdType = type;
    }

    public static TestAdType getTestAdType() {
        return testAdType;
    }

    public enum TestAdType {
        /**
         * Only DEFAULT exists in this stub; the library defines further test ad types.
         */
        DEFAULT;

        public String getAdTypeString() {
            return name();
        }
    }
}
