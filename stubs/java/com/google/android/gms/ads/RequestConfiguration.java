/* Stand-in for Google Mobile Ads (play-services-ads 19.x) RequestConfiguration: only the members the app calls. */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only test device IDs; the library's child-directed, under-age and max-content-rating
 * settings are absent.
 */
public class RequestConfiguration {
    private final List<String> testDeviceIds;

    RequestConfiguration(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    public List<String> getTestDeviceIds() {
        return testDeviceIds;
    }

    @Override
    public String toString() {
        return "RequestConfiguration{testDeviceIds=" + testDeviceIds + "}";
    }

    public static class Builder {
        private List<String> testDeviceIds = new ArrayList<>();

        public Builder setTestDeviceIds(List<String> ids) {
            testDeviceIds = ids == null ? new ArrayList<String>() : new ArrayList<>(ids);
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(testDeviceIds);
        }
    }
}
