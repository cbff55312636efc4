/***
 *** Example: a Frame holding a Button sets its WM_COMMAND, iconifies and
 *** deiconifies itself through Xsession, printing its state after each step.
 *** Usage: XsessionExample [name]   (default logout; needs DISPLAY and a window manager)
 ***/
import com.sun.dt.Xsession;

import java.awt.Button;
import java.awt.Frame;

public class XsessionExample {
    /***
     *** Give the window manager up to five seconds to bring the frame
     *** into a state, then print the state it is in
     ***/
    static void step(String name, Frame frame, int state) throws InterruptedException {
	    // This polls 50 times at 100 ms each, so it waits five seconds at most. The state is
	    // printed even if it never arrives, so a timeout shows up as the wrong word, not as an
	    // error.
	    for (int i = 0; i < 50 && frame.getExtendedState() != state; i++) Thread.sleep(100);
	    // Any state other than ICONIFIED prints as normal.
	    System.out.println(name + ": " + (frame.getExtendedState() == Frame.ICONIFIED ? "iconified" : "normal"));
    }

    public static void main(String args[]) throws Exception {
	    String name = args.length > 0 ? args[0] : "logout";
	    Frame frame = new Frame("XsessionExample");
	    Button button = new Button(name);
	    frame.add(button);
	    frame.setSize(200, 100);
	    frame.setVisible(true);
	    Thread.sleep(1000);   /* let the window manager take the frame */
	    step("shown", frame, Frame.NORMAL);
	    Xsession.WMcommand(button, name);
	    step("WMcommand " + name, frame, Frame.NORMAL);
	    Xsession.Iconify(button);
	    step("Iconify", frame, Frame.ICONIFIED);
	    Xsession.Deiconify(button);
	    step("Deiconify", frame, Frame.NORMAL);
	    // Needed because the shown Frame keeps the AWT thread alive, so returning from main would
	    // not end the program.
	    System.exit(0);
    }
}
