package com.obrotia.redlips.data;

/**
 * vip and temptation_info are separate nested objects. Either one stays null when it is not set.
 */
public class GoodsPayStatusBean {

    private int o_status;

    private double total;

    private VipBean vip;

    /**
     * The field name and its type differ: temptation_info holds a NoVipBean.
     */
    private NoVipBean temptation_info;

    public int getO_status() {
        return o_status;
    }

    public void setO_status(int o_status) {
        this.o_status = o_status;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public VipBean getVip() {
        return vip;
    }

    public void setVip(VipBean vip) {
        this.vip = vip;
    }

    public NoVipBean getTemptation_info() {
        return temptation_info;
    }

    public void setTemptation_info(NoVipBean temptation_info) {
        this.temptation_info = temptation_info;
    }

    /**
     * cash_back and point are strings, so any arithmetic on them needs parsing first.
     */
    public static class VipBean {
        private String cash_back;
        private String point;

        public String getCash_back() {
            return cash_back;
        }

        public void setCash_back(String cash_back) {
            this.cash_back = cash_back;
        }

        public String getPoint() {
            return point;
        }

        public void setPoint(String point) {
            this.point = point;
        }
    }

    /**
     * There are two separate jump targets, jump_url and register_jump_url. cash_back is a string
     * here too.
     */
    public static class NoVipBean {
        private String jump_url;
        private String cash_back;
        private String register_jump_url;

        public String getRegister_jump_url() {
            return register_jump_url;
        }

        public void setRegister_jump_url(String register_jump_url) {
            this.register_jump_url = register_jump_url;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }

        public String getCash_back() {
            return cash_back;
        }

        public void setCash_back(String cash_back) {
            this.cash_back = cash_back;
        }
    }
}
