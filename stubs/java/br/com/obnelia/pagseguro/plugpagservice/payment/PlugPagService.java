// Stand-in for the payment service app's PlugPagService (another app on the terminal): a Messenger
// service that carries out each operation on the request Intent and its own state, with no acquirer.
package br.com.obnelia.pagseguro.plugpagservice.payment;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlugPagService extends Service {
    static final String UPDATE = "br.com.obnelia.pagseguro.PLUG_PAG_UPDATE_ACTION";
    static final String POST_OPERATION = "br.com.obnelia.pagseguro.PLUG_PAG_POST_OPERATION_ACTION";

    /** A transaction the service made: payments, pre-authorisations and their later states. */
    public static class Transaction {
        public final String code, id, amount, pan;
        public final boolean preAuto, keyed;
        public boolean voided, effectuated, cancelled;
        Transaction(String code, String id, int amount, String pan, boolean preAuto, boolean keyed) {
            this.code = code; this.id = id; this.amount = String.valueOf(amount); this.pan = pan; this.preAuto = preAuto; this.keyed = keyed;
        }
    }

    // The terminal's state. The card is the one the customer presents at the reader.
    public String activationCode, cardNumber = "5031433215406351", cardHolder = "CLIENTE TESTE";
    /**
     * In this stub, paperLoaded is only this field and no printer is sensed, so a print fails with
     * -1040 only when a test clears it.
     */
    public boolean authenticated, permissionsGranted = true, paperLoaded = true, printActionListener;
    public long cardReadMillis;
    public int remoteConfigVersion, lastPrintAction = -1;
    public String lastPrintPhone;
    /** The merchant's profile as the service keeps it (PP_COMPANYNAME, PP_CITY, PP_EMAIL, ...). */
    public final Bundle profile = new Bundle();
    public final List<Transaction> transactions = new ArrayList<>();
    public final List<String> smsSent = new ArrayList<>();
    public final List<Integer> capabilities = new ArrayList<>(List.of(0, 1, 3));
    public final List<String> softwareCapabilities = new ArrayList<>(List.of("209/100", "214/1001"));
    public final Map<String, Integer> style = new LinkedHashMap<>();
    public String[] subAcquirer;
    private volatile Thread busy;
    private volatile boolean aborted;
    private HandlerThread thread;

    @Override
    public IBinder onBind(Intent intent) {
        thread = new HandlerThread("PlugPagService");
        thread.start();
        // Each request runs on a thread of its own, so a call can come while a payment goes on.
        return new Messenger(new Handler(thread.getLooper(), msg -> {
            Message request = Message.obtain(msg);
            new Thread(() -> answer(request)).start();
            return true;
        })).getBinder();
    }

    void answer(Message msg) {
        Intent in = (Intent) msg.obj;
        Bundle out = new Bundle();
        System.out.println("PlugPagService: op " + msg.what + " from " + in.getStringExtra("PP_APP_NAME"));
        try {
            operation(msg.what, in, msg.replyTo, out);
        } catch (Failure f) {
            out.clear();
            out.putString("PP_ERROR_CODE", String.valueOf(f.code));
            out.putString("PP_MESSAGE", f.getMessage());
        }
        if (msg.replyTo != null) reply(msg.replyTo, POST_OPERATION, out);
    }

    static class Failure extends RuntimeException {
        final int code;
        Failure(int code, String message) { super(message); this.code = code; }
    }

    private void operation(int op, Intent in, Messenger to, Bundle out) {
        switch (op) {
            case 1: case 36: payment(in, to, out, op == 36); break;
            case 2: {
                Transaction t = find(in, false);
                if (t.voided) throw new Failure(-1051, "Transação já estornada");
                run(to, new int[]{0, 2, 5, 18, 7, 8}, in.getBooleanExtra("PP_PRINT_RECEIPT", false));
                t.voided = true;
                put(out, t);
                break;
            }
            case 3:
                activated();
                out.putAll(profile);
                break;
            case 4: case 101: {
                String code = op == 101 ? "PAGBANK" : in.getStringExtra("PP_ACTIVATION_CODE");
                if (code == null || code.trim().isEmpty()) throw new Failure(-1033, "Código de ativação inválido");
                events(to, new int[]{27, 28, 15});
                activationCode = code;
                authenticated = true;
                out.putInt("PP_RESULT", 0);
                break;
            }
            case 5:
                if (activationCode == null || !activationCode.equals(in.getStringExtra("PP_ACTIVATION_CODE")))
                    throw new Failure(-1033, "Código de ativação não confere");
                activationCode = null;
                authenticated = false;
                out.putInt("PP_RESULT", 0);
                break;
            case 7: case 15: {
                Transaction last = last();
                out.putInt("PP_STEP", print(to, 1));
                out.putInt("PP_RESULT", paperLoaded ? 0 : -1040);
                if (!paperLoaded) { out.putString("PP_MESSAGE", "Sem papel"); out.putString("PP_PRINT_ERROR_CODE", "-1040"); }
                System.out.println("PlugPagService: reprint of " + last.code + (op == 7 ? " (customer)" : " (establishment)"));
                break;
            }
            case 8: authenticated = false; break;
            case 9: case 43: installments(in, out, op == 43); break;
            case 10: out.putBoolean("PP_RESULT", activationCode != null && authenticated); break;
            case 13:
                Thread running = busy;
                aborted = running != null;
                out.putInt("PP_RESULT", running != null ? 0 : -1);
                break;
            case 17: put(out, last()); break;
            case 18: out.putBoolean("PP_RESULT", capabilities.contains(in.getIntExtra("PP_CAPABILITY", -1))); break;
            case 99: out.putBoolean("PP_RESULT", softwareCapabilities.contains(in.getIntExtra("PP_CAPABILITY", -1) + "/" + in.getIntExtra("PP_CAPABILITY_MODE", -1))); break;
            case 19: {
                String phone = in.getStringExtra("PP_PHONE_NUMBER");
                // No SMS leaves this stub: a phone of 10 or 11 digits that names a known code and
                // id is only appended to smsSent.
                boolean sent = phone != null && phone.matches("\\d{10,11}") && has(in);
                if (sent) smsSent.add(phone + " " + in.getStringExtra("PP_TRANSACTION_CODE"));
                out.putBoolean("PP_RESULT", sent);
                break;
            }
            case 25:
                Transaction read = last();
                out.putString("PP_RESULT", "0");
                out.putString("PP_BIN", read.pan.substring(0, 6));
                out.putString("PP_HOLDER", read.pan.substring(read.pan.length() - 4));
                out.putString("PP_CARD_HOLDER", read.keyed ? "" : cardHolder);
                break;
            case 37: {
                Transaction t = find(in, true);
                if (t.effectuated || t.cancelled) throw new Failure(-1050, "Pré-autorização encerrada");
                if (in.getIntExtra("PP_AMOUNT", 0) > Integer.parseInt(t.amount)) throw new Failure(-1031, "Valor acima do autorizado");
                t.effectuated = true;
                put(out, t);
                break;
            }
            case 38: {
                Transaction t = find(in, true);
                if (t.effectuated || t.cancelled) throw new Failure(-1050, "Pré-autorização encerrada");
                t.cancelled = true;
                put(out, t);
                break;
            }
            case 39: case 46: {
                Transaction t = in.getStringExtra("PP_TRANSACTION_CODE") == null ? lastPreAuto(op == 46) : find(in, true);
                if (op == 46 && !t.keyed) throw new Failure(-1050, "Pré-autorização não digitada");
                put(out, t);
                break;
            }
            case 45: {
                List<String> codes = new ArrayList<>(), ids = new ArrayList<>(), amounts = new ArrayList<>();
                for (Transaction t : transactions)
                    if (t.preAuto && !t.effectuated && !t.cancelled) { codes.add(t.code); ids.add(t.id); amounts.add(t.amount); }
                out.putInt("PP_RESULT", 0);
                out.putStringArray("PP_TRANSACTION_CODES", codes.toArray(new String[0]));
                out.putStringArray("PP_TRANSACTION_IDS", ids.toArray(new String[0]));
                out.putStringArray("PP_AMOUNTS", amounts.toArray(new String[0]));
                break;
            }
            case 40: out.putBoolean("PP_RESULT", busy != null); break;
            case 41:
                // Without a reply address it is the answer to a print action (PlugPag.doPrintAction).
                if (to == null) {
                    lastPrintAction = in.getIntExtra("PP_PRINT_ACTION", -1);
                    lastPrintPhone = in.getStringExtra("PP_PHONE_NUMBER");
                } else {
                    printActionListener = in.getIntExtra("PP_PRINT_ACTION", 0) == 1;
                }
                out.putInt("PP_RESULT", 0);
                break;
            case 42: {
                Bundle extras = in.getExtras();
                for (String key : extras.keySet())
                    if ((key.contains("COLOR") || key.contains("BACKGROUND")) && !key.startsWith("PP_LAYOUT"))
                        style.put(key, extras.getInt(key));
                out.putBoolean("PP_RESULT", !style.isEmpty());
                break;
            }
            case 103: {
                String document = in.getStringExtra("PP_SUB_ACQUIRER_DOCUMENT");
                if (document == null || !document.matches("\\d{11}|\\d{14}")) throw new Failure(-1054, "Documento da subadquirente inválido");
                events(to, new int[]{27, 28});
                subAcquirer = new String[]{in.getStringExtra("PP_SUB_ACQUIRER_NAME"), document, in.getStringExtra("PP_SUB_ACQUIRER_MERCHANT_CODE")};
                out.putInt("PP_RESULT", 0);
                break;
            }
            case 104: out.putBoolean("PP_RESULT", subAcquirer != null); subAcquirer = null; break;
            case 105: out.putBoolean("PP_RESULT", subAcquirer != null); break;
            case 106:
                out.putInt("PP_RESULT", subAcquirer != null ? 0 : -1);
                if (subAcquirer != null) {
                    out.putString("PP_SUB_ACQUIRER_NAME", subAcquirer[0]);
                    out.putString("PP_SUB_ACQUIRER_DOCUMENT", subAcquirer[1]);
                    out.putString("PP_SUB_ACQUIRER_MERCHANT_CODE", subAcquirer[2]);
                }
                break;
            // In this stub, remote configuration only checks activation and counts up
            // remoteConfigVersion; nothing is fetched.
            case 203: activated(); remoteConfigVersion++; out.putInt("PP_RESULT", 0); break;
            default: throw new Failure(-1049, "Operação " + op + " não suportada");
        }
    }

    private synchronized void claim() {
        if (busy != null) throw new Failure(-1047, "Transação em andamento");
        busy = Thread.currentThread();
        aborted = false;
    }

    private void payment(Intent in, Messenger to, Bundle out, boolean preAuto) {
        activated();
        int amount = in.getIntExtra("PP_AMOUNT", 0);
        if (amount <= 0) throw new Failure(-1031, "Valor inválido");
        String pan = in.getStringExtra("PP_PAN");
        if (pan != null && !pan.matches("\\d{13,19}")) throw new Failure(-1059, "Cartão inválido");
        claim();
        try {
            events(to, new int[]{0});
            // The customer takes cardReadMillis to present the card; an abort ends the wait.
            for (long waited = 0; pan == null && waited < cardReadMillis && !aborted; waited += 10) sleep(10);
            if (aborted) throw new Failure(-1028, "Operação cancelada");
            events(to, pan == null ? new int[]{2, 3, 5} : new int[]{5});
            int n = transactions.size() + 1;
            // In this stub, no authoriser approves the sale. The code is the transaction count
            // padded to 12 digits and the id is the count times 7919 padded to 8, so the third
            // sale gets 000000000003 and 00023757.
            Transaction t = new Transaction(String.format("%012d", n), String.format("%08d", n * 7919), amount, pan == null ? cardNumber : pan, preAuto, pan != null);
            transactions.add(t);
            events(to, pan == null ? new int[]{18, 7, 8} : new int[]{18});
            if (printActionListener) sendBroadcast(new Intent("br.com.obnelia.pagseguro.plugpagservice.PRINT_LISTENER").putExtra("PP_PRINT_ACTION", 1));
            else if (in.getBooleanExtra("PP_PRINT_RECEIPT", false)) print(to, 1);
            events(to, new int[]{4});
            put(out, t);
        } finally {
            busy = null;
        }
    }

    private void run(Messenger to, int[] codes, boolean receipt) {
        claim();
        try {
            events(to, codes);
            if (receipt) print(to, 1);
        } finally {
            busy = null;
        }
    }

    private void installments(Intent in, Bundle out, boolean withTotal) {
        int amount = Integer.parseInt(in.getStringExtra("PP_PAYMENT_AMOUNT"));
        int type = in.getIntExtra("PP_PAYMENT_INSTALLMENT_TYPE", 2);
        if (amount <= 0) throw new Failure(-1031, "Valor inválido");
        List<String> text = new ArrayList<>();
        List<int[]> rows = new ArrayList<>();
        for (int q = 1; q <= (type == 1 ? 1 : 12); q++) {
            // The buyer pays 2.99% a month on instalments; the seller's instalments keep the amount.
            int total = type == 3 && q > 1 ? (int) Math.round(amount * Math.pow(1.0299, q)) : amount;
            int each = (total + q - 1) / q;
            if (q > 1 && each < 500) break;
            rows.add(new int[]{q, each, total});
            text.add(String.format("%dx R$ %d,%02d", q, each / 100, each % 100));
        }
        if (!withTotal) { out.putStringArray("PP_INSTALLMENTS", text.toArray(new String[0])); return; }
        int[][] cols = new int[3][rows.size()];
        for (int i = 0; i < rows.size(); i++) for (int c = 0; c < 3; c++) cols[c][i] = rows.get(i)[c];
        out.putIntArray("PP_INSTALLMENT_QUANTITIES", cols[0]);
        out.putIntArray("PP_INSTALLMENT_AMOUNTS", cols[1]);
        out.putIntArray("PP_INSTALLMENT_TOTALS", cols[2]);
    }

    private void activated() {
        if (activationCode == null) throw new Failure(-1036, "Terminal não ativado");
    }

    private Transaction last() {
        for (int i = transactions.size() - 1; i >= 0; i--)
            if (!transactions.get(i).preAuto && !transactions.get(i).voided) return transactions.get(i);
        throw new Failure(-1018, "Sem transação aprovada");
    }

    private Transaction lastPreAuto(boolean keyed) {
        for (int i = transactions.size() - 1; i >= 0; i--)
            if (transactions.get(i).preAuto && (!keyed || transactions.get(i).keyed)) return transactions.get(i);
        throw new Failure(-1050, "Sem pré-autorização");
    }

    private boolean has(Intent in) {
        for (Transaction t : transactions)
            if (t.code.equals(in.getStringExtra("PP_TRANSACTION_CODE")) && t.id.equals(in.getStringExtra("PP_TRANSACTION_ID"))) return true;
        return false;
    }

    private Transaction find(Intent in, boolean preAuto) {
        for (Transaction t : transactions)
            if (t.preAuto == preAuto && t.code.equals(in.getStringExtra("PP_TRANSACTION_CODE")) && t.id.equals(in.getStringExtra("PP_TRANSACTION_ID"))) return t;
        throw new Failure(preAuto ? -1050 : -1018, "Transação não encontrada");
    }

    private void put(Bundle out, Transaction t) {
        out.putInt("PP_RESULT", 0);
        out.putString("PP_TRANSACTION_CODE", t.code);
        out.putString("PP_TRANSACTION_ID", t.id);
        out.putString("PP_AMOUNT", t.amount);
        // In this stub, nationality is guessed from a PAN that starts with 4, not taken from
        // issuer data.
        out.putString("PP_CARD_ISSUER_NATIONALITY", t.pan.startsWith("4") ? "INTERNATIONAL" : "NATIONAL");
    }

    private void events(Messenger to, int[] codes) {
        for (int code : codes) {
            Bundle b = new Bundle();
            b.putString("PP_ACTION", "PP_ACTION_UPDATE_MESSAGE");
            b.putInt("PP_CODE", code);
            b.putString("PP_MESSAGE", "");
            reply(to, UPDATE, b);
        }
    }

    /** Prints a receipt of the given number of copies, one step each; returns the steps printed. */
    private int print(Messenger to, int copies) {
        // Nothing is printed in this stub: each copy only sends a PP_ACTION_PRINT update. When
        // paperLoaded is false, the first step reports -1040 and 0 is returned.
        for (int step = 1; step <= copies; step++) {
            Bundle b = new Bundle();
            b.putString("PP_ACTION", "PP_ACTION_PRINT");
            b.putInt("PP_STEP", step);
            b.putInt("PP_RESULT", paperLoaded ? 0 : -1040);
            if (!paperLoaded) { b.putString("PP_ERROR_MESSAGE", "Sem papel"); b.putString("PP_ERROR_CODE", "-1040"); }
            reply(to, UPDATE, b);
            if (!paperLoaded) return step - 1;
        }
        return copies;
    }

    private static void sleep(long millis) {
        try { Thread.sleep(millis); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    static void reply(Messenger to, String action, Bundle extras) {
        if (to == null) return;
        try {
            to.send(Message.obtain(null, 0, new Intent(action).putExtras(extras)));
        } catch (RemoteException e) {
            System.out.println("PlugPagService: caller gone");
        }
    }

    @Override
    public void onDestroy() {
        if (thread != null) thread.quitSafely();
    }
}
