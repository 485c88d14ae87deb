// Stand-in for the push SDK's alias callback: hears whether binding a user alias to the device worked.
package com.taobao.agoo;

public interface IBindAlias {

    void onSuccess();

    void onFailure(String errCode, String errDesc);
}
