package com.sun.webaccess.utils;

import com.sun.webaccess.auth.AuthClass;
import com.sun.webaccess.realm.WebRealm;
import com.sun.webaccess.store.WebStore;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/***
 *** This class is attempt to provide a collection of simple utility routines
 *** used throughout the classes of this application. 
 *** All utilities must be static: this class is not to be instantiated!
 ***/
public class Utils {
    /* Native methods */
    private static native int getXID(String name, String flag);

    /* Constants */	
    static final String UTIL_REALMTYPE = "RealmType";

    /* Load library */
    static {
       System.loadLibrary("WebAccess");
    }

    /***
     *** This splits up a string into an array of strings, and returns
     *** a pointer to that array of strings. Very basic and simple.
     *** @param splitChar Character that delimits interesting things
     *** @param str String that sadly tends to be str&*$$d up
     ***/
    public static String[] split(char splitChar,String str) {
	    // cnt starts at 1 because n delimiters give n+1 fields.
	    String r[] = null; int cnt = 1;
		    if (str!=null) {	// Play it safe
		/* Do pre-pass, to see how many strings are involved */
		    for (int i = 0; i<str.length();i++) if (str.charAt(i)==splitChar) cnt++;
		/* Enough room for all of them */
		    r = new String[cnt];
		    if (cnt>1) {
			    // StringTokenizer skips empty fields, so the array can end with nulls. "a,,b" with
			    // ',' gives cnt 3 but yields {"a","b",null}.
			    StringTokenizer t = new StringTokenizer(str,""+splitChar);
			    for (cnt = 0;t.hasMoreTokens();cnt++) r[cnt]=t.nextToken().trim();
				} 
				else { r[0] = str.trim();  }
		}
		// A null input gives null, and an empty string gives {""}.
		return r;
    }
    /***
     *** Get a properties object from a properties file
     *** @see java.util.Properties#load
     ***/
    public static Properties getProperties(String fileName) throws IOException {
    	Properties prop = new Properties();
	    // Throws IOException if the file cannot be opened or read.
	    prop.load(new BufferedInputStream(new FileInputStream(fileName)));
	    return prop ;
    }

    /***
     *** Get Session from request
     ***/

    public static HttpSession getSession(HttpServletRequest req) {
	    HttpSession session ;

	    // Passing false means no new session is created, so callers must handle null.
	    if ((session = req.getSession(false)) == null) {
	        /***
 	         *** Session not found and not created
 	         ***/
	        return null;
	    }
	    /***
         *** Found session
	     ***/
	    return session;
    }

    /***
     *** Get WebStore 
     ***/

    public static WebStore getWebStore(HttpSession session) {
	    // Returns null when no WebStore has been stored under "uPrefs" yet.
	    return (WebStore)session.getValue("uPrefs");
    }


    /***
     *** Check for a session.
     *** If not found,  create one. If the session was found and authenticated,
     *** get the user store
     *** @return the authenticated session, or null if there is none.
     ***/
    public static HttpSession checkSession(HttpServletRequest req,HttpServletResponse res) {
	    /***
	     *** Locals
	     ***/
	    HttpSession session = req.getSession(true);
	    String realmType	= null;
	    String authType		= null;


	    /***
	     *** If AuthClass is in already put in session , return
	     ***/
	    AuthClass authObj = (AuthClass)session.getValue("uAuth");
	    // An AuthClass is stored only after a full setup below, so on this path "webRealm" is
	    // already in the session.
	    if (authObj != null) {
	        if ( authObj.authenticate(req,res)) {
                WebRealm webRealm = (WebRealm)session.getValue("webRealm");
                webRealm.putSession(session);
	            return session;
	        }
	        /***
                 *** No valid session found.
                 ***/
	        return null;
	    }
	    /***
	     *** Get realm type first.
	     *** If not found in session, get it from the query or a cookie
             *** and save it into session
	     ***/
	    if ((realmType = (String)session.getValue(UTIL_REALMTYPE)) == null) {
		    /***
		     *** Get realmType from Query 
			 ***/
		    String realmTypeValues[] = req.getParameterValues("realm");
		    if (realmTypeValues == null) { 
		        /***
				 *** Not in the query
				 *** Lets try retrieving RealmType from cookie
				 ***/
			    Cookie cookieList[] = req.getCookies();
			    for (int i=0;cookieList != null && i<cookieList.length;i++) {
				    if (UTIL_REALMTYPE.equals(cookieList[i].getName())) {
				    /***
					 *** Got it
					 ***/
					    realmType = cookieList[i].getValue();
					    break;
				    }
			    }
		    } else {
		        // Only the first "realm" value is used.
		        realmType = realmTypeValues[0];
		        /***
		         *** Goody! We found the value of RealmType
				 *** Lets put it in a cookie
				 ***/
			    Cookie authCookie = new Cookie(UTIL_REALMTYPE,realmType);
			    // The cookie path is "/", so the cookie is sent to every path and later requests
			    // can omit the query parameter.
			    authCookie.setPath("/");
			    res.addCookie(authCookie);
		    }
		    // The session is only usable once it has a realm, so without one it is discarded.
		    if (realmType == null) {
			    /***
				 *** No Session for you until you tell me your realm
				 ***/
			    session.invalidate();
			    return null;
		    }
		    /***
		     *** Got RealmType 
		     *** Put it in session and continue
		     ***/
		    session.putValue(UTIL_REALMTYPE,realmType);
       	    }
	    /***
	     *** We know the realmType now
		 *** Get the realm
		 ***/
	    WebRealm webRealm = WebRealm.getRealm(realmType) ;
	    // An unknown realm type also discards the session, so the RealmType value stays in neither
	    // the session nor later requests.
	    if (webRealm == null) {
		    /***
		     *** Could not get the realm
			 *** Invalidate session
			 ***/
		    session.invalidate();
		    return null;
	    }
	    /***
	     *** Put the realm into session
	     ***/
		session.putValue("webRealm",webRealm);
	    /*** 
	     *** Realm set. Now try to get the webStore from session
	     ***/
	    WebStore webStore = (WebStore)session.getValue("uPrefs");
	    if (webStore == null) {
		    /***
		     *** No webstore exists ...
		     *** Create a new webstore
		     ***/
	        webStore = new WebStore();
	    }
	    /***
	     *** Initialize
	     ***/
	    if (webStore == null || !webStore.init(session)){
		    // A store that fails to initialise is logged, and the session is discarded rather than
		    // kept half set up.
		    System.err.println("Utils.checkSession: Error: webStore.init() failed: "+webStore);
		    session.invalidate();
		    return null;
	    }

	    /***
	     *** Now put the webstore into session.
	     ***/
	    session.putValue("uPrefs",webStore);

	    /***
	     *** Set locale settings based on information from the realm
	     ***/
	    String localeName	= webRealm.getValue("locale", "en");
	    String countryName	= webRealm.getValue("country", "us");
	    String variantName	= webRealm.getValue("variant");
	    Locale sessionLocale;
	    if (variantName == null) 
	        sessionLocale = new Locale(localeName,countryName);
	    else
		    sessionLocale = new Locale(localeName,countryName,variantName);

	    if (sessionLocale == null) {
		    /***
		     *** Could not get userLocale, use defaul
		     ***/
		    sessionLocale = Locale.getDefault();
	    }

	    /***
	     *** Put session locale into session
	     ***/
	    session.putValue("userLocale",sessionLocale);

	    /***
	     *** Put timeZone into session
	     ***/
	    TimeZone timeZone 	= TimeZone.getDefault();
	    session.putValue("userTimezone", timeZone);
	    /***
	     ** Time to authenicate
	     ***/
	    if (authObj == null) {
	    /*** 
	      *** Now get the authentication type
	      ***/
    	  authType = webRealm.getValue("authType");
	      try {
		  /***
		   *** Get the class
		   ***/
		  Class authClass = Class.forName(authType);
		  try {
		      /***
		       *** Create object
		       ***/
		      authObj = (AuthClass)authClass.newInstance();
		      /***
		       *** Put it in session
		       ***/
		      session.putValue("uAuth",authObj);
		  	} catch (InstantiationException ie) {
			    session.invalidate();
			    return null;
	    	} catch (IllegalAccessException ie) {
			    session.invalidate();
			    return null;
		  	}
	      } catch (ClassNotFoundException ce) {
		  		session.invalidate();
		  		return null;
	      }
	    }
	    // A failed authentication keeps the session and its "uAuth", so the next call
	    // re-authenticates through the early return path.
	    if ((authObj == null) || !authObj.authenticate(req,res)) { 
	        return null;
	    }
	    // Register the session with the realm
	    webRealm.putSession(session);
	    return session;
    }
    /***
     *** zeroPad - Pad number with leading zeros, so it is of a particular length
     *** @param i: the integer to be padded
     *** @param len: the minimal length the string must be of
     *** @returns: the padded string
     ***/
    public static String zeroPad(int i, int len) {
	    StringBuffer b = new StringBuffer();
	    // The parameter i is reused as the loop counter once its digits are appended.
	    b.append(i); int l = len - b.length();
	    // insert(0,0) inserts the digit '0'. zeroPad(7,3) gives "007", and a number already len
	    // digits or longer is left as is.
	    if (l>0) { for (i=0; i<l; i++) { b.insert(0,0);}}
    	return b.toString();
    }
    /***
     *** spacePad - Pad string with left/right spaces, or cut it, so it is of a particular length
     *** @param text: the string to be padded
     *** @param len: the length the result must be of
     *** @param prefix: if true pad spaces on the left otherwise on the right
     *** @returns: the padded string
     ***/
    public static String spacePad(String text, int len, boolean prefix) {
	    StringBuffer b = new StringBuffer(text);
    	int l = len - b.length(),i;
	    // Longer text is cut to len, so spacePad("abcdef",3,false) gives "abc".
	    if (l<0) return text.substring(0,len);
	    // spacePad("ab",4,true) gives "  ab", and with prefix false it gives "ab  ".
	    if (prefix) {
		    for (i=0; i<l; i++) { 
	    		b.insert(0, " ");
		    }
	    } else {
    		for (i=0; i<l; i++) { 
	    		b.append(" ");
		    }
	    }
	    return b.toString();
    }	
    /***
     *** Utility Function to prepend leading character to a String,
     *** or return an empty string if there is none
     ***/
    static public String verifyParameter(String par, char lead) {
	    // verifyParameter("x=1",'?') gives "?x=1".
	    if (par!= null) return(lead+par);
	    else return "";
    }
    /***
     *** Utility Functions to get Query string and 
	 *** prepend leading character, or return an empty string if there is none
     ***/
    public static String getQueryString(HttpServletRequest request, char lead) {
	    if (request.getQueryString() != null) return (lead+request.getQueryString());
	    else return "";
    }
	
    /***
     *** Convenience Functions for Common HTML Tags
     ***/
    public static String htmlBegin(String bodyTag) {
    /***
     *** Body Tag
     ***/
    String bodyTagStr;
    if ( bodyTag != null ) {
	    bodyTagStr = bodyTag;
    } else {
	    bodyTagStr = "";
    }
    // The body tag text is inserted verbatim inside the BODY element.
    return "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 3.2 Final//EN\">\n"+
	    "<HTML>\n"+
	    "<BODY "+bodyTagStr+">\n";
    }
    public static String htmlBegin(String title, String header, String bodyTag) {
	    /***
     	 *** Body Tag
     	 ***/
    	String bodyTagStr;
    	if ( bodyTag != null ) {
	    	bodyTagStr = bodyTag;
		} else {
	        bodyTagStr = "";
		}
	    /***
	     *** Header
	     ***/
		String headerStr;
    	if ( header != null) {
	    	headerStr = header;
		} else {
	    	headerStr = "";
		}

	// The title and header are inserted as they are. A null title prints as "null".
	return "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 3.2 Final//EN\">\n"+
	    "<HTML>\n"+
	    "<HEAD>\n"+
	    headerStr+
	    "<TITLE>"+title+"</TITLE>\n"+
	    "</HEAD>\n"+
	    "<BODY "+bodyTagStr+">\n";
    }
    public static String htmlEnd() {
	    return "</BODY>\n</HTML>";
    }
	/*
	 *** Message when trying to access the method without logging in
	 ***/
    public static String invalidSession() {
	    return 
	    htmlBegin("BGCOLOR=WHITE")+
	    "Session has timed out, or you havn't logged in. Please re-log in"+
	    htmlEnd();
    }
    /**
     *** Convenience function to replace every occurrence of a substring
     ***/	
    public static String translate(String inStr, String srcStr, String dstStr) {
	    StringBuffer out = new StringBuffer();
	    int i =0,j=0;
	    try {
	            // translate("a.b.c",".","/") gives "a/b/c". Matching resumes after each replaced
	            // occurrence, so replacements are never rescanned.
	            while((j = inStr.indexOf(srcStr, i)) != -1) {
        	            out.append(inStr.substring(i, j));
        	            out.append(dstStr);
        	            i = j + srcStr.length();
            	    }
            	    out.append(inStr.substring(i, inStr.length()));
    	    } // Play it safe
	    catch (Exception e) {}
            return(out.toString());
    }

    /***
     *** Escape html characters if any, in the message body of a text/html message
     *** param : text - the message body
     *** @return : A string version of the message body
     ***/
    public static String encodeText(String text) { return encodeText(text,false); }
    
    public static String encodeText(String text, boolean wrap) {
    	StringBuffer encodedText = new StringBuffer(); int cnt = 0; boolean wrapped = false;
    	for (int i = 0; i < text.length(); i++) {
          char c = text.charAt(i);
          // The wrapped flag survives only over directly following line breaks.
          if (c != '\r' && c != '\n') wrapped = false;
    	  switch (c) {
    	    case '<':
          	  encodedText.append("&lt;");
			break;
	    case '>':
          	  encodedText.append("&gt;");
	    	  break;
	    case '&':
            	  encodedText.append("&amp;");
	    	  break;
	    // Only the characters <, >, & and " are escaped. All other characters pass through
	    // unchanged.
	    case '"':
                  encodedText.append("&quot;");
	    	  break;
	    case ' ':
		  // With wrap on, the first space after more than 81 characters on a line becomes a CRLF.
		  if (cnt>81 && wrap) {
		    encodedText.append("\r\n");  wrapped = true; cnt = 0;
		  } else encodedText.append(c);
		  break;
	    case '\r':
          case '\n':
		  if (!wrapped) {
	        encodedText.append(c);
	        cnt = 0; 
	      } else { wrapped = false; cnt--; }
		  break;
    	    default:
      	      encodedText.append(c);
		  break;
           } cnt++;
	 }
   	 return encodedText.toString();
    }
 
    /**
     ** Return the string already prepended with the indent character
     **/
    public static String getIncludeText (String text,HttpSession session) {
	StringBuffer encodedText = new StringBuffer();
	WebStore uPrefs = Utils.getWebStore (session);
	// The session must hold a WebStore, and its indent value is put before the first line and
	// after every '\n'.
	String s = (String) uPrefs.getValue("mail.prefs.indentValue");
	encodedText.append(s);

	for (int i=0; i<text.length(); i++) {
	    if (text.charAt(i) == '\n') {
		encodedText.append(text.charAt(i)); encodedText.append(s);
	    } else encodedText.append(text.charAt(i));
	} return encodedText.toString();
    }

    /*
     ** Run a command, read its output and return the result
     */
    static public String system (String cmd) {
        StringBuffer lines = new StringBuffer();
        try {
            // Runtime.exec(String) splits the command on whitespace and does not run a shell.
            Process child = Runtime.getRuntime().exec(cmd);
            BufferedReader in = new BufferedReader(new InputStreamReader(child.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) lines.append(line);
            in.close();
            try { child.waitFor(); } catch (InterruptedException e) { e.printStackTrace(); }
        } catch (IOException e) { e.printStackTrace(); }
        return lines.toString();
    }  

    /* Get the userid/group id of user 'user', or nobody */
    static public int getUID (String user) { if (user == null) user = "nobody"; return getXID(user,"uid"); }
    /**
     * A null user is looked up as "nobody".
     */
    static public int getGID (String user) { if (user == null) user = "nobody"; return getXID(user,"gid"); }
}
