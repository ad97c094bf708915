/*
 * Bus event carrying the balance after a recharge; sign stays null when the one-argument
 * constructor is used.
 */
package com.solnevio.tv.event;

/**
 * 充值成功事件
 */
public class InchargeSuccessEvent {
    public int pjSilver;
   public String sign;
    public InchargeSuccessEvent(int pjSilver){
        this.pjSilver=pjSilver;
    }


    public InchargeSuccessEvent(int pjSilver, String sign) {
        this.pjSilver = pjSilver;
        this.sign = sign;
    }
}
