// Stand-in for the EBG platform (host): the transaction details the platform synced from the bank.
// The stand-in syncs none, so it holds none.
package kd.ebg.receipt.common.model.repository;

import com.google.common.collect.Lists;

import java.time.LocalDate;
import java.util.List;

import kd.ebg.receipt.common.model.DetailInfo;

public class DetailInfoRepository {

    public List<DetailInfo> findByAccNoAndBankVersionIDAndTransDateBetween(String accNo, String bankVersionId, LocalDate from, LocalDate to) {
        return Lists.newArrayList();
    }
}
