// Stand-in for the EBG platform (host): the type of every handler class the bank's metadata lists.
package kd.ebg.egf.common.framework.bank.api;

public interface IBankService {
}
