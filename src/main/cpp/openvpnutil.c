// libopenvpnutil: the app's native part, loaded by protocol.openvpn.lib.NativeUtil.
#include <jni.h>
#include <unistd.h>

/* Closes the descriptor with this number: the app's copy of one it has handed over. */
JNIEXPORT void JNICALL Java_protocol_openvpn_lib_NativeUtil_jniclose(JNIEnv *env, jobject self, jint fdint) {
    close(fdint);
}
