// Stand-in for the security guard SDK's security body component interface.
package com.taobao.wireless.security.sdk.securitybody;

public interface ISecurityBodyComponent {

    /**
     * The security body (anti-fraud token) for the given data.
     */
    String getSecurityBodyData(String data);
}
