package com.taobao.jusdk.model;

/**
 * A shop or store of an item, as the shop and place lookups list them; nothing reads its fields
 * yet.
 */
public class ShopMO {
}
