package com.sun.webaccess.auth;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/***
 *** The sign-in check of a realm: Utils.checkSession creates the class
 *** that the realm's authType setting names, and asks it on every request.
 ***/
public interface AuthClass {
    /***
     *** @return true when the request comes from a signed-in user
     ***/
    public boolean authenticate(HttpServletRequest req, HttpServletResponse res);
}
