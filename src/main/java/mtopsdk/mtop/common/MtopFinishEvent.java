package mtopsdk.mtop.common;

/**
 * Event telling a listener that a call has finished.
 */
public class MtopFinishEvent {
}
