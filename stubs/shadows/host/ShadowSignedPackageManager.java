// Host part for Robolectric (Android's own part): the package's signing certificate.
package host;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import java.nio.charset.StandardCharsets;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * Host part (Android's): an installed package carries its signing certificate, which Robolectric's
 * package info leaves out. The app reads it for every request it signs.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class ShadowSignedPackageManager extends ShadowApplicationPackageManager {
    static final Signature SIGNATURE =
            new Signature("robolectric host signing certificate".getBytes(StandardCharsets.UTF_8));

    @Implementation
    @Override
    protected PackageInfo getPackageInfo(String packageName, int flags) throws NameNotFoundException {
        PackageInfo info = super.getPackageInfo(packageName, flags);
        // Set whatever the flags are, with one fixed signature for every package; a device fills
        // signatures only when GET_SIGNATURES is asked for, with each package's own certificate.
        if (info.signatures == null) {
            info.signatures = new Signature[] {SIGNATURE};
        }
        return info;
    }
}
