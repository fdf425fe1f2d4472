/*
 * Builds the last page of the editing flow, whose three buttons forward FacileEvSaveFile,
 * FacileEvSendDev or FacileEvGoCfgStart to the handler from setEventHandler. btnSendDev alone is a
 * field, since setOffline changes only that button.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * What to do with the edited settings: save them to a file, send them to the device (not offline)
 * or go back to the load page.
 */
public class MenuSaveSend extends JPanel {

	private EventsInterface ev_handler;
	/**
	 * Kept for setOffline, since the other two buttons are not changed after construction.
	 */
	private JButton btnSendDev;

	public MenuSaveSend() {

		setBounds(new Rectangle(0, 0, 774, 485));
		setBorder(new LineBorder(new Color(0, 0, 0)));
		setLayout(null);

		JButton btnSaveFile = new JButton(FacileParam.loadLanguage("btnSaveFile"));
		btnSaveFile.addActionListener(e -> ev_handler.executeEvent(EventsEnum.FacileEvSaveFile));
		btnSaveFile.setFont(new Font("Tahoma", Font.BOLD, 16));
		btnSaveFile.setBounds(41, 60, 300, 58);
		add(btnSaveFile);

		btnSendDev = new JButton(FacileParam.loadLanguage("btnSendDev"));
		btnSendDev.addActionListener(e -> ev_handler.executeEvent(EventsEnum.FacileEvSendDev));
		btnSendDev.setFont(new Font("Tahoma", Font.BOLD, 16));
		btnSendDev.setBounds(41, 150, 300, 58);
		add(btnSendDev);

		JButton btnGoCfgStart = new JButton(FacileParam.loadLanguage("btnGoCfgStart"));
		btnGoCfgStart.addActionListener(e -> ev_handler.executeEvent(EventsEnum.FacileEvGoCfgStart));
		btnGoCfgStart.setFont(new Font("Tahoma", Font.BOLD, 16));
		btnGoCfgStart.setBounds(41, 240, 300, 58);
		add(btnGoCfgStart);
	}

	public void setEventHandler(EventsInterface evh) {
		ev_handler = evh;
	}

	/**
	 * setOffline(true) disables sending while saving and going back stay available, and false
	 * enables it again, so the same page serves both modes.
	 */
	public void setOffline(boolean offline) {
		btnSendDev.setEnabled(!offline);
	}
}
