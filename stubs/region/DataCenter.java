// Stand-in for the MoEngage SDK's data-centre type (moe-android-sdk is not served): where the
// app's MoEngage data is kept.
package region;

public enum DataCenter {
    DATA_CENTER_1,
    DATA_CENTER_2,
    DATA_CENTER_3
}
