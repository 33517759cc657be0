// Stand-in for the MoEngage SDK's log settings (moe-android-sdk is not served).
package sdkconfig;

public class LogConfig {
    private final int level;
    private final boolean enabledForReleaseBuild;

    public LogConfig(int level, boolean enabledForReleaseBuild) {
        this.level = level;
        this.enabledForReleaseBuild = enabledForReleaseBuild;
    }

    @Override
    public String toString() {
        return "log level " + level + (enabledForReleaseBuild ? ", also in release builds" : "");
    }
}
