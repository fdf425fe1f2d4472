/*
 * Opens an EditNum with limits 0 to 10 and value 1.2, types texts and presses OK or Cancel, then
 * checks isOk, getValore and whether the dialog still shows. Each test builds its own editor,
 * which is disposed afterwards.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The number editor of the measurement page: OK takes only a whole number text within its limits. */
class EditNumTest {

	EditNum editor;
	JTextField text;

	void open() {
		FacileParam.selectedLang = null;
		editor = Gui.edt(() -> {
			EditNum e = new EditNum();
			e.setPrecisione(3);
			e.setValore(1.2f, 0, 10, false);
			return e;
		});
		text = Gui.edt(() -> Gui.find(editor.getContentPane(), JTextField.class, t -> true));
		// setVisible(true) on a modal dialog blocks until the dialog closes, so it is queued for
		// the event thread instead of called here.
		SwingUtilities.invokeLater(() -> editor.setVisible(true));
		Gui.waitFor(editor::isShowing);
	}

	void ok(String typed) {
		Gui.edt(() -> { text.setText(typed); return null; });
		Gui.click(Gui.button(editor, "msgBoxBtnOK"));
	}

	@AfterEach
	void close() {
		Gui.edt(() -> { editor.dispose(); return null; });
	}

	@Test
	void okRefusesAnythingButANumberWithinTheLimits() {
		open();
		assertEquals(String.format("%.3f", 1.2f), text.getText());
		// conferma refuses each text for its own reason: "abc" and "" do not parse, "2.5x" parses
		// but stops before the x, -1 is below 0 and 11 is above 10.
		for (String bad : new String[] { "abc", "-1", String.format("%.1fx", 2.5f), "11", "" }) {
			ok(bad);
			assertEquals(FacileParam.loadLanguage("msgValueNotValid"), Gui.message(), bad);
			Gui.answer("msgBoxBtnOK");
			assertTrue(editor.isShowing(), bad);
			assertFalse(editor.isOk(), bad);
		}
		// Formatted in the default locale, so that NumberFormat reads it as 2.5.
		ok(String.format("%.1f", 2.5f));
		Gui.waitFor(() -> !editor.isShowing());
		assertTrue(editor.isOk());
		assertEquals(2.5f, editor.getValore());
	}

	@Test
	void cancelClosesWithoutAValue() {
		open();
		Gui.click(Gui.button(editor, "msgBoxBtnCancel"));
		Gui.waitFor(() -> !editor.isShowing());
		assertFalse(editor.isOk());
	}
}
