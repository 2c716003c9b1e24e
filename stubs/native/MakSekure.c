/*
 * Stand-in for the native MakSekure library that MitUtils.LoadMakSekure loads (the original
 * library is not part of this project). It recovers none of the original values:
 * QuavatecAdsService() returns the grid-ads server base from the Java system property
 * "gridads.server", else the environment variable GRIDADS_SERVER, else http://localhost:8765/
 * (read on every call); xsdjzfrop() returns this stand-in's own AES key, "StandInAesKey016",
 * with which the placeholder assets are encrypted.
 */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL
Java_quavatec_lock_screen_train_MitUtils_LoadMakSekure_QuavatecAdsService(JNIEnv *env, jobject self) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    jobject value = (*env)->CallStaticObjectMethod(env, system, get,
            (*env)->NewStringUTF(env, "gridads.server"));
    if (value != NULL) {
        return (jstring) value;
    }
    const char *server = getenv("GRIDADS_SERVER");
    return (*env)->NewStringUTF(env, server != NULL ? server : "http://localhost:8765/");
}

JNIEXPORT jstring JNICALL
Java_quavatec_lock_screen_train_MitUtils_LoadMakSekure_xsdjzfrop(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "StandInAesKey016");
}
