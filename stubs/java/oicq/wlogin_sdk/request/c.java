package oicq.wlogin_sdk.request;

/** Plain stand-in for the ticket holder of the closed sign-in SDK: a (sign-in ticket), d (STGT). */
public class c {

    public byte[] a;
    public byte[] d;

    public c() {
    }
}
