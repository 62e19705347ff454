// Stand-in for the EBG platform (host): a transaction detail query: the header's account, a currency and a date range.
package kd.ebg.receipt.business.detail.bank;

import java.time.LocalDate;

import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.model.bank.BankAcnt;

public class BankDetailRequest {
    private BankHeader header;
    private String bankCurrency;
    private LocalDate startDate;
    private LocalDate endDate;

    public BankAcnt getAcnt() {
        return header.getAcnt();
    }

    public void setHeader(BankHeader header) {
        this.header = header;
    }

    public String getBankCurrency() {
        return bankCurrency;
    }

    public void setBankCurrency(String bankCurrency) {
        this.bankCurrency = bankCurrency;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public void setStartDate(LocalDate startDate) {
        this.startDate = startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    public void setEndDate(LocalDate endDate) {
        this.endDate = endDate;
    }
}
