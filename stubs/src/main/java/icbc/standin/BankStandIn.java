// Bank stand-in: stands in for ICBC's open-platform gateway (HTTP, under /api/) and its SFTP push folder, on 127.0.0.1 only.
// Data folder: ledger.csv (read anew on every request) and push/ (the push folder, served over SFTP as "/").
// ledger.csv lines: account,date yyyyMMdd,receipt serial,counterparty account,counterparty name,counterparty bank,summary,remark,postscript
// (blank lines and lines starting with # are skipped).
// Wire format (shared with com.icbc.api.DefaultIcbcClient): the request body is the biz content as a JSON object;
// the answer is {"returnCode":0,"returnMsg":"...","accountNo":..,"nextTag":..,"rd":[{"recipAccountNo":..,...}]}.
package icbc.standin;

import com.google.common.collect.Lists;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

public class BankStandIn implements AutoCloseable {
    static final int PAGE_SIZE = 2;
    private static final String QHISD = "mybank/enterprise/trade/qhisd/V1";
    private static final String LDOWNEBILLQRY = "mybank/enterprise/trade/ldownebillqry/V1";
    private static final int ACCOUNT = 0, DATE = 1, SERIAL = 2, OPP_ACCOUNT = 3, OPP_NAME = 4, OPP_BANK = 5,
            SUMMARY = 6, REMARK = 7, POSTSCRIPT = 8;

    private final Path dataDir;
    private final Path pushDir;
    private final HttpServer http;
    private final SshServer sftp;

    private BankStandIn(Path dataDir, Path pushDir, HttpServer http, SshServer sftp) {
        this.dataDir = dataDir;
        this.pushDir = pushDir;
        this.http = http;
        this.sftp = sftp;
    }

    public static BankStandIn start(Path dataDir, int httpPort, int sftpPort, String user, String password) throws IOException {
        Path pushDir = Files.createDirectories(dataDir.resolve("push")).toAbsolutePath();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        SshServer sftp = SshServer.setUpDefaultServer();
        sftp.setHost("127.0.0.1");
        sftp.setPort(sftpPort);
        sftp.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        sftp.setPasswordAuthenticator((u, p, session) -> user.equals(u) && password.equals(p));
        sftp.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        sftp.setFileSystemFactory(new VirtualFileSystemFactory(pushDir));
        BankStandIn bank = new BankStandIn(dataDir, pushDir, http, sftp);
        http.createContext("/api/", bank::handle);
        http.start();
        try {
            sftp.start();
        } catch (IOException e) {
            http.stop(0);
            throw e;
        }
        return bank;
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int sftpPort() {
        return sftp.getPort();
    }

    @Override
    public void close() throws IOException {
        http.stop(0);
        sftp.stop(true);
    }

    public static void main(String[] args) throws Exception {
        BankStandIn bank = start(Paths.get(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]), args[3], args[4]);
        System.out.println("http port " + bank.httpPort());
        System.out.println("sftp port " + bank.sftpPort());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject answer;
        if (path.endsWith(QHISD)) {
            answer = qhisd(readBody(exchange));
        } else if (path.endsWith(LDOWNEBILLQRY)) {
            answer = ldownebillqry(readBody(exchange));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject qhisd(JSONObject request) throws IOException {
        String accountNo = request.optString("accountNo");
        List<String[]> accountLines = Lists.newArrayList();
        for (String[] line : ledger()) {
            if (line[ACCOUNT].equals(accountNo)) {
                accountLines.add(line);
            }
        }
        if (accountLines.isEmpty()) {
            return answer(1, "unknown account " + accountNo);
        }
        List<String[]> inRange = Lists.newArrayList();
        for (String[] line : accountLines) {
            if (line[DATE].compareTo(request.optString("beginDate")) >= 0 && line[DATE].compareTo(request.optString("endDate")) <= 0) {
                inRange.add(line);
            }
        }
        String nextTag = request.optString("nextTag");
        int from = nextTag.isEmpty() ? 0 : Integer.parseInt(nextTag);
        int to = Math.min(from + PAGE_SIZE, inRange.size());
        JSONArray rd = new JSONArray();
        for (String[] line : inRange.subList(Math.min(from, to), to)) {
            JSONObject row = new JSONObject();
            row.put("recipAccountNo", line[OPP_ACCOUNT]);
            row.put("recipName", line[OPP_NAME]);
            row.put("recipBkName", line[OPP_BANK]);
            row.put("summary", line[SUMMARY]);
            row.put("remark", line[REMARK]);
            row.put("postScript", line[POSTSCRIPT]);
            row.put("onlySequence", line[SERIAL]);
            rd.add(row);
        }
        JSONObject answer = answer(0, "success");
        answer.put("accountNo", accountNo);
        answer.put("nextTag", to < inRange.size() ? String.valueOf(to) : "");
        answer.put("rd", rd);
        return answer;
    }

    private JSONObject ldownebillqry(JSONObject request) throws IOException {
        String accountNo = request.optString("accountNo");
        String serial = request.optString("ebillSerialNo");
        String workDate = request.optString("workDate");
        for (String[] line : ledger()) {
            if (line[ACCOUNT].equals(accountNo) && line[SERIAL].equals(serial)) {
                String extension = "1".equals(request.optString("fileType")) ? ".ofd" : ".pdf";
                String text = "ICBC receipt (bank stand-in)\naccount: " + accountNo + "\ndate: " + line[DATE]
                        + "\nserial: " + serial + "\ncounterparty: " + line[OPP_ACCOUNT] + " " + line[OPP_NAME]
                        + " " + line[OPP_BANK] + "\nsummary: " + line[SUMMARY] + "\n";
                Path zip = pushDir.resolve(workDate + "_" + accountNo + "_" + serial + ".zip");
                try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
                    out.putNextEntry(new ZipEntry(accountNo + "_" + workDate + "_" + serial + extension));
                    out.write(text.getBytes(StandardCharsets.UTF_8));
                    out.closeEntry();
                }
                return answer(0, "success");
            }
        }
        return answer(1, "unknown receipt serial " + serial + " for account " + accountNo);
    }

    private List<String[]> ledger() throws IOException {
        List<String[]> lines = Lists.newArrayList();
        for (String line : Files.readAllLines(dataDir.resolve("ledger.csv"), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split(",", -1);
            for (int i = 0; i < fields.length; i++) {
                fields[i] = fields[i].trim();
            }
            lines.add(fields);
        }
        return lines;
    }

    private static JSONObject readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return JSONObject.fromObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static JSONObject answer(int returnCode, String returnMsg) {
        JSONObject answer = new JSONObject();
        answer.put("returnCode", returnCode);
        answer.put("returnMsg", returnMsg);
        return answer;
    }
}
