/*
 * Plain holder for one fee line: a note, an amount and its currency, all Strings, so the amount is
 * kept as text and never parsed here.
 */
package net.sydetro;

public class feesCls {

    private String note;
    private String money;
    private String currency;

    public String getNote() {
        return note;
    }
    public void setNote(String note) {
        this.note = note;
    }

    public String getMoney() {
        return money;
    }
    public void setMoney(String money) {
        this.money = money;
    }

    public String getCurrency() {
        return currency;
    }
    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
