/**
 * The pages that WinEn shows in pnlTab, one at a time.
 */
public enum PagesEnum
{
	Intro,
	ConnectionTypeWnd,
	ConnectionMode,
	CommPortSelection,
	LoadTest,
	Settings,
	MeasurementWnd,
	MenuSaveSend
}
