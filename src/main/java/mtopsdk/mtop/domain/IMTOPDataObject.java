package mtopsdk.mtop.domain;

/**
 * Marks a request object whose fields ReflectUtil turns into a gateway call: API_NAME, VERSION,
 * NEED_ECODE and NEED_SESSION name the call, every other field goes into its data.
 */
public interface IMTOPDataObject {
}
