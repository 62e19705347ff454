// Stand-in for the EBG platform (host): the kind of a settings class.
package kd.ebg.receipt.common.framework.receipt.constant;

public enum ConfigType {
    BANKBUSINESS
}
