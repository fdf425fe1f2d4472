/*
 * Builds the opening page, whose only action is btnStart, which passes FacileEvCfg to the handler
 * given through setEventHandler.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

/**
 * First page: the program's name and the button that starts the configuration.
 */
public class IntroWnd extends JPanel {

	private EventsInterface ev_handler;

	public IntroWnd() {

		setBounds(new Rectangle(0, 0, 774, 485));
		setBorder(new LineBorder(new Color(0, 0, 0)));
		setLayout(null);

		JLabel lblAppName = new JLabel(FacileParam.loadLanguage("APPNAME"));
		lblAppName.setHorizontalAlignment(SwingConstants.CENTER);
		lblAppName.setFont(new Font("Tahoma", Font.BOLD, 24));
		// The labels span the panel's width less ten pixels on each side, 10 + 754 + 10 = 774, so
		// centred text sits in the middle of the page.
		lblAppName.setBounds(10, 120, 754, 40);
		add(lblAppName);

		JLabel lblIntro = new JLabel(FacileParam.loadLanguage("lblIntro"));
		lblIntro.setHorizontalAlignment(SwingConstants.CENTER);
		lblIntro.setBounds(10, 175, 754, 20);
		add(lblIntro);

		JButton btnStart = new JButton(FacileParam.loadLanguage("btnStart"));
		// The handler is looked up at click time, so it can be set after the panel is built.
		btnStart.addActionListener(e -> ev_handler.executeEvent(EventsEnum.FacileEvCfg));
		btnStart.setFont(new Font("Tahoma", Font.BOLD, 16));
		btnStart.setBounds(287, 240, 200, 58);
		add(btnStart);
	}

	public void setEventHandler(EventsInterface evh) {
		ev_handler = evh;
	}
}
