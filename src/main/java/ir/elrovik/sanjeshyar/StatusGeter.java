package ir.elrovik.sanjeshyar;

// A teacher's counts: students, quizzes and quiz results
public class StatusGeter {
    String studs, azmoons, azmoonsR;

    public StatusGeter(String studs, String azmoons, String azmoonsR) {
        this.studs = studs;
        this.azmoons = azmoons;
        this.azmoonsR = azmoonsR;
    }

    public String getAzmoons() {
        return azmoons;
    }
}
