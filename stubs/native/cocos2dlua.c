/* Stand-in for the Cocos2d-x engine's native library: hands each native call to Cocos2dxEngine. */
#include <jni.h>
#include <stdio.h>

static jstring num(JNIEnv *env, jint n) {
    char buf[16];
    snprintf(buf, sizeof buf, "%d", (int) n);
    return (*env)->NewStringUTF(env, buf);
}

static void deliver(JNIEnv *env, const char *method, jsize count, jstring *args) {
    jclass engine = (*env)->FindClass(env, "org/cocos2dx/lib/Cocos2dxEngine");
    if (engine == NULL) {
        return;
    }
    jmethodID receive = (*env)->GetStaticMethodID(env, engine, "receive", "(Ljava/lang/String;[Ljava/lang/String;)V");
    jobjectArray array = (*env)->NewObjectArray(env, count, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (jsize i = 0; i < count; i++) {
        (*env)->SetObjectArrayElement(env, array, i, args[i]);
    }
    (*env)->CallStaticVoidMethod(env, engine, receive, (*env)->NewStringUTF(env, method), array);
}

JNIEXPORT void JNICALL Java_com_renvanex_sgs_SdkHelper_onExcuteResult(JNIEnv *env, jclass cls, jstring result) {
    jstring args[] = {result};
    deliver(env, "onExcuteResult", 1, args);
}

JNIEXPORT void JNICALL Java_com_renvanex_sgs_SdkHelper_onExcuteHandlerResult(JNIEnv *env, jclass cls, jint handler, jstring result) {
    jstring args[] = {num(env, handler), result};
    deliver(env, "onExcuteHandlerResult", 2, args);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_SgsVideoViewHelper_nativeExecuteVideoCallback(JNIEnv *env, jclass cls, jint tag, jint event, jint extra) {
    jstring args[] = {num(env, tag), num(env, event), num(env, extra)};
    deliver(env, "nativeExecuteVideoCallback", 3, args);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_SgsVideoViewHelper_nativeExecuteChatCallback(JNIEnv *env, jclass cls, jint tag, jstring cmdId, jstring message) {
    jstring args[] = {num(env, tag), cmdId, message};
    deliver(env, "nativeExecuteChatCallback", 3, args);
}
