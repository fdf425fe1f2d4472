/*
 * Offers the two ways of working as two buttons. Each button only forwards its event, FacileEvUSB
 * or FacileEvOffline, to the handler set through setEventHandler, and that handler decides what
 * follows.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * Choice of the connection: a serial/USB port, or offline work on files without a device.
 */
public class ConnectionTypeWnd extends JPanel {

	private EventsInterface ev_handler;

	public ConnectionTypeWnd() {

		setBounds(new Rectangle(0, 0, 774, 485));
		setBorder(new LineBorder(new Color(0, 0, 0)));
		setLayout(null);

		JLabel lblConnType = new JLabel(FacileParam.loadLanguage("lblConnType"));
		lblConnType.setFont(new Font("Tahoma", Font.BOLD, 16));
		lblConnType.setBounds(41, 60, 600, 20);
		add(lblConnType);

		JButton btnUSB = new JButton(FacileParam.loadLanguage("btnUSB"));
		// ev_handler is read when the button is pressed, not here, so setEventHandler may come
		// after construction but must come before any click.
		btnUSB.addActionListener(e -> ev_handler.executeEvent(EventsEnum.FacileEvUSB));
		btnUSB.setFont(new Font("Tahoma", Font.BOLD, 16));
		btnUSB.setBounds(41, 120, 300, 58);
		add(btnUSB);

		JButton btnOffline = new JButton(FacileParam.loadLanguage("btnOffline"));
		btnOffline.addActionListener(e -> ev_handler.executeEvent(EventsEnum.FacileEvOffline));
		btnOffline.setFont(new Font("Tahoma", Font.BOLD, 16));
		btnOffline.setBounds(41, 210, 300, 58);
		add(btnOffline);
	}

	public void setEventHandler(EventsInterface evh) {
		ev_handler = evh;
	}
}
