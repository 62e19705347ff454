// Stand-in for the EBG platform (host): marks a field that EBConfigBuilder fills from the bank login's setting of that name.
package kd.ebg.receipt.common.framework.receipt.mark;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kd.ebg.receipt.common.framework.receipt.constant.ConfigDataType;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface EBConfigMark {
    String name();

    String configName() default "";

    String defaultValue() default "";

    String desc() default "";

    ConfigDataType dataType() default ConfigDataType.TEXT;

    boolean required() default false;

    String[] optionValues() default {};
}
