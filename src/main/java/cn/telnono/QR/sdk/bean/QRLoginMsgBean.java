/*
 * Groups one platform name with that platform's user records. This class and its nested user type
 * are both Serializable, so the whole object can be serialized. The list starts empty rather than
 * null.
 */
package cn.telnono.QR.sdk.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class QRLoginMsgBean implements Serializable {

    public String PlatformName;
    public ArrayList<PlatformUserBean> platformUserBeanArrayList = new ArrayList<>();

    public static class PlatformUserBean implements Serializable {

        public String name;
        public String enterpriseName;
        public String userName;
        public int id;
        public String idCard;
        public String userType;
        public String type;
        public String phone;
        public String department;
        public String email;
        public String itemCreateTime;
        public String userStatus;
        public String enterpriseNumber;
        public int version;
    }

}
