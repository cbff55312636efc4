/***
 *** Native part of com.sun.webaccess.utils.Utils:
 *** user and group ids from the system's user database
 ***/
#include <jni.h>
#include <pwd.h>
#include <string.h>

/***
 *** getXID - the id of user 'name': its uid when flag is "uid", else its gid
 *** @returns: -1 when there is no such user
 ***/
JNIEXPORT jint JNICALL Java_com_sun_webaccess_utils_Utils_getXID(JNIEnv *env, jclass cls, jstring name, jstring flag) {
    const char *user = (*env)->GetStringUTFChars(env, name, NULL);
    const char *what = (*env)->GetStringUTFChars(env, flag, NULL);
    struct passwd *pw = getpwnam(user);
    jint id = -1;
    if (pw != NULL) id = strcmp(what, "uid") == 0 ? (jint)pw->pw_uid : (jint)pw->pw_gid;
    (*env)->ReleaseStringUTFChars(env, name, user);
    (*env)->ReleaseStringUTFChars(env, flag, what);
    return id;
}
