/**
 * Receives the events that the pages fire; WinEn is the handler that every page is given.
 */
public interface EventsInterface
{
	void executeEvent(EventsEnum ev);
}
