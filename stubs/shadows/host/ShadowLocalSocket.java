// Stand-in for the host's AF_UNIX sockets, which Robolectric lacks: android.net.LocalSocket over
// JDK 17 unix-domain channels. bind() binds at a short path under /tmp (the 108-byte socket path
// limit is shorter than Robolectric's folders) and links the requested path to it; sockets that
// LocalServerSocket.accept() returns read and write their channel, with the descriptors that go
// along (SCM_RIGHTS, through HostFd).
package host;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LocalSocket.class)
public class ShadowLocalSocket {
    /** Bound sockets by their descriptor, for LocalServerSocket(FileDescriptor). */
    static final Map<FileDescriptor, ShadowLocalSocket> BOUND =
            Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * A FileDescriptor with no OS descriptor behind it, used only as the key in BOUND, where
     * Android's LocalSocket hands out the socket's own descriptor.
     */
    final FileDescriptor fd = new FileDescriptor();
    ServerSocketChannel server;
    Path serverPath;
    SocketChannel channel;
    private InputStream in;
    private OutputStream out;
    private volatile FileDescriptor[] inbound;
    private volatile FileDescriptor[] outbound;

    @Implementation
    protected void bind(LocalSocketAddress endpoint) throws IOException {
        if (server != null) {
            throw new IOException("already bound");
        }
        Path path = Files.createTempFile(Path.of("/tmp"), "ls", ".sock");
        Files.delete(path);
        ServerSocketChannel ch = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        ch.bind(UnixDomainSocketAddress.of(path));
        // Like the host, a filesystem name left from an earlier socket is unlinked first.
        Path name = Path.of(endpoint.getName());
        Files.deleteIfExists(name);
        Files.createSymbolicLink(name, path);
        server = ch;
        serverPath = path;
        BOUND.put(fd, this);
    }

    @Implementation
    protected boolean isBound() {
        return server != null;
    }

    @Implementation
    protected boolean isConnected() {
        return channel != null;
    }

    @Implementation
    protected FileDescriptor getFileDescriptor() {
        return fd;
    }

    // Plain streams over the channel's descriptor: the JDK's channel streams share one lock, so a
    // blocked read would hold up a write from another thread, and they pass no descriptors.
    @Implementation
    protected synchronized InputStream getInputStream() throws IOException {
        if (channel == null) {
            throw new IOException("not connected");
        }
        if (in == null) {
            int socket = HostFd.channelFd(channel);
            in = new InputStream() {
                @Override
                public int read() throws IOException {
                    byte[] b = new byte[1];
                    return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
                }

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    if (len == 0) {
                        return 0;
                    }
                    int[] received = new int[9];
                    int n = HostFd.read(socket, b, off, len, received);
                    if (received[0] > 0) {
                        inbound = new FileDescriptor[received[0]];
                        for (int i = 0; i < received[0]; i++) {
                            inbound[i] = HostFd.descriptor(received[i + 1]);
                        }
                    }
                    return n == 0 ? -1 : n;
                }

                @Override
                public void close() throws IOException {
                    ShadowLocalSocket.this.close();
                }
            };
        }
        return in;
    }

    @Implementation
    protected synchronized OutputStream getOutputStream() throws IOException {
        if (channel == null) {
            throw new IOException("not connected");
        }
        if (out == null) {
            int socket = HostFd.channelFd(channel);
            out = new OutputStream() {
                @Override
                public void write(int b) throws IOException {
                    write(new byte[] {(byte) b}, 0, 1);
                }

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    FileDescriptor[] fds = outbound;
                    int[] numbers = fds == null ? null : new int[fds.length];
                    for (int i = 0; numbers != null && i < fds.length; i++) {
                        numbers[i] = HostFd.number(fds[i]);
                    }
                    HostFd.write(socket, b, off, len, numbers);
                }

                @Override
                public void close() throws IOException {
                    ShadowLocalSocket.this.close();
                }
            };
        }
        return out;
    }

    /** The descriptors that came with the latest read that brought some; taken once. */
    @Implementation
    protected FileDescriptor[] getAncillaryFileDescriptors() {
        FileDescriptor[] fds = inbound;
        inbound = null;
        return fds;
    }

    /** Descriptors that go along with each write until set again. */
    @Implementation
    protected void setFileDescriptorsForSend(FileDescriptor[] fds) {
        outbound = fds;
    }

    @Implementation
    protected void close() throws IOException {
        if (channel != null) {
            // A read blocked in the descriptor is not the channel's own: shutting it down ends it.
            if (channel.isOpen()) {
                HostFd.shutdown(HostFd.channelFd(channel));
            }
            channel.close();
        }
        if (server != null) {
            server.close();
            Files.deleteIfExists(serverPath);
        }
    }
}
