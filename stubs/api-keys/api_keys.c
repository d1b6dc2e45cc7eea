/*
 * Stand-in for the app's native library "api-keys" (System.loadLibrary("api-keys") in
 * co.valmera.app.ValmeraApplication), whose source is not in the first commit. It holds no key:
 * getMagic() and getNewMagic() return the settings VALMERA_MAGIC and VALMERA_NEW_MAGIC
 * (environment variables), or "" when they are unset.
 * Built by Maven (exec-maven-plugin, generate-sources) into target/native/libapi-keys.so.
 */
#include <jni.h>
#include <stdlib.h>

static jstring setting(JNIEnv *env, const char *name) {
    const char *value = getenv(name);
    return (*env)->NewStringUTF(env, value != NULL ? value : "");
}

JNIEXPORT jstring JNICALL
Java_co_valmera_app_ValmeraApplication_getMagic(JNIEnv *env, jclass clazz) {
    (void) clazz;
    return setting(env, "VALMERA_MAGIC");
}

JNIEXPORT jstring JNICALL
Java_co_valmera_app_ValmeraApplication_getNewMagic(JNIEnv *env, jclass clazz) {
    (void) clazz;
    return setting(env, "VALMERA_NEW_MAGIC");
}
