/*
 * Lets a listener hear when a business object is created and when it is destroyed.
 */
package com.taobao.jusdk.base.business;

/**
 * Hears of business objects created for it.
 */
public interface IBusinessListener {

    void onBusinessCreate(IBusiness business);

    void onBusinessDestroy(IBusiness business);
}
