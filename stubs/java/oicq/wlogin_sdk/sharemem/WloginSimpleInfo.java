package oicq.wlogin_sdk.sharemem;

/** Plain stand-in for the account facts of the closed sign-in SDK: a (account number), e (nick). */
public class WloginSimpleInfo {

    public long a;
    public byte[] e;

    public WloginSimpleInfo() {
    }
}
