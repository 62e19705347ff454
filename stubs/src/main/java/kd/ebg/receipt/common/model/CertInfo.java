// Stand-in for the EBG platform (host): a certificate file uploaded for a bank login setting.
package kd.ebg.receipt.common.model;

public class CertInfo {
    private final String fileName;
    private final String fileContent;
    private final String customID;
    private final String certID;
    private final String certPassword;

    public CertInfo(String fileName, String fileContent, String customID, String certID, String certPassword) {
        this.fileName = fileName;
        this.fileContent = fileContent;
        this.customID = customID;
        this.certID = certID;
        this.certPassword = certPassword;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileContent() {
        return fileContent;
    }

    public String getCustomID() {
        return customID;
    }

    public String getCertID() {
        return certID;
    }

    public String getCertPassword() {
        return certPassword;
    }
}
