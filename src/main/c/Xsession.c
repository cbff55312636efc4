/***
 *** Native part of com.sun.dt.Xsession: acts through Xlib on the X window
 *** of a top-level AWT peer (on the X toolkit, the peer's getWindow()).
 ***/
#include <jni.h>
#include <X11/Xlib.h>
#include <X11/Xutil.h>

/***
 *** Open the display named by DISPLAY and find the peer's window
 *** @returns: the display, or NULL when there is no peer, window or display
 ***/
static Display *openPeer(JNIEnv *env, jobject peer, Window *window) {
    jmethodID getWindow;
    if (peer == NULL) return NULL;
    getWindow = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, peer), "getWindow", "()J");
    if (getWindow == NULL) return NULL;
    *window = (Window)(*env)->CallLongMethod(env, peer, getWindow);
    return XOpenDisplay(NULL);
}

JNIEXPORT void JNICALL Java_com_sun_dt_Xsession_XsessionWMcommand(JNIEnv *env, jclass cls, jobject peer, jstring cmdstr) {
    Window window; Display *display = openPeer(env, peer, &window);
    const char *cmd;
    if (display == NULL) return;
    cmd = (*env)->GetStringUTFChars(env, cmdstr, NULL);
    XSetCommand(display, window, (char **)&cmd, 1);
    (*env)->ReleaseStringUTFChars(env, cmdstr, cmd);
    XCloseDisplay(display);
}

JNIEXPORT void JNICALL Java_com_sun_dt_Xsession_XsessionIconify(JNIEnv *env, jclass cls, jobject peer) {
    Window window; Display *display = openPeer(env, peer, &window);
    if (display == NULL) return;
    XIconifyWindow(display, window, DefaultScreen(display));
    XCloseDisplay(display);
}

/*** Mapping the window again is how a client leaves the iconic state ***/
JNIEXPORT void JNICALL Java_com_sun_dt_Xsession_XsessionDeiconify(JNIEnv *env, jclass cls, jobject peer) {
    Window window; Display *display = openPeer(env, peer, &window);
    if (display == NULL) return;
    XMapRaised(display, window);
    XCloseDisplay(display);
}
