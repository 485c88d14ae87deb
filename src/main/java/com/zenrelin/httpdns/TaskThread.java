/*
 * Runnable that carries one job for the pool: file read and write types go to fileHandler, the two
 * system test types do nothing, and every other type runs sendRequest.
 */
package com.zenrelin.httpdns;

public class TaskThread implements Runnable {

    ThreadType type;
    DnsEvent event;

    public TaskThread(ThreadType type, DnsEvent event) {
        this.type = type;
        this.event = event;
    }

    @Override
    public void run() {
        if (type != ThreadType.SYSTEMDNSTEST &&
            type != ThreadType.SYSTEMHTTPTEST) { //log test
            if (type == ThreadType.HTTPDNSFILE_READ ||
                type == ThreadType.HTTPDNSFILE_WRITE) {//文件操作
                HttpDnsTools.fileHandler(type);
            } else {
                HttpDnsTools.sendRequest(type);
            }
        }

    }

}
