package com.obrotia.redlips.data;

import com.obrotia.redlips.api.ErrorCode;

/**
 * 接口失败返回: {"code":"...","msg":"..."}
 */
public class ErrorRespBean {
    private String code;
    private String msg;
    public int number;

    public ErrorRespBean() {
    }

    public ErrorRespBean(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * 没有更多数据
     */
    public boolean isNoMoreData() {
        return ErrorCode.ERROR_CODE_NO_MORE_DATA.equals(code);
    }
}
