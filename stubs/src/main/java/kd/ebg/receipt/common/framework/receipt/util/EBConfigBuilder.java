// Stand-in for the EBG platform (host): builds a settings class: a new instance whose @EBConfigMark fields hold the bank
// login's setting of that name, else the mark's default value. One bank login at a time: its settings are the context's.
package kd.ebg.receipt.common.framework.receipt.util;

import java.lang.reflect.Field;
import java.util.Properties;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.receipt.common.framework.receipt.mark.EBConfigMark;

public class EBConfigBuilder {
    private static final EBConfigBuilder INSTANCE = new EBConfigBuilder();

    public static EBConfigBuilder getInstance() {
        return INSTANCE;
    }

    public <T> T buildConfig(Class<T> type) {
        return buildConfig(type, EBContext.getContext().getBankLoginID());
    }

    public <T> T buildConfig(Class<T> type, String bankLoginId) {
        Properties settings = EBContext.getContext().getSettings();
        try {
            T config = type.getDeclaredConstructor().newInstance();
            for (Field field : type.getDeclaredFields()) {
                EBConfigMark mark = field.getAnnotation(EBConfigMark.class);
                if (mark != null) {
                    field.setAccessible(true);
                    field.set(config, settings.getProperty(mark.name(), mark.defaultValue()));
                }
            }
            return config;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
