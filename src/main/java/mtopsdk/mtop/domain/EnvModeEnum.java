/*
 * Gateway environments; Mtop.gatewayUrl picks a host per constant, with online as its default.
 */
package mtopsdk.mtop.domain;

/**
 * Gateway environment: online, pre-release and daily test.
 */
public enum EnvModeEnum {
    ONLINE,
    PREPARE,
    TEST
}
