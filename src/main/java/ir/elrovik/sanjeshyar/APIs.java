package ir.elrovik.sanjeshyar;

public class APIs {
    // Sent as sapi with each sign-in, so that the back end knows the request comes from this app
    public static final String LOGIN_API = "SanjeshYar-Android-Login";
}
