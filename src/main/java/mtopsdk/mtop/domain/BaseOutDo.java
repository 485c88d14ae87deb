package mtopsdk.mtop.domain;

/**
 * Base of the response classes MtopConvert fills from a gateway answer's body.
 */
public abstract class BaseOutDo {

    /**
     * The business data of the answer, in the shape the subclass keeps it.
     */
    public abstract Object getData();
}
