// Stand-in for the MoEngage SDK's com.moengage.core.MoEngage (moe-android-sdk is not served, and
// the code calls it by the names b and c): the builder of the SDK's settings.
package com.moengage.core;

import android.app.Application;

import region.DataCenter;
import sdkconfig.LogConfig;
import sdkconfig.NotificationConfig;

public class MoEngage {

    public static class Builder {
        private final Application application;
        private final String appId;
        private final DataCenter dataCenter;
        private LogConfig logConfig;
        private NotificationConfig notificationConfig;

        public Builder(Application application, String appId, DataCenter dataCenter) {
            this.application = application;
            this.appId = appId;
            this.dataCenter = dataCenter;
        }

        /** Sets the SDK's logging. */
        public Builder b(LogConfig logConfig) {
            this.logConfig = logConfig;
            return this;
        }

        /** Sets the icons of the SDK's notifications. */
        public Builder c(NotificationConfig notificationConfig) {
            this.notificationConfig = notificationConfig;
            return this;
        }

        @Override
        public String toString() {
            return "app " + appId + " of " + application.getPackageName() + " in " + dataCenter
                    + ", " + logConfig + ", " + notificationConfig;
        }
    }
}
