import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * Tells the user to plug the device in; the main window's Next button goes on to the port page.
 */
public class ConnectionMode extends JPanel {

	private EventsInterface ev_handler;

	public ConnectionMode() {

		setBounds(new Rectangle(0, 0, 774, 485));
		setBorder(new LineBorder(new Color(0, 0, 0)));
		setLayout(null);

		JLabel lblConnMode = new JLabel(FacileParam.loadLanguage("lblConnMode"));
		lblConnMode.setFont(new Font("Tahoma", Font.BOLD, 16));
		lblConnMode.setBounds(41, 60, 700, 20);
		add(lblConnMode);

		JLabel lblConnModeNext = new JLabel(FacileParam.loadLanguage("lblConnModeNext"));
		lblConnModeNext.setBounds(41, 100, 700, 20);
		add(lblConnModeNext);
	}

	public void setEventHandler(EventsInterface evh) {
		ev_handler = evh;
	}
}
