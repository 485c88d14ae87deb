package com.taobao.business;

/**
 * Declares no members and is visible only inside this package.
 */
@Deprecated
class RemoteBusinessExt {
}
