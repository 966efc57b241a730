package lib.net.event;

/** The survey screens' title bar (device, solution, battery) should be drawn again. */
public class TitleRefreshEvent {
}
