// Stand-in for the EBG platform (host): the receipts' JSON data; looked up by the download handler and not called.
package kd.ebg.receipt.common.framework.services.receipt;

public class EBCReceiptInfoJsonService {
}
