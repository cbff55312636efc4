package com.sun.webaccess.store;

import com.sun.webaccess.realm.WebRealm;

import javax.servlet.http.HttpSession;

/***
 *** The user's preferences for a session (session value "uPrefs"),
 *** taken from the settings of the session's realm.
 ***/
public class WebStore {
    WebRealm webRealm;

    /***
     *** Take the realm of the session (session value "webRealm")
     *** @return false when the session has no realm
     ***/
    public boolean init(HttpSession session) {
	    // init must return true before getValue is used, because getValue reads through webRealm.
	    webRealm = (WebRealm)session.getValue("webRealm");
	    return webRealm != null;
    }

    /***
     *** @return the preference of that name, or null if unset
     ***/
    public Object getValue(String name) {
	    // Preferences are the realm's settings, so every session of one realm sees the same
	    // values.
	    return webRealm.getValue(name);
    }
}
