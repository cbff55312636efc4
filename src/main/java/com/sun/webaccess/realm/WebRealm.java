package com.sun.webaccess.realm;

import com.sun.webaccess.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.http.HttpSession;

/***
 *** A realm: its settings, read from <realmType>.properties in the folder
 *** named by the system property webaccess.realms (default "realms"),
 *** and the sessions registered with it.
 ***/
public class WebRealm {
    /* Realms read so far, by type */
    static Hashtable realms = new Hashtable();

    Properties settings;
    /**
     * Keyed by session id, so registering the same session twice keeps one entry.
     */
    Hashtable sessions = new Hashtable();

    WebRealm(Properties settings) {
	    this.settings = settings;
    }

    /***
     *** Get the realm of a type, reading its settings the first time
     *** @return the realm, or null if its settings can't be read
     ***/
    public static synchronized WebRealm getRealm(String realmType) {
	    // Synchronized so that two first requests for one type read the file once and share one
	    // realm.
	    WebRealm webRealm = (WebRealm)realms.get(realmType);
	    if (webRealm == null) {
		    // The folder is looked up only on a type's first load. Changing webaccess.realms later
		    // affects only types not yet cached.
		    File file = new File(System.getProperty("webaccess.realms", "realms"), realmType + ".properties");
		    try {
			    webRealm = new WebRealm(Utils.getProperties(file.getPath()));
		    } catch (IOException e) {
			    // A failed read is not cached, so the next call tries the file again.
			    return null;
		    }
		    realms.put(realmType, webRealm);
	    }
	    return webRealm;
    }

    public String getValue(String key) {
	    return settings.getProperty(key);
    }

    public String getValue(String key, String defaultValue) {
	    return settings.getProperty(key, defaultValue);
    }

    /***
     *** Register a session with the realm, by its id
     ***/
    public void putSession(HttpSession session) {
	    sessions.put(session.getId(), session);
    }
}
