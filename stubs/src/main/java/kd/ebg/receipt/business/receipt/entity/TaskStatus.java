// Stand-in for the EBG platform (host): the task statuses under their business name, the same as TaskStatusEnum.
package kd.ebg.receipt.business.receipt.entity;

import kd.ebg.receipt.common.constant.TaskStatusEnum;

public enum TaskStatus {
    PROCESSING(TaskStatusEnum.PROCESSING), DOWNLOADING(TaskStatusEnum.DOWNLOADING);

    private final TaskStatusEnum status;

    TaskStatus(TaskStatusEnum status) {
        this.status = status;
    }

    public int getId() {
        return status.getId();
    }
}
