/*
 * Shows the serial port list on an absolutely placed panel and turns its two buttons into events
 * for the handler. The handler fills the list through setSerialPorts and reads the choice through
 * getSelectedComPort. setEventHandler must be called before either button is pressed, since the
 * listeners call ev_handler directly.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * Lists the serial ports; Refresh lists them again and Connect probes the device on the chosen
 * one.
 */
public class CommPortSelection extends JPanel {

	private EventsInterface ev_handler;
	/**
	 * Holds whatever array setSerialPorts last gave. It is empty until then, and
	 * getSelectedComPort returns null while it is empty.
	 */
	private JComboBox<String> cbComPort;

	public CommPortSelection() {

		setBounds(new Rectangle(0, 0, 774, 485));
		setBorder(new LineBorder(new Color(0, 0, 0)));
		setLayout(null);

		JLabel lblComPort = new JLabel(FacileParam.loadLanguage("lblComPort"));
		lblComPort.setFont(new Font("Tahoma", Font.BOLD, 16));
		lblComPort.setBounds(41, 60, 600, 20);
		add(lblComPort);

		cbComPort = new JComboBox<String>();
		cbComPort.setBounds(41, 100, 200, 26);
		add(cbComPort);

		JButton btnRefresh = new JButton(FacileParam.loadLanguage("btnRefresh"));
		btnRefresh.addActionListener(e -> ev_handler.executeEvent(EventsEnum.UpdateCommPorts));
		btnRefresh.setBounds(261, 100, 130, 26);
		add(btnRefresh);

		JButton btnConnect = new JButton(FacileParam.loadLanguage("btnConnect"));
		btnConnect.addActionListener(e -> ev_handler.executeEvent(EventsEnum.StartConnManually));
		btnConnect.setFont(new Font("Tahoma", Font.BOLD, 16));
		btnConnect.setBounds(41, 160, 200, 58);
		add(btnConnect);
	}

	public void setEventHandler(EventsInterface evh) {
		ev_handler = evh;
	}

	public void setSerialPorts(String[] ports) {
		// A new model each time replaces the old list entirely, and a new DefaultComboBoxModel
		// selects its first item, if any.
		cbComPort.setModel(new DefaultComboBoxModel<String>(ports));
	}

	public String getSelectedComPort() {
		return (String) cbComPort.getSelectedItem();
	}
}
