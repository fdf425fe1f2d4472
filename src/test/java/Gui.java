import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: runs the program as MainThread.main does, in a working directory of the test's,
 * and drives its windows as a user would, clicking buttons found by their texts.
 */
class Gui implements AutoCloseable {

	final MainThread main = new MainThread();
	final FacileApp fapp = new FacileApp();
	final Thread thread;

	Gui(Path dir) {
		System.setProperty("user.dir", dir.toString());
		FacileParam.selectedLang = null;
		thread = new Thread(() -> {
			try {
				main.run(fapp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		thread.start();
		frame();
	}

	static <T> T waitFor(Callable<T> what) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			T t = edt(what);
			if (t != null && !Boolean.FALSE.equals(t))
				return t;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		return fail("timed out");
	}

	static <T> T edt(Callable<T> c) {
		AtomicReference<T> r = new AtomicReference<>();
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					r.set(c.call());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return r.get();
	}

	/** The newest showing window of the type: the main frame, or the top modal dialog. */
	static <T extends Window> T window(Class<T> type) {
		return waitFor(() -> {
			T found = null;
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					found = type.cast(w);
			return found;
		});
	}

	JFrame frame() {
		return window(JFrame.class);
	}

	static JDialog dialog() {
		return window(JDialog.class);
	}

	/** The first component of the type under root, menus included, that matches. */
	static <T> T find(Container root, Class<T> type, Predicate<T> match) {
		for (Component c : root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root.getComponents()) {
			if (type.isInstance(c) && match.test(type.cast(c)))
				return type.cast(c);
			if (c instanceof Container) {
				T t = find((Container) c, type, match);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	static AbstractButton button(Container root, String key) {
		String text = FacileParam.loadLanguage(key);
		AbstractButton b = edt(() -> find(root, AbstractButton.class, x -> text.equals(x.getText())));
		if (b == null)
			fail("no button " + text);
		return b;
	}

	/** Clicks without waiting for a modal dialog that the click may open. */
	static void click(AbstractButton b) {
		SwingUtilities.invokeLater(b::doClick);
		edt(() -> null);
	}

	/** Clicks the button of key in the main window, its menus included. */
	void click(String key) {
		click(button(frame().getRootPane(), key));
	}

	/** Clicks the button of key in the top dialog and waits until that dialog has closed. */
	static void answer(String key) {
		JDialog d = dialog();
		click(button(d, key));
		waitFor(() -> !d.isShowing());
	}

	/** The message of the option pane on top. */
	static String message() {
		JDialog d = dialog();
		return edt(() -> String.valueOf(find(d, JOptionPane.class, p -> true).getMessage()));
	}

	/** The page of the type, once the main window shows it in pnlTab. */
	<T extends Component> T page(Class<T> type) {
		JFrame f = frame();
		return waitFor(() -> {
			Component c = find(f, Container.class, p -> "PANEL1".equals(p.getName())).getComponent(0);
			return type.isInstance(c) ? type.cast(c) : null;
		});
	}

	/** Picks file in the file chooser on top. */
	static void choose(File file) {
		JDialog d = dialog();
		edt(() -> {
			JFileChooser fc = find(d, JFileChooser.class, c -> true);
			fc.setSelectedFile(file);
			fc.approveSelection();
			return null;
		});
		waitFor(() -> !d.isShowing());
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Closes what dialogs are open and quits through Actions > Quit, as a user would. */
	@Override
	public void close() throws InterruptedException {
		edt(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog)
					w.dispose();
			return null;
		});
		if (thread.isAlive()) {
			click("mntmQuit");
			answer("msgBoxBtnYES");
		}
		thread.join(10000);
	}
}
