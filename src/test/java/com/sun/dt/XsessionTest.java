/*
 * Checks Xsession against a live X display. Each test shows a Frame titled "XsessionTest" holding
 * a Button and waits until xprop reports the window as Normal. It then calls Xsession with the
 * button and polls either xprop or the frame's AWT state until the expected change appears. xprop
 * finds the window by that title, so the title must match the name in xprop.
 */
package com.sun.dt;

import static org.junit.Assert.*;

import com.sun.webaccess.utils.Utils;

import java.awt.Button;
import java.awt.Frame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/***
 *** Xsession called from a Button inside a shown Frame, under an X server
 *** with a window manager (DISPLAY)
 ***/
public class XsessionTest {
    Frame frame;
    Button button;

    /* Poll the condition for up to ten seconds */
    static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
	    // 100 polls of 100 ms give the ten-second limit.
	    for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(100);
	    // The condition is checked once more, so the result reflects the state after the last
	    // wait.
	    return condition.getAsBoolean();
    }

    static String xprop(String property) {
	    return Utils.system("xprop -name XsessionTest " + property);
    }

    @Before public void show() throws Exception {
	    frame = new Frame("XsessionTest");
	    button = new Button("logout");
	    frame.add(button);
	    frame.setSize(200, 100);
	    frame.setVisible(true);
	    assertTrue(waitFor(() -> xprop("WM_STATE").contains("Normal")));
    }

    @After public void dispose() {
	    frame.dispose();
    }

    @Test public void WMcommandSetsTheFramesCommand() throws Exception {
	    Xsession.WMcommand(button, "logout");
	    // xprop prints the command as a quoted list, so the test checks that the list ends with
	    // the given name.
	    assertTrue(waitFor(() -> xprop("WM_COMMAND").endsWith("{ \"logout\" }")));
    }

    @Test public void IconifyAndDeiconify() throws Exception {
	    Xsession.Iconify(button);
	    assertTrue(waitFor(() -> frame.getExtendedState() == Frame.ICONIFIED));
	    Xsession.Deiconify(button);
	    assertTrue(waitFor(() -> frame.getExtendedState() == Frame.NORMAL));
    }
}
