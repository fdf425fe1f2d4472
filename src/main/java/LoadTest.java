/*
 * Builds the page where the user picks a source for the settings or opens the measurements, and
 * each of its four buttons forwards one event to the handler from setEventHandler. Only btnLoadDev
 * and btnTest are kept as fields, because setOffline has to reach them after construction. The
 * defaults and file buttons stay enabled in every mode.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * Where the settings come from: factory defaults, the device or a file; or the measurements. The
 * two device buttons are disabled offline.
 */
public class LoadTest extends JPanel {

	private EventsInterface ev_handler;
	private JButton btnLoadDev;
	private JButton btnTest;

	public LoadTest() {

		setBounds(new Rectangle(0, 0, 774, 485));
		setBorder(new LineBorder(new Color(0, 0, 0)));
		setLayout(null);

		JButton btnCfgDefault = new JButton(FacileParam.loadLanguage("btnCfgDefault"));
		btnCfgDefault.addActionListener(e -> ev_handler.executeEvent(EventsEnum.FacileEvCfgDefault));
		btnCfgDefault.setFont(new Font("Tahoma", Font.BOLD, 16));
		btnCfgDefault.setBounds(41, 60, 300, 58);
		add(btnCfgDefault);

		btnLoadDev = new JButton(FacileParam.loadLanguage("btnLoadDev"));
		btnLoadDev.addActionListener(e -> ev_handler.executeEvent(EventsEnum.FacileEvLoadDev));
		btnLoadDev.setFont(new Font("Tahoma", Font.BOLD, 16));
		btnLoadDev.setBounds(41, 150, 300, 58);
		add(btnLoadDev);

		JButton btnLoadFile = new JButton(FacileParam.loadLanguage("btnLoadFile"));
		btnLoadFile.addActionListener(e -> ev_handler.executeEvent(EventsEnum.FacileEvLoadFile));
		btnLoadFile.setFont(new Font("Tahoma", Font.BOLD, 16));
		btnLoadFile.setBounds(41, 240, 300, 58);
		add(btnLoadFile);

		btnTest = new JButton(FacileParam.loadLanguage("btnTest"));
		btnTest.addActionListener(e -> ev_handler.executeEvent(EventsEnum.FacileEvTest));
		btnTest.setFont(new Font("Tahoma", Font.BOLD, 16));
		btnTest.setBounds(433, 60, 300, 58);
		add(btnTest);
	}

	public void setEventHandler(EventsInterface evh) {
		ev_handler = evh;
	}

	/**
	 * Enables both device buttons when offline is false and disables them when it is true. For
	 * example, setOffline(true) leaves only the defaults and file loading usable, and a later call
	 * with false switches back.
	 */
	public void setOffline(boolean offline) {
		btnLoadDev.setEnabled(!offline);
		btnTest.setEnabled(!offline);
	}
}
