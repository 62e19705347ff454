/*
 * Checks the rules behind the jobs one at a time: which receipt and reconciliation handlers match
 * each setting, date and status, and how the month's last day is found. It also covers the Beijing
 * and OFD push layouts and the plug-in's own messages for an empty day, an unknown account, an
 * empty list and a login without certificates. Tests that need the bank use BankTestBase's ledger
 * and push folder.
 */
package kd.ebg.receipt.banks.icbc.opa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import example.ReceiptTaskExample;
import kd.ebg.receipt.banks.icbc.opa.service.reconciliation.BankReconciliationFetchListImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.atom.reconciliation.IBankReconciliationHandle;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.reconciliation.BankReconciliationHandleRequest;
import kd.ebg.receipt.common.constant.TaskStatusEnum;
import kd.ebg.receipt.common.model.receipt.DownloadListTask;
import kd.ebg.receipt.common.model.reconciliation.ReconciliationInfo;

import org.junit.jupiter.api.Test;

/** The rules, branches and error paths the jobs rest on. */
class IcbcOpaRulesTest extends BankTestBase {

    @Test
    void handlersMatchByStatusDateAndBatchSetting() throws Exception {
        List<Object> handlers = ReceiptTaskExample.handlers(new IcbcOpaMetaDataImpl());
        StringBuilder matched = new StringBuilder();
        // Builds one line per batch setting, day and status, listing the matching handlers' simple
        // names.
        for (String batch : new String[]{"false", "true"}) {
            settings.setProperty("batch_download", batch);
            // The context is made again after each change so the handlers see the new
            // batch_download.
            ReceiptTaskExample.useBankLogin(settings);
            for (LocalDate date : new LocalDate[]{PAST_DAY, TODAY}) {
                DownloadListTask task = ReceiptTaskExample.newTask(settings, ACC_A, date);
                BankReceiptHandleRequest request = ReceiptTaskExample.newRequest(task, settings);
                for (TaskStatusEnum status : TaskStatusEnum.values()) {
                    task.setStatus(status.getId());
                    matched.append(batch).append(date.equals(TODAY) ? " today " : " past ").append(status).append(':')
                            .append(handlers.stream().filter(h -> h instanceof IBankReceiptHandle && ((IBankReceiptHandle) h).match(request))
                                    .map(h -> h.getClass().getSimpleName()).collect(Collectors.joining(","))).append('\n');
                }
            }
        }
        // batch_download changes only past days; today always uses the non-batch handlers. The
        // lines cover PROCESSING and DOWNLOADING only, so the test expects TaskStatusEnum to have
        // just those two values.
        assertEquals("false past PROCESSING:BankReceiptFetchListImpl\n"
                + "false past DOWNLOADING:BankReceiptDownloadImpl\n"
                + "false today PROCESSING:BankReceiptFetchListImpl\n"
                + "false today DOWNLOADING:BankReceiptDownloadImpl\n"
                + "true past PROCESSING:BatchBankReceiptFetchListImpl\n"
                + "true past DOWNLOADING:BatchBankReceiptDownloadImpl\n"
                + "true today PROCESSING:BankReceiptFetchListImpl\n"
                + "true today DOWNLOADING:BankReceiptDownloadImpl\n", matched.toString());

        // With receipt_format_is_file false, no receipt handler matches at all.
        settings.setProperty("receipt_format_is_file", "false");
        ReceiptTaskExample.useBankLogin(settings);
        BankReceiptHandleRequest request = ReceiptTaskExample.newRequest(ReceiptTaskExample.newTask(settings, ACC_A, PAST_DAY), settings);
        assertTrue(handlers.stream().noneMatch(h -> h instanceof IBankReceiptHandle && ((IBankReceiptHandle) h).match(request)));

        ReconciliationInfo info = new ReconciliationInfo("login", ACC_A, PAST_DAY, TaskStatusEnum.PROCESSING.getId());
        // The id is set by hand because this task is never saved.
        info.setId(1L);
        BankReconciliationHandleRequest reconciliation = new BankReconciliationHandleRequest(info);
        for (String expected : new String[]{"BankReconciliationFetchListImpl", "BankReconciliationDownloadImpl"}) {
            assertEquals(expected, handlers.stream().filter(h -> h instanceof IBankReconciliationHandle && ((IBankReconciliationHandle) h).match(reconciliation))
                    .map(h -> h.getClass().getSimpleName()).collect(Collectors.joining(",")));
            // The first pass checks PROCESSING; the status then moves to DOWNLOADING for the
            // second pass.
            info.setStatus(TaskStatusEnum.DOWNLOADING.getId());
        }
    }

    @Test
    void findsTheLastDayOfTheMonth() {
        // Any day of a month maps to that month's last day, the last day itself included, with
        // February at 28 or, in 2024, 29.
        assertEquals("20261130", BankReconciliationFetchListImpl.getLastDayOfMonth("20261115"));
        assertEquals("20261231", BankReconciliationFetchListImpl.getLastDayOfMonth("20261201"));
        assertEquals("20260131", BankReconciliationFetchListImpl.getLastDayOfMonth("20260131"));
        assertEquals("20260228", BankReconciliationFetchListImpl.getLastDayOfMonth("20260210"));
        assertEquals("20240229", BankReconciliationFetchListImpl.getLastDayOfMonth("20240229"));
    }

    @Test
    void listsPastDaysOfTheBeijingAndOfdPushTypes() throws Exception {
        String bj = "00051_" + ACC_A + "_001_20317000090_2026-12-01_F796EE72D006.pdf";
        // The Beijing layout nests each receipt under day/account folders in a zip named for the
        // day; ACC_A's task lists only its own file.
        zip(push, "20261201.zip", "20261201/" + ACC_A + "/" + bj, "20261201/" + ACC_B + "/00051_" + ACC_B + "_001_21339000001_2026-12-01_F796EE72D007.pdf");
        settings.setProperty("pushFileType", "BJ_VERSION");
        assertTrue(run("receipt", PAST_DAY, ACC_A).contains("PROCESSING by BankReceiptFetchListImpl: 1 file(s)\n  " + bj));

        String ofd = ACC_A + "_001_20317000091_20261202_acc.ofd";
        // In OFD mode only the ofd in this zip is listed, not the pdf beside it.
        zip(push, "14895011-7AAAAA_20261202_1_00001.zip", ofd, ACC_A + "_20261202_20317000092_0000#0044#00307#72624768_00092.pdf");
        settings.setProperty("pushFileType", "OFD");
        assertTrue(run("receipt", LocalDate.of(2026, 12, 2), ACC_A).contains("PROCESSING by BankReceiptFetchListImpl: 1 file(s)\n  " + ofd));
    }

    @Test
    void endsTasksWithThePluginsMessages() throws Exception {
        // ACC_B has no ledger rows today and 9999 is no account of the gateway, so each task ends
        // with a different plug-in message, and the first failure does not stop the second
        // account.
        String out = run("receipt", TODAY, ACC_B, "9999");
        assertTrue(out.contains(ACC_B + ": error: 该账号当天无交易明细"), out);
        assertTrue(out.contains("9999: error: 查询失败 。网关返回码描述：unknown account 9999"), out);
        // A past day with nothing in the push folder ends with the empty-list message.
        assertTrue(run("receipt", PAST_DAY, ACC_A).contains(ACC_A + ": error: 本次任务获取的回单文件列表为空。"));

        settings.remove("cert.public_key");
        // A new login id has no certificates registered from the earlier runs of this test.
        settings.setProperty("bank_login_id", "login without certificates");
        assertTrue(run("receipt", TODAY, ACC_A).contains(ACC_A + ": error: 获取网关公钥失败，请先配置应用私钥文件"));
    }
}
