/*
 * Reads the account number, date and receipt number from a receipt file name split on "_". Each
 * getter builds the config for the current bank login and picks field positions from the push file
 * type. Types containing "MASTER" use account 0, date 1 and receipt 2. OFD uses account 0, date 3
 * and receipt 2. Any other type uses account 1, date 4 and receipt 3.
 */
package kd.ebg.receipt.banks.icbc.opa.service.receipt;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.banks.icbc.opa.constants.ICBC_OPA_Contants;
import kd.ebg.receipt.common.framework.receipt.parse.impl.AbstractFileParser;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;

public class ICBCOpaFileParser extends AbstractFileParser {

    public String getAccNo() {
        String bankLoginId = EBContext.getContext().getBankLoginID();
        ICBCOpaCommConfig config = EBConfigBuilder.getInstance().buildConfig(ICBCOpaCommConfig.class, bankLoginId);

        // Both head-office codes contain "MASTER", so they share one layout; for example,
        // MASTER_OLD_VERSION reads the account from position 0.
        boolean isPushedFromMaster = config.getPushFileType().contains("MASTER");
        if (isPushedFromMaster) {
            return getParsedString(0);
        }
        if(ICBC_OPA_Contants.ICBC_CMP_OFD.equals(config.getPushFileType())){
            return getParsedString(0);
        }
        // Of the four option values, only BJ_VERSION reaches this point.
        return getParsedString(1);
    }

    public LocalDate getDate() {
        String bankLoginId = EBContext.getContext().getBankLoginID();
        ICBCOpaCommConfig config = EBConfigBuilder.getInstance().buildConfig(ICBCOpaCommConfig.class, bankLoginId);
        boolean isPushedFromMaster = config.getPushFileType().contains("MASTER");
        if (isPushedFromMaster) {
            return LocalDateUtil.parserDate(getParsedString(1));
        }
        if(ICBC_OPA_Contants.ICBC_CMP_OFD.equals(config.getPushFileType())){
            return LocalDateUtil.parserDate(getParsedString(3));
        }
        // In this layout the date at position 4 must read like "2024-01-05"; any other form makes
        // LocalDate.parse throw DateTimeParseException.
        DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        return LocalDate.parse(getParsedString(4), df);
    }

    public String getReceiptNo() {
        String bankLoginId = EBContext.getContext().getBankLoginID();
        ICBCOpaCommConfig config = EBConfigBuilder.getInstance().buildConfig(ICBCOpaCommConfig.class, bankLoginId);
        boolean isPushedFromMaster = config.getPushFileType().contains("MASTER");
        if (isPushedFromMaster) {
            return getParsedString(2);
        }
        if(ICBC_OPA_Contants.ICBC_CMP_OFD.equals(config.getPushFileType())){
            return getParsedString(2);
        }
        return getParsedString(3);
    }

    /**
     * This separator splits the file name into the positions used by the getters above.
     */
    public String getFileSplit() {
        return "_";
    }

    public String getBankVersion() {
        return ICBC_OPA_Contants.BANK_VERSION;
    }
}
