// Stand-in of the host platform: the current user, set by the host's part.
package kd.bos.context;

public class RequestContext {

    private static final RequestContext CURRENT = new RequestContext();

    private long currUserId;
    private String userName;

    public static RequestContext get() {
        return CURRENT;
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUser(long userId, String userName) {
        this.currUserId = userId;
        this.userName = userName;
    }
}
