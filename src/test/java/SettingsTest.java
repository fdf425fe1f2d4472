/*
 * Checks the Settings page against the static fields of Params. Factory defaults fill both, each
 * control writes its field, and dependent panels and labels follow their combo boxes. An output
 * start over its limit is clamped, and the values survive a save to a properties file and a load
 * from it. Controls are reached by their private field names through Gui.field and are set and
 * read on the event thread, with the CONTROLS table driving the bulk checks.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Factory defaults, editing the settings, saving them to a file and loading them from one. */
class SettingsTest {

	@TempDir
	Path dir;

	/** Control, the Params field that it writes, the value set on the control, the value in Params. */
	static final Object[][] CONTROLS = {
		{ "spMBAddress", "mbAddr", 7, 7 },
		{ "spMBDelay", "mbDelay", 20, 20 },
		{ "cbBaudRate", "mbBaud", 5, 5 },
		{ "cbEnergySaving", "energySaving", 1, 1 },
		{ "cbMeasChannel", "measChannel", 1, 1 },
		{ "cbOutputType", "outputType", 0, 0 },
		{ "cbOutputmeasretr", "outputMeasRetrans", 2, 2 },
		{ "spIStart", "Istart", 1.5f, 1.5f },
		{ "spOutStart", "Outstart", 4500, 4500 },
		{ "spIStop", "Istop", 7.5f, 7.5f },
		{ "spOutStop", "Outstop", 9000, 9000 },
		{ "cbFFT", "FFTrepres", 1, 1 },
		{ "cbTHDcalc", "THDcalc", 1, 1 },
		{ "cbTempSensor", "tempSensor", 3, 3 },
		{ "spSteinA", "SteinHart_A", 1.25f, 1.25f },
		{ "spSteinB", "SteinHart_B", 2.25f, 2.25f },
		{ "spSteinC", "SteinHart_C", 3.25f, 3.25f },
		{ "cbPT100Wires", "PT100meas", 0, 0 },
		{ "cbMeasType", "measType", 2, 2 },
		{ "cbDigitalOutput", "digitalOutput", 1, 1 },
		{ "cbIntegrator", "integrator", 1, 1 },
		{ "cbFilteredMeasurement", "filteredMeasurement", 0, 0 },
		{ "chckbxFailEprom", "_FAILEEPROM", true, 1 },
		{ "chckbxInputUnderRange", "_INPUTUNDERRANGE", true, 1 },
		{ "chckbxInputOverRange", "_INPUTOVERRANGE", true, 1 },
		{ "chckbxOutputOverRange", "_OUTPUTOVERRANGE", true, 1 },
		{ "chckbxOutputUnderRange", "_OUTPUTUNDERRANGE", true, 1 },
		{ "chckbxRtdOutOf", "_RTDOUTOFTHERANGE", true, 1 },
		{ "chckbxRtdThirdWire", "_RTDTHIRDWIREERROR", true, 1 },
		{ "cbAlarmStatus", "alarmStatusValue", 3, 40155 },
		{ "spAlarmTreshold", "alarmTreshold", 12.5f, 12.5f },
		{ "spAlarmHysteresis", "alarmHysteresis", 0.75f, 0.75f },
		{ "spTRatio", "transdRatio", 2.5f, 2.5f },
		{ "spMinCurrent", "minimumCurrentStartup", 0.5f, 0.5f },
		{ "spFiltDC", "filtDC", 12, 12 },
		{ "spZX", "numOfZX", 40, 40 },
		{ "spMeanRMS", "secMeanRMS", 3, 3 },
		{ "spMaxRMS", "secMaxRMS", 4, 4 },
		{ "spMinRMS", "secMinRMS", 5, 5 },
		{ "spMeanDC", "secMeanDC", 6, 6 },
		{ "spMaxDC", "secMaxDC", 7, 7 },
		{ "spMinDC", "secMinDC", 8, 8 },
		{ "spMeanAC", "secMeanAC", 9, 9 },
		{ "spMaxAC", "secMaxAC", 10, 10 },
		{ "spMinAC", "secMinAC", 11, 11 },
	};

	/**
	 * Reads a public static field of Params by name; the null receiver works because the field is
	 * static.
	 */
	static Object param(String name) throws ReflectiveOperationException {
		return Params.class.getField(name).get(null);
	}

	static void set(Settings s, Object control, Object value) {
		// A string names a private field of Settings; anything else is taken as the component
		// itself.
		Object c = control instanceof String ? Gui.field(s, (String) control) : control;
		Gui.edt(() -> {
			// The value must fit the control: one the spinner's model accepts, an Integer index
			// for a combo box, or a Boolean for a check box, or the cast or setter throws.
			if (c instanceof JSpinner)
				((JSpinner) c).setValue(value);
			else if (c instanceof JComboBox)
				((JComboBox<?>) c).setSelectedIndex((Integer) value);
			else
				((JCheckBox) c).setSelected((Boolean) value);
			return null;
		});
	}

	static Object shown(Settings s, String control) {
		Component c = Gui.field(s, control);
		// The result stays boxed as the control holds it, so a float spinner only equals a float
		// literal such as 5.0f, and a combo box gives an Integer index.
		return Gui.edt(() -> c instanceof JSpinner ? ((JSpinner) c).getValue()
				: c instanceof JComboBox ? (Object) ((JComboBox<?>) c).getSelectedIndex()
				: (Object) ((JCheckBox) c).isSelected());
	}

	/** Opens Settings through offline and factory defaults. */
	static Settings defaults(Gui gui) {
		gui.click("btnStart");
		gui.click("btnOffline");
		gui.click("btnCfgDefault");
		return gui.page(Settings.class);
	}

	/** Sets every control to its test value. */
	static void edit(Settings s) {
		// Only the control is set; the Params value comes from the page's own listener, which the
		// tests then check.
		for (Object[] row : CONTROLS)
			set(s, row[0], row[2]);
	}

	@Test
	void factoryDefaultsOpenSettingsFilledFromSetFactoryDefault() throws Exception {
		try (Gui gui = new Gui(dir)) {
			// These are moved off their defaults first, so the asserts below show that
			// btnCfgDefault resets Params rather than keeping old values.
			Params.mbAddr = 9;
			Params.numOfZX = 3;
			Params.Outstart = 1;
			Settings s = defaults(gui);
			assertEquals(1, Params.mbAddr);
			assertEquals(1, shown(s, "spMBAddress"));
			assertEquals(3, shown(s, "cbBaudRate"));
			assertEquals(50, shown(s, "spZX"));
			assertEquals(10, shown(s, "spFiltDC"));
			assertEquals(4000, shown(s, "spOutStart"));
			assertEquals(5.0f, shown(s, "spIStop"));
			assertEquals(1.0f, shown(s, "spAlarmHysteresis"));
			assertEquals(1, shown(s, "cbPT100Wires"));
			assertEquals(0, shown(s, "cbAlarmStatus"));
		}
	}

	@Test
	void eachControlWritesItsParamsFieldAndEveryTabResetsToFactoryDefault() throws Exception {
		try (Gui gui = new Gui(dir)) {
			Settings s = defaults(gui);
			// Each round edits every control again, so each of the four reset buttons starts from
			// the same edited state.
			for (String button : new String[] { "btnFactoryDefault", "btnFactoryDefault1", "btnFactoryDefault2", "btnFactoryDefault3" }) {
				edit(s);
				// row[3] is the expected Params value: a checked box gives 1, and cbAlarmStatus at
				// index 3 gives 40155.
				for (Object[] row : CONTROLS)
					assertEquals(row[3], param((String) row[1]), (String) row[0]);
				// Gui.button returns the first button under the page whose text matches the key,
				// so the buttons of the other tabs are taken by their field names instead.
				AbstractButton b = button.equals("btnFactoryDefault") ? Gui.button(s, button) : Gui.field(s, button);
				Gui.click(b);
				// The reset is awaited through mbAddr, which each round's edit sets to 7 and the
				// defaults set to 1.
				Gui.waitFor(() -> Params.mbAddr == 1);
				assertEquals(0, Params.measChannel, button);
				assertEquals(50, Params.numOfZX, button);
				assertEquals(5f, Params.Istop, button);
				assertEquals(5f, shown(s, "spIStop"), button);
				assertEquals(0, shown(s, "cbDigitalOutput"), button);
				assertEquals(false, shown(s, "chckbxFailEprom"), button);
			}
		}
	}

	@Test
	void dependentPanelsFollowTheirChoices() throws Exception {
		try (Gui gui = new Gui(dir)) {
			Settings s = defaults(gui);
			Component steinHart = Gui.field(s, "pnlSteinHart");
			Component wires = Gui.field(s, "cbPT100Wires");
			Component integrator = Gui.field(s, "cbIntegrator");
			Component scales = Gui.field(s, "pnlScales");
			JLabel unit = Gui.field(s, "lblMeasVal2");
			JLabel start = Gui.field(s, "lblIStart");

			set(s, "cbTempSensor", 3);
			// Combo box listeners run inside set's invokeAndWait, so visibility can be checked
			// right after. Sensor 3 shows the Steinhart panel, 0 shows the PT100 wire choice, and
			// 1 shows neither.
			assertTrue(steinHart.isVisible() && !wires.isVisible());
			set(s, "cbTempSensor", 0);
			assertTrue(!steinHart.isVisible() && wires.isVisible());
			set(s, "cbTempSensor", 1);
			assertTrue(!steinHart.isVisible() && !wires.isVisible());

			set(s, "cbMeasChannel", 2);
			assertTrue(integrator.isVisible());
			set(s, "cbMeasChannel", 0);
			assertTrue(!integrator.isVisible());

			set(s, "cbOutputType", 0);
			assertTrue(scales.isVisible());
			assertEquals("mV", unit.getText());
			set(s, "cbOutputType", 1);
			assertEquals("uA", unit.getText());

			set(s, "cbOutputmeasretr", 3);
			// Choice 3 renames the start label to the lblTStart text and sets Istop to 100; choice
			// 0 restores the lblIStart text and sets Istop to 0.
			assertEquals(FacileParam.loadLanguage("lblTStart"), start.getText());
			assertEquals(100f, Params.Istop);
			set(s, "cbOutputmeasretr", 0);
			assertEquals(FacileParam.loadLanguage("lblIStart"), start.getText());
			assertEquals(0f, Params.Istop);

			set(s, "cbIntegrator", 1);
			// Turning the integrator on puts filtered measurement back to 0 in the control and in
			// Params, and it can still be set to 1 afterwards.
			assertEquals(0, shown(s, "cbFilteredMeasurement"));
			assertEquals(0, Params.filteredMeasurement);
			set(s, "cbFilteredMeasurement", 1);
			assertEquals(1, Params.filteredMeasurement);
		}
	}

	@Test
	void outStartOverTheOutputTypesLimitShowsTheMessageAndIsClamped() throws Exception {
		try (Gui gui = new Gui(dir)) {
			Settings s = defaults(gui);
			JSpinner outStart = Gui.field(s, "spOutStart");
			for (int type = 0; type < 2; type++) {
				set(s, "cbOutputType", type);
				// Type 0 allows up to 10000 and type 1 up to 20000. For type 0, 10001 shows
				// msgMaxValue1 and leaves 10000 in Params and in the spinner.
				int limit = type == 0 ? 10000 : 20000;
				// invokeLater is used, not invokeAndWait, because the value opens a modal message
				// that would block the call until answered.
				SwingUtilities.invokeLater(() -> outStart.setValue(limit + 1));
				assertEquals(FacileParam.loadLanguage("msgMaxValue" + (type + 1)), Gui.message());
				Gui.answer("msgBoxBtnOK");
				assertEquals(limit, Params.Outstart);
				assertEquals(limit, shown(s, "spOutStart"));
			}
		}
	}

	@Test
	void saveWritesTheEditedSettingsAndAsksBeforeOverwriting() throws Exception {
		File file = dir.resolve("cfg.TXT").toFile();
		try (Gui gui = new Gui(dir)) {
			// Every control is set before going on to the save page, so the file should hold the
			// table's values.
			edit(defaults(gui));
			gui.click("btnAvanti");
			gui.click("btnSaveFile");
			Gui.choose(file);
			Properties saved = new Properties();
			saved.load(new FileInputStream(file));
			// Keys are spelled as the file writes them: 7 comes from spMBAddress, 40155 from alarm
			// status index 3, 1 from the checked third-wire box, and 11 from spMinAC.
			assertEquals("7", saved.getProperty("MBAddres"));
			assertEquals("1.5", saved.getProperty("ISTART"));
			assertEquals("40155", saved.getProperty("ALARMSETTING"));
			assertEquals("1", saved.getProperty("THIRDWIREERROR"));
			assertEquals("11", saved.getProperty("SECMINAC"));

			// Changed straight in Params, so only a save that really overwrites puts 8 in the
			// file.
			Params.mbAddr = 8;
			gui.click("btnSaveFile");
			Gui.choose(file);
			assertEquals(FacileParam.loadLanguage("msgBoxSaveSettings"), Gui.message());
			Gui.answer("msgBoxBtnCancel");
			assertTrue(Files.readString(file.toPath()).contains("MBAddres=7"));
			gui.click("btnSaveFile");
			Gui.choose(file);
			Gui.answer("msgBoxBtnOK");
			// Polled, since the write may land after the dialog has closed.
			Gui.waitFor(() -> Files.readString(file.toPath()).contains("MBAddres=8"));
		}
	}

	@Test
	void loadShowsTheSavedSettingsAndRefusesAFileWithAKeyMissing() throws Exception {
		File file = dir.resolve("cfg.TXT").toFile();
		try (Gui gui = new Gui(dir)) {
			edit(defaults(gui));
			// Saved straight through FacileApp; btnCfgDefault then resets everything, so the load
			// has to bring the values back.
			gui.fapp.saveCfg(file.getPath());
			gui.click("btnIndietro");
			gui.click("btnCfgDefault");
			gui.click("btnIndietro");
			gui.click("btnLoadFile");
			Gui.choose(file);
			Settings s = gui.page(Settings.class);
			for (Object[] row : CONTROLS) {
				assertEquals(row[3], param((String) row[1]), (String) row[0]);
				assertEquals(row[2], shown(s, (String) row[0]), (String) row[0]);
			}

			// Blanking the SECMINAC line leaves one key missing, which makes the load refuse the
			// file.
			Files.writeString(file.toPath(), Files.readString(file.toPath()).replaceAll("(?m)^SECMINAC=.*$", ""));
			gui.click("btnIndietro");
			gui.click("btnLoadFile");
			Gui.choose(file);
			assertEquals(FacileParam.loadLanguage("msgBoxLoadSettingErr"), Gui.message());
			Gui.answer("Load file");
			gui.click("btnLoadFile");
			// A file that does not exist gives a message of its own; Gui.close disposes the dialog
			// left open.
			Gui.choose(dir.resolve("none.TXT").toFile());
			assertEquals(FacileParam.loadLanguage("msgBoxLoadSettingNotExist"), Gui.message());
		}
	}
}
