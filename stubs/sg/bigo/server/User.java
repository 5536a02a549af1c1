package sg.bigo.server;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * An account of the stand-in of the app's lbs/linkd server: its login, its profile fields (by the
 * names the app's user-info requests use) and its friends.
 */
class User {
    final int uid;
    long phone;
    /** Goes up with each change of the profile, so clients know when to fetch it again. */
    int version = 1;
    String passwordMd5;
    byte[] cookie;
    /** The mail address bound to the account (by the mail service), and whether its link was opened. */
    String email;
    boolean emailVerified;
    final Map<String, String> info = new HashMap<>();
    final Set<Integer> friends = new LinkedHashSet<>();
    final Set<Integer> blacklist = new LinkedHashSet<>();
    /** Who asked to become this user's friend, with the reason they gave. */
    final Map<Integer, String> askedBy = new HashMap<>();
    /** The phone numbers of this user's last uploaded phone book. */
    final Set<Long> contacts = new LinkedHashSet<>();
    /** The users already recommended to this one. */
    final Set<Integer> recommended = new LinkedHashSet<>();

    User(int uid, long phone) {
        this.uid = uid;
        this.phone = phone;
    }

    String nickName() {
        String n = info.get("nick_name");
        return n != null ? n : String.valueOf(phone);
    }
}
