// The example that does the host's part (the EBG platform's) for the ICBC_OPA plug-in, and no more:
// it loads the settings, registers the certificates, reads the bank's metadata, makes a task per account,
// runs the handlers that the metadata lists by match and doBiz, first in PROCESSING, then, with the details
// saved, in DOWNLOADING, and prints what they hand back.
// Arguments: settings-file receipt|reconciliation yyyyMMdd [key=value ...] account...
package example;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.receipt.banks.icbc.opa.IcbcOpaMetaDataImpl;
import kd.ebg.receipt.banks.icbc.opa.constants.ICBC_OPA_Contants;
import kd.ebg.receipt.banks.icbc.opa.service.receipt.ICBCOpaFileParser;
import kd.ebg.receipt.banks.icbc.opa.service.receipt.batch.BatchBankReceiptFetchListImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.atom.reconciliation.IBankReconciliationHandle;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.reconciliation.BankReconciliationHandleRequest;
import kd.ebg.receipt.common.constant.TaskStatusEnum;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.framework.services.receipt.DownloadTaskService;
import kd.ebg.receipt.common.framework.services.reconciliation.ReconciliationDownloadListDetailService;
import kd.ebg.receipt.common.framework.services.reconciliation.ReconciliationDownloadTaskService;
import kd.ebg.receipt.common.model.CertInfo;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.model.receipt.DownloadListTask;
import kd.ebg.receipt.common.model.reconciliation.ReconciliationDetail;
import kd.ebg.receipt.common.model.reconciliation.ReconciliationInfo;
import kd.ebg.receipt.common.model.repository.UserCertRepository;
import kd.ebg.receipt.common.utils.SpringContextUtil;

public class ReceiptTaskExample {

    /**
     * Reads args[0] as a properties file, then takes each argument from index 3 on as either a
     * key=value setting that overrides the file or an account number. For example "20261201
     * ftp_port=2222 3602004409001385770" gives the date, one override and one account, so an
     * account number containing '=' would be taken as a setting.
     */
    public static void main(String[] args) throws Exception {
        Properties settings = new Properties();
        // Loading through a Reader keeps the file's UTF-8 characters, which the InputStream form
        // of Properties.load would read as ISO-8859-1.
        try (Reader in = Files.newBufferedReader(Paths.get(args[0]), StandardCharsets.UTF_8)) {
            settings.load(in);
        }
        List<String> accounts = Lists.newArrayList();
        for (int i = 3; i < args.length; i++) {
            // The limit of 2 splits only at the first '=', so "a=b=c" sets a to "b=c".
            String[] setting = args[i].split("=", 2);
            if (setting.length == 2) {
                settings.setProperty(setting[0], setting[1]);
            } else {
                accounts.add(args[i]);
            }
        }
        // BASIC_ISO_DATE expects yyyyMMdd, such as 20261201; any other form throws
        // DateTimeParseException before any task is made.
        run(settings, args[1], LocalDate.parse(args[2], DateTimeFormatter.BASIC_ISO_DATE), accounts, System.out);
    }

    /**
     * Builds the handlers once and uses the same instances for every account, in order, and any
     * kind other than "reconciliation" runs receipts. A RuntimeException from one account is
     * printed and the next account still runs, while a checked exception, such as an unreadable
     * certificate file, leaves run altogether.
     */
    public static void run(Properties settings, String kind, LocalDate date, List<String> accounts, PrintStream out) throws Exception {
        IcbcOpaMetaDataImpl metaData = new IcbcOpaMetaDataImpl();
        out.println("bank: " + metaData.getBankName() + " / " + metaData.getBankVersionName() + " (" + metaData.getBankVersionID() + ")");
        out.println("key names: " + metaData.getKeyNames());
        List<Object> handlers = handlers(metaData);
        handlers.forEach(handler -> out.println("handler: " + handler.getClass().getName()));
        for (String accNo : accounts) {
            // a new context for each task: its running parameters start empty
            useBankLogin(settings);
            try {
                if ("reconciliation".equals(kind)) {
                    // The reconciliation task starts in PROCESSING; runReconciliation saves it and
                    // moves it to DOWNLOADING itself.
                    runReconciliation(handlers, new ReconciliationInfo(settings.getProperty("bank_login_id"), accNo, date,
                            TaskStatusEnum.PROCESSING.getId()), out);
                } else {
                    DownloadListTask task = newTask(settings, accNo, date);
                    // One request serves both stages because it holds the task. Setting the task's
                    // status to DOWNLOADING between the calls changes which handlers match, and
                    // the second stage works on the details the first saved under the task's id.
                    BankReceiptHandleRequest request = newRequest(task, settings);
                    runReceiptStage(handlers, request, task, out);
                    task.setStatus(TaskStatusEnum.DOWNLOADING.getId());
                    runReceiptStage(handlers, request, task, out);
                }
            } catch (RuntimeException e) {
                // Only the message is printed; the tests look for these "account: error: message"
                // lines.
                out.println(accNo + ": error: " + e.getMessage());
            }
        }
    }

    /** The handlers the bank's metadata lists, made as the platform makes them. */
    public static List<Object> handlers(IcbcOpaMetaDataImpl metaData) throws ReflectiveOperationException {
        List<Object> handlers = Lists.newArrayList();
        // The order of getBizImplClasses is kept, and runReceiptStage tries handlers in that
        // order, so a handler whose isBreak is true stops those after it.
        for (Class<? extends IBankService> handlerClass : metaData.getBizImplClasses()) {
            // Each class needs a no-argument constructor; without one this throws
            // NoSuchMethodException and run ends before any account.
            handlers.add(handlerClass.getDeclaredConstructor().newInstance());
        }
        return handlers;
    }

    /** Makes the settings' bank login the current one, with its certificates. */
    public static void useBankLogin(Properties settings) throws IOException {
        String bankLoginId = settings.getProperty("bank_login_id");
        String customId = settings.getProperty("custom_id");
        // The whole settings object goes into the context, so command-line key=value overrides
        // reach the plug-in the same way as the file's settings.
        EBContext.setContext(new EBContext(ICBC_OPA_Contants.BANK_VERSION, bankLoginId, customId, settings));
        registerCertificates(settings, bankLoginId, customId);
    }

    /** A saved receipt task in PROCESSING. */
    public static DownloadListTask newTask(Properties settings, String accNo, LocalDate date) {
        // The task that save hands back is the one returned and used later, since its id is what
        // the details' refId and the later stage look up.
        return SpringContextUtil.getBean(DownloadTaskService.class).save(new DownloadListTask(settings.getProperty("custom_id"),
                settings.getProperty("bank_login_id"), ICBC_OPA_Contants.BANK_VERSION, accNo, date, TaskStatusEnum.PROCESSING.getId()));
    }

    public static BankReceiptHandleRequest newRequest(DownloadListTask task, Properties settings) {
        BankAcnt acnt = new BankAcnt();
        acnt.setAccNo(task.getAccNo());
        // Currency defaults to CNY when the settings have none.
        acnt.setCurrency(settings.getProperty("currency", "CNY"));
        return new BankReceiptHandleRequest(task, acnt);
    }

    /** Runs the handlers that match the task in its status; the files listed in PROCESSING are saved as the task's details. */
    public static void runReceiptStage(List<Object> handlers, BankReceiptHandleRequest request, DownloadListTask task, PrintStream out) {
        // Decided once, before any handler runs: PROCESSING lists and saves, and every other
        // status only prints and groups.
        boolean listing = task.getStatus() == TaskStatusEnum.PROCESSING.getId();
        for (Object handler : handlers) {
            // Reconciliation handlers are skipped here, and match decides from the request, whose
            // task carries the status and date.
            if (!(handler instanceof IBankReceiptHandle) || !((IBankReceiptHandle) handler).match(request)) {
                continue;
            }
            IBankReceiptHandle receiptHandle = (IBankReceiptHandle) handler;
            List<DownloadListDetail> details = receiptHandle.doBiz(request).getDetails();
            out.println(task.getAccNo() + ": " + statusName(task.getStatus()) + " by " + handler.getClass().getSimpleName() + ": " + details.size() + " file(s)");
            for (DownloadListDetail detail : details) {
                if (listing) {
                    // The refId ties each listed file to the task, which is how the download stage
                    // and DownloadListDetailService.selectByRefId find them again.
                    detail.setRefId(task.getId());
                    // a batch day lists every account's receipts: each is saved under the account its name carries
                    detail.setAccNo(handler instanceof BatchBankReceiptFetchListImpl ? parser(detail.getFileName()).getAccNo() : task.getAccNo());
                    // A detail without its own date takes the task's date.
                    if (detail.getTransDate() == null) {
                        detail.setTransDate(task.getTransDate());
                    }
                    SpringContextUtil.getBean(DownloadListDetailService.class).save(detail);
                    out.println("  " + detail.getFileName());
                } else {
                    out.println("  " + describe(detail.getFileName()));
                }
            }
            if (!listing) {
                // getGroupList's keys are printed as they come; in the batch test they are account
                // numbers, giving one line per group such as "group 3602004409001385770: 1
                // file(s)".
                receiptHandle.getGroupList(details).forEach((group, files) -> out.println("  group " + group + ": " + files.size() + " file(s)"));
            }
            // A handler whose isBreak is true ends this stage, so later matching handlers do not
            // run.
            if (receiptHandle.isBreak()) {
                break;
            }
        }
    }

    /**
     * Saves the task first so it has an id for refId, then runs each stage over the same request.
     * Unlike the receipt path it does not stop on isBreak, fill in dates or accounts, or group
     * files, and it saves details only in PROCESSING.
     */
    private static void runReconciliation(List<Object> handlers, ReconciliationInfo task, PrintStream out) {
        SpringContextUtil.getBean(ReconciliationDownloadTaskService.class).save(task);
        BankReconciliationHandleRequest request = new BankReconciliationHandleRequest(task);
        for (int status : new int[]{TaskStatusEnum.PROCESSING.getId(), TaskStatusEnum.DOWNLOADING.getId()}) {
            task.setStatus(status);
            for (Object handler : handlers) {
                if (!(handler instanceof IBankReconciliationHandle) || !((IBankReconciliationHandle) handler).match(request)) {
                    continue;
                }
                List<ReconciliationDetail> details = ((IBankReconciliationHandle) handler).doBiz(request).getDetails();
                out.println(task.getAccNo() + ": " + statusName(status) + " by " + handler.getClass().getSimpleName() + ": " + details.size() + " file(s)");
                for (ReconciliationDetail detail : details) {
                    if (status == TaskStatusEnum.PROCESSING.getId()) {
                        detail.setRefId(task.getId());
                        SpringContextUtil.getBean(ReconciliationDownloadListDetailService.class).save(detail);
                    }
                    out.println("  " + detail.getFileName());
                }
            }
        }
    }

    /** The certificate files of the settings cert.KEY (KEY: public_key, private_key, ca_pub_name, ...), stored unencrypted. */
    private static void registerCertificates(Properties settings, String bankLoginId, String customId) throws IOException {
        for (String name : settings.stringPropertyNames()) {
            if (name.startsWith("cert.")) {
                // For cert.public_key=example/certs/gateway_public.txt the config key is
                // public_key, and the stored certificate is named gateway_public.txt and holds the
                // file's bytes in Base64; relative paths are resolved against the working
                // directory.
                String configKey = name.substring("cert.".length());
                Path file = Paths.get(settings.getProperty(name));
                // Registration is keyed by config key, bank login and customer, so each login id
                // has its own set, and the one ca_password setting (null when absent) goes with
                // every certificate.
                SpringContextUtil.getBean(UserCertRepository.class).save(configKey, bankLoginId, customId,
                        new CertInfo(file.getFileName().toString(), Base64.getEncoder().encodeToString(Files.readAllBytes(file)),
                                customId, configKey, settings.getProperty("ca_password")));
            }
        }
    }

    /**
     * Any status other than PROCESSING prints as DOWNLOADING.
     */
    private static String statusName(int status) {
        return status == TaskStatusEnum.PROCESSING.getId() ? "PROCESSING" : "DOWNLOADING";
    }

    private static ICBCOpaFileParser parser(String fileName) {
        ICBCOpaFileParser parser = new ICBCOpaFileParser();
        parser.setFileName(fileName);
        return parser;
    }

    /**
     * A name that fits the push file type comes back with its parts, as the test's NEW_A does with
     * "(account 3602004409001385770, date 2026-12-01, receipt 20317000085)". When a getter throws
     * a RuntimeException, the name is shown with the bank version instead, so one odd file does
     * not fail the stage.
     */
    private static String describe(String fileName) {
        ICBCOpaFileParser parser = parser(fileName);
        try {
            return fileName + " (account " + parser.getAccNo() + ", date " + parser.getDate() + ", receipt " + parser.getReceiptNo() + ")";
        } catch (RuntimeException e) {
            return fileName + " (name not in the " + parser.getBankVersion() + " pattern)";
        }
    }
}
