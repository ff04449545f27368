package net.sydetro;

public class mainStateCls {

    private String stateId;
    private String state_title;
    private String state_date;


    public String getStateId() {
        return stateId;
    }
    public void setStateId(String id) {
        this.stateId = id;
    }
    public String getState_title() {
        return state_title;
    }
    public void setState_title(String state_title) {
        this.state_title = state_title;
    }
    public String getState_date() {
        return state_date;
    }
    public void setState_date(String state_date) {
        this.state_date = state_date;
    }
}
