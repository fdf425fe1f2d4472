import java.awt.Color;
import java.awt.Rectangle;
import java.text.NumberFormat;
import java.text.ParsePosition;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Modal editor of one number. OK accepts only a whole number text, in the default locale, within
 * the limits given to setValore; anything else gets a message and the dialog stays open.
 */
public class EditNum extends JDialog {

	private JLabel lblDescrizione;
	private JTextField txtValore;
	private int precisione = 3;				// decimali mostrati
	private float min = -Float.MAX_VALUE;	// senza setValore ogni numero è accettato
	private float max = Float.MAX_VALUE;
	private float valore;
	private boolean ok = false;

	public EditNum() {

		setModal(true);
		setResizable(false);
		setTitle(FacileParam.loadLanguage("APPNAME"));
		setBounds(0, 0, 300, 180);
		getContentPane().setLayout(null);

		lblDescrizione = new JLabel();
		lblDescrizione.setBounds(20, 10, 260, 20);
		getContentPane().add(lblDescrizione);

		txtValore = new JTextField();
		txtValore.setBounds(20, 40, 255, 26);
		getContentPane().add(txtValore);

		JButton btnOK = new JButton(FacileParam.loadLanguage("msgBoxBtnOK"));
		btnOK.addActionListener(e -> conferma());
		btnOK.setBounds(20, 95, 120, 30);
		getContentPane().add(btnOK);
		getRootPane().setDefaultButton(btnOK);

		JButton btnCancel = new JButton(FacileParam.loadLanguage("msgBoxBtnCancel"));
		btnCancel.addActionListener(e -> setVisible(false));
		btnCancel.setBounds(155, 95, 120, 30);
		getContentPane().add(btnCancel);
	}

	public void setDescrizione(String descrizione) {
		lblDescrizione.setText(descrizione);
	}

	public void setPrecisione(int decimali) {
		precisione = decimali;
	}

	/**
	 * Shows value with the set decimals and keeps min and max for OK. A value that is an alarm
	 * limit shows its description in red.
	 */
	public void setValore(Float value, float min, float max, boolean alarmLimit) {
		this.min = min;
		this.max = max;
		txtValore.setText(String.format("%." + precisione + "f", value));
		lblDescrizione.setForeground(alarmLimit ? Color.RED : Color.BLACK);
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

	public float getValore() {
		return valore;
	}

	private void conferma() {
		String testo = txtValore.getText().trim();
		ParsePosition pos = new ParsePosition(0);
		Number n = NumberFormat.getNumberInstance().parse(testo, pos);

		// il testo deve essere tutto un numero, dentro i limiti
		if (n == null || pos.getIndex() != testo.length() || n.floatValue() < min || n.floatValue() > max) {
			JOptionPane.showMessageDialog(this, FacileParam.loadLanguage("msgValueNotValid"));
			return;
		}
		valore = n.floatValue();
		ok = true;
		setVisible(false);
	}
}
