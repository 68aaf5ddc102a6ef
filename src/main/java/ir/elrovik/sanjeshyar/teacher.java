package ir.elrovik.sanjeshyar;

// The back end's answer to a teacher's sign-in
public class teacher {
    String id, fname, uname, pass;

    public String getId() {
        return id;
    }

    public String getFname() {
        return fname;
    }

    public String getUname() {
        return uname;
    }

    public String getPass() {
        return pass;
    }
}
