/*
 * Runs the whole program against the process that Device starts from stubs/device.sh on the port
 * link LINK. It drives the program through Gui and checks messages, page changes, shown values and
 * the requests the board logs. Each test opens its own Device and Gui in try-with-resources, so
 * the link and the window are closed even when an assertion fails. Tests are skipped, not failed,
 * where /dev cannot be written.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The device jobs through the stand-in of stubs/: connect, read, send, live measurements, write a
 * value, and the settings bit fields that they carry.
 */
class DeviceTest {

	/**
	 * Every test uses the same link, and Device.close waits until the link is gone, so consecutive
	 * tests do not meet an old one.
	 */
	static final String LINK = "/dev/ttyUSB98";

	@TempDir
	Path dir;

	@BeforeEach
	void needsRoot() {
		// assumeTrue marks the test as skipped, since creating LINK under /dev fails otherwise.
		assumeTrue(Files.isWritable(Path.of("/dev")), "a port link under /dev needs root");
	}

	/** Goes to the port page, chooses link and presses Connect. */
	static void connect(Gui gui, String link) {
		// Walks the pages in order: btnStart leaves the intro, btnUSB chooses the serial
		// connection, btnAvanti passes the plug-in page, and btnConnect probes the port chosen in
		// cbComPort.
		gui.click("btnStart");
		gui.click("btnUSB");
		gui.click("btnAvanti");
		JComboBox<?> ports = Gui.field(gui.page(CommPortSelection.class), "cbComPort");
		// cbComPort is private, so it is read through Gui.field. setSelectedItem only selects link
		// if the list already holds it.
		Gui.edt(() -> { ports.setSelectedItem(link); return null; });
		gui.click("btnConnect");
	}

	/** Connects to the stand-in and opens the load page. */
	static LoadTest connected(Gui gui) {
		connect(gui, LINK);
		// Dismisses the connection message with btnContinue before asking for the load page.
		Gui.answer("btnContinue");
		return gui.page(LoadTest.class);
	}

	/** Connects and opens the measurement page from the load page. */
	static Measurement measurements(Gui gui) {
		Gui.click(Gui.button(connected(gui), "btnTest"));
		return gui.page(Measurement.class);
	}

	static String text(JTextField field) {
		return Gui.edt(field::getText);
	}

	@Test
	void connectToAKnownBoardShowsItsFirmwareAndOpensTheLoadPage() throws Exception {
		try (Device device = new Device(LINK, dir); Gui gui = new Gui(dir)) {
			connect(gui, LINK);
			assertEquals(FacileParam.loadLanguage("msgBoxConnOK"), Gui.message());
			assertTrue(gui.frame().getTitle().contains("FW: 1.2.3 " + FacileParam.loadLanguage("MachineIDTitle") + "15"));
			Gui.answer("btnContinue");
			LoadTest load = gui.page(LoadTest.class);
			assertTrue(Gui.button(load, "btnLoadDev").isEnabled());
			assertTrue(Gui.button(load, "btnTest").isEnabled());
		}
	}

	@Test
	void connectReportsAnUnknownBoardAndASilentPort() throws Exception {
		try (Device device = new Device(LINK, dir, "0=0x22"); Gui gui = new Gui(dir)) {
			connect(gui, LINK);
			assertEquals(FacileParam.loadLanguage("msgBoxConnErrorText"), Gui.message());
			Gui.answer("btnContinue");
			gui.page(CommPortSelection.class);
		}
		// A bare socat pty pair makes LINK exist with nothing answering on it, which must give
		// msgBoxNoConn.
		Process silent = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + LINK, "pty,raw,echo=0").start();
		try (Gui gui = new Gui(dir)) {
			Gui.waitFor(() -> Files.exists(Path.of(LINK)));
			connect(gui, LINK);
			assertEquals(FacileParam.loadLanguage("msgBoxNoConn"), Gui.message());
		} finally {
			// This runs in finally, so the link goes away even when an assertion fails.
			silent.destroy();
			silent.waitFor();
		}
	}

	@Test
	void readFromDeviceShowsTheDevicesSettings() throws Exception {
		try (Device device = new Device(LINK, dir); Gui gui = new Gui(dir)) {
			// Resets Params first, so the asserted values cannot be left over from an earlier test
			// in the same run.
			Params.setFactoryDefault();
			Gui.click(Gui.button(connected(gui), "btnLoadDev"));
			Settings s = gui.page(Settings.class);
			assertEquals(2.5f, SettingsTest.shown(s, "spTRatio"));
			assertEquals(0.25f, SettingsTest.shown(s, "spMinCurrent"));
			assertEquals(1.5f, SettingsTest.shown(s, "spIStart"));
			assertEquals(7.5f, SettingsTest.shown(s, "spIStop"));
			assertEquals(4500, SettingsTest.shown(s, "spOutStart"));
			assertEquals(18000, SettingsTest.shown(s, "spOutStop"));
			assertEquals(3.25f, SettingsTest.shown(s, "spSteinC"));
			assertEquals(0.75f, SettingsTest.shown(s, "spAlarmHysteresis"));
			assertEquals(11, SettingsTest.shown(s, "spMinAC"));
			assertEquals(3, SettingsTest.shown(s, "cbAlarmStatus"));
			assertEquals(3, SettingsTest.shown(s, "cbTempSensor"));
			assertEquals(2, SettingsTest.shown(s, "cbMeasType"));
			assertEquals(2, SettingsTest.shown(s, "cbOutputmeasretr"));
			assertEquals(1, SettingsTest.shown(s, "cbDigitalOutput"));
			assertEquals(true, SettingsTest.shown(s, "chckbxInputUnderRange"));
			assertEquals(false, SettingsTest.shown(s, "chckbxInputOverRange"));
		}
	}

	/** Every setting that Settings edits is written to the device and read back unchanged. */
	@Test
	void sendWritesEverySettingWhichReadsBackTheSame() throws Exception {
		try (Device device = new Device(LINK, dir); Gui gui = new Gui(dir)) {
			connected(gui);
			gui.click("btnCfgDefault");
			SettingsTest.edit(gui.page(Settings.class));
			gui.click("btnAvanti");
			gui.click("btnSendDev");
			assertEquals(FacileParam.loadLanguage("setConf"), Gui.message());
			Gui.answer("btnContinue");
			gui.page(Measurement.class);

			// These registers must appear as write 6 lines. 0x16, 0x1A and 0x1E belong here, which
			// is why the loop below skips them.
			for (int reg : new int[] { 2, 3, 4, 0x16, 0x1A, 0x1E, 7, 0x17 })
				assertTrue(device.log.stream().anyMatch(l -> l.startsWith(String.format("write 6 reg 0x%04X ", reg))), "register " + reg);
			// Covers even registers 8 to 0x28, seventeen in all, less the three above, so fourteen
			// must each appear as a write 16 line.
			for (int reg = 8; reg <= 0x28; reg += 2)
				if (reg != 0x16 && reg != 0x1A && reg != 0x1E) {
					// A copy is needed because the lambda may only capture an effectively final
					// variable, and reg changes on each pass.
					int r = reg;
					assertTrue(device.log.stream().anyMatch(l -> l.startsWith(String.format("write 16 reg 0x%04X ", r))), "register " + reg);
				}
			// energy saving 1, channel 1, retransmitted 2, FFT 1, THD 1, sensor 3, type 2,
			// integrator 1, digital output 1; and all seven alarm enables
			assertTrue(device.logged("write 16 reg 0x0006 values 30659"));
			assertTrue(device.logged("write 6 reg 0x0007 value 127"));
			assertTrue(device.logged("write 6 reg 0x0147 value 49600"));
			assertTrue(device.logged("write 6 reg 0x0147 value 49568"));

			// Goes home, reconnects and resets Params, so the read that follows is the only source
			// of the values checked against each CONTROLS row: row[3] for the parameter named in
			// row[1] and row[2] for the control named in row[0].
			gui.click("btnHome");
			connected(gui);
			Params.setFactoryDefault();
			gui.click("btnLoadDev");
			Settings s = gui.page(Settings.class);
			for (Object[] row : SettingsTest.CONTROLS) {
				assertEquals(row[3], SettingsTest.param((String) row[1]), (String) row[0]);
				assertEquals(row[2], SettingsTest.shown(s, (String) row[0]), (String) row[0]);
			}
		}
	}

	@Test
	void sendToASilentDeviceShowsTheError() throws Exception {
		try (Device device = new Device(LINK, dir); Gui gui = new Gui(dir)) {
			connected(gui);
			gui.click("btnCfgDefault");
			gui.click("btnAvanti");
			// Stops the board's processes after the settings page, so only the send meets a silent
			// port, and the program must stay on MenuSaveSend.
			device.pause(true);
			gui.click("btnSendDev");
			assertEquals(FacileParam.loadLanguage("setConfErr"), Gui.message());
			Gui.answer("btnContinue");
			gui.page(MenuSaveSend.class);
		}
	}

	@Test
	void measurementPageShowsTheDevicesReadings() throws Exception {
		try (Device device = new Device(LINK, dir); Gui gui = new Gui(dir)) {
			Measurement m = measurements(gui);
			JLabel comm = Gui.field(m, "lblCommunication");
			// Waits rather than asserts, because the first readings arrive some time after the
			// page opens.
			Gui.waitFor(() -> comm.getText().equals("9600 Baud, 1 Stopbit - File TAR:12345"));
			assertEquals(String.format("%.3f", 1.234f), text(Gui.field(m, "txtIRMS")));
			assertEquals(String.format("%.3f", 50f), text(Gui.field(m, "txtFrequency")));
			assertEquals(String.format("%.3f", 3.5f), text(Gui.field(m, "txtTHD")));
			assertEquals(String.format("%.3f", 1f), text(Gui.field(m, "txtI0")));
			assertEquals(String.format("%.3f", 0.063f), text(Gui.field(m, "txtI63")));
			assertEquals(String.format("%.3f", 25.5f), text(Gui.field(m, "txtInternalTemp")));
			assertEquals(String.format("%.3f", 10000f), text(Gui.field(m, "txtNTCresist")));
			assertEquals(String.format("%.3f", 1.3f), text(Gui.field(m, "txtIACMax")));
			assertEquals(String.format("%.3f", 2.1f), text(Gui.field(m, "txtIPeak")));
			assertEquals(Color.WHITE, ((JTextField) Gui.field(m, "txtIRMS")).getBackground());
			assertEquals(Color.RED, ((JPanel) Gui.field(m, "pnlErr1")).getBackground());
			assertEquals(Color.GREEN, ((JPanel) Gui.field(m, "pnlErr2")).getBackground());
			assertEquals(FacileParam.loadLanguage("lblSwitchOpen_1"), ((JLabel) Gui.field(m, "lblSwitchOpen")).getText());

			// A bar value that changes shows that readings keep arriving after the first ones.
			JProgressBar bar = Gui.field(m, "pBar");
			int before = Gui.edt(bar::getValue);
			Gui.waitFor(() -> bar.getValue() != before);
		}
	}

	@Test
	void readingsTurnRedWhileTheDeviceIsSilentAndWhiteWhenItAnswersAgain() throws Exception {
		try (Device device = new Device(LINK, dir); Gui gui = new Gui(dir)) {
			Measurement m = measurements(gui);
			JTextField irms = Gui.field(m, "txtIRMS");
			JTextField harmonic = Gui.field(m, "txtI63");
			JProgressBar bar = Gui.field(m, "pBar");
			Gui.waitFor(() -> irms.getText().equals(String.format("%.3f", 1.234f)));

			device.pause(true);
			// With the board stopped, both a main reading and a harmonic must turn red.
			Gui.waitFor(() -> irms.getBackground().equals(Color.RED) && harmonic.getBackground().equals(Color.RED));
			int stalled = Gui.edt(bar::getValue);
			// The bar must not move over 1.5 seconds of silence.
			Thread.sleep(1500);
			assertEquals(stalled, Gui.edt(bar::getValue));

			device.pause(false);
			Gui.waitFor(() -> irms.getBackground().equals(Color.WHITE) && harmonic.getBackground().equals(Color.WHITE));
			// After resuming, the fields turn white, the bar moves again and the last value is
			// still shown.
			Gui.waitFor(() -> bar.getValue() != stalled);
			assertEquals(String.format("%.3f", 1.234f), text(irms));
		}
	}

	@Test
	void aValueTypedInTheEditorIsWrittenToItsChannel() throws Exception {
		try (Device device = new Device(LINK, dir); Gui gui = new Gui(dir)) {
			Measurement m = measurements(gui);
			JTextField mean = Gui.field(m, "txtIRMSMean");
			Gui.waitFor(() -> mean.getText().equals(String.format("%.3f", 1.2f)));

			for (String typed : new String[] { "x", "-1", String.format("%.1f", 2.5f) }) {
				// The click is queued because it opens a modal editor, which would otherwise block
				// the test thread until it closed.
				SwingUtilities.invokeLater(() -> mean.dispatchEvent(new MouseEvent(mean, MouseEvent.MOUSE_CLICKED,
						System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
				JDialog editor = Gui.dialog();
				Gui.edt(() -> { Gui.find(editor, JTextField.class, t -> true).setText(typed); return null; });
				Gui.click(Gui.button(editor, "msgBoxBtnOK"));
				// For x and -1, OK is refused. The test then dismisses the message, Cancel closes
				// the editor, and nothing may yet have been written to 0x012A.
				if (!typed.equals(String.format("%.1f", 2.5f))) {
					assertEquals(FacileParam.loadLanguage("msgValueNotValid"), Gui.message());
					Gui.answer("msgBoxBtnOK");
					Gui.answer("msgBoxBtnCancel");
					assertFalse(device.log.stream().anyMatch(l -> l.startsWith("write 16 reg 0x012A")));
				}
			}
			// Only the valid 2.5 reaches the device, and txtRMSMax must not take the same value,
			// so the write stays on its own channel.
			Gui.waitFor(() -> mean.getText().equals(String.format("%.3f", 2.5f)));
			assertTrue(device.log.stream().anyMatch(l -> l.startsWith("write 16 reg 0x012A")));
			assertNotEquals(String.format("%.3f", 2.5f), text(Gui.field(m, "txtRMSMax")));
		}
	}
}
