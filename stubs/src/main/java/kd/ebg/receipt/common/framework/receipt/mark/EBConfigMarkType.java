// Stand-in for the EBG platform (host): marks a settings class with its kind and bank version.
package kd.ebg.receipt.common.framework.receipt.mark;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

import kd.ebg.receipt.common.framework.receipt.constant.ConfigType;

@Target(ElementType.TYPE)
public @interface EBConfigMarkType {
    ConfigType configType();

    String bankVersionID();
}
