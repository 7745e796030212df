/*
 * Carries a deposit-related action string, an int type and an optional Deposit object as one event
 * value.
 */
package com.obtenex.app.bean.event;

import com.obtenex.app.bean.BaseEvent;
import com.obtenex.app.bean.Deposit;

public class DepositEvent extends BaseEvent {
    /**
     * Reads 0 when built with the one-argument constructor.
     */
    private int type;
    /**
     * Null unless setDeposit is called; neither constructor fills it.
     */
    private Deposit deposit;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public DepositEvent(String action) {
        this.action = action;
    }

    public DepositEvent(String action, int type) {
        this.type = type;
        this.action = action;
    }


    public Deposit getDeposit() {
        return deposit;
    }

    public void setDeposit(Deposit deposit) {
        this.deposit = deposit;
    }
}
