package e.g.c.p1;

/** Stand-in for an ironSource error (see e.g.c.h0). */
public class c_2 {

    private final int code;
    private final String message;

    public c_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
