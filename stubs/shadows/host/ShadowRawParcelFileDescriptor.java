// Host part for Robolectric (Android's own part): ParcelFileDescriptor over any descriptor.
package host;

import android.os.ParcelFileDescriptor;
import java.io.FileDescriptor;
import java.io.IOException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowParcelFileDescriptor;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Host part (Android's): on a device a ParcelFileDescriptor holds any descriptor, a socket or a
 * tun among them, and dup() duplicates it; Robolectric's own holds a file and dup() copies its
 * content. The descriptors made here (dup, and the host's tun) are held as they are.
 */
@Implements(ParcelFileDescriptor.class)
public class ShadowRawParcelFileDescriptor extends ShadowParcelFileDescriptor {
    /** The descriptor held, for those made here; Robolectric's file ones leave it null. */
    private FileDescriptor raw;

    static ParcelFileDescriptor wrap(int number) {
        FileDescriptor fd = HostFd.descriptor(number);
        ParcelFileDescriptor pfd =
                ReflectionHelpers.callConstructor(ParcelFileDescriptor.class, ClassParameter.from(FileDescriptor.class, fd));
        ShadowRawParcelFileDescriptor shadow = Shadow.extract(pfd);
        shadow.raw = fd;
        return pfd;
    }

    @Implementation
    protected static ParcelFileDescriptor dup(FileDescriptor orig) throws IOException {
        return wrap(HostFd.dup(HostFd.number(orig)));
    }

    @Implementation
    @Override
    protected FileDescriptor getFileDescriptor() {
        return raw != null ? raw : super.getFileDescriptor();
    }

    @Implementation
    @Override
    protected int getFd() {
        return raw != null ? HostFd.number(raw) : super.getFd();
    }

    /** Hands the number of a descriptor made here to the caller, who closes it from then on. */
    @Implementation
    protected int detachFd() {
        int number = HostFd.number(raw);
        raw = null;
        return number;
    }

    @Implementation
    @Override
    protected void close() throws IOException {
        if (raw != null) {
            HostFd.close(HostFd.number(raw));
            raw = null;
        } else {
            super.close();
        }
    }
}
