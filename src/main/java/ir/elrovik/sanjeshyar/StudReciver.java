/*
 * Holds one student as Strings for StudAdapter, which reads name, uname and pass; id is stored
 * without a getter.
 */
package ir.elrovik.sanjeshyar;

public class StudReciver {
    String id, name, uname, pass;

    public StudReciver(String id, String name, String uname, String pass) {
        this.id = id;
        this.name = name;
        this.uname = uname;
        this.pass = pass;
    }

    public String getName() {
        return name;
    }

    public String getUname() {
        return uname;
    }

    public String getPass() {
        return pass;
    }
}
