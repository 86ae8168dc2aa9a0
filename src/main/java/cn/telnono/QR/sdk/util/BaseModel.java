/*
 * Turns a JSON server reply into a BaseBean through GsonUtils, choosing the generic payload type
 * from the reply's status field. When the status equals BaseBean.CODE_SUCCESS or is absent, the
 * payload is read as the caller's class; otherwise it is read as EntityBean, so error replies
 * still parse. errorCode then maps a missing bean or a non-numeric status to an int.
 */
package cn.telnono.QR.sdk.util;

import cn.telnono.QR.sdk.bean.BaseBean;
import cn.telnono.QR.sdk.bean.EntityBean;
import cn.telnono.QR.sdk.main.QRErrorCode;

import com.google.gson.JsonParseException;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseModel {


    public <T> BaseBean<T> toBean(String jsonStr, Class<T> tClass) {
        return toBean(jsonStr,tClass,"yyyy-MM-dd HH:mm:ss");
    }

    protected <T> BaseBean<T> toBean(String jsonStr,Class<T> tClass, String format){
        // Blank input returns null before any parsing is attempted.
        if(StringUtil.isBlank(jsonStr)){
            return null;
        }
        // Example: with tClass Foo, a success reply is read as BaseBean<Foo>; any other status, or
        // text that is not a JSON object, is read as BaseBean<EntityBean>.
        Type baseBeanType = isSuccess(jsonStr)?generateType(BaseBean.class,tClass):generateType(BaseBean.class,EntityBean.class);
        return fromJson(jsonStr, baseBeanType,StringUtil.isBlank(format) ? "yyyy-MM-dd HH:mm:ss" : format);
    }
    public Type generateType(Class owner, Class type) {
        // Builds the parameterized type owner<type> with no enclosing type, which Gson needs to
        // fill the generic payload field.
        return $Gson$Types.newParameterizedTypeWithOwner(null,owner, type);
    }
    public Type generateType(Class owner, Type type) {
        return $Gson$Types.newParameterizedTypeWithOwner(null, owner, type);
    }
    protected <T> BaseBean<T> fromJson(String jsonStr, Type classType, String format){
        try {
            return (BaseBean<T>) GsonUtils.fromJson(jsonStr, classType,StringUtil.isBlank(format) ? "yyyy-MM-dd HH:mm:ss" : format);
        } catch (JsonParseException e) {
            // A reply that is not the expected JSON gives null, as a blank one does.
            return null;
        }
    }

    /**
     * The error code of a reply that is no success: its status as a number, or ParseResponseFailure
     * when there is no reply or its status is no number.
     */
    public static int errorCode(BaseBean bean) {
        if (bean == null) {
            return QRErrorCode.ParseResponseFailure;
        }
        try {
            // Example: a status of "401" gives 401, while "abc" or a null status makes parseInt
            // throw, which gives ParseResponseFailure.
            return Integer.parseInt(bean.status);
        } catch (NumberFormatException e) {
            return QRErrorCode.ParseResponseFailure;
        }
    }

    private Boolean isSuccess(String jsonstat){
        try {
            JSONObject jsonObject = new JSONObject(jsonstat);
            // A reply with no status field counts as success because the default passed to
            // optString is CODE_SUCCESS.
            String status = jsonObject.optString(BaseBean.FIELD_STATUS, BaseBean.CODE_SUCCESS);
            if(BaseBean.CODE_SUCCESS.equals(status)){
                return true;
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return false;
    }
}
