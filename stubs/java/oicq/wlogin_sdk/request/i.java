package oicq.wlogin_sdk.request;

/**
 * Plain stand-in for the listener type of the closed sign-in SDK: the callbacks the app
 * overrides, empty here. The int is the SDK's return code (0 signed in, 1 wrong password, 2 a code
 * picture is needed).
 */
public class i {

    public i() {
    }

    public void a() {
    }

    public void a(int reason) {
    }

    public void a(Exception ex) {
    }

    public void a(c sig, int ret) {
    }

    public void b(c sig, int ret) {
    }

    public void c(c sig, int ret) {
    }
}
