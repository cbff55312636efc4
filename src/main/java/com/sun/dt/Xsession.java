package com.sun.dt;

import java.awt.Component;
import java.awt.peer.ComponentPeer;
import sun.awt.AWTAccessor;

/**
 ** An Xsession is obtained by supplying a java.awt.Component which when
 ** already realized (load pattern is (new Frame().show())) by the
 ** native window system.
 ** As such it serves as a (huge:-) layer below what real java-Frames
 ** do, based on the awt-technology.
 **/
public class Xsession {
        static {
                // The native methods below cannot be bound until this library is loaded, so the
                // load happens once when the class is first used.
                System.loadLibrary("Xsession");
        }

        /**
         ** provide a means for a window to issue the
         ** startup,newdesktop,logout commands (if
         ** it things that is the appropriate time)
         ** @param acompo Component that must be "show()"n
         ** @param aname Whatever WM_COMMAND exists for that purpose
         **/
        static public void WMcommand(Object acompo,String aname) {
                // The argument must be an AWT Component; anything else throws ClassCastException
                // here.
                Component parent=(Component)acompo;
                // Walk up to the top-level window, because the window manager command is sent to
                // it and not to the inner component.
                while(parent.getParent() != null)
                        parent=parent.getParent();
                // The top-level has a peer only once it has been realized, for example shown.
                XsessionWMcommand(AWTAccessor.getComponentAccessor().getPeer(parent),aname);
        }


        /**
         ** Deiconify top level window
         */
        static public void Deiconify(Object acompo) {
          Component parent=(Component)acompo;

          // Deiconify applies to the top-level window, so climb to it first.
          while(parent.getParent() != null)
            parent=parent.getParent();

          XsessionDeiconify(AWTAccessor.getComponentAccessor().getPeer(parent));         
        }        

        /**
         ** Iconify top level window
         */
        static public void Iconify(Object acompo) {
          Component parent=(Component)acompo;

          // Iconify applies to the top-level window, so climb to it first.
          while(parent.getParent() != null)
            parent=parent.getParent();

          XsessionIconify(AWTAccessor.getComponentAccessor().getPeer(parent));              
        } 
        
        /**
         ** Can talk to the Mwm-native peers.
         ** @param  objPeer Handle for a mwmpeer,
         ** i.e. an X-window supplied by the appropriate native peer
         ** @param  cmdstr The WM_COMMAND
         **/
        private native static void XsessionWMcommand(ComponentPeer objPeer,
                String cmdstr);

    /** deiconify the top-level window of the given peer */
        private native static void XsessionDeiconify(ComponentPeer objPeer);
        /** iconify the top-level window of the given peer */
        private native static void XsessionIconify(ComponentPeer objPeer);
}
