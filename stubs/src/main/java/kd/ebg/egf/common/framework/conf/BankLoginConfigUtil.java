// Stand-in for the EBG platform (host): builds the bank login settings a bank declares. The settings form is the platform's:
// the stand-in keeps the key and the name; descriptions, options, defaults and flags are not used.
package kd.ebg.egf.common.framework.conf;

import java.util.List;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class BankLoginConfigUtil {

    public static BankLoginConfig getBankLoginConfig(String key, String name, String desc, String defaultValue,
                                                     boolean flag1, boolean flag2) {
        return new BankLoginConfig(key, name);
    }

    public static BankLoginConfig getBankLoginConfig(String key, String name, String desc,
                                                     boolean flag1, boolean flag2, String type) {
        return new BankLoginConfig(key, name);
    }

    public static BankLoginConfig getBankLoginConfig(String key, String name, String desc, List<String> values,
                                                     List<String> valueNames, String defaultValue,
                                                     boolean flag1, boolean flag2, boolean flag3) {
        return new BankLoginConfig(key, name);
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, List<MultiLangEnumBridge> descList,
                                                       List<String> values, List<MultiLangEnumBridge> valueNames,
                                                       String defaultValue, boolean flag1, boolean flag2, boolean flag3) {
        return new BankLoginConfig(key, name.getDescription());
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc,
                                                       List<MultiLangEnumBridge> valueNames, List<String> values,
                                                       String defaultValue, boolean flag1, boolean flag2, boolean flag3) {
        return new BankLoginConfig(key, name.getDescription());
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc,
                                                       String defaultValue, boolean flag1, boolean flag2) {
        return new BankLoginConfig(key, name.getDescription());
    }
}
