// Host part for Robolectric (Android's own part): descriptor calls a device's runtime makes and
// the JDK does not, in hostfd.c (libhostfd.so, built with the app's native libraries).
package host;

import java.io.FileDescriptor;
import java.io.IOException;

class HostFd {
    static {
        System.loadLibrary("hostfd");
    }

    /** The descriptor number of a JDK socket channel. */
    static native int channelFd(Object channel);

    static native int number(FileDescriptor fd);

    static native FileDescriptor descriptor(int number);

    /** Reads into b; received gets the count of the descriptors that came along, then their numbers. */
    static native int read(int socket, byte[] b, int off, int len, int[] received) throws IOException;

    /** Writes b, with the descriptors numbered in fds (or none) along with it. */
    static native void write(int socket, byte[] b, int off, int len, int[] fds) throws IOException;

    static native int dup(int fd) throws IOException;

    static native void close(int fd) throws IOException;

    static native void shutdown(int socket);

    /** A connected pair of AF_UNIX packet sockets. */
    static native int[] socketpair() throws IOException;

    static native boolean peerClosed(int socket);
}
