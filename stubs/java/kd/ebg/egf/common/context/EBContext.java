// Stand-in for the host payment platform: the context of the request that runs on this thread.
package kd.ebg.egf.common.context;

public class EBContext {
    private static final ThreadLocal<EBContext> CONTEXT = ThreadLocal.withInitial(EBContext::new);

    private String customID;
    private String bankLoginID;
    private String bankAddress;
    private Throwable exceptionMsg;
    private Throwable throwableAfterSend;

    public static EBContext getContext() {
        return CONTEXT.get();
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getBankLoginID() {
        return bankLoginID;
    }

    public void setBankLoginID(String bankLoginID) {
        this.bankLoginID = bankLoginID;
    }

    /** The bank login's protocol://host:port. */
    public String getBankAddress() {
        return bankAddress;
    }

    public void setBankAddress(String bankAddress) {
        this.bankAddress = bankAddress;
    }

    public void setExceptionMsg(Throwable exceptionMsg) {
        this.exceptionMsg = exceptionMsg;
    }

    public Throwable getThrowableAfterSend() {
        return throwableAfterSend;
    }

    public void setThrowableAfterSend(Throwable throwableAfterSend) {
        this.throwableAfterSend = throwableAfterSend;
    }
}
