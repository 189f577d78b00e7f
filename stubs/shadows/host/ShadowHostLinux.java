// Host part for Robolectric (Android's own part): closing a descriptor through android.system.Os.
package host;

import android.system.ErrnoException;
import android.system.OsConstants;
import java.io.FileDescriptor;
import java.io.IOException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

/** Host part (Android's): Os.close closes the descriptor, which Robolectric's Linux leaves open. */
@Implements(className = "libcore.io.Linux", minSdk = 26, isInAndroidSdk = false)
public class ShadowHostLinux extends ShadowLinux {
    @Implementation
    protected void close(FileDescriptor fd) throws ErrnoException {
        try {
            HostFd.close(HostFd.number(fd));
        } catch (IOException e) {
            // Any failure is reported as EBADF, where a device's close passes on the errno that
            // close(2) gave.
            throw new ErrnoException("close", OsConstants.EBADF);
        }
    }
}
