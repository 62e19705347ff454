/*
 * Runs each job of the plug-in the way the host does, through ReceiptTaskExample, against
 * BankStandIn and the ledger from BankTestBase. It checks the printed lines, the files stored
 * under storage/ICBC_OPA and the details saved per task. Past days read zips the test drops into
 * the push folder, while today's receipts come from the gateway ledger. Most tests call run for
 * whole accounts; listsAndDownloadsTodaysReceiptsFromTheGateway calls the stages one by one so it
 * can change files between them.
 */
package kd.ebg.receipt.banks.icbc.opa;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.stream.Collectors;

import example.ReceiptTaskExample;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.receipt.banks.icbc.opa.service.receipt.BankReceiptDownloadImpl;
import kd.ebg.receipt.banks.icbc.opa.service.receipt.BankReceiptFetchListImpl;
import kd.ebg.receipt.banks.icbc.opa.service.receipt.ICBCOpaFileParser;
import kd.ebg.receipt.banks.icbc.opa.service.receipt.batch.BatchBankReceiptDownloadImpl;
import kd.ebg.receipt.banks.icbc.opa.service.receipt.batch.BatchBankReceiptFetchListImpl;
import kd.ebg.receipt.banks.icbc.opa.service.reconciliation.BankReconciliationDownloadImpl;
import kd.ebg.receipt.banks.icbc.opa.service.reconciliation.BankReconciliationFetchListImpl;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.query.FileReceiptImpl;
import kd.ebg.receipt.business.receipt.query.FileReconciliationImpl;
import kd.ebg.receipt.common.constant.TaskStatusEnum;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.model.receipt.DownloadListTask;
import kd.ebg.receipt.common.utils.SpringContextUtil;

import org.junit.jupiter.api.Test;

/** One test a job of the plug-in, run as the host runs it (the example) against the bank stand-in. */
class IcbcOpaJobsTest extends BankTestBase {
    /**
     * Names in the MASTER_NEW_VERSION pattern put the account, day and receipt number first, as
     * parsesReceiptFileNamesOfEachPushFileType checks for NEW_A (3602004409001385770, 2026-12-01,
     * 20317000085).
     */
    static final String NEW_A = ACC_A + "_20261201_20317000085_0000#0044#00307#72624768_00085.pdf";
    static final String NEW_B = ACC_B + "_20261201_21339000001_0000#0044#00307#72624768_00001.pdf";

    @Test
    void registersTheBank() {
        IcbcOpaMetaDataImpl metaData = new IcbcOpaMetaDataImpl();
        assertEquals("ICBC_OPA", metaData.getBankVersionID());
        // The order matters, since the example tries matching handlers in this order.
        assertEquals(List.of(BankReceiptFetchListImpl.class, BankReceiptDownloadImpl.class, FileReceiptImpl.class,
                BankReconciliationFetchListImpl.class, BankReconciliationDownloadImpl.class, FileReconciliationImpl.class,
                BatchBankReceiptFetchListImpl.class, BatchBankReceiptDownloadImpl.class), metaData.getBizImplClasses());
        assertEquals(List.of("ip", "appId", "cis", "cer_name", "signDate4Test", "public_key", "signType", "private_key"),
                keys(metaData.getBankLoginExtraConfig()));
        assertEquals(List.of("pushFileType", "is_support_today_receipt"), keys(metaData.getBankLoginReceiptBaseConfig()));
        assertEquals(List.of("isSupportReconciliation", "reconciliation_path"), keys(metaData.getReconciliationConfig()));
    }

    @Test
    void listsAPastDayOverSftpForTheTaskAccountOnly() throws Exception {
        // One day's zip holds both accounts' receipts; the 20261130 zip belongs to another day and
        // must be left alone.
        zip(push, "040690000600123_20261201_1_00001.zip", NEW_A, NEW_B);
        zip(push, "040690000600123_20261130_1_00001.zip", ACC_A + "_20261130_20317000080_0000#0044#00307#72624768_00080.pdf");
        String out = run("receipt", PAST_DAY, ACC_A);
        // ACC_A's task lists only its own receipt, yet NEW_B still lands in batch/20261201 and the
        // other day's zip stays in the push folder.
        assertTrue(out.contains(ACC_A + ": PROCESSING by BankReceiptFetchListImpl: 1 file(s)\n  " + NEW_A), out);
        assertTrue(out.contains("DOWNLOADING by BankReceiptDownloadImpl: 1 file(s)\n  " + NEW_A + " (account " + ACC_A + ", date 2026-12-01, receipt 20317000085)"), out);
        assertArrayEquals(new String[]{NEW_A}, stored("receipt", ACC_A, "20261201"));
        assertArrayEquals(new String[]{NEW_B}, stored("batch", "20261201"));
        assertEquals(0, stored("batch", "20261130").length);
        assertTrue(Files.exists(push.resolve("040690000600123_20261130_1_00001.zip")));

        // a day's archive that holds no receipt file ends the task with its name, not with the other archives' files
        zip(push, "040690000600123_20261202_1_00001.zip", ACC_A + "_20261202_20317000086_0000#0044#00307#72624768_00086.pdf");
        zip(push, "040690000600124_20261202_1_00001.zip", "notes.txt");
        out = run("receipt", LocalDate.of(2026, 12, 2), ACC_A);
        assertTrue(out.contains(ACC_A + ": error: 获取工行电子回单文件列表任务，SFTP发生异常：文件040690000600124_20261202_1_00001.zip不包含pdf格式的回单文件。"), out);
    }

    @Test
    void listsAPastDayThroughTheFrontProxy() throws Exception {
        // With receipt_achieve_way set to bank_login, the zips are read from the proxy folder set
        // here, and the result is the same single file.
        settings.setProperty("receipt_achieve_way", "bank_login");
        settings.setProperty("front_proxy_path", dir.resolve("proxy").toString());
        zip(dir.resolve("proxy"), "040690000600123_20261201_1_00001.zip", NEW_A, NEW_B);
        String out = run("receipt", PAST_DAY, ACC_A);
        assertTrue(out.contains("PROCESSING by BankReceiptFetchListImpl: 1 file(s)\n  " + NEW_A), out);
        assertArrayEquals(new String[]{NEW_A}, stored("receipt", ACC_A, "20261201"));
    }

    @Test
    void listsAndDownloadsTodaysReceiptsFromTheGateway() throws Exception {
        // The stages are called one by one, not through run, so the test can remove a file between
        // listing and downloading and look at the task's details after each.
        ReceiptTaskExample.useBankLogin(settings);
        List<Object> handlers = ReceiptTaskExample.handlers(new IcbcOpaMetaDataImpl());
        DownloadListTask task = ReceiptTaskExample.newTask(settings, ACC_A, TODAY);
        BankReceiptHandleRequest request = ReceiptTaskExample.newRequest(task, settings);
        ReceiptTaskExample.runReceiptStage(handlers, request, task, System.out);
        String today = TODAY.format(DateTimeFormatter.BASIC_ISO_DATE);
        // Today's list comes from the gateway: one zip per ACC_A ledger row, named
        // date_account_receipt.zip.
        assertEquals(List.of(today + "_" + ACC_A + "_20317000101.zip", today + "_" + ACC_A + "_20317000102.zip",
                today + "_" + ACC_A + "_20317000103.zip"), fileNames(task));

        // Removing the second receipt's zip before downloading leaves only the first and third as
        // stored pdfs, whose names put the account before the date. The task keeps two details
        // afterwards.
        Files.delete(push.resolve(today + "_" + ACC_A + "_20317000102.zip"));
        task.setStatus(TaskStatusEnum.DOWNLOADING.getId());
        ReceiptTaskExample.runReceiptStage(handlers, request, task, System.out);
        assertArrayEquals(new String[]{ACC_A + "_" + today + "_20317000101.pdf", ACC_A + "_" + today + "_20317000103.pdf"},
                stored("receipt", ACC_A, today));
        assertEquals(2, fileNames(task).size());
    }

    @Test
    void downloadsTodaysReceiptsThroughTheFrontProxy() throws Exception {
        settings.setProperty("receipt_achieve_way", "bank_login");
        String out = run("receipt", TODAY, ACC_A);
        // All three of ACC_A's ledger rows for today are downloaded through the proxy.
        assertTrue(out.contains("DOWNLOADING by BankReceiptDownloadImpl: 3 file(s)"), out);
        assertEquals(3, stored("receipt", ACC_A, TODAY.format(DateTimeFormatter.BASIC_ISO_DATE)).length);
    }

    @Test
    void listsABatchDayOnceAndDownloadsItGroupedByAccount() throws Exception {
        // With batch_download on, both accounts run in one call over the same day's zip.
        settings.setProperty("batch_download", "true");
        zip(push, "040690000600123_20261201_1_00001.zip", NEW_A, NEW_B);
        String out = run("receipt", PAST_DAY, ACC_A, ACC_B);
        // ACC_A's batch listing returns both accounts' receipts, NEW_B first.
        assertTrue(out.contains(ACC_A + ": PROCESSING by BatchBankReceiptFetchListImpl: 2 file(s)\n  " + NEW_B + "\n  " + NEW_A), out);
        // By ACC_B's download stage, the handler gets four details.
        assertTrue(out.contains(ACC_B + ": DOWNLOADING by BatchBankReceiptDownloadImpl: 4 file(s)"), out);
        // in the first account's download each group holds only that account's receipt
        assertTrue(out.contains("  group " + ACC_A + ": 1 file(s)") && out.contains("  group " + ACC_B + ": 1 file(s)"), out);
        assertArrayEquals(new String[]{NEW_B, NEW_A}, stored("batch", "20261201"));
    }

    @Test
    void listsAndDownloadsTheMonthsReconciliation() throws Exception {
        // Monthly zips are named by account and the month's last day; a task dated 20261115 picks
        // the 20261130 one and leaves October's.
        zip(push, ACC_A + "_20261130_DZD_Month.zip", ACC_A + "_202611_DZD.ofd");
        zip(push, ACC_A + "_20261031_DZD_Month.zip", ACC_A + "_202610_DZD.ofd");
        String out = run("reconciliation", LocalDate.of(2026, 11, 15), ACC_A);
        assertTrue(out.contains("PROCESSING by BankReconciliationFetchListImpl: 1 file(s)\n  " + ACC_A + "_202611_DZD.ofd"), out);
        assertTrue(out.contains("DOWNLOADING by BankReconciliationDownloadImpl: 1 file(s)\n  " + ACC_A + "_202611_DZD.ofd"), out);
        // The file is stored under the task's date, not the month's end.
        assertArrayEquals(new String[]{ACC_A + "_202611_DZD.ofd"}, stored("reconciliation", ACC_A, "20261115"));

        // December's archive holds no ofd, so the December task ends with an error naming that
        // zip.
        zip(push, ACC_A + "_20261231_DZD_Month.zip", "notes.txt");
        out = run("reconciliation", LocalDate.of(2026, 12, 15), ACC_A);
        assertTrue(out.contains(ACC_A + ": error: 获取工行电子对账单文件列表任务，SFTP发生异常：文件" + ACC_A + "_20261231_DZD_Month.zip不包含ofd格式的对账单文件。"), out);
    }

    @Test
    void parsesReceiptFileNamesOfEachPushFileType() throws Exception {
        // One name per push file type, each parsed into account, date and receipt number.
        assertParsed("MASTER_NEW_VERSION", NEW_A, ACC_A, "2026-12-01", "20317000085");
        assertParsed("BJ_VERSION", "00051_0200000319223500262_001_19360000003_2019-12-26_F796EE72D006.pdf",
                "0200000319223500262", "2019-12-26", "19360000003");
        assertParsed("OFD", "0200203009200070696_001_21339000001_20211205_acc.ofd", ACC_B, "2021-12-05", "21339000001");
    }

    private void assertParsed(String pushFileType, String fileName, String accNo, String date, String receiptNo) throws Exception {
        // Set before useBankLogin so the new context carries the push file type in force for this
        // name.
        settings.setProperty("pushFileType", pushFileType);
        ReceiptTaskExample.useBankLogin(settings);
        ICBCOpaFileParser parser = new ICBCOpaFileParser();
        parser.setFileName(fileName);
        assertEquals(List.of(accNo, date, receiptNo), List.of(parser.getAccNo(), parser.getDate().toString(), parser.getReceiptNo()));
    }

    private static List<String> keys(List<BankLoginConfig> configs) {
        return configs.stream().map(BankLoginConfig::getKey).collect(Collectors.toList());
    }

    private static List<String> fileNames(DownloadListTask task) {
        // Reads back the details saved under the task's id, in the order the service returns them.
        return SpringContextUtil.getBean(DownloadListDetailService.class).selectByRefId(task.getId()).stream()
                .map(DownloadListDetail::getFileName).collect(Collectors.toList());
    }
}
