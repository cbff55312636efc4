/*
 * Drives Utils the way a servlet does, using Spring mock requests and responses and the realm
 * files under realms/ relative to the working directory. request builds a GET in which the realm
 * parameter and the container user decide what checkSession does. signIn performs a full sign-in
 * to the default realm for tests that only need a session. The one test that points
 * webaccess.realms at a temporary folder clears the property in a finally block, so later lookups
 * read realms/ again.
 */
package com.sun.webaccess.utils;

import static org.junit.Assert.*;

import com.sun.webaccess.auth.RemoteUserAuth;
import com.sun.webaccess.realm.WebRealm;
import com.sun.webaccess.store.WebStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/***
 *** Utils called as a servlet calls it, with the realm shipped in realms/
 ***/
public class UtilsTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A null realm leaves the parameter off, so the realm must come from the session or a cookie.
     * A null user means the container has signed no one in.
     */
    static MockHttpServletRequest request(String realm, String user) {
	    MockHttpServletRequest req = new MockHttpServletRequest("GET", "/");
	    if (realm != null) req.setParameter("realm", realm);
	    req.setRemoteUser(user);
	    return req;
    }

    static HttpSession signIn() {
	    return Utils.checkSession(request("default", "alice"), new MockHttpServletResponse());
    }

    @Test public void checkSessionSignsInAndChecksAgain() {
	    MockHttpServletRequest req = request("default", "alice");
	    MockHttpServletResponse res = new MockHttpServletResponse();
	    HttpSession session = Utils.checkSession(req, res);
	    assertNotNull(session);
	    assertEquals("default", res.getCookie("RealmType").getValue());
	    assertEquals("default", session.getValue("RealmType"));
	    // assertSame holds because WebRealm.getRealm caches each realm by type in a static table.
	    assertSame(WebRealm.getRealm("default"), session.getValue("webRealm"));
	    assertTrue(session.getValue("uPrefs") instanceof WebStore);
	    assertEquals(new Locale("en", "US"), session.getValue("userLocale"));
	    assertEquals(TimeZone.getDefault(), session.getValue("userTimezone"));
	    assertTrue(session.getValue("uAuth") instanceof RemoteUserAuth);
	    /* Later requests pass through the stored AuthClass */
	    MockHttpServletRequest again = request(null, "alice");
	    again.setSession(session);
	    // This request carries no realm parameter, so it passes only through the stored
	    // RemoteUserAuth, which accepts while getRemoteUser is non-null.
	    assertSame(session, Utils.checkSession(again, new MockHttpServletResponse()));
	    MockHttpServletRequest signedOut = request(null, null);
	    signedOut.setSession(session);
	    // With no remote user the stored RemoteUserAuth refuses, so checkSession returns null even
	    // though the session exists.
	    assertNull(Utils.checkSession(signedOut, new MockHttpServletResponse()));
    }

    @Test public void getSessionAndWebStore() {
	    MockHttpServletRequest req = request("default", "alice");
	    // getSession returns null before checkSession runs, so it does not create a session.
	    assertNull(Utils.getSession(req));
	    HttpSession session = Utils.checkSession(req, new MockHttpServletResponse());
	    assertSame(session, Utils.getSession(req));
	    assertSame(session.getValue("uPrefs"), Utils.getWebStore(session));
    }

    @Test public void checkSessionRefuses() throws Exception {
	    /* No realm in session, query or cookie */
	    MockHttpServletRequest req = request(null, "alice");
	    assertNull(Utils.checkSession(req, new MockHttpServletResponse()));
	    assertNull(Utils.getSession(req));
	    /* A realm from the cookie that does not exist */
	    req = request(null, "alice");
	    req.setCookies(new Cookie("RealmType", "nosuch"));
	    assertNull(Utils.checkSession(req, new MockHttpServletResponse()));
	    assertNull(Utils.getSession(req));
	    /* An authType that names no class */
	    FileWriter w = new FileWriter(new File(folder.getRoot(), "noclass.properties"));
	    w.write("authType=com.sun.webaccess.auth.NoSuchAuth\n");
	    w.close();
	    // WebRealm.getRealm reads <type>.properties from this folder. The "noclass" realm stays in
	    // its static cache after the property is cleared.
	    System.setProperty("webaccess.realms", folder.getRoot().getPath());
	    try {
		    req = request("noclass", "alice");
		    assertNull(Utils.checkSession(req, new MockHttpServletResponse()));
		    assertNull(Utils.getSession(req));
	    } finally {
		    System.clearProperty("webaccess.realms");
	    }
	    /* A user the container has not signed in */
	    assertNull(Utils.checkSession(request("default", null), new MockHttpServletResponse()));
    }

    @Test public void getIncludeTextIndentsEachLine() {
	    // Each line gets "> " in front, and no trailing newline is added.
	    assertEquals("> a\n> b", Utils.getIncludeText("a\nb", signIn()));
    }

    @Test public void textHelpers() {
	    // Items are trimmed around the separator, so "a, b ,c" gives a, b, c.
	    assertArrayEquals(new String[] {"a", "b", "c"}, Utils.split(',', "a, b ,c"));
	    assertArrayEquals(new String[] {"x"}, Utils.split(',', " x "));
	    assertNull(Utils.split(',', null));
	    assertEquals("007", Utils.zeroPad(7, 3));
	    // The width is a minimum: 1234 keeps all four digits. By contrast, spacePad cuts "abcdef"
	    // to "abc", and true pads on the left.
	    assertEquals("1234", Utils.zeroPad(1234, 3));
	    assertEquals("  ab", Utils.spacePad("ab", 4, true));
	    assertEquals("ab  ", Utils.spacePad("ab", 4, false));
	    assertEquals("abc", Utils.spacePad("abcdef", 3, true));
	    assertEquals("a+b+c", Utils.translate("a-b-c", "-", "+"));
	    // The separator goes before a present value, and null gives "". getQueryString likewise
	    // adds '?' only when a query string exists.
	    assertEquals("&x", Utils.verifyParameter("x", '&'));
	    assertEquals("", Utils.verifyParameter(null, '&'));
	    MockHttpServletRequest req = request(null, null);
	    assertEquals("", Utils.getQueryString(req, '?'));
	    req.setQueryString("a=1");
	    assertEquals("?a=1", Utils.getQueryString(req, '?'));
    }

    @Test public void htmlHelpers() {
	    // The one-argument form takes body attributes. With null, the HEAD block is left out and
	    // "<BODY >" keeps its space.
	    assertTrue(Utils.htmlBegin(null).endsWith("<HTML>\n<BODY >\n"));
	    assertTrue(Utils.htmlBegin("T", "<META>\n", "BGCOLOR=WHITE")
		    .endsWith("<HTML>\n<HEAD>\n<META>\n<TITLE>T</TITLE>\n</HEAD>\n<BODY BGCOLOR=WHITE>\n"));
	    assertEquals("</BODY>\n</HTML>", Utils.htmlEnd());
	    assertEquals(Utils.htmlBegin("BGCOLOR=WHITE")
		    + "Session has timed out, or you havn't logged in. Please re-log in"
		    + Utils.htmlEnd(), Utils.invalidSession());
	    assertEquals("&lt;a href=&quot;x&quot;&gt;&amp;&lt;/a&gt;", Utils.encodeText("<a href=\"x\">&</a>"));
	    String text = "word word word word word word word word word word "
		    + "word word word word word word word word word word ";
	    // The text is 100 characters made of twenty "word " groups. Without the wrap flag it comes
	    // back unchanged.
	    assertEquals(text, Utils.encodeText(text));
	    // Index 84 is the space after the seventeenth word, so that space becomes "\r\n" and the
	    // rest resumes at index 85.
	    assertEquals(text.substring(0, 84) + "\r\n" + text.substring(85), Utils.encodeText(text, true));
	    /* A newline after a wrapped line stays */
	    assertEquals(text.substring(0, 84) + "\r\nword\nnext", Utils.encodeText(text.substring(0, 89) + "\nnext", true));
    }

    @Test public void getProperties() throws Exception {
	    assertEquals("com.sun.webaccess.auth.RemoteUserAuth",
		    Utils.getProperties("realms/default.properties").getProperty("authType"));
	    try {
		    // WebRealm.getRealm turns this FileNotFoundException, an IOException, into a null
		    // realm.
		    Utils.getProperties("realms/nosuch.properties");
		    fail();
	    } catch (FileNotFoundException e) {}
    }

    @Test public void systemReadsOutput() {
	    // echo's trailing newline is absent from the result.
	    assertEquals("hello world", Utils.system("echo hello world"));
    }

    @Test public void userIds() {
	    assertEquals(0, Utils.getUID("root"));
	    assertEquals(0, Utils.getGID("root"));
	    // A null user resolves to the id of "nobody", checked here against id -u.
	    assertEquals(Integer.parseInt(Utils.system("id -u nobody")), Utils.getUID(null));
	    // An unknown user gives -1 rather than an exception.
	    assertEquals(-1, Utils.getUID("nosuchuser"));
    }
}
