/*
 * Parses the raw string returned after an Alipay payment into resultStatus, result and memo. The
 * constructor splits on semicolons and reads each key={value} segment with gatValue.
 */
package com.garrovio.freesdk.alipay;

/**
 * 支付宝返回的结果信息
 * {resultStatus={...};memo={...};result={...}}
 */

public class YLAlipayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public String getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public YLAlipayResult(String rawResult) {

        try {
            String[] resultParams = rawResult.split(";");
            for (String resultParam : resultParams) {
                if (resultParam.startsWith("resultStatus")) {
                    resultStatus = gatValue(resultParam, "resultStatus");
                }
                if (resultParam.startsWith("result")) {
                    result = gatValue(resultParam, "result");
                }
                if (resultParam.startsWith("memo")) {
                    memo = gatValue(resultParam, "memo");
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null rawResult, is printed, and fields not yet parsed stay
            // null.
            e.printStackTrace();
        }
    }

    public String gatValue(String content, String key) {
        String prefix = key + "={";
        // Takes the text after "key={" up to the last "}" in the segment; for example "memo={ok}"
        // with key memo gives "ok".
        return content.substring(content.indexOf(prefix) + prefix.length(),
                content.lastIndexOf("}"));
    }
}
