/*
 * Wraps a response code and a data payload. The payload holds a remark, an untyped text list,
 * instruction text and icon/text tags, each reached through plain getters and setters with no
 * checks.
 */
package com.obrotia.redlips.bean.goods;

import java.util.List;

public class GoodsSetting {

    private int code;
    private DataEntity data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private String remark;
        /**
         * Element type is left open as List<?>, so items come back as Object and need a type check
         * or cast before use; setTxts accepts a list of any type.
         */
        private List<?> txts;
        private String instructionm;
        private List<TagsEntity> tags;

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setTxts(List<?> txts) {
            this.txts = txts;
        }

        public void setInstructionm(String instructionm) {
            this.instructionm = instructionm;
        }

        public void setTags(List<TagsEntity> tags) {
            this.tags = tags;
        }

        public String getRemark() {
            return remark;
        }

        public List<?> getTxts() {
            return txts;
        }

        public String getInstructionm() {
            return instructionm;
        }

        public List<TagsEntity> getTags() {
            return tags;
        }

        /**
         * One tag pairs an icon with its text; both stay null until set.
         */
        public static class TagsEntity {

            private String icon;
            private String text;

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getIcon() {
                return icon;
            }

            public String getText() {
                return text;
            }
        }
    }
}
