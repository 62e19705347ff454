// Stand-in for the EBG platform (host): a transaction detail of an account.
package kd.ebg.receipt.common.model;

public class DetailInfo {
    private String accNo;
    private String accName;
    private String oppAccNo;
    private String oppAccName;
    private String oppBankName;
    private String explanation;
    private String receiptNo;

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    public void setOppAccNo(String oppAccNo) {
        this.oppAccNo = oppAccNo;
    }

    public void setOppAccName(String oppAccName) {
        this.oppAccName = oppAccName;
    }

    public void setOppBankName(String oppBankName) {
        this.oppBankName = oppBankName;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }
}
