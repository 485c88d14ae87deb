package mtopsdk.mtop.common;

/**
 * Event telling a listener that the answer's headers have arrived.
 */
public class MtopHeaderEvent {
}
