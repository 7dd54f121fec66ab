package bones;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * adapter class which is a WindowEvent handler (makes sure all forms act like the Bones form).
 */
class WindowRedirector extends WindowAdapter {
   private Window win;

   public WindowRedirector(Window source) {
      win = source;
   }

   public void windowClosing(WindowEvent evt) {
      Log.debug(Log.DEBUG_BASIC, "windowClosing");
      if (win instanceof Bones) {
         ((Bones)win).exitForm(evt);
      } else {
         win.dispose();
      }
   }

   public void windowActivated(WindowEvent evt) {
      if (win instanceof Bones) {
         ((Bones)win).windowActivated();
      }
   }
} /* end class WindowRedirector */
