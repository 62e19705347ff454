/*
 * Supplies this bank version's property configuration, reporting the fixed version ID "ICBC_CMP"
 * and a new, empty list of property items, so it defines no extra business properties.
 */
package kd.ebg.receipt.banks.icbc.opa;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.receipt.common.framework.properties.BankPropertyConfig;
import kd.ebg.receipt.common.framework.properties.PropertyConfigItem;

public class BankBusinessConfig extends BankPropertyConfig {
    @Override
    public String getBankVersionID() {
        return "ICBC_CMP";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        List<PropertyConfigItem> returnList = Lists.newArrayList();
        return returnList;
    }
}
