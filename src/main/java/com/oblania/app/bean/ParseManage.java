/*
 * Classifies a server response the same way as ApiManager.errorTest, but assigns ParseResultBean's
 * public static fields directly. It returns null on every path, so callers get the verdict only
 * from those statics.
 */
package com.oblania.app.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseManage {
    public static boolean isErrorExist;
    public static String errorCode;
    public static String resultDate;

    /**
     * 错误返回判断，结果写入ParseResultBean
     */
    public static ParseResultBean errorTest(final String response, final String apiCamel) {
        // A null response returns before any static is touched, so the previous verdict remains.
        if (response == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            // resultDate is never cleared here, so after any error a caller reading it still sees
            // the last successful payload.
            if (jsonObject.has("e")) {
                ParseResultBean.isErrorExist = true;
                ParseResultBean.errorCode = jsonObject.getString("e");
                return null;
            }

            // 判断对象或数组
            String mResultJson = jsonObject.getString(apiCamel);
            try {
                // Only element 0 is checked for e, and JSONObjectResult below re-reads the same
                // key, so a non-empty array without e in its first object becomes resultDate as
                // is.
                JSONArray jsonArray = new JSONArray(mResultJson);

                if (jsonArray.length() > 0) {
                    JSONObject jsonObjectInner = jsonArray.getJSONObject(0);
                    // 判断是否包含错误字段
                    jsonObjectInner.has("e");
                    if (jsonObjectInner.has("e")) {
                        ParseResultBean.isErrorExist = true;
                        ParseResultBean.errorCode = jsonObjectInner
                                .getString("e");
                        return null;
                    }

                    // 最终，JSONObject对象还是在
                    String JSONObjectResult = jsonObject.getString(apiCamel);

                    ParseResultBean.isErrorExist = false;
                    ParseResultBean.resultDate = JSONObjectResult;
                    return null;
                } else {
                    // An empty array is an empty result.
                    ParseResultBean.isErrorExist = false;
                    ParseResultBean.resultDate = mResultJson;
                    return null;
                }

            } catch (JSONException e) {
                // 数组转化失败，就把JSONObject对象 作为转化对象进行解析
                try {
                    JSONObject jsonObject2 = new JSONObject(mResultJson);
                    if (jsonObject2.has("e")) {
                        ParseResultBean.isErrorExist = true;
                        ParseResultBean.errorCode = jsonObject2.getString("e");
                        return null;
                    }
                    // 最终，JSONObject对象还是在
                    String JSONObjectResult = jsonObject.getString(apiCamel);

                    ParseResultBean.isErrorExist = false;
                    ParseResultBean.resultDate = JSONObjectResult;
                    return null;
                } catch (JSONException e2) {
                    // A payload that is neither an array nor an object, or an array whose first
                    // element is not an object, leaves both the flag and resultDate unchanged.
                    return null;
                }
            }

        } catch (JSONException e2) {
            // A response that is not JSON, or lacks apiCamel, is an error without a code.
            ParseResultBean.isErrorExist = true;
            ParseResultBean.errorCode = "";
            return null;
        }

    }


}
