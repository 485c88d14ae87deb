package com.taobao.jusdk.model;

/**
 * The counts the My Ju page shows for the user; nothing reads its fields yet.
 */
public class MyJuStatistics {
}
