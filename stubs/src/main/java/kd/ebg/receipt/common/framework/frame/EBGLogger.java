// Stand-in for the EBG platform (host): the receipt side's logger, the same as the platform's.
package kd.ebg.receipt.common.framework.frame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EBGLogger extends kd.ebg.egf.common.log.EBGLogger {
    private static final EBGLogger INSTANCE = new EBGLogger(null);

    protected EBGLogger(Logger logger) {
        super(logger);
    }

    public static EBGLogger getInstance() {
        return INSTANCE;
    }

    @Override
    public EBGLogger getLogger(Class<?> type) {
        return new EBGLogger(LoggerFactory.getLogger(type));
    }
}
