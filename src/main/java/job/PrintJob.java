/*
 * A mutable holder for one print job; its fields are public and can also be set through setters.
 * PrinterStatusRegistry.onReply takes jobs from IminPrintUtils.pendingQueue and hands the reply to
 * a job's callback when one is set.
 */
package job;

import callback.ResponseCallback;

/**
 * One job of IminPrintUtils.printQueue; a job with pendingData waits for the printer's reply.
 */
public class PrintJob {
    public boolean direct;
    public boolean needsResult;
    public boolean plainData;
    public boolean extraFlag;
    public byte[] data;
    /**
     * getInfo reports a null value here as waitsReply=false.
     */
    public byte[] pendingData;
    public ResponseCallback callback;

    public boolean isDirect() {
        return direct;
    }

    public void setDirect(boolean direct) {
        this.direct = direct;
    }

    public void setNeedsResult(boolean needsResult) {
        this.needsResult = needsResult;
    }

    public void setPlainData(boolean plainData) {
        this.plainData = plainData;
    }

    public void setExtraFlag(boolean extraFlag) {
        this.extraFlag = extraFlag;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getPendingData() {
        return pendingData;
    }

    public void setPendingData(byte[] pendingData) {
        this.pendingData = pendingData;
    }

    public ResponseCallback getCallback() {
        return callback;
    }

    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    /**
     * Builds a log line in which null data counts as 0 bytes. A 5-byte direct job with no
     * pendingData gives direct=true data=5 waitsReply=false.
     */
    public String getInfo() {
        return "direct=" + direct + " data=" + (data == null ? 0 : data.length) + " waitsReply=" + (pendingData != null);
    }
}
