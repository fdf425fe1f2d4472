/*
 * Builds a four-tab Swing settings panel whose controls edit configuration values held in static
 * fields of Params, with most visible text fetched by key through FacileParam.loadLanguage. Data
 * moves both ways. Each control's listener copies its current value or selected index into Params
 * as the user edits. initSettings copies Params back into every control, and that fires the same
 * listeners, so Params is rewritten and dependent labels, visibility and linked values are
 * refreshed. Because several listeners drive other controls, the order of the setters in
 * initSettings matters, and the factory-default buttons and defaultPage reset Params and then
 * rerun initSettings.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatter;

/**
 * Every panel here uses a null layout, so each component's position and size come only from its
 * setBounds call. The fields keep the controls that initSettings or another control's listener
 * must reach after construction.
 */
public class Settings extends JPanel {

	FacileParam fp = null;
	private FacileParam fpp;
	private FacileParam fp1;
	private EventsInterface ev_handler;
	private final JSpinner spMBAddress;
	private final JSpinner spMBDelay;
	private JComboBox cbBaudRate;
	private JComboBox cbEnergySaving;
	private JComboBox cbMeasChannel;
	private JComboBox cbPT100;
	private JComboBox cbOutputType;
	private JComboBox cbOutputmeasretr;
	private JComboBox cbFFT;
	private JComboBox cbTHDcalc;
	private JComboBox cbTempSensor;
	private JComboBox cbMeasType;
	private JComboBox cbAlarmStatus;
	private JComboBox cbIntegrator;
	private JComboBox cbFilteredMeasurement;
	private final JSpinner spTRatio;
	private final JSpinner spMinCurrent;
	private final JSpinner spFiltDC;
	private final JSpinner spZX;
	private final JSpinner spMeanRMS;
	private final JSpinner spMaxRMS;
	private final JSpinner spMinRMS;
	private final JSpinner spMeanDC;
	private final JSpinner spMaxDC;
	private final JSpinner spMinDC;
	private final JSpinner spMeanAC;
	private final JSpinner spMaxAC;
	private final JSpinner spMinAC;
	private final JSpinner spAlarmTreshold;
	private final JSpinner spAlarmHysteresis;
	private final JSpinner spSteinA;
	private final JSpinner spSteinB;
	private final JSpinner spSteinC;
	/**
	 * The three coefficient labels, their spinners and pnlSteinHart are shown only while the
	 * temperature sensor selection is index 3.
	 */
	private JLabel lblSteinharta;
	private JLabel lblSteinhartb;
	private JLabel lblSteinhartc;
	private JPanel pnlSteinHart;
	private JComboBox cbPT100Wires;
	/**
	 * Holds the input and output scale spinners and stays hidden until cbOutputType gets a
	 * selection.
	 */
	private JPanel pnlScales;
	private final JLabel lblIStart;
	private final JSpinner spIStart;
	private JLabel lblOutStart;
	private final JSpinner spOutStart;
	private final JLabel lblIStop;
	private final JSpinner spIStop;
	private JLabel lblOutStop;
	private JSpinner spOutStop;
	/**
	 * Unit labels beside the scale spinners. Labels 1 and 3 follow the retransmitted measurement
	 * (A or °C), and labels 2 and 4 follow the output type (mV or uA).
	 */
	private JLabel lblMeasVal1;
	private JLabel lblMeasVal2;
	private JLabel lblMeasVal3;
	private JLabel lblMeasVal4;
	private JLabel lblIntegratorEnable;
	private JLabel lblFilteredMeasurement;
	private JCheckBox chckbxFailEprom;
	private JCheckBox chckbxInputUnderRange;
	private JCheckBox chckbxInputOverRange;
	private JCheckBox chckbxOutputOverRange;
	private JCheckBox chckbxOutputUnderRange;
	private JCheckBox chckbxRtdOutOf;
	private JCheckBox chckbxRtdThirdWire;
	private JButton btnFactoryDefault2;
	private JButton btnFactoryDefault3;
	private JButton btnFactoryDefault1;
	private JLabel lblAlarmTreshold;
	private JLabel lblDigitalOutput;
	private JComboBox cbDigitalOutput;

	/**
	 * Create the panel.
	 */
	public Settings() {

		// The panel has a fixed size of 774 by 485, and the tabbed pane sits inside it at 10, 11
		// with 754 by 443, so the whole layout depends on these pixel values.
		setBounds(new Rectangle(0, 0, 774, 485));
		setBorder(new LineBorder(new Color(0, 0, 0)));
		setLayout(null);

		final JTabbedPane tabbedPane = new JTabbedPane(SwingConstants.TOP);
		tabbedPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				System.out.println("Selektirani tabl: "
						+ tabbedPane.getSelectedIndex());
				switch (tabbedPane.getSelectedIndex()) {

				case 0: {

				}
					break;

				}
			}
		});
		tabbedPane.setBounds(10, 11, 754, 443);
		add(tabbedPane);

		JPanel pnlModbus = new JPanel();
		// Tab titles and most label and item texts are fetched by key through
		// FacileParam.loadLanguage rather than written inline.
		tabbedPane.addTab(FacileParam.loadLanguage("panel1"), null, pnlModbus,
				null);
		pnlModbus.setLayout(null);

		JLabel lblAddress = new JLabel(FacileParam.loadLanguage("lblAddress"));
		lblAddress.setBounds(41, 60, 46, 14);
		pnlModbus.add(lblAddress);

		JLabel lblDelay = new JLabel(FacileParam.loadLanguage("lblDelay"));
		lblDelay.setBounds(41, 91, 46, 14);
		pnlModbus.add(lblDelay);

		JLabel lblBaudRate = new JLabel(
				FacileParam.loadLanguage("lblBaudRate"));
		lblBaudRate.setBounds(41, 122, 59, 14);
		pnlModbus.add(lblBaudRate);

		cbBaudRate = new JComboBox();
		// On a change, a combo box sends a deselect event and then a select event, and the model
		// is already updated for both. Handlers that read getSelectedIndex therefore run twice
		// with the new index, and the repeated writes store the same value.
		cbBaudRate.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Stores the position in the list, not the rate itself: choosing 9600 stores 3 and
				// choosing 115200 stores 7.
				Params.mbBaud = cbBaudRate.getSelectedIndex();

			}
		});
		// The order of this list fixes which index each rate maps to in Params.mbBaud, so
		// reordering or inserting rates changes the meaning of stored values.
		cbBaudRate.setModel(new DefaultComboBoxModel(new String[] { "1200",
				"2400", "4800", "9600", "19200", "38400", "57600", "115200" }));
		cbBaudRate.setBounds(128, 116, 86, 20);
		pnlModbus.add(cbBaudRate);

		JButton btnFactoryDefault = new JButton(
				FacileParam.loadLanguage("btnFactoryDefault"));
		// Resets Params to its factory values and then reloads every control from it. The same
		// pair of calls sits behind the button on each tab and behind defaultPage.
		btnFactoryDefault.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Params.setFactoryDefault();
				initSettings();
			}
		});
		btnFactoryDefault.setFont(new Font("Tahoma", Font.BOLD, 16));
		btnFactoryDefault.setBounds(587, 346, 152, 58);
		pnlModbus.add(btnFactoryDefault);

		spMBAddress = new JSpinner();
		// The casts rely on the spinner's default editor, whose first child is a
		// JFormattedTextField with a DefaultFormatter. An editor of another kind would fail the
		// cast with ClassCastException.
		JComponent editorMBAddress = spMBAddress.getEditor();
		JFormattedTextField fieldMBAddress = (JFormattedTextField) editorMBAddress
				.getComponent(0);
		DefaultFormatter formatterMBAddress = (DefaultFormatter) fieldMBAddress
				.getFormatter();

		// Asks this formatter to commit each valid edit as it is typed, instead of waiting for
		// Enter or loss of focus.
		formatterMBAddress.setCommitsOnValidEdit(true);

		spMBAddress.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// The int cast unboxes an Integer, which holds because the model set below is
				// built from int arguments.
				Params.mbAddr = (int) spMBAddress.getValue();
			}
		});

		// Allows 1 to 255 through the arrows and the editor. SpinnerNumberModel.setValue does not
		// check the bounds, so initSettings can place any stored number here.
		spMBAddress.setModel(new SpinnerNumberModel(1, 1, 255, 1));
		spMBAddress.setBounds(128, 57, 67, 20);
		pnlModbus.add(spMBAddress);

		spMBDelay = new JSpinner();
		JComponent editorMBDelay = spMBDelay.getEditor();
		JFormattedTextField fieldMBDelay = (JFormattedTextField) editorMBDelay
				.getComponent(0);
		DefaultFormatter formatterMBDelay = (DefaultFormatter) fieldMBDelay
				.getFormatter();

		formatterMBDelay.setCommitsOnValidEdit(true);

		spMBDelay.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// The delay is echoed to standard output each time it changes, including when
				// initSettings loads it.
				Params.mbDelay = (int) spMBDelay.getValue();
				System.out.println("MB Delay: " + Params.mbDelay);
			}
		});

		// The delay ranges from 1 to 10000 in steps of 1 and starts at 1 until initSettings loads
		// the stored value.
		spMBDelay.setModel(new SpinnerNumberModel(1, 1, 10000, 1));
		spMBDelay.setBounds(128, 88, 67, 20);
		pnlModbus.add(spMBDelay);

		JPanel pnlGlobal = new JPanel();
		tabbedPane.addTab(FacileParam.loadLanguage("panel2"), null, pnlGlobal,
				null);
		pnlGlobal.setLayout(null);

		JLabel lblEnergySaving = new JLabel(
				FacileParam.loadLanguage("lblEnergySaving"));
		lblEnergySaving.setBounds(10, 11, 81, 14);
		pnlGlobal.add(lblEnergySaving);

		cbEnergySaving = new JComboBox();
		cbEnergySaving.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Skips the -1 seen when the selection is cleared, as it is at construction, so
				// Params keeps its value until a real option is chosen.
				if (cbEnergySaving.getSelectedIndex() != -1) {
					Params.energySaving = cbEnergySaving.getSelectedIndex();
				}
			}
		});
		cbEnergySaving.setModel(new DefaultComboBoxModel(new String[] {
				FacileParam.loadLanguage("cbEnergySaving1"),
				FacileParam.loadLanguage("cbEnergySaving2") }));
		cbEnergySaving.setBounds(10, 24, 149, 26);
		// Starts with nothing selected. initSettings at the end of the constructor then picks the
		// stored option.
		cbEnergySaving.setSelectedIndex(-1);
		pnlGlobal.add(cbEnergySaving);

		lblIntegratorEnable = new JLabel(
				FacileParam.loadLanguage("lblIntegratorEnable"));
		lblIntegratorEnable.setVisible(false);
		lblIntegratorEnable.setBounds(10, 108, 149, 14);
		pnlGlobal.add(lblIntegratorEnable);

		cbIntegrator = new JComboBox();
		// Hidden until the measurement channel is index 2 or 3.
		cbIntegrator.setVisible(false);
		// An ActionListener runs on every setSelectedIndex call, even one that leaves the
		// selection unchanged. initSettings therefore always reruns the coupling below.
		cbIntegrator.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (cbIntegrator.getSelectedIndex() != -1) {
					Params.integrator = cbIntegrator.getSelectedIndex();
				}
				// Selecting the integrator also forces the filtered-measurement choice. For index
				// 1, Params.filteredMeasurement is first set to 1, but selecting item 0 of
				// cbFilteredMeasurement fires that combo's listener, which writes 0, so both end
				// at 0. For index 0, both end at 1.
				if (cbIntegrator.getSelectedIndex() == 1) {
					Params.filteredMeasurement = 1;
					cbFilteredMeasurement.setSelectedIndex(0);
				} else if (cbIntegrator.getSelectedIndex() == 0) {
					Params.filteredMeasurement = 0;
					cbFilteredMeasurement.setSelectedIndex(1);
				}
			}
		});
		cbIntegrator.setModel(new DefaultComboBoxModel(new String[] {
				FacileParam.loadLanguage("cbIntegrator1"),
				FacileParam.loadLanguage("cbIntegrator2") }));
		// Clearing to -1 takes neither branch above. This matters here because
		// cbFilteredMeasurement is created only further down the constructor and is still null at
		// this point.
		cbIntegrator.setSelectedIndex(-1);
		cbIntegrator.setBounds(10, 123, 149, 20);
		pnlGlobal.add(cbIntegrator);

		JLabel lblMeasurementChannel = new JLabel(
				FacileParam.loadLanguage("lblMeasurementChannel"));
		lblMeasurementChannel.setBounds(10, 61, 149, 14);
		pnlGlobal.add(lblMeasurementChannel);

		cbMeasChannel = new JComboBox();
		cbMeasChannel.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (cbMeasChannel.getSelectedIndex() != -1) {
					Params.measChannel = cbMeasChannel.getSelectedIndex();
				}
				// Only the two voltage inputs, +-1V and +-10V at indices 2 and 3, reveal the
				// integrator choice. Hiding the integrator does not touch Params.integrator, so it
				// keeps its last value.
				if (cbMeasChannel.getSelectedIndex() == 2
						|| cbMeasChannel.getSelectedIndex() == 3) {
					lblIntegratorEnable.setVisible(true);
					cbIntegrator.setVisible(true);
				} else {
					lblIntegratorEnable.setVisible(false);
					cbIntegrator.setVisible(false);
				}
			}
		});
		// The order of this list fixes the index stored in Params.measChannel and tested in the
		// listener above.
		cbMeasChannel.setModel(new DefaultComboBoxModel(new String[] {
				"Input 1A/5A", "Input 20ma/100mA", "Input +- 1V",
				"Input +- 10V" }));
		cbMeasChannel.setBounds(10, 77, 149, 20);
		cbMeasChannel.setSelectedIndex(-1);
		pnlGlobal.add(cbMeasChannel);

		JLabel lblPtMeasurement = new JLabel(
				FacileParam.loadLanguage("lblPtMeasurement"));
		lblPtMeasurement.setVisible(false);
		lblPtMeasurement.setBounds(462, 271, 149, 14);
		pnlGlobal.add(lblPtMeasurement);

		cbPT100 = new JComboBox();
		cbPT100.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {

			}
		});
		cbPT100.setVisible(false);
		cbPT100.setModel(new DefaultComboBoxModel(new String[] {
				FacileParam.loadLanguage("cbPT100_1"),
				FacileParam.loadLanguage("cbPT100_2") }));
		cbPT100.setBounds(462, 287, 149, 20);
		cbPT100.setSelectedIndex(-1);
		pnlGlobal.add(cbPT100);

		JLabel lblOutputType = new JLabel(
				FacileParam.loadLanguage("lblOutputType"));
		lblOutputType.setBounds(10, 322, 81, 14);
		pnlGlobal.add(lblOutputType);

		cbOutputType = new JComboBox();
		cbOutputType.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Index 0 labels the output range in mV and index 1 in uA. The scale panel stays
				// hidden until one of them is chosen. The guard keeps the deselect event of
				// setSelectedIndex(-1) below from reaching Params.outputType.
				if (cbOutputType.getSelectedIndex() == 0) {
					pnlScales.setVisible(true);
					lblMeasVal2.setText("mV");
					lblMeasVal4.setText("mV");
				} else if (cbOutputType.getSelectedIndex() == 1) {
					pnlScales.setVisible(true);
					lblMeasVal2.setText("uA");
					lblMeasVal4.setText("uA");
				}

				if (cbOutputType.getSelectedIndex() != -1) {
					Params.outputType = cbOutputType.getSelectedIndex();
				}
			}
		});
		cbOutputType.setModel(new DefaultComboBoxModel(new String[] {
				FacileParam.loadLanguage("cbOutputType_1"),
				FacileParam.loadLanguage("cbOutputType_2") }));
		cbOutputType.setBounds(10, 339, 149, 20);
		// Clearing to -1 enters neither branch of the listener. This matters because pnlScales and
		// the unit labels are created only further down and are still null here.
		cbOutputType.setSelectedIndex(-1);
		pnlGlobal.add(cbOutputType);

		JLabel lblOutputMeasurementRetransmitted = new JLabel(
				FacileParam.loadLanguage("lblOutputMeasurementRetransmitted"));
		lblOutputMeasurementRetransmitted.setBounds(10, 224, 184, 14);
		pnlGlobal.add(lblOutputMeasurementRetransmitted);

		cbOutputmeasretr = new JComboBox();
		cbOutputmeasretr.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Skips the -1 of a cleared selection, so Params keeps its value until an item is
				// chosen.
				if (cbOutputmeasretr.getSelectedIndex() != -1) {
					Params.outputMeasRetrans = cbOutputmeasretr
							.getSelectedIndex();
				}

				// Index 3, the RTD/NTC temperature entry, relabels the scale inputs for
				// temperature in °C and presets 0 to 100. Any other real selection relabels them
				// for current in A and sets both ends to 0.
				if (cbOutputmeasretr.getSelectedIndex() == 3) {
					lblIStart.setText(FacileParam.loadLanguage("lblTStart"));
					lblIStop.setText(FacileParam.loadLanguage("lblTStop"));
					lblMeasVal1.setText("°C");
					lblMeasVal3.setText("°C");

					// Each setValue fires the matching spinner listener, so Params.Istart and
					// Params.Istop are overwritten as well. Choosing index 3 leaves them at 0 and
					// 100, which is why initSettings saves the loaded range before selecting this
					// combo.
					spIStart.setValue(new Float(0.0));
					spIStop.setValue(new Float(100.0));
				} else if (cbOutputmeasretr.getSelectedIndex() > -1) {
					lblIStart.setText(FacileParam.loadLanguage("lblIStart"));
					lblIStop.setText(FacileParam.loadLanguage("lblIStop"));
					lblMeasVal1.setText("A");
					lblMeasVal3.setText("A");

					spIStart.setValue(new Float(0.0));
					spIStop.setValue(new Float(0.0));
				}
			}
		});
		// Index 3 in this list is the temperature entry tested above, so the order must stay
		// aligned with that test.
		cbOutputmeasretr.setModel(new DefaultComboBoxModel(new String[] {
				"IRMS", "IAC", "IDC",
				"RTD/NTC temperature" }));
		cbOutputmeasretr.setBounds(10, 240, 149, 20);
		// Clearing to -1 fails both tests in the listener. This matters because lblIStart,
		// lblIStop, the unit labels and the scale spinners are created only further down.
		cbOutputmeasretr.setSelectedIndex(-1);
		pnlGlobal.add(cbOutputmeasretr);

		JLabel lblFftRepresentation = new JLabel(
				FacileParam.loadLanguage("lblFftRepresentation"));
		lblFftRepresentation.setBounds(10, 271, 149, 14);
		pnlGlobal.add(lblFftRepresentation);

		cbFFT = new JComboBox();
		cbFFT.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Skips the -1 of a cleared selection; any real item stores its index.
				if (cbFFT.getSelectedIndex() != -1) {
					Params.FFTrepres = cbFFT.getSelectedIndex();
				}

			}
		});
		cbFFT.setModel(new DefaultComboBoxModel(new String[] {
				FacileParam.loadLanguage("cbFFT_1"),
				FacileParam.loadLanguage("cbFFT_2") }));
		cbFFT.setBounds(10, 288, 149, 20);
		cbFFT.setSelectedIndex(-1);
		pnlGlobal.add(cbFFT);

		JLabel lblThdCalculation = new JLabel(
				FacileParam.loadLanguage("lblThdCalculation"));
		lblThdCalculation.setBounds(295, 11, 115, 14);
		pnlGlobal.add(lblThdCalculation);

		cbTHDcalc = new JComboBox();
		cbTHDcalc.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Skips the -1 of a cleared selection; any real item stores its index.
				if (cbTHDcalc.getSelectedIndex() != -1) {
					Params.THDcalc = cbTHDcalc.getSelectedIndex();
				}

			}
		});
		cbTHDcalc.setModel(new DefaultComboBoxModel(new String[] {
				FacileParam.loadLanguage("cbTHDcalc_1"),
				FacileParam.loadLanguage("cbTHDcalc_2") }));
		cbTHDcalc.setBounds(295, 27, 149, 20);
		cbTHDcalc.setSelectedIndex(-1);
		pnlGlobal.add(cbTHDcalc);

		JLabel lblTemperatureSensor = new JLabel(
				FacileParam.loadLanguage("lblTemperatureSensor"));
		lblTemperatureSensor.setBounds(295, 71, 149, 14);
		pnlGlobal.add(lblTemperatureSensor);

		cbTempSensor = new JComboBox();
		cbTempSensor.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Index 3, NTC Steinhart-Hart, shows the coefficient panel and hides the wire
				// choice. Index 0, PT100, shows only the wire choice. Indices 1 and 2, the fixed
				// NTC types, hide both. A cleared selection of -1 leaves visibility as it was.
				if (cbTempSensor.getSelectedIndex() == 3) {
					// The coefficient labels and spinners are hidden one by one at construction,
					// so showing the panel alone would leave them invisible. Each one is therefore
					// toggled together with the panel.
					pnlSteinHart.setVisible(true);
					lblSteinharta.setVisible(true);
					lblSteinhartb.setVisible(true);
					lblSteinhartc.setVisible(true);

					spSteinA.setVisible(true);
					spSteinB.setVisible(true);
					spSteinC.setVisible(true);

					cbPT100Wires.setVisible(false);
				} else if (cbTempSensor.getSelectedIndex() == 0) {
					pnlSteinHart.setVisible(false);
					lblSteinharta.setVisible(false);
					lblSteinhartb.setVisible(false);
					lblSteinhartc.setVisible(false);

					spSteinA.setVisible(false);
					spSteinB.setVisible(false);
					spSteinC.setVisible(false);

					cbPT100Wires.setVisible(true);
				} else if (cbTempSensor.getSelectedIndex() == 1
						|| cbTempSensor.getSelectedIndex() == 2) {
					pnlSteinHart.setVisible(false);
					lblSteinharta.setVisible(false);
					lblSteinhartb.setVisible(false);
					lblSteinhartc.setVisible(false);

					spSteinA.setVisible(false);
					spSteinB.setVisible(false);
					spSteinC.setVisible(false);

					cbPT100Wires.setVisible(false);
				}

				// Written after the visibility update, and only for a real selection.
				if (cbTempSensor.getSelectedIndex() != -1) {
					Params.tempSensor = cbTempSensor.getSelectedIndex();
				}

			}
		});
		// The order of this list fixes the index stored in Params.tempSensor and tested in the
		// listener above.
		cbTempSensor.setModel(new DefaultComboBoxModel(new String[] {
				"PT100",
				"NTC 10 kOhm",
				"NTC 100 kOhm",
				"NTC Steinhart-Hart" }));
		cbTempSensor.setBounds(295, 87, 149, 20);
		// Clearing to -1 enters none of the visibility branches. This matters because
		// pnlSteinHart, the coefficient widgets and cbPT100Wires are created only further down.
		cbTempSensor.setSelectedIndex(-1);
		pnlGlobal.add(cbTempSensor);

		JLabel lblMeasurementType = new JLabel(
				FacileParam.loadLanguage("lblMeasurementType"));
		lblMeasurementType.setBounds(577, 11, 125, 14);
		pnlGlobal.add(lblMeasurementType);

		cbMeasType = new JComboBox();
		cbMeasType.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Each of the four item positions becomes the stored Params.measType; a cleared
				// selection is skipped.
				if (cbMeasType.getSelectedIndex() != -1) {
					Params.measType = cbMeasType.getSelectedIndex();
				}

			}
		});
		cbMeasType.setModel(new DefaultComboBoxModel(new String[] {
				FacileParam.loadLanguage("cbMeasType_1"),
				FacileParam.loadLanguage("cbMeasType_2"),
				FacileParam.loadLanguage("cbMeasType_3"),
				FacileParam.loadLanguage("cbMeasType_4") }));
		cbMeasType.setBounds(577, 27, 149, 20);
		cbMeasType.setSelectedIndex(-1);
		pnlGlobal.add(cbMeasType);

		// A bordered box for the three coefficient spinners, starting hidden to match the cleared
		// sensor selection.
		pnlSteinHart = new JPanel();
		pnlSteinHart.setVisible(false);
		pnlSteinHart.setBorder(new LineBorder(new Color(0, 0, 0), 1, true));
		pnlSteinHart.setBounds(466, 87, 223, 137);
		pnlGlobal.add(pnlSteinHart);
		pnlSteinHart.setLayout(null);

		lblSteinharta = new JLabel("SteinHart_A");
		lblSteinharta.setBounds(10, 0, 116, 14);
		pnlSteinHart.add(lblSteinharta);

		spSteinA = new JSpinner();
		JComponent editorSteinA = spSteinA.getEditor();
		JFormattedTextField fieldSteinA = (JFormattedTextField) editorSteinA
				.getComponent(0);
		DefaultFormatter formatterSteinA = (DefaultFormatter) fieldSteinA
				.getFormatter();

		formatterSteinA.setCommitsOnValidEdit(true);

		spSteinA.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// The float cast unboxes a Float, which holds because the model set below is built
				// from Float values.
				Params.SteinHart_A = (float) spSteinA.getValue();
			}
		});
		spSteinA.setBounds(11, 16, 63, 20);
		pnlSteinHart.add(spSteinA);
		spSteinA.setVisible(false);
		// Starts at 0 with a lower bound of 0, no upper bound (null) and a step of 1. The B and C
		// coefficients below use the same model.
		spSteinA.setModel(new SpinnerNumberModel(new Float(0), new Float(0),
				null, new Float(1)));

		lblSteinhartb = new JLabel("SteinHart_B");
		lblSteinhartb.setBounds(10, 47, 116, 14);
		pnlSteinHart.add(lblSteinhartb);

		spSteinB = new JSpinner();
		JComponent editorSteinB = spSteinB.getEditor();
		JFormattedTextField fieldSteinB = (JFormattedTextField) editorSteinB
				.getComponent(0);
		DefaultFormatter formatterSteinB = (DefaultFormatter) fieldSteinB
				.getFormatter();

		formatterSteinB.setCommitsOnValidEdit(true);

		spSteinB.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Params.SteinHart_B = (float) spSteinB.getValue();
			}
		});
		spSteinB.setBounds(11, 63, 63, 20);
		pnlSteinHart.add(spSteinB);
		spSteinB.setModel(new SpinnerNumberModel(new Float(0), new Float(0),
				null, new Float(1)));

		lblSteinhartc = new JLabel("SteinHart_C");
		lblSteinhartc.setBounds(10, 94, 116, 14);
		pnlSteinHart.add(lblSteinhartc);

		spSteinC = new JSpinner();
		JComponent editorSteinC = spSteinC.getEditor();
		JFormattedTextField fieldSteinC = (JFormattedTextField) editorSteinC
				.getComponent(0);
		DefaultFormatter formatterSteinC = (DefaultFormatter) fieldSteinC
				.getFormatter();

		formatterSteinC.setCommitsOnValidEdit(true);

		spSteinC.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Params.SteinHart_C = (float) spSteinC.getValue();
			}
		});
		spSteinC.setBounds(11, 110, 63, 20);
		pnlSteinHart.add(spSteinC);
		spSteinC.setModel(new SpinnerNumberModel(new Float(0), new Float(0),
				null, new Float(1)));

		cbPT100Wires = new JComboBox();
		cbPT100Wires.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Skips the -1 of a cleared selection, so only a real wire choice reaches
				// Params.PT100meas.
				if (cbPT100Wires.getSelectedIndex() != -1) {
					Params.PT100meas = cbPT100Wires.getSelectedIndex();
				}
			}
		});
		// Hidden until the temperature sensor selection is index 0.
		cbPT100Wires.setVisible(false);
		cbPT100Wires.setModel(new DefaultComboBoxModel(new String[] {
				FacileParam.loadLanguage("cbPT100Wires_1"),
				FacileParam.loadLanguage("cbPT100Wires_2") }));
		cbPT100Wires.setBounds(295, 118, 149, 20);
		cbPT100Wires.setSelectedIndex(-1);
		pnlGlobal.add(cbPT100Wires);

		pnlScales = new JPanel();
		// Hidden until cbOutputType gets a real selection; no shown code hides it again
		// afterwards.
		pnlScales.setVisible(false);
		pnlScales.setBorder(new LineBorder(new Color(0, 0, 0), 1, true));
		pnlScales.setBounds(179, 307, 265, 97);
		pnlGlobal.add(pnlScales);
		pnlScales.setLayout(null);

		// The start and stop label texts are swapped between current and temperature wording by
		// the retransmitted-measurement listener.
		lblIStart = new JLabel(FacileParam.loadLanguage("lblIStart"));
		lblIStart.setBounds(10, 0, 46, 14);
		pnlScales.add(lblIStart);

		spIStart = new JSpinner();
		JComponent editorIStart = spIStart.getEditor();
		JFormattedTextField fieldIStart = (JFormattedTextField) editorIStart
				.getComponent(0);
		DefaultFormatter formatterIStart = (DefaultFormatter) fieldIStart
				.getFormatter();

		formatterIStart.setCommitsOnValidEdit(true);

		spIStart.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// The float cast unboxes a Float, which holds because the model set below is built
				// from Float values.
				Params.Istart = (float) spIStart.getValue();
			}
		});
		// A Float model with no bound in either direction. Its value is replaced whenever the
		// retransmitted-measurement selection changes.
		spIStart.setModel(new SpinnerNumberModel(new Float(0), null, null,
				new Float(1)));

		spIStart.setBounds(10, 13, 81, 20);
		pnlScales.add(spIStart);

		lblOutStart = new JLabel(FacileParam.loadLanguage("lblOutStart"));
		lblOutStart.setBounds(142, 0, 46, 14);
		pnlScales.add(lblOutStart);

		spOutStart = new JSpinner();
		// The Integer model is installed before the editor is fetched, so the formatter configured
		// below belongs to the editor this spinner displays.
		spOutStart.setModel(new SpinnerNumberModel(new Integer(0), null, null,
				new Integer(1)));

		JComponent editorOutStart = spOutStart.getEditor();
		JFormattedTextField fieldOutStart = (JFormattedTextField) editorOutStart
				.getComponent(0);
		DefaultFormatter formatterOutStart = (DefaultFormatter) fieldOutStart
				.getFormatter();

		formatterOutStart.setCommitsOnValidEdit(true);

		spOutStart.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Caps the start value by output type: 10000 for index 0 (mV) and 20000 for index
				// 1 (uA). No cap applies while no output type is chosen, and there is no lower
				// limit.
				if (cbOutputType.getSelectedIndex() == 0) {
					if ((Integer) spOutStart.getValue() > 10000) {
						System.out.println("Too much!");
						JOptionPane.showMessageDialog(null,
								FacileParam.loadLanguage("msgMaxValue1"));
						// Resetting the value fires this listener again, and the nested call sees
						// 10000, passes the check and stores it. For example, typing 12000 with mV
						// selected shows the message once and leaves 10000 in both the spinner and
						// Params.Outstart.
						spOutStart.setValue(10000);
					} else {
						System.out.println("OK!");
					}
				} else if (cbOutputType.getSelectedIndex() == 1) {
					if ((Integer) spOutStart.getValue() > 20000) {

						JOptionPane.showMessageDialog(null,
								FacileParam.loadLanguage("msgMaxValue2"));
						spOutStart.setValue(20000);
						System.out.println("Too much!");
					} else {
						System.out.println("OK!");
					}
				}

				// Read again after any capping, so Params gets the capped value rather than the
				// one typed.
				Params.Outstart = (int) spOutStart.getValue();
			}
		});
		spOutStart.setBounds(142, 13, 81, 20);
		pnlScales.add(spOutStart);

		lblIStop = new JLabel(FacileParam.loadLanguage("lblIStop"));
		lblIStop.setBounds(10, 54, 46, 14);
		pnlScales.add(lblIStop);

		spIStop = new JSpinner();

		JComponent editorIStop = spIStop.getEditor();
		JFormattedTextField fieldIStop = (JFormattedTextField) editorIStop
				.getComponent(0);
		DefaultFormatter formatterIStop = (DefaultFormatter) fieldIStop
				.getFormatter();

		formatterIStop.setCommitsOnValidEdit(true);

		spIStop.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// The float cast unboxes a Float, which holds because the model set below is built
				// from Float values.
				Params.Istop = (float) spIStop.getValue();
			}
		});
		spIStop.setModel(new SpinnerNumberModel(new Float(0), null, null,
				new Float(1)));
		spIStop.setBounds(10, 69, 81, 20);
		pnlScales.add(spIStop);

		lblOutStop = new JLabel(FacileParam.loadLanguage("lblOutStop"));
		lblOutStop.setBounds(142, 54, 46, 14);
		pnlScales.add(lblOutStop);

		// No setModel call follows, so this spinner keeps the default JSpinner model: an Integer
		// starting at 0 with no bounds and a step of 1. The int cast in its listener relies on
		// that model.
		spOutStop = new JSpinner();

		JComponent editorOutStop = spOutStop.getEditor();
		JFormattedTextField fieldOutStop = (JFormattedTextField) editorOutStop
				.getComponent(0);
		DefaultFormatter formatterOutStop = (DefaultFormatter) fieldOutStop
				.getFormatter();

		formatterOutStop.setCommitsOnValidEdit(true);

		spOutStop.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Params.Outstop = (int) spOutStop.getValue();
			}
		});
		spOutStop.setBounds(142, 69, 81, 20);
		pnlScales.add(spOutStop);

		// All four unit labels start as A until the output type and retransmitted-measurement
		// listeners relabel them.
		lblMeasVal1 = new JLabel("A");
		lblMeasVal1.setBounds(95, 19, 15, 14);
		pnlScales.add(lblMeasVal1);

		lblMeasVal2 = new JLabel("A");
		lblMeasVal2.setBounds(226, 19, 15, 14);
		pnlScales.add(lblMeasVal2);

		lblMeasVal3 = new JLabel("A");
		lblMeasVal3.setBounds(95, 75, 15, 14);
		pnlScales.add(lblMeasVal3);

		lblMeasVal4 = new JLabel("A");
		lblMeasVal4.setBounds(226, 75, 15, 14);
		pnlScales.add(lblMeasVal4);

		JButton btnSave2 = new JButton("Save");
		btnSave2.setVisible(false);
		btnSave2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});
		btnSave2.setBounds(466, 318, 89, 23);
		pnlGlobal.add(btnSave2);

		btnFactoryDefault2 = new JButton(
				FacileParam.loadLanguage("btnFactoryDefault"));
		// Performs the same reset as the button on the first tab.
		btnFactoryDefault2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Params.setFactoryDefault();
				initSettings();
			}
		});
		btnFactoryDefault2.setFont(new Font("Tahoma", Font.BOLD, 16));
		btnFactoryDefault2.setBounds(587, 346, 152, 58);
		pnlGlobal.add(btnFactoryDefault2);

		lblDigitalOutput = new JLabel(
				FacileParam.loadLanguage("lblDigitalOutput"));
		lblDigitalOutput.setBounds(10, 370, 81, 14);
		pnlGlobal.add(lblDigitalOutput);

		cbDigitalOutput = new JComboBox();
		cbDigitalOutput.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Has no -1 guard. The model starts on item 0 and this combo is not cleared in the
				// constructor, so the index written is 0 or 1 unless initSettings selects
				// something else.
				Params.digitalOutput = cbDigitalOutput.getSelectedIndex();
			}
		});
		cbDigitalOutput.setModel(new DefaultComboBoxModel(new String[] {
				FacileParam.loadLanguage("cbDigitalOutput1"),
				FacileParam.loadLanguage("cbDigitalOutput2") }));
		cbDigitalOutput.setBounds(10, 384, 149, 20);
		pnlGlobal.add(cbDigitalOutput);

		lblFilteredMeasurement = new JLabel(
				FacileParam.loadLanguage("lblFilteredMeasurement"));
		lblFilteredMeasurement.setBounds(10, 178, 165, 14);
		pnlGlobal.add(lblFilteredMeasurement);

		cbFilteredMeasurement = new JComboBox();
		cbFilteredMeasurement.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Maps item 0 to 0 and item 1 to 1, and a cleared selection writes nothing. This
				// listener also runs when the integrator listener selects an item here, and its
				// write is the one that remains.
				if (cbFilteredMeasurement.getSelectedIndex() == 0) {
					Params.filteredMeasurement = 0;
				} else if (cbFilteredMeasurement.getSelectedIndex() == 1) {
					Params.filteredMeasurement = 1;
				}
			}
		});
		cbFilteredMeasurement.setModel(new DefaultComboBoxModel(new String[] {
				FacileParam.loadLanguage("cbFilteredMeasurement_1"),
				FacileParam.loadLanguage("cbFilteredMeasurement_2") }));
		cbFilteredMeasurement.setBounds(10, 193, 149, 20);
		pnlGlobal.add(cbFilteredMeasurement);
		// Hides the coefficient widgets together with pnlSteinHart, so they match the cleared
		// sensor selection until initSettings picks a sensor.
		spSteinC.setVisible(false);
		lblSteinhartc.setVisible(false);
		spSteinB.setVisible(false);
		lblSteinhartb.setVisible(false);
		lblSteinharta.setVisible(false);

		JPanel pnlAlarm = new JPanel();
		tabbedPane.addTab(FacileParam.loadLanguage("panel3"), null, pnlAlarm,
				null);
		pnlAlarm.setLayout(null);

		chckbxFailEprom = new JCheckBox(
				FacileParam.loadLanguage("chckbxFailEprom"));
		// A button ChangeListener fires for rollover, press and arm changes as well as for
		// selection. The handler rereads isSelected each time, so the repeated writes store the
		// same 0 or 1.
		chckbxFailEprom.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Params._FAILEEPROM = convertBoolToInt(chckbxFailEprom
						.isSelected());
			}
		});
		chckbxFailEprom.setBounds(18, 26, 97, 23);
		pnlAlarm.add(chckbxFailEprom);

		chckbxInputUnderRange = new JCheckBox(
				FacileParam.loadLanguage("chckbxInputUnderRange"));
		chckbxInputUnderRange.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Params._INPUTUNDERRANGE = convertBoolToInt(chckbxInputUnderRange
						.isSelected());
			}
		});
		chckbxInputUnderRange.setBounds(18, 52, 147, 23);
		pnlAlarm.add(chckbxInputUnderRange);

		chckbxInputOverRange = new JCheckBox(
				FacileParam.loadLanguage("chckbxInputOverRange"));
		chckbxInputOverRange.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Params._INPUTOVERRANGE = convertBoolToInt(chckbxInputOverRange
						.isSelected());
			}
		});
		chckbxInputOverRange.setBounds(18, 78, 147, 23);
		pnlAlarm.add(chckbxInputOverRange);

		chckbxOutputOverRange = new JCheckBox(
				FacileParam.loadLanguage("chckbxOutputOverRange"));
		// Hidden, but initSettings still loads its state from Params, and its listener still
		// writes the state back.
		chckbxOutputOverRange.setVisible(false);
		chckbxOutputOverRange.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Params._OUTPUTOVERRANGE = convertBoolToInt(chckbxOutputOverRange
						.isSelected());
			}
		});
		chckbxOutputOverRange.setBounds(308, 128, 147, 23);
		pnlAlarm.add(chckbxOutputOverRange);

		chckbxOutputUnderRange = new JCheckBox(
				FacileParam.loadLanguage("chckbxOutputUnderRange"));
		// Hidden, but initSettings still loads its state from Params, and its listener still
		// writes the state back.
		chckbxOutputUnderRange.setVisible(false);
		chckbxOutputUnderRange.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Params._OUTPUTUNDERRANGE = convertBoolToInt(chckbxOutputUnderRange
						.isSelected());
			}
		});
		chckbxOutputUnderRange.setBounds(308, 102, 157, 23);
		pnlAlarm.add(chckbxOutputUnderRange);

		chckbxRtdOutOf = new JCheckBox(
				FacileParam.loadLanguage("chckbxRtdOutOf"));
		chckbxRtdOutOf.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Params._RTDOUTOFTHERANGE = convertBoolToInt(chckbxRtdOutOf
						.isSelected());
			}
		});
		chckbxRtdOutOf.setBounds(18, 104, 216, 23);
		pnlAlarm.add(chckbxRtdOutOf);

		chckbxRtdThirdWire = new JCheckBox(
				FacileParam.loadLanguage("chckbxRtdThirdWire"));
		chckbxRtdThirdWire.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Params._RTDTHIRDWIREERROR = convertBoolToInt(chckbxRtdThirdWire
						.isSelected());
			}
		});
		chckbxRtdThirdWire.setBounds(18, 130, 190, 23);
		pnlAlarm.add(chckbxRtdThirdWire);

		btnFactoryDefault1 = new JButton(
				FacileParam.loadLanguage("btnFactoryDefault"));
		// Performs the same reset as the button on the first tab.
		btnFactoryDefault1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Params.setFactoryDefault();
				initSettings();
			}
		});
		btnFactoryDefault1.setFont(new Font("Tahoma", Font.BOLD, 16));
		btnFactoryDefault1.setBounds(587, 346, 152, 58);
		pnlAlarm.add(btnFactoryDefault1);

		cbAlarmStatus = new JComboBox();
		// Translates the item index into an entry of Params.alarmStatus, so the item order below
		// must line up position by position with that array. initSettings performs the reverse
		// lookup.
		cbAlarmStatus.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				Params.alarmStatusValue = Params.alarmStatus[cbAlarmStatus
						.getSelectedIndex()];
			}
		});
		// Each item's position is the index used into Params.alarmStatus, so inserting or
		// reordering entries changes which stored value each name selects.
		cbAlarmStatus.setModel(new DefaultComboBoxModel(new String[] {
				"I_RMS", "I_DC", "I_AC", "Frequency", "Crest Factor", "THD",
				"I0 RMS", "I1 RMS", "I2 RMS", "I3 RMS",
				"I4 RMS", "I5 RMS", "I6 RMS", "I7 RMS", "I8 RMS", "I9 RMS",
				"I10 RMS", "I11 RMS", "I12 RMS", "I13 RMS",
				"I14 RMS", "I15 RMS", "I16 RMS", "I17 RMS", "I18 RMS",
				"I19 RMS", "I20 RMS", "I21 RMS", "I22 RMS",
				"I23 RMS", "I24 RMS", "I25 RMS", "I26 RMS", "I27 RMS",
				"I28 RMS", "I29 RMS", "I30 RMS", "I31 RMS",
				"I32 RMS", "I33 RMS", "I34 RMS", "I35 RMS", "I36 RMS",
				"I37 RMS", "I38 RMS", "I39 RMS", "I40 RMS",
				"I41 RMS", "I42 RMS", "I43 RMS", "I44 RMS", "I45 RMS",
				"I46 RMS", "I47 RMS", "I48 RMS", "I49 RMS",
				"I50 RMS", "I51 RMS", "I52 RMS", "I53 RMS", "I54 RMS",
				"I55 RMS", "I56 RMS", "I57 RMS", "I58 RMS",
				"I59 RMS", "I60 RMS", "I61 RMS", "I62 RMS", "I63 RMS",
				"Internal Temperature", "RTD Temperature",
				"RTD Resistance", "RTD 3rd Wire Resistance",
				"NTC Resistace", "I RMS Mean", "I RMS Max", "I RMS Min",
				"I DC Mean", "I DC Max", "I DC Min", "I AC Mean", "I AC Max",
				"I AC Min", "Ah I RMS", "Ah I DC", "Ah I AC", "I Peak" }));
		cbAlarmStatus.setBounds(118, 238, 100, 20);
		pnlAlarm.add(cbAlarmStatus);

		JLabel lblAlarmAddress = new JLabel(
				FacileParam.loadLanguage("lblAlarmAddress"));
		lblAlarmAddress.setBounds(18, 241, 80, 14);
		pnlAlarm.add(lblAlarmAddress);

		lblAlarmTreshold = new JLabel(
				FacileParam.loadLanguage("lblAlarmTreshold"));
		lblAlarmTreshold.setBounds(18, 272, 80, 14);
		pnlAlarm.add(lblAlarmTreshold);

		spAlarmTreshold = new JSpinner();
		spAlarmTreshold.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Stores the threshold as a Float; the model below has no bounds.
				Params.alarmTreshold = (float) spAlarmTreshold.getValue();
			}
		});

		JComponent editorAlarmTreshold = spSteinA.getEditor();
		JFormattedTextField fieldAlarmTreshold = (JFormattedTextField) editorAlarmTreshold
				.getComponent(0);
		DefaultFormatter formatterAlarmTreshold = (DefaultFormatter) fieldAlarmTreshold
				.getFormatter();

		formatterAlarmTreshold.setCommitsOnValidEdit(true);

		spAlarmTreshold.setModel(new SpinnerNumberModel(new Float(0), null,
				null, new Float(1)));
		spAlarmTreshold.setBounds(118, 266, 100, 20);
		pnlAlarm.add(spAlarmTreshold);

		JLabel lblAlarmHysteresis = new JLabel(
				FacileParam.loadLanguage("lblAlarmHysteresis"));
		lblAlarmHysteresis.setBounds(18, 306, 97, 14);
		pnlAlarm.add(lblAlarmHysteresis);

		spAlarmHysteresis = new JSpinner();
		spAlarmHysteresis.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Params.alarmHysteresis = (float) spAlarmHysteresis.getValue();
			}
		});

		JComponent editorAlarmHysteresis = spSteinA.getEditor();
		JFormattedTextField fieldAlarmHysteresis = (JFormattedTextField) editorAlarmHysteresis
				.getComponent(0);
		DefaultFormatter formatterAlarmHysteresis = (DefaultFormatter) fieldAlarmHysteresis
				.getFormatter();

		formatterAlarmHysteresis.setCommitsOnValidEdit(true);

		// The hysteresis starts at 1 and cannot be stepped below 0; it has no upper bound.
		spAlarmHysteresis.setModel(new SpinnerNumberModel(new Float(1),
				new Float(0), null, new Float(1)));
		spAlarmHysteresis.setBounds(118, 297, 100, 20);
		pnlAlarm.add(spAlarmHysteresis);

		JPanel pnlCurrentInputSettings = new JPanel();
		tabbedPane.addTab(FacileParam.loadLanguage("panel4"), null,
				pnlCurrentInputSettings, null);
		pnlCurrentInputSettings.setLayout(null);

		JLabel lblTransducerRatio = new JLabel(
				FacileParam.loadLanguage("lblTransducerRatio"));
		lblTransducerRatio.setBounds(10, 22, 95, 14);
		pnlCurrentInputSettings.add(lblTransducerRatio);

		spTRatio = new JSpinner();
		JComponent editorTRatio = spTRatio.getEditor();
		JFormattedTextField fieldTRatio = (JFormattedTextField) editorTRatio
				.getComponent(0);
		DefaultFormatter formatterTRatio = (DefaultFormatter) fieldTRatio
				.getFormatter();

		formatterTRatio.setCommitsOnValidEdit(true);

		spTRatio.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Params.transdRatio = (float) spTRatio.getValue();
			}
		});
		// The ratio ranges from 0 to 10000 in steps of 1, using Float values to match the float
		// cast in its listener.
		spTRatio.setModel(new SpinnerNumberModel(new Float(0), new Float(0),
				new Float(10000), new Float(1)));
		spTRatio.setBounds(10, 38, 80, 20);
		pnlCurrentInputSettings.add(spTRatio);

		JLabel lblMinimumCurrentStartup = new JLabel(
				FacileParam.loadLanguage("lblMinimumCurrentStartup"));
		lblMinimumCurrentStartup.setBounds(10, 73, 146, 14);
		pnlCurrentInputSettings.add(lblMinimumCurrentStartup);

		spMinCurrent = new JSpinner();
		JComponent editorMinCurrent = spMinCurrent.getEditor();
		JFormattedTextField fieldMinCurrent = (JFormattedTextField) editorMinCurrent
				.getComponent(0);
		DefaultFormatter formatterMinCurrent = (DefaultFormatter) fieldMinCurrent
				.getFormatter();

		formatterMinCurrent.setCommitsOnValidEdit(true);

		spMinCurrent.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Params.minimumCurrentStartup = (float) spMinCurrent.getValue();
			}
		});
		// A Float model with no bounds, matching the float cast in its listener.
		spMinCurrent.setModel(new SpinnerNumberModel(new Float(0), null, null,
				new Float(1)));
		spMinCurrent.setBounds(10, 89, 80, 20);
		pnlCurrentInputSettings.add(spMinCurrent);

		JLabel lblFiltdc = new JLabel(FacileParam.loadLanguage("lblFiltdc"));
		lblFiltdc.setBounds(10, 130, 46, 14);
		pnlCurrentInputSettings.add(lblFiltdc);

		spZX = new JSpinner();
		JComponent editorZX = spZX.getEditor();
		JFormattedTextField fieldZX = (JFormattedTextField) editorZX
				.getComponent(0);
		DefaultFormatter formatterZX = (DefaultFormatter) fieldZX.getFormatter();

		formatterZX.setCommitsOnValidEdit(true);

		spZX.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Params.numOfZX = (int) spZX.getValue();
			}
		});
		// The crossing count ranges from 0 to 65535, the range of an unsigned 16-bit value, using
		// Integer values to match the int cast in its listener.
		spZX.setModel(new SpinnerNumberModel(new Integer(0), new Integer(0),
				new Integer(65535), new Integer(1)));
		spZX.setBounds(10, 200, 80, 20);
		pnlCurrentInputSettings.add(spZX);

		JLabel lblNumberOfZx = new JLabel(
				FacileParam.loadLanguage("lblNumberOfZx"));
		lblNumberOfZx.setBounds(10, 186, 129, 14);
		pnlCurrentInputSettings.add(lblNumberOfZx);

		spMeanRMS = new JSpinner();
		JComponent editorMeanRMS = spMeanRMS.getEditor();
		JFormattedTextField fieldMeanRMS = (JFormattedTextField) editorMeanRMS
				.getComponent(0);
		DefaultFormatter formatterMeanRMS = (DefaultFormatter) fieldMeanRMS
				.getFormatter();

		formatterMeanRMS.setCommitsOnValidEdit(true);

		spMeanRMS.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Params.secMeanRMS = (int) spMeanRMS.getValue();
			}
		});
		// Each of the nine seconds spinners on this tab uses an Integer range of 0 to 30 in steps
		// of 1. The int casts in their listeners depend on those Integer models.
		spMeanRMS.setModel(new SpinnerNumberModel(0, 0, 30, 1));
		spMeanRMS.setBounds(268, 38, 80, 20);
		pnlCurrentInputSettings.add(spMeanRMS);

		JLabel lblSecondsForMeanRMS = new JLabel(
				FacileParam.loadLanguage("lblSecondsForMeanRMS"));
		lblSecondsForMeanRMS.setBounds(268, 24, 122, 14);
		pnlCurrentInputSettings.add(lblSecondsForMeanRMS);

		JLabel lblSecondsForMaxRMS = new JLabel(
				FacileParam.loadLanguage("lblSecondsForMaxRMS"));
		lblSecondsForMaxRMS.setBounds(268, 75, 122, 14);
		pnlCurrentInputSettings.add(lblSecondsForMaxRMS);

		spMaxRMS = new JSpinner();
		JComponent editorMaxRMS = spMaxRMS.getEditor();
		JFormattedTextField fieldMaxRMS = (JFormattedTextField) editorMaxRMS
				.getComponent(0);
		DefaultFormatter formatterMaxRMS = (DefaultFormatter) fieldMaxRMS
				.getFormatter();

		formatterMaxRMS.setCommitsOnValidEdit(true);

		spMaxRMS.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Params.secMaxRMS = (int) spMaxRMS.getValue();
			}
		});
		spMaxRMS.setModel(new SpinnerNumberModel(0, 0, 30, 1));
		spMaxRMS.setBounds(268, 89, 80, 20);
		pnlCurrentInputSettings.add(spMaxRMS);

		JLabel lblSecondsForMinRMS = new JLabel(
				FacileParam.loadLanguage("lblSecondsForMinRMS"));
		lblSecondsForMinRMS.setBounds(268, 130, 122, 14);
		pnlCurrentInputSettings.add(lblSecondsForMinRMS);

		spMinRMS = new JSpinner();
		JComponent editorMinRMS = spMinRMS.getEditor();
		JFormattedTextField fieldMinRMS = (JFormattedTextField) editorMinRMS
				.getComponent(0);
		DefaultFormatter formatterMinRMS = (DefaultFormatter) fieldMinRMS
				.getFormatter();

		formatterMinRMS.setCommitsOnValidEdit(true);

		spMinRMS.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Params.secMinRMS = (int) spMinRMS.getValue();
			}
		});
		spMinRMS.setModel(new SpinnerNumberModel(0, 0, 30, 1));
		spMinRMS.setBounds(268, 144, 80, 20);
		pnlCurrentInputSettings.add(spMinRMS);

		JLabel lblSecondsForMeanDC = new JLabel(
				FacileParam.loadLanguage("lblSecondsForMeanDC"));
		lblSecondsForMeanDC.setBounds(268, 200, 122, 14);
		pnlCurrentInputSettings.add(lblSecondsForMeanDC);

		spMeanDC = new JSpinner();
		JComponent editorMeanDC = spMeanDC.getEditor();
		JFormattedTextField fieldMeanDC = (JFormattedTextField) editorMeanDC
				.getComponent(0);
		DefaultFormatter formatterMeanDC = (DefaultFormatter) fieldMeanDC
				.getFormatter();

		formatterMeanDC.setCommitsOnValidEdit(true);

		spMeanDC.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Params.secMeanDC = (int) spMeanDC.getValue();
			}
		});
		spMeanDC.setModel(new SpinnerNumberModel(0, 0, 30, 1));
		spMeanDC.setBounds(268, 214, 80, 20);
		pnlCurrentInputSettings.add(spMeanDC);

		JLabel lblSecondsForMaxDC = new JLabel(
				FacileParam.loadLanguage("lblSecondsForMaxDC"));
		lblSecondsForMaxDC.setBounds(268, 251, 122, 14);
		pnlCurrentInputSettings.add(lblSecondsForMaxDC);

		spMaxDC = new JSpinner();
		JComponent editorMaxDC = spMaxDC.getEditor();
		JFormattedTextField fieldMaxDC = (JFormattedTextField) editorMaxDC
				.getComponent(0);
		DefaultFormatter formatterMaxDC = (DefaultFormatter) fieldMaxDC
				.getFormatter();

		formatterMaxDC.setCommitsOnValidEdit(true);

		spMaxDC.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Params.secMaxDC = (int) spMaxDC.getValue();
			}
		});
		spMaxDC.setModel(new SpinnerNumberModel(0, 0, 30, 1));
		spMaxDC.setBounds(268, 265, 80, 20);
		pnlCurrentInputSettings.add(spMaxDC);

		JLabel lblSecondsForMinDC = new JLabel(
				FacileParam.loadLanguage("lblSecondsForMinDC"));
		lblSecondsForMinDC.setBounds(268, 302, 122, 14);
		pnlCurrentInputSettings.add(lblSecondsForMinDC);

		spMinDC = new JSpinner();
		JComponent editorMinDC = spMinDC.getEditor();
		JFormattedTextField fieldMinDC = (JFormattedTextField) editorMinDC
				.getComponent(0);
		DefaultFormatter formatterMinDC = (DefaultFormatter) fieldMinDC
				.getFormatter();

		formatterMinDC.setCommitsOnValidEdit(true);

		spMinDC.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Params.secMinDC = (int) spMinDC.getValue();
			}
		});
		spMinDC.setModel(new SpinnerNumberModel(0, 0, 30, 1));
		spMinDC.setBounds(268, 316, 80, 20);
		pnlCurrentInputSettings.add(spMinDC);

		JLabel lblSecondsForMeanAC = new JLabel(
				FacileParam.loadLanguage("lblSecondsForMeanAC"));
		lblSecondsForMeanAC.setBounds(515, 24, 122, 14);
		pnlCurrentInputSettings.add(lblSecondsForMeanAC);

		spMeanAC = new JSpinner();
		JComponent editorMeanAC = spMeanAC.getEditor();
		JFormattedTextField fieldMeanAC = (JFormattedTextField) editorMeanAC
				.getComponent(0);
		DefaultFormatter formatterMeanAC = (DefaultFormatter) fieldMeanAC
				.getFormatter();

		formatterMeanAC.setCommitsOnValidEdit(true);

		spMeanAC.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Params.secMeanAC = (int) spMeanAC.getValue();
			}
		});
		spMeanAC.setModel(new SpinnerNumberModel(0, 0, 30, 1));
		spMeanAC.setBounds(515, 38, 80, 20);
		pnlCurrentInputSettings.add(spMeanAC);

		JLabel lblSecondsForMaxAC = new JLabel(
				FacileParam.loadLanguage("lblSecondsForMaxAC"));
		lblSecondsForMaxAC.setBounds(515, 73, 122, 14);
		pnlCurrentInputSettings.add(lblSecondsForMaxAC);

		spMaxAC = new JSpinner();
		JComponent editorMaxAC = spMaxDC.getEditor();
		JFormattedTextField fieldMaxAC = (JFormattedTextField) editorMaxAC
				.getComponent(0);
		DefaultFormatter formatterMaxAC = (DefaultFormatter) fieldMaxAC
				.getFormatter();

		formatterMaxAC.setCommitsOnValidEdit(true);

		spMaxAC.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Params.secMaxAC = (int) spMaxAC.getValue();
			}
		});
		spMaxAC.setModel(new SpinnerNumberModel(0, 0, 30, 1));

		spMaxAC.setBounds(515, 87, 80, 20);
		pnlCurrentInputSettings.add(spMaxAC);

		JLabel lblSecondsForMinAC = new JLabel(
				FacileParam.loadLanguage("lblSecondsForMinAC"));
		lblSecondsForMinAC.setBounds(515, 130, 122, 14);
		pnlCurrentInputSettings.add(lblSecondsForMinAC);

		spMinAC = new JSpinner();
		JComponent editorMinAC = spMinDC.getEditor();
		JFormattedTextField fieldMinAC = (JFormattedTextField) editorMinAC
				.getComponent(0);
		DefaultFormatter formatterMinAC = (DefaultFormatter) fieldMinAC
				.getFormatter();

		formatterMinAC.setCommitsOnValidEdit(true);

		spMinAC.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Params.secMinAC = (int) spMinAC.getValue();
			}
		});
		spMinAC.setModel(new SpinnerNumberModel(0, 0, 30, 1));

		spMinAC.setBounds(515, 144, 80, 20);
		pnlCurrentInputSettings.add(spMinAC);

		btnFactoryDefault3 = new JButton(
				FacileParam.loadLanguage("btnFactoryDefault"));
		// Performs the same reset as the button on the first tab.
		btnFactoryDefault3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Params.setFactoryDefault();
				initSettings();
			}
		});
		btnFactoryDefault3.setFont(new Font("Tahoma", Font.BOLD, 16));
		btnFactoryDefault3.setBounds(587, 346, 152, 58);
		pnlCurrentInputSettings.add(btnFactoryDefault3);

		// Created last but placed under the lblFiltdc label at y 130, since absolute bounds, not
		// the order of adding, decide where it appears.
		spFiltDC = new JSpinner();

		JComponent editorFiltDC = spFiltDC.getEditor();
		JFormattedTextField fieldFiltDC = (JFormattedTextField) editorFiltDC
				.getComponent(0);
		DefaultFormatter formatterFiltDC = (DefaultFormatter) fieldFiltDC
				.getFormatter();

		formatterFiltDC.setCommitsOnValidEdit(true);

		spFiltDC.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Params.filtDC = (int) spFiltDC.getValue();
			}
		});
		// The filter value ranges from 0 to 65535 in steps of 1, using Integer values for the int
		// cast in its listener.
		spFiltDC.setModel(new SpinnerNumberModel(0, 0, 65535, 1));
		spFiltDC.setBounds(10, 144, 80, 20);
		pnlCurrentInputSettings.add(spFiltDC);

		// Runs last because it touches every control field. A control still null at this point
		// would make it throw NullPointerException.
		initSettings();
	}

	public void setEventHandler(EventsInterface evh) {
		ev_handler = evh;
	}

	/**
	 * A public entry to the same reset and reload that the factory-default buttons perform.
	 */
	public void defaultPage() {
		Params.setFactoryDefault();
		initSettings();
	}

	/**
	 * Copies Params into the controls. Each setter fires that control's listener, so values are
	 * written back to Params, and dependent listeners update labels, visibility and linked values.
	 * The order below follows those dependencies.
	 */
	public void initSettings() {

		System.out.println("Energy saving: " + Params.energySaving);
		spMBAddress.setValue(Params.mbAddr);
		spMBDelay.setValue(Params.mbDelay);
		// Each stored index must be -1 or a valid item position for its combo, because
		// JComboBox.setSelectedIndex throws IllegalArgumentException for anything else.
		cbBaudRate.setSelectedIndex(Params.mbBaud);
		cbEnergySaving.setSelectedIndex(Params.energySaving);
		// Set before the integrator so that the integrator's visibility matches the loaded
		// channel.
		cbMeasChannel.setSelectedIndex(Params.measChannel);
		// Set before the scale spinners so the mV or uA labels match and the Outstart cap below
		// uses the loaded output type.
		cbOutputType.setSelectedIndex(Params.outputType);
		// A new retransmitted measurement resets Istart and Istop through its listener, so the
		// loaded range is kept here and shown below.
		float istart = Params.Istart, istop = Params.Istop;
		cbOutputmeasretr.setSelectedIndex(Params.outputMeasRetrans);
		cbFFT.setSelectedIndex(Params.FFTrepres);
		cbTHDcalc.setSelectedIndex(Params.THDcalc);
		cbMeasType.setSelectedIndex(Params.measType);
		// Set before the wire choice so that its visibility follows the loaded sensor.
		cbTempSensor.setSelectedIndex(Params.tempSensor);
		cbPT100Wires.setSelectedIndex(Params.PT100meas);
		cbDigitalOutput.setSelectedIndex(Params.digitalOutput);

		// The integrator listener rewrites Params.filteredMeasurement when the integrator is 0 or
		// 1. The next line then reads that derived value: 1 gives 0 and 0 gives 1. Only an
		// integrator of -1 leaves the stored filtered setting as loaded.
		cbIntegrator.setSelectedIndex(Params.integrator);
		cbFilteredMeasurement.setSelectedIndex(Params.filteredMeasurement);

		spTRatio.setValue(Params.transdRatio);
		spMinCurrent.setValue(Params.minimumCurrentStartup);
		spZX.setValue(Params.numOfZX);
		spFiltDC.setValue(Params.filtDC);

		// Restores the range saved before cbOutputmeasretr reset it.
		spIStart.setValue(istart);
		// Passes through the cap in spOutStart's listener. With output type 0 and a stored 15000,
		// the message appears during loading and 10000 is written back to Params.Outstart.
		spOutStart.setValue(Params.Outstart);
		spIStop.setValue(istop);
		spOutStop.setValue(Params.Outstop);

		spMeanRMS.setValue(Params.secMeanRMS);
		spMaxRMS.setValue(Params.secMaxRMS);
		spMinRMS.setValue(Params.secMinRMS);

		spMeanAC.setValue(Params.secMeanAC);
		spMaxAC.setValue(Params.secMaxAC);
		spMinAC.setValue(Params.secMinAC);

		spMeanDC.setValue(Params.secMeanDC);
		spMaxDC.setValue(Params.secMaxDC);
		spMinDC.setValue(Params.secMinDC);

		spSteinA.setValue(Params.SteinHart_A);
		spSteinB.setValue(Params.SteinHart_B);
		spSteinC.setValue(Params.SteinHart_C);

		// Any nonzero flag checks its box. When a box changes state, its listener writes the flag
		// back as exactly 1 or 0, so a stored 2 can become 1.
		chckbxFailEprom.setSelected(convertIntToBool(Params._FAILEEPROM));
		chckbxInputUnderRange
				.setSelected(convertIntToBool(Params._INPUTUNDERRANGE));
		chckbxInputOverRange
				.setSelected(convertIntToBool(Params._INPUTOVERRANGE));
		chckbxOutputUnderRange
				.setSelected(convertIntToBool(Params._OUTPUTUNDERRANGE));
		chckbxOutputOverRange
				.setSelected(convertIntToBool(Params._OUTPUTOVERRANGE));
		chckbxRtdOutOf.setSelected(convertIntToBool(Params._RTDOUTOFTHERANGE));
		chckbxRtdThirdWire
				.setSelected(convertIntToBool(Params._RTDTHIRDWIREERROR));

		// Both values go through their listeners back into Params unchanged, since neither
		// listener applies a limit.
		spAlarmHysteresis.setValue(Params.alarmHysteresis);
		spAlarmTreshold.setValue(Params.alarmTreshold);

		// Finds the first position in Params.alarmStatus that holds Params.alarmStatusValue. For
		// example, with five entries and a match at position 2, index ends at 2. With no match,
		// the loop stops one short of the end and index ends at 4, the last position.
		int index = 0;

		for (int i = 0; i < Params.alarmStatus.length - 1; i++) {
			if (Params.alarmStatus[i] != Params.alarmStatusValue) {
				index++;
			} else {
				break;
			}
		}

		// Selecting the item fires the alarm listener, which writes Params.alarmStatus[index] back
		// into Params.alarmStatusValue. When no match was found, this replaces the value with the
		// last array entry.
		cbAlarmStatus.setSelectedIndex(index);
	}

	/**
	 * Converts checkbox state into the 0 or 1 flag form kept in Params.
	 */
	private int convertBoolToInt(boolean boolValue) {
		return boolValue ? 1 : 0;
	}

	private boolean convertIntToBool(int intValue) {
		// Any nonzero value counts as true, so 1, 2 and -1 all check the box.
		if (intValue != 0) {
			return true;
		}
		return false;
	}
}
