// Stand-in for the EBG platform (host): one setting of a bank login, as the platform's settings form shows it; the stand-in keeps its key and name.
package kd.ebg.egf.common.model.bank.login;

public class BankLoginConfig {
    private final String key;
    private final String name;

    public BankLoginConfig(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}
