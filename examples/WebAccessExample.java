/***
 *** Example: an embedded Jetty that signs users in by BASIC auth, and one
 *** servlet at / that checks the session through Utils.checkSession.
 *** Users alice and bob, each with his name as password.
 *** Usage: WebAccessExample [port]   (default 8080)
 ***/
import com.sun.webaccess.utils.Utils;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.security.ConstraintMapping;
import org.eclipse.jetty.security.ConstraintSecurityHandler;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.security.UserStore;
import org.eclipse.jetty.security.authentication.BasicAuthenticator;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.security.Constraint;
import org.eclipse.jetty.util.security.Password;

/**
 * Servlet that main maps at "/". Each GET first goes through Utils.checkSession, which relies on
 * the BASIC sign-in that the security handler below has already done.
 */
public class WebAccessExample extends HttpServlet {
    protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
	    // A null session means the request is refused, so only the invalid-session page is
	    // written.
	    HttpSession session = Utils.checkSession(req, res);
	    res.setContentType("text/html");
	    if (session == null) {
		    res.getWriter().println(Utils.invalidSession());
		    return;
	    }
	    // A missing "text" parameter becomes an empty string before quoting, and encodeText
	    // escapes the result for the PRE block.
	    String text = req.getParameter("text");
	    res.getWriter().println(Utils.htmlBegin("Web access", null, "BGCOLOR=WHITE")
		    + "User: " + req.getRemoteUser() + "<BR>\n"
		    + "Locale: " + session.getValue("userLocale") + "\n"
		    + "<PRE>\n" + Utils.encodeText(Utils.getIncludeText(text == null ? "" : text, session)) + "\n</PRE>\n"
		    + Utils.htmlEnd());
    }

    public static void main(String args[]) throws Exception {
	    UserStore users = new UserStore();
	    users.addUser("alice", new Password("alice"), new String[] {"user"});
	    users.addUser("bob", new Password("bob"), new String[] {"user"});
	    // The name "webaccess" is the realm name a browser shows in the BASIC challenge.
	    HashLoginService login = new HashLoginService("webaccess");
	    login.setUserStore(users);

	    // Role "user" is the only role given to alice and bob, so both of them pass this
	    // constraint.
	    Constraint constraint = new Constraint(Constraint.__BASIC_AUTH, "user");
	    constraint.setAuthenticate(true);
	    ConstraintMapping mapping = new ConstraintMapping();
	    mapping.setConstraint(constraint);
	    mapping.setPathSpec("/*");
	    ConstraintSecurityHandler security = new ConstraintSecurityHandler();
	    security.setLoginService(login);
	    security.setAuthenticator(new BasicAuthenticator());
	    security.addConstraintMapping(mapping);

	    // SESSIONS turns on HttpSession support, which checkSession needs to keep its per-user
	    // values.
	    ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
	    context.setSecurityHandler(security);
	    context.addServlet(WebAccessExample.class, "/");
	    // The first argument is parsed as the port, and a non-numeric value throws
	    // NumberFormatException before the server is built.
	    Server server = new Server(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
	    server.setHandler(context);
	    server.start();
	    // join blocks the main thread until the server stops, which keeps the process alive.
	    server.join();
    }
}
