// Stand-in for the EBG platform (host): the request context: the current bank login and its bank parameters.
package kd.ebg.egf.common.context;

public class RequestContextUtils {

    public static EBContext getRequestContext() {
        return EBContext.getContext();
    }

    public static String getCustomId() {
        return EBContext.getContext().getCustomID();
    }

    public static String getBankParameterValue(String name) {
        return EBContext.getContext().getSettings().getProperty(name);
    }
}
