import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Modal dialog that lists the languages. OK selects the chosen one in FacileParam, which
 * saveAppIni then writes to current.ini; Cancel changes nothing.
 */
public class FacileLangEN extends JDialog {

	private JComboBox<String> cbLang;
	private boolean ok = false;

	public FacileLangEN() {

		setModal(true);
		setResizable(false);
		setTitle(FacileParam.loadLanguage("mntmChangeLanguage"));
		setBounds(0, 0, 300, 180);
		getContentPane().setLayout(null);

		JLabel lblLanguage = new JLabel(FacileParam.loadLanguage("lblLanguage"));
		lblLanguage.setBounds(20, 10, 260, 20);
		getContentPane().add(lblLanguage);

		FacileLangEnum[] langs = FacileLangEnum.values();
		String[] names = new String[langs.length];
		for (int i = 0; i < langs.length; i++)
			names[i] = FacileParam.loadLanguage(langs[i].name());
		cbLang = new JComboBox<String>(names);
		// la lingua in uso è preselezionata; nessuna scelta vale inglese
		for (int i = 0; i < langs.length; i++)
			if (langs[i].code.equals(FacileParam.selectedLang))
				cbLang.setSelectedIndex(i);
		cbLang.setBounds(20, 40, 255, 26);
		getContentPane().add(cbLang);

		JButton btnOK = new JButton(FacileParam.loadLanguage("msgBoxBtnOK"));
		btnOK.addActionListener(e -> {
			ok = true;
			FacileParam.selectedLang = getLang().code;
			setVisible(false);
		});
		btnOK.setBounds(20, 95, 120, 30);
		getContentPane().add(btnOK);
		getRootPane().setDefaultButton(btnOK);

		JButton btnCancel = new JButton(FacileParam.loadLanguage("msgBoxBtnCancel"));
		btnCancel.addActionListener(e -> setVisible(false));
		btnCancel.setBounds(155, 95, 120, 30);
		getContentPane().add(btnCancel);
	}

	/**
	 * Places the dialog in the middle of r; setVisible shows it.
	 */
	public void showCentered(Rectangle r) {
		setLocation(r.x + (r.width - getWidth()) / 2, r.y + (r.height - getHeight()) / 2);
	}

	public boolean isOk() {
		return ok;
	}

	public FacileLangEnum getLang() {
		return FacileLangEnum.values()[cbLang.getSelectedIndex()];
	}
}
