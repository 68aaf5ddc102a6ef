/*
 * Gathers the back end's base URL and the script names that callers append to it, as in
 * AppUrls.home + AppUrls.login. home is computed once, when the class first loads, so changing the
 * property afterwards leaves it as it was.
 */
package ir.elrovik.sanjeshyar;

public class AppUrls {
    // The back end's base URL; a run points it elsewhere with -Dsanjeshyar.home=...
    public static final String home = System.getProperty("sanjeshyar.home", "http://files.example/SanjeshYar/Android/");

    public static final String login = "Login.php";
    public static final String AddStuds = "AddStuds.php";
    public static final String ShowStuds = "ShowStuds.php";
    public static final String ShowStudsByType = "ShowStudsByType.php";
    public static final String AddAzmoon = "AddAzmoon.php";
    public static final String SendAdminStatus = "SendAdminStatus.php";
    public static final String ChangeAdminPass = "ChangeAdminPass.php";
    public static final String SendMessage = "SendMessage.php";
    public static final String ShowMessage = "ShowMessage.php";
    public static final String ShowInbox = "ShowInbox.php";
}
