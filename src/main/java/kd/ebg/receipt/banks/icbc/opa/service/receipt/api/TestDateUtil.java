/*
 * Returns today's date as yyyyMMdd, unless the bank parameter signDate4Test is set. In that case
 * its value is returned as it stands, so a fixed date can be configured.
 */
package kd.ebg.receipt.banks.icbc.opa.service.receipt.api;

import java.util.Date;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.string.StringUtils;

public class TestDateUtil {
    public static String getDate(){
        String signDate4Test = RequestContextUtils.getBankParameterValue("signDate4Test");
        if(StringUtils.isEmpty(signDate4Test)){
            return DateTimeUtils.format(new Date(),"yyyyMMdd");
        }else{
            return signDate4Test;
        }
    }
}
