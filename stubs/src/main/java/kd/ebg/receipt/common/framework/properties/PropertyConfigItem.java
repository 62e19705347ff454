// Stand-in for the EBG platform (host): one business property of a bank.
package kd.ebg.receipt.common.framework.properties;

public class PropertyConfigItem {
}
