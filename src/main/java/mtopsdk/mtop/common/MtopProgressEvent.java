package mtopsdk.mtop.common;

/**
 * Event telling a listener that part of the answer's body has arrived.
 */
public class MtopProgressEvent {
}
