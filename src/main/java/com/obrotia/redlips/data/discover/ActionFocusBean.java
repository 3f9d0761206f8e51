package com.obrotia.redlips.data.discover;

public class ActionFocusBean {
    private Integer rank;
    private String icon;
    private String actionName;
    private String contentNumber;
    private String focusNumber;
    private Boolean focusStatus;
    private String universalNavigator;

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getContentNumber() {
        return contentNumber;
    }

    public void setContentNumber(String contentNumber) {
        this.contentNumber = contentNumber;
    }

    public String getFocusNumber() {
        return focusNumber;
    }

    public void setFocusNumber(String focusNumber) {
        this.focusNumber = focusNumber;
    }

    public Boolean getFocusStatus() {
        return focusStatus;
    }

    public void setFocusStatus(Boolean focusStatus) {
        this.focusStatus = focusStatus;
    }

    public String getUniversalNavigator() {
        return universalNavigator;
    }

    public void setUniversalNavigator(String universalNavigator) {
        this.universalNavigator = universalNavigator;
    }
}
