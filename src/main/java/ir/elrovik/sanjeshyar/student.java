package ir.elrovik.sanjeshyar;

// The back end's answer to a student's sign-in, with the user name of the student's teacher
public class student {
    String id, teach_id, fname, uname, pass, level, teach_uname;

    public String getId() {
        return id;
    }

    public String getTeach_id() {
        return teach_id;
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

    public String getLevel() {
        return level;
    }

    public String getTeach_uname() {
        return teach_uname;
    }
}
