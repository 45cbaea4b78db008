// Stand-in for the host payment platform: a stored certificate or key file.
package kd.ebg.aqap.common.model;

public class CertInfo {
    private final Object certID;
    private final String customID;
    private final String fileContent;

    public CertInfo(Object certID, String customID, String fileContent) {
        this.certID = certID;
        this.customID = customID;
        this.fileContent = fileContent;
    }

    public Object getCertID() {
        return certID;
    }

    public String getCustomID() {
        return customID;
    }

    public String getFileContent() {
        return fileContent;
    }
}
