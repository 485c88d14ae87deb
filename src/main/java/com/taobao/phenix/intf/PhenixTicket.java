/*
 * Handle for one request: the task field, set by PhenixCreator.fetch(), marks a download in
 * progress, and setDone(true) clears it so isDownloading() turns false. cancel() forwards to that
 * task only while one is recorded.
 */
package com.taobao.phenix.intf;

public class PhenixTicket implements IPhenixTicket {
    protected String url = "";
    boolean done = false;
    ITaskDispatcher.TaskId task;

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
        if (done)
            task = null;
    }

    @Override
    public boolean theSame(String url) {
        return (this.url.compareToIgnoreCase(url) == 0);
    }

    public boolean isDownloading(){
        return (task != null);
    }

    @Override
    public boolean cancel(){
        if (isDownloading())
            task.cancel();
        return false;
    }
}
