package com.sun.webaccess.auth;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/***
 *** Sign-in done by the servlet container (BASIC or form):
 *** the user is signed in when the container names a remote user.
 ***/
public class RemoteUserAuth implements AuthClass {
    /**
     * Only the container's sign-in counts. Any non-null user name passes, and the response is
     * never touched.
     */
    public boolean authenticate(HttpServletRequest req, HttpServletResponse res) {
	    return req.getRemoteUser() != null;
    }
}
