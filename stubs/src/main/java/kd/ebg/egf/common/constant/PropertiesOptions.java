// Stand-in for the EBG platform (host): the yes/no option names of a setting.
package kd.ebg.egf.common.constant;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public interface PropertiesOptions {
    MultiLangEnumBridge YES_NAME = new MultiLangEnumBridge("是", "PropertiesOptions_0", "ebg-egf-common");
    MultiLangEnumBridge NO_NAME = new MultiLangEnumBridge("否", "PropertiesOptions_1", "ebg-egf-common");
}
