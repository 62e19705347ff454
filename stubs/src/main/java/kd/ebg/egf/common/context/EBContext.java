// Stand-in for the EBG platform (host): the context of the task being run: one bank login at a time, with its settings
// (bank parameters, SFTP or front proxy, storage root, ...) and the running parameters of the task.
package kd.ebg.egf.common.context;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class EBContext {
    private static EBContext context;

    private final String bankVersionID;
    private final String bankLoginID;
    private final String customID;
    private final Properties settings;
    private final Map<String, String> runningParams = new HashMap<>();

    public EBContext(String bankVersionID, String bankLoginID, String customID, Properties settings) {
        this.bankVersionID = bankVersionID;
        this.bankLoginID = bankLoginID;
        this.customID = customID;
        this.settings = settings;
    }

    public static EBContext getContext() {
        return context;
    }

    public static void setContext(EBContext context) {
        EBContext.context = context;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public String getBankLoginID() {
        return bankLoginID;
    }

    public String getCustomID() {
        return customID;
    }

    public Properties getSettings() {
        return settings;
    }

    public Map<String, String> getRunningParams() {
        return runningParams;
    }
}
