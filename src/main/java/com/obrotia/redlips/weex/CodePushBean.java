/*
 * Holds per-page code-push state (pending and deployed paths and URLs, plus a list of failed URLs)
 * keyed by the page name given at construction. Each setter stores its field and then hands the
 * whole bean to the application object through save, so every change is pushed there at once. Each
 * getter first runs init, which calls read only until the bean is marked initialised.
 */
package com.obrotia.redlips.weex;

import com.obrotia.redlips.activity.BaseApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CodePushBean implements Serializable {

    /**
     * The page name is the key that save passes to the application, and it cannot change after
     * construction.
     */
    public CodePushBean(String pageName) {
        this.pageName = pageName;
    }

    private String pageName;

    /**
     * Only marks the bean as initialised and loads nothing, so getters return whatever this
     * instance last had set.
     */
    public void read() {
        hasInit = true;
    }

    public void save(CodePushBean codePushBean) {
        BaseApplication.getInstance().setCodePushBean(codePushBean, pageName);
    }

    private boolean hasInit = false;

    private void init() {
        if (!hasInit) {
            read();
        }
    }

    public String getPendingPath() {
        init();
        return pendingPath;
    }

    public void setPendingPath(String pendingPath) {
        this.pendingPath = pendingPath;
        save(this);
    }

    public String getPendingURL() {
        init();
        return PendingURL;
    }

    public void setPendingURL(String pendingURL) {
        PendingURL = pendingURL;
        save(this);
    }

    public String getDeployPath() {
        init();
        return deployPath;
    }

    public void setDeployPath(String deployPath) {
        this.deployPath = deployPath;
        save(this);
    }

    public String getDeployURL() {
        init();
        return deployURL;
    }

    public void setDeployURL(String deployURL) {
        this.deployURL = deployURL;
        save(this);
    }

    /**
     * Returns the live list, so adding to it directly changes the bean without calling save;
     * setFailedURL is the path that gets the change stored.
     */
    public List<String> getFailedURL() {
        init();
        return failedURL;
    }

    public void setFailedURL(List<String> failedURL) {
        this.failedURL = failedURL;
        save(this);
    }

    private String pendingPath;
    private String PendingURL;
    private String deployPath;
    private String deployURL;
    /**
     * Starts empty rather than null, so getFailedURL returns null only after setFailedURL(null).
     */
    private List<String> failedURL = new ArrayList<>();

    @Override
    public String toString() {
        return pageName + "{" +
                "pendingPath='" + pendingPath + '\'' +
                ", PendingURL='" + PendingURL + '\'' +
                ", deployPath='" + deployPath + '\'' +
                ", deployURL='" + deployURL + '\'' +
                ", failedURL=" + failedURL +
                '}';
    }
}
