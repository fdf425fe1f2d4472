/*
 * Drives the program through Gui to check three things: which page each navigation button opens,
 * that the port page lists the ports jssc reports and picks up a new one on refresh, and that
 * offline mode disables the actions needing a device. Gui.page waits up to 20 seconds for the
 * page, so each page call also proves the click before it.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jssc.SerialPortList;

/** Navigating, listing the ports, working offline. */
class PagesTest {

	@TempDir
	Path dir;

	@Test
	void nextBackAndHomeMoveBetweenThePages() throws Exception {
		try (Gui gui = new Gui(dir)) {
			gui.page(IntroWnd.class);
			gui.click("btnAvanti");
			gui.page(ConnectionTypeWnd.class);
			gui.click("btnIndietro");
			gui.page(IntroWnd.class);
			// From the intro page, btnStart leads to the same page as btnAvanti.
			gui.click("btnStart");
			gui.page(ConnectionTypeWnd.class);
			gui.click("btnUSB");
			gui.page(ConnectionMode.class);
			gui.click("btnAvanti");
			gui.page(CommPortSelection.class);
			gui.click("btnIndietro");
			gui.page(ConnectionMode.class);
			gui.click("btnIndietro");
			gui.page(ConnectionTypeWnd.class);

			gui.click("btnOffline");
			gui.page(LoadTest.class);
			gui.click("btnCfgDefault");
			gui.page(Settings.class);
			gui.click("btnAvanti");
			gui.page(MenuSaveSend.class);
			gui.click("btnIndietro");
			gui.page(Settings.class);
			gui.click("btnAvanti");
			// btnGoCfgStart on the save page returns to the load page, not to the settings.
			gui.click("btnGoCfgStart");
			gui.page(LoadTest.class);
			gui.click("btnIndietro");
			gui.page(ConnectionTypeWnd.class);
			gui.click("btnHome");
			gui.page(IntroWnd.class);
			// Back on the intro page, both Home and Back are disabled.
			assertFalse(Gui.button(gui.frame(), "btnHome").isEnabled());
			assertFalse(Gui.button(gui.frame(), "btnIndietro").isEnabled());
		}
	}

	@Test
	void portPageListsTheSerialPortsAndRefreshListsThemAgain() throws Exception {
		// socat has to make the link under /dev, so the test is skipped where that directory is
		// not writable.
		assumeTrue(Files.isWritable(Path.of("/dev")), "a port link under /dev needs root");
		String link = "/dev/ttyUSB97";
		try (Gui gui = new Gui(dir)) {
			gui.click("btnStart");
			gui.click("btnUSB");
			gui.click("btnAvanti");
			CommPortSelection ports = gui.page(CommPortSelection.class);
			JComboBox<String> list = Gui.field(ports, "cbComPort");
			assertArrayEquals(SerialPortList.getPortNames(), items(list));
			// The link must be absent before socat runs, or the check after the refresh would
			// prove nothing.
			assertFalse(Arrays.asList(items(list)).contains(link));

			Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + link, "pty,raw,echo=0").start();
			try {
				Gui.waitFor(() -> new File(link).exists());
				gui.click("btnRefresh");
				assertTrue(Arrays.asList(items(list)).contains(link));
			} finally {
				socat.destroy();
				socat.waitFor();
			}
		}
	}

	static String[] items(JComboBox<String> list) {
		// Swing expects its components to be used on the event thread, so the items are read
		// there.
		return Gui.edt(() -> {
			String[] s = new String[list.getItemCount()];
			for (int i = 0; i < s.length; i++)
				s[i] = list.getItemAt(i);
			return s;
		});
	}

	@Test
	void offlineOpensTheLoadPageWithItsDeviceActionsDisabled() throws Exception {
		try (Gui gui = new Gui(dir)) {
			gui.click("btnStart");
			gui.click("btnOffline");
			LoadTest load = gui.page(LoadTest.class);
			// With no device, loading from it and testing are off, while the default and file
			// sources stay on.
			assertFalse(Gui.button(load, "btnLoadDev").isEnabled());
			assertFalse(Gui.button(load, "btnTest").isEnabled());
			assertTrue(Gui.button(load, "btnCfgDefault").isEnabled());
			assertTrue(Gui.button(load, "btnLoadFile").isEnabled());
			gui.click("btnCfgDefault");
			gui.click("btnAvanti");
			// The send button of the save page is off too.
			assertFalse(Gui.button(gui.page(MenuSaveSend.class), "btnSendDev").isEnabled());
		}
	}
}
