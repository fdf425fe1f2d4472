/*
 * Checks how the program reads and writes current.ini in the working directory Gui sets, and which
 * language its texts then come from. It also covers the change-language dialog and checks that
 * quitting needs a Yes, whether it comes from the close box, btnEsci or the Quit menu item. The
 * last test reads the texts files and main sources directly instead of running the program.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Start, changing the language, quitting, and the texts that they show. */
class StartTest {

	@TempDir
	Path dir;

	String ini() throws IOException {
		// Gui points user.dir at the temp directory, so the program's current.ini lands here.
		return Files.readString(dir.resolve("current.ini"));
	}

	@Test
	void startOpensIntroInTheLanguageOfCurrentIni() throws Exception {
		Files.writeString(dir.resolve("current.ini"), "IT");
		try (Gui gui = new Gui(dir)) {
			// With IT in the file, the title and the texts from loadLanguage are Italian, and the
			// file is left as it was.
			assertTrue(gui.frame().getTitle().startsWith("Configurazione trasduttore di corrente"));
			gui.page(IntroWnd.class);
			Gui.button(gui.frame(), "btnAvanti");
			assertEquals("Avanti", FacileParam.loadLanguage("btnAvanti"));
			assertEquals("IT", ini());
		}
	}

	@Test
	void missingOrUnknownIniStartsInEnglishAndWritesEN() throws Exception {
		// null runs the program with no file at all; both cases must fall back to English and
		// write EN.
		for (String content : new String[] { null, "XX\n" }) {
			if (content != null)
				Files.writeString(dir.resolve("current.ini"), content);
			try (Gui gui = new Gui(dir)) {
				assertTrue(gui.frame().getTitle().startsWith("Current Transducer Setup"));
				assertEquals("EN", ini());
			}
		}
	}

	@Test
	void changeLanguageReopensTheWindowInItalian() throws Exception {
		try (Gui gui = new Gui(dir)) {
			JFrame english = gui.frame();
			Params.outputType = 0;
			gui.click("mntmChangeLanguage");
			JComboBox<?> langs = Gui.find(Gui.dialog(), JComboBox.class, c -> true);
			// The asserts below expect index 1 of the language list to be Italian.
			Gui.edt(() -> { langs.setSelectedIndex(1); return null; });
			Gui.answer("msgBoxBtnOK");

			// The old frame is disposed and a new one built, so the test waits for the old one to
			// go before taking the new one.
			Gui.waitFor(() -> !english.isDisplayable());
			JFrame italian = gui.frame();
			assertTrue(italian.getTitle().startsWith("Configurazione trasduttore di corrente"));
			Gui.button(italian, "btnIndietro");
			assertEquals("Indietro", FacileParam.loadLanguage("btnIndietro"));
			assertEquals("IT", ini());
			// the settings in Params outlive the window
			assertEquals(0, Params.outputType);
		}
	}

	@Test
	void cancelInTheLanguageDialogChangesNothing() throws Exception {
		try (Gui gui = new Gui(dir)) {
			JFrame english = gui.frame();
			gui.click("mntmChangeLanguage");
			JComboBox<?> langs = Gui.find(Gui.dialog(), JComboBox.class, c -> true);
			Gui.edt(() -> { langs.setSelectedIndex(1); return null; });
			Gui.answer("msgBoxBtnCancel");
			// Nothing is waited for here, so a short pause gives any late change time to show
			// before the checks.
			Thread.sleep(300);
			assertTrue(english.isShowing());
			assertEquals("EN", FacileParam.selectedLang);
			assertEquals("EN", ini());
		}
	}

	@Test
	void quitAsksYesNoAndOnlyYesEndsTheProgram() throws Exception {
		try (Gui gui = new Gui(dir)) {
			JFrame frame = gui.frame();
			// Sent with invokeLater, since the close opens a modal question that would hold up
			// invokeAndWait.
			SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
			JDialog question = Gui.dialog();
			// Closing the question without an answer must leave the frame showing.
			Gui.edt(() -> { question.dispatchEvent(new WindowEvent(question, WindowEvent.WINDOW_CLOSING)); return null; });
			Thread.sleep(300);
			assertTrue(frame.isShowing());
			gui.click("btnEsci");
			assertEquals(FacileParam.loadLanguage("msgBoxExitAPP"), Gui.message());
			Gui.answer("msgBoxBtnNO");
			SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
			Gui.answer("msgBoxBtnNO");
			assertTrue(frame.isShowing());

			gui.click("mntmQuit");
			Gui.answer("msgBoxBtnYES");
			gui.thread.join(5000);
			assertFalse(gui.thread.isAlive());
			// Yes ends the run: the thread returns, main records the end and the frame is
			// disposed.
			assertTrue(gui.main.ended);
			assertFalse(frame.isDisplayable());
		}
	}

	/** Every key that the code loads is in each texts file, and the firmware message takes three numbers. */
	@Test
	void everyLanguageHoldsEveryKeyThatTheCodeLoads() throws IOException {
		// Captures the literal key of each loadLanguage call; keys built at run time, such as
		// msgMaxValue plus a number, are not found this way.
		Matcher m = Pattern.compile("loadLanguage\\(\\s*\"([^\"]+)\"").matcher("");
		for (FacileLangEnum lang : FacileLangEnum.values()) {
			Properties texts = new Properties();
			texts.load(Files.newBufferedReader(Path.of("src/main/resources/lang_" + lang.code + ".properties"), StandardCharsets.UTF_8));
			try (var sources = Files.list(Path.of("src/main/java"))) {
				for (Path source : (Iterable<Path>) sources::iterator) {
					m.reset(Files.readString(source));
					while (m.find())
						assertTrue(texts.containsKey(m.group(1)), lang + " lacks " + m.group(1) + " of " + source);
				}
			}
			assertTrue(texts.containsKey(lang.name()));
			// The message must join three numbers with dots, so 1, 2 and 3 give 1.2.3.
			assertTrue(String.format(texts.getProperty("msgBoxIncompatabile"), 1, 2, 3).contains("1.2.3"));
		}
	}
}
