/*
 * Gives each JUnit test in this package a fresh folder target/tests/<class>/<method>, a four-row
 * ledger.csv, a BankStandIn serving HTTP and SFTP from that folder, and settings that point the
 * plug-in at both. startBank runs before and stopBank after every test. In between, tests place
 * zips in the push folder, call run, and read back the printed lines and the stored files.
 */
package kd.ebg.receipt.banks.icbc.opa;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Properties;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import example.ReceiptTaskExample;
import icbc.standin.BankStandIn;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.TestInfo;

/** Starts the bank stand-in on free ports with a ledger, and gives each test its own bank login and folders under target/. */
abstract class BankTestBase {
    /**
     * ACC_A has three ledger rows dated today and ACC_B has one dated 20261201, the same day as
     * PAST_DAY.
     */
    static final String ACC_A = "3602004409001385770";
    static final String ACC_B = "0200203009200070696";
    static final LocalDate TODAY = LocalDate.now();
    static final LocalDate PAST_DAY = LocalDate.of(2026, 12, 1);

    Path dir;
    Path push;
    BankStandIn bank;
    Properties settings = new Properties();

    @BeforeEach
    void startBank(TestInfo info) throws IOException {
        // The method name makes both the folder and the bank login id unique, so tests share no
        // storage or registered certificates.
        String name = info.getTestMethod().get().getName();
        dir = Paths.get("target", "tests", getClass().getSimpleName(), name).toAbsolutePath();
        if (Files.exists(dir)) {
            try (Stream<Path> files = Files.walk(dir)) {
                // Reverse order deletes each file before the folder holding it; a failed delete is
                // ignored.
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        Files.createDirectories(dir);
        String today = TODAY.format(DateTimeFormatter.BASIC_ISO_DATE);
        Files.write(dir.resolve("ledger.csv"), Arrays.asList(
                ACC_A + "," + today + ",20317000101,6222020200112233445,Shenzhen Example,ICBC Shenzhen,payment,r1,p1",
                ACC_A + "," + today + ",20317000102,6222020200112233446,Guangzhou Sample,ICBC Guangzhou,receipt,r2,p2",
                ACC_A + "," + today + ",20317000103,6222020200112233447,Beijing Demo,ICBC Beijing,fee,r3,p3",
                ACC_B + ",20261201,21339000001,6222020200112233448,Shanghai Test,ICBC Shanghai,payment,,"), StandardCharsets.UTF_8);
        // The user and password given here must equal ftp_user and ftp_password set below, and the
        // ports chosen come back through httpPort and sftpPort.
        bank = BankStandIn.start(dir, 0, 0, "icbc", "secret");
        push = dir.resolve("push");
        settings.setProperty("bank_login_id", getClass().getSimpleName() + "." + name);
        settings.setProperty("custom_id", "TEST_CUSTOMER");
        settings.setProperty("ip", "http://127.0.0.1:" + bank.httpPort() + "/api/");
        settings.setProperty("appId", "10000000000000004321");
        settings.setProperty("signType", "RSA2");
        settings.setProperty("ftp_ip", "127.0.0.1");
        settings.setProperty("ftp_port", String.valueOf(bank.sftpPort()));
        settings.setProperty("ftp_user", "icbc");
        settings.setProperty("ftp_password", "secret");
        // The push folder is both front_proxy_path and the place where tests drop a day's zips.
        settings.setProperty("front_proxy_path", push.toString());
        settings.setProperty("file_storage_root", dir.resolve("storage").toString());
        // Relative paths, resolved against the directory the tests run in.
        settings.setProperty("cert.public_key", "example/certs/gateway_public.txt");
        settings.setProperty("cert.private_key", "example/certs/app_private.txt");
    }

    @AfterEach
    void stopBank() throws IOException {
        bank.close();
    }

    /** Runs the example, the host's part, and hands back what it printed. */
    String run(String kind, LocalDate date, String... accounts) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An auto-flushing UTF-8 stream keeps the plug-in's Chinese error messages intact in the
        // returned text.
        ReceiptTaskExample.run(settings, kind, date, Arrays.asList(accounts), new PrintStream(out, true, StandardCharsets.UTF_8));
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Writes a zip into the folder holding a small file for each entry name. */
    static void zip(Path folder, String zipName, String... entries) throws IOException {
        Files.createDirectories(folder);
        try (OutputStream file = Files.newOutputStream(folder.resolve(zipName)); ZipOutputStream zip = new ZipOutputStream(file)) {
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
                // Each entry's content is its own name in UTF-8.
                zip.write(entry.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** The names of the files in a storage folder: receipt/ACC/DATE, batch/DATE, reconciliation/ACC/DATE. */
    String[] stored(String... folder) {
        // File.list gives null for a folder that does not exist; that becomes an empty array, so
        // tests can assert a length of 0.
        String[] names = dir.resolve("storage").resolve(Paths.get("ICBC_OPA", folder)).toFile().list();
        if (names == null) {
            return new String[0];
        }
        // Sorted so arrays compare in a fixed order.
        Arrays.sort(names);
        return names;
    }
}
