package sg.bigo.server;

import com.sun.net.httpserver.HttpExchange;
import com.yy.iheima.util.BindMailApi;
import com.yy.sdk.util.NetworkUtil;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The mail service of the stand-in of the app's HTTP servers (BindMailApi's bindmail.php and
 * password.php): a mail address bound to or unbound from the account that the uid and its login
 * cookie name (an address bound to another account is a conflict), and a new password for the
 * account an address is bound to. Each mail it would send goes to the log, as
 * "mail to ADDRESS: TEXT", with the link (confirm.php, served here) that finishes the step.
 */
class Mail {
    /** A step that waits for its mail's link to be opened; it gives the text of the page. */
    interface Step {
        String run();
    }

    private final StubServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Step> steps = new HashMap<>();

    Mail(final StubServer server, HttpServices http) {
        this.server = server;
        http.on("/bindmail/bindmail.php", new HttpServices.Page() {
            @Override
            public void handle(HttpExchange ex, Map<String, String> query, byte[] body) throws IOException {
                final User u = server.accounts.get((int) Long.parseLong(query.get("uid")));
                final String email = query.get("email");
                byte[] cookie = HttpServices.base64(query.get("cookie"));
                byte[] account = HttpServices.base64(query.get("account"));
                if (u == null || cookie == null || !Arrays.equals(u.cookie, cookie) || email == null || !email.contains("@")) {
                    HttpServices.answer(ex, BindMailApi.CODE_BAD_REQUEST, "text/plain", "bad request");
                    return;
                }
                String name = account == null ? String.valueOf(u.phone) : new String(account, StandardCharsets.UTF_8);
                if ("1".equals(query.get("opt"))) {
                    if (!email.equalsIgnoreCase(u.email)) {
                        HttpServices.answer(ex, BindMailApi.CODE_BAD_REQUEST, "text/plain", email + " is not bound to the account");
                        return;
                    }
                    mail(ex, email, "unbind this address from the account " + name, new Step() {
                        @Override
                        public String run() {
                            if (email.equalsIgnoreCase(u.email)) {
                                u.email = null;
                                u.emailVerified = false;
                            }
                            return email + " is not bound to uid " + u.uid + " any more.";
                        }
                    });
                } else {
                    for (User other : server.accounts.all()) {
                        if (other != u && email.equalsIgnoreCase(other.email)) {
                            HttpServices.answer(ex, BindMailApi.CODE_CONFLICT, "text/plain", email + " is bound to another account");
                            return;
                        }
                    }
                    u.email = email;
                    u.emailVerified = false;
                    mail(ex, email, "bind this address to the account " + name, new Step() {
                        @Override
                        public String run() {
                            u.emailVerified = email.equalsIgnoreCase(u.email);
                            return email + (u.emailVerified ? " is bound to uid " : " was replaced on uid ") + u.uid + ".";
                        }
                    });
                }
                HttpServices.answer(ex, BindMailApi.CODE_OK, "text/plain", "mail sent");
            }
        });
        http.on("/bindmail/password.php", new HttpServices.Page() {
            @Override
            public void handle(HttpExchange ex, Map<String, String> query, byte[] body) throws IOException {
                String email = query.get("email");
                User bound = null;
                for (User each : server.accounts.all()) {
                    if (each.emailVerified && email != null && email.equalsIgnoreCase(each.email)) {
                        bound = each;
                    }
                }
                if (bound == null) {
                    HttpServices.answer(ex, BindMailApi.CODE_NO_CONTENT, "text/plain", "");
                    return;
                }
                final User u = bound;
                mail(ex, email, "set a new password of the account " + u.phone, new Step() {
                    @Override
                    public String run() {
                        String password = String.format("%08d", random.nextInt(100000000));
                        u.passwordMd5 = NetworkUtil.md5(password).toLowerCase();
                        return "The new password of the account " + u.phone + " is " + password + ".";
                    }
                });
                HttpServices.answer(ex, BindMailApi.CODE_OK, "text/plain", "mail sent");
            }
        });
        http.on("/bindmail/confirm.php", new HttpServices.Page() {
            @Override
            public void handle(HttpExchange ex, Map<String, String> query, byte[] body) throws IOException {
                Step step = steps.remove(query.get("token"));
                if (step == null) {
                    HttpServices.answer(ex, 404, "text/plain", "This link is not known or was used.");
                    return;
                }
                String page = step.run();
                server.log("mail link opened: " + page);
                HttpServices.answer(ex, BindMailApi.CODE_OK, "text/plain", page);
            }
        });
    }

    /** Writes to the log the mail to the address with the link that runs step. */
    private void mail(HttpExchange ex, String to, String what, Step step) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = String.format("%032x", new BigInteger(1, bytes));
        steps.put(token, step);
        server.log("mail to " + to + ": Open " + HttpServices.base(ex) + "/bindmail/confirm.php?token=" + token
                + " to " + what + ".");
    }
}
