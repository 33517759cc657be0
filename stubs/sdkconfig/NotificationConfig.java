// Stand-in for the MoEngage SDK's notification settings (moe-android-sdk is not served).
package sdkconfig;

public class NotificationConfig {
    private final int smallIcon;
    private final int largeIcon;

    public NotificationConfig(int smallIcon, int largeIcon) {
        this.smallIcon = smallIcon;
        this.largeIcon = largeIcon;
    }

    @Override
    public String toString() {
        return "notification icons 0x" + Integer.toHexString(smallIcon) + "/0x" + Integer.toHexString(largeIcon);
    }
}
