package com.obrotia.redlips.data;

import java.io.Serializable;

/**
 * 接口成功返回: {"code":"0","data":...}. data 保持原始 JSON 文本, 由调用方再解析.
 * Serializable, because NetWorkManager keeps it in the HTTP cache.
 */
public class SuccessRespBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String code;
    public String data;
    public String num;
    public boolean isFromCache;

    public SuccessRespBean() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * 是一条完整的成功返回(code 为 0 且带 data)
     */
    public boolean isValid() {
        return "0".equals(code) && data != null;
    }
}
