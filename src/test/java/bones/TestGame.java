package bones;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/** Drives the real Bones window the way a user does: menu items, the combo box and Select. */
class TestGame {

  /** Opens a game window with the computer's pauses taken out. */
  static Bones open() throws Exception {
    set(Bones.class, "DELAY_HAND_THINK", 0L);
    set(Bones.class, "DELAY_TRICK_END", 0L);
    Bones[] bones = new Bones[1];
    SwingUtilities.invokeAndWait(() -> {
      bones[0] = new Bones();
      bones[0].show();
    });
    return bones[0];
  }

  /** A private field of an object, or a static one when the owner is a class. */
  static Field field(Object owner, String name) throws NoSuchFieldException {
    Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
    f.setAccessible(true);
    return f;
  }

  static Object get(Object owner, String name) {
    try {
      return field(owner, name).get(owner instanceof Class ? null : owner);
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }

  static void set(Object owner, String name, Object value) throws Exception {
    field(owner, name).set(owner instanceof Class ? null : owner, value);
  }

  static int freePort() throws Exception {
    try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
      return s.getLocalPort();
    }
  }

  static void onEdt(Runnable r) {
    try {
      SwingUtilities.invokeAndWait(r);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /** Clicks the menu item with this label, as a user picks it from the menu bar. */
  static void menu(Bones b, String label) {
    JMenuItem item = menuItem(b, label);
    onEdt(item::doClick);
  }

  static JMenuItem menuItem(Bones b, String label) {
    for (int m = 0; m < b.getJMenuBar().getMenuCount(); m++) {
      JMenu menu = b.getJMenuBar().getMenu(m);
      for (int i = 0; i < menu.getItemCount(); i++)
        if (menu.getItem(i) != null && label.equals(menu.getItem(i).getText()))
          return menu.getItem(i);
    }
    throw new AssertionError("no menu item " + label);
  }

  static <T extends Component> T find(Container c, Class<T> type, Predicate<T> test) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child) && test.test(type.cast(child)))
        return type.cast(child);
      if (child instanceof Container) {
        T found = find((Container) child, type, test);
        if (found != null) return found;
      }
    }
    return null;
  }

  static JButton button(Container c, String text) {
    return find(c, JButton.class, b -> text.equals(b.getText()));
  }

  /**
   * Presses Select when the window offers a choice: the option that starts with one of the
   * preferred labels, else the one already selected. Returns whether it pressed.
   */
  static boolean select(Window w, String... preferred) {
    boolean[] pressed = new boolean[1];
    onEdt(() -> {
      JButton select = button(w, "Select");
      if (select == null) return;
      JComboBox<?> cb = find(w, JComboBox.class, x -> true);
      for (String p : preferred)
        for (int i = 0; i < cb.getItemCount(); i++)
          if (cb.getItemAt(i).toString().startsWith(p)) {
            cb.setSelectedIndex(i);
            p = null;
            break;
          }
      select.doClick();
      pressed[0] = true;
    });
    return pressed[0];
  }

  static String text(Bones b) {
    return ((ScorePanel) get(b, "pnlScore")).getText();
  }

  /** Makes South's choices, preferred labels first, until the round or game is over. */
  static void playRound(Bones b, String... preferred) throws Exception {
    waitFor(() -> {
      select(b, preferred);
      String t = text(b);
      return t.startsWith("Round over") || t.startsWith("Game over");
    }, 60000);
  }

  static void waitFor(BooleanSupplier done, long millis) throws Exception {
    long end = System.currentTimeMillis() + millis;
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
      Thread.sleep(20);
    }
  }

  static void press(AbstractButton b) {
    onEdt(b::doClick);
  }
}
