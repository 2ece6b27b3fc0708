package servidor;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.sqlite.SQLiteConnection;

/**
 * Stand-in for the server program of the multi-user mode (that program is not part of this project).
 * Written from the client's side only (LerServidor, classes.Cliente, ConfereDados, GeraDadosSV): one TCP
 * connection per request; the client writes one writeUTF "check³dev³op³fields…³\0" and reads back
 * int code, UTF text, int retorno. Keeps a real SQLite database made from src/main/db/comanda.sql.
 *
 * Command line: <porta> <arquivo.db> [--registrar <id8>]...   (porta 0 = a free port; the port is printed)
 * In tests: ServidorStandIn s = new ServidorStandIn(arquivo); s.registra(id8); int porta = s.inicia(0); … s.para();
 */
public class ServidorStandIn {

    static final String S179 = "\u00B3", S178 = "\u00B2", S176 = "\u00B0", TERMINADOR = S179 + "\\0";
    static final int VERSAO = 42; // Const.VERSAO_DATASERVER
    static final String SCRIPT = "src/main/db/comanda.sql";

    private final Connection db;
    private final String arquivo;
    private ServerSocket servidor;
    private final List<String[]> impressos = Collections.synchronizedList(new ArrayList<>());
    private volatile String ultimoPedido;

    public static void main(String[] args) throws Exception {
        ServidorStandIn s = new ServidorStandIn(args[1]);
        for (int i = 2; i + 1 < args.length; i += 2)
            if (args[i].equals("--registrar")) s.registra(args[i + 1]);
        s.servidor = new ServerSocket(Integer.parseInt(args[0]));
        System.out.println("ServidorStandIn: porta " + s.servidor.getLocalPort() + ", banco " + args[1]);
        s.atende();
    }

    /** Opens the database file, creating it from comanda.sql (+ multi_usuario = 1) when missing. */
    public ServidorStandIn(String arquivoDb) throws Exception {
        arquivo = arquivoDb;
        boolean novo = !new File(arquivoDb).exists() || new File(arquivoDb).length() == 0;
        db = DriverManager.getConnection("jdbc:sqlite:" + arquivoDb);
        if (novo) {
            // sqlite3_exec runs the whole script, statement after statement (triggers keep their BEGIN … END).
            db.unwrap(SQLiteConnection.class).getDatabase()._exec(new String(Files.readAllBytes(Paths.get(SCRIPT)), StandardCharsets.UTF_8));
            executa("UPDATE parametros SET multi_usuario = 1");
        }
    }

    /** Registers a device (the first 8 chars of its id) in dispositivos. */
    public synchronized void registra(String id8) throws SQLException {
        if (consulta("SELECT id FROM dispositivos WHERE substr(id_dispositivo, 1, 8) = ?", id8) == null)
            executa("INSERT INTO dispositivos (id_dispositivo, descricao) VALUES (?, ?)", id8, "dispositivo " + id8);
    }

    /** Listens on 127.0.0.1 (porta 0 = a free port) in a daemon thread; returns the port. */
    public int inicia(int porta) throws IOException {
        servidor = new ServerSocket(porta, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::atende, "ServidorStandIn");
        t.setDaemon(true);
        t.start();
        return servidor.getLocalPort();
    }

    public void para() throws Exception {
        servidor.close();
        synchronized (this) { db.close(); }
    }

    /** What op 100 printed: {id_local, texto}, in order. */
    public List<String[]> impressos() { return impressos; }

    /** The last request as received (check prefix included). */
    public String ultimoPedido() { return ultimoPedido; }

    /** First column of the first row of a query on the server database (null when no row). */
    public synchronized String consulta(String sql, String... args) throws SQLException {
        try (PreparedStatement ps = prepara(sql, Arrays.asList(args)); ResultSet rs = ps.executeQuery()) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    public synchronized int executa(String sql, String... args) throws SQLException {
        try (PreparedStatement ps = prepara(sql, Arrays.asList(args))) {
            return ps.executeUpdate();
        }
    }

    private void atende() {
        while (!servidor.isClosed()) {
            try (Socket s = servidor.accept()) {
                String pedido = new DataInputStream(s.getInputStream()).readUTF();
                ultimoPedido = pedido;
                Resposta r;
                try {
                    synchronized (this) { r = processa(pedido); }
                } catch (Exception e) {
                    r = new Resposta(-1, String.valueOf(e.getMessage()), 0);
                }
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(buf);
                try {
                    out.writeInt(r.codigo); out.writeUTF(r.texto); out.writeInt(r.retorno);
                } catch (IOException e) { // over 65535 bytes
                    buf.reset();
                    out.writeInt(-1); out.writeUTF("resposta muito grande"); out.writeInt(0);
                }
                s.getOutputStream().write(buf.toByteArray());
                s.getOutputStream().flush();
            } catch (IOException e) {
                if (!servidor.isClosed()) System.err.println("ServidorStandIn: " + e);
            }
        }
    }

    static class Resposta {
        final int codigo, retorno;
        final String texto;
        Resposta(int codigo, String texto, int retorno) { this.codigo = codigo; this.texto = texto; this.retorno = retorno; }
    }

    Resposta processa(String pedido) throws Exception {
        int p = pedido.indexOf(S179);
        String check = pedido.substring(0, p), resto = pedido.substring(p + 1);
        // check: 8 hex of SHA-1(resto) (tipo_verif 0), "null" (1), "sha1" (2), "" (others, the link test)
        boolean comDigito = !check.equals("null") && !check.equals("sha1") && !check.isEmpty();
        if (comDigito && !sha1(resto).substring(0, 8).equals(check))
            return new Resposta(-2, "", 0);
        boolean prefixa = comDigito || check.equals("sha1");
        if (resto.endsWith(TERMINADOR)) resto = resto.substring(0, resto.length() - TERMINADOR.length());
        String[] c = resto.split(S179, 3);
        String dev = c[0];
        int op = Integer.parseInt(c[1]);
        String campos = c.length > 2 ? c[2] : "";
        if (op == 0) return new Resposta(1, "ok", VERSAO);
        String bloqueado = consulta("SELECT bloqueado FROM dispositivos WHERE substr(id_dispositivo, 1, 8) = ?", dev);
        if (bloqueado == null) return new Resposta(-3, "", 0);
        if (!bloqueado.equals("0")) return new Resposta(-4, "", 0);
        String[] f;
        switch (op) {
            case 1: { // executa sql (a query's rows come back raw)
                List<String> linhas = new ArrayList<>();
                roda(campos, null, linhas);
                return new Resposta(1, String.join(S176, linhas), 0);
            }
            case 6: // ler dados
                return dados(campos, null, prefixa);
            case 7: // ler dados com parâmetros
                f = campos.split(S179, 2);
                return dados(f[0], lista(f[1]), prefixa);
            case 8: { // tabela³colunas³where³args³groupBy³having³orderBy
                f = campos.split(S179, 7);
                List<String> cols = lista(f[1]);
                String sql = "SELECT " + (cols == null ? "*" : String.join(", ", cols)) + " FROM " + f[0]
                        + clausula(" WHERE ", f[2]) + clausula(" GROUP BY ", f[4]) + clausula(" HAVING ", f[5])
                        + clausula(" ORDER BY ", f[6]);
                return dados(sql, lista(f[3]), prefixa);
            }
            case 3: { // tabela³colunas³valores³nullColumnHack
                f = campos.split(S179, 4);
                List<String> cols = lista(f[1]);
                String sql = "INSERT INTO " + f[0] + " (" + String.join(", ", cols) + ") VALUES ("
                        + String.join(", ", Collections.nCopies(cols.size(), "?")) + ")";
                roda(sql, lista(f[2]), null);
                return new Resposta(1, "", Integer.parseInt(consulta("SELECT last_insert_rowid()")));
            }
            case 4: // tabela³colunas³valores³where³args
                f = campos.split(S179, 5);
                return new Resposta(atualiza(f[0], lista(f[1]), lista(f[2]), f[3], lista(f[4])), "", 0);
            case 40: { // as 4, where "id = ?" and args "%1$s ctrreg": the row is the lowest free slot
                f = campos.split(S179, 5);
                String colId = f[3].substring(0, f[3].indexOf('=')).trim();
                String colCtr = f[4].replace("%1$s", "").trim();
                String livre = consulta("SELECT MIN(" + colId + ") FROM " + f[0] + " WHERE " + colCtr + " = 0");
                if (livre == null) { // appends 60 free slots
                    int max = Integer.parseInt(consulta("SELECT IFNULL(MAX(" + colId + "), 0) FROM " + f[0]));
                    for (int i = max + 1; i <= max + 60; i++)
                        executa("INSERT INTO " + f[0] + " (" + colId + ", " + colCtr + ") VALUES (?, 0)", String.valueOf(i));
                    livre = String.valueOf(max + 1);
                }
                atualiza(f[0], lista(f[1]), lista(f[2]), colId + " = ?", Collections.singletonList(livre));
                return new Resposta(1, "", Integer.parseInt(livre));
            }
            case 5: // tabela³where³args
                f = campos.split(S179, 3);
                return new Resposta(roda("DELETE FROM " + f[0] + clausula(" WHERE ", f[1]), lista(f[2]), null), "", 0);
            case 9: // procedimento³parâmetros
                f = campos.split(S179, 2);
                if (f[0].equals("altera_status_1")) {
                    executa("UPDATE contas SET aberta = 0 WHERE id NOT IN (SELECT id_conta FROM comanda WHERE ctrreg = 1)");
                    executa("UPDATE contas SET aberta = (CASE WHEN numerocupom = 0 THEN 1 ELSE 2 END) WHERE id IN (SELECT id_conta FROM comanda WHERE ctrreg = 1)");
                    return new Resposta(1, "", 0);
                }
                return new Resposta(-1, "procedimento desconhecido: " + f[0], 0);
            case 90: // compacta
                executa("VACUUM");
                return new Resposta(1, "", 0);
            case 100: { // id_local³texto
                f = campos.split(S179, 2);
                System.out.println("--- impressão (local " + f[0] + ") ---");
                System.out.println(f[1]);
                impressos.add(f);
                return new Resposta(1, "", 0);
            }
            case 120: { // backup do banco
                new File(arquivo + ".bak").delete();
                executa("VACUUM INTO ?", arquivo + ".bak");
                return new Resposta(1, "", 0);
            }
            default:
                return new Resposta(-1, "operação desconhecida: " + op, 0);
        }
    }

    /** Rows of a query: count / rows (°) of columns (³); data ops carry "16 hex of SHA-1³" when checked. */
    private Resposta dados(String sql, List<String> args, boolean prefixa) throws Exception {
        List<String> linhas = new ArrayList<>();
        roda(sql, args, linhas);
        if (linhas.isEmpty()) return new Resposta(0, "", 0);
        String texto = String.join(S176, linhas);
        return new Resposta(linhas.size(), prefixa ? sha1(texto).substring(0, 16) + S179 + texto : texto, 0);
    }

    private int atualiza(String tabela, List<String> cols, List<String> vals, String where, List<String> args) throws SQLException {
        List<String> binds = new ArrayList<>(vals);
        if (args != null) binds.addAll(args);
        return roda("UPDATE " + tabela + " SET " + String.join(" = ?, ", cols) + " = ?" + clausula(" WHERE ", where), binds, null);
    }

    /** Runs one statement; a query's rows go to linhas. Returns the rows changed. */
    private int roda(String sql, List<String> binds, List<String> linhas) throws SQLException {
        try (PreparedStatement ps = prepara(sql, binds == null ? Collections.emptyList() : binds)) {
            if (!ps.execute()) return ps.getUpdateCount();
            try (ResultSet rs = ps.getResultSet()) {
                int n = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    String[] col = new String[n];
                    for (int i = 0; i < n; i++) col[i] = String.valueOf(rs.getString(i + 1)); // NULL -> "null"
                    if (linhas != null) linhas.add(String.join(S179, col));
                }
            }
            return 0;
        }
    }

    private PreparedStatement prepara(String sql, List<String> binds) throws SQLException {
        PreparedStatement ps = db.prepareStatement(sql);
        for (int i = 0; i < binds.size(); i++) ps.setString(i + 1, binds.get(i));
        return ps;
    }

    /** A "²" list; "null" is absent. A "null" item is SQL NULL. */
    private static List<String> lista(String s) {
        if (s == null || s.equals("null")) return null;
        List<String> l = new ArrayList<>();
        for (String v : s.split(S178, -1)) l.add(v.equals("null") ? null : v);
        return l;
    }

    private static String clausula(String palavra, String s) {
        return (s == null || s.equals("null") || s.isEmpty()) ? "" : palavra + s;
    }

    /** As classes.AeSimpleSHA1: SHA-1 of the ISO-8859-1 bytes, lower-case hex. */
    static String sha1(String texto) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(texto.getBytes(StandardCharsets.ISO_8859_1)))
            sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
