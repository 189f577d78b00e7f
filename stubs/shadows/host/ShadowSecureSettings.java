// Host part for Robolectric (Android's own part): the device's ANDROID_ID.
package host;

import android.content.ContentResolver;
import android.provider.Settings;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/**
 * Host part (Android's): a device has an ANDROID_ID from its first boot, which Robolectric's
 * secure settings leave unset. The app sends it with its server-list request.
 */
@Implements(Settings.Secure.class)
public class ShadowSecureSettings extends ShadowSettings.ShadowSecure {
    static final String ANDROID_ID = "9774d56d682e549c";

    @Implementation
    protected static String getString(ContentResolver cr, String name) {
        String value = ShadowSettings.ShadowSecure.getString(cr, name);
        // The same fixed value on every run, where each device has its own ANDROID_ID.
        return value == null && Settings.Secure.ANDROID_ID.equals(name) ? ANDROID_ID : value;
    }
}
