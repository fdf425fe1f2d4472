/*
 * Builds a fixed-size Swing panel that shows live readings from a device and lets the user propose
 * new values for some of them. A three-tab pane holds current readings, harmonics I_0 to I_63 with
 * THD, and temperature readings. Below it sit a progress bar, a communication label and a grid of
 * red or green indicator squares. setValues turns arrays of register words into floats through the
 * shared FacileApp object, formats each to three decimals and recolours the indicators from the
 * bits of a status word. Clicking certain read-only fields runs modifyValue, which opens an
 * EditNum dialog and, on acceptance, raises a write flag that a caller reads back through
 * getWriteSource and getWriteValue before clearing it.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.text.MaskFormatter;

/**
 * A panel built once in the constructor and then driven from outside: setValues refreshes every
 * reading, setNoCommunication and colorReadingBoxes recolour the reading fields, and setPbar,
 * avanzamento and setCommString update the status strip. All children are placed with absolute
 * bounds, so moving or resizing one never shifts another. Like any Swing update, the public
 * setters should be called on the event dispatch thread.
 */
public class Measurement extends JPanel {
	/**
	 * Used in setValues, where every displayed number comes from fapp.modbus_lsw_to_float, so it
	 * must be non-null before the first refresh.
	 */
	private FacileApp							fapp;						// registro di riferimento per accedere alle risorse condivise dagli oggetti
	private EventsInterface						ev_handler;					// Il gestore degli eventi che riguardano questo oggetto
	
	private String								scomm;						// stringa con informazioni sulla comunicazione
	
	// gestione setting
	private int									write_pend;
	/**
	 * Together with write_pend above, this forms a one-slot write request. write_pend is 0 when
	 * nothing waits and 1 after setWrite or an accepted edit. write_source records which request
	 * raised it: 0 for a plain request from modifyValue, 1 to 10 for the clickable fields, or any
	 * value handed to setWrite.
	 */
	private int									write_source;
	/**
	 * Holds the value from the last accepted dialog. A source-0 request or setWrite leaves it
	 * unchanged, so getWriteValue then returns the previous value, or 0.0 if no edit has ever been
	 * accepted.
	 */
	private float 								write_val;

	/**
	 * One field per harmonic order, 0 to 63. setValues fills orders 0 to 31 from dati1_32 and 32
	 * to 63 from dati2_32. txtI60 is declared after txtI63, but declaration order has no effect on
	 * layout or refresh.
	 */
	private JTextField 							txtI0;
	private JTextField 							txtI1;
	private JTextField 							txtI2;
	private JTextField 							txtI3;
	private JTextField 							txtI4;
	private JTextField 							txtI5;
	private JTextField 							txtI6;
	private JTextField 							txtI7;
	private JTextField 							txtI8;
	private JTextField 							txtI9;
	private JTextField 							txtI10;
	private JTextField 							txtI11;
	private JTextField 							txtI12;
	private JTextField 							txtI13;
	private JTextField 							txtI14;
	private JTextField 							txtI15;
	private JTextField 							txtI16;
	private JTextField 							txtI17;
	private JTextField 							txtI18;
	private JTextField 							txtI19;
	private JTextField 							txtI20;
	private JTextField 							txtI21;
	private JTextField 							txtI22;
	private JTextField 							txtI23;
	private JTextField 							txtI24;
	private JTextField 							txtI25;
	private JTextField 							txtI26;
	private JTextField 							txtI27;
	private JTextField 							txtI28;
	private JTextField 							txtI29;
	private JTextField 							txtI30;
	private JTextField 							txtI31;
	private JTextField 							txtI32;
	private JTextField 							txtI33;
	private JTextField 							txtI34;
	private JTextField 							txtI35;
	private JTextField 							txtI36;
	private JTextField 							txtI37;
	private JTextField 							txtI38;
	private JTextField 							txtI39;
	private JTextField 							txtI40;
	private JTextField 							txtI41;
	private JTextField 							txtI42;
	private JTextField 							txtI43;
	private JTextField 							txtI44;
	private JTextField 							txtI45;
	private JTextField 							txtI46;
	private JTextField 							txtI47;
	private JTextField 							txtI48;
	private JTextField 							txtI49;
	private JTextField 							txtI50;
	private JTextField 							txtI51;
	private JTextField 							txtI52;
	private JTextField 							txtI53;
	private JTextField 							txtI54;
	private JTextField 							txtI55;
	private JTextField 							txtI56;
	private JTextField 							txtI57;
	private JTextField 							txtI58;
	private JTextField 							txtI59;
	private JTextField 							txtI61;
	private JTextField 							txtI62;
	private JTextField 							txtI63;
	private JTextField 							txtI60;
	/**
	 * Main current readings, filled by setValues from dati1 at offsets 2, 4 and 6.
	 */
	private JTextField 							txtIRMS;
	private JTextField 							txtIDC;
	private JTextField 							txtIAC;
	/**
	 * Frequency and crest factor come from dati1 offsets 8 and 10, and are placed in the middle
	 * column of the current tab.
	 */
	private JTextField 							txtFrequency;
	private JTextField 							txtCrestFactor;
	/**
	 * The mean, max and min fields and txtIPeak carry a mouse listener and act as the entry points
	 * to modifyValue. Every other reading field is display-only.
	 */
	private JTextField 							txtIRMSMean;
	private JTextField 							txtRMSMax;
	private JTextField 							txtRMSMin;
	private JTextField 							txtIDCMean;
	private JTextField 							txtIDCMax;
	private JTextField 							txtIDCMin;
	private JTextField 							txtIACMean;
	private JTextField 							txtIACMax;
	private JTextField 							txtIACMin;
	/**
	 * Ampere-hour totals, filled from dati2 offsets 18, 20 and 22. These fields have no click
	 * handler.
	 */
	private JTextField 							txtAhIRMS;
	private JTextField 							txtAhIDC;
	private JTextField 							txtAhIAC;
	private JTextField 							txtIPeak;
	/**
	 * Temperature-tab readings, filled from dati3 at offsets 0 to 8 in steps of two.
	 */
	private JTextField 							txtInternalTemp;
	private JTextField 							txtRTDTemp;
	private JTextField 							txtRTDresist;
	private JTextField 							txtRTD3rdwire;
	private JTextField 							txtNTCresist;
	/**
	 * Shown on the harmonics tab, but its value comes from dati1 offset 12 together with the
	 * current readings.
	 */
	private JTextField 							txtTHD;
	
	/**
	 * Lives on the panel itself, outside the tabs, so it stays visible whichever tab is selected.
	 * It is changed only through setPbar and avanzamento.
	 */
	private JProgressBar 						pBar;
	
	/**
	 * Starts as "-" and is replaced wholesale by setCommString.
	 */
	private JLabel 								lblCommunication;
	
	/**
	 * The frame handed to the constructor. modifyValue uses only its bounds, to centre the edit
	 * dialog.
	 */
	private JFrame 								jf;
	
	
	
	/**
	 * Indicator squares that setValues colours red when the matching status bit is set and green
	 * when it is clear. They start red until the first refresh.
	 */
	JPanel 	pnlErr1, pnlErr2, pnlErr3, pnlErr4, pnlErr5, pnlErr6, pnlErr7, pnlErr8, pnlErr9, pnlErr10, pnlErr11, pnlErr12, pnlErr13;
	/**
	 * Kept as a field because setValues switches its text according to alarmvalue[0].
	 */
	JLabel lblSwitchOpen;
	
	/**
	 * Create the panel.
	 */
	public Measurement( FacileApp fa , JFrame ff ) {
		// With a null layout every child needs explicit bounds. Label texts come from
		// FacileParam.loadLanguage keys, except fixed symbol names such as I_RMS, I_DC and the
		// harmonic labels, which stay the same in every language. The frame argument is stored
		// last, in jf.
		fapp			= fa;
		
		// The 774 by 485 panel leaves, under the 370-pixel-high tab pane, a band from y 390 to
		// 485. That band holds three rows of indicators and the progress bar with the
		// communication label at y 460.
		setBounds(new Rectangle(0, 0, 774, 485));
		setBorder(new LineBorder(new Color(0, 0, 0)));
		setLayout(null);
		
		// Tabs are added in the order current, harmonics, temperature, and this order decides
		// their index in the pane.
		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		tabbedPane.setBounds(10, 11, 754, 370);
		add(tabbedPane);
		
		// The current tab uses three label/field column pairs: labels at x 10, 263 and 536, fields
		// at x 127, 380 and 653. Rows sit 31 pixels apart from y 5, so the mean row is at 36, max
		// at 67 and min at 98.
		JPanel pnlCurrent = new JPanel();
		tabbedPane.addTab(FacileParam.loadLanguage("measPanel1"), null, pnlCurrent, null);
		pnlCurrent.setLayout(null);
		
		JLabel lblIrms = new JLabel( "I_RMS");
		lblIrms.setBounds(10, 11, 46, 14);
		pnlCurrent.add(lblIrms);
		
		txtIRMS = new JTextField();
		// Every reading field is made non-editable, so its text changes only through setValues. A
		// user change to a clickable value goes through the EditNum dialog instead of typing into
		// the field.
		txtIRMS.setEditable(false);
		txtIRMS.setBounds(127, 5, 86, 20);
		pnlCurrent.add(txtIRMS);
		txtIRMS.setColumns(10);
		
		JLabel lblIdc = new JLabel( "I_DC");
		lblIdc.setBounds(263, 11, 46, 14);
		pnlCurrent.add(lblIdc);
		
		txtIDC = new JTextField();
		txtIDC.setEditable(false);
		txtIDC.setColumns(10);
		txtIDC.setBounds(380, 5, 86, 20);
		pnlCurrent.add(txtIDC);
		
		JLabel lblIac = new JLabel( "I_AC");
		lblIac.setBounds(536, 11, 46, 14);
		pnlCurrent.add(lblIac);
		
		txtIAC = new JTextField();
		txtIAC.setEditable(false);
		txtIAC.setColumns(10);
		txtIAC.setBounds(653, 5, 86, 20);
		pnlCurrent.add(txtIAC);
		
		JLabel lblFrequency = new JLabel( FacileParam.loadLanguage("lblFrequency"));
		lblFrequency.setBounds(263, 166, 68, 14);
		pnlCurrent.add(lblFrequency);
		
		txtFrequency = new JTextField();
		txtFrequency.setEditable(false);
		txtFrequency.setColumns(10);
		txtFrequency.setBounds(380, 160, 86, 20);
		pnlCurrent.add(txtFrequency);
		
		JLabel lblCrestFacotr = new JLabel( FacileParam.loadLanguage("lblCrestFacotr"));
		lblCrestFacotr.setBounds(263, 197, 68, 14);
		pnlCurrent.add(lblCrestFacotr);
		
		txtCrestFactor = new JTextField();
		txtCrestFactor.setEditable(false);
		txtCrestFactor.setColumns(10);
		txtCrestFactor.setBounds(380, 191, 86, 20);
		pnlCurrent.add(txtCrestFactor);
		
		JLabel lblIrmsmeam = new JLabel( FacileParam.loadLanguage("lblIrmsmeam"));
		lblIrmsmeam.setBounds(10, 42, 68, 14);
		pnlCurrent.add(lblIrmsmeam);
		
		txtIRMSMean = new JTextField();
		txtIRMSMean.setEditable(false);
		// A non-editable JTextField still delivers mouse events, so the click works. The handler
		// passes the text currently shown, already rounded to three decimals, not the raw float.
		txtIRMSMean.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Source 1 falls in the 1–3 group in modifyValue: the dialog gets the current
				// description but no alarm limit.
				modifyValue(txtIRMSMean.getText(), 1);
			}
		});
		txtIRMSMean.setColumns(10);
		txtIRMSMean.setBounds(127, 36, 86, 20);
		pnlCurrent.add(txtIRMSMean);
		
		JLabel lblIrmsmax = new JLabel( FacileParam.loadLanguage("lblIrmsmax"));
		lblIrmsmax.setBounds(10, 73, 68, 14);
		pnlCurrent.add(lblIrmsmax);
		
		txtRMSMax = new JTextField();
		txtRMSMax.setEditable(false);
		txtRMSMax.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Source 2, same group as 1: no alarm limit in the dialog.
				modifyValue(txtRMSMax.getText(), 2);
			}
		});
		txtRMSMax.setColumns(10);
		txtRMSMax.setBounds(127, 67, 86, 20);
		pnlCurrent.add(txtRMSMax);
		
		JLabel lblIrmsmin = new JLabel( FacileParam.loadLanguage("lblIrmsmin"));
		lblIrmsmin.setBounds(10, 104, 78, 14);
		pnlCurrent.add(lblIrmsmin);
		
		txtRMSMin = new JTextField();
		txtRMSMin.setEditable(false);
		txtRMSMin.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Source 3, last of the first group.
				modifyValue(txtRMSMin.getText(), 3);
			}
		});
		txtRMSMin.setColumns(10);
		txtRMSMin.setBounds(127, 98, 86, 20);
		pnlCurrent.add(txtRMSMin);
		
		JLabel lblIdcmean = new JLabel( FacileParam.loadLanguage("lblIdcmean"));
		lblIdcmean.setBounds(263, 42, 73, 14);
		pnlCurrent.add(lblIdcmean);
		
		txtIDCMean = new JTextField();
		txtIDCMean.setEditable(false);
		txtIDCMean.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Source 4 starts the group for which modifyValue passes alarmLimit = true to the
				// dialog.
				modifyValue(txtIDCMean.getText(), 4);
			}
		});
		txtIDCMean.setColumns(10);
		txtIDCMean.setBounds(380, 36, 86, 20);
		pnlCurrent.add(txtIDCMean);
		
		JLabel lblIdcmax = new JLabel( FacileParam.loadLanguage("lblIdcmax"));
		lblIdcmax.setBounds(263, 73, 73, 14);
		pnlCurrent.add(lblIdcmax);
		
		txtIDCMax = new JTextField();
		txtIDCMax.setEditable(false);
		txtIDCMax.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Source 5, alarm-limited like 4 and 6.
				modifyValue(txtIDCMax.getText(), 5);
			}
		});
		txtIDCMax.setColumns(10);
		txtIDCMax.setBounds(380, 67, 86, 20);
		pnlCurrent.add(txtIDCMax);
		
		JLabel lblIdcmin = new JLabel( FacileParam.loadLanguage("lblIdcmin"));
		lblIdcmin.setBounds(263, 104, 73, 14);
		pnlCurrent.add(lblIdcmin);
		
		txtIDCMin = new JTextField();
		txtIDCMin.setEditable(false);
		txtIDCMin.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Source 6, last of the alarm-limited 4–6 group.
				modifyValue(txtIDCMin.getText(), 6);
			}
		});
		txtIDCMin.setColumns(10);
		txtIDCMin.setBounds(380, 98, 86, 20);
		pnlCurrent.add(txtIDCMin);
		
		JLabel lblIacmean = new JLabel( FacileParam.loadLanguage("lblIacmean"));
		lblIacmean.setBounds(536, 42, 78, 14);
		pnlCurrent.add(lblIacmean);
		
		txtIACMean = new JTextField();
		txtIACMean.setEditable(false);
		txtIACMean.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Source 7 joins the 7–9 group, which modifyValue treats like 1–3: no alarm limit.
				modifyValue(txtIACMean.getText(), 7);
			}
		});
		txtIACMean.setColumns(10);
		txtIACMean.setBounds(653, 36, 86, 20);
		pnlCurrent.add(txtIACMean);
		
		JLabel lblIacmax = new JLabel( FacileParam.loadLanguage("lblIacmax"));
		lblIacmax.setBounds(536, 73, 78, 14);
		pnlCurrent.add(lblIacmax);
		
		txtIACMax = new JTextField();
		txtIACMax.setEditable(false);
		txtIACMax.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Source 8, no alarm limit.
				modifyValue(txtIACMax.getText(), 8);
			}
		});
		txtIACMax.setColumns(10);
		txtIACMax.setBounds(653, 67, 86, 20);
		pnlCurrent.add(txtIACMax);
		
		JLabel lblIacmin = new JLabel( FacileParam.loadLanguage("lblIacmin"));
		lblIacmin.setBounds(536, 107, 46, 14);
		pnlCurrent.add(lblIacmin);
		
		txtIACMin = new JTextField();
		txtIACMin.setEditable(false);
		txtIACMin.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Source 9, no alarm limit.
				modifyValue(txtIACMin.getText(), 9);
			}
		});
		txtIACMin.setColumns(10);
		txtIACMin.setBounds(653, 98, 86, 20);
		pnlCurrent.add(txtIACMin);
		
		JLabel lblAhirms = new JLabel( "Ah_I_RMS");
		lblAhirms.setBounds(10, 166, 68, 14);
		pnlCurrent.add(lblAhirms);
		
		// The three Ah fields sit in the left column below a gap: rows 160, 191 and 222, after the
		// min row at 98.
		txtAhIRMS = new JTextField();
		txtAhIRMS.setEditable(false);
		txtAhIRMS.setColumns(10);
		txtAhIRMS.setBounds(127, 160, 86, 20);
		pnlCurrent.add(txtAhIRMS);
		
		JLabel lblAhidc = new JLabel( "Ah_I_DC");
		lblAhidc.setBounds(10, 197, 46, 14);
		pnlCurrent.add(lblAhidc);
		
		txtAhIDC = new JTextField();
		txtAhIDC.setEditable(false);
		txtAhIDC.setColumns(10);
		txtAhIDC.setBounds(127, 191, 86, 20);
		pnlCurrent.add(txtAhIDC);
		
		JLabel lblAhiac = new JLabel( "Ah_I_AC");
		lblAhiac.setBounds(10, 228, 46, 14);
		pnlCurrent.add(lblAhiac);
		
		txtAhIAC = new JTextField();
		txtAhIAC.setEditable(false);
		txtAhIAC.setColumns(10);
		txtAhIAC.setBounds(127, 222, 86, 20);
		pnlCurrent.add(txtAhIAC);
		
		JLabel lblIpeak = new JLabel( FacileParam.loadLanguage("lblIpeak"));
		lblIpeak.setBounds(263, 228, 46, 14);
		pnlCurrent.add(lblIpeak);
		
		txtIPeak = new JTextField();
		txtIPeak.setEditable(false);
		txtIPeak.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Source 10 is handled like 4–6 in modifyValue, so the peak value is edited with
				// alarmLimit set.
				modifyValue(txtIPeak.getText(), 10);
			}
		});
		txtIPeak.setColumns(10);
		txtIPeak.setBounds(380, 222, 86, 20);
		pnlCurrent.add(txtIPeak);
		
		// The harmonics grid has five columns. Each of the first four holds 15 orders, with fields
		// at x 38, 194, 348 and 500 and rows about 21–22 pixels apart from y 8 to 310. The fifth
		// column, at x 653, holds I_60 to I_63 and THD. For example, I_17 is the third row of the
		// second column, at (194, 51).
		JPanel pnlHarmonics = new JPanel();
		tabbedPane.addTab(FacileParam.loadLanguage("measPanel2"), null, pnlHarmonics, null);
		pnlHarmonics.setLayout(null);
		
		JLabel lblI_0 = new JLabel( "I_0");
		lblI_0.setBounds(10, 14, 25, 14);
		pnlHarmonics.add(lblI_0);
		
		// Labels sit 28 pixels left of their field and 6 pixels lower, which lines the 14-pixel
		// label text up with the 20-pixel field.
		txtI0 = new JTextField();
		txtI0.setEditable(false);
		txtI0.setBounds(38, 8, 86, 20);
		pnlHarmonics.add(txtI0);
		txtI0.setColumns(10);
		
		txtI1 = new JTextField();
		txtI1.setEditable(false);
		txtI1.setColumns(10);
		txtI1.setBounds(38, 29, 86, 20);
		pnlHarmonics.add(txtI1);
		
		JLabel lblI_1 = new JLabel( "I_1");
		lblI_1.setBounds(10, 35, 25, 14);
		pnlHarmonics.add(lblI_1);
		
		txtI2 = new JTextField();
		txtI2.setEditable(false);
		txtI2.setColumns(10);
		txtI2.setBounds(38, 51, 86, 20);
		pnlHarmonics.add(txtI2);
		
		JLabel lblI_2 = new JLabel( "I_2");
		lblI_2.setBounds(10, 57, 25, 14);
		pnlHarmonics.add(lblI_2);
		
		txtI3 = new JTextField();
		txtI3.setEditable(false);
		txtI3.setColumns(10);
		txtI3.setBounds(38, 73, 86, 20);
		pnlHarmonics.add(txtI3);
		
		JLabel lblI_3 = new JLabel( "I_3");
		lblI_3.setBounds(10, 79, 25, 14);
		pnlHarmonics.add(lblI_3);
		
		txtI4 = new JTextField();
		txtI4.setEditable(false);
		txtI4.setColumns(10);
		txtI4.setBounds(38, 94, 86, 20);
		pnlHarmonics.add(txtI4);
		
		JLabel lblI_4 = new JLabel( "I_4");
		lblI_4.setBounds(10, 100, 25, 14);
		pnlHarmonics.add(lblI_4);
		
		txtI5 = new JTextField();
		txtI5.setEditable(false);
		txtI5.setColumns(10);
		txtI5.setBounds(38, 115, 86, 20);
		pnlHarmonics.add(txtI5);
		
		JLabel lblI_5 = new JLabel( "I_5");
		lblI_5.setBounds(10, 121, 25, 14);
		pnlHarmonics.add(lblI_5);
		
		txtI6 = new JTextField();
		txtI6.setEditable(false);
		txtI6.setColumns(10);
		txtI6.setBounds(38, 137, 86, 20);
		pnlHarmonics.add(txtI6);
		
		JLabel lblI_6 = new JLabel( "I_6");
		lblI_6.setBounds(10, 143, 25, 14);
		pnlHarmonics.add(lblI_6);
		
		txtI7 = new JTextField();
		txtI7.setEditable(false);
		txtI7.setColumns(10);
		txtI7.setBounds(38, 158, 86, 20);
		pnlHarmonics.add(txtI7);
		
		JLabel lblI_7 = new JLabel( "I_7");
		lblI_7.setBounds(10, 164, 25, 14);
		pnlHarmonics.add(lblI_7);
		
		txtI8 = new JTextField();
		txtI8.setEditable(false);
		txtI8.setColumns(10);
		txtI8.setBounds(38, 180, 86, 20);
		pnlHarmonics.add(txtI8);
		
		JLabel lblI_8 = new JLabel( "I_8");
		lblI_8.setBounds(10, 186, 25, 14);
		pnlHarmonics.add(lblI_8);
		
		txtI9 = new JTextField();
		txtI9.setEditable(false);
		txtI9.setColumns(10);
		txtI9.setBounds(38, 202, 86, 20);
		pnlHarmonics.add(txtI9);
		
		JLabel lblI_9 = new JLabel( "I_9");
		lblI_9.setBounds(10, 208, 25, 14);
		pnlHarmonics.add(lblI_9);
		
		txtI10 = new JTextField();
		txtI10.setEditable(false);
		txtI10.setColumns(10);
		txtI10.setBounds(38, 224, 86, 20);
		pnlHarmonics.add(txtI10);
		
		JLabel lblI_10 = new JLabel( "I_10");
		lblI_10.setBounds(10, 230, 25, 14);
		pnlHarmonics.add(lblI_10);
		
		txtI11 = new JTextField();
		txtI11.setEditable(false);
		txtI11.setColumns(10);
		txtI11.setBounds(38, 245, 86, 20);
		pnlHarmonics.add(txtI11);
		
		JLabel lblI_11 = new JLabel( "I_11");
		lblI_11.setBounds(10, 251, 25, 14);
		pnlHarmonics.add(lblI_11);
		
		txtI12 = new JTextField();
		txtI12.setEditable(false);
		txtI12.setColumns(10);
		txtI12.setBounds(38, 267, 86, 20);
		pnlHarmonics.add(txtI12);
		
		JLabel lblI_12 = new JLabel( "I_12");
		lblI_12.setBounds(10, 273, 25, 14);
		pnlHarmonics.add(lblI_12);
		
		txtI13 = new JTextField();
		txtI13.setEditable(false);
		txtI13.setColumns(10);
		txtI13.setBounds(38, 289, 86, 20);
		pnlHarmonics.add(txtI13);
		
		JLabel lblI_13 = new JLabel( "I_13");
		lblI_13.setBounds(10, 295, 25, 14);
		pnlHarmonics.add(lblI_13);
		
		txtI14 = new JTextField();
		txtI14.setEditable(false);
		txtI14.setColumns(10);
		txtI14.setBounds(38, 310, 86, 20);
		pnlHarmonics.add(txtI14);
		
		JLabel lblI_14 = new JLabel( "I_14");
		lblI_14.setBounds(10, 316, 25, 14);
		pnlHarmonics.add(lblI_14);
		
		JLabel lblI_15 = new JLabel( "I_15");
		lblI_15.setBounds(166, 14, 25, 14);
		pnlHarmonics.add(lblI_15);
		
		txtI15 = new JTextField();
		txtI15.setEditable(false);
		txtI15.setColumns(10);
		txtI15.setBounds(194, 8, 86, 20);
		pnlHarmonics.add(txtI15);
		
		txtI16 = new JTextField();
		txtI16.setEditable(false);
		txtI16.setColumns(10);
		txtI16.setBounds(194, 29, 86, 20);
		pnlHarmonics.add(txtI16);
		
		JLabel lblI_16 = new JLabel( "I_16");
		lblI_16.setBounds(166, 35, 25, 14);
		pnlHarmonics.add(lblI_16);
		
		txtI17 = new JTextField();
		txtI17.setEditable(false);
		txtI17.setColumns(10);
		txtI17.setBounds(194, 51, 86, 20);
		pnlHarmonics.add(txtI17);
		
		JLabel lblI_17 = new JLabel( "I_17");
		lblI_17.setBounds(166, 57, 25, 14);
		pnlHarmonics.add(lblI_17);
		
		txtI18 = new JTextField();
		txtI18.setEditable(false);
		txtI18.setColumns(10);
		txtI18.setBounds(194, 73, 86, 20);
		pnlHarmonics.add(txtI18);
		
		JLabel lblI_18 = new JLabel( "I_18");
		lblI_18.setBounds(166, 79, 25, 14);
		pnlHarmonics.add(lblI_18);
		
		txtI19 = new JTextField();
		txtI19.setEditable(false);
		txtI19.setColumns(10);
		txtI19.setBounds(194, 94, 86, 20);
		pnlHarmonics.add(txtI19);
		
		JLabel lblI_19 = new JLabel( "I_19");
		lblI_19.setBounds(166, 100, 25, 14);
		pnlHarmonics.add(lblI_19);
		
		txtI20 = new JTextField();
		txtI20.setEditable(false);
		txtI20.setColumns(10);
		txtI20.setBounds(194, 115, 86, 20);
		pnlHarmonics.add(txtI20);
		
		JLabel lblI_20 = new JLabel( "I_20");
		lblI_20.setBounds(166, 121, 25, 14);
		pnlHarmonics.add(lblI_20);
		
		txtI21 = new JTextField();
		txtI21.setEditable(false);
		txtI21.setColumns(10);
		txtI21.setBounds(194, 137, 86, 20);
		pnlHarmonics.add(txtI21);
		
		JLabel lblI_21 = new JLabel( "I_21");
		lblI_21.setBounds(166, 143, 25, 14);
		pnlHarmonics.add(lblI_21);
		
		txtI22 = new JTextField();
		txtI22.setEditable(false);
		txtI22.setColumns(10);
		txtI22.setBounds(194, 158, 86, 20);
		pnlHarmonics.add(txtI22);
		
		JLabel lblI_22 = new JLabel( "I_22");
		lblI_22.setBounds(166, 164, 25, 14);
		pnlHarmonics.add(lblI_22);
		
		txtI23 = new JTextField();
		txtI23.setEditable(false);
		txtI23.setColumns(10);
		txtI23.setBounds(194, 180, 86, 20);
		pnlHarmonics.add(txtI23);
		
		JLabel lblI_23 = new JLabel( "I_23");
		lblI_23.setBounds(166, 186, 25, 14);
		pnlHarmonics.add(lblI_23);
		
		txtI24 = new JTextField();
		txtI24.setEditable(false);
		txtI24.setColumns(10);
		txtI24.setBounds(194, 202, 86, 20);
		pnlHarmonics.add(txtI24);
		
		JLabel lblI_24 = new JLabel( "I_24");
		lblI_24.setBounds(166, 208, 25, 14);
		pnlHarmonics.add(lblI_24);
		
		txtI25 = new JTextField();
		txtI25.setEditable(false);
		txtI25.setColumns(10);
		txtI25.setBounds(194, 224, 86, 20);
		pnlHarmonics.add(txtI25);
		
		JLabel lblI_25 = new JLabel( "I_25");
		lblI_25.setBounds(166, 230, 25, 14);
		pnlHarmonics.add(lblI_25);
		
		txtI26 = new JTextField();
		txtI26.setEditable(false);
		txtI26.setColumns(10);
		txtI26.setBounds(194, 245, 86, 20);
		pnlHarmonics.add(txtI26);
		
		JLabel lblI_26 = new JLabel( "I_26");
		lblI_26.setBounds(166, 251, 25, 14);
		pnlHarmonics.add(lblI_26);
		
		txtI27 = new JTextField();
		txtI27.setEditable(false);
		txtI27.setColumns(10);
		txtI27.setBounds(194, 267, 86, 20);
		pnlHarmonics.add(txtI27);
		
		JLabel lblI_27 = new JLabel( "I_27");
		lblI_27.setBounds(166, 273, 25, 14);
		pnlHarmonics.add(lblI_27);
		
		txtI28 = new JTextField();
		txtI28.setEditable(false);
		txtI28.setColumns(10);
		txtI28.setBounds(194, 289, 86, 20);
		pnlHarmonics.add(txtI28);
		
		JLabel lblI_28 = new JLabel( "I_28");
		lblI_28.setBounds(166, 295, 25, 14);
		pnlHarmonics.add(lblI_28);
		
		txtI29 = new JTextField();
		txtI29.setEditable(false);
		txtI29.setColumns(10);
		txtI29.setBounds(194, 310, 86, 20);
		pnlHarmonics.add(txtI29);
		
		JLabel lblI_29 = new JLabel( "I_29");
		lblI_29.setBounds(166, 316, 25, 14);
		pnlHarmonics.add(lblI_29);
		
		JLabel lblI_30 = new JLabel( "I_30");
		lblI_30.setBounds(320, 14, 25, 14);
		pnlHarmonics.add(lblI_30);
		
		txtI30 = new JTextField();
		txtI30.setEditable(false);
		txtI30.setColumns(10);
		txtI30.setBounds(348, 8, 86, 20);
		pnlHarmonics.add(txtI30);
		
		txtI31 = new JTextField();
		txtI31.setEditable(false);
		txtI31.setColumns(10);
		txtI31.setBounds(348, 29, 86, 20);
		pnlHarmonics.add(txtI31);
		
		JLabel lblI_31 = new JLabel( "I_31");
		lblI_31.setBounds(320, 35, 25, 14);
		pnlHarmonics.add(lblI_31);
		
		txtI32 = new JTextField();
		txtI32.setEditable(false);
		txtI32.setColumns(10);
		txtI32.setBounds(348, 51, 86, 20);
		pnlHarmonics.add(txtI32);
		
		JLabel lblI_32 = new JLabel( "I_32");
		lblI_32.setBounds(320, 57, 25, 14);
		pnlHarmonics.add(lblI_32);
		
		txtI33 = new JTextField();
		txtI33.setEditable(false);
		txtI33.setColumns(10);
		txtI33.setBounds(348, 73, 86, 20);
		pnlHarmonics.add(txtI33);
		
		JLabel lblI_33 = new JLabel( "I_33");
		lblI_33.setBounds(320, 79, 25, 14);
		pnlHarmonics.add(lblI_33);
		
		txtI34 = new JTextField();
		txtI34.setEditable(false);
		txtI34.setColumns(10);
		txtI34.setBounds(348, 94, 86, 20);
		pnlHarmonics.add(txtI34);
		
		JLabel lblI_34 = new JLabel( "I_34");
		lblI_34.setBounds(320, 100, 25, 14);
		pnlHarmonics.add(lblI_34);
		
		txtI35 = new JTextField();
		txtI35.setEditable(false);
		txtI35.setColumns(10);
		txtI35.setBounds(348, 115, 86, 20);
		pnlHarmonics.add(txtI35);
		
		JLabel lblI_35 = new JLabel( "I_35");
		lblI_35.setBounds(320, 121, 25, 14);
		pnlHarmonics.add(lblI_35);
		
		txtI36 = new JTextField();
		txtI36.setEditable(false);
		txtI36.setColumns(10);
		txtI36.setBounds(348, 137, 86, 20);
		pnlHarmonics.add(txtI36);
		
		JLabel lblI_36 = new JLabel( "I_36");
		lblI_36.setBounds(320, 143, 25, 14);
		pnlHarmonics.add(lblI_36);
		
		txtI37 = new JTextField();
		txtI37.setEditable(false);
		txtI37.setColumns(10);
		txtI37.setBounds(348, 158, 86, 20);
		pnlHarmonics.add(txtI37);
		
		JLabel lblI_37 = new JLabel( "I_37");
		lblI_37.setBounds(320, 164, 25, 14);
		pnlHarmonics.add(lblI_37);
		
		txtI38 = new JTextField();
		txtI38.setEditable(false);
		txtI38.setColumns(10);
		txtI38.setBounds(348, 180, 86, 20);
		pnlHarmonics.add(txtI38);
		
		JLabel lblI_38 = new JLabel( "I_38");
		lblI_38.setBounds(320, 186, 25, 14);
		pnlHarmonics.add(lblI_38);
		
		txtI39 = new JTextField();
		txtI39.setEditable(false);
		txtI39.setColumns(10);
		txtI39.setBounds(348, 202, 86, 20);
		pnlHarmonics.add(txtI39);
		
		JLabel lblI_39 = new JLabel( "I_39");
		lblI_39.setBounds(320, 208, 25, 14);
		pnlHarmonics.add(lblI_39);
		
		txtI40 = new JTextField();
		txtI40.setEditable(false);
		txtI40.setColumns(10);
		txtI40.setBounds(348, 224, 86, 20);
		pnlHarmonics.add(txtI40);
		
		JLabel lblI_40 = new JLabel( "I_40");
		lblI_40.setBounds(320, 230, 25, 14);
		pnlHarmonics.add(lblI_40);
		
		txtI41 = new JTextField();
		txtI41.setEditable(false);
		txtI41.setColumns(10);
		txtI41.setBounds(348, 245, 86, 20);
		pnlHarmonics.add(txtI41);
		
		JLabel lblI_41 = new JLabel( "I_41");
		lblI_41.setBounds(320, 251, 25, 14);
		pnlHarmonics.add(lblI_41);
		
		txtI42 = new JTextField();
		txtI42.setEditable(false);
		txtI42.setColumns(10);
		txtI42.setBounds(348, 267, 86, 20);
		pnlHarmonics.add(txtI42);
		
		JLabel lblI_42 = new JLabel( "I_42");
		lblI_42.setBounds(320, 273, 25, 14);
		pnlHarmonics.add(lblI_42);
		
		txtI43 = new JTextField();
		txtI43.setEditable(false);
		txtI43.setColumns(10);
		txtI43.setBounds(348, 289, 86, 20);
		pnlHarmonics.add(txtI43);
		
		JLabel lblI_43 = new JLabel( "I_43");
		lblI_43.setBounds(320, 295, 25, 14);
		pnlHarmonics.add(lblI_43);
		
		txtI44 = new JTextField();
		txtI44.setEditable(false);
		txtI44.setColumns(10);
		txtI44.setBounds(348, 310, 86, 20);
		pnlHarmonics.add(txtI44);
		
		JLabel lblI_44 = new JLabel( "I_44");
		lblI_44.setBounds(320, 316, 25, 14);
		pnlHarmonics.add(lblI_44);
		
		JLabel lblI_45 = new JLabel( "I_45");
		lblI_45.setBounds(472, 14, 25, 14);
		pnlHarmonics.add(lblI_45);
		
		txtI45 = new JTextField();
		txtI45.setEditable(false);
		txtI45.setColumns(10);
		txtI45.setBounds(500, 8, 86, 20);
		pnlHarmonics.add(txtI45);
		
		txtI46 = new JTextField();
		txtI46.setEditable(false);
		txtI46.setColumns(10);
		txtI46.setBounds(500, 29, 86, 20);
		pnlHarmonics.add(txtI46);
		
		JLabel lblI_46 = new JLabel( "I_46");
		lblI_46.setBounds(472, 35, 25, 14);
		pnlHarmonics.add(lblI_46);
		
		txtI47 = new JTextField();
		txtI47.setEditable(false);
		txtI47.setColumns(10);
		txtI47.setBounds(500, 51, 86, 20);
		pnlHarmonics.add(txtI47);
		
		JLabel lblI_47 = new JLabel( "I_47");
		lblI_47.setBounds(472, 57, 25, 14);
		pnlHarmonics.add(lblI_47);
		
		txtI48 = new JTextField();
		txtI48.setEditable(false);
		txtI48.setColumns(10);
		txtI48.setBounds(500, 73, 86, 20);
		pnlHarmonics.add(txtI48);
		
		JLabel lblI_48 = new JLabel( "I_48");
		lblI_48.setBounds(472, 79, 25, 14);
		pnlHarmonics.add(lblI_48);
		
		txtI49 = new JTextField();
		txtI49.setEditable(false);
		txtI49.setColumns(10);
		txtI49.setBounds(500, 94, 86, 20);
		pnlHarmonics.add(txtI49);
		
		JLabel lblI_49 = new JLabel( "I_49");
		lblI_49.setBounds(472, 100, 25, 14);
		pnlHarmonics.add(lblI_49);
		
		txtI50 = new JTextField();
		txtI50.setEditable(false);
		txtI50.setColumns(10);
		txtI50.setBounds(500, 115, 86, 20);
		pnlHarmonics.add(txtI50);
		
		JLabel lblI_50 = new JLabel( "I_50");
		lblI_50.setBounds(472, 121, 25, 14);
		pnlHarmonics.add(lblI_50);
		
		txtI51 = new JTextField();
		txtI51.setEditable(false);
		txtI51.setColumns(10);
		txtI51.setBounds(500, 137, 86, 20);
		pnlHarmonics.add(txtI51);
		
		JLabel lblI_51 = new JLabel( "I_51");
		lblI_51.setBounds(472, 143, 25, 14);
		pnlHarmonics.add(lblI_51);
		
		txtI52 = new JTextField();
		txtI52.setEditable(false);
		txtI52.setColumns(10);
		txtI52.setBounds(500, 158, 86, 20);
		pnlHarmonics.add(txtI52);
		
		JLabel lblI_52 = new JLabel( "I_52");
		lblI_52.setBounds(472, 164, 25, 14);
		pnlHarmonics.add(lblI_52);
		
		txtI53 = new JTextField();
		txtI53.setEditable(false);
		txtI53.setColumns(10);
		txtI53.setBounds(500, 180, 86, 20);
		pnlHarmonics.add(txtI53);
		
		JLabel lblI_53 = new JLabel( "I_53");
		lblI_53.setBounds(472, 186, 25, 14);
		pnlHarmonics.add(lblI_53);
		
		txtI54 = new JTextField();
		txtI54.setEditable(false);
		txtI54.setColumns(10);
		txtI54.setBounds(500, 202, 86, 20);
		pnlHarmonics.add(txtI54);
		
		JLabel lblI_54 = new JLabel( "I_54");
		lblI_54.setBounds(472, 208, 25, 14);
		pnlHarmonics.add(lblI_54);
		
		txtI55 = new JTextField();
		txtI55.setEditable(false);
		txtI55.setColumns(10);
		txtI55.setBounds(500, 224, 86, 20);
		pnlHarmonics.add(txtI55);
		
		JLabel lblI_55 = new JLabel( "I_55");
		lblI_55.setBounds(472, 230, 25, 14);
		pnlHarmonics.add(lblI_55);
		
		txtI56 = new JTextField();
		txtI56.setEditable(false);
		txtI56.setColumns(10);
		txtI56.setBounds(500, 245, 86, 20);
		pnlHarmonics.add(txtI56);
		
		JLabel lblI_56 = new JLabel( "I_56");
		lblI_56.setBounds(472, 251, 25, 14);
		pnlHarmonics.add(lblI_56);
		
		txtI57 = new JTextField();
		txtI57.setEditable(false);
		txtI57.setColumns(10);
		txtI57.setBounds(500, 267, 86, 20);
		pnlHarmonics.add(txtI57);
		
		JLabel lblI_57 = new JLabel( "I_57");
		lblI_57.setBounds(472, 273, 25, 14);
		pnlHarmonics.add(lblI_57);
		
		txtI58 = new JTextField();
		txtI58.setEditable(false);
		txtI58.setColumns(10);
		txtI58.setBounds(500, 289, 86, 20);
		pnlHarmonics.add(txtI58);
		
		JLabel lblI_58 = new JLabel( "I_58");
		lblI_58.setBounds(472, 295, 25, 14);
		pnlHarmonics.add(lblI_58);
		
		txtI59 = new JTextField();
		txtI59.setEditable(false);
		txtI59.setColumns(10);
		txtI59.setBounds(500, 310, 86, 20);
		pnlHarmonics.add(txtI59);
		
		JLabel lblI_59 = new JLabel( "I_59");
		lblI_59.setBounds(472, 316, 25, 14);
		pnlHarmonics.add(lblI_59);
		
		JLabel lblI_60 = new JLabel( "I_60");
		lblI_60.setBounds(625, 14, 25, 14);
		pnlHarmonics.add(lblI_60);
		
		txtI61 = new JTextField();
		txtI61.setEditable(false);
		txtI61.setColumns(10);
		txtI61.setBounds(653, 29, 86, 20);
		pnlHarmonics.add(txtI61);
		
		JLabel lblI_61 = new JLabel( "I_61");
		lblI_61.setBounds(625, 35, 25, 14);
		pnlHarmonics.add(lblI_61);
		
		txtI62 = new JTextField();
		txtI62.setEditable(false);
		txtI62.setColumns(10);
		txtI62.setBounds(653, 51, 86, 20);
		pnlHarmonics.add(txtI62);
		
		JLabel lblI_62 = new JLabel( "I_62");
		lblI_62.setBounds(625, 57, 25, 14);
		pnlHarmonics.add(lblI_62);
		
		txtI63 = new JTextField();
		txtI63.setEditable(false);
		txtI63.setColumns(10);
		txtI63.setBounds(653, 73, 86, 20);
		pnlHarmonics.add(txtI63);
		
		JLabel lblI_63 = new JLabel( "I_63");
		lblI_63.setBounds(625, 79, 25, 14);
		pnlHarmonics.add(lblI_63);
		
		// Created after I_63 but placed at y 8, the top of the fifth column. Since each field has
		// explicit bounds, the order of add calls has no effect on position.
		txtI60 = new JTextField();
		txtI60.setEditable(false);
		txtI60.setColumns(10);
		txtI60.setBounds(653, 8, 86, 20);
		pnlHarmonics.add(txtI60);
		
		JLabel lblThd = new JLabel( "THD");
		lblThd.setBounds(625, 121, 46, 14);
		pnlHarmonics.add(lblThd);
		
		// Placed at y 115 in the fifth column, leaving one empty row below I_63 at y 73.
		txtTHD = new JTextField();
		txtTHD.setEditable(false);
		txtTHD.setBounds(653, 115, 86, 20);
		pnlHarmonics.add(txtTHD);
		txtTHD.setColumns(10);
		
		// The temperature tab is a single column with fields at x 137 and rows every 31 pixels
		// from y 8. The labels are wider (80–96 pixels) than on the other tabs.
		JPanel pnlTemperature = new JPanel();
		tabbedPane.addTab(FacileParam.loadLanguage("measPanel3"), null, pnlTemperature, null);
		pnlTemperature.setLayout(null);
		
		JLabel lblInternalTemp = new JLabel( FacileParam.loadLanguage("lblInternalTemp"));
		lblInternalTemp.setBounds(10, 14, 80, 14);
		pnlTemperature.add(lblInternalTemp);
		
		txtInternalTemp = new JTextField();
		txtInternalTemp.setEditable(false);
		txtInternalTemp.setBounds(137, 8, 86, 20);
		pnlTemperature.add(txtInternalTemp);
		txtInternalTemp.setColumns(10);
		
		txtRTDTemp = new JTextField();
		txtRTDTemp.setEditable(false);
		txtRTDTemp.setColumns(10);
		txtRTDTemp.setBounds(137, 39, 86, 20);
		pnlTemperature.add(txtRTDTemp);
		
		JLabel lblRTDTemp = new JLabel( FacileParam.loadLanguage("lblRTDTemp"));
		lblRTDTemp.setBounds(10, 45, 80, 14);
		pnlTemperature.add(lblRTDTemp);
		
		txtRTDresist = new JTextField();
		txtRTDresist.setEditable(false);
		txtRTDresist.setColumns(10);
		txtRTDresist.setBounds(137, 70, 86, 20);
		pnlTemperature.add(txtRTDresist);
		
		JLabel lblRTDRes = new JLabel( FacileParam.loadLanguage("lblRTDRes"));
		lblRTDRes.setBounds(10, 76, 80, 14);
		pnlTemperature.add(lblRTDRes);
		
		txtRTD3rdwire = new JTextField();
		txtRTD3rdwire.setEditable(false);
		txtRTD3rdwire.setColumns(10);
		txtRTD3rdwire.setBounds(137, 101, 86, 20);
		pnlTemperature.add(txtRTD3rdwire);
		
		JLabel lblRTD3rdwire = new JLabel( FacileParam.loadLanguage("lblRTD3rdwire"));
		lblRTD3rdwire.setBounds(10, 107, 96, 14);
		pnlTemperature.add(lblRTD3rdwire);
		
		txtNTCresist = new JTextField();
		txtNTCresist.setEditable(false);
		txtNTCresist.setColumns(10);
		txtNTCresist.setBounds(137, 132, 86, 20);
		pnlTemperature.add(txtNTCresist);
		
		JLabel lblNTCres = new JLabel( FacileParam.loadLanguage("lblNTCres"));
		lblNTCres.setBounds(10, 138, 80, 14);
		pnlTemperature.add(lblNTCres);
		
		// A JProgressBar defaults to a 0–100 range, which avanzamento relies on when it wraps at
		// 100.
		pBar = new JProgressBar();
		pBar.setBounds(255, 460, 108, 14);
		add(pBar);
		
		// Bold 11-point text, left-aligned, in a 282-pixel-wide strip to the right of the progress
		// bar. Long strings are clipped to that width.
		lblCommunication = new JLabel( "-");
		lblCommunication.setHorizontalAlignment(SwingConstants.LEFT);
		lblCommunication.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblCommunication.setBounds(373, 460, 282, 14);
		add(lblCommunication);
		
		// Indicators form a grid of 15-pixel squares at x 10, 189, 378 and 532 on rows y 390, 408
		// and 426. Each text label sits just to its right. This first one pairs with
		// lblFlashSettingError and is driven by status mask 1.
		pnlErr1	= new JPanel();				// Internal Flash Setting error
		pnlErr1.setBackground(Color.RED);
		pnlErr1.setForeground(Color.BLACK);
		pnlErr1.setBounds(10, 390, 15, 15);
		add(pnlErr1);
		
		JLabel lblFlashSettingError = new JLabel( FacileParam.loadLanguage("lblFlashSettingError"));
		lblFlashSettingError.setBounds(35, 392, 135, 14);
		add(lblFlashSettingError);
		
		// Pairs with lblFlashCalibrationError and follows status mask 2.
		pnlErr2	= new JPanel();
		pnlErr2.setForeground(Color.BLACK);
		pnlErr2.setBackground(Color.RED);
		pnlErr2.setBounds(189, 390, 15, 15);
		add(pnlErr2);
		
		JLabel lblFlashCalibrationError = new JLabel( FacileParam.loadLanguage("lblFlashCalibrationError"));
		lblFlashCalibrationError.setBounds(214, 392, 154, 14);
		add(lblFlashCalibrationError);
		
		// Pairs with lblAhStoringError and follows status mask 1024, not the next bit in sequence.
		pnlErr3	= new JPanel();
		pnlErr3.setForeground(Color.BLACK);
		pnlErr3.setBackground(Color.RED);
		pnlErr3.setBounds(378, 390, 15, 15);
		add(pnlErr3);
		
		JLabel lblAhStoringError = new JLabel( FacileParam.loadLanguage("lblAhStoringError"));
		lblAhStoringError.setBounds(403, 392, 100, 14);
		add(lblAhStoringError);
		
		// Pairs with lblIOverRange and follows mask 4.
		pnlErr4	= new JPanel();
		pnlErr4.setForeground(Color.BLACK);
		pnlErr4.setBackground(Color.RED);
		pnlErr4.setBounds(532, 390, 15, 15);
		add(pnlErr4);
		
		JLabel lblIOverRange = new JLabel( FacileParam.loadLanguage("lblIOverRange"));
		lblIOverRange.setBounds(555, 392, 100, 14);
		add(lblIOverRange);
		
		// Pairs with lblIUnderRange and follows mask 8.
		pnlErr5	= new JPanel();
		pnlErr5.setForeground(Color.BLACK);
		pnlErr5.setBackground(Color.RED);
		pnlErr5.setBounds(10, 408, 15, 15);
		add(pnlErr5);
		
		JLabel lblIUnderRange = new JLabel( FacileParam.loadLanguage("lblIUnderRange"));
		lblIUnderRange.setBounds(35, 408, 135, 14);
		add(lblIUnderRange);
		
		// Pairs with lblRtdOpen and follows mask 32.
		pnlErr6	= new JPanel();
		pnlErr6.setForeground(Color.BLACK);
		pnlErr6.setBackground(Color.RED);
		pnlErr6.setBounds(189, 408, 15, 15);
		add(pnlErr6);
		
		JLabel lblRtdOpen = new JLabel( FacileParam.loadLanguage("lblRtdOpen"));
		lblRtdOpen.setBounds(214, 408, 141, 14);
		add(lblRtdOpen);
		
		// Its label, lblRtdrdWire, is added a few lines later but sits at x 403 beside this
		// square. Follows mask 256.
		pnlErr7	= new JPanel();
		pnlErr7.setForeground(Color.BLACK);
		pnlErr7.setBackground(Color.RED);
		pnlErr7.setBounds(378, 408, 15, 15);
		add(pnlErr7);
		
		// Pairs with lblRtdOutOf at x 552 and follows mask 512.
		pnlErr8	= new JPanel();
		pnlErr8.setForeground(Color.BLACK);
		pnlErr8.setBackground(Color.RED);
		pnlErr8.setBounds(532, 408, 15, 15);
		add(pnlErr8);
		
		JLabel lblRtdrdWire = new JLabel( FacileParam.loadLanguage("lblRtdrdWire"));
		lblRtdrdWire.setBounds(403, 408, 119, 14);
		add(lblRtdrdWire);
		
		JLabel lblRtdOutOf = new JLabel( FacileParam.loadLanguage("lblRtdOutOf"));
		lblRtdOutOf.setBounds(552, 408, 142, 14);
		add(lblRtdOutOf);
		
		// Pairs with lblOutOverRange and follows mask 2048.
		pnlErr9	= new JPanel();
		pnlErr9.setForeground(Color.BLACK);
		pnlErr9.setBackground(Color.RED);
		pnlErr9.setBounds(10, 426, 15, 15);
		add(pnlErr9);
		
		JLabel lblOutOverRange = new JLabel( FacileParam.loadLanguage("lblOutOverRange"));
		lblOutOverRange.setBounds(35, 428, 148, 14);
		add(lblOutOverRange);
		
		// Pairs with lblOutUnderRange, added further down at x 213, and follows mask 16384.
		pnlErr10	= new JPanel();
		pnlErr10.setForeground(Color.BLACK);
		pnlErr10.setBackground(Color.RED);
		pnlErr10.setBounds(189, 426, 15, 15);
		add(pnlErr10);
		
		// Pairs with lblAlarmTriggered and follows mask 8192.
		pnlErr11 = new JPanel();
		pnlErr11.setForeground(Color.BLACK);
		pnlErr11.setBackground(Color.RED);
		pnlErr11.setBounds(378, 426, 15, 15);
		add(pnlErr11);
		
		// Starts hidden, and setValues neither shows nor recolours it. The fourth slot of the last
		// row therefore shows only the lblSwitchOpen text.
		pnlErr12 = new JPanel();
		pnlErr12.setVisible(false);
		pnlErr12.setForeground(Color.BLACK);
		pnlErr12.setBackground(Color.RED);
		pnlErr12.setBounds(532, 426, 15, 15);
		add(pnlErr12);
		
		JLabel lblOutUnderRange = new JLabel( FacileParam.loadLanguage("lblOutUnderRange"));
		lblOutUnderRange.setBounds(213, 428, 142, 14);
		add(lblOutUnderRange);
		
		JLabel lblAlarmTriggered = new JLabel( FacileParam.loadLanguage("lblAlarmTriggered"));
		lblAlarmTriggered.setBounds(402, 428, 120, 14);
		add(lblAlarmTriggered);
		
		// The initial text uses the same key that setValues chooses when alarmvalue[0] is 1. Until
		// the first refresh, the label reads as if that state held.
		lblSwitchOpen = new JLabel( FacileParam.loadLanguage("lblSwitchOpen_1"));
		lblSwitchOpen.setBounds(555, 428, 119, 14);
		add(lblSwitchOpen);
		
		// modifyValue calls jf.getBounds(), so the frame passed in must be non-null by the time a
		// clickable field is clicked.
		jf	= ff;
	}
	
	/**
	 * Only stores the handler; it can be replaced at any time with a later call.
	 */
	public void setEventHandler( EventsInterface handler ){
		ev_handler	= handler;	
	}
	
	/**
	 * Refreshes every reading and indicator from six arrays in one pass. dati1[0] is a status
	 * word, and floats follow at even offsets. Each displayed float is read at an even offset, and
	 * consecutive values step by two. dati1 uses offsets 2–12, dati2 offsets 0–22 and 26, dati1_32
	 * and dati2_32 offsets 0–62 each, and dati3 offsets 0–8. dati1 and alarmvalue must hold at
	 * least one element, since index 0 is read directly.
	 */
	public void setValues(int dati1_32[],int dati2_32[] , int dati1[],int dati2[],int dati3[], int alarmvalue[])
	{
		int status;
		boolean g1,g2,g3,g4,g5,g6,g7,g8,g9,g10,g11,g12,g13,g14,g15, g16;
		
		// Only the low 16 bits are tested below. Higher bits of the int are ignored.
		status		= dati1[0];
		
		// Variable gN tests mask 2^(N−1): g1 is mask 1, g9 is mask 256, g16 is mask 32768. Tracing
		// status 0x0405 gives g1, g3 and g11 true, so pnlErr1, pnlErr4 and pnlErr3 turn red and
		// the rest turn green.
		g1 = getBitBoolean( status, 1 );
		g2 = getBitBoolean( status, 2 );
		g3 = getBitBoolean( status, 4 );
		g4 = getBitBoolean( status, 8 );
		g5 = getBitBoolean( status, 16 );
		g6 = getBitBoolean( status, 32 );
		g7 = getBitBoolean( status, 64 );
		g8 = getBitBoolean( status, 128 );
		
		g9 = getBitBoolean( status, 256 );
		g10 = getBitBoolean( status, 512 );
		g11 = getBitBoolean( status, 1024 );
		g12 = getBitBoolean( status, 2048 );
		g13 = getBitBoolean( status, 4096 );
		g14 = getBitBoolean( status, 8192 );
		g15 = getBitBoolean( status, 16384 );
		g16 = getBitBoolean( status, 32768 );
		
		// "%.3f" formats with the default locale, so 12.3456 shows as "12.346" or "12,346".
		// modifyValue parses with NumberFormat in the same locale, so the text round-trips when a
		// field is clicked.
		txtIRMS.setText( String.format( "%.3f",  fapp.modbus_lsw_to_float(dati1,  2 )));
		txtIDC.setText( String.format( "%.3f",  fapp.modbus_lsw_to_float(dati1,  4 )));
		txtIAC.setText( String.format( "%.3f",  fapp.modbus_lsw_to_float(dati1,  6 )));
		txtFrequency.setText( String.format( "%.3f",  fapp.modbus_lsw_to_float(dati1,  8 )));
		txtCrestFactor.setText( String.format( "%.3f",  fapp.modbus_lsw_to_float(dati1,  10 )));
		txtTHD.setText( String.format( "%.3f", fapp.modbus_lsw_to_float(dati1, 12 )));
		// dati2 carries the statistics block: RMS, DC and AC mean/max/min at offsets 0–16, then
		// the three Ah totals at 18–22.
		txtIRMSMean.setText( String.format( "%.3f",  fapp.modbus_lsw_to_float(dati2,  0 )));
		txtRMSMax.setText( String.format( "%.3f",  fapp.modbus_lsw_to_float(dati2,  2 )));
		txtRMSMin.setText( String.format( "%.3f",  fapp.modbus_lsw_to_float(dati2,  4 )));
		txtIDCMean.setText( String.format( "%.3f",  fapp.modbus_lsw_to_float(dati2,  6 )));
		txtIDCMax.setText( String.format( "%.3f",  fapp.modbus_lsw_to_float(dati2,  8 )));
		txtIDCMin.setText( String.format( "%.3f",  fapp.modbus_lsw_to_float(dati2,  10 )));
		txtIACMean.setText( String.format( "%.3f",  fapp.modbus_lsw_to_float(dati2,  12 )));
		txtIACMax.setText( String.format( "%.3f",  fapp.modbus_lsw_to_float(dati2,  14 )));
		txtIACMin.setText( String.format( "%.3f",  fapp.modbus_lsw_to_float(dati2,  16 )));
		txtAhIRMS.setText( String.format( "%.3f",  fapp.modbus_lsw_to_float(dati2,  18 )));
		txtAhIDC.setText( String.format( "%.3f",  fapp.modbus_lsw_to_float(dati2,  20 )));
		txtAhIAC.setText( String.format( "%.3f",  fapp.modbus_lsw_to_float(dati2,  22 )));
		// The peak value is read at offset 26, so dati2 must cover at least that offset even
		// though 24 is not displayed.
		txtIPeak.setText( String.format( "%.3f",  fapp.modbus_lsw_to_float(dati2,  26 )));
		
		
		//dati 1_32[0] la lista dei valori
		
		txtI0.setText(String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati1_32, 0 )));
		// Harmonic k, for k from 0 to 31, is read at offset 2k. For example, I_5 comes from offset
		// 10 and I_31 from offset 62.
		txtI1.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati1_32, 2 )));
		txtI2.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati1_32, 4 )));
		txtI3.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati1_32, 6 )));
		txtI4.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati1_32, 8 )));
		txtI5.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati1_32, 10 )));
		txtI6.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati1_32, 12 )));
		txtI7.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati1_32, 14 )));
		txtI8.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati1_32, 16 )));
		txtI9.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati1_32, 18 )));
		txtI10.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati1_32, 20 )));
		txtI11.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati1_32, 22 )));
		txtI12.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati1_32, 24 )));
		txtI13.setText(  String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati1_32, 26 )));
		txtI14.setText( String.format( "%.3f" , fapp.modbus_lsw_to_float(dati1_32, 28 )));
		txtI15.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati1_32, 30 )));
		txtI16.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati1_32, 32 )));
		txtI17.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati1_32, 34 )));
		txtI18.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati1_32, 36 )));
		txtI19.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati1_32, 38 )));
		txtI20.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati1_32, 40 )));
		txtI21.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati1_32, 42 )));
		txtI22.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati1_32, 44 )));
		txtI23.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati1_32, 46 )));
		txtI24.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati1_32, 48 )));
		txtI25.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati1_32, 50 )));
		txtI26.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati1_32, 52 )));
		txtI27.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati1_32, 54 )));
		txtI28.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati1_32, 56 )));
		txtI29.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati1_32, 58 )));
		txtI30.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati1_32, 60 )));
		txtI31.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati1_32, 62 )));

		// I valori di dati2_32 (I_32 - I_63)
		
		txtI32.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati2_32,  0 )));
		// Harmonic k, for k from 32 to 63, is read at offset 2(k − 32) of the second array. For
		// example, I_45 comes from offset 26 and I_63 from offset 62.
		txtI33.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati2_32,  2)));
		txtI34.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati2_32,  4 )));
		txtI35.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati2_32,  6 )));
		txtI36.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati2_32,  8 )));
		txtI37.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati2_32,  10 )));
		txtI38.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati2_32,  12 )));
		txtI39.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati2_32,  14 )));
		txtI40.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati2_32,  16 )));
		txtI41.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati2_32,  18 )));
		txtI42.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati2_32,  20 )));
		txtI43.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati2_32,  22 )));
		txtI44.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati2_32,  24 )));
		txtI45.setText(  String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati2_32,  26 )));
		txtI46.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati2_32,  28)));
		txtI47.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati2_32,  30 )));
		txtI48.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati2_32,  32 )));
		txtI49.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati2_32,  34 )));
		txtI50.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati2_32,  36 )));
		txtI51.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati2_32,  38 )));
		txtI52.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati2_32,  40 )));
		txtI53.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati2_32,  42 )));
		txtI54.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati2_32,  44 )));
		txtI55.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati2_32,  46 )));
		txtI56.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati2_32,  48 )));
		txtI57.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati2_32,  50 )));
		txtI58.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati2_32,  52 )));
		txtI59.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati2_32,  54 )));
		txtI60.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati2_32,  56 )));
		txtI61.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati2_32,  58 )));
		txtI62.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati2_32,  60 )));
		txtI63.setText( String.format( "%.3f" ,fapp.modbus_lsw_to_float(dati2_32,  62 )));
		
		
		// Temperature readings use dati3 in display order: internal temperature, RTD temperature,
		// RTD resistance, third-wire value and NTC resistance.
		txtInternalTemp.setText( String.format( "%.3f",  fapp.modbus_lsw_to_float(dati3,  0 )));
		txtRTDTemp.setText( String.format( "%.3f",  fapp.modbus_lsw_to_float(dati3,  2 )));
		txtRTDresist.setText( String.format( "%.3f",  fapp.modbus_lsw_to_float(dati3,  4 )));
		txtRTD3rdwire.setText( String.format( "%.3f",  fapp.modbus_lsw_to_float(dati3,  6 )));
		txtNTCresist.setText( String.format( "%.3f",  fapp.modbus_lsw_to_float(dati3,  8 )));
	 

		// Writes alarmvalue[0] to standard output on every refresh.
		System.out.println("147...bit 7 = " + alarmvalue[0]);
		
		// Altri valori lasciano invariata l'etichetta
		if( alarmvalue[0] == 0 ){
			// Value 0 selects the "_2" text. Value 1 selects the "_1" text, which is also the text
			// set in the constructor.
			lblSwitchOpen.setText(FacileParam.loadLanguage("lblSwitchOpen_2"));
		} else if( alarmvalue[0] == 1 ){
			lblSwitchOpen.setText(FacileParam.loadLanguage("lblSwitchOpen_1"));
		}
						
		
		// Eleven indicators are recoloured on each call, red when the bit is set. Panels 1–11
		// follow masks 1, 2, 1024, 4, 8, 32, 256, 512, 2048, 16384 and 8192 in that order.
		if(g1)pnlErr1.setBackground(Color.red); else pnlErr1.setBackground(Color.green);
		if(g2)pnlErr2.setBackground(Color.red); else pnlErr2.setBackground(Color.green);
		if(g11)pnlErr3.setBackground(Color.red); else pnlErr3.setBackground(Color.green);
		if(g3)pnlErr4.setBackground(Color.red); else pnlErr4.setBackground(Color.green);
		if(g4)pnlErr5.setBackground(Color.red); else pnlErr5.setBackground(Color.green);
		if(g6)pnlErr6.setBackground(Color.red); else pnlErr6.setBackground(Color.green);
		if(g9)pnlErr7.setBackground(Color.red); else pnlErr7.setBackground(Color.green);
		if(g10)pnlErr8.setBackground(Color.red); else pnlErr8.setBackground(Color.green);
		if(g12)pnlErr9.setBackground(Color.red); else pnlErr9.setBackground(Color.green);
		if(g15)pnlErr10.setBackground(Color.red); else pnlErr10.setBackground(Color.green);
		if(g14)pnlErr11.setBackground(Color.red); else pnlErr11.setBackground(Color.green);	
	}
	
	public void setNessunValore(){
	}
	
	/**
	 * Resets the background of every reading field on all three tabs to white, covering the same
	 * set of fields that setNoCommunication colours. Indicator squares and the progress bar are
	 * not touched.
	 */
	public void colorReadingBoxes(){
		txtIRMS.setBackground(Color.WHITE); 
		txtIDC.setBackground(Color.WHITE); 
		txtIAC.setBackground(Color.WHITE); 
		txtFrequency.setBackground(Color.WHITE); 
		txtCrestFactor.setBackground(Color.WHITE); 
		txtIRMSMean.setBackground(Color.WHITE);  
		txtRMSMax.setBackground(Color.WHITE);  
		txtRMSMin.setBackground(Color.WHITE);  
		txtIDCMean.setBackground(Color.WHITE);  
		txtIDCMax.setBackground(Color.WHITE);  
		txtIDCMin.setBackground(Color.WHITE);  
		txtIACMean.setBackground(Color.WHITE);  
		txtIACMax.setBackground(Color.WHITE);  
		txtIACMin.setBackground(Color.WHITE);  
		txtAhIRMS.setBackground(Color.WHITE);  
		txtAhIDC.setBackground(Color.WHITE);  
		txtAhIAC.setBackground(Color.WHITE);  
		txtIPeak.setBackground(Color.WHITE);  
		txtTHD.setBackground(Color.WHITE);  
	    txtI0.setBackground(Color.WHITE);
	    txtI1.setBackground(Color.WHITE);
	    txtI2.setBackground(Color.WHITE);
	    txtI3.setBackground(Color.WHITE);
	    txtI4.setBackground(Color.WHITE);
	    txtI5.setBackground(Color.WHITE);
	    txtI6.setBackground(Color.WHITE);
	    txtI7.setBackground(Color.WHITE);
	    txtI8.setBackground(Color.WHITE);

	    txtI9.setBackground(Color.WHITE);
	    txtI10.setBackground(Color.WHITE);
	    txtI11.setBackground(Color.WHITE);
	    txtI12.setBackground(Color.WHITE);
	    txtI13.setBackground(Color.WHITE);
	    txtI14.setBackground(Color.WHITE);
	    txtI15.setBackground(Color.WHITE);
	    txtI16.setBackground(Color.WHITE);

	    txtI17.setBackground(Color.WHITE);
	    txtI18.setBackground(Color.WHITE);
	    txtI19.setBackground(Color.WHITE);
	    txtI20.setBackground(Color.WHITE);
	    txtI21.setBackground(Color.WHITE);
	    txtI22.setBackground(Color.WHITE);
	    txtI23.setBackground(Color.WHITE);
	    txtI24.setBackground(Color.WHITE);

	    txtI25.setBackground(Color.WHITE);
	    txtI26.setBackground(Color.WHITE);
	    txtI27.setBackground(Color.WHITE);
	    txtI28.setBackground(Color.WHITE);
	    txtI29.setBackground(Color.WHITE);
	    txtI30.setBackground(Color.WHITE);
	    txtI31.setBackground(Color.WHITE);
	    txtI32.setBackground(Color.WHITE);

	    txtI33.setBackground(Color.WHITE);
	    txtI34.setBackground(Color.WHITE);
	    txtI35.setBackground(Color.WHITE);
	    txtI36.setBackground(Color.WHITE);
	    txtI37.setBackground(Color.WHITE);
	    txtI38.setBackground(Color.WHITE);
	    txtI39.setBackground(Color.WHITE);
	    txtI40.setBackground(Color.WHITE);

	    txtI41.setBackground(Color.WHITE);
	    txtI42.setBackground(Color.WHITE);
	    txtI43.setBackground(Color.WHITE);
	    txtI44.setBackground(Color.WHITE);
	    txtI45.setBackground(Color.WHITE);
	    txtI46.setBackground(Color.WHITE);
	    txtI47.setBackground(Color.WHITE);
	    txtI48.setBackground(Color.WHITE);

	    txtI49.setBackground(Color.WHITE);
	    txtI50.setBackground(Color.WHITE);
	    txtI51.setBackground(Color.WHITE);
	    txtI52.setBackground(Color.WHITE);
	    txtI53.setBackground(Color.WHITE);
	    txtI54.setBackground(Color.WHITE);
	    txtI55.setBackground(Color.WHITE);
	    txtI56.setBackground(Color.WHITE);

	    txtI57.setBackground(Color.WHITE);
	    txtI58.setBackground(Color.WHITE);
	    txtI59.setBackground(Color.WHITE);
	    txtI60.setBackground(Color.WHITE);
	    txtI61.setBackground(Color.WHITE);
	    txtI62.setBackground(Color.WHITE);
	    txtI63.setBackground(Color.WHITE);
	    txtInternalTemp.setBackground(Color.WHITE);
	    txtRTDTemp.setBackground(Color.WHITE);
	    txtRTDresist.setBackground(Color.WHITE);
	    txtRTD3rdwire.setBackground(Color.WHITE);
	    txtNTCresist.setBackground(Color.WHITE);
	}
	/**
	 * Recolours every reading field: red when b is true, green when it is false. setValues changes
	 * only text, so the colour stays until the next call here or to colorReadingBoxes.
	 */
	public void setNoCommunication(boolean b){
	
		if( b == true){
			txtIRMS.setBackground(Color.RED); 
			txtIDC.setBackground(Color.RED); 
			txtIAC.setBackground(Color.RED); 
			txtFrequency.setBackground(Color.RED); 
			txtCrestFactor.setBackground(Color.RED); 
			txtIRMSMean.setBackground(Color.RED);  
			txtRMSMax.setBackground(Color.RED);  
			txtRMSMin.setBackground(Color.RED);  
			txtIDCMean.setBackground(Color.RED);  
			txtIDCMax.setBackground(Color.RED);  
			txtIDCMin.setBackground(Color.RED);  
			txtIACMean.setBackground(Color.RED);  
			txtIACMax.setBackground(Color.RED);  
			txtIACMin.setBackground(Color.RED);  
			txtAhIRMS.setBackground(Color.RED);  
			txtAhIDC.setBackground(Color.RED);  
			txtAhIAC.setBackground(Color.RED);  
			txtIPeak.setBackground(Color.RED);  
			txtTHD.setBackground(Color.RED);  
		    txtI0.setBackground(Color.RED);
		    txtI1.setBackground(Color.RED);
		    txtI2.setBackground(Color.RED);
		    txtI3.setBackground(Color.RED);
		    txtI4.setBackground(Color.RED);
		    txtI5.setBackground(Color.RED);
		    txtI6.setBackground(Color.RED);
		    txtI7.setBackground(Color.RED);
		    txtI8.setBackground(Color.RED);

		    txtI9.setBackground(Color.RED);
		    txtI10.setBackground(Color.RED);
		    txtI11.setBackground(Color.RED);
		    txtI12.setBackground(Color.RED);
		    txtI13.setBackground(Color.RED);
		    txtI14.setBackground(Color.RED);
		    txtI15.setBackground(Color.RED);
		    txtI16.setBackground(Color.RED);

		    txtI17.setBackground(Color.RED);
		    txtI18.setBackground(Color.RED);
		    txtI19.setBackground(Color.RED);
		    txtI20.setBackground(Color.RED);
		    txtI21.setBackground(Color.RED);
		    txtI22.setBackground(Color.RED);
		    txtI23.setBackground(Color.RED);
		    txtI24.setBackground(Color.RED);

		    txtI25.setBackground(Color.RED);
		    txtI26.setBackground(Color.RED);
		    txtI27.setBackground(Color.RED);
		    txtI28.setBackground(Color.RED);
		    txtI29.setBackground(Color.RED);
		    txtI30.setBackground(Color.RED);
		    txtI31.setBackground(Color.RED);
		    txtI32.setBackground(Color.RED);

		    txtI33.setBackground(Color.RED);
		    txtI34.setBackground(Color.RED);
		    txtI35.setBackground(Color.RED);
		    txtI36.setBackground(Color.RED);
		    txtI37.setBackground(Color.RED);
		    txtI38.setBackground(Color.RED);
		    txtI39.setBackground(Color.RED);
		    txtI40.setBackground(Color.RED);

		    txtI41.setBackground(Color.RED);
		    txtI42.setBackground(Color.RED);
		    txtI43.setBackground(Color.RED);
		    txtI44.setBackground(Color.RED);
		    txtI45.setBackground(Color.RED);
		    txtI46.setBackground(Color.RED);
		    txtI47.setBackground(Color.RED);
		    txtI48.setBackground(Color.RED);

		    txtI49.setBackground(Color.RED);
		    txtI50.setBackground(Color.RED);
		    txtI51.setBackground(Color.RED);
		    txtI52.setBackground(Color.RED);
		    txtI53.setBackground(Color.RED);
		    txtI54.setBackground(Color.RED);
		    txtI55.setBackground(Color.RED);
		    txtI56.setBackground(Color.RED);

		    txtI57.setBackground(Color.RED);
		    txtI58.setBackground(Color.RED);
		    txtI59.setBackground(Color.RED);
		    txtI60.setBackground(Color.RED);
		    txtI61.setBackground(Color.RED);
		    txtI62.setBackground(Color.RED);
		    txtI63.setBackground(Color.RED);
		    txtInternalTemp.setBackground(Color.RED);
		    txtRTDTemp.setBackground(Color.RED);
		    txtRTDresist.setBackground(Color.RED);
		    txtRTD3rdwire.setBackground(Color.RED);
		    txtNTCresist.setBackground(Color.RED);
		}else{
			txtIRMS.setBackground(Color.GREEN); 
			txtIDC.setBackground(Color.GREEN); 
			txtIAC.setBackground(Color.GREEN); 
			txtFrequency.setBackground(Color.GREEN); 
			txtCrestFactor.setBackground(Color.GREEN); 
			txtIRMSMean.setBackground(Color.GREEN);  
			txtRMSMax.setBackground(Color.GREEN);  
			txtRMSMin.setBackground(Color.GREEN);  
			txtIDCMean.setBackground(Color.GREEN);  
			txtIDCMax.setBackground(Color.GREEN);  
			txtIDCMin.setBackground(Color.GREEN);  
			txtIACMean.setBackground(Color.GREEN);  
			txtIACMax.setBackground(Color.GREEN);  
			txtIACMin.setBackground(Color.GREEN);  
			txtAhIRMS.setBackground(Color.GREEN);  
			txtAhIDC.setBackground(Color.GREEN);  
			txtAhIAC.setBackground(Color.GREEN);  
			txtIPeak.setBackground(Color.GREEN);  
			txtTHD.setBackground(Color.GREEN);  
		    txtI0.setBackground(Color.GREEN);
		    txtI1.setBackground(Color.GREEN);
		    txtI2.setBackground(Color.GREEN);
		    txtI3.setBackground(Color.GREEN);
		    txtI4.setBackground(Color.GREEN);
		    txtI5.setBackground(Color.GREEN);
		    txtI6.setBackground(Color.GREEN);
		    txtI7.setBackground(Color.GREEN);
		    txtI8.setBackground(Color.GREEN);

		    txtI9.setBackground(Color.GREEN);
		    txtI10.setBackground(Color.GREEN);
		    txtI11.setBackground(Color.GREEN);
		    txtI12.setBackground(Color.GREEN);
		    txtI13.setBackground(Color.GREEN);
		    txtI14.setBackground(Color.GREEN);
		    txtI15.setBackground(Color.GREEN);
		    txtI16.setBackground(Color.GREEN);

		    txtI17.setBackground(Color.GREEN);
		    txtI18.setBackground(Color.GREEN);
		    txtI19.setBackground(Color.GREEN);
		    txtI20.setBackground(Color.GREEN);
		    txtI21.setBackground(Color.GREEN);
		    txtI22.setBackground(Color.GREEN);
		    txtI23.setBackground(Color.GREEN);
		    txtI24.setBackground(Color.GREEN);

		    txtI25.setBackground(Color.GREEN);
		    txtI26.setBackground(Color.GREEN);
		    txtI27.setBackground(Color.GREEN);
		    txtI28.setBackground(Color.GREEN);
		    txtI29.setBackground(Color.GREEN);
		    txtI30.setBackground(Color.GREEN);
		    txtI31.setBackground(Color.GREEN);
		    txtI32.setBackground(Color.GREEN);

		    txtI33.setBackground(Color.GREEN);
		    txtI34.setBackground(Color.GREEN);
		    txtI35.setBackground(Color.GREEN);
		    txtI36.setBackground(Color.GREEN);
		    txtI37.setBackground(Color.GREEN);
		    txtI38.setBackground(Color.GREEN);
		    txtI39.setBackground(Color.GREEN);
		    txtI40.setBackground(Color.GREEN);

		    txtI41.setBackground(Color.GREEN);
		    txtI42.setBackground(Color.GREEN);
		    txtI43.setBackground(Color.GREEN);
		    txtI44.setBackground(Color.GREEN);
		    txtI45.setBackground(Color.GREEN);
		    txtI46.setBackground(Color.GREEN);
		    txtI47.setBackground(Color.GREEN);
		    txtI48.setBackground(Color.GREEN);

		    txtI49.setBackground(Color.GREEN);
		    txtI50.setBackground(Color.GREEN);
		    txtI51.setBackground(Color.GREEN);
		    txtI52.setBackground(Color.GREEN);
		    txtI53.setBackground(Color.GREEN);
		    txtI54.setBackground(Color.GREEN);
		    txtI55.setBackground(Color.GREEN);
		    txtI56.setBackground(Color.GREEN);

		    txtI57.setBackground(Color.GREEN);
		    txtI58.setBackground(Color.GREEN);
		    txtI59.setBackground(Color.GREEN);
		    txtI60.setBackground(Color.GREEN);
		    txtI61.setBackground(Color.GREEN);
		    txtI62.setBackground(Color.GREEN);
		    txtI63.setBackground(Color.GREEN);
		    txtInternalTemp.setBackground(Color.GREEN);
		    txtRTDTemp.setBackground(Color.GREEN);
		    txtRTDresist.setBackground(Color.GREEN);
		    txtRTD3rdwire.setBackground(Color.GREEN);
		    txtNTCresist.setBackground(Color.GREEN);
		}
	}
	
	/**
	 * JProgressBar keeps its value inside the model range, so with the default 0–100 a value of
	 * 150 shows as full.
	 */
	public void setPbar(int value){
		pBar.setValue(value);
		
	}
	
	/**
	 * Moves the bar forward in steps of ten and wraps past the top. 90 becomes 100 and stays
	 * there, while 100 becomes 110 and wraps to 10, so repeated calls cycle 10, 20 … 100, 10.
	 */
	public void avanzamento(){
		int value = pBar.getValue();
		value +=10;
		if (value > 100 ) value = 10;
		setPbar(value);
		
	}
	/**
	 * Replaces the whole label text. Passing null clears the label.
	 */
	public void setCommString( String str ){
		lblCommunication.setText( str );
	}
	
	/**
	 * Returns the raw flag, 0 or 1 as set in this class.
	 */
	public int getWritePending(){
		return write_pend;
	}
	
	/**
	 * Identical in effect to clearWritePending. Only the flag is cleared; write_source and
	 * write_val keep their last values.
	 */
	public void resetWritePending(){
		write_pend	= 0;
	}
	
	/**
	 * Raises the request without touching write_val, so a caller reading getWriteValue after this
	 * gets the value from the last accepted edit.
	 */
	public void setWrite( int source ){
		write_pend		= 1;
		write_source	= source;
	}
	/**
	 * Any nonzero flag counts as pending.
	 */
	public boolean isWritePending() {
		if (write_pend == 0 ) 
			return false;
		else
			return true;
	}

	/**
	 * Meaningful only while a request is pending. After a reset it still returns the last source.
	 */
	public int getWriteSource(){
		return write_source;
	}
	
	/**
	 * Same as resetWritePending: only write_pend goes back to 0.
	 */
	public void clearWritePending(){
		write_pend	= 0;
	}
	
	/**
	 * Returns the last value accepted in the edit dialog, or 0.0 if none has been accepted yet.
	 */
	public float getWriteValue(){
		return write_val;
	}
	
	/**
	 * mask is the bit's value (1, 2, 4 … 32768), not its index. The result is
	 * true when any bit of the mask is also set in status. For example, status 0x0405 gives true
	 * for masks 1, 4 and 1024 and false for 2.
	 */
	public boolean getBitBoolean( int status, int mask ){
		// A mask with several bits returns true when any one of them is set in status.
		int x	= (mask&status);
		if (x == 0 ) 
			return false;
		else
			return true;
	}

	public void setHwVersion( int value ){
		
	}
	
	// Metodi di utilità
	protected MaskFormatter createFormatter( String str ){
		// Crea il formato del campo
		MaskFormatter formatter = null;
	
		// Builds a Swing mask formatter from a pattern. A pattern that MaskFormatter rejects
		// prints the reason and ends the JVM with status −1, so callers never receive null from
		// this method.
		try{
			formatter = new MaskFormatter( str );

		} catch (java.text.ParseException exc) {
			System.err.println( "formatter is bad: " + exc.getMessage() );
			System.exit( -1 );
		}
		
		return formatter; 
	}
	
	/**
	 * true gives red and false gives green, the same colour rule setValues applies to the
	 * indicator squares.
	 */
	private void setFlag( JPanel pnl , boolean status ){
		// Colore del campo in base a "status" (vero -> stato di errore)
		if( status )pnl.setBackground(Color.RED); else pnl.setBackground( Color.GREEN );
	} 

	// gestione write values
	public void modifyValue(String value, int source ) {
		// Handles a click on an editable reading or a direct request. Source 0 just raises the
		// write flag. A positive source opens an EditNum dialog preloaded with the clicked text
		// and, if the user confirms, stores source and value for a caller to fetch. A negative
		// source does nothing.
		EditNum edittore		= null;
		// The dialog receives the range 0 to Float.MAX_VALUE, so zero is the lower bound and there
		// is in effect no upper one.
		float min				= 0, max = Float.MAX_VALUE, newValue;
		boolean alarmLimit		= false;
		
		// Source 0 needs no dialog. write_val is left as it was.
		if( source == 0 ){
			// Caso banale: lancia segnale di scrittura
			write_pend		= 1;
			write_source	= source;
		
		} else if( source >= 1 ) { 
			// A dipendenza della sorgente, imposta i parametri per i limiti di attenzione
			edittore	= new EditNum();
			
			// Sources 1–3 and 7–9 get only a description. Sources 4–6 and 10 also get alarmLimit =
			// true. A source above 10 still opens the dialog, without a description and without
			// the limit flag.
			if( ( source >= 1 && source <= 3 ) || ( source >= 7 && source <= 9  ) ){
				
				edittore.setDescrizione( "Current [A]" );
				
			} else if( ( source >= 4 && source <=6 ) || ( source == 10 ) ){
			
				edittore.setDescrizione( "Current [A]" );
				alarmLimit	= true;
			}
			// Three decimals, matching the "%.3f" text the field showed.
			edittore.setPrecisione( 3 );
			// Estrai il numero <value>
			try {
				// NumberFormat.parse reads the leading number and ignores trailing text. For
				// example, "1.500" (or "1,500" in a comma locale) becomes 1.5. An empty or
				// non-numeric string throws ParseException, which is printed, and the dialog then
				// opens without setValore having been called.
				edittore.setValore( new Float( NumberFormat.getNumberInstance().parse( value ).floatValue() ), min , max , alarmLimit );
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			// Centred on the frame's bounds, which is why jf must be set.
			edittore.showCentered( jf.getBounds() );
			edittore.setVisible( true );

			// isOk is read as soon as setVisible returns. Only a confirmed dialog updates the
			// three write fields; a cancel leaves any earlier request in place.
			if( edittore.isOk() ){
				// Legge il nuovo valore
				newValue			= edittore.getValore();
				// Lancia il segnale di scrittura con la sorgente
				write_pend		= 1;
				write_source	= source;
				// Stored last, after write_pend and write_source, from the float returned by the
				// dialog.
				write_val		= newValue;
			}
		} 
	}
}
