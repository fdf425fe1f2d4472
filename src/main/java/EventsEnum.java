/**
 * Events that the page buttons fire into EventsInterface.executeEvent.
 */
public enum EventsEnum
{
	FacileEvCfg,			// IntroWnd: start the configuration
	FacileEvOffline,		// ConnectionTypeWnd: work without a device
	FacileEvUSB,			// ConnectionTypeWnd: serial/USB connection
	StartConnManually,		// CommPortSelection: connect on the chosen port
	UpdateCommPorts,		// CommPortSelection: list the ports again
	FacileEvTest,			// LoadTest: measurements
	FacileEvCfgDefault,		// LoadTest: factory defaults
	FacileEvLoadDev,		// LoadTest: read from device
	FacileEvSendDev,		// MenuSaveSend: send to device
	FacileEvSaveFile,		// MenuSaveSend: save to file
	FacileEvLoadFile,		// LoadTest: load from file
	FacileEvGoCfgStart		// MenuSaveSend: back to the load page
}
