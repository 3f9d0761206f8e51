/*
 * Holds praise and collection state, their two counts and an UpdateType saying which kind of
 * update the object describes. Flags, counts and type are set independently, so a praised flag
 * does not change praisedNum and type stays null until setType runs.
 */
package com.obrotia.redlips.data.bean.sharebuy;

public class UpdateCountBean {
    private boolean isPraised;
    private boolean isColleced;
    private int collecedNum;
    private int praisedNum;
    private UpdateType type;

    public boolean isPraised() {
        return isPraised;
    }

    public void setPraised(boolean isPraised) {
        this.isPraised = isPraised;
    }

    public boolean isColleced() {
        return isColleced;
    }

    public void setColleced(boolean isColleced) {
        this.isColleced = isColleced;
    }

    public int getCollecedNum() {
        return collecedNum;
    }

    public void setCollecedNum(int collecedNum) {
        this.collecedNum = collecedNum;
    }

    public int getPraisedNum() {
        return praisedNum;
    }

    public void setPraisedNum(int praisedNum) {
        this.praisedNum = praisedNum;
    }

    public UpdateType getType() {
        return type;
    }

    public void setType(UpdateType type) {
        this.type = type;
    }

    /**
     * Exactly two kinds, so a switch over getType() covers COLLECTION and PRAISE, plus null while
     * type is unset.
     */
    public enum UpdateType {
        COLLECTION, PRAISE
    }
}
