// Stand-in for the MoEngage SDK's initialiser (moe-android-sdk is not served): starts the SDK with
// the built settings. There is no MoEngage server here, so nothing is sent.
package sdkinit;

import android.content.Context;
import android.util.Log;

import com.moengage.core.MoEngage;

public final class SdkInitializer {

    private SdkInitializer() {
    }

    public static void initialize(Context context, MoEngage.Builder builder) {
        Log.i("MoEngage", "SDK started for " + builder);
    }
}
