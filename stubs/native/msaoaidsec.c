/*
 * Stand-in for the device-id SDK's native library libmsaoaidsec.so, which MainApplication loads with
 * System.loadLibrary("msaoaidsec"). The SDK itself is not part of this build; this library only
 * lets the load succeed. Built for the host machine by build/android.sh.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return JNI_VERSION_1_6;
}
