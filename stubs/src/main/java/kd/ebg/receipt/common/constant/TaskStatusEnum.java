// Stand-in for the EBG platform (host): the statuses of a download task that the bank's handlers look at.
package kd.ebg.receipt.common.constant;

public enum TaskStatusEnum {
    PROCESSING(1), DOWNLOADING(2);

    private final int id;

    TaskStatusEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
