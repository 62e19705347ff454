// Stand-in for the EBG platform (host): the upload status of a receipt file; a new file is not uploaded (0).
package kd.ebg.receipt.common.constant;

public enum UploadStatusEnum {
    UPLOAD_SUCCESS(1);

    private final int id;

    UploadStatusEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
