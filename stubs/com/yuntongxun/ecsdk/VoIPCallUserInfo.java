/* Stand-in for the Yuntongxun VoIP SDK's VoIPCallUserInfo (stubs/, not the real SDK): the caller's
 * nickname and phone number sent with a call; the stand-in sends nothing. */
package com.yuntongxun.ecsdk;

public class VoIPCallUserInfo {
    private String nickName;
    private String phoneNumber;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
