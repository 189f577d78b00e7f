// Stand-in for the host's AF_UNIX sockets, which Robolectric lacks: android.net.LocalSocket over
// JDK 17 unix-domain channels. bind() binds at a short path under /tmp (the 108-byte socket path
// limit is shorter than Robolectric's folders) and links the requested path to it; sockets that
// LocalServerSocket.accept() returns read and write their channel.
package host;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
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

    final FileDescriptor fd = new FileDescriptor();
    ServerSocketChannel server;
    Path serverPath;
    SocketChannel channel;
    private InputStream in;
    private OutputStream out;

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

    // Plain streams over read/write: the JDK's channel streams share one lock, so a blocked
    // read would hold up a write from another thread.
    @Implementation
    protected synchronized InputStream getInputStream() throws IOException {
        if (channel == null) {
            throw new IOException("not connected");
        }
        if (in == null) {
            in = new InputStream() {
                @Override
                public int read() throws IOException {
                    byte[] b = new byte[1];
                    return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
                }

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    return len == 0 ? 0 : channel.read(ByteBuffer.wrap(b, off, len));
                }

                @Override
                public void close() throws IOException {
                    channel.close();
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
            out = new OutputStream() {
                @Override
                public void write(int b) throws IOException {
                    write(new byte[] {(byte) b}, 0, 1);
                }

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    ByteBuffer buffer = ByteBuffer.wrap(b, off, len);
                    while (buffer.hasRemaining()) {
                        channel.write(buffer);
                    }
                }

                @Override
                public void close() throws IOException {
                    channel.close();
                }
            };
        }
        return out;
    }

    @Implementation
    protected void close() throws IOException {
        if (channel != null) {
            channel.close();
        }
        if (server != null) {
            server.close();
            Files.deleteIfExists(serverPath);
        }
    }
}
