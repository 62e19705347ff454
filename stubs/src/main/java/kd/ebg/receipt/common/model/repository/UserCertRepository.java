// Stand-in for the EBG platform (host): the certificates of bank logins, in memory.
package kd.ebg.receipt.common.model.repository;

import java.util.HashMap;
import java.util.Map;

import kd.ebg.receipt.common.model.CertInfo;

public class UserCertRepository {
    private final Map<String, CertInfo> certs = new HashMap<>();

    public void save(String configKey, String bankLoginId, String customId, CertInfo certInfo) {
        certs.put(configKey + "/" + bankLoginId + "/" + customId, certInfo);
    }

    public CertInfo findBankLoginCertByBankLoginIDAndBankConfigIDAndCustomID(String configKey, String bankLoginId, String customId) {
        return certs.get(configKey + "/" + bankLoginId + "/" + customId);
    }
}
