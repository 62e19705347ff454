/*
 * Holds per-bank-login business settings for the ICBC open-platform bank version. The annotations
 * declare each setting's name, type, options and default, and EBConfigBuilder builds an instance
 * for a bank login from them, as ICBCOpaFileParser does before it reads the push file type.
 */
package kd.ebg.receipt.banks.icbc.opa.service.receipt;

import kd.ebg.receipt.banks.icbc.opa.constants.ICBC_OPA_Contants;
import kd.ebg.receipt.common.framework.receipt.constant.ConfigDataType;
import kd.ebg.receipt.common.framework.receipt.constant.ConfigType;
import kd.ebg.receipt.common.framework.receipt.mark.EBConfigMark;
import kd.ebg.receipt.common.framework.receipt.mark.EBConfigMarkType;

@EBConfigMarkType(configType = ConfigType.BANKBUSINESS, bankVersionID = ICBC_OPA_Contants.BANK_VERSION)
public class ICBCOpaCommConfig {

    /**
     * A required option that defaults to the new head-office type and is limited to the four
     * push-type codes; ICBCOpaFileParser branches on it to pick field positions in file names.
     */
    @EBConfigMark(name = "pushFileType", configName = "", defaultValue = "MASTER_NEW_VERSION",
            desc = "", dataType = ConfigDataType.OPTON, required = true, optionValues = {
            ICBC_OPA_Contants.HEAD_OFFICE_OLD, ICBC_OPA_Contants.BEIJING_BRANCH, ICBC_OPA_Contants.HEAD_OFFICE_NEW, ICBC_OPA_Contants.ICBC_CMP_OFD})
    private String pushFileType;

    /**
     * A required text setting read through getReconciliationPath.
     */
    @EBConfigMark(name = "reconciliation_path", configName = "", desc = "", dataType = ConfigDataType.TEXT, required = true,defaultValue = "")
    private String reconciliationPath;

    /**
     * An optional text setting with no default.
     */
    @EBConfigMark(name = "receipt_channel_no", configName = "", desc = "", dataType = ConfigDataType.TEXT)
    private String receiptChannelNo;

    public String getPushFileType() {
        return pushFileType;
    }

    public void setPushFileType(String pushFileType) {
        this.pushFileType = pushFileType;
    }

    public String getReconciliationPath() {
        return reconciliationPath;
    }

    public void setReconciliationPath(String reconciliationPath) {
        this.reconciliationPath = reconciliationPath;
    }

    public String getReceiptChannelNo() {
        return receiptChannelNo;
    }

    public void setReceiptChannelNo(String receiptChannelNo) {
        this.receiptChannelNo = receiptChannelNo;
    }
}
