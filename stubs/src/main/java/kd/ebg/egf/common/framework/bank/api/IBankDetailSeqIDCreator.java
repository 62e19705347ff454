// Stand-in for the EBG platform (host): the type the bank's metadata lists its classes by.
package kd.ebg.egf.common.framework.bank.api;

public interface IBankDetailSeqIDCreator {
}
