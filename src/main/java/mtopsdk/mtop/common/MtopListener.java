package mtopsdk.mtop.common;

/**
 * Marks a listener registered on a MtopBuilder.
 */
public interface MtopListener {
}
