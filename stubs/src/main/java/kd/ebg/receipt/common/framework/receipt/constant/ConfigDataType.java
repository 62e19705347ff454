// Stand-in for the EBG platform (host): the data type of a setting.
package kd.ebg.receipt.common.framework.receipt.constant;

public enum ConfigDataType {
    OPTON, TEXT
}
