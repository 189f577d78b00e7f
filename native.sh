#!/usr/bin/env bash
# Run by Maven in generate-sources: builds the native parts with gcc into $1/jniLibs, which stands
# for the app's nativeLibraryDir (the JVM's java.library.path): the app's own libopenvpnutil.so
# (src/main/cpp), and from stubs/ the host's libhostfd.so and the OpenVPN program's stand-in
# libvpn5.so. $2 is the JDK, for the JNI headers.
set -euo pipefail
base=$(cd "$(dirname "$0")" && pwd)
out=$1/jniLibs
jni=(-shared -fPIC -I"$2/include" -I"$2/include/linux")
mkdir -p "$out"
gcc "${jni[@]}" -o "$out/libopenvpnutil.so" "$base/src/main/cpp/openvpnutil.c"
gcc "${jni[@]}" -o "$out/libhostfd.so" "$base/stubs/shadows/host/hostfd.c"
gcc -o "$out/libvpn5.so" "$base/stubs/openvpn/openvpn.c"
