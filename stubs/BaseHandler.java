// Stand-in for the phone's SMS billing service, which can't be had here.
// It sends nothing and always answers unpaid; only a test's own call may set paid.
public abstract class BaseHandler {

    protected boolean paid;
    protected String number;
    protected String code;

    // Starts a payment: the SMS would go out on its own thread
    public void sendPayment(String number, String code) {
        this.number = number;
        this.code = code;
        new Thread((Runnable) this).start();
    }

    // Whether an SMS can be sent: never here
    public boolean isReady() {
        return false;
    }

    // Whether the game still has to be bought
    public boolean isRequired() {
        return !paid;
    }

    // The send itself: nothing goes out, so the game stays unpaid
    public void run() {
        closeGame();
    }

    public abstract void closeGame();
}
