// Sends one push by hand, as the backend would: logs in to the local push server as "backend" and sends the
// JSON body as a chat message to ACCOUNT@xiaoniubang (e.g. user_1, or android for every device).
// Run by stubs/xmpp/push.sh (java source-file mode, Smack 3.2.1 from the local Maven repository).
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;

public class SendPush {
    public static void main(String[] args) throws Exception {
        XMPPConnection c = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "xiaoniubang"));
        c.connect();
        c.login("backend", "password", "push");
        c.getChatManager().createChat(args[0] + "@xiaoniubang", null).sendMessage(args[1]);
        Thread.sleep(500);
        c.disconnect();
        System.out.println("sent to " + args[0] + "@xiaoniubang: " + args[1]);
    }
}
