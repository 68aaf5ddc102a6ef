/*
 * Holds one quiz for azAdapter; the pass mark and time arrive already parsed, as a float and an
 * int, and id is stored but has no getter.
 */
package ir.elrovik.sanjeshyar;

// A quiz: its name, teacher, lesson, pass mark and time in minutes
public class azGeter {
    String id, name, tName, dars;
    /**
     * A float, so the list prints it with a decimal part, such as 10.0.
     */
    float ghaboli;
    int time;

    public azGeter(String id, String name, String tName, String dars, float ghaboli, int time) {
        this.id = id;
        this.name = name;
        this.tName = tName;
        this.dars = dars;
        this.ghaboli = ghaboli;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public String getTName() {
        return tName;
    }

    public String getDars() {
        return dars;
    }

    public float getGhaboli() {
        return ghaboli;
    }

    public int getTime() {
        return time;
    }
}
