// Stand-in for the EBG platform (host): the type by which the platform finds a bank's metadata class.
package kd.ebg.receipt.common.framework.bank.meta;

public interface BankMetaDataCollector {
}
