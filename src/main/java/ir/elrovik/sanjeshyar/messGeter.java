/*
 * Holds one message's id, text and date as Strings; id has no getter.
 */
package ir.elrovik.sanjeshyar;

public class messGeter {
    String id, mess, date;

    public messGeter(String id, String mess, String date) {
        this.id = id;
        this.mess = mess;
        this.date = date;
    }

    public String getMess() {
        return mess;
    }

    public String getDate() {
        return date;
    }
}
